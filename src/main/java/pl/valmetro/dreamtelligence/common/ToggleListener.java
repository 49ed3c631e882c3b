/*
 * Callback interface receiving one boolean value through its single onToggle method.
 */
package pl.valmetro.dreamtelligence.common;

public interface ToggleListener {
    void onToggle(boolean value);
}
