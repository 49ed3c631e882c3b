package pl.valmetro.dreamtelligence.main_navi.timer.countdown;

import org.jetbrains.annotations.NotNull;

public final class TimeConverter {
    /** Converts an {hours, minutes, seconds} array to milliseconds. */
    public static final long toMillis(@NotNull long[] time) {
        // Fields need not be normalized: {0, 90, 0} gives 5,400,000 ms.
        return (time[0] * 3600L + time[1] * 60L + time[2]) * 1000L;
    }

    /** Splits milliseconds into an {hours, minutes, seconds} array. */
    static final long[] splitMillis(long millis) {
        // Hours are not wrapped at 24 and the sub-second rest is dropped: 90,000,500 ms gives {25,
        // 0, 0}.
        long minutes = millis / 1000 / 60;
        long hours = minutes / 60;
        return new long[]{hours, minutes % 60, millis / 1000 % 60};
    }
}
