/*
 * Contract for a preference row: a label resource and an emptiness test.
 */
package pl.valmetro.dreamtelligence.preference.common.items;

public interface PreferenceItem {
    int getLabelRes();

    boolean isEmpty();
}
