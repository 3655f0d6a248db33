/*
 * Draws absolutely placed items on a Canvas over its style's background, shifted by the scroll
 * offsets, and turns lcdui input into focus moves, scrolling and clicks. Soft-key Commands map
 * back to UiCommands by index and reach the single UiCommandListener through a TaskRunner. FIRE or
 * a pointer press marks an item pressed, and the matching release fires that item's clicks runner.
 * Each focus change scrolls toward the item through scrollTo. scrollTo clamps the offsets to the
 * content extent given by the Layout and the items' edges.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * A Canvas showing absolutely placed items. Its UiCommands are the Canvas's soft keys. UP and DOWN
 * move the focus among focusable items and the view follows the focused item; with nothing
 * focusable the arrow keys scroll the view. FIRE or the pointer chooses a clickable item.
 */
public class UiScreen extends Canvas implements CommandListener, Job {
    /**
     * Pixels moved by one arrow-key scroll.
     */
    private static final int STEP = 20;
    private final String title;
    private final Payload style = new Payload(this);
    /**
     * Order is paint order: later items are drawn over earlier ones and are hit first by the
     * pointer.
     */
    final Vector items = new Vector();
    final Vector commands = new Vector();
    // The Canvas's Command for each of the commands, at the same index.
    private final Vector softKeys = new Vector();
    /**
     * setCommandListener replaces this runner rather than adding to it, so only the latest
     * listener hears soft keys.
     */
    private TaskRunner commandRunner = new TaskRunner(TaskRunner.COMMANDS);
    private Layout layout = null;
    private boolean focusWrap = false;
    private boolean scrollbarVisible = false;
    private boolean horizontalScroll = false;
    private boolean verticalScroll = false;
    /**
     * scrollTo keeps these between 0 and the content extent less the viewport.
     */
    int scrollX = 0;
    int scrollY = 0;
    UiItem focused = null;
    /**
     * The item between press and release; release clears it and fires its click.
     */
    private UiItem pressed = null;

    public UiScreen() {
        this(null);
    }

    public UiScreen(String title) {
        this.title = title;
        setTitle(title);
        // The Canvas's own listener is this screen, so soft keys reach commandAction, which turns
        // them into CommandEvents.
        super.setCommandListener(this);
    }

    public final Payload getStyle() {
        return this.style;
    }

    public final int getViewportWidth() {
        return getWidth();
    }

    public final int getViewportHeight() {
        return getHeight();
    }

    public final void setLayout(Layout layout) {
        this.layout = layout;
        repaint();
    }

    public final void addItem(UiItem item) {
        this.items.addElement(item);
        // The link lets the item's repaint reach this screen.
        item.screen = this;
        repaint();
    }

    public final void removeItem(UiItem item) {
        this.items.removeElement(item);
        item.screen = null;
        // Dropping the focused item clears focus without firing focusLost. The next show or arrow
        // key picks a new one.
        if (this.focused == item) {
            item.focused = false;
            this.focused = null;
        }
        repaint();
    }

    public final void removeAllItems() {
        // Removes from the end, each through removeItem, so focus and screen links are cleared
        // too.
        while (!this.items.isEmpty()) {
            removeItem((UiItem) this.items.lastElement());
        }
    }

    // Slot 0 is the left soft key, slot 1 the right one.
    public final void addCommand(UiCommand command, int slot) {
        // Slot 1 becomes a SCREEN Command of priority 1. The Canvas Command is kept so
        // removeCommand and commandAction can find it.
        Command softKey = new Command(command.label, slot == 0 ? Command.BACK : Command.SCREEN, slot);
        this.commands.addElement(command);
        this.softKeys.addElement(softKey);
        addCommand(softKey);
    }

    public final void removeCommand(UiCommand command) {
        // UiCommand has no equals, so the match is by identity; unknown commands are ignored.
        int i = this.commands.indexOf(command);
        if (i >= 0) {
            removeCommand((Command) this.softKeys.elementAt(i));
            this.commands.removeElementAt(i);
            this.softKeys.removeElementAt(i);
        }
    }

