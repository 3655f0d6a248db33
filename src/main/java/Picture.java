/*
 * Wraps an lcdui Image loaded from a resource or a stream, and draws it either at its own size or
 * stretched to a given size. Stretching samples the nearest source pixel and caches the result.
 * Repeated paints at one size reuse the cache, and a new size rebuilds it.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image from the application's resources or from a stream.
 */
public final class Picture {
    private final Image image;
    private Image scaled = null;

    private Picture(Image image) {
        this.image = image;
    }

    public static Picture fromResource(String name) throws IOException {
        return new Picture(Image.createImage(name));
    }

    // IOException when the bytes can't be read or decoded.
    public static Picture fromStream(InputStream in) throws IOException {
        return new Picture(Image.createImage(in));
    }

    public final int getWidth() {
        return this.image.getWidth();
    }

    public final int getHeight() {
        return this.image.getHeight();
    }

    // Draws the picture at x, y; scaled, it fills width by height (nearest pixel).
    final void paint(Graphics g, int x, int y, int width, int height, boolean scale) {
        if (!scale) {
            // Unscaled drawing ignores width and height.
            g.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
            return;
        }
        // A zero or negative size draws nothing and leaves the cache as it is.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (this.scaled == null || this.scaled.getWidth() != width || this.scaled.getHeight() != height) {
            int w = this.image.getWidth();
            int h = this.image.getHeight();
            int[] source = new int[w * h];
            this.image.getRGB(source, 0, w, 0, 0, w, h);
            int[] target = new int[width * height];
            for (int j = 0; j < height; j++) {
                for (int i = 0; i < width; i++) {
                    // Each target pixel takes source column i*w/width and row j*h/height. A
                    // 100-wide image drawn 50 wide reads column 20 for i = 10.
                    target[j * width + i] = source[(j * h / height) * w + i * w / width];
                }
            }
            // processAlpha true keeps the source's transparency in the scaled copy.
            this.scaled = Image.createRGBImage(target, width, height, true);
        }
        g.drawImage(this.scaled, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
