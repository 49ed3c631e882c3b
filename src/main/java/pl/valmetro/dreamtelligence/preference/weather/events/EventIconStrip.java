/*
 * An icon adapter that shows one icon per weather condition, in list order, built through
 * EventIconMapper.
 */
package pl.valmetro.dreamtelligence.preference.weather.events;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.base.IconAdapter;
import pl.valmetro.dreamtelligence.domain.location.WeatherCondition;

public final class EventIconStrip extends IconAdapter {
    public EventIconStrip(@NotNull List<? extends WeatherCondition> events) {
        super(EventIconMapper.toIconArray(events));
    }
}
