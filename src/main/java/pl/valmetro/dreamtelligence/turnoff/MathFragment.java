/*
 * Edits the math puzzle settings of the alarm with two number pickers and shows a sample problem
 * for the chosen difficulty. onCreateView loads the stored values into the pickers. After that,
 * each picker change writes straight into mathPuzzleParams, so the alarm is current before
 * releaseResources writes the final values again. The preview comes from a one-problem
 * MathProblemGenerator, so each change of difficulty redraws it with new random numbers.
 */
package pl.valmetro.dreamtelligence.turnoff;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shawnlin.numberpicker.NumberPicker;

import pl.valmetro.dreamtelligence.R;

/**
 * AlarmSettings.mathPuzzleParams stores the puzzle settings: index 0 holds the difficulty
 * and index 1 the number of problems.
 */
public class MathFragment extends TurnOffFragment {

    private int difficulty;
    private NumberPicker difficultyPicker, quantityPicker;
    private TextView preview;

    private void updatePreview(int difficulty)
    {
        // With count 1 only key 1 exists, and that is the key read here. At difficulty 1 the text
        // ends in "=", so the preview looks like "23 + 41= ?".
        MathProblemGenerator problemGen = new MathProblemGenerator(difficulty, 1);

        preview.setText(problemGen.getExpression(1) + " ?");
    }

    @Override
    public final void releaseResources() {
        // The pickers are assigned in onCreateView, so this needs the view to have been created.
        getTurnOffActivity().getAlarm().mathPuzzleParams[1] = quantityPicker.getValue();
        getTurnOffActivity().getAlarm().mathPuzzleParams[0] = difficultyPicker.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View mathFragment = inflater.inflate(R.layout.math_fragment, container, false);

        difficultyPicker = (NumberPicker) mathFragment.findViewById(R.id.difficultyPicker);
        quantityPicker = (NumberPicker) mathFragment.findViewById(R.id.quantityPicker);
        preview = (TextView) mathFragment.findViewById(R.id.mathPreview);

        // The field is filled before the picker is set, so the first preview uses the stored
        // difficulty.
        difficulty = getTurnOffActivity().getAlarm().mathPuzzleParams[0];

        difficultyPicker.setValue(difficulty);
        quantityPicker.setValue(getTurnOffActivity().getAlarm().mathPuzzleParams[1]);

        updatePreview(difficulty);

        difficultyPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                difficulty = newVal;
                updatePreview(difficulty);
                // The value is written at once, so the alarm keeps it even if releaseResources
                // never runs.
                getTurnOffActivity().getAlarm().mathPuzzleParams[0] = newVal;
            }
        });
        quantityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                getTurnOffActivity().getAlarm().mathPuzzleParams[1] = newVal;
            }
        });

        return mathFragment;
    }
}
