import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

/*Started on Open of a song or video row
 * Plays the file when it is saved, else downloads it on a progress form
 */
public class DownloadRunnable implements Runnable {

    private MP3Player midlet;                                           //The MIDlet that started it
    private int index;                                                  //index of the song or video opened

    public DownloadRunnable(MP3Player midlet, int index) {
        this.midlet = midlet;
        this.index = index;
    }

    public void run() {
        Form[] songForms = MP3Player.getSongForms(midlet);
        boolean[] downloadingFlags = MP3Player.getDownloadingFlags(midlet);
        if (midlet.fileExists(index + MP3Player.fileExtension)) {
            if (!".3gp".equals(MP3Player.fileExtension)) {
                midlet.playSong(index);
            } else if (MP3Player.getCurrentIndex() == index && MP3Player.getVideoForm(midlet) != null) {
                // playVideo would show a new empty form for the current video, so its own form
                // is shown again
                midlet.showScreen(null, MP3Player.getVideoForm(midlet));
            } else {
                midlet.playVideo(index);
            }
        }
        //Shows the progress of the download already running for this index
        else if (downloadingFlags[index]) {
            midlet.showScreen(null, songForms[index]);
        }
        //One download at a time
        else if (midlet.downloading) {
            Alert alert = MP3Player.getAlert(midlet);
            alert.setString("Another download is running. Please wait until it completes.");
            midlet.showScreen(alert, midlet.playlist);
        } else {
            Gauge gauge = new Gauge("Downloading", false, 100, 0);
            StringItem status = new StringItem(null, "");
            songForms[index] = new Form(midlet.playlist.getString(midlet.playlist.getSelectedIndex()));
            songForms[index].append(gauge);
            songForms[index].append(status);
            songForms[index].addCommand(MP3Player.getPlaylistCommand(midlet));
            songForms[index].setCommandListener(midlet);
            downloadingFlags[index] = true;
            midlet.showScreen(null, songForms[index]);
            MP3Player.download(midlet, index, gauge, status);
        }
    }
}
