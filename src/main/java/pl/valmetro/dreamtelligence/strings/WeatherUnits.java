/*
 * Holds the English labels, unit lists, defaults and ranges behind the weather parameter settings.
 * indexOfUnit finds a unit label's position in the array from unitsFor. defaultFor and rangeFor
 * read the default, min and max arrays at that same position, so those arrays must stay in
 * unit-list order. Parameters are grouped into forecast, extra and swell lists, and categoryOf and
 * indexOfParameter map between a name and its category code.
 */
package pl.valmetro.dreamtelligence.strings;

import java.util.Locale;

import pl.valmetro.dreamtelligence.common.utils.LocaleUtils;

public final class WeatherUnits {
    public static final String[] transportModes = {"Car",
            "Public Transport",
            "On Foot",
            "Bicycle" };
    public static final String[] comparisons = {"more than",
            "less than" };
    public static final String[] forecastParameters = {
            "Temperature",
            "Wind",
            "Sunny",
            "Cloudy",
            "Rainy",
            "Snowy",
            "Foggy",
            "Stormy"};
    public static final String[] swellParameters = {
            "Swell height",
            "Swell period",
            "Swell direction",
            "Wave Height"};
    public static final String[] extraParameters = {
            "Freezing level",
            "Snowfall"};

    // category: 0 forecast, 1 extra, 2 swell
    public static int indexOfParameter(String parameter, int category) {
        // An unknown category falls back to the forecast list. A name not in the chosen list
        // returns 0, the same as its first entry, e.g. "Wind" in category 2 gives 0.
        String[] parameters;
        switch (category) {
            case 1:
                parameters = extraParameters;
                break;
            case 2:
                parameters = swellParameters;
                break;
            case 0:
            default:
                parameters = forecastParameters;
        }
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i].equals(parameter)) {
                return i;
            }
        }
        return 0;
    }
    private static boolean containsString(String[] array, String element) {
        for (String item : array) {
            if (item.equals(element)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Unknown parameters return -1. An unknown unit falls back to position 0, e.g. Wind in "mph"
     * gives 17, but in "knots" gives 15, the "kts" default.
     */
    public static int defaultFor(String parameterName, String unitName) {
        switch (parameterName) {
            case "Temperature":
                return temperatureDefaults[indexOfUnit(parameterName, unitName)];
            case "Wind":
                return windDefaults[indexOfUnit(parameterName, unitName)];
            case "Visibility":
                return visibilityDefaults[indexOfUnit(parameterName, unitName)];
        }
        return -1;
    }
    /**
     * Ordered like temperatureUnits: °C first, then °F.
     */
    private static final int[] temperatureDefaults = {
            20, // CELSIUS
            68, // FAREHEIT
    };
    /**
     * Ordered like windUnits, e.g. position 2 holds the km/h default.
     */
    private static final int[] windDefaults = {
            15, // KTS
            4,  // BFT
            28, // KM/H
            17, // MPH
            8,  // METERS PER SECOND
    };
    /**
     * Read by defaultFor at the position indexOfUnit finds in visibilityUnits.
     */
    private static final int[] visibilityDefaults = {
            10, // KILOMETERS
            4,
            28,
            17,
            8,
    };

    /**
     * Returns a new {min, max} pair, e.g. Temperature in "°F" gives {-40, 110}; parameters outside
     * the switch get {0, 9}.
     */
    public static int[] rangeFor(String parameterName, String unitName) {
        switch (parameterName) {
            case "Temperature":
                return new int[]{
                        temperatureMins[indexOfUnit(parameterName, unitName)],
                        temperatureMaxs[indexOfUnit(parameterName, unitName)]};
            case "Wind":
                return new int[] {windMins[indexOfUnit(parameterName, unitName)], windMaxs[indexOfUnit(parameterName, unitName)]};
            case "Visibility":
                return new int[]{
                        visibilityMins[indexOfUnit(parameterName, unitName)],
                        visibilityMaxs[indexOfUnit(parameterName, unitName)]};
        }
        return new int[] {0, 9};
    }
    private static final int[] temperatureMins = {
            -40, // CELSIUS
            -40, // FAREHEIT
    };

    private static final int[] windMins = {
            0, // KTS
            0, // BFT
            0, // KM/H
            0, // MPH
            0, // METERS PER SECOND
    };

    /**
     * Positions follow visibilityUnits (km, m, miles, yd), e.g. "m" pairs with a max of 500.
     */
    private static final int[] visibilityMins = {
            0,     // KILOMETER
            0,     // METERS
            0,     // MILES
            0,     // YARDS
    };


    private static final int[] windMaxs = {
            70, // KTS
            12, // BFT
            80, // KM/H
            50, // MPH
            35, // METERS PER SECOND
    };

    private static final int[] temperatureMaxs = {
            45, // CELSIUS
            110, // FAREHEIT
    };

    private static final int[] visibilityMaxs = {
            10,    // KILOMETER
            500,   // METERS
            300,   // MILES
            500,   // YARDS
    };
    public static final String[] orderings = {
            "Earlier",
            "Later"};
    /**
     * Pressure has units here but no defaults or ranges; any other name gets a one-element array
     * holding null.
     */
    public static final String[] unitsFor(String parameterName) {
        switch (parameterName) {
            case "Temperature":
                return temperatureUnits;
            case "Wind":
                return windUnits;
            case "Visibility":
                return visibilityUnits;
            case "Pressure":
                return pressureUnits;
        }
        return new String[1];
    }
    public static final String[] temperatureUnits = {
            "°C",
            "°F",
    };
    private static final String[] windUnits = {
            "kts",
            "Bft",
            "km/h",
            "mph",
            "m/s",
    };

    public static final String[] alertTypes = {"Sound", "Vibrate", "Sound and vibrate"};
    public static final String[] reminderIntervals = {"1 min", "2 min", "3 min", "5 min", "10 min"};

    /**
     * Positions match TimeFormatter's period codes 0 and 1.
     */
    public static final String[] amPmLabels = {"am", "pm"};
    private static final String[] visibilityUnits = {
            "km",
            "m",
            "miles",
            "yd",
            };
    private static final String[] pressureUnits = {
            "hPa",
            "bar",
            "atm",
            "mmHg",
    };

    /**
     * Matches the exact label, e.g. "km/h" and not "kmh". It returns 0 when nothing matches, so an
     * unmatched label reads the first unit's values.
     */
    private static int indexOfUnit(String parameterName, String unitName) {
        final String[] units = unitsFor(parameterName);
        if (units == null || units.length == 0) {
            return 0;
        }
        for (int i = 0; i < units.length; i++) {
            if (units[i].equals(unitName)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * A US locale gets °F and mph, and any other locale gets °C and km/h. Visibility instead
     * checks for an English language and picks miles, otherwise km. Other parameters get an empty
     * string.
     */
    public static String unitLabel(String parameter) {
        switch (parameter) {
            case "Temperature":
                if (LocaleUtils.INSTANCE.isUsLocale())
                    return temperatureUnits[1];
                else
                    return temperatureUnits[0];
            case "Wind":
                if (LocaleUtils.INSTANCE.isUsLocale())
                    return windUnits[3];
                else
                    return windUnits[2];
            case "Visibility":
                if (Locale.getDefault().getLanguage().startsWith("en"))
                    return visibilityUnits[2];
                else
                    return visibilityUnits[0];
        }
        return "";
    }

    /**
     * Checks forecast, then swell, then extra; a name in none of them reports 0, the forecast
     * code.
     */
    public static int categoryOf(String parameter) {
        if(containsString(forecastParameters, parameter))
            return 0;
        if(containsString(swellParameters, parameter))
            return 2;
        if(containsString(extraParameters, parameter))
            return 1;
        return 0;
    }

}
