package pl.valmetro.dreamtelligence.listeners;

/**
 * Receives an index value from an event source.
 */
public interface IndexListener {
    /**
     * Called with the new index; this interface sets no range on it.
     */
    void onIndexChanged(int index);
}
