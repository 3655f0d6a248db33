/**
 * Told, with the property's name, when a Payload it watches changes.
 */
public interface Job {
    void styleChanged(String property, Payload style);
}
