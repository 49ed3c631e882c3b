/*
 * A settings screen for naps, with an interval picker, a repeat picker offering 1–9 times or
 * unlimited, and an on/off switch. onCreate reads "Nap interval", "Nap mode" and "Nap times" from
 * the launching intent into these views. prepareResult writes them back into resultIntent in the
 * same encoding. The switch enables or disables both pickers and sets the On/Off label.
 */
package pl.valmetro.dreamtelligence.alarm;

import android.os.Bundle;
import android.widget.TextView;

import com.rm.rmswitch.RMSwitch;
import com.shawnlin.numberpicker.NumberPicker;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.base.SettingsActivity;
import pl.valmetro.dreamtelligence.common.views.StyleableSwitch;

public class NapActivity extends SettingsActivity {

    private NumberPicker repeatPicker;
    private NumberPicker intervalPicker;
    private StyleableSwitch offSwitch;
    private TextView offText;

    @Override
    @NotNull
    public final String getScreenName() {
        return "Nap";
    }

    @Override
    public final void prepareResult() {
        // "Nap mode" values are 0 = off, 1 = on with a count, 2 = unlimited. Picker index 9
        // ("unlimited") gives mode 2, or 0 when switched off, and no "Nap times". Otherwise
        // times = index + 1.
        this.resultIntent.putExtra("Nap interval", this.intervalPicker.getValue());
        if (this.repeatPicker.getValue() == 9) {
            this.resultIntent.putExtra("Nap mode", this.offSwitch.isChecked() ? 2 : 0);
        } else {
            this.resultIntent.putExtra("Nap times", this.repeatPicker.getValue() + 1);
            this.resultIntent.putExtra("Nap mode", this.offSwitch.isChecked() ? 1 : 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nap);
        setSupportActionBar(findViewById(R.id.toolbar_nap));
        // Uses the framework action bar if there is one, else the support bar set just above, to
        // show the Up arrow.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        this.intervalPicker = findViewById(R.id.intervalPicker);
        this.offText = findViewById(R.id.offTV);

        // Ten labels for picker values 0–9: indexes 0–8 read "1 times" to "9 times", and index 9
        // reads "unlimited".
        String[] newValues = new String[10];
        for (int i = 0; i < 9; i++) {
            newValues[i] = (i + 1) + " times";
        }
        newValues[newValues.length - 1] = "unlimited";
        this.repeatPicker = findViewById(R.id.repeatPicker);
        repeatPicker.setMinValue(0);
        repeatPicker.setMaxValue(9);
        repeatPicker.setDisplayedValues(newValues);

        // With no extra, the interval defaults to 10.
        intervalPicker.setValue(getIntent().getIntExtra("Nap interval", 10));

        this.offSwitch = findViewById(R.id.offTbtn);
        offSwitch.applyColorsForState(0);
        offSwitch.addSwitchObserver((rmSwitch, isChecked) -> onSwitchChanged(rmSwitch, isChecked));
        // Modes 0 and 1 restore the count as index times − 1; with no "Nap times" extra the
        // default of 2 gives index 1. Mode 2 selects "unlimited", and only mode 0 disables the
        // pickers. Any other value leaves the views as created.
        switch (getIntent().getIntExtra("Nap mode", 0)) {
            case 0:
                offSwitch.setChecked(false);
                setOptionsEnabled(false);
                repeatPicker.setValue(getIntent().getIntExtra("Nap times", 2) - 1);
                break;
            case 1:
                repeatPicker.setValue(getIntent().getIntExtra("Nap times", 2) - 1);
                offSwitch.setChecked(true);
                setOptionsEnabled(true);
                break;
            case 2:
                repeatPicker.setValue(9);
                offSwitch.setChecked(true);
                setOptionsEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * Switch changes only toggle the pickers and label; the values are read when prepareResult
     * runs.
     */
    private void onSwitchChanged(RMSwitch rmSwitch, boolean isChecked) {
        setOptionsEnabled(isChecked);
    }

    private void setOptionsEnabled(boolean enabled) {
        repeatPicker.setEnabled(enabled);
        intervalPicker.setEnabled(enabled);
        offText.setText(enabled ? "On" : "Off");
    }
}
