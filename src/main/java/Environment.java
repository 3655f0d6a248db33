import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The toolkit's hold on the MIDlet's Display. The lcdui event thread, which runs Display.callSerially
 * work and the Canvas's key and pointer calls, is the toolkit's event thread.
 */
public final class Environment {
    private static Environment instance = null;
    Display display;
    private Thread eventThread = null;

    // May be called again; it keeps the Display of the latest MIDlet and learns the event thread.
    public static void initialize(MIDlet midlet) {
        if (instance == null) {
            instance = new Environment();
        }
        final Environment environment = instance;
        environment.display = Display.getDisplay(midlet);
        environment.display.callSerially(new Runnable() {
            public void run() {
                environment.eventThread = Thread.currentThread();
            }
        });
    }

    public static Environment getInstance() {
        return instance;
    }

    // True only on the event thread, once that thread has run the work queued by initialize.
    public final boolean isCallerAuthorized() {
        return Thread.currentThread() == this.eventThread;
    }
}
