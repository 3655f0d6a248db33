/**
 * A soft-key command (the screen as source) or a chosen item (no command, the item as source).
 */
public final class CommandEvent {
    private final UiCommand command;
    private final Object source;

    CommandEvent(UiCommand command, Object source) {
        this.command = command;
        this.source = source;
    }

    public final UiCommand getCommand() {
        return this.command;
    }

    public final Object getSource() {
        return this.source;
    }
}
