/**
 * Callback invoked when request result is available.
 */
public interface ResultCallback {
    /**
     * Receives the originating request together with its response.
     */
    void onResult(Request request, Response response);
}
