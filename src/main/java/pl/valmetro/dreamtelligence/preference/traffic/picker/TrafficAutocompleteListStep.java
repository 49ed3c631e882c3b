package pl.valmetro.dreamtelligence.preference.traffic.picker;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.preference.common.places.PlacesAutocompleteView;
import pl.valmetro.dreamtelligence.preference.common.places.StepHandler;

/**
 * Same layout id as TrafficAutocompleteStep; the value reported as the error resource is a layout,
 * not a string.
 */
public final class TrafficAutocompleteListStep extends PlacesAutocompleteView {
    private final int layoutRes;

    @Override
    public final int notifyErrorResource() {
        return this.layoutRes;
    }

    public TrafficAutocompleteListStep(@NotNull View view, int i, @NotNull StepHandler.StepCallback stepCallback) {
        super(view, i, stepCallback);
        this.layoutRes = R.layout.traffic_autocomplete_item;
    }
}
