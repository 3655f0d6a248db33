/*
 * Base of the items a UiScreen places and draws: subclasses give the content size and paint the
 * content, and this class adds padding, backgrounds and state. Three Payloads hold the normal,
 * focus and pressed looks, each with the item as its Job, so any style change repaints the item's
 * screen. UiScreen reads the focusable, clickable, enabled and visible flags and sets focused,
 * pressed and screen. It also fires the three TaskRunners for clicks and focus changes.
 */
import javax.microedition.lcdui.Graphics;

/**
 * An item placed at x, y on a UiScreen. Its size is its content plus the padding of its style; it
 * is drawn with its focus style while focused and its pressed style while pressed.
 */
public abstract class UiItem implements Job {
    int x = 0;
    int y = 0;
    boolean focusable = false;
    boolean clickable = false;
    boolean enabled = true;
    boolean visible = true;
    boolean focused = false;
    boolean pressed = false;
    /**
     * Set by UiScreen.addItem and cleared by removeItem; while it is null, repaint does nothing.
     */
    UiScreen screen = null;
    private final Payload style = new Payload(this);
    private final Payload focusStyle = new Payload(this);
    private final Payload pressedStyle = new Payload(this);
    /**
     * Fired by UiScreen when a press on this item is released.
     */
    final TaskRunner clicks = new TaskRunner(TaskRunner.COMMANDS);
    final TaskRunner focusGained = new TaskRunner(TaskRunner.FOCUS_GAINED);
    final TaskRunner focusLost = new TaskRunner(TaskRunner.FOCUS_LOST);

    abstract int contentWidth();

    abstract int contentHeight();

    abstract void paintContent(Graphics g, int x, int y, Payload look);

    public final Payload getStyle() {
        return this.style;
    }

    public final Payload getFocusStyle() {
        return this.focusStyle;
    }

    public final Payload getPressedStyle() {
        return this.pressedStyle;
    }

    public final void setX(int x) {
        this.x = x;
        repaint();
    }

    public final void setY(int y) {
        this.y = y;
        repaint();
    }

    public final int getWidth() {
        // Padding always comes from the normal style, even when the item is drawn with another
        // look. Content 40 wide with left 4 and right 6 gives 50.
        return contentWidth() + this.style.paddingLeft + this.style.paddingRight;
    }

    public final int getHeight() {
        return contentHeight() + this.style.paddingTop + this.style.paddingBottom;
    }

    public final void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public final void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
        repaint();
    }

    // Chosen by FIRE or the pointer, a clickable item fires a CommandEvent with itself as source.
    public final void addCommandListener(UiCommandListener listener) {
        this.clicks.add(listener);
    }

    public final void addFocusListener(UiFocusListener listener) {
        this.focusGained.add(listener);
        // One listener goes into both runners; each runner's kind picks highlightItem or
        // unhighlightItem.
        this.focusLost.add(listener);
    }

    public final void repaint() {
        if (this.screen != null) {
            this.screen.repaint();
        }
    }

    public void styleChanged(String property, Payload changed) {
        repaint();
    }

    final boolean canFocus() {
        // All three must hold, so a hidden or disabled item is passed over by focus moves.
        return this.focusable && this.enabled && this.visible;
    }

    final void paint(Graphics g, int left, int top) {
        // Pressed wins over focused, which wins over normal.
        Payload look = this.pressed ? this.pressedStyle : this.focused ? this.focusStyle : this.style;
        int width = getWidth();
        look.paintBackground(g, left, top, width, getHeight());
        // Alignment 4 centres the content in the full width and ignores left padding. Width 50
        // with content 40 puts the content at left + 5.
        int contentLeft = this.style.alignment == 4 ? left + (width - contentWidth()) / 2 : left + this.style.paddingLeft;
        // The top offset also uses the normal style's padding, whatever the look.
        paintContent(g, contentLeft, top + this.style.paddingTop, look);
    }
}
