/*
 * Retrofit call for a forecast: q and units are sent as query parameters to the relative path
 * 2.5/forecast, and the parsed WeatherForecast arrives as a Single.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.domain.services;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.domain.model.WeatherForecast;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeatherService {
    @NotNull
    @GET("2.5/forecast")
    Single<WeatherForecast> getWeatherForecastForCity(@Query("q") @NotNull String q, @Query("units") @NotNull String units);
}
