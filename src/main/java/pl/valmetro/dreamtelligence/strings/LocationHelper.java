/*
 * Wraps the platform Geocoder in both directions. A place name becomes a "latitude, longitude"
 * string, and a Location becomes its first address line without the postal code. Each method asks
 * for one result and returns an empty string when the lookup fails.
 */
package pl.valmetro.dreamtelligence.strings;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class LocationHelper {
    public static final LocationHelper instance = new LocationHelper();

    private LocationHelper() {
    }

    @NotNull
    public static String geocodeAddress(@NotNull Context context, @NotNull String addr) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(addr, "address");
        Geocoder geocoder = new Geocoder(context);
        String locationStr = "";
        try {
            List<Address> addresses = geocoder.getFromLocationName(addr, 1);
            // A null list leaves the empty string; an empty list makes get(0) throw, which the
            // catch below also turns into an empty string.
            if (addresses != null) {
//                W tej liscie mamy 1 adres
                Address address = addresses.get(0);
                // Joins the raw doubles, e.g. "52.23, 21.01".
                locationStr = address.getLatitude() + ", " + address.getLongitude();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return locationStr;
    }

    @NotNull
    public static String getShortAddress(@NotNull Context ctx, @NotNull Location location) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        Intrinsics.checkParameterIsNotNull(location, "location");
        try {
            final Address address = AddressResolver.resolveAddress(ctx, location);
            String fullAddress = address.getAddressLine(0);
            String replace = " ";
            // Removes the postal code and the space after it wherever they occur, e.g. "Main St 1,
            // 00-001 Warsaw" with code "00-001" becomes "Main St 1, Warsaw".
            String zipCode = address.getPostalCode() + replace;
            return fullAddress.replace(zipCode, "");
        } catch (Exception e) {
            Log.d("GPS error", e.getLocalizedMessage());
            return "";
        }
    }
}
