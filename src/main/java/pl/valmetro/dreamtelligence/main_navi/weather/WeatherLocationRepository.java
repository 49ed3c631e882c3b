/*
 * Supplies locations and forecasts to the weather screen's presenter contract. getLocation returns
 * a location saved in LocationPreferences when one is stored, and otherwise the LocationProvider's
 * stream. setLocation writes the coordinates and place name under the keys that getLocation reads
 * back. getWeatherForecast forwards straight to WeatherRepository.
 */
package pl.valmetro.dreamtelligence.main_navi.weather;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;

import io.reactivex.Observable;
import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.data.local.LocationPreferences;
import pl.valmetro.dreamtelligence.data.local.PreferencesStore;
import pl.valmetro.dreamtelligence.data.repository.WeatherRepository;
import pl.valmetro.dreamtelligence.domain.location.Location2;
import pl.valmetro.dreamtelligence.domain.location.WeatherData;
import pl.valmetro.dreamtelligence.main_navi.weather.domain.services.LocationProvider;
import pl.valmetro.dreamtelligence.main_navi.weather.weather.WeatherContract;

public final class WeatherLocationRepository implements WeatherContract.Presenter {
    private final LocationProvider locationProvider;
    private final WeatherRepository weatherUseCase;
    /**
     * Holds the saved coordinates and place name under COORDS_KEY and PLACE_KEY.
     */
    private final LocationPreferences locationDao;

    public WeatherLocationRepository(@NotNull LocationProvider locationProvider, @NotNull WeatherRepository getWeatherUseCase, @NotNull LocationPreferences locationDao) {
        Intrinsics.checkParameterIsNotNull(locationProvider, "locationProvider");
        Intrinsics.checkParameterIsNotNull(getWeatherUseCase, "getWeatherUseCase");
        Intrinsics.checkParameterIsNotNull(locationDao, "locationDao");
        this.locationProvider = locationProvider;
        this.weatherUseCase = getWeatherUseCase;
        this.locationDao = locationDao;
    }

    @Override
    @NotNull
    public final Observable<Location2> getLocation() {
        LocationPreferences preferences = this.locationDao;
        String coords = PreferencesStore.getString(preferences, preferences.COORDS_KEY);
        Intrinsics.checkExpressionValueIsNotNull(coords, "coords");
        Location2 location;
        if (coords.length() == 0) {
            location = null;
        } else {
            Location2.Companion companion = Location2.companion;
            String place = PreferencesStore.getString(preferences, preferences.PLACE_KEY);
            Intrinsics.checkExpressionValueIsNotNull(place, "getString(PLACE)");
            // The coordinates text is whatever Location2.toString produced in setLocation, paired
            // with the saved place description.
            location = companion.parse(coords, place);
        }

        // A stored location is used before asking the provider
        if (location != null) {
            Observable observable = Observable.just(location);
            Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.just(location)");
            return observable;
        }
        return this.locationProvider.getLocation();
    }

    @Override
    public final void setLocation(@NotNull Location2 location) {
        Intrinsics.checkParameterIsNotNull(location, "location");
        LocationPreferences preferences = this.locationDao;
        Intrinsics.checkParameterIsNotNull(location, "location");
        SharedPreferences.Editor editor = preferences.getEditor();
        editor.putString(preferences.COORDS_KEY, location.toString());
        editor.putString(preferences.PLACE_KEY, location.description);
        editor.apply();
    }

    @Override
    public final Single<WeatherData> getWeatherForecast(@NotNull Location2 location) {
        Intrinsics.checkParameterIsNotNull(location, "location");
        return this.weatherUseCase.getWeatherData(location);
    }
}
