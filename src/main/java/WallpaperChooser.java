/*
 * Builds a scrollable screen of ten thumbnails in one centred column. A command on a thumbnail
 * reaches onCommand, which stores its 1-based index and calls showWallpaper. showWallpaper
 * replaces the screen. It then either decodes and centres that index's JPEG from the MIDlet's
 * music folder, or shows a wait message and starts a WallpaperLoader thread with the index.
 * downloadFile copies an HTTP body into a FileConnection and writes its progress to statusLabel
 * and screen, so showWallpaper has to create both first. Package-level static accessors expose the
 * MIDlet, the download method and two commands to other classes.
 */
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

/**
 * Lists ten wallpaper thumbnails. Choosing one shows that wallpaper from the MIDlet's music
 * folder, or loads it on another thread when it is not there yet.
 */
public final class WallpaperChooser implements UiCommandListener, UiFocusListener {
    private MP3Player midlet;
    public String folderPath = "";
    /**
     * Holds the HTTP body stream only while downloadFile runs; its finally block sets it back to
     * null.
     */
    private InputStream inputStream = null;
    /**
     * Replaced by each call to loadWallpapers and showWallpaper; downloadFile repaints whichever
     * screen is current at that time.
     */
    public UiScreen screen = null;
    /**
     * Starts true and is set to false by showWallpaper; no code in this class sets it back to
     * true.
     */
    private boolean atRoot = true;
    /**
     * One shared alert serves both error paths of showWallpaper; each failure overwrites its text
     * before showing it.
     */
    static Alert errorAlert = new Alert("Error", "", null, AlertType.WARNING);
    /**
     * onCommand tells commands apart by reference, so homeCommand, reloadCommand and backCmd each
     * lead to their own branch even though all three are labelled Back.
     */
    private UiCommand saveCommand = new UiCommand("Save");
    private UiCommand backCmd = new UiCommand("Back");
    private UiCommand homeCommand = new UiCommand("Back");
    private UiCommand reloadCommand = new UiCommand("Back");
    /**
     * Added in slot 1 of both screens and after Save; onCommand has no branch that tests for it.
     */
    private UiCommand cancelCommand = new UiCommand("");
    /**
     * Created anew by each showWallpaper call; downloadFile writes its percentages and error text
     * here.
     */
    TextItem statusLabel;
    /**
     * Ranges from 1 to 10 once a thumbnail has been chosen, and stays 0 until then.
     */
    private int selectedIndex = 0;
    ImageView previewImage;
    private ImageView thumb1;
    private ImageView thumb2;
    private ImageView thumb3;
    private ImageView thumb4;
    private ImageView thumb5;
    private ImageView thumb6;
    private ImageView thumb7;
    private ImageView thumb8;
    private ImageView thumb9;
    private ImageView thumb10;

    static {
        new Alert("Error", "", null, AlertType.CONFIRMATION);
    }

    /**
     * Keeps the MIDlet for Display lookups, the music folder path and screen switching, and passes
     * it to Environment.initialize.
     */
    public WallpaperChooser(MP3Player midlet) {
        new Command("OK", Command.ITEM, 0);
        new Command("OK", Command.ITEM, 0);
        new Command("Back ", Command.BACK, 2);
        new Command("Yes", Command.ITEM, 1);
        new Command("No", Command.CANCEL, 1);
        new UiCommand("OK");
        this.midlet = midlet;
        Environment.initialize(this.midlet);
    }

