package pl.valmetro.dreamtelligence.listeners;

/**
 * Receives value changes from an event source.
 */
public interface ValueListener {
    void onValueChanged(float value);

    /**
     * Signals a reset separately, so no value accompanies it.
     */
    void onReset();
}
