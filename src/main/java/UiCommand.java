/**
 * A command a UiScreen offers on a soft key.
 */
public final class UiCommand {
    final String label;

    public UiCommand(String label) {
        this.label = label;
    }
}
