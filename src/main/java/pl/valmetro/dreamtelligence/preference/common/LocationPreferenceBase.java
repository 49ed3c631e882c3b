/*
 * Abstract presenter base for preference screens that holds a current location and a flag saying
 * whether location use is on. It receives data-listener callbacks for one settings type and leaves
 * the handling of a supplied location provider to subclasses.
 */
package pl.valmetro.dreamtelligence.preference.common;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.common.arch.BasePresenter;
import pl.valmetro.dreamtelligence.domain.location.BaseSettings;
import pl.valmetro.dreamtelligence.domain.location.Location2;
import pl.valmetro.dreamtelligence.main_navi.weather.domain.services.LocationProviderImpl;

public abstract class LocationPreferenceBase<PREFERENCE extends BaseSettings> extends BasePresenter implements PreferenceListeners.DataListener<PREFERENCE> {

    @NotNull
    private Location2 location = new Location2(52.0d, 21.0d, null, 4);
    protected boolean locationEnabled = true;

    @Override
    public final void onViewCreated() {
    }

    public final void setLocation(@NotNull Location2 location) {
        Intrinsics.checkParameterIsNotNull(location, "<set-?>");
        this.location = location;
    }

    public abstract void onLocationProvided(@NotNull LocationProviderImpl locationProvider);
}
