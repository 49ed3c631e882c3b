/*
 * Builds English duration text and clock strings from hour and minute counts. The clock methods
 * pad each field to two digits with padTwoDigits and share one period code. formatTimeWithPeriod
 * also converts the hour with toDisplayHour, while formatTwoDigitTime prints the hour unchanged.
 */
package pl.valmetro.dreamtelligence.strings;

import org.jetbrains.annotations.NotNull;

public final class TimeFormatter {
    public static final TimeFormatter instance = new TimeFormatter();

    private TimeFormatter() {
    }

    @NotNull
    public static String formatDuration(int minutes) {
        if (minutes < 0) {
            return "";
        }
        int hours = 0;
        // Splits only at an hour or more, e.g. 125 gives "2 hours 5 minutes". 60 gives "1 hour "
        // with a trailing space, and 0 gives an empty string.
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes % 60;
        }
        String rv1 = "";
        String rv2 = "";
        if (hours > 1) {
            rv1 = hours + " hours ";
        } else if (hours == 1) {
            rv1 = hours + " hour ";
        }
        if (minutes > 1) {
            rv2 = minutes + " minutes";
        } else if (minutes == 1) {
            rv2 = minutes + " minute";
        }
        return rv1 + rv2;
    }

    @NotNull
    public static String formatTimeRange(int hour, int minutes) {
        if (hour < 0 || minutes < 0) {
            return "";
        }
        // e.g. 7 and 5 give "07 : 05".
        return padTwoDigits(hour) + " : " + padTwoDigits(minutes);
    }

    // period: 0 am, 1 pm, 2 24-hour clock
    @NotNull
    public static String formatTimeWithPeriod(int hour, int minutes, int period) {
        if (hour < 0 || minutes < 0) {
            return "";
        }
        // Any period other than 0 or 2 gets "pm"; e.g. hour 13, minute 5, period 1 gives "01 : 05
        // pm".
        return period == 2 ? (formatHourPadded(hour, period) + " : " + padTwoDigits(minutes))
                : period == 0 ? (formatHourPadded(hour, period) + " : " + padTwoDigits(minutes) + " am")
                : (formatHourPadded(hour, period) + " : " + padTwoDigits(minutes) + " pm");
    }

    /**
     * Uses the same wording as formatDuration but takes both counts as given, without splitting or
     * a negative check, e.g. 0 and 90 give "90 minutes".
     */
    @NotNull
    public static String formatDurationParts(int hours, int minutes) {
       String rv1 = "";
       String rv2 = "";
       if (hours > 1) {
           rv1 = hours + " hours ";
       } else if (hours == 1) {
           rv1 = hours + " hour ";
       }
       if (minutes > 1) {
           rv2 = minutes + " minutes";
       } else if (minutes == 1) {
           rv2 = minutes + " minute";
       }
       return rv1 + rv2;
    }

    @NotNull
    public static String formatHourPadded(int hour, int period) {
        return padTwoDigits(toDisplayHour(hour, period));
    }

    @NotNull
    public static String formatTwoDigitTime(int hour, int minutes, int period) {
        if (hour < 0 || minutes < 0) {
            return "";
        }
        return period == 2 ? (padTwoDigits(hour) + " : " + padTwoDigits(minutes))
                :period == 0 ? (padTwoDigits(hour) + " : " + padTwoDigits(minutes) + " am")
                : (padTwoDigits(hour) + " : " + padTwoDigits(minutes) + " pm");
    }

    public static String padTwoDigits(int value) {
        return value > 9 ? String.valueOf(value) : ("0" + value);
    }

    // period: 0 am, 1 pm, 2 24-hour clock
    public static int toDisplayHour(int hour, int period) {
        // Hour 0 in period 0 shows as 12. In period 1 and any unknown code, 12 stays 12 and other
        // hours drop by 12, e.g. 15 gives 3.
        switch (period) {
            case 0: return hour == 0 ? 12 : hour;
            case 1: return hour == 12 ? 12 : hour - 12;
            case 2: return hour;
            default:
                return hour == 12 ? 12 : hour - 12;
        }
    }
}
