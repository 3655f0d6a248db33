/**
 * Routes Handler and Dispatcher calls to one RequestProcessor: forwardUpdate passes key and value
 * straight through, while refreshTarget ignores both, processes the target's queue, then calls the
 * static startProcessing.
 */
final class ProxyBridge implements Handler, Dispatcher {

    private final RequestProcessor target;

    ProxyBridge(RequestProcessor target) {
        this.target = target;
    }

    @Override
    public final void forwardUpdate(int key, int value) {
        target.incomingRequest(key, value);
    }

    @Override
    public final void refreshTarget(int key, int value) {
        target.processQueue();
        RequestProcessor.startProcessing();
    }
}