    /**
     * Screen commands are checked first, then the item source is compared with each thumbnail
     * using equals. For example, a command from thumb3 sets selectedIndex to 3, and
     * showWallpaper(3) then looks for 3.jpg. The index matches the resource /s3.jpg shown in the
     * list.
     */
    public final void onCommand(CommandEvent commandEvent) {
        Runtime.getRuntime().gc();
        // Swaps Save for cancelCommand in slot 1, repaints, and shows a confirmation alert whose
        // timeout is set to 1500 ms.
        if (commandEvent.getCommand() == this.saveCommand) {
            this.screen.removeCommand(this.saveCommand);
            this.screen.addCommand(this.cancelCommand, 1);
            this.screen.repaint();
            Alert savedAlert = new Alert("Saved to disk.", "", null, AlertType.CONFIRMATION);
            savedAlert.setString("Saved to disk.");
            Display.getDisplay(this.midlet).setCurrent(savedAlert);
            savedAlert.setTimeout(1500);
        } else if (commandEvent.getCommand() == this.backCmd) {
            // Re-shows the current screen, but only while atRoot is still true.
            if (this.atRoot) {
                this.screen.show();
            }
        } else if (commandEvent.getCommand() == this.reloadCommand) {
            // Because showWallpaper puts reloadCommand in slot 0, this branch rebuilds the
            // thumbnail list with a fresh screen and returns the user to it.
            loadWallpapers();
        } else if (commandEvent.getCommand() == this.homeCommand) {
            // Returns to the MIDlet's playlist and marks the MIDlet as being in folder view.
            this.midlet.showScreen(null, this.midlet.playlist);
            this.midlet.inFolderView = true;
        } else if (commandEvent.getSource().equals(this.thumb1)) {
            this.selectedIndex = 1;
            showWallpaper(this.selectedIndex);
        } else if (commandEvent.getSource().equals(this.thumb2)) {
            this.selectedIndex = 2;
            showWallpaper(this.selectedIndex);
        } else if (commandEvent.getSource().equals(this.thumb3)) {
            this.selectedIndex = 3;
            showWallpaper(this.selectedIndex);
        } else if (commandEvent.getSource().equals(this.thumb4)) {
            this.selectedIndex = 4;
            showWallpaper(this.selectedIndex);
        } else if (commandEvent.getSource().equals(this.thumb5)) {
            this.selectedIndex = 5;
            showWallpaper(this.selectedIndex);
        } else if (commandEvent.getSource().equals(this.thumb6)) {
            this.selectedIndex = 6;
            showWallpaper(this.selectedIndex);
        } else if (commandEvent.getSource().equals(this.thumb7)) {
            this.selectedIndex = 7;
            showWallpaper(this.selectedIndex);
        } else if (commandEvent.getSource().equals(this.thumb8)) {
            this.selectedIndex = 8;
            showWallpaper(this.selectedIndex);
        } else if (commandEvent.getSource().equals(this.thumb9)) {
            this.selectedIndex = 9;
            showWallpaper(this.selectedIndex);
        } else if (commandEvent.getSource().equals(this.thumb10)) {
            this.selectedIndex = 10;
            showWallpaper(this.selectedIndex);
        }
    }

