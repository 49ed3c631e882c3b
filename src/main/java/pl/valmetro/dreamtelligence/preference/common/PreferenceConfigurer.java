/*
 * Partial preference source that records a selected index and turns step handlers into a
 * step-to-item map, which it hands to updateSteps. Both methods return this, so calls can be
 * chained.
 */
package pl.valmetro.dreamtelligence.preference.common;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.domain.location.BaseSettings;
import pl.valmetro.dreamtelligence.preference.common.items.PreferenceItem;
import pl.valmetro.dreamtelligence.preference.common.places.StepHandler;

public abstract class PreferenceConfigurer<PREFERENCE extends BaseSettings> implements PreferenceSource<PREFERENCE> {
    /**
     * Stays -1 until selectIndex is first called.
     */
    protected int selectedIndex = -1;

    @Override
    @NotNull
    public PreferenceSource<PREFERENCE> selectIndex(final int index) {
        // The same index is kept here and written to the preference as its alarm id, so the two
        // stay equal.
        this.selectedIndex = index;
        getPreference().setAlarmId(index);
        return this;
    }

    @Override
    @NotNull
    public PreferenceSource<PREFERENCE> withHandlers(@NotNull List<? extends StepHandler> list) {
        Intrinsics.checkParameterIsNotNull(list, "handlers");
        // Maps each handler's step to its current item
        HashMap<Integer, PreferenceItem> hashMap = new HashMap<>();
        for (StepHandler stepHandler : list) {
            // If two handlers share a step, the later one in the list wins, because put
            // overwrites. getItem throws if a handler has had no item set yet.
            hashMap.put(Integer.valueOf(stepHandler.step), stepHandler.getItem());
        }
        updateSteps(hashMap);
        return this;
    }
}
