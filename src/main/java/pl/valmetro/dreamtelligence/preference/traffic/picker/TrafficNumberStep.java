package pl.valmetro.dreamtelligence.preference.traffic.picker;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.preference.common.steps.StepHolder;
import pl.valmetro.dreamtelligence.preference.common.steps.TimePickerStep;

/**
 * Time-picker step whose only change from the base step is the starting hour, which is 9.
 */
public final class TrafficNumberStep extends TimePickerStep {

    @Override
    public final int getDefaultHour() {
        return 9;
    }

    public TrafficNumberStep(@NotNull View view, int i, @NotNull StepHolder.StepCallback stepCallback) {
        super(view, i, stepCallback);
    }
}
