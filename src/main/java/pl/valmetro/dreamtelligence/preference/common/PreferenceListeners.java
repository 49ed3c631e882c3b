/*
 * Holds two callback contracts for a preference screen. One receives data as it arrives: the step
 * handlers and the loaded preference, which may be null. The other receives view changes to items,
 * location and the preference itself.
 */
package pl.valmetro.dreamtelligence.preference.common;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.common.ToggleListener;
import pl.valmetro.dreamtelligence.domain.location.BaseSettings;
import pl.valmetro.dreamtelligence.domain.location.Location2;
import pl.valmetro.dreamtelligence.preference.common.items.PreferenceItem;
import pl.valmetro.dreamtelligence.preference.common.places.StepHandler;

public interface PreferenceListeners {

    public interface DataListener<PREFERENCE extends BaseSettings> {
        void onHandlersReady(@NotNull List<? extends StepHandler> list);

        void onPreferenceReady(@Nullable PREFERENCE preference);
    }

    /**
     * Also inherits the toggle callbacks of ToggleListener.
     */
    public interface ViewListener<PREFERENCE extends BaseSettings> extends ToggleListener {
        void onItemsChanged(@NotNull List<? extends PreferenceItem> list);

        void onLocationChanged(@NotNull Location2 location);

        void onPreferenceChanged(@NotNull PREFERENCE preference, boolean flag, @Nullable String text);
    }
}
