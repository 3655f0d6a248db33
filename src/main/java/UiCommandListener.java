/**
 * Told when a soft-key command is pressed or a clickable item is chosen.
 */
public interface UiCommandListener {
    void onCommand(CommandEvent commandEvent);
}
