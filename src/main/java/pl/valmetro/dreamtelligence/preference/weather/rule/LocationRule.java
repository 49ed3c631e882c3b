/*
 * Wraps a Location2 as a location item: the location's description goes to the LocationItem
 * constructor, and the location itself is kept in a public field that can be reassigned.
 */
package pl.valmetro.dreamtelligence.preference.weather.rule;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.domain.location.Location2;
import pl.valmetro.dreamtelligence.preference.common.items.LocationItem;

public final class LocationRule extends LocationItem {
    @NotNull
    public Location2 location;

    public LocationRule(@NotNull Location2 location) {
        super(location.description);
        this.location = location;
    }
}
