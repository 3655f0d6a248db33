/**
 * Absolute placement: items keep their x and y. The screen's content is at least this size.
 */
public final class Layout {
    final int width;
    final int height;

    public Layout(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
