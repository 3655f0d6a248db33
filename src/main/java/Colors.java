/*
 * Paints one colour over a rectangle: an opaque colour goes through fillRoundRect with the stored
 * arcs, and a translucent one is blended in row by row as ARGB pixels. Payload paints a set fill
 * with it, or a square one built from its background colour and opacity.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A background fill: one colour, translucent or opaque, with rounded corners or square ones.
 */
public final class Colors {
    private final int alpha;
    private final int rgb;
    private final int arcWidth;
    private final int arcHeight;

    Colors(int alpha, int rgb, int arcWidth, int arcHeight) {
        this.alpha = alpha;
        this.rgb = rgb;
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
    }

    // alpha 0 is invisible, 255 opaque.
    public static Colors translucent(int alpha, int rgb) {
        return new Colors(alpha, rgb, 0, 0);
    }

    public static Colors rounded(int arcWidth, int arcHeight, int rgb) {
        return new Colors(255, rgb, arcWidth, arcHeight);
    }

    final void paint(Graphics g, int x, int y, int width, int height) {
        // Alpha 255 or more takes the opaque path; arcs of 0 give square corners.
        if (this.alpha >= 255) {
            g.setColor(this.rgb);
            g.fillRoundRect(x, y, width, height, this.arcWidth, this.arcHeight);
        } else if (this.alpha > 0 && width > 0) {
            // One row is built and then drawn height times, so only width pixels are held. Alpha
            // 128 with rgb 0x336699 gives 0x80336699 in every slot.
            int[] row = new int[width];
            for (int i = 0; i < width; i++) {
                row[i] = (this.alpha << 24) | (this.rgb & 0xFFFFFF);
            }
            for (int j = 0; j < height; j++) {
                // processAlpha true blends each pixel with what is already drawn.
                g.drawRGB(row, 0, width, x, y + j, width, 1, true);
            }
        }
    }
}
