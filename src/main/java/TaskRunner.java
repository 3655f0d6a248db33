/*
 * Holds the listeners of one event source and passes each fire to them on the lcdui event thread.
 * fire snapshots the listeners into an array typed by kind and stores it with the target. It then
 * wraps the runner in a PendingTask and either runs it at once or queues it with callSerially.
 * Target and args are single fields, so a later fire replaces what an earlier, still-queued one
 * stored. The static helpers read and reset those fields and call each listener in a given array
 * in order.
 */
import java.util.Vector;

/**
 * The listeners of one event source. Fired on the event thread it dispatches at once; fired on any
 * other thread it keeps the pending target and a copy of the listeners, and a PendingTask run by
 * Display.callSerially dispatches them on the event thread.
 */
final class TaskRunner {
    /**
     * The kind picks the snapshot's array type. For the two focus kinds it also decides whether
     * dispatchFocus highlights or unhighlights.
     */
    static final int COMMANDS = 0;
    static final int FOCUS_GAINED = 1;
    static final int FOCUS_LOST = 2;
    static final int JOBS = 3;
    private final int kind;
    private final Vector listeners = new Vector();
    private Object target;
    private Object[] args;

    TaskRunner(int kind) {
        this.kind = kind;
    }

    void add(Object listener) {
        this.listeners.addElement(listener);
    }

    void fire(Object target) {
        PendingTask task;
        // Locked so the target and the snapshot are stored as a pair when several threads fire.
        synchronized (this) {
            Object[] copy;
            // Both focus kinds fall to the last branch and get a UiFocusListener array.
            if (this.kind == COMMANDS) {
                copy = new UiCommandListener[this.listeners.size()];
            } else if (this.kind == JOBS) {
                copy = new Job[this.listeners.size()];
            } else {
                copy = new UiFocusListener[this.listeners.size()];
            }
            // This is a snapshot, so listeners added after this point don't get this event.
            this.listeners.copyInto(copy);
            this.target = target;
            this.args = copy;
            task = new PendingTask(this);
        }
        Environment environment = Environment.getInstance();
        // Environment.initialize must have run, or getInstance returns null here. Until its queued
        // work has run on the event thread, even calls made on that thread go through
        // callSerially.
        if (environment.isCallerAuthorized()) {
            task.run();
        } else {
            environment.display.callSerially(task);
        }
    }

    // Style changes are read when the task runs, so changes made before it runs repaint once.
    static boolean needsRefresh(TaskRunner runner) {
        return runner.kind == JOBS;
    }

    static Object fetchTarget(TaskRunner runner) {
        return runner.target;
    }

    static Object[] fetchArgs(TaskRunner runner) {
        return runner.args;
    }

    static void clearTarget(TaskRunner runner, Object target) {
        runner.target = target;
    }

    static void clearArgs(TaskRunner runner, Object[] args) {
        runner.args = args;
    }

    static void dispatchCommands(TaskRunner runner, UiCommandListener[] listeners, CommandEvent event) {
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].onCommand(event);
        }
    }

    static void dispatchFocus(TaskRunner runner, UiFocusListener[] listeners, UiItem item) {
        for (int i = 0; i < listeners.length; i++) {
            // A UiItem adds the same listener to both focus runners, so the kind alone selects the
            // method.
            if (runner.kind == FOCUS_GAINED) {
                listeners[i].highlightItem(item);
            } else {
                listeners[i].unhighlightItem(item);
            }
        }
    }

    static void dispatchHandlers(TaskRunner runner, Handler[] handlers, int key, int value) {
        for (int i = 0; i < handlers.length; i++) {
            handlers[i].forwardUpdate(key, value);
        }
    }

    static void dispatchDispatchers(TaskRunner runner, Dispatcher[] dispatchers, int key, int value) {
        for (int i = 0; i < dispatchers.length; i++) {
            dispatchers[i].refreshTarget(key, value);
        }
    }

    static void dispatchJobs(TaskRunner runner, Job[] jobs, String property, Payload style) {
        for (int i = 0; i < jobs.length; i++) {
            jobs[i].styleChanged(property, style);
        }
    }
}
