/*
 * Pairs a current weather snapshot with a list of daily forecast sections, both compared by value.
 * SimplifiedWeather carries the reading and its location and records when it was synced. equals
 * and hashCode in both classes cover every field, so two snapshots with identical readings but
 * different sync times are not equal. The public snapshot constructor stamps the sync time from
 * the system clock.
 */
package pl.valmetro.dreamtelligence.domain.location;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.main_navi.weather.adapters.model.DailyForecast;

public final class WeatherData {
    @NotNull
    public final SimplifiedWeather weather;
    @NotNull
    public final List<DailyForecast> sections;

    public static final class SimplifiedWeather {
        public static final Companion companion = new Companion((byte) 0);
        /**
         * Reachable only through equals, hashCode and toString; the class has no getter for it.
         */
        private final int clouds;
        @NotNull
        public final Location2 location;
        public final double temperature;
        public final double windSpeed;
        public final int code;
        public final boolean isDayTime;
        /**
         * Milliseconds since the epoch, as returned by System.currentTimeMillis in the public
         * constructor.
         */
        public final long syncDate;
        @NotNull
        public final String description;

        /**
         * Constructor with default sync date set to current system time.
         */
        public SimplifiedWeather(int code, String description, double temperature, double windSpeed, int clouds, Location2 location, boolean isDayTime) {

            // Every snapshot built this way gets the current time, so two built from the same
            // reading at different moments differ in equals and hashCode.
            this(code, description, temperature, windSpeed, clouds, location, isDayTime, System.currentTimeMillis());
        }

        private SimplifiedWeather(int code, @NotNull String description, double temperature, double windSpeed, int clouds, @NotNull Location2 location, boolean isDayTime, long syncDate) {

            this.code = code;
            this.description = description;
            this.temperature = temperature;
            this.windSpeed = windSpeed;
            this.clouds = clouds;
            this.location = location;
            this.isDayTime = isDayTime;
            this.syncDate = syncDate;
        }


        @Override
        public final boolean equals(@Nullable Object obj) {

            if (this != obj) {
                if (obj instanceof SimplifiedWeather) {
                    SimplifiedWeather other = (SimplifiedWeather) obj;
                    // Doubles are compared with Double.compare, and the location through
                    // Location2.equals, which also compares its description.
                    if (code == other.code && Intrinsics.areEqual(description, other.description)
                            && Double.compare(temperature, other.temperature) == 0 && Double.compare(windSpeed, other.windSpeed) == 0
                            && clouds == other.clouds && Intrinsics.areEqual(location, other.location)
                            && isDayTime == other.isDayTime && syncDate == other.syncDate) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {

            long doubleToLongBits = Double.doubleToLongBits(temperature);
            long doubleToLongBits2 = Double.doubleToLongBits(windSpeed);
            Location2 location2 = location;
            long j = syncDate;
            // Combines the same eight fields as equals, in the same order, multiplying by 31 at
            // each step, so equal snapshots hash equally.
            return ((((((code * 31 + (description != null ? description.hashCode() : 0)) * 31
                    + ((int) (doubleToLongBits ^ (doubleToLongBits >>> 32)))) * 31
                    + ((int) (doubleToLongBits2 ^ (doubleToLongBits2 >>> 32)))) * 31 + clouds) * 31
                    + (location2 != null ? location2.hashCode() : 0)) * 31 + (isDayTime ? 1 : 0)) * 31
                    + ((int) (j ^ (j >>> 32)));
        }

        @Override
        @NotNull
        public final String toString() {

            // The location appears as "lat,lon" through Location2.toString, without its
            // description.
            return "SimplifiedWeather(code=" + code + ", description=" + description + ", temperature=" + temperature + ", windSpeed=" + windSpeed + ", clouds=" + clouds + ", location=" + location + ", isDayTime=" + isDayTime + ", syncDate=" + this.syncDate + ")";
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(byte b) {
                this();
            }
        }
    }

    public WeatherData(@NotNull SimplifiedWeather weather, @NotNull List<DailyForecast> sections) {

        this.weather = weather;
        this.sections = sections;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {

        if (this != obj) {
            if (obj instanceof WeatherData) {
                WeatherData other = (WeatherData) obj;
                // List equality compares sections element by element in order, so the same
                // forecasts in a different order are unequal.
                if (Intrinsics.areEqual(weather, other.weather) && Intrinsics.areEqual(sections, other.sections)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {

        SimplifiedWeather simplifiedWeather = this.weather;
        // Same 31-multiplier scheme as the snapshot hash, over the two fields that equals uses.
        int hashCode = (simplifiedWeather != null ? simplifiedWeather.hashCode() : 0) * 31;
        List<DailyForecast> list = this.sections;
        return hashCode + (list != null ? list.hashCode() : 0);
    }

    @Override
    @NotNull
    public final String toString() {

        return "WeatherData(weather=" + weather + ", sections=" + sections + ")";
    }
}
