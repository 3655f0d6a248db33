/*
 * Drives the MIDlet through the song and video folders as a user would, each test starting from
 * the screen and card the previous one left, so the methods run in name order. The class setup
 * serves three files: one song whose last byte is held back until the test releases it, and a song
 * and a video of BIG bytes each. Icons are told apart by one sampled pixel, the progress form by
 * its status text, and the main canvas by painting it and finding its highlighted band.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.*;
import javax.microedition.media.Player;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Browse, download, play songs, the main screen and videos as a user runs them, in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SongsTest {
    /**
     * The progress text counts in units of 1000 bytes, so a finished download reads 50000 KB of
     * 50000 KB.
     */
    static final int BIG = 50000000;                            // long enough to press Pause or Cancel in time
    static MP3Player app;
    static File server;
    /**
     * Counted down in b_download once the user is on the Videos list, letting the held download
     * finish there.
     */
    static final CountDownLatch lastByte = new CountDownLatch(1);

    @BeforeClass
    public static void startPhone() throws Exception {
        server = Phone.serve();
        // Announces the full length, then sends all but one byte and waits on lastByte, so the app
        // sees an unfinished download for as long as the test needs.
        Phone.media.createContext("/label/SOTY/songs/Kukkad.mp3", exchange -> {   // index 4
            exchange.sendResponseHeaders(200, BIG);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[BIG - 1]);
                out.flush();
                lastByte.await();
                out.write(0);
            } catch (InterruptedException e) {
                // The handler may only throw IOException, so the interruption is wrapped in one.
                throw new IOException(e);
            }
        });
        serverFile("songs/Radha.mp3");                          // index 6
        serverFile("videos/Ishq Wala Love.3gp");                // index 11
        app = Phone.start("SDCard");
    }

    @AfterClass
    public static void dropBigFiles() {
        // Removes the two BIG-byte files saved on the card during the tests.
        card("4.mp3").delete();
        card("11.3gp").delete();
    }

    static void serverFile(String path) throws Exception {
        File file = new File(server, "label/SOTY/" + path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its BIG bytes without a write loop.
            f.setLength(BIG);
        }
    }

    static void cardFile(String name, int seconds) throws Exception {
        // 16000 bytes per second asked, so cardFile("8.mp3", 1) writes 16000 zero bytes, which the
        // tests treat as a one-second song.
        Files.write(new File(Phone.card(), name).toPath(), new byte[16000 * seconds]);
    }

    static File card(String name) {
        return new File(Phone.card(), name);
    }

    static List list() {
        return (List) Phone.current();
    }

    static void waitForList(int rows) throws Exception {
        Phone.waitFor("a list of " + rows, () -> Phone.current() instanceof List && list().size() == rows);
    }

    static int colour(Image image) {
        int[] pixel = new int[1];
        // Reads the single pixel at (8, 8) with alpha masked off; two icons are distinguished by
        // that colour alone.
        image.getRGB(pixel, 0, 1, 8, 8, 1, 1);
        return pixel[0] & 0xFFFFFF;
    }

    static void assertIcon(int row, String icon) throws Exception {
        int wanted = colour(app.loadIcon(icon));
        // Waits rather than asserting at once because the app updates icons on its own threads.
        Phone.waitFor("row " + row + " " + icon, () -> colour(list().getImage(row)) == wanted);
    }

    /** The progress form's status text. */
    static String status(Displayable form) {
        // Item 1 of the progress form holds the status; waitForStatus checks for a Form before
        // calling this.
        return ((StringItem) ((Form) form).get(1)).getText();
    }

    static Form waitForStatus(String text) throws Exception {
        Phone.waitFor(text, () -> Phone.current() instanceof Form && status(Phone.current()).contains(text));
        return (Form) Phone.current();
    }

    static boolean offers(String label) {
        return Phone.find(Phone.current(), label) != null;
    }

    static void press(String label) throws Exception {
        // Commands such as Pause and Resume can appear after their screen does, so this waits for
        // the label before pressing.
        Phone.waitFor(label, () -> offers(label));
        Phone.command(label);
    }

    /** The row of MainScreen drawn highlighted: the band at its left edge that is not background. */
    static int highlightedRow() {
        Canvas screen = (Canvas) Phone.current();
        // Paints the current screen into an offscreen image and reads only its leftmost column.
        Image image = Image.createImage(screen.getWidth(), screen.getHeight());
        Phone.display().paint(image.getGraphics());
        int[] edge = new int[image.getHeight()];
        image.getRGB(edge, 0, 1, 0, 0, 1, edge.length);
        int top = -1, bottom = 0;
        for (int y = 0; y < edge.length; y++)
            if ((edge[y] & 0xFFFFFF) != 0xFFFFFF) {
                if (top < 0) top = y;
                bottom = y;
            }
        // Assumes equal rows from y 0: a band from y 60 to 89 is 30 high and gives row 60 / 30 =
        // 2, and no band gives -1.
        return top < 0 ? -1 : top / (bottom - top + 1);
    }

    static void waitForPlaying(int row) throws Exception {
        // All three must hold at once: the main screen shown, that row highlighted and the player
        // started.
        Phone.waitFor("row " + row + " playing", () -> Phone.current() instanceof MainScreen
                && highlightedRow() == row && MP3Player.player.getState() == Player.STARTED);
    }

    @Test
    public void a_browse() throws Exception {
        // Songs are numbered from 3 in list order, so 5.mp3 is row 2 and shows the check while
        // Kukkad, row 1, does not.
        cardFile("5.mp3", 100);
        Phone.open(0);
        waitForList(7);
        assertEquals("Kukkad", list().getString(1));
        assertIcon(1, "crossicon");
        assertIcon(2, "checkicon");
        Phone.command("Back");
        waitForList(3);
        Phone.open(1);
        waitForList(2);
        assertEquals("Disco Deewane", list().getString(0));
        Phone.command("Back");
        waitForList(3);
    }

    @Test
    public void b_download() throws Exception {
        Phone.open(0);
        waitForList(7);
        Phone.open(1);
        // Cancel only asks; the same form stays, its status now holding the question.
        press("Cancel");
        Form kukkad = waitForStatus("Do you want to cancel");
        assertTrue(offers("Yes") && offers("No"));
        // While it waits: its row shows downloading, another song must wait, Open shows its form.
        Phone.command("Playlist");
        waitForList(7);
        Phone.command("Back");
        waitForList(3);
        Phone.open(0);
        waitForList(7);
        // The row of a running download shows the download icon.
        assertIcon(1, "downloadicon");
        // Row 3 is Radha; a second download while one runs brings an alert instead.
        Phone.open(3);
        Phone.waitFor("the alert", () -> Phone.current() instanceof Alert && Phone.current().isShown());
        assertTrue(((Alert) Phone.current()).getString().contains("Another download"));
        Phone.command("OK");
        waitForList(7);
        Phone.open(1);
        // Opening Kukkad again shows the very same progress form object.
        Phone.waitFor("its form", () -> Phone.current() == kukkad);
        // No keeps the download going.
        Phone.command("No");
        // The server holds the last byte while the user goes to Videos and selects a row.
        Phone.command("Playlist");
        waitForList(7);
        Phone.command("Back");
        waitForList(3);
        Phone.open(1);
        waitForList(2);
        Phone.select(1);
        // The download is let finish while the Videos list is shown, not the Songs list.
        lastByte.countDown();
        Phone.waitFor("the song saved", () -> card("4.mp3").length() == BIG);
        // The test takes slot 4 becoming null as the sign that the download has ended.
        Phone.waitFor("the download ended", () -> MP3Player.getSongForms(app)[4] == null);
        assertTrue(status(kukkad).contains(BIG / 1000 + " KB of " + BIG / 1000 + " KB\n  Done!"));
        assertTrue(Phone.find(kukkad, "Open") != null);
        // Neither 4._a nor 4.3gp remains beside the finished 4.mp3.
        assertFalse(card("4._a").exists() || card("4.3gp").exists());
        assertIcon(0, "crossicon");
        assertIcon(1, "crossicon");
        Phone.command("Back");
        waitForList(3);
        Phone.open(0);
        waitForList(7);
        // Kukkad shows the check once the Songs list is built again.
        assertIcon(1, "checkicon");

        // A video, paused and resumed
        Phone.command("Back");
        waitForList(3);
        Phone.open(1);
        waitForList(2);
        Phone.open(1);
        // Pausing and resuming a video's download must still end with the whole BIG-byte file.
        press("Pause");
        waitForStatus("Paused");
        press("Resume");
        waitForStatus("Done!");
        assertEquals(BIG, card("11.3gp").length());
        Phone.command("Playlist");
        waitForList(2);
        assertIcon(1, "checkicon");
        Phone.command("Back");
        waitForList(3);
    }

    @Test
    public void c_downloadErrors() throws Exception {
        Phone.open(0);
        waitForList(7);
        Phone.open(0);                                          // Ishq Wala Love, not on the server
        // The failed download shows a status containing "temporarily" and leaves neither 3._a nor
        // 3.mp3.
        waitForStatus("temporarily");
        Phone.waitFor("no file", () -> !card("3._a").exists());
        assertFalse(card("3.mp3").exists());
        Phone.command("Playlist");
        waitForList(7);
        assertIcon(0, "crossicon");

        Phone.open(3);                                          // Radha
        press("Cancel");
        Form radha = waitForStatus("Do you want to cancel");
        // Yes returns to the list at once; the form turns to Cancelled afterwards, so that is
        // waited for.
        Phone.command("Yes");
        waitForList(7);
        Phone.waitFor("Cancelled", () -> status(radha).contains("Cancelled"));
        Phone.waitFor("no file", () -> !card("6._a").exists());
        assertFalse(card("6.mp3").exists());
        assertIcon(3, "crossicon");
        // Both slots must be empty before the list is rebuilt, so its icons come from the card
        // alone.
        Phone.waitFor("both ended", () -> MP3Player.getSongForms(app)[3] == null && MP3Player.getSongForms(app)[6] == null);
        Phone.command("Back");                                  // shown anew: no download runs
        waitForList(3);
        Phone.open(0);
        waitForList(7);
        assertIcon(0, "crossicon");
        assertIcon(3, "crossicon");
    }

    @Test
    public void d_playSong() throws Exception {
        Phone.open(1);                                          // Kukkad, saved
        waitForPlaying(1);
        // With no stored level (launch sets volumeLevel to -1) the first song plays at 50.
        assertEquals(50, MP3Player.volumeControl.getLevel());
        Phone.command("Playlist");
        waitForList(7);
        assertIcon(1, "playicon");
        // Opening the row already playing returns to the main screen still playing it.
        Phone.open(1);
        waitForPlaying(1);
    }

    @Test
    public void e_mainScreen() throws Exception {
        cardFile("7.mp3", 100);
        cardFile("8.mp3", 1);
        Canvas keys = (Canvas) Phone.current();
        Phone.key(keys.getKeyCode(Canvas.RIGHT));               // 5.mp3
        waitForPlaying(2);
        Phone.key(keys.getKeyCode(Canvas.RIGHT));               // 7.mp3, 6 is not saved
        waitForPlaying(4);
        Phone.key(keys.getKeyCode(Canvas.LEFT));
        waitForPlaying(2);
        Phone.key(keys.getKeyCode(Canvas.UP));
        // Each UP or DOWN moves the volume by 10: 50 + 10 = 60, then 60 - 10 - 10 = 40.
        Phone.waitFor("volume 60", () -> MP3Player.volumeControl.getLevel() == 60);
        Phone.key(keys.getKeyCode(Canvas.DOWN));
        Phone.key(keys.getKeyCode(Canvas.DOWN));
        Phone.waitFor("volume 40", () -> MP3Player.volumeControl.getLevel() == 40);
        Phone.command("Playlist");
        waitForList(7);
        assertIcon(2, "playicon");
        assertIcon(1, "checkicon");
        Phone.open(5);                                          // 8.mp3, one second long
        waitForPlaying(5);
        // The level set by keys carries over to the next song.
        assertEquals(40, MP3Player.volumeControl.getLevel());
        waitForPlaying(1);                                      // then the next saved: 4.mp3, wrapping round
        Phone.command("Playlist");
        waitForList(7);
        Phone.command("Back");
        waitForList(3);
    }

    @Test
    public void f_video() throws Exception {
        // Videos are numbered from 10 in list order, so 10.3gp is row 0 and 11.3gp, saved by
        // b_download, is row 1.
        cardFile("10.3gp", 100);
        Phone.open(1);
        waitForList(2);
        Phone.open(0);
        Form video = Phone.waitForVideo();
        assertEquals("10.3gp", ((StringItem) video.get(0)).getText());
        press("Pause");
        // Pause leaves the player PREFETCHED, and Resume starts it again.
        assertEquals(Player.PREFETCHED, MP3Player.player.getState());
        press("Resume");
        assertEquals(Player.STARTED, MP3Player.player.getState());
        assertTrue(offers("Pause"));
        Phone.command("Playlist");
        waitForList(2);
        Phone.open(0);
        // Reopening the playing video shows its existing form.
        Phone.waitFor("the same video", () -> Phone.current() == video);
        // At its end the next saved video plays on its form
        cardFile("11.3gp", 1);
        Phone.command("Playlist");
        waitForList(2);
        Phone.open(1);
        Phone.waitFor("10.3gp next", () -> Phone.current() instanceof Form && Phone.current() != video
                && ((Form) Phone.current()).size() == 1 && ((StringItem) ((Form) Phone.current()).get(0)).getText().equals("10.3gp"));
        // A lone video that ends leaves its list on screen with its rows
        card("11.3gp").delete();
        Phone.command("Playlist");
        waitForList(2);
        CountDownLatch ended = new CountDownLatch(1);
        MP3Player.player.addPlayerListener((player, event, data) -> { if (event.equals("endOfMedia")) ended.countDown(); });
        // Seeking to the duration brings the end of media without waiting for playback.
        MP3Player.player.setMediaTime(MP3Player.player.getDuration());
        Phone.waitFor("the end", () -> ended.getCount() == 0);
        assertEquals(2, list().size());
    }
}
