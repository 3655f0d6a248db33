import java.util.Vector;

/**
 * Queues the requests that ProxyBridge forwards, and empties the queue in order once processing
 * has been started.
 */
final class RequestProcessor {
    private static boolean processing = false;
    private final Vector queue = new Vector();

    void incomingRequest(int key, int value) {
        queue.addElement(new Request(key, value));
    }

    void processQueue() {
        while (processing && !queue.isEmpty()) {
            queue.removeElementAt(0);
        }
    }

    static void startProcessing() {
        processing = true;
    }
}
