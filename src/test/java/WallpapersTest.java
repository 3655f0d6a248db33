/*
 * Runs the wallpaper chooser through the MIDlet against a local HTTP server, then checks the UI
 * toolkit's event and scrolling rules on screens built by hand. The first test moves focus through
 * all ten thumbnails and downloads one, then saves it. It reopens that one from the card once the
 * server copy is gone and sees a missing one fail. The second test sends focus, command, click and
 * style events through one Recorder into a shared log, marking any delivered off the event thread.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Wallpapers through the MIDlet, then the toolkit rules it rests on. */
public class WallpapersTest {
    static MP3Player midlet;
    static File media;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Phone.start("SDCard");
        media = Phone.serve();
        // Binds the toolkit to this MIDlet before any UiScreen is built.
        Environment.initialize(midlet);
    }

    static UiScreen screen() {
        return Phone.current() instanceof UiScreen ? (UiScreen) Phone.current() : null;
    }

    static UiItem item(int i) {
        return (UiItem) screen().items.elementAt(i);
    }

    static boolean thumbnails() {
        // The thumbnails screen holds a title item and ten images, and is ready once focus sits on
        // the first image.
        return screen() != null && screen().items.size() == 11 && screen().focused == item(1);
    }

    static String status() {
        Object label = screen() == null ? null : screen().items.elementAt(0);
        // Item 0 holds the title or status text; any other item, or no screen, gives an empty
        // string.
        return label instanceof TextItem ? ((TextItem) label).text : "";
    }

    static boolean offers(String label) {
        for (Object c : screen().commands) if (((UiCommand) c).label.equals(label)) return true;
        return false;
    }

    static void choose(int n) throws Exception {
        Phone.waitFor("thumbnails", WallpapersTest::thumbnails);
        UiScreen thumbs = screen();
        // DOWN n - 1 times moves focus from thumbnail 1 to thumbnail n; FIRE then opens it.
        for (int i = 1; i < n; i++) Phone.key(thumbs.getKeyCode(Canvas.DOWN));
        Phone.waitFor("thumbnail " + n, () -> thumbs.focused == thumbs.items.elementAt(n));
        Phone.key(thumbs.getKeyCode(Canvas.FIRE));
        Phone.waitFor("the chosen wallpaper's screen", () -> screen() != thumbs);
    }

    @Test
    public void wallpapers() throws Exception {
        File served = new File(media, "label/SOTY/wallpapers/3.jpg");
        served.getParentFile().mkdirs();
        // A 120 by 90 JPEG served as wallpaper 3, its bytes kept to compare with the card copy.
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "jpg", served);
        byte[] bytes = Files.readAllBytes(served.toPath());

        Phone.open(2);
        // A focused thumbnail is drawn 106 wide, an unfocused one 100.
        Phone.waitFor("thumbnails, the first highlighted", () -> thumbnails() && item(1).getWidth() == 106);
        UiScreen thumbs = screen();
        assertEquals("Select Wallpaper", ((TextItem) item(0)).text);
        for (int n = 2; n <= 11; n++) {
            // After thumbnail 11, DOWN wraps focus back to thumbnail 1.
            UiItem previous = item(n - 1), next = item(n == 11 ? 1 : n);
            Phone.key(thumbs.getKeyCode(Canvas.DOWN));
            Phone.waitFor("focus on " + n, () -> thumbs.focused == next && next.getWidth() == 106 && previous.getWidth() == 100);
            // Each focus move scrolls the view so the focused thumbnail lies wholly inside it.
            assertTrue("the view follows", next.y >= thumbs.scrollY && next.y + 106 <= thumbs.scrollY + thumbs.getHeight());
            if (n == 10) assertTrue(thumbs.scrollY > 900);
        }

        choose(3);
        Phone.waitFor("the downloaded wallpaper", () -> screen().items.size() == 1 && screen().items.elementAt(0) instanceof ImageView);
        UiScreen shown = screen();
        // Smaller than the screen, the image is centred: on a 240 by 320 screen at x (240 - 120) /
        // 2 = 60 and y (320 - 90) / 2 = 115.
        assertEquals((shown.getWidth() - 120) / 2, item(0).x);
        assertEquals((shown.getHeight() - 90) / 2, item(0).y);
        assertArrayEquals(bytes, Files.readAllBytes(new File(Phone.card(), "3.jpg").toPath()));
        Phone.command("Save");
        Phone.waitFor("Saved to disk.", () -> Phone.current() instanceof Alert && ((Alert) Phone.current()).getString().equals("Saved to disk."));
        Phone.waitFor("the wallpaper again", () -> Phone.current() == shown);
        Phone.command("Back");

        // With the server copy gone, choosing 3 can only show the card's file, and then without
        // Save.
        served.delete();
        choose(3);
        Phone.waitFor("the saved wallpaper", () -> screen().items.size() == 1 && screen().items.elementAt(0) instanceof ImageView);
        assertFalse(offers("Save"));
        Phone.command("Back");
        Phone.waitFor("thumbnails", WallpapersTest::thumbnails);

        choose(5);
        // Nothing serves wallpaper 5, so its download fails, the status is rewritten and no 5.jpg
        // is left.
        Phone.waitFor("the failure", () -> status().equals("Could not be loaded."));
        assertFalse(new File(Phone.card(), "5.jpg").exists());
        Phone.command("Back");
        Phone.waitFor("thumbnails", WallpapersTest::thumbnails);
        Phone.command("Back");
        Phone.waitFor("the folder list", () -> Phone.current() == midlet.playlist && midlet.playlist.getString(0).equals("Songs"));
    }

    static final List<String> log = new CopyOnWriteArrayList<>();

    /** Notes each event, marked "!" when it is not on the event thread. */
    static class Recorder implements UiCommandListener, UiFocusListener, Job {
        void note(String s) {
            // isCallerAuthorized is false off the event thread, so a leading "!" marks an event
            // delivered elsewhere.
            log.add((Environment.getInstance().isCallerAuthorized() ? "" : "!") + s);
        }
        public void onCommand(CommandEvent e) {
            // A null command means an item was clicked, logged with its y; otherwise the command's
            // label and whether its source is the shown screen.
            note(e.getCommand() == null ? "click" + ((UiItem) e.getSource()).y : e.getCommand().label + (e.getSource() == Phone.current()));
        }
        public void highlightItem(UiItem item) { note("+" + item.y); }
        public void unhighlightItem(UiItem item) { note("-" + item.y); }
        public void styleChanged(String property, Payload style) { note(property); }
    }

    @Test
    public void toolkitRules() throws Exception {
        try {
            Recorder r = new Recorder();
            UiScreen s = new UiScreen("Rules");
            // Three images at y 0, 200 and 400, all reporting to the one Recorder.
            for (int y = 0; y <= 400; y += 200) {
                ImageView v = new ImageView(Picture.fromResource("/s1.jpg"));
                v.setY(y);
                v.addFocusListener(r);
                v.addCommandListener(r);
                s.addItem(v);
            }
            s.setScrollable(true);
            s.addCommand(new UiCommand("OK"), 1);
            s.setCommandListener(r);
            s.show(); // on this thread: the focus events go through PendingTask
            Phone.waitFor("the screen", () -> Phone.current() == s);
            int up = s.getKeyCode(Canvas.UP), down = s.getKeyCode(Canvas.DOWN);
            for (int i = 0; i < 3; i++) Phone.key(down);
            Phone.command("OK");
            Phone.waitFor("OK", () -> log.contains("OKtrue"));
            // Each DOWN logs an unhighlight then a highlight, and the OK command comes from the
            // shown screen.
            assertEquals(Arrays.asList("+0", "-0", "+200", "-200", "+400", "OKtrue"), log);
            // With the last image at 400, scrolling to 500 - height treats the content as ending
            // at 500.
            assertEquals(500 - s.getHeight(), s.scrollY);
            log.clear();
            for (int i = 0; i < 3; i++) Phone.key(up);
            Phone.display().pointerPressed(10, 10);
            Phone.display().pointerReleased(10, 10);
            new Payload(r).setOpacity(0);
            Phone.waitFor("opacity", () -> log.contains("opacity"));
            // Going back up, then a tap at (10, 10) clicks the image at y 0, and the style change
            // reaches the Recorder's styleChanged.
            assertEquals(Arrays.asList("-400", "+200", "-200", "+0", "click0", "opacity"), log);
            assertEquals(0, s.scrollY);
            // A PendingTask run directly on the test thread throws IllegalStateException.
            assertThrows(IllegalStateException.class, () -> new PendingTask(new TaskRunner(TaskRunner.COMMANDS)).run());

            UiScreen v = new UiScreen();
            // Content of 400 by 400 with nothing focusable, so the arrow keys scroll it instead.
            v.setLayout(new Layout(400, 400));
            v.addItem(new TextItem("nothing focusable"));
            v.setHorizontalScroll(true);
            v.setVerticalScroll(true);
            v.show();
            Phone.waitFor("the screen", () -> Phone.current() == v);
            Phone.key(down);
            Phone.key(v.getKeyCode(Canvas.RIGHT));
            // Each key scrolls 20 pixels.
            Phone.waitFor("scrolled", () -> v.scrollX == 20 && v.scrollY == 20);
            for (int i = 0; i < 20; i++) Phone.key(down);
            // Scrolling stops at 400 - height, the last full view.
            Phone.waitFor("scrolled to the end", () -> v.scrollY == 400 - v.getHeight());
        } finally {
            // Leaves the MIDlet on its folder list even when an assertion fails.
            midlet.showScreen(null, midlet.playlist);
        }
    }
}
