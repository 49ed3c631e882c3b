/*
 * Hour-and-minute picker step for weather time items, built on TimeHandler. It finds its two
 * number pickers in the given root view and enforces a rule that at hour 0 minutes start at 15
 * rather than 0. The rule is applied when an item is loaded through setItem and again on each hour
 * change through setHour. The AM/PM field is never set in this class, so getAmPmPicker returns
 * null here.
 */
package pl.valmetro.dreamtelligence.preference.weather.picker;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.preference.common.items.PreferenceItem;
import pl.valmetro.dreamtelligence.preference.common.items.TimeItem;
import pl.valmetro.dreamtelligence.preference.common.places.StepHandler;
import pl.valmetro.dreamtelligence.preference.common.places.TimeHandler;
import pl.valmetro.dreamtelligence.views.AmPmPicker;
import pl.valmetro.dreamtelligence.views.MyNumberPicker;

public final class WeatherTimePickerView extends TimeHandler {
    @Nullable
    private AmPmPicker amPmPicker;
    private int defaultHour;
    private final MyNumberPicker hourPicker;
    private final MyNumberPicker minutePicker;
    private final int defaultMinute;

    public WeatherTimePickerView(@NotNull View view, int position, @NotNull StepHandler.StepCallback stepCallback) {
        super(view, position, stepCallback);
        Intrinsics.checkParameterIsNotNull(view, "root");
        Intrinsics.checkParameterIsNotNull(stepCallback, "stepHandlingCallback");
        // Both pickers are looked up by id in the root view. If the layout lacks either, the field
        // holds null and the later not-null checks throw.
        this.hourPicker = (MyNumberPicker) view.findViewById(R.id.HrPicker);
        this.minutePicker = (MyNumberPicker) view.findViewById(R.id.MinPicker);
        // 15 matches the lowest minute allowed at hour 0.
        this.defaultMinute = 15;
    }

    @Override
    public final MyNumberPicker getHourPicker() {
        return this.hourPicker;
    }

    @Override
    public final int getDefaultHour() {
        // defaultHour is never assigned in this class, so the default hour is 0. Together with
        // the default minute that gives 0:15, which satisfies the hour-0 floor.
        return this.defaultHour;
    }

    @Override
    public final int getDefaultMinute() {
        return this.defaultMinute;
    }

    @Override
    public final void setHour(@NotNull TimeItem timeItem, int hour) {
        Intrinsics.checkParameterIsNotNull(timeItem, "item");
        MyNumberPicker myNumberPicker = this.minutePicker;
        Intrinsics.checkExpressionValueIsNotNull(myNumberPicker, "minPicker");
        // At hour zero the minutes start from 15.
        myNumberPicker.setMinValue(hour == 0 ? 15 : 0);
        myNumberPicker = this.minutePicker;
        Intrinsics.checkExpressionValueIsNotNull(myNumberPicker, "minPicker");
        // The item's minute is written directly from the picker, without going through the
        // superclass.
        timeItem.minute = myNumberPicker.getValue();
        super.setHour(timeItem, hour);
    }

    @Override
    public final void setItem(@NotNull PreferenceItem preferenceItem) {
        Intrinsics.checkParameterIsNotNull(preferenceItem, "item");
        super.setItem(preferenceItem);
        MyNumberPicker myNumberPicker = this.minutePicker;
        Intrinsics.checkExpressionValueIsNotNull(myNumberPicker, "minPicker");
        MyNumberPicker myNumberPicker2 = this.hourPicker;
        Intrinsics.checkExpressionValueIsNotNull(myNumberPicker2, "hrPicker");
        // This reads the hour picker after super.setItem, so the floor follows whatever hour the
        // superclass left there: a picker showing 0 gets a floor of 15, and any other hour gets 0.
        myNumberPicker.setMinValue(myNumberPicker2.getValue() == 0 ? 15 : 0);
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
}
