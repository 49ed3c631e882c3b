/*
 * List item for a place that reports destination_error as its label resource, with the place
 * string passed unchanged to PlaceItem.
 */
package pl.valmetro.dreamtelligence.preference.traffic.place;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.preference.common.items.PlaceItem;

public final class DestinationErrorMessage extends PlaceItem {
    private final int errorRes;

    @Override
    public final int getLabelRes() {
        return this.errorRes;
    }

    public DestinationErrorMessage(@NotNull String place) {
        super(place);
        this.errorRes = R.string.destination_error;
    }
}
