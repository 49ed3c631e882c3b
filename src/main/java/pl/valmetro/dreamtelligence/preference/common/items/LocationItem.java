/*
 * Place item for a location whose label is always the location error string, whatever the place
 * text.
 */
package pl.valmetro.dreamtelligence.preference.common.items;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;

public class LocationItem extends PlaceItem {

    private final int errorRes = R.string.location_error;

    public LocationItem(@NotNull String location) {
        super(location);
        // Runs after super, so PlaceItem's own check rejects null first.
        Intrinsics.checkParameterIsNotNull(location, "location");
    }

    @Override
    public final int getLabelRes() {
        return this.errorRes;
    }
}
