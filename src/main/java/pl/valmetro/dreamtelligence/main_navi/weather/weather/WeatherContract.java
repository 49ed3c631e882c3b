/*
 * Defines the two sides of the weather screen. The Presenter supplies a location stream, accepts a
 * chosen location and fetches WeatherData for a location as a Single. The View receives a list of
 * daily forecasts, an error kind, or a simplified current-weather summary.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.weather;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.common.ToggleListener;
import pl.valmetro.dreamtelligence.common.arch.SchedulingTransforms;
import pl.valmetro.dreamtelligence.domain.location.ErrorKind;
import pl.valmetro.dreamtelligence.domain.location.Location2;
import pl.valmetro.dreamtelligence.domain.location.WeatherData;
import pl.valmetro.dreamtelligence.main_navi.weather.adapters.model.DailyForecast;

public interface WeatherContract {

    public interface Presenter extends SchedulingTransforms {
        @NotNull
        Observable<Location2> getLocation();

        void setLocation(@NotNull Location2 location);

        @NotNull
        Single<WeatherData> getWeatherForecast(@NotNull Location2 location);
    }

    /**
     * Besides the three display callbacks, the View also extends ToggleListener.
     */
    public interface View extends ToggleListener {

        void showItems(@NotNull List<DailyForecast> items);

        void showError(@NotNull ErrorKind error);

        void showCurrentWeather(@NotNull WeatherData.SimplifiedWeather weather);
    }
}
