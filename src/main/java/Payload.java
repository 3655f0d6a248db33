/*
 * Holds one style's colours, opacity, alignment, padding, fill and image, and UiItem and TextItem
 * read these fields directly. Each setter stores its values and then fires a JOBS TaskRunner with
 * the property name and this style. The owner passed to the constructor therefore gets
 * styleChanged and repaints. paintBackground draws the fill or colour first and the image over it.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A style: colours, opacity, alignment, padding and background. Every change tells its Jobs, so the
 * item or screen that owns it repaints.
 */
public final class Payload {
    private final TaskRunner jobs = new TaskRunner(TaskRunner.JOBS);
    int foregroundColor = 0;
    private int backgroundColor = 0xFFFFFF;
    // 0 draws no background colour, 255 an opaque one.
    private int opacity = 255;
    int alignment = 0;
    int paddingTop = 0;
    int paddingBottom = 0;
    int paddingLeft = 0;
    int paddingRight = 0;
    private Colors background = null;
    private Picture backgroundImage = null;
    private boolean scaled = false;

    /**
     * The owner is the only Job ever registered, so each change reaches just that item or screen.
     */
    Payload(Job owner) {
        this.jobs.add(owner);
    }

    public final void setForegroundColor(int rgb) {
        this.foregroundColor = rgb;
        changed("foregroundColor");
    }

    public final void setBackgroundColor(int rgb) {
        this.backgroundColor = rgb;
        changed("backgroundColor");
    }

    public final void setOpacity(int opacity) {
        this.opacity = opacity;
        changed("opacity");
    }

    // 4 centres.
    public final void setAlignment(int alignment) {
        this.alignment = alignment;
        changed("alignment");
    }

    public final void setPadding(int top, int bottom, int left, int right) {
        this.paddingTop = top;
        this.paddingBottom = bottom;
        this.paddingLeft = left;
        this.paddingRight = right;
        changed("padding");
    }

    public final void setBackground(Colors background) {
        this.background = background;
        changed("background");
    }

    public final void setBackgroundImage(Picture image, boolean scaled) {
        this.backgroundImage = image;
        this.scaled = scaled;
        changed("backgroundImage");
    }

    private void changed(String property) {
        // The target is an array of the name and this style. TaskRunner.fire decides from the
        // calling thread whether the owner hears it now or later.
        this.jobs.fire(new Object[] {property, this});
    }

    // The fill (or else the background colour at this opacity), then the background image.
    final void paintBackground(Graphics g, int x, int y, int width, int height) {
        if (this.background != null) {
            this.background.paint(g, x, y, width, height);
        } else {
            // With no fill set, a square Colors is built on each paint from the current colour and
            // opacity. By default this is white at 255, an opaque fill, and 128 blends it at about
            // half strength.
            new Colors(this.opacity, this.backgroundColor, 0, 0).paint(g, x, y, width, height);
        }
        if (this.backgroundImage != null) {
            // The image is drawn last, so it lies over the fill.
            this.backgroundImage.paint(g, x, y, width, height, this.scaled);
        }
    }
}
