package pl.valmetro.dreamtelligence.data.repository;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.common.utils.LocaleUtils;
import pl.valmetro.dreamtelligence.domain.location.Location2;
import pl.valmetro.dreamtelligence.domain.location.WeatherData;
import pl.valmetro.dreamtelligence.domain.model.WeatherForecast;
import pl.valmetro.dreamtelligence.main_navi.weather.ForecastMapper;
import pl.valmetro.dreamtelligence.main_navi.weather.domain.clients.WeatherClientProvider;

/**
 * Fetches the 5-day/3-hour forecast for the location's place text (imperial units under
 * Locale.US, as WeatherHelper and AlarmReceiver read them, metric otherwise). The first entry
 * gives the current conditions; all entries are grouped into day sections by ForecastMapper.
 */
public final class RemoteWeatherRepository implements WeatherRepository {
    private final WeatherClientProvider clientProvider;

    public RemoteWeatherRepository(@NotNull WeatherClientProvider clientProvider) {
        this.clientProvider = clientProvider;
    }

    @NotNull
    @Override
    public Single<WeatherData> getWeatherData(@NotNull final Location2 location) {
        return clientProvider.get().getWeatherForecastForCity(location.description, LocaleUtils.isUsLocale() ? "imperial" : "metric")
                .map(new Function<WeatherForecast, WeatherData>() {
                    @Override
                    public WeatherData apply(WeatherForecast forecast) {
                        WeatherForecast.Forecast now = forecast.getForecastList().get(0);
                        WeatherForecast.Forecast.Weather weather = now.getWeather().get(0);
                        WeatherData.SimplifiedWeather current = new WeatherData.SimplifiedWeather(
                                weather.getId(), weather.getDescription(), now.getTemperature(),
                                now.getWind().getSpeed(), now.getClouds().getAll(), location,
                                "d".equals(now.getSys().getPod()));
                        return new WeatherData(current, ForecastMapper.groupByDay(forecast));
                    }
                });
    }
}
