/*
 * Describes a Retrofit autocomplete call that always sends radius=300000 along with the input,
 * location, types and language values, and returns an Observable of PlacesApiModel. The key
 * parameter is added by the interceptor when the API is built through CitiesClientProvider.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.domain.services;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.main_navi.weather.domain.model.PlacesApiModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PlacesApi {
    @NotNull
    @GET("api/place/autocomplete/json?radius=300000")
    Observable<PlacesApiModel> getPlaces(
            @Query("input") @NotNull String city,
            @Query("location") @NotNull String localization,
            @Query("types") @NotNull String type,
            @Query("language") @NotNull String lang);
}
