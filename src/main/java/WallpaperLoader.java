/*
 * Fetches one wallpaper by its number into the music folder and, on success, puts it on the
 * chooser's screen as the only item, with Save. The connection is opened read-write and created if
 * absent. WallpaperChooser.fetchFile then fills it, and the stored bytes are read back into a
 * Picture. Any failure falls through to the second try, which deletes the file if it exists and
 * closes the connection, then rewrites and recentres the status label. Failures include fetchFile
 * returning false or an IOException after the file is opened.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Downloads wallpaper n into the music folder as n.jpg, then shows it as a saved one is shown, with
 * the Save command. When the download fails the partial file is deleted and the screen keeps its
 * status text and the Back command that returns to the thumbnails.
 */
final class WallpaperLoader implements Runnable {
    /**
     * Supplies the midlet, the screen, the status label and the Save command that run uses.
     */
    private final WallpaperChooser chooser;
    /**
     * Wallpaper number; it names both the remote file and the local n.jpg.
     */
    private final int index;

    WallpaperLoader(WallpaperChooser chooser, int index) {
        this.chooser = chooser;
        this.index = index;
    }

    public final void run() {
        MP3Player midlet = WallpaperChooser.getMidlet(this.chooser);
        String url = "http://media.acmemobile.example/label/SOTY/wallpapers/" + this.index + ".jpg";
        String path = midlet.musicFolder + this.index + ".jpg";
        UiScreen screen = this.chooser.screen;
        // Null until Connector.open succeeds, so the cleanup below knows whether there is a
        // connection to delete and close.
        FileConnection fileConnection = null;
        try {
            // READ_WRITE because the same connection is created, written by fetchFile and then
            // read back.
            fileConnection = (FileConnection) Connector.open(path, Connector.READ_WRITE);
            if (!fileConnection.exists()) {
                fileConnection.create();
            }
            // Only a true result shows the image; false skips to the cleanup that removes the
            // partial file.
            if (WallpaperChooser.fetchFile(this.chooser, url, fileConnection)) {
                InputStream in = fileConnection.openInputStream();
                Picture wallImage = Picture.fromStream(in);
                in.close();
                ImageView image = new ImageView(wallImage);
                image.setFocusable(false);
                int startX = 0;
                int startY = 0;
                // Centred when smaller than the viewport, as showWallpaper does.
                if (wallImage.getWidth() < screen.getViewportWidth()) {
                    // Example: a 120-wide image in a 240-wide viewport starts at x = (240 - 120) /
                    // 2 = 60, while a wider image stays at 0 and is reached by scrolling.
                    startX = (screen.getViewportWidth() - wallImage.getWidth()) / 2;
                }
                if (wallImage.getHeight() < screen.getViewportHeight()) {
                    startY = (screen.getViewportHeight() - wallImage.getHeight()) / 2;
                }
                image.setX(startX);
                image.setY(startY);
                screen.addItem(image);
                screen.setHorizontalScroll(true);
                screen.setVerticalScroll(true);
                screen.addCommand(WallpaperChooser.getSaveCommand(this.chooser), 1);
                screen.removeItem(this.chooser.statusLabel);
                this.chooser.statusLabel.setVisible(false);
                screen.show();
                fileConnection.close();
                // Returning here is what keeps a shown wallpaper's file from the delete below.
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (fileConnection != null) {
                if (fileConnection.exists()) {
                    fileConnection.delete();
                }
                fileConnection.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The label is recentred from its width after the new text is set: x = (screen width -
        // label width) / 2.
        this.chooser.statusLabel.setText("Could not be loaded.");
        this.chooser.statusLabel.setX((screen.getWidth() - this.chooser.statusLabel.getWidth()) / 2);
    }
}
