import javax.microedition.lcdui.Graphics;

/**
 * A picture; focusable and clickable from the start, as a button is.
 */
public final class ImageView extends UiItem {
    private final Picture picture;

    public ImageView(Picture picture) {
        this.picture = picture;
        this.focusable = true;
        this.clickable = true;
    }

    final int contentWidth() {
        return this.picture.getWidth();
    }

    final int contentHeight() {
        return this.picture.getHeight();
    }

    final void paintContent(Graphics g, int x, int y, Payload look) {
        this.picture.paint(g, x, y, 0, 0, false);
    }
}
