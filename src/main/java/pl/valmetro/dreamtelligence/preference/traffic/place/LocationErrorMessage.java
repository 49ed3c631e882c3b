/*
 * Place item that reports location_error as its label. Its text is the PlaceItem text followed by
 * a line break and a formatted time, and updateDetails can be called again to replace that time.
 */
package pl.valmetro.dreamtelligence.preference.traffic.place;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.preference.common.items.PlaceItem;
import pl.valmetro.dreamtelligence.preference.common.items.TimeItem;

public final class LocationErrorMessage extends PlaceItem {
    /**
     * Holds a space, a newline and the TimeItem text; the empty string is replaced before the
     * constructor returns.
     */
    private String details;
    private final int errorRes;

    @Override
    @NotNull
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(super.toString());
        stringBuilder.append(this.details);
        return stringBuilder.toString();
    }

    @Override
    public final int getLabelRes() {
        return this.errorRes;
    }

    public LocationErrorMessage(@NotNull String location, int hour, int minutes, int minutePrecision) {
        super(location);
        this.details = "";
        updateDetails(hour, minutes, minutePrecision);
        this.errorRes = R.string.location_error;
    }

    /**
     * Builds a fresh TimeItem from the three values on each call and keeps only its string, so a
     * later time change needs another call.
     */
    public final void updateDetails(int hour, int minutes, int minutePrecision) {
        StringBuilder stringBuilder = new StringBuilder(" \n");
        stringBuilder.append(new TimeItem(hour, minutes, minutePrecision).toString());
        this.details = stringBuilder.toString();
    }
}
