/**
 * Told through a TaskRunner to refresh its target.
 */
public interface Dispatcher {
    void refreshTarget(int key, int value);
}
