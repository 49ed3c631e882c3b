package pl.valmetro.dreamtelligence.listeners;

/**
 * Marker interface without methods.
 */
public interface Marker {
}
