/*
 * Holds weather alert settings: a location, a from/until time window, a refresh interval and the
 * list of conditions to check. The constructor fills the static icon table and then one default
 * condition per forecast parameter. From hours are converted through clockFormat and until hours
 * through untilClockFormat. getConditionsSummary serialises the selected conditions, and
 * getValidationMessages gathers each problem as a newline-ended resource string, with an empty
 * result meaning nothing was flagged.
 */
package pl.valmetro.dreamtelligence.domain.location;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.strings.AppResources;
import pl.valmetro.dreamtelligence.strings.WeatherUnits;

public final class WeatherSettings extends BaseSettings {

    /**
     * getConditions returns this same list, so changes made through it alter these settings.
     */
    public List<WeatherCondition> conditions = new ArrayList<>();
    public String locationName;
    public String locationDescription;
    public boolean enabled;
    /**
     * -1 until set; any value under 15, including -1, adds the refresh message in
     * getValidationMessages.
     */
    public int refreshMinutes = -1;
    public int fromHour;
    public int fromMinute;
    public int untilHour;
    public int untilMinute;
    public int untilClockFormat;

    /**
     * Shared by every instance and read by the WeatherCondition constructors; iconRes is
     * reassigned on each WeatherSettings construction.
     */
    public static int[] iconRes;
    public static int[] rain;
    public static int[] sun;


    public WeatherSettings() {
        this(-1);
    }

    public WeatherSettings(int weatherSettingsId) {
        super(weatherSettingsId);
        // Must run before loadDefaultConditions, because WeatherCondition(int) reads this array.
        WeatherSettings.iconRes = new int[]{R.drawable.ic_wevent_temperature, R.drawable.ic_wevent_wind, R.drawable.sun_small, R.drawable.cloud_small, R.drawable.rain_small, R.drawable.ic_wevent_snow, R.drawable.ic_wevent_fog, R.drawable.storm_small};
        this.conditions = new ArrayList<>();
        loadDefaultConditions();
        this.locationName = "";
        this.locationDescription = "";
        this.enabled = true;
        this.fromHour = -1;
        this.fromMinute = -1;
        this.untilHour = -1;
        this.untilMinute = -1;
        // untilClockFormat gets its own locale default (0 for English, else 2). Until times use
        // untilClockFormat, while from times use clockFormat.
        this.untilClockFormat = "en".equals(Locale.getDefault().getLanguage()) ? 0 : 2;
    }

    /**
     * Matches the exact names Temperature and Wind, unlike WeatherCondition.hasNumericValue, which
     * matches localized substrings, so getSelectedNumericConditions and the numeric entries of
     * getConditionsSummary can differ.
     */
    public static boolean isNumericCondition(WeatherCondition condition) {

        ArrayList<String> list = new ArrayList<>();
        list.add("Temperature");
        list.add("Wind");
        return list.contains(condition.getName());
    }

    private boolean isUntilDefaultFormat() {

        return this.untilClockFormat == 0;
    }

    private void loadDefaultConditions() {

        String[] forecastParameters;
        forecastParameters = WeatherUnits.forecastParameters;

        // Condition i is built from index i, so the list order follows
        // WeatherUnits.forecastParameters.
        for (int i = 0; i < forecastParameters.length; i++) {
            this.conditions.add(new WeatherCondition(i));
        }
    }

    public final void setConditions(List<WeatherCondition> list) {

        // The list is cleared before copying, so the argument has to be a different list object
        // from conditions; the argument's order is kept.
        this.conditions.clear();
        this.conditions.addAll(list);
    }

    public final void setEnabled(boolean z) {

        this.enabled = z;
    }

    public final void setLocationName(String str) {

        // A null name leaves the previous value in place.
        if (str != null) {
            this.locationName = str;
        }
    }

    /**
     * Uses clockFormat the same way as RoutineTime.setStartHour: format 1 adds 12 with 12 staying
     * 12, format 0 maps 12 to 0, and other formats store the value as given, so set clockFormat
     * first.
     */
    public final void setFromHour(int i) {

        if (isAlternateFormat()) {
            this.fromHour = i + 12;
            if (this.fromHour == 24) {
                this.fromHour = 12;
                return;
            }
            return;
        }
        this.fromHour = i;
        if (isDefaultFormat() && this.fromHour == 12) {
            this.fromHour = 0;
        }
    }

    public final void setLocationDescription(String str) {

        this.locationDescription = str;
    }

    public final void setFromMinute(int i) {

        this.fromMinute = i;
    }

    /**
     * Driven by untilClockFormat rather than clockFormat. Format 1 adds 12 (12 stays 12), and format 0
     * maps 12 to 0.
     */
    public final void setUntilHour(int i) {

        if (this.untilClockFormat == 1) {
            this.untilHour = i + 12;
            if (this.untilHour == 24) {
                this.untilHour = 12;
                return;
            }
            return;
        }
        this.untilHour = i;
        if (isUntilDefaultFormat() && this.untilHour == 12) {
            this.untilHour = 0;
        }
    }

    public final int getFromHour() {

        return this.fromHour;
    }

    public final void setUntilMinute(int i) {

        this.untilMinute = i;
    }

