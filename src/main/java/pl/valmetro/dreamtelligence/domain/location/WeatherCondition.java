/*
 * Models one weather parameter that a user can select, with a comparison, a threshold and a unit.
 * It is built from an index into WeatherUnits.forecastParameters or from a parameter name. Icon,
 * unit and default threshold are looked up from WeatherUnits and the static icon arrays of
 * WeatherSettings. toString and hasNumericValue match the name against localized resource strings.
 */
package pl.valmetro.dreamtelligence.domain.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.strings.AppResources;
import pl.valmetro.dreamtelligence.strings.WeatherUnits;

public final class WeatherCondition implements Parcelable, Serializable {


    public String name;
    /**
     * 0 means more than and 1 less than, as toString and isComparisonMore read it.
     */
    public int comparison;
    public String unit;
    public int threshold;
    public boolean selected;
    private int iconRes;

    /**
     * 0 for the index constructor; otherwise the category from WeatherUnits.categoryOf, which
     * picks the icon array.
     */
    private final int kind;

    /**
     * Reads WeatherSettings.iconRes, which the WeatherSettings constructor assigns before building
     * its default conditions; unit is looked up before threshold because the default threshold
     * takes it as input.
     */
    public WeatherCondition(int i) {

        this.name = WeatherUnits.forecastParameters[i];
        this.iconRes = WeatherSettings.iconRes[i];
        this.kind = 0;
        this.comparison = 0;
        this.unit = WeatherUnits.unitLabel(this.name);
        this.threshold = WeatherUnits.defaultFor(this.name, this.unit);
        this.selected = false;
    }

    public WeatherCondition(String str) {

        this.name = str;
        this.kind = WeatherUnits.categoryOf(str);
        int indexOfParameter = WeatherUnits.indexOfParameter(str, kind);
        // Kinds 0, 1 and 2 take their icon from iconRes, sun and rain at the parameter index; any
        // other kind leaves iconRes at 0.
        switch (this.kind) {

            case 0:
                this.iconRes = WeatherSettings.iconRes[indexOfParameter];
                break;
            case 1:
                this.iconRes = WeatherSettings.sun[indexOfParameter];
                break;
            case 2:
                this.iconRes = WeatherSettings.rain[WeatherUnits.indexOfParameter(str, this.kind)];
                break;
            default:
                break;
        }
        this.comparison = 0;
        this.unit = WeatherUnits.unitLabel(this.name);
        this.threshold = WeatherUnits.defaultFor(this.name, this.unit);
        this.selected = false;
    }

    public final String getName() {
        return this.name;
    }

    public final void setComparison(int i) {

        this.comparison = i;
    }

    public final void setUnit(String str) {

        this.unit = str;
    }

    public final void setSelected(boolean z) {

        this.selected = z;
    }

    public final int getComparison() {

        return this.comparison;
    }

    public final void setThreshold(int i) {

        this.threshold = i;
    }

    public final boolean isComparisonMore() {

        return this.comparison == 0;
    }

    public final int getThreshold() {

        return this.threshold;
    }

    public final String getUnit() {

        return this.unit;
    }

    /**
     * Matches by substring against the localized temperature and wind strings, not by exact name.
     */
    public final boolean hasNumericValue() {

        return this.name.contains(AppResources.Companion.getResources().getString(R.string.temperature)) || this.name.contains(AppResources.Companion.getResources().getString(R.string.wind));
    }

    public final boolean isSelected() {

        return this.selected;
    }

    public final int getIconRes() {

        return this.iconRes;
    }

    @Override
    public final int describeContents() {

        return 0;
    }

    @Override
    public final String toString() {

        if (!hasNumericValue()) {
            return this.name;
        }
        // Example: a temperature condition with comparison 1 and threshold 5 reads as the
        // temperature_short text, a space, the less_than text, then " 5 " and the unit; any
        // comparison other than 0 or 1 leaves the middle word blank.
        StringBuilder sb = new StringBuilder();
        String string = this.name.contains(AppResources.Companion.getResources().getString(R.string.temperature)) ? AppResources.Companion.getResources().getString(R.string.temperature_short) : this.name;
        sb.append(string).append(" ");
        sb.append(this.comparison == 0 ? AppResources.Companion.getResources().getString(R.string.more_than) : this.comparison == 1 ? AppResources.Companion.getResources().getString(R.string.less_than) : "");
        sb.append(" ").append(this.threshold).append(" ").append(this.unit);
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {

    }
}
