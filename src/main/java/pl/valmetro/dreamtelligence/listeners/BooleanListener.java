package pl.valmetro.dreamtelligence.listeners;

/**
 * Called after a boolean value of an event source changes.
 */
public interface BooleanListener {
    /**
     * One callback covers both directions of the change; inspect the argument.
     */
    void onChanged(boolean value);
}
