/*
 * TimeHandler step for the traffic screen that gives the base class an hour picker and a minute
 * picker found in the step's view. It has no AM/PM picker, a default hour of 1 and a maximum hour
 * of 9.
 */
package pl.valmetro.dreamtelligence.preference.traffic.picker;

import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.preference.common.places.StepHandler;
import pl.valmetro.dreamtelligence.preference.common.places.TimeHandler;
import pl.valmetro.dreamtelligence.views.AmPmPicker;
import pl.valmetro.dreamtelligence.views.MyNumberPicker;

public final class TrafficTimePickerStep extends TimeHandler {
    private final MyNumberPicker hourPicker;
    private final MyNumberPicker minutePicker;

    /**
     * Always null here, so code reading getAmPmPicker must handle the absence of an AM/PM control.
     */
    @Nullable
    private final AmPmPicker amPmPicker;

    @Override
    public final MyNumberPicker getHourPicker() {
        return this.hourPicker;
    }

    @Override
    public final MyNumberPicker getMinutePicker() {
        return this.minutePicker;
    }

    @Override
    @Nullable
    public final AmPmPicker getAmPmPicker() {
        return this.amPmPicker;
    }

    @Override
    public final int getDefaultHour() {
        return 1;
    }

    @Override
    public final int getMaxHour() {
        return 9;
    }

    public TrafficTimePickerStep(@NotNull View view, int step, @NotNull StepHandler.StepCallback stepCallback) {
        super(view, step, stepCallback);
        // findViewById returns null when the layout has no view with this id, so the step layout
        // must contain both HrPicker and MinPicker.
        this.hourPicker = view.findViewById(R.id.HrPicker);
        this.minutePicker = view.findViewById(R.id.MinPicker);
        this.amPmPicker = null;
    }
}
