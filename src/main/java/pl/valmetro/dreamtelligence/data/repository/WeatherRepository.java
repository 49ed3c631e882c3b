package pl.valmetro.dreamtelligence.data.repository;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.domain.location.Location2;
import pl.valmetro.dreamtelligence.domain.location.WeatherData;

/**
 * Source of current weather and daily forecast sections for a location.
 */
public interface WeatherRepository {
    @NotNull
    Single<WeatherData> getWeatherData(@NotNull Location2 location);
}
