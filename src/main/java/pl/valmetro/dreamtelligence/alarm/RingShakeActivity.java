/*
 * Replaces the plain turn-off with a shake challenge. turnOff cancels the timeout, starts the
 * AccelerationMeasurer service and opens a dialog that cannot be cancelled and shows the shake
 * count. The static shakeHandler counts each message whose what is 22 as one step, and when the
 * count equals alarm.step it dismisses the alarm. dismissAlarm is overridden so that every
 * dismissal, naps included, also stops the measuring service.
 */
package pl.valmetro.dreamtelligence.alarm;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.turnoff.AccelerationMeasurer;

public class RingShakeActivity
        extends RingRingActivity {

	/**
	 * The number of shakes counted so far. It is not reset within one activity instance.
	 */
	private int stepCount = 0;
	private Dialog shakeDialog;
	private TextView shakeCountET;

	/**
	 * Static so it can be reached without an activity reference. Each onCreate replaces it with a
	 * handler bound to the new instance.
	 */
	public static Handler shakeHandler;

	@Override
	protected final void dismissAlarm(boolean isNap) {
		super.dismissAlarm(isNap);
		stopService(new Intent(this, AccelerationMeasurer.class));
	}

	@Override
	protected final String getTurnOffLabel() {
		return "Shake it!";
	}

	@Override
	protected final void turnOff() {
		// Cancelling the countdown means the timeout will not snooze or stop the alarm while the
		// user shakes.
		countDownTimer.cancel();
		this.alarm.snoozeCount = 0;
		this.startService(new Intent(this, AccelerationMeasurer.class));
		Dialog dialog = new Dialog(this);
		Window window = dialog.getWindow();
		// requestFeature has to run before setContentView.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.shake_edit_lay);
		// Not cancellable, so only reaching the shake target closes it.
		dialog.setCancelable(false);
		ImageButton buttonUp = dialog.findViewById(R.id.buttonupShakeEdit);
		shakeCountET = dialog.findViewById(R.id.shakeCntET);
		shakeCountET.setEnabled(false);
		shakeCountET.setTextColor(Color.parseColor("#ffffff"));
		ImageButton buttonDown = dialog.findViewById(R.id.buttondownShakeEdit);

		// The count field is display only, so the arrow and OK buttons are hidden.
		buttonUp.setVisibility(View.INVISIBLE);
		buttonDown.setVisibility(View.INVISIBLE);
		Button buttonOk = dialog.findViewById(R.id.shakeEditOKBtn);
		buttonOk.setVisibility(View.INVISIBLE);
		dialog.show();
		TextView snoozeEditTV = dialog.findViewById(R.id.snoozeEditTV);
		snoozeEditTV.setText("Shake it!");


		shakeDialog = dialog;
		Resources resource = this.getResources();

		double x_coef;
		double y_coef;

		// Dialog size as a share of the screen, smaller share on large screens
		Configuration configuration = resource.getConfiguration();
		// Dialog size as a share of the screen. For example, a 1080x1920 screen narrower than
		// 600dp gives a 972x1344 dialog.
		if (configuration.screenWidthDp < 600) {
			x_coef = 0.9;
			y_coef = 0.7;
		} else {
			x_coef = 0.75;
			y_coef = 0.6;
		}

		int x = resource.getDisplayMetrics().widthPixels;
		double width = x * x_coef;
		int y = resource.getDisplayMetrics().heightPixels;

		double height = y * y_coef;
		int widthInt = (int) width;
		window.setLayout(widthInt, (int) height);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.shakeHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				if (message.what == 22) {
					stepCount++;
					if (shakeDialog.isShowing()) {
						shakeCountET.setText(String.valueOf(stepCount));
					}
					// Dismisses on exact equality with alarm.step, then finishes.
					if (stepCount == alarm.step) {
						shakeDialog.cancel();
						dismissAlarm(false);
						finishAll();
					}
				}
			}
		};
	}
}
