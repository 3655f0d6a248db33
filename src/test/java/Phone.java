import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.media.Player;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

/** The user's hands and eyes on MP3Player started in MicroEmulator headless in this JVM. */
final class Phone {
    static File home;
    static HttpServer media;

    /** Starts the MIDlet with user.home in a new temporary folder holding these card roots. */
    static MP3Player start(String... roots) throws Exception {
        home = Files.createTempDirectory("phone").toFile();
        System.setProperty("user.home", home.getPath());
        for (String root : roots) new File(home, ".microemulator/filesystem/" + root).mkdirs();
        return launch();
    }

    /** Starts the MIDlet again in the same home, its statics as a new VM has them. */
    static MP3Player launch() throws Exception {
        VservManager.startMainApp = false;
        MP3Player.isStartInstanceRunning = false;
        MP3Player.volumeLevel = -1;
        MP3Player.fileExtension = ".mp3";
        Field currentIndex = MP3Player.class.getDeclaredField("currentIndex");
        currentIndex.setAccessible(true);
        currentIndex.setInt(null, -1);
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "MP3Player"});
        waitFor("the folder list", () -> current() instanceof Alert
                || current() instanceof List && ((List) current()).getString(0).equals("Songs"));
        return (MP3Player) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the media server stand-in on a free port over a new folder, the app's HTTP through it. */
    static File serve() throws Exception {
        File folder = Files.createTempDirectory("media").toFile();
        media = MediaServer.start(folder, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(media.getAddress().getPort()));
        return folder;
    }

    static File card() {
        return new File(home, ".microemulator/filesystem/SDCard/soty");
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** The command with this label on the shown screen, or null. */
    static Command find(Displayable shown, String label) {
        try {
            Method commands = Displayable.class.getDeclaredMethod("getCommands");
            commands.setAccessible(true);
            for (Object c : (Vector) commands.invoke(shown))
                if (((Command) c).getLabel().trim().equals(label)) return (Command) c;
            return null;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Presses the soft key of the current screen's command with this label. */
    static void command(String label) throws Exception {
        Displayable shown = current();
        Command c = find(shown, label);
        if (c == null) throw new AssertionError("no " + label + " on " + shown);
        onPhone(() -> display().commandAction(c, shown));
    }

    /** Selects this row of the shown list. */
    static void select(int row) throws InterruptedException {
        List list = (List) current();
        onPhone(() -> list.setSelectedIndex(row, true));
    }

    /** Selects this row of the shown list and presses Open. */
    static void open(int row) throws Exception {
        select(row);
        List list = (List) current();
        Field select = List.class.getDeclaredField("selCommand");
        select.setAccessible(true);
        Command open = (Command) select.get(list);
        onPhone(() -> display().commandAction(open, list));
    }

    static void key(int keyCode) throws InterruptedException {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        settle();
    }

    /** Runs this on the event thread, as the phone runs a key's command: settles once for it, then for what it asked. */
    static void onPhone(Runnable action) throws InterruptedException {
        display().getDisplay().callSerially(action);
        settle();
        settle();
    }

    /** Waits until the screen changes asked for so far have been made. */
    static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        display().getDisplay().callSerially(done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }

    /** Waits for the video form holding its video item, the video's player started and playVideo returned. */
    static Form waitForVideo() throws InterruptedException {
        waitFor("the video playing", () -> current() instanceof Form && ((Form) current()).size() == 1
                && MP3Player.player.getState() == Player.STARTED && Thread.getAllStackTraces().values().stream()
                        .flatMap(Arrays::stream).noneMatch(frame -> frame.getMethodName().equals("playVideo")));
        return (Form) current();
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue("waited for " + what, condition.getAsBoolean());
    }
}
