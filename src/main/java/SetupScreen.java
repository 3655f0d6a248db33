import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The splash shown while the music folder is set up. After a short pause, if it is still shown,
 * it shows the folder list.
 */
public class SetupScreen extends Canvas implements Runnable {
    private MP3Player midlet;

    public SetupScreen(MP3Player midlet) {
        this.midlet = midlet;
        new Thread(this).start();
    }

    public void run() {
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {}
        if (isShown()) midlet.showScreen(null, midlet.buildPlaylist(0, 2));
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.drawString("Please wait..", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
    }
}
