/**
 * One request that reached a RequestProcessor: a key and its value.
 */
final class Request {
    final int key;
    final int value;

    Request(int key, int value) {
        this.key = key;
        this.value = value;
    }
}
