/*
 * Converts an Android Location into a Location2 by copying its latitude and longitude. The
 * remaining constructor arguments are passed as null and 4.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.domain.services;

import android.location.Location;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.domain.location.Location2;

public final class LocationProviderImplKt {
    private static final Location2 toLocation(@NotNull Location location) {
        return new Location2(location.getLatitude(), location.getLongitude(), null, 4);
    }
}
