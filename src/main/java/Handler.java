/**
 * Receives a key and its value forwarded through a TaskRunner.
 */
public interface Handler {
    void forwardUpdate(int key, int value);
}
