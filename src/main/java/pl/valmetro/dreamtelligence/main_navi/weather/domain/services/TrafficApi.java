package pl.valmetro.dreamtelligence.main_navi.weather.domain.services;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.domain.model.TrafficApiModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Travel time between two places (Distance Matrix). The key is appended by the client's
 * interceptor.
 */
public interface TrafficApi {
    @NotNull
    @GET("api/distancematrix/json")
    Single<TrafficApiModel> getTraffic(
            @Query("origins") @NotNull String origins,
            @Query("destinations") @NotNull String destinations,
            @Query("mode") @NotNull String mode,
            @Query("arrival_time") long arrivalTime);
}