    public final int getFromMinute() {

        return this.fromMinute;
    }

    public final void setUntilClockFormat(int i) {

        this.untilClockFormat = i;
    }

    public final int getUntilHour() {

        return this.untilHour;
    }

    public final void setRefreshMinutes(int i) {

        this.refreshMinutes = i;
    }

    public final int getUntilMinute() {

        return this.untilMinute;
    }

    public final int getUntilClockFormat() {

        return this.untilClockFormat;
    }

    public final boolean isEnabled() {

        return this.enabled;
    }

    public final List<WeatherCondition> getConditions() {

        return this.conditions;
    }

    /**
     * Keeps the order of conditions and returns a new list on each call.
     */
    public final ArrayList<WeatherCondition> getSelectedConditions() {

        ArrayList<WeatherCondition> arrayList = new ArrayList<>();
        for (WeatherCondition weatherCondition : getConditions()) {
            if (weatherCondition.isSelected()) {
                arrayList.add(weatherCondition);
            }
        }
        return arrayList;
    }

    public final ArrayList<WeatherCondition> getSelectedNumericConditions() {

        ArrayList<WeatherCondition> arrayList = new ArrayList<>();
        for (WeatherCondition weatherCondition : getConditions()) {
            if (weatherCondition.isSelected() && isNumericCondition(weatherCondition)) {
                arrayList.add(weatherCondition);
            }
        }
        return arrayList;
    }

    public final int getRefreshMinutes() {

        return this.refreshMinutes;
    }

    /**
     * Builds entries of the form name or name,comparison,threshold,unit, joined by "|". With
     * nothing selected the summary is empty.
     */
    public final String getConditionsSummary() {

        StringBuilder sb = new StringBuilder();
        for (WeatherCondition weatherCondition : getConditions()) {
            if (weatherCondition.isSelected()) {
                sb.append(weatherCondition.getName());
                if (weatherCondition.hasNumericValue()) {
                    sb.append(",").append(weatherCondition.getComparison()).append(",").append(weatherCondition.getThreshold()).append(",").append(weatherCondition.getUnit());
                }
                sb.append("|");
            }
        }
        // Example: selected entries A (numeric, comparison 0, threshold 20, unit u) and B give
        // "A,0,20,u|B|", cut at the last "|" to "A,0,20,u|B"; with none selected, lastIndexOf
        // returns -1, which max raises to 0, giving an empty string.
        return sb.substring(0, Math.max(sb.lastIndexOf("|"), 0));
    }

    public final String getLocationName() {
        return this.locationName;
    }

    public final String getLocationDescription() {
        return this.locationDescription;
    }

    /**
     * Starts from the time span warning and appends one message each for an empty location, an
     * unset from time, an unset until time and a refresh under 15 minutes.
     */
    public final String getValidationMessages() {

        TimeSpanChecker timeSpanChecker = new TimeSpanChecker();
        String buildWarnings = timeSpanChecker.buildWarnings();
        if (this.locationName == null || this.locationName.isEmpty()) {
            buildWarnings = buildWarnings + AppResources.Companion.getResources().getString(R.string.weather_location_invalid) + "\n";
        }
        if (this.fromHour == -1 || this.fromMinute == -1) {
            buildWarnings = buildWarnings + AppResources.Companion.getResources().getString(R.string.from_time_validation) + "\n";
        }
        if (this.untilHour == -1 || this.untilMinute == -1) {
            buildWarnings = buildWarnings + AppResources.Companion.getResources().getString(R.string.until_time_validation) + "\n";
        }
        return this.refreshMinutes < 15 ? buildWarnings + AppResources.Companion.getResources().getString(R.string.refresh_time_validation) + "\n" : buildWarnings;
    }

    public final String getTimeSpanWarning() {

        return new TimeSpanChecker().buildWarnings();
    }

    /**
     * Reads the enclosing settings' fields directly, so a new checker reflects the current times
     * each time it is created.
     */
    final class TimeSpanChecker {
        private boolean isWrapAround() {

            return isLaterStart() || (isSameHour() && fromMinute > untilMinute);
        }

        private boolean isSameMinute() {

            return isSameHour() && fromMinute == untilMinute;
        }

        private boolean isSameHour() {

            return clockFormat == untilClockFormat && fromHour == untilHour;
        }

        private boolean isLaterStart() {

            // With differing formats, the start counts as later only when from uses format 1 and
            // until uses format 0, whatever the hours.
            if (clockFormat == untilClockFormat) {
                return fromHour > untilHour;
            }
            return isAlternateFormat() && isUntilDefaultFormat();
        }

        final String buildWarnings() {
            String str = "";
            // The two checks cannot both hold: a same-minute span has equal hours in the same
            // format, which makes isLaterStart and the minute comparison false, so at most one
            // warning is returned. Example: from 22:00 to 6:00 in one format wraps around and
            // gives one warning.
            if (isSameMinute()) {
                str = AppResources.Companion.getResources().getString(R.string.time_span_warning) + "\n";
            }
            if (isWrapAround()) {
                return str + AppResources.Companion.getResources().getString(R.string.time_span_warning) + "\n";
            }
            return str;
        }
    }
}
