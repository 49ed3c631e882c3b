/*
 * Runs the math challenge for a ringing alarm: the user must answer a run of arithmetic problems
 * before the alarm turns off. initViews builds a MathProblemGenerator from the alarm's difficulty
 * and problem count, shows problem 1, and sends both the keyboard Done action and the OK button to
 * checkAnswer. The two listeners share one counter of solved problems, which checkAnswer advances
 * until it reaches the problem count and the alarm is dismissed. Views are looked up through
 * findView, which caches them by id.
 */
package pl.valmetro.dreamtelligence.alarm;

import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.turnoff.MathProblemGenerator;

public final class RingMathActivity extends RingRingActivity {

	/**
	 * Problems are numbered from 1, so the generator is asked about problem puzzleCnt[0] + 1. A
	 * wrong answer only clears the input and keeps the same problem. The countdown is cancelled on
	 * every attempt, right or wrong, so after the first answer the base class timeout no longer
	 * snoozes or stops the alarm.
	 */
	public static final void checkAnswer(@NotNull final RingMathActivity activity, @NotNull MathProblemGenerator mathProblemGenerator, @NotNull EditText mathPuzzle, @NotNull int[] puzzleCnt, @NotNull TextView puzzleTV) {
		activity.countDownTimer.cancel();
		if (mathProblemGenerator.checkAnswer(mathPuzzle.getText().toString(), puzzleCnt[0] + 1)) {
			puzzleCnt[0]++;
			// After the increment this shows the next problem. For example, solving problem 1
			// makes the count 1 and shows expression 2.
			puzzleTV.setText(mathProblemGenerator.getExpression(puzzleCnt[0] + 1));
			mathPuzzle.setText("");
			Log.d("Puzzle cnt", String.valueOf(puzzleCnt[0]) + "," + String.valueOf(activity.alarm.getMathProblemCount()));
			// The alarm closes once the solved count equals getMathProblemCount(), the same value used
			// as the generator's count. For example, 3 means the third correct answer finishes it.
			if (puzzleCnt[0] == activity.alarm.getMathProblemCount()) {
				activity.dismissAlarm(false);
				activity.finishAll();
			} else {
				Toast.makeText(activity, "Result correct! Solve the next one now!", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, "Incorrect result!", Toast.LENGTH_SHORT).show();
			mathPuzzle.setText("");
		}
	}

	// Views already looked up, keyed by id
	private HashMap viewCache;

	@Override
	public final View findView(int i) {
		// The cache is created on first use.
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}
		// The int id is boxed to an Integer key. A null result from findViewById is stored, but it
		// is looked up again on the next call because get returns null.
		View view = (View) this.viewCache.get(i);
		if (view == null) {
			view = findViewById(i);
			this.viewCache.put(i, view);
		}
		return view;
	}

	@Override
	public final int getLayoutId() {
		return R.layout.ringmath_lay;
	}

	@Override
	protected final void initViews() {
		int difficulty = this.alarm.getMathDifficulty();
		int count = this.alarm.getMathProblemCount();

		final MathProblemGenerator generator = new MathProblemGenerator(difficulty, count);

		TextView puzzleTV = (TextView) this.findView(R.id.mathPuzzleTV);
		puzzleTV.setText(generator.getExpression(1));
		// A one-element array lets both anonymous listeners change the same count, since the local
		// variables they capture must be effectively final.
		final int[] counter = new int[1];
		counter[0] = 0;

		((EditText) this.findView(R.id.mathPuzzleET)).setOnEditorActionListener(
				(new TextView.OnEditorActionListener() {
					@Override
					public final boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
						if (id == EditorInfo.IME_ACTION_DONE) {
							checkAnswer(RingMathActivity.this, generator, (EditText) findView(R.id.mathPuzzleET), counter, (TextView) findView(R.id.mathPuzzleTV));
						}
						// Returning false leaves the editor's default handling of the action in
						// place.
						return false;
					}
				}));
		((FloatingActionButton) this.findView(R.id.mathOk_btn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						checkAnswer(RingMathActivity.this, generator, (EditText) findView(R.id.mathPuzzleET), counter, (TextView) findView(R.id.mathPuzzleTV));
					}
				});
	}
}
