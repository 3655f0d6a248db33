/**
 * Holds one pending listener dispatch for a TaskRunner until it is run. The constructor copies the
 * owner's target and args at once, unless needsRefresh says to read them when run. run picks the
 * dispatch method from the runtime type of the args array and reads the target in the matching
 * form: a CommandEvent, a UiItem, an int pair, or a String and Payload pair. Only the Job branch
 * clears the owner's stored target and args afterwards.
 */
final class PendingTask implements Runnable {
    private final TaskRunner owner;
    private Object target;
    private Object[] args;

    // Captures the pending call now unless the owner wants it read again when run.
    public PendingTask(TaskRunner owner) {
        this.owner = owner;
        if (!TaskRunner.needsRefresh(owner)) {
            this.target = TaskRunner.fetchTarget(owner);
            this.args = TaskRunner.fetchArgs(owner);
        }
    }

    public final void run() {
        // The check comes before any state is read, so a refused call leaves the fields as they
        // were.
        if (!Environment.getInstance().isCallerAuthorized()) {
            throw new IllegalStateException("This method should not be invoked by external code!");
        }
        if (TaskRunner.needsRefresh(this.owner)) {
            this.target = TaskRunner.fetchTarget(this.owner);
            this.args = TaskRunner.fetchArgs(this.owner);
        }
        // Null args, or an array of any other type, match no branch, so nothing is dispatched.
        if (this.args instanceof UiCommandListener[]) {
            TaskRunner.dispatchCommands(this.owner, (UiCommandListener[]) this.args, (CommandEvent) this.target);
        } else if (this.args instanceof UiFocusListener[]) {
            TaskRunner.dispatchFocus(this.owner, (UiFocusListener[]) this.args, (UiItem) this.target);
        } else if (this.args instanceof Handler[]) {
            // The target must be an int[] with at least two elements; elements 0 and 1 are passed
            // as two separate ints.
            TaskRunner.dispatchHandlers(this.owner, (Handler[]) this.args, ((int[]) this.target)[0], ((int[]) this.target)[1]);
        } else if (this.args instanceof Dispatcher[]) {
            TaskRunner.dispatchDispatchers(this.owner, (Dispatcher[]) this.args, ((int[]) this.target)[0], ((int[]) this.target)[1]);
        } else if (this.args instanceof Job[]) {
            Object[] params = (Object[]) this.target;
            TaskRunner.dispatchJobs(this.owner, (Job[]) this.args, (String) params[0], (Payload) params[1]);
            TaskRunner.clearTarget(this.owner, null);
            TaskRunner.clearArgs(this.owner, null);
        }
    }
}
