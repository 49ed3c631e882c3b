/*
 * Kotlin zero-argument function object whose single shared instance returns the step layout ids
 * used by WeatherEditActivity's lazy timelineViews.
 */
package pl.valmetro.dreamtelligence.preference.weather;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import pl.valmetro.dreamtelligence.R;

final class TimelineViewIds extends Lambda<Integer[]> implements Function0<Integer[]> {
    public static final TimelineViewIds instance = new TimelineViewIds();

    TimelineViewIds() {
        super(0);
    }

    @Override
    public final Integer[] invoke() {
        // Has five entries, matching the step count of 5 and the positions 0 to 4 handled in
        // createStepHolder. Each call builds a new array.
        return new Integer[]{
                R.layout.wevent_round_view,
                R.layout.weather_location_view,
                R.layout.time_picker_new,
                R.layout.timeline_page_until,
                R.layout.timeline_page_time_military_picker};
    }
}
