/**
 * Told when an item gains the focus (highlightItem) and when it loses it (unhighlightItem).
 */
public interface UiFocusListener {
    void highlightItem(UiItem item);

    void unhighlightItem(UiItem item);
}
