package pl.valmetro.dreamtelligence.listeners;

/**
 * Receives state changes from an event source.
 */
public interface StateListener {
    void onOpen();

    void onClose();

    /**
     * Toggle is its own callback, apart from open and close.
     */
    void onToggle();
}
