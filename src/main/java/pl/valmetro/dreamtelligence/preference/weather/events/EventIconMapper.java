/*
 * Turns a list of weather conditions into an array of their icon resource ids, in the same order
 * as the list.
 */
package pl.valmetro.dreamtelligence.preference.weather.events;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.domain.location.WeatherCondition;

public final class EventIconMapper {
    @NotNull
    public static final Integer[] toIconArray(@NotNull List<? extends WeatherCondition> events) {
        int size = events.size();
        Integer[] icons = new Integer[size];
        int index = 0;
        // Every slot is filled with 0 first, and the second loop then overwrites each one. An
        // empty list yields an empty array.
        for (int i = 0; i < size; i++) {
            icons[i] = 0;
        }
        for (WeatherCondition event : events) {
            icons[index] = event.getIconRes();
            index++;
        }
        return icons;
    }
}
