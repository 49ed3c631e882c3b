/*
 * Immutable record of one forecast slot: day and time text, a weather code, temperature, wind
 * speed and direction, cloudiness and an icon value. equals and hashCode compare it field by
 * field, toString renders its fields as JSON through Gson, and getHour turns the time text into a
 * comparable integer.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.adapters.model;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WeatherItem {
    /**
     * A Marker has no fields, so this shared instance carries no data.
     */
    public static final Marker EMPTY_MARKER = new Marker((byte) 0);
    @NotNull
    public final String day;
    @NotNull
    public final String hour;
    public final int weatherCode;
    public final double temperature;
    public final double windSpeed;
    public final double windDirection;
    public final int cloudiness;
    public final int iconRes;

    /**
     * Only day and hour are null-checked. The numeric fields are stored exactly as passed, with no
     * range check on temperature, direction or cloudiness.
     */
    public WeatherItem(@NotNull String day, @NotNull String hour, int weatherCode, double temperature, double windSpeed, double windDirection, int cloudiness, int iconRes) {
        Intrinsics.checkParameterIsNotNull(day, "day");
        Intrinsics.checkParameterIsNotNull(hour, "hour");
        this.day = day;
        this.hour = hour;
        this.weatherCode = weatherCode;
        this.temperature = temperature;
        this.windSpeed = windSpeed;
        this.windDirection = windDirection;
        this.cloudiness = cloudiness;
        this.iconRes = iconRes;
    }

    /**
     * The time as an HHMM number ("07:30" gives 730), the scale AlarmReceiver and WeatherHelper
     * compare it on. A non-numeric piece throws NumberFormatException.
     */
    public final int getHour() {
        return Integer.parseInt(this.hour.replace(":", ""));
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this != obj) {
            if (!(obj instanceof WeatherItem)) {
                return false;
            }
            WeatherItem weatherItem = (WeatherItem) obj;
            // Compares the two strings by value first, then each numeric field in turn; the first
            // field that differs returns false.
            if (!(true ^ Intrinsics.areEqual(this.day, weatherItem.day)) &&
                    !(true ^ Intrinsics.areEqual(this.hour, weatherItem.hour))) {
                if (!(this.weatherCode != weatherItem.weatherCode)) {
                    // Double.compare is used instead of ==, so NaN equals NaN and 0.0 differs from
                    // -0.0. This matches the bit-pattern hashing in hashCode.
                    if (!(Double.compare(this.temperature, weatherItem.temperature) != 0)) {
                        if (!(Double.compare(this.windSpeed, weatherItem.windSpeed) != 0)) {
                            if (!(Double.compare(this.windDirection, weatherItem.windDirection) != 0)) {
                                if (!(this.cloudiness != weatherItem.cloudiness) &&
                                        !(this.iconRes != weatherItem.iconRes)) {
                                    return true;
                                }
                                return false;
                            }
                            return false;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String str = this.day;
        int i = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.hour;
        // Each double is hashed the way Double.hashCode does it: its 64-bit pattern with the high
        // and low 32 bits XORed together.
        long doubleToLongBits = Double.doubleToLongBits(this.temperature);
        // Fields enter in the order day, hour, weatherCode, temperature, windSpeed, windDirection,
        // cloudiness, iconRes, and each step multiplies the running value by 31. Changing the
        // order changes every hash.
        int i2 = (((i + (str2 != null ? str2.hashCode() : 0)) * 31) + this.weatherCode) * 31;
        long doubleToLongBits2 = Double.doubleToLongBits(this.windSpeed);
        int i3 = (i2 + ((int) ((doubleToLongBits >>> 32) ^ doubleToLongBits))) * 31;
        long doubleToLongBits3 = Double.doubleToLongBits(this.windDirection);
        return ((((((i3 + ((int) ((doubleToLongBits2 >>> 32) ^ doubleToLongBits2))) * 31) + ((int) ((doubleToLongBits3 >>> 32) ^ doubleToLongBits3))) * 31) + this.cloudiness) * 31) + this.iconRes;
    }

    @Override
    @NotNull
    public final String toString() {
        // A new Gson is created on each call and reads the instance fields by reflection. The
        // static EMPTY_MARKER is left out because Gson skips static fields by default.
        return new Gson().toJson(this);
    }

    /**
     * Holds no state. The byte constructor ignores its argument and only delegates to the private
     * one.
     */
    public static final class Marker {
        private Marker() {
        }

        public Marker(byte b) {
            this();
        }
    }
}
