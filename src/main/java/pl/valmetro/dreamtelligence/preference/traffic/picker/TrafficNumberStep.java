/*
 * TimeHandler step whose only change from its base is a default hour of 9; the view, step index
 * and callback go to TimeHandler unchanged.
 */
package pl.valmetro.dreamtelligence.preference.traffic.picker;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.preference.common.places.StepHandler;
import pl.valmetro.dreamtelligence.preference.common.places.TimeHandler;

public final class TrafficNumberStep extends TimeHandler {

    @Override
    public final int getDefaultHour() {
        return 9;
    }

    public TrafficNumberStep(@NotNull View view, int step, @NotNull StepHandler.StepCallback stepCallback) {
        super(view, step, stepCallback);
    }
}
