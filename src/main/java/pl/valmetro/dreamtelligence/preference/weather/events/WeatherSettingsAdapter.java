/*
 * A RoundedAdapter that lists four weather settings rows: wake-up time limit, events, location and
 * refresh interval. loadLabels supplies the titles and detailFor the subtitles, both by row
 * position. The events row skips the default layout, and createAdapter provides an icon strip of
 * the selected conditions for it.
 */
package pl.valmetro.dreamtelligence.preference.weather.events;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.base.RoundedAdapter;
import pl.valmetro.dreamtelligence.domain.location.BaseSettings;
import pl.valmetro.dreamtelligence.domain.location.WeatherCondition;
import pl.valmetro.dreamtelligence.domain.location.WeatherSettings;
import pl.valmetro.dreamtelligence.strings.AppResources;
import pl.valmetro.dreamtelligence.strings.TimeFormatter;

public final class WeatherSettingsAdapter extends RoundedAdapter {
    /**
     * The settings object that every subtitle and the icon strip are read from.
     */
    @NotNull
    private WeatherSettings wPreference;

    public WeatherSettingsAdapter(@NotNull Context ctx, @NotNull WeatherSettings wPreference) {
        super(ctx, (BaseSettings) wPreference);
        this.wPreference = wPreference;
    }

    @Override
    @NotNull
    public final String detailFor(int position) {
        // Position 0 is the until time, 2 is the location, 3 is the refresh interval. Position 1
        // and any other value give no text.
        switch (position) {
            case 0:
                StringBuilder builder = new StringBuilder();
                // The until time is formatted from hour, minute and clock format. A suffix is
                // added only when disabled: an enabled setting shows just the time, while a
                // disabled one shows the time followed by the no-wake-up string.
                StringBuilder withTime = builder.append(TimeFormatter.instance.formatTimeWithPeriod(
                        this.wPreference.getUntilHour(),
                        this.wPreference.getUntilMinute(),
                        this.wPreference.getUntilClockFormat()));
                String suffix;
                if (this.wPreference.isEnabled()) {
                    suffix = "";
                } else {
                    suffix = AppResources.getResources().getString(R.string.weather_no_wake_up);
                }

                return withTime.append(suffix).toString();
            case 1:
            default:
                return "";
            case 2:
                String location = this.wPreference.getLocationDescription();
                return location;
            case 3:
                // Refresh minutes are rendered as a formatted duration.
                return TimeFormatter.instance.formatDuration(this.wPreference.getRefreshMinutes());
        }
    }

    @Override
    public final void loadLabels() {
        // The title order must match the positions used in detailFor.
        String[] titles = new String[4];
        titles[0] = AppResources.getResources().getString(R.string.weather_until_list);
        titles[1] = AppResources.getResources().getString(R.string.weather_event_list);
        titles[2] = AppResources.getResources().getString(R.string.weather_location_list);
        titles[3] = AppResources.getResources().getString(R.string.weather_refresh_time_list);
        this.labels = titles;
    }

    @Override
    public final int getTextColor() {
        // This returns a drawable selector resource id rather than a color value.
        return R.drawable.weather_settings_selector;
    }

    @Override
    public final boolean useDefaultLayout(int position) {
        // Only row 1, the event list, uses its own layout.
        return position != 1;
    }

    @Override
    public final RecyclerView.Adapter createAdapter() {
        // The strip is built from the conditions selected at the moment this is called.
        ArrayList<WeatherCondition> selected = this.wPreference.getSelectedConditions();
        List events = (List) selected;
        return (RecyclerView.Adapter) (new EventIconStrip(events));
    }
}
