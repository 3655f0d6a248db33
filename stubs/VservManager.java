import java.util.Hashtable;

/**
 * Stand-in for the ad SDK's manager. Ads are not rebuilt: it shows none, and only starts the
 * app at start and ends it at exit, as the SDK does once its ad is done.
 */
public class VservManager {
    public static boolean startMainApp = false;
    private MP3Player midlet;

    public VservManager(MP3Player midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        midlet.constructorMainApp();
        startMainApp = true;
        midlet.startMainApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
