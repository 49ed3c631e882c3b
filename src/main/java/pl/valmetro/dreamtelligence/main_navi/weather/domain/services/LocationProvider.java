package pl.valmetro.dreamtelligence.main_navi.weather.domain.services;

import io.reactivex.f_2;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.domain.location.Location2;

/**
 * Supplies positions as Location2. terminate() is the counterpart to getLocation().
 */
public interface LocationProvider {

    @NotNull
    f_2<Location2> getLocation();

    void terminate();
}
