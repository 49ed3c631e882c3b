/*
 * Turns a Location into display text by reverse geocoding it with the platform Geocoder.
 * describeLocation picks one of two paths: the short form goes to LocationHelper.getShortAddress,
 * and the other form is built here. Both paths call resolveAddress, which takes the single closest
 * match, and both return an empty string on any failure.
 */
package pl.valmetro.dreamtelligence.strings;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class AddressResolver {

    /**
     * Describes the location. shortenAddress selects the short address line
     * over the "sublocality, locality, country" form.
     */
    @NotNull
    public static final String describeLocation(@NotNull Location location, @NotNull Context ctx, boolean shortenAddress) {
        Intrinsics.checkParameterIsNotNull(location, "receiver$0");
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        if (shortenAddress) {
            return LocationHelper.instance.getShortAddress(ctx, location);
        } else {
            return describeLocality(ctx, location);
        }
    }

    /**
     * Prepends the sublocality only when it is non-null, e.g. Mokotów, Warsaw, Poland, or just
     * Warsaw, Poland without one.
     */
    private static final String describeLocality(Context ctx, Location location) {
        try {
            final Address address = resolveAddress(ctx, location);
            String title = address.getLocality() + ", " + address.getCountryName();
            String prefix = "";
            if(address.getSubLocality() != null) {
                prefix = address.getSubLocality() + ", ";
            }
            return prefix + title;
        } catch (Exception e) {
            // A geocoder or lookup failure is logged and gives an empty string instead of
            // propagating.
            Log.d("GPS error", e.getLocalizedMessage());
            return "";
        }
    }

    /**
     * Requests at most one result; an empty list makes get(0) throw, which both callers catch.
     */
    static final Address resolveAddress(Context ctx, Location location) throws IOException {
        Geocoder geocoder = new Geocoder(ctx);
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

        return addresses.get(0);
    }
}
