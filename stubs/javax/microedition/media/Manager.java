package javax.microedition.media;

import java.io.IOException;

/**
 * Stand-in for the phone's JSR-135 Manager (MicroEmulator's createPlayer(String) returns null).
 * It hands out a SilentPlayer, which plays nothing aloud.
 */
public final class Manager {
    private Manager() {
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        return new SilentPlayer(locator);
    }
}
