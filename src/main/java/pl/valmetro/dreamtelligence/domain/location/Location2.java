/*
 * Holds an immutable latitude/longitude pair with a description, compared by value. Instances come
 * from the constructors or from Companion.parse, which reads the "lat,lon" text that toString
 * produces. The description is kept out of that text, so it counts in equals and hashCode but not
 * in toString.
 */
package pl.valmetro.dreamtelligence.domain.location;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("rawtypes")
public final class Location2 {

    public static final Companion companion = new Companion((byte) 0);
    @NotNull
    public final String description;
    public final double latitude;
    public final double longitude;

    /**
     * Constructor with default values for latitude and longitude and a blank description
     *
     */
    public Location2() {
        // Mask 7 sets all three bits, so the masked constructor ignores its arguments and yields
        // 0.0, 0.0 and an empty description instead of null.
        this(0.0, 0.0, null, 7);
    }

    public Location2(double latitude, double longitude, @NotNull String description) {

        this.latitude = latitude;
        this.longitude = longitude;
        this.description = description;
    }

    public Location2(double latitude, double longitude, String description, int mask) {
        // Bit 1 zeroes the latitude, bit 2 the longitude and bit 4 blanks the description; for
        // example mask 4 keeps both coordinates but replaces any description, even null, with an
        // empty string.
        this((mask & 1) != 0 ? 0.0d : latitude, (mask & 2) != 0 ? 0.0d : longitude, (mask & 4) != 0 ? "" : description);
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this != obj) {
            if (obj instanceof Location2) {
                Location2 other = (Location2) obj;
                // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which
                // agrees with the doubleToLongBits values used by hashCode.
                if (Double.compare(this.latitude, other.latitude) == 0 && Double.compare(this.longitude, other.longitude) == 0
                        && Intrinsics.areEqual(this.description, other.description)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long doubleToLongBits = Double.doubleToLongBits(this.latitude);
        long doubleToLongBits2 = Double.doubleToLongBits(this.longitude);
        return (((int) (doubleToLongBits ^ (doubleToLongBits >>> 32))) * 31
                + ((int) (doubleToLongBits2 ^ (doubleToLongBits2 >>> 32)))) * 31
                + (this.description != null ? this.description.hashCode() : 0);
    }

    @Override
    @NotNull
    public final String toString() {

        return latitude + "," + longitude;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }

        @NotNull
        public static Location2 parse(@NotNull String locationString, @NotNull String description) {

            // An empty string gives the all-default location and discards the description
            // argument.
            if (locationString.length() == 0) {
                return new Location2(0.0, 0.0, null, 7);
            }
            // Only the first two comma-separated parts are parsed and any further parts are
            // ignored; text with no comma throws IndexOutOfBoundsException, and a non-numeric part
            // throws NumberFormatException.
            List list = StringsKt.split(locationString, new String[]{","}, false, 0);
            return new Location2(
                    Double.parseDouble((String) list.get(0)),
                    Double.parseDouble((String) list.get(1)),
                    description);
        }
    }
}
