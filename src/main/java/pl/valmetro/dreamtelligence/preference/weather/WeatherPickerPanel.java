/*
 * A panel of three number pickers and accept/decline buttons, all looked up in rootView, for
 * editing one WeatherCondition held in weatherEvent. The nested picker listeners write each picker
 * change into that condition: the comparison index, the threshold, or the unit label. A unit
 * change also resets the value picker's limits and re-reads the threshold. The accept and decline
 * listeners first call dismiss, which hides the panel and detaches both button listeners, and then
 * report true or false to eventListener.
 */
package pl.valmetro.dreamtelligence.preference.weather;

import android.view.View;
import android.widget.Button;

import com.shawnlin.numberpicker.NumberPicker;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.domain.location.WeatherCondition;
import pl.valmetro.dreamtelligence.listeners.BooleanListener;
import pl.valmetro.dreamtelligence.strings.ViewAnimators;
import pl.valmetro.dreamtelligence.strings.ViewUtils;
import pl.valmetro.dreamtelligence.strings.WeatherUnits;
import pl.valmetro.dreamtelligence.views.MyNumberPicker;

public final class WeatherPickerPanel {
    /**
     * Receives true after accept and false after decline, in both cases once the panel is already
     * dismissed.
     */
    @NotNull
    final BooleanListener eventListener;
    /**
     * The condition under edit, starting fresh for each panel and changed in place by the picker
     * listeners.
     */
    @NotNull
    WeatherCondition weatherEvent;
    /**
     * Every picker and button is found through this view on each call, with nothing cached.
     */
    @NotNull
    final View rootView;

    public WeatherPickerPanel(@NotNull View root, @NotNull BooleanListener onEventListener) {
        this.rootView = root;
        this.eventListener = onEventListener;
        this.weatherEvent = new WeatherCondition("");
    }

    /**
     * Each getter runs a new findViewById, so callers get whatever view currently holds that id.
     */
    public final MyNumberPicker getMoreLessPicker() {
        return (MyNumberPicker) this.rootView.findViewById(R.id.moreLessPicker);
    }

    public final MyNumberPicker getValuePicker() {
        return (MyNumberPicker) this.rootView.findViewById(R.id.valuePicker);
    }

    public final MyNumberPicker getUnitPicker() {
        return (MyNumberPicker) this.rootView.findViewById(R.id.unitPicker);
    }

    /**
     * The zoom-out animation starts before the view is hidden. Both button listeners are then
     * cleared, so a later tap on a dismissed panel fires neither callback.
     */
    public final void dismiss() {
        ViewAnimators.zoomOut(this.rootView).start();
        ViewUtils.setVisible(this.rootView, false);
        Button accept = (Button) this.rootView.findViewById(R.id.acceptBtn);
        accept.setOnClickListener((View.OnClickListener) null);
        Button decline = (Button) this.rootView.findViewById(R.id.declineBtn);
        decline.setOnClickListener((View.OnClickListener) null);
    }

    /**
     * Dismisses before notifying, so eventListener runs with the panel hidden and its buttons
     * detached.
     */
    static final class AcceptClickListener implements View.OnClickListener {
        final WeatherPickerPanel panel;

        AcceptClickListener(WeatherPickerPanel panel) {
            this.panel = panel;
        }

        @Override
        public final void onClick(View view) {
            panel.dismiss();
            panel.eventListener.onChanged(true);
        }
    }

    static final class DeclineClickListener implements View.OnClickListener {
        final WeatherPickerPanel panel;

        DeclineClickListener(WeatherPickerPanel panel) {
            this.panel = panel;
        }

        @Override
        public final void onClick(View view) {
            panel.dismiss();
            panel.eventListener.onChanged(false);
        }
    }

    static final class MoreLessChangeListener implements NumberPicker.OnValueChangeListener {
        final WeatherPickerPanel panel;

        MoreLessChangeListener(WeatherPickerPanel panel) {
            this.panel = panel;
        }

        @Override
        public final void onValueChange(@NotNull NumberPicker numberPicker, int oldVal, int i) {
            // Stores the picker's selected integer value as the comparison, not a text label.
            panel.weatherEvent.setComparison(numberPicker.getValue());
        }
    }

    static final class ValueChangeListener implements NumberPicker.OnValueChangeListener {
        final WeatherPickerPanel panel;

        ValueChangeListener(WeatherPickerPanel panel) {
            this.panel = panel;
        }

        @Override
        public final void onValueChange(@NotNull NumberPicker numberPicker, int oldVal, int i) {
            panel.weatherEvent.setThreshold(numberPicker.getValue());
        }
    }

    static final class UnitChangeListener implements NumberPicker.OnValueChangeListener {
        final WeatherPickerPanel panel;

        UnitChangeListener(WeatherPickerPanel panel) {
            this.panel = panel;
        }

        @Override
        public final void onValueChange(@NotNull NumberPicker numberPicker, int oldVal, int i) {
            // The unit is read as the picker's displayed string, and that string is also the key
            // for choosing the value range.
            MyNumberPicker picker = panel.getUnitPicker();
            String stringValue = picker.getStringValue();
            panel.weatherEvent.setUnit(stringValue);
            // The selected unit decides the range of the value picker.
            int[] limits = WeatherUnits.rangeFor(panel.weatherEvent.getName(), stringValue);
            // limits[0] is used as the lower bound and limits[1] as the upper bound.
            panel.getValuePicker().setLimits(limits[0], limits[1]);
            WeatherCondition event = panel.weatherEvent;
            MyNumberPicker valuePicker = panel.getValuePicker();
            // The threshold is read again after the limits change, so it matches what the value
            // picker shows under the new unit.
            event.setThreshold(valuePicker.getValue());
        }
    }
}
