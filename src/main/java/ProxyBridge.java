final class ProxyBridge implements Handler, Dispatcher {

    private final RequestProcessor target;

    private ProxyBridge(RequestProcessor target, byte unused) {
        this.target = target;
    }

    ProxyBridge(RequestProcessor target) {
        this(target, (byte) 0);
    }

    @Override
    public final void forwardUpdate(int key, int value) {
        target.incomingRequest(key, value);
    }

    @Override
    public final void refreshTarget(int key, int value) {
        // Ignores key and value, and processes this target's queue before the static
        // startProcessing call.
        target.processQueue();
        RequestProcessor.startProcessing();
    }
}
