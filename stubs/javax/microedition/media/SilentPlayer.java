/*
 * Unlike a phone's JSR-135 player, which decodes and outputs the media, this one plays nothing and
 * times playback only from the locator's byte count.
 */
package javax.microedition.media;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

/**
 * Stand-in for the phone's media player (JSR-135): nothing is heard. realize() reads the
 * locator's bytes through Connector; start() "plays" them at a nominal 16,000 bytes a second,
 * then END_OF_MEDIA. Its VolumeControl, and its VideoControl for .3gp, are the player itself.
 * Events reach the listeners in order on the player's own event thread.
 */
final class SilentPlayer implements Player, VolumeControl, VideoControl, Runnable {
    private static final long BYTES_PER_SECOND = 16000;

    private final String locator;
    private final Vector listeners = new Vector();
    private final Vector events = new Vector();         // pairs: event name, event data
    private int state = UNREALIZED;
    private long duration = TIME_UNKNOWN;               // microseconds
    private long position;                              // microseconds, as of startedAt when STARTED
    private long startedAt;                             // System.currentTimeMillis() at start()
    private int level = 100;
    private boolean muted;

    SilentPlayer(String locator) {
        this.locator = locator;
        Thread events = new Thread(this, "SilentPlayer " + locator);
        events.setDaemon(true);
        events.start();
    }

    public synchronized void realize() throws MediaException {
        checkOpen();
        if (state != UNREALIZED) return;
        long bytes = 0;
        try {
            InputConnection connection = (InputConnection) Connector.open(locator, Connector.READ);
            try {
                InputStream in = connection.openInputStream();
                byte[] buffer = new byte[4096];
                for (int read; (read = in.read(buffer)) >= 0;) bytes += read;
                in.close();
            } finally {
                connection.close();
            }
        } catch (Exception e) {
            throw new MediaException("Cannot read " + locator + ": " + e);
        }
        // JSR-135 takes duration from the media itself; here it is bytes at 16,000 a second, so a
        // 160,000-byte file lasts 10,000,000 microseconds.
        duration = bytes * 1000000 / BYTES_PER_SECOND;
        state = REALIZED;
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) state = PREFETCHED;
    }

    public synchronized void start() throws MediaException {
        prefetch();
        if (state == STARTED) return;
        if (position >= duration) position = 0;
        startedAt = System.currentTimeMillis();
        state = STARTED;
        post(PlayerListener.STARTED, Long.valueOf(position));
    }

    public synchronized void stop() throws MediaException {
        checkOpen();
        if (state != STARTED) return;
        position = getMediaTime();
        state = PREFETCHED;
        post(PlayerListener.STOPPED, Long.valueOf(position));
    }

    public synchronized void deallocate() {
        checkOpen();
        if (state == STARTED) {
            try {
                stop();
            } catch (MediaException e) {}
        }
        if (state == PREFETCHED) state = REALIZED;
    }

    public synchronized void close() {
        if (state == CLOSED) return;
        if (state == STARTED) position = getMediaTime();
        state = CLOSED;
        post(PlayerListener.CLOSED, null);
    }

    public synchronized long setMediaTime(long now) throws MediaException {
        checkRealized();
        position = Math.max(0, Math.min(now, duration));
        startedAt = System.currentTimeMillis();
        notifyAll();
        return position;
    }

    public synchronized long getMediaTime() {
        if (state != STARTED) return state < REALIZED ? TIME_UNKNOWN : position;
        return Math.min(duration, position + (System.currentTimeMillis() - startedAt) * 1000);
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized long getDuration() {
        checkOpen();
        return duration;
    }

    public String getContentType() {
        checkRealized();
        // The type comes from the locator's ending, not from the content as in JSR-135.
        return isVideo() ? "video/3gpp" : "audio/mpeg";
    }

    public void setLoopCount(int count) {
        // The count is ignored, so media plays once, where JSR-135 repeats it count times or loops
        // at -1.
        checkOpen();
    }

    public void addPlayerListener(PlayerListener listener) {
        checkOpen();
        if (listener != null) listeners.addElement(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        checkOpen();
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        checkRealized();
        return new Control[] {this};
    }

    public Control getControl(String type) {
        checkRealized();
        if (type.equals("VolumeControl") || type.equals("javax.microedition.media.control.VolumeControl")) return this;
        if (isVideo() && (type.equals("VideoControl") || type.equals("javax.microedition.media.control.VideoControl"))) return this;
        return null;
    }

    // VolumeControl

    public synchronized int setLevel(int level) {
        this.level = Math.max(0, Math.min(100, level));
        post(PlayerListener.VOLUME_CHANGED, this);
        return this.level;
    }

    public synchronized int getLevel() {
        return level;
    }

    public synchronized void setMute(boolean mute) {
        muted = mute;
    }

    public synchronized boolean isMuted() {
        return muted;
    }

    // VideoControl

    public Object initDisplayMode(int mode, Object arg) {
        if (mode != USE_GUI_PRIMITIVE) throw new IllegalArgumentException("mode " + mode);
        // JSR-135 gives an Item showing the video; here it is text holding the file name after the
        // last slash.
        return new StringItem("Video", locator.substring(locator.lastIndexOf('/') + 1));
    }

    /**
     * Empty, where JSR-135 moves or resizes the video display.
     */
    public void setDisplayLocation(int x, int y) {
    }

    public void setDisplaySize(int width, int height) {
    }

    /* The event thread: delivers the queued events in order, and ends the media when its
     * nominal playing time is over. */
    public void run() {
        while (true) {
            String event;
            Object data;
            synchronized (this) {
                try {
                    while (events.isEmpty()) {
                        if (state == CLOSED) return;
                        if (state != STARTED) {
                            wait();
                        } else if (getMediaTime() < duration) {
                            wait(Math.max(1, (duration - getMediaTime()) / 1000));
                        } else {
                            position = duration;
                            state = PREFETCHED;
                            post(PlayerListener.END_OF_MEDIA, Long.valueOf(position));
                        }
                    }
                } catch (InterruptedException e) {
                    return;
                }
                event = (String) events.elementAt(0);
                data = events.elementAt(1);
                events.removeElementAt(0);
                events.removeElementAt(0);
            }
            PlayerListener[] targets = new PlayerListener[listeners.size()];
            listeners.copyInto(targets);
            for (int i = 0; i < targets.length; i++) {
                try {
                    targets[i].playerUpdate(this, event, data);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private synchronized void post(String event, Object data) {
        events.addElement(event);
        events.addElement(data);
        notifyAll();
    }

    private boolean isVideo() {
        return locator.toLowerCase().endsWith(".3gp");
    }

    private void checkOpen() {
        if (state == CLOSED) throw new IllegalStateException("closed");
    }

    private void checkRealized() {
        checkOpen();
        if (state == UNREALIZED) throw new IllegalStateException("unrealized");
    }
}
