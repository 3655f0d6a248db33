/*
 * Draws one line of text in the default font at the content origin UiItem.paint gives it. Its size
 * is the string's width and the font height, and setText repaints its screen.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One line of text in the style's foreground colour.
 */
public final class TextItem extends UiItem {
    String text;
    private final Font font = Font.getDefaultFont();

    public TextItem(String text) {
        this.text = text;
    }

    public final void setText(String text) {
        this.text = text;
        repaint();
    }

    final int contentWidth() {
        return this.font.stringWidth(this.text);
    }

    final int contentHeight() {
        return this.font.getHeight();
    }

    final void paintContent(Graphics g, int x, int y, Payload look) {
        // The colour comes from the look, so focus and pressed styles can recolour the text.
        g.setColor(look.foregroundColor);
        g.setFont(this.font);
        g.drawString(this.text, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
