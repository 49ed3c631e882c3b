/*
 * Contract for a source that emits Location2 values as an Observable and can be stopped through
 * terminate.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.domain.services;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.domain.location.Location2;

public interface LocationProvider {

    @NotNull
    Observable<Location2> getLocation();

    void terminate();
}