    public final void removeAllCommands() {
        while (!this.commands.isEmpty()) {
            removeCommand((UiCommand) this.commands.lastElement());
        }
    }

    public final void setCommandListener(UiCommandListener listener) {
        this.commandRunner = new TaskRunner(TaskRunner.COMMANDS);
        this.commandRunner.add(listener);
    }

    public void commandAction(Command command, Displayable displayable) {
        // The lcdui Command is mapped back by index, and Commands not added here are ignored. The
        // event's source is the screen.
        int i = this.softKeys.indexOf(command);
        if (i >= 0) {
            this.commandRunner.fire(new CommandEvent((UiCommand) this.commands.elementAt(i), this));
        }
    }

    public final void setTitleVisible(boolean visible) {
        // Hiding passes null; the title given at construction is kept for showing it again.
        setTitle(visible ? this.title : null);
    }

    public final void setScrollable(boolean scrollable) {
        this.verticalScroll = scrollable;
    }

    public final void setFocusWrap(boolean focusWrap) {
        this.focusWrap = focusWrap;
    }

    public final void setScrollbarVisible(boolean visible) {
        this.scrollbarVisible = visible;
        repaint();
    }

    public final void setHorizontalScroll(boolean scroll) {
        this.horizontalScroll = scroll;
    }

    public final void setVerticalScroll(boolean scroll) {
        this.verticalScroll = scroll;
    }

    // Makes the screen current; the first focusable item gets the focus when none has it.
    public final void show() {
        if (this.focused == null) {
            // With nothing focused, moving forward starts before index 0, so the first focusable
            // item wins. If there is none, focus stays empty.
            moveFocus(1);
        }
        // Needs Environment.initialize first, or getInstance is null.
        Environment.getInstance().display.setCurrent(this);
    }

