/*
 * Checks start-up, the About Us screen, how the phone's pause and resume act on the player, and
 * the volume kept across Exit. Each test begins on the screen the previous one left, so the
 * methods run in name order. The first start has an SDCard root. The last test deletes that root
 * and launches again to see the no-storage alert.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

/** Start, About Us, pause and resume by the phone, Exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    /**
     * Replaced on each launch so the exit test can tell the old MIDlet has ended.
     */
    static MP3Player midlet;

    @BeforeClass
    public static void startOnSDCard() throws Exception {
        midlet = Phone.start("SDCard");
    }

    /** A saved song and video, written where the app saves them. */
    static void save(String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(Phone.card(), name))) {
            // 160000 zero bytes under the name the app looks for.
            out.write(new byte[160000]);
        }
    }

    @Test
    public void a_startShowsTheFoldersAndMakesTheMusicFolder() throws Exception {
        List folders = (List) Phone.current();
        assertEquals(3, folders.size());
        assertEquals("Videos", folders.getString(1));
        assertEquals("Wallpapers", folders.getString(2));
        assertTrue(Phone.card().isDirectory());
        assertEquals("file:///SDCard/soty/", midlet.musicFolder);
        Phone.command("About Us");
        Form about = (Form) Phone.current();
        assertEquals("About Us", about.getTitle());
        ImageItem logo = (ImageItem) about.get(about.size() - 1);
        // The logo is scaled to the form's width less 5 and a height of width * 40 / 240: on a
        // 240-wide form, 235 by 40.
        assertEquals(about.getWidth() - 5, logo.getImage().getWidth());
        assertEquals(about.getWidth() * 40 / 240, logo.getImage().getHeight());
        Phone.command("Playlist");
        assertTrue(Phone.current() instanceof List);
    }

    @Test
    public void b_thePhonePausingAndResumingStopsAndRestartsOnlyAPlayingPlayer() throws Exception {
        save("4.mp3");
        save("10.3gp");
        Phone.open(0);
        // Folder 0, then row 1: 4.mp3, saved just above, so it plays.
        Phone.open(1);
        Phone.waitFor("the song playing", () -> MP3Player.player != null && MP3Player.player.getState() == Player.STARTED);
        MIDletBridge.getMIDletAccess().pauseApp();
        // pauseApp drops a started player to PREFETCHED; startApp starts it again.
        assertEquals(Player.PREFETCHED, MP3Player.player.getState());
        MIDletBridge.getMIDletAccess().startApp();
        assertEquals(Player.STARTED, MP3Player.player.getState());

        Phone.command("Playlist");
        Phone.command("Back");
        Phone.open(1);
        Phone.open(0);
        Phone.waitForVideo();
        // A video the user paused must stay PREFETCHED across the app's pause and resume.
        Phone.command("Pause");
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertEquals(Player.PREFETCHED, MP3Player.player.getState());
    }

    @Test
    public void c_exitStoresTheVolumeThatTheNextStartLoads() throws Exception {
        Phone.command("Playlist");
        Phone.command("Back");
        Phone.open(0);
        Phone.open(1);
        Phone.waitFor("the main screen", () -> Phone.current() instanceof Canvas);
        Player played = MP3Player.player;
        int level = MP3Player.volumeLevel;
        // One DOWN lowers the level by 10, which Exit stores.
        Phone.key(((Canvas) Phone.current()).getKeyCode(Canvas.DOWN));
        Phone.command("Playlist");
        Phone.command("Back");
        Phone.command("Exit");
        Phone.waitFor("the MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertEquals(Player.CLOSED, played.getState());
        // Exit closes the player and clears the static.
        assertEquals(null, MP3Player.player);

        midlet = Phone.launch();
        // The new launch reads the stored level back, 10 below the level before the key.
        assertEquals(level - 10, MP3Player.volumeLevel);

        // About Us on a screen 295 pixels wide
        DeviceDisplayImpl screen = (DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay();
        // A wider paintable area checks that the logo follows the form's current width.
        screen.setDisplayPaintable(new Rectangle(0, 0, 295, 176));
        Phone.command("About Us");
        Form about = (Form) Phone.current();
        assertEquals(275, ((ImageItem) about.get(about.size() - 1)).getImage().getWidth());
        Phone.command("Playlist");
    }

    @Test
    public void d_withoutAnyStorageTheAlertSaysSoOverTheFolders() throws Exception {
        Phone.command("Exit");
        File card = new File(Phone.home, ".microemulator/filesystem/SDCard");
        // The files go first because File.delete removes only empty folders.
        for (File saved : Phone.card().listFiles()) saved.delete();
        Phone.card().delete();
        card.delete();
        midlet = Phone.launch();
        Alert alert = (Alert) Phone.current();
        assertTrue(alert.getString().startsWith("Could not get any storages"));
        // With no storage, musicFolder stays null and no SDCard folder is made.
        assertEquals(null, midlet.musicFolder);
        assertFalse(card.exists());
    }
}
