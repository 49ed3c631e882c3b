/*
 * Autocomplete step for the traffic screen that differs from its PlacesAutocompleteView base only
 * in the drop-down row layout it reports, traffic_autocomplete_item, which is fixed in the
 * constructor.
 */
package pl.valmetro.dreamtelligence.preference.traffic.picker;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.preference.common.places.PlacesAutocompleteView;
import pl.valmetro.dreamtelligence.preference.common.places.StepHandler;

/**
 * Same drop-down item layout as TrafficAutocompleteStep.
 */
public final class TrafficAutocompleteListStep extends PlacesAutocompleteView {
    /**
     * Assigned only after super(...) returns, so it reads 0 until the constructor body has run.
     */
    private final int layoutRes;

    @Override
    public final int getItemLayoutRes() {
        return this.layoutRes;
    }

    public TrafficAutocompleteListStep(@NotNull View view, int step, @NotNull StepHandler.StepCallback stepCallback) {
        super(view, step, stepCallback);
        this.layoutRes = R.layout.traffic_autocomplete_item;
    }
}