    public void styleChanged(String property, Payload changed) {
        repaint();
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == UP || action == DOWN) {
            // moveFocus returns false only when no item is focused at the end. The view therefore
            // scrolls by STEP only while nothing is focused.
            if (!moveFocus(action == DOWN ? 1 : -1) && this.verticalScroll) {
                scrollTo(this.scrollX, this.scrollY + (action == DOWN ? STEP : -STEP));
            }
        } else if ((action == LEFT || action == RIGHT) && this.horizontalScroll) {
            scrollTo(this.scrollX + (action == RIGHT ? STEP : -STEP), this.scrollY);
        } else if (action == FIRE && this.focused != null) {
            // FIRE only marks the press; the click fires in keyReleased.
            press(this.focused);
        }
    }

    protected void keyReleased(int keyCode) {
        if (getGameAction(keyCode) == FIRE) {
            release();
        }
    }

    protected void pointerPressed(int x, int y) {
        // Goes from the last item down, so the top-most item under the pointer is hit.
        for (int i = this.items.size() - 1; i >= 0; i--) {
            UiItem item = (UiItem) this.items.elementAt(i);
            int left = item.x - this.scrollX;
            int top = item.y - this.scrollY;
            // Item bounds are moved into screen space by the scroll offsets. Hidden items are
            // passed over, so an item beneath them can be hit.
            if (item.visible && x >= left && x < left + item.getWidth() && y >= top && y < top + item.getHeight()) {
                // A clickable item that can't take focus is still pressed.
                if (item.canFocus()) {
                    focus(item);
                }
                press(item);
                // Only the top-most hit is handled, even when press ignores it.
                return;
            }
        }
    }

    protected void pointerReleased(int x, int y) {
        // Releasing anywhere clicks the pressed item, inside it or not.
        release();
    }

    private void press(UiItem item) {
        // Unless the item is both clickable and enabled, it never shows the pressed style or
        // fires.
        if (item.clickable && item.enabled) {
            this.pressed = item;
            item.pressed = true;
            repaint();
        }
    }

    private void release() {
        UiItem item = this.pressed;
        if (item != null) {
            this.pressed = null;
            item.pressed = false;
            // The pressed look is cleared before the click fires; the event has no command and the
            // item as source.
            repaint();
            item.clicks.fire(new CommandEvent(null, item));
        }
    }

    // Moves the focus to the next (1) or previous (-1) focusable item; false when there is none.
    private boolean moveFocus(int direction) {
        int count = this.items.size();
        // With no focus, forward starts at -1 and backward at count, so the first step lands on
        // the first or last item.
        int i = this.focused == null ? (direction > 0 ? -1 : count) : this.items.indexOf(this.focused);
        for (int k = 0; k < count; k++) {
            i += direction;
            if (this.focusWrap) {
                // With 5 items, 5 becomes 0 and -1 becomes 4. The count steps visit every index
                // once.
                i = (i + count) % count;
            } else if (i < 0 || i >= count) {
                // Without wrapping, the search stops at either end.
                break;
            }
            UiItem item = (UiItem) this.items.elementAt(i);
            if (item.canFocus()) {
                focus(item);
                return true;
            }
        }
        // True when an item keeps the focus, so keyPressed doesn't scroll past the last focusable
        // item.
        return this.focused != null;
    }

    private void focus(UiItem item) {
        UiItem old = this.focused;
        // Focusing the same item again fires nothing and doesn't scroll.
        if (old == item) {
            return;
        }
        this.focused = item;
        if (old != null) {
            old.focused = false;
            // focusLost on the old item is fired before focusGained on the new one.
            old.focusLost.fire(old);
        }
        item.focused = true;
        item.focusGained.fire(item);
        // The view follows the focused item.
        int x = this.scrollX;
        int y = this.scrollY;
        if (this.horizontalScroll) {
            // With viewport 240, scroll 0 and an item at 300 of width 60, min keeps 0 and max
            // gives 120, so the item's right edge meets the view's. An item wider than the view
            // shows its right edge.
            x = Math.max(Math.min(x, item.x), item.x + item.getWidth() - getViewportWidth());
        }
        if (this.verticalScroll) {
            y = Math.max(Math.min(y, item.y), item.y + item.getHeight() - getViewportHeight());
        }
        scrollTo(x, y);
    }

    private void scrollTo(int x, int y) {
        // The extent starts at the Layout's size, or 0, and grows to every item's right and bottom
        // edge, hidden ones included.
        int width = this.layout == null ? 0 : this.layout.width;
        int height = this.layout == null ? 0 : this.layout.height;
        for (int i = 0; i < this.items.size(); i++) {
            UiItem item = (UiItem) this.items.elementAt(i);
            width = Math.max(width, item.x + item.getWidth());
            height = Math.max(height, item.y + item.getHeight());
        }
        // Content 500 high in a 300 view allows 0 to 200. Content smaller than the view makes the
        // upper bound negative, and max pins it at 0.
        this.scrollX = Math.max(0, Math.min(x, width - getViewportWidth()));
        this.scrollY = Math.max(0, Math.min(y, height - getViewportHeight()));
        repaint();
    }

    protected void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        g.setClip(0, 0, width, height);
        this.style.paintBackground(g, 0, 0, width, height);
        UiItem[] shown;
        // Copied under the Vector's lock, so items added or removed during painting don't disturb
        // the loop.
        synchronized (this.items) {
            shown = new UiItem[this.items.size()];
            this.items.copyInto(shown);
        }
        int contentHeight = this.layout == null ? 0 : this.layout.height;
        for (int i = 0; i < shown.length; i++) {
            if (shown[i].visible) {
                shown[i].paint(g, shown[i].x - this.scrollX, shown[i].y - this.scrollY);
            }
            // Hidden items also count toward the height the scrollbar measures.
            contentHeight = Math.max(contentHeight, shown[i].y + shown[i].getHeight());
        }
        if (this.scrollbarVisible && contentHeight > height) {
            g.setColor(0x808080);
            // The thumb's top is scrollY*height/contentHeight and its length
            // height*height/contentHeight. A 300 view with content 600 and scrollY 150 gives a
            // 150-pixel thumb at 75, in a 3-pixel strip at the right.
            g.fillRect(width - 3, this.scrollY * height / contentHeight, 3, height * height / contentHeight);
        }
    }
}