    // Builds the screen listing the ten wallpaper thumbnails.
    final void loadWallpapers() {
        try {
            // A new screen on every call drops the previous screen's items and commands together
            // with it.
            this.screen = new UiScreen();
            this.screen.removeAllItems();
            this.screen.removeAllCommands();
            Picture wallBack = null;
            // A missing background resource is only logged, and setBackgroundImage is then passed
            // null.
            try {
                wallBack = Picture.fromResource("/wallBack.jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.screen.getStyle().setBackgroundImage(wallBack, true);
            UiItem textItem = new TextItem("Select Wallpaper");
            textItem.getStyle().setForegroundColor(0xFFFFFF);
            textItem.getStyle().setOpacity(0);
            Layout contentLayout = new Layout(this.screen.getWidth(), this.screen.getHeight());
            this.screen.setLayout(contentLayout);
            // All ten pictures load before any ImageView is assigned, so one failed load leaves
            // every thumb field as it was. On the first call they are null: the width lookup below
            // then throws, the outer catch logs it, and the screen is not shown.
            try {
                Picture image1 = Picture.fromResource("/s1.jpg");
                Picture image2 = Picture.fromResource("/s2.jpg");
                Picture image3 = Picture.fromResource("/s3.jpg");
                Picture image4 = Picture.fromResource("/s4.jpg");
                Picture image5 = Picture.fromResource("/s5.jpg");
                Picture image6 = Picture.fromResource("/s6.jpg");
                Picture image7 = Picture.fromResource("/s7.jpg");
                Picture image8 = Picture.fromResource("/s8.jpg");
                Picture image9 = Picture.fromResource("/s9.jpg");
                Picture image10 = Picture.fromResource("/s10.jpg");
                this.thumb1 = new ImageView(image1);
                this.thumb2 = new ImageView(image2);
                this.thumb3 = new ImageView(image3);
                this.thumb4 = new ImageView(image4);
                this.thumb5 = new ImageView(image5);
                this.thumb6 = new ImageView(image6);
                this.thumb7 = new ImageView(image7);
                this.thumb8 = new ImageView(image8);
                this.thumb9 = new ImageView(image9);
                this.thumb10 = new ImageView(image10);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Runtime.getRuntime().gc();
            // All thumbnails are centred using thumb1's width, and each row sits 20 px below the
            // previous one using thumb1's height. With 100 px thumbnails the rows start at y 55,
            // 175, 295 and so on, which puts thumb10 at 55 + 9 × 120 = 1135. The title sits
            // centred at y 15.
            int x = (this.screen.getWidth() - this.thumb1.getWidth()) / 2;
            textItem.setX((this.screen.getWidth() - textItem.getWidth()) / 2);
            textItem.setY(15);
            this.thumb1.setX(x);
            this.thumb1.setY(55);
            int y = 55 + 20 + this.thumb1.getHeight();
            this.thumb2.setX(x);
            this.thumb2.setY(y);
            int y2 = y + 20 + this.thumb1.getHeight();
            this.thumb3.setX(x);
            this.thumb3.setY(y2);
            int y3 = y2 + 20 + this.thumb1.getHeight();
            this.thumb4.setX(x);
            this.thumb4.setY(y3);
            int y4 = y3 + 20 + this.thumb1.getHeight();
            this.thumb5.setX(x);
            this.thumb5.setY(y4);
            int y5 = y4 + 20 + this.thumb1.getHeight();
            this.thumb6.setX(x);
            this.thumb6.setY(y5);
            int y6 = y5 + 20 + this.thumb1.getHeight();
            this.thumb7.setX(x);
            this.thumb7.setY(y6);
            int y7 = y6 + 20 + this.thumb1.getHeight();
            this.thumb8.setX(x);
            this.thumb8.setY(y7);
            int y8 = y7 + 20 + this.thumb1.getHeight();
            this.thumb9.setX(x);
            this.thumb9.setY(y8);
            int y9 = y8 + 20 + this.thumb1.getHeight();
            this.thumb10.setX(x);
            this.thumb10.setY(y9);
            this.thumb1.getStyle().setAlignment(4);
            this.thumb1.setFocusable(true);
            this.thumb1.setClickable(true);
            this.thumb1.addCommandListener(this);
            this.thumb1.addFocusListener(this);
            this.thumb1.setEnabled(true);
            this.thumb2.getStyle().setAlignment(4);
            this.thumb2.setFocusable(true);
            this.thumb2.setClickable(true);
            // thumb2 gets a translucent white focus background in advance. highlightItem, the
            // focus listener added to every thumbnail, sets focus styles on items later.
            this.thumb2.getFocusStyle().setBackground(Colors.translucent(50, 0xFFFFFF));
            this.thumb2.addCommandListener(this);
            this.thumb2.addFocusListener(this);
            this.thumb2.setEnabled(true);
            this.thumb3.getStyle().setAlignment(4);
            this.thumb3.setFocusable(true);
            this.thumb3.setClickable(true);
            this.thumb3.addCommandListener(this);
            this.thumb3.addFocusListener(this);
            this.thumb3.setEnabled(true);
            this.thumb4.getStyle().setAlignment(4);
            this.thumb4.setFocusable(true);
            this.thumb4.setClickable(true);
            this.thumb4.addCommandListener(this);
            this.thumb4.addFocusListener(this);
            this.thumb4.setEnabled(true);
            this.thumb5.getStyle().setAlignment(4);
            this.thumb5.setFocusable(true);
            this.thumb5.setClickable(true);
            this.thumb5.addCommandListener(this);
            this.thumb5.addFocusListener(this);
            this.thumb5.setEnabled(true);
            this.thumb6.getStyle().setAlignment(4);
            this.thumb6.setFocusable(true);
            this.thumb6.setClickable(true);
            this.thumb6.addCommandListener(this);
            this.thumb6.addFocusListener(this);
            this.thumb6.setEnabled(true);
            this.thumb7.getStyle().setAlignment(4);
            this.thumb7.setFocusable(true);
            this.thumb7.setClickable(true);
            this.thumb7.addCommandListener(this);
            this.thumb7.addFocusListener(this);
            this.thumb7.setEnabled(true);
            this.thumb8.getStyle().setAlignment(4);
            this.thumb8.setFocusable(true);
            this.thumb8.setClickable(true);
            this.thumb8.addCommandListener(this);
            this.thumb8.addFocusListener(this);
            this.thumb8.setEnabled(true);
            this.thumb9.addCommandListener(this);
            this.thumb9.addFocusListener(this);
            this.thumb9.setEnabled(true);
            this.thumb10.addCommandListener(this);
            this.thumb10.addFocusListener(this);
            this.thumb10.setEnabled(true);
            this.thumb1.getPressedStyle().setPadding(0, 0, 0, 0);
            this.thumb2.getPressedStyle().setPadding(0, 0, 0, 0);
            this.thumb3.getPressedStyle().setPadding(0, 0, 0, 0);
            this.thumb4.getPressedStyle().setPadding(0, 0, 0, 0);
            this.thumb5.getPressedStyle().setPadding(0, 0, 0, 0);
            this.thumb6.getPressedStyle().setPadding(0, 0, 0, 0);
            this.thumb7.getPressedStyle().setPadding(0, 0, 0, 0);
            this.thumb8.getPressedStyle().setPadding(0, 0, 0, 0);
            this.thumb9.getPressedStyle().setPadding(0, 0, 0, 0);
            this.thumb10.getPressedStyle().setPadding(0, 0, 0, 0);
            this.screen.setTitleVisible(false);
            this.screen.setScrollable(true);
            // The column is taller than most screens, so it scrolls, and focus wraps from the last
            // thumbnail to the first.
            this.screen.setFocusWrap(true);
            this.screen.addItem(textItem);
            this.screen.addItem(this.thumb1);
            this.screen.addItem(this.thumb2);
            this.screen.addItem(this.thumb3);
            this.screen.addItem(this.thumb4);
            this.screen.addItem(this.thumb5);
            this.screen.addItem(this.thumb6);
            this.screen.addItem(this.thumb7);
            this.screen.addItem(this.thumb8);
            this.screen.addItem(this.thumb9);
            this.screen.addItem(this.thumb10);
            this.screen.setScrollbarVisible(true);
            // Home sits in slot 0 and the blank cancel command in slot 1. With this object as the
            // screen listener, onCommand receives both screen commands and thumbnail commands.
            this.screen.addCommand(this.homeCommand, 0);
            this.screen.addCommand(this.cancelCommand, 1);
            this.screen.setCommandListener(this);
            Runtime.getRuntime().gc();
            this.screen.show();
        } catch (Exception e) {
            System.out.println("error is " + e.getMessage());
            e.printStackTrace();
        }
    }

    // Shows the chosen wallpaper from the music folder, or starts downloading it when missing.
    private void showWallpaper(int wallpaperIndex) {
        InputStream img = null;
        int startX;
        int startY;
        Runtime.getRuntime().gc();
        // Turns off the Back branch in onCommand from now on.
        this.atRoot = false;
        // Empties the old screen's items and commands before a new screen takes its place.
        this.screen.removeAllItems();
        this.screen.removeAllCommands();
        this.screen = new UiScreen("");
        Layout contentLayout = new Layout(this.screen.getWidth(), this.screen.getHeight());
        this.screen.setLayout(contentLayout);
        FileConnection fileConnection = null;
        Picture wallImage = null;
        // The label is added to the screen before any file access, so a download thread started
        // below already has a label to update.
        this.statusLabel = new TextItem("");
        this.statusLabel.getStyle().setForegroundColor(0);
        this.statusLabel.getStyle().setOpacity(0);
        this.screen.addItem(this.statusLabel);
        this.screen.addCommand(this.reloadCommand, 0);
        this.screen.setCommandListener(this);
        this.screen.show();
        try {
            // For index 4 the URL is musicFolder followed by 4.jpg, while fileExists is asked only
            // for the bare name 4.jpg.
            String wallpaperUrl = this.midlet.musicFolder + wallpaperIndex + ".jpg";
            boolean cached = this.midlet.fileExists(wallpaperIndex + ".jpg");
            System.out.println(cached);
            if (cached) {
                fileConnection = (FileConnection) Connector.open(wallpaperUrl);
                img = fileConnection.openInputStream();
                wallImage = Picture.fromStream(img);
                this.previewImage = new ImageView(wallImage);
                this.previewImage.setFocusable(false);
                startX = 0;
                startY = 0;
                // The picture is centred only along an axis where it is smaller than the viewport.
                // For example, a 200 px wide image in a 240 px viewport starts at x = 20, while a
                // 320 px image starts at 0 and the screen scrolls to reveal the rest.
                int screenWidth = this.screen.getViewportWidth();
                int screenHeight = this.screen.getViewportHeight();
                if (wallImage.getWidth() < screenWidth) {
                    startX = (screenWidth - wallImage.getWidth()) / 2;
                }
                if (wallImage.getHeight() < screenHeight) {
                    startY = (screenHeight - wallImage.getHeight()) / 2;
                }
                this.previewImage.setX(startX);
                this.previewImage.setY(startY);
                this.screen.addItem(this.previewImage);
                this.screen.setHorizontalScroll(true);
                this.screen.setVerticalScroll(true);
                this.screen.addCommand(this.cancelCommand, 1);
                // The wait label is removed and hidden once the picture is on screen.
                this.screen.removeItem(this.statusLabel);
                this.statusLabel.setVisible(false);
                this.screen.show();
                // On success the stream and connection close after the picture is decoded and shown.
                // Dropping previewImage here leaves the item held by the screen alone.
                if (fileConnection.isOpen()) {
                    Runtime.getRuntime().gc();
                    this.previewImage = null;
                    img.close();
                    fileConnection.close();
                }
            } else {
                // Nothing cached: the wait text is centred horizontally, 15 px above the middle,
                // over the wallpaper background.
                this.statusLabel.setText("Please wait..");
                this.statusLabel.setX((this.screen.getWidth() - this.statusLabel.getWidth()) / 2);
                this.statusLabel.setY(((this.screen.getHeight() - this.statusLabel.getHeight()) / 2) - 15);
                Picture wallBack = null;
                try {
                    wallBack = Picture.fromResource("/wallBack.jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                this.screen.getStyle().setBackgroundImage(wallBack, true);
                this.screen.repaint();
                // The loader thread gets this chooser and the index, and showWallpaper returns at
                // once. img and fileConnection are still null here, so the finally block closes
                // nothing.
                new Thread(new WallpaperLoader(this, wallpaperIndex)).start();
            }
        } catch (OutOfMemoryError e) {
            // The alert is shown over the wallpaper screen, which comes back with its Back command.
            errorAlert.setString("Out of Memory" + e.getMessage());
            System.out.println("Out of Memory: " + e.getMessage());
            e.printStackTrace();
            Display.getDisplay(this.midlet).setCurrent(errorAlert);
        } catch (IOException e) {
            errorAlert.setString("Error Opening File: " + e.getMessage());
            System.out.println("Error Opening File: " + e.getMessage());
            e.printStackTrace();
            Display.getDisplay(this.midlet).setCurrent(errorAlert);
        } finally {
            // A failed open or decode leaves the stream and connection open; a second close does nothing.
            try {
                if (img != null) img.close();
                if (fileConnection != null) fileConnection.close();
            } catch (IOException e) {
            }
        }
    }

    // Downloads Url into fconn while showing progress; true only when the whole file was written.
    private boolean downloadFile(String url, FileConnection fconn) {
        HttpConnection c = null;
        try {
            // A plain GET with a fixed MIDP User-Agent header.
            c = (HttpConnection) Connector.open(url);
            c.setRequestMethod(HttpConnection.GET);
            c.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.0");
            // Any status other than 200 skips the body and the file entirely, and the method
            // returns false.
            if (c.getResponseCode() == HttpConnection.HTTP_OK) {
                try {
                    this.inputStream = c.openInputStream();
                    // getLength returns -1 when the server sends no length. That value passes the
                    // space check and takes the copy-to-end path below.
                    long len = c.getLength();
                    System.out.println("len " + len + "  " + url);
                    // The size check comes before the file is opened. For example, 50000 bytes
                    // free against a length of 80000 returns false and leaves the file untouched.
                    if (fconn.availableSize() < len) {
                        return false;
                    }
                    DataOutputStream fos = null;
                    try {
                        fos = fconn.openDataOutputStream();
                        if (len > 0) {
                            byte[] buffer = new byte[512];
                            long readByteCount = 0;
                            int read;
                            // The loop reads up to 512 bytes at a time and stops once len bytes
                            // have been counted or the stream ends.
                            while (readByteCount < len && (read = this.inputStream.read(buffer)) >= 0) {
                                // OutOfMemoryError must be caught before Error because it is a
                                // subclass; in the other order, its message would never be shown.
                                // Each branch puts its own message in the label and returns false.
                                try {
                                    fos.write(buffer, 0, read);
                                } catch (OutOfMemoryError ex) {
                                    this.statusLabel.setText("Out Of Memory Error: " + ex.getMessage());
                                    this.screen.repaint();
                                    return false;
                                } catch (Error err) {
                                    this.statusLabel.setText("Error: Disk is full or " + err.getMessage());
                                    this.screen.repaint();
                                    return false;
                                } catch (Exception ex) {
                                    this.statusLabel.setText("\n " + read + "Error writing to disk! " + ex.getMessage());
                                    this.screen.repaint();
                                    return false;
                                }
                                readByteCount += read;
                                System.out.println(readByteCount);
                                // The percentage is multiplied before it is divided, in long
                                // arithmetic. For example, 1024 of 2048 bytes gives 1024 × 100 /
                                // 2048 = 50, shown as Loading 50%.
                                this.statusLabel.setText("Loading " + (readByteCount * 100) / len + "%                   ");
                                this.screen.repaint();
                                System.out.println("  " + (readByteCount * 100) / len + "%");
                            }
                            // A stream that ends before len bytes arrive is reported as Connection
                            // Lost.. and returns false.
                            if (readByteCount != len) {
                                this.statusLabel.setText("Connection Lost..");
                                this.screen.repaint();
                                return false;
                            }
                            return true;
                        }
                        // Zero or unknown length: the body is copied until the end of the stream,
                        // with no progress shown.
                        byte[] buffer = new byte[512];
                        while (true) {
                            int read = this.inputStream.read(buffer);
                            if (read < 0) {
                                break;
                            }
                            fos.write(buffer, 0, read);
                        }
                        return true;
                    } catch (Exception e) {
                        return false;
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                    }
                } catch (Exception e) {
                    return false;
                } finally {
                    // Closing the connection here and setting c to null stops the outer finally
                    // from closing it a second time. This block runs first because it is the inner
                    // finally.
                    if (this.inputStream != null) {
                        this.inputStream.close();
                        this.inputStream = null;
                        c.close();
                        c = null;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            // c is null when the inner block has already closed it or when Connector.open failed.
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Adds 3 px of padding on every side and a rounded white focus background at full opacity;
     * unhighlightItem sets the padding back to 0, so the item's size changes with focus.
     */
    public final void highlightItem(UiItem item) {
        item.getStyle().setPadding(3, 3, 3, 3);
        item.getFocusStyle().setBackground(Colors.rounded(10, 10, 0xFFFFFF));
        item.getFocusStyle().setOpacity(255);
        item.getFocusStyle().setBackgroundColor(0xFFFFFF);
        System.out.println("over here " + item);
        item.repaint();
    }

    public final void unhighlightItem(UiItem item) {
        item.getStyle().setPadding(0, 0, 0, 0);
    }

    /**
     * Package-level static accessors let other classes reach the private MIDlet, download method
     * and commands without an instance method.
     */
    static MP3Player getMidlet(WallpaperChooser chooser) {
        return chooser.midlet;
    }

    static boolean fetchFile(WallpaperChooser chooser, String url, FileConnection fileConnection) {
        return chooser.downloadFile(url, fileConnection);
    }

    static UiCommand getSaveCommand(WallpaperChooser chooser) {
        return chooser.saveCommand;
    }

    static UiCommand getReloadCommand(WallpaperChooser chooser) {
        return chooser.reloadCommand;
    }
}
