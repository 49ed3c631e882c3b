/*
 * Lets the user set the alarm's step value with a number picker. onCreateView loads getStep into
 * the picker, and each change is written back through setStep at once. releaseResources writes the
 * final picker value once more. shakePicker is assigned only at the end of onCreateView, so
 * releaseResources needs the view to have been built.
 */
package pl.valmetro.dreamtelligence.turnoff;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.shawnlin.numberpicker.NumberPicker;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.views.MyNumberPicker;

public final class ShakeFragment extends TurnOffFragment {

    private HashMap viewCache;
    private NumberPicker shakePicker;

    @Override
    protected final void releaseResources() {
        // This repeats what the change listener has already stored, so the alarm holds the picker
        // value even if no change event fired.
        this.getTurnOffActivity().getAlarm().setStep(this.shakePicker.getValue());
    }

    @Override
    public final void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    @Nullable
    public final View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        View rootView = inflater.inflate(R.layout.shake_fragment, container, false);
        // The layout supplies a MyNumberPicker, which is kept in the NumberPicker field and used
        // through that type.
        MyNumberPicker picker = (MyNumberPicker) rootView.findViewById(R.id.shakePicker);
        picker.setValue(this.getTurnOffActivity().getAlarm().getStep());
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                ShakeFragment.this.getTurnOffActivity().getAlarm().setStep(newVal);
            }
        });
        this.shakePicker = picker;
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

}
