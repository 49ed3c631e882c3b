/*
 * Shows the full-screen ringing screen for the AlarmSettings passed in the "Alarm" extra, and is
 * the base for the challenge variants. onCreate wakes the device and shows over the lock screen,
 * shows the current time, sets up the nap button, calls the initViews hook, may post a traffic
 * route notification, starts the sound, and starts a countdown that snoozes or stops the alarm
 * when it runs out. The turn-off, nap, timeout and leave-screen paths each call dismissAlarm and
 * then finishAll. finishAll cancels the countdown and sets finishRequested, which onDestroy reads.
 */
package pl.valmetro.dreamtelligence.alarm;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.base.AnalyticsActivity;
import pl.valmetro.dreamtelligence.data.local.AlarmDatabase;
import pl.valmetro.dreamtelligence.data.local.TrafficDatabase;
import pl.valmetro.dreamtelligence.domain.location.RoutineTime;
import pl.valmetro.dreamtelligence.main.Dreamtelligence;
import pl.valmetro.dreamtelligence.main.IntroActivity;
import pl.valmetro.dreamtelligence.main_navi.weather.time.KeyboardUtils;
import pl.valmetro.dreamtelligence.sound.SoundPlayer;
import pl.valmetro.dreamtelligence.strings.NetworkUtils;
import pl.valmetro.dreamtelligence.strings.NotificationHelper;
import pl.valmetro.dreamtelligence.strings.TimeFormatter;

/**
 * Base alarm ringing screen. Subclasses change the layout, the turn-off label and behaviour, and
 * the views through getLayoutId, getTurnOffLabel, turnOff, initViews and dismissAlarm.
 */
public class RingRingActivity
        extends AnalyticsActivity {

	/**
	 * Set only in finishAll, so onDestroy can tell a self-requested finish from other destroys.
	 */
	private boolean finishRequested = false;
	protected AlarmSettings alarm;
	private Button napButton;
	/**
	 * Created at the end of onCreate. Every exit path cancels it so onFinish cannot snooze an
	 * alarm that was already handled.
	 */
	protected CountDownTimer countDownTimer;
	/**
	 * Set when the slide animation ends, so later focus changes do not start it again.
	 */
	boolean animationDone = false;

	/**
	 * Each call runs its own geocoder lookup for up to 5 matches and uses the first. getRouteUrl
	 * therefore makes four lookups.
	 */
	private double latitudeOf(String address) throws IOException {
		Geocoder geocoder = new Geocoder(this);
		List<Address> addresses = geocoder.getFromLocationName(address, 5);
		return addresses.get(0).getLatitude();
	}

	private double longitudeOf(String address) throws IOException {
		Geocoder geocoder = new Geocoder(this);
		List<Address> addresses = geocoder.getFromLocationName(address, 5);
		return addresses.get(0).getLongitude();
	}

	/**
	 * Returns "" when offline, when no row matches, when IS_GMAPS is off, or when geocoding fails.
	 * The row is looked up by the alarm's id.
	 */
	private String getRouteUrl() {
		if (!NetworkUtils.isConnected(this)) return "";
		TrafficDatabase dataBase = TrafficDatabase.getInstance(this);
		int alarmID = this.alarm.id;
		RoutineTime routineTime = new RoutineTime(alarmID);
		RoutineTime routineTimeCopy = null;
		SQLiteDatabase db = dataBase.getReadableDatabase();
		String[] columns = {"LOCATION", "DESTINATION", "IS_GMAPS"};
		// The traffic row is matched on ALARM_ID, and only the first matching row is read.
		Cursor cursor = db.query(dataBase.tableName, columns, "ALARM_ID='" + alarmID + "'", null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() <= 0) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			} else {
				cursor.moveToFirst();
				int locationColumnIndex = cursor.getColumnIndex("LOCATION");
				String locationColumnValue = cursor.getString(locationColumnIndex);
				int destinationColumnIndex = cursor.getColumnIndex("DESTINATION");
				String destinationColumnValue = cursor.getString(destinationColumnIndex);
				boolean isGmapsColumnValue = TrafficDatabase.readFlag(cursor, "IS_GMAPS");
				if (!cursor.isClosed()) {
					cursor.close();
				}
				// The start location goes into subtitle, the destination into extra, and the
				// IS_GMAPS flag into active.
				routineTime.subtitle = locationColumnValue;
				routineTime.extra = destinationColumnValue;
				routineTime.active = isGmapsColumnValue;
				routineTimeCopy = routineTime;
			}
		}

		if (routineTimeCopy != null && routineTimeCopy.active) {
			String endAddress = routineTimeCopy.extra;
			String startAddress = routineTimeCopy.subtitle;
			String url = "";
			try {
				// Locale.ENGLISH keeps a decimal point in the coordinates, and %f writes six
				// decimals, for example 52.229676. Any exception, such as a failed lookup or an
				// empty result list, leaves url as "".
				url = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f", Double.valueOf(this.latitudeOf(startAddress)), Double.valueOf(this.longitudeOf(startAddress)), Double.valueOf(this.latitudeOf(endAddress)), Double.valueOf(this.longitudeOf(endAddress)));
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			return url;
		} else {
			return "";
		}
	}

	/**
	 * Works through the view tree depth first, clearing background callbacks and then removing
	 * children. AdapterView is skipped because it does not support removeAllViews. Only view
	 * groups get their background resource cleared.
	 */
	private void releaseViews(View view) {
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				releaseViews(((ViewGroup) view).getChildAt(i));
			}
			if (!(view instanceof AdapterView)) {
				((ViewGroup) view).removeAllViews();
			}
			view.setBackgroundResource(0);
		}
	}

	@Override
	@NotNull
	public final String getScreenName() {
		// Builds the analytics screen name. For example, challengeType 1 gives "Ringring " +
		// describeChallenge() + " traffic", and an unknown type leaves the suffix empty.
		if (alarm != null) {
			String challenge;
			switch (alarm.challengeType) {
				case 0:
					challenge = alarm.isCountdown() ? "countdown" : "regular";
					break;
				case 1:
					challenge = "traffic";
					break;
				case 2:
					challenge = "weather";
					break;
				default:
					challenge = "";
					break;
			}
			return "Ringring " + alarm.describeChallenge() + " " + challenge;
		}
		else return "Ringring ";
	}


	/**
	 * A nap (dismissingToNap true) and weekly repeating alarms leave the stored schedule untouched.
	 * Countdown alarms are reset either way.
	 */
	protected void dismissAlarm(boolean dismissingToNap) {
		// The sound stops on every call, including naps.
		SoundPlayer.getInstance(this).stopAll();
		if (alarm != null && !alarm.weekRepeat && !dismissingToNap) {
			// If intent ids are stored for this alarm name, only today's weekday is cleared from
			// its schedule. Otherwise the whole alarm is deactivated.
			if (AlarmDatabase.getInstance(this).hasIntentIds(alarm.kind)) {
				// Subtracting one maps the day index onto days[], where index 0 is saved as
				// IS_MON.
				int todayID = AlarmScheduler.getTodayIndex() - 1;
				alarm.days[todayID] = false;
				AlarmDatabase alarmDatabase = AlarmDatabase.getInstance(this);
				SQLiteDatabase db = alarmDatabase.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("IS_MON", alarm.days[0]);
				values.put("IS_TUE", alarm.days[1]);
				values.put("IS_WED", alarm.days[2]);
				values.put("IS_THU", alarm.days[3]);
				values.put("IS_FRI", alarm.days[4]);
				values.put("IS_SAT", alarm.days[5]);
				values.put("IS_SUN", alarm.days[6]);
				// The row is matched on NAME, using the alarm's kind.
				db.update(alarmDatabase.tableName, values, "NAME=?", new String[]{alarm.kind});
			} else {
				AlarmDatabase alarmDatabase = AlarmDatabase.getInstance(this);
				alarmDatabase.setActivated(alarm.kind, false);
			}
		}
		// Saved for weekly alarms too, so a turned-off alarm starts next week with all its snoozes.
		if (alarm != null && !dismissingToNap) {
			alarm.snoozeCount = 0;
			AlarmDatabase.getInstance(this).updateNapFiredCount(alarm);
		}
		// Countdown alarms are reset to no display time (-1:-1) and saved, whether or not this is
		// a nap.
		if (alarm != null && alarm.isCountdown()) {
			alarm.wakeUpCheck = false;
			alarm.displayHour = -1;
			alarm.displayMinute = -1;
			AlarmDatabase db = AlarmDatabase.getInstance(this);
			db.save(alarm);
		}
	}

	String getTurnOffLabel() {
		return "Turn off";
	}

	/**
	 * Used by the turn-off button that initViews sets up. Subclasses override it to replace the
	 * direct dismissal with a challenge.
	 */
	void turnOff() {
		countDownTimer.cancel();
		this.alarm.snoozeCount = 0;
		dismissAlarm(false);
		finishAll();
	}

	public int getLayoutId() {
		return R.layout.ringring_lay;
	}

	/**
	 * The default hook only labels and wires the turn-off button. RingMathActivity overrides it
	 * without calling it.
	 */
	protected void initViews() {
		Button turnOffButton = findViewById(R.id.TurnOff_btn);
		turnOffButton.setText(this.getTurnOffLabel());
		turnOffButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				turnOff();
			}
		});
	}


	/**
	 * Hiding the keyboard is wrapped so a failure cannot stop the finish. finishAffinity closes
	 * this activity and those below it in the same task affinity.
	 */
	protected final void finishAll() {
		countDownTimer.cancel();
		try {
			View rootView = findViewById(android.R.id.content).getRootView();
			KeyboardUtils.hideKeyboard(this, rootView);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		finishRequested = true;
		this.finishAffinity();
	}

	/**
	 * Left empty so the back key cannot dismiss the ringing screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Alarm 5/8", " Ring ring on Create");

		if (getIntent().hasExtra("Alarm")) {
			// The alarm is read before the layout and views, because nearly every later step reads
			// its fields.
			alarm = (AlarmSettings) getIntent().getExtras().get("Alarm");
		}

		Window window = this.getWindow();
		// These flags let the alarm turn on the screen, show over the lock screen and keep the
		// screen on while ringing.
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Log.d("Alarm 8/8:", " Ekran odblokowany i rozświetlony. KONIEC");


		setContentView(getLayoutId());

		Log.d("Alarm 6/8", "Ring ring setContentView");

		final TextView descriptionView = findViewById(R.id.AlarmDesc);
		if (alarm.isCountdown())
			descriptionView.setText(R.string.time_up);
		else
			descriptionView.setText(alarm.kind);

		// With an English locale the 24-hour clock is converted to 12-hour time. For example, 0:05
		// becomes 12:05 am, 12:00 stays 12 pm, and 13:30 becomes 1:30 pm.
		int hr = Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
		int mn = Calendar.getInstance().get(java.util.Calendar.MINUTE);
		String amPm = "";
		boolean isENLang = "en".equals(Locale.getDefault().getLanguage());
		if (isENLang) {
			if (hr >= 12) {
				if (hr > 12) {
					hr -= 12;
				}
				amPm = " pm";
			} else {
				if (hr == 0) {
					hr = 12;
				}
				amPm = " am";
			}
		}
		String premarkedHour = TimeFormatter.formatTimeRange(hr, mn);
		premarkedHour = premarkedHour.replace(" ", "");
		premarkedHour += amPm;
		final TextView hourET = findViewById(R.id.alarm_time);
		if (isENLang) {
			// Smaller am/pm suffix
			SpannableString final_ens = new SpannableString(premarkedHour);
			// The last three characters, " am" or " pm", are drawn at 70% size.
			final_ens.setSpan(new RelativeSizeSpan(0.7f), final_ens.length() - 3, final_ens.length(), 0);
			hourET.setText(final_ens);
		} else {
			hourET.setText(premarkedHour);
		}

		this.napButton = findViewById(R.id.Nap_btn);
		// The nap button is hidden unless the alarm is unlimited, or it is on and still has
		// snoozes left. For example, with repeatCount 3 and snoozeCount 3 it is hidden.
		if (!alarm.isUnlimited() && (!alarm.isOn() || this.alarm.snoozeCount >= this.alarm.repeatCount)) {
			napButton.setVisibility(View.INVISIBLE);
		} else {
			napButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					RingRingActivity context = RingRingActivity.this;
					context.alarm.snoozeCount++;

					Context context2 = context.getApplicationContext();
					AlarmSettings alarmSettings = context.alarm;

					Intent intent = new Intent(context2, AlarmReceiver.class);
					intent.putExtra("Alarm", alarmSettings.kind);
					intent.putExtra("Nap", true);

					// A request code taken from the current time gives each snooze its own
					// PendingIntent.
					PendingIntent intent2 = PendingIntent.getBroadcast(context2, (int) (System.currentTimeMillis() % Integer.MAX_VALUE), intent, 0);

					// Snooze minutes are duration, or 10 when duration is 0 or less. For example,
					// duration 5 schedules the broadcast 300000 ms from now.
					long napTime = (alarmSettings.duration > 0) ? (alarmSettings.duration) : (10);
					AlarmDatabase db = AlarmDatabase.getInstance(context2);
					// The raised snoozeCount is saved before the next ring is scheduled.
					db.updateNapFiredCount(alarmSettings);
					AlarmScheduler.setAlarm(context2, intent2, System.currentTimeMillis() + napTime * 60 * 1000, false);
					Log.d("Alarm nap", "Powinien zadzwonic za" + alarmSettings.duration + "minut");
					// Passing true stops the sound but leaves the stored schedule alone.
					dismissAlarm(true);
					finishAll();
				}
			});
		}

		this.initViews();

		if (alarm.isTrafficAlarm()) {
			String url = getRouteUrl();
			PendingIntent intent = null;
			if (url != null && !url.isEmpty()) {
				Intent mapsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// The intent targets the maps app's activity by explicit class name.
				mapsIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
				intent = PendingIntent.getActivity(this, 0, mapsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			}


			if (intent != null) {
				SharedPreferences prefs = getSharedPreferences("ALARMNOTIFS", Context.MODE_PRIVATE);

				// The route notification is shown only once per alarm
				boolean over = !prefs.getString("GMAPS_" + alarm.kind, "").isEmpty();

				if (!over) {
					SharedPreferences.Editor editor = prefs.edit();
					// Stores a non-empty marker keyed by alarm kind. Nothing here clears it.
					editor.putString("GMAPS_" + alarm.kind, "GMAPS_" + alarm.kind);
					editor.apply();
				}

				if (!over) {
					NotificationHelper.initialize(this).setContentTitle("Dreamtelligence: " + alarm.kind).setContentText("Check out your travel route!").setContentIntent(intent);
					// The id is offset by 1000 so it does not replace the timeout notification,
					// which uses the alarm's id.
					NotificationHelper.show(alarm.id + 1000);
				}
			}
		}


		// Either the volume is faded in or the alarm sound starts at once.
		if (this.alarm.incrementalVolume) {
			SoundPlayer.getInstance(this).fadeInVolume(this, alarm);
		} else {
			SoundPlayer.getInstance(this).startAlarm(this, alarm);
		}

		// Ringing time is tick + 1 minutes for standard and shake challenges, and tick + 2 minutes
		// for the others. For example, tick 4 gives 300000 ms or 360000 ms.
		long countDownTime = alarm.isStandardChallenge() || alarm.isShakeChallenge() ? (alarm.tick + 1L) * 60L * 1000L : (alarm.tick + 2L) * 60L * 1000L;
		String tick = countDownTime / 60000L + " minutes";
		// The tick interval is half the total, and onTick does nothing; only onFinish matters.
		countDownTimer = new CountDownTimer(countDownTime, countDownTime / 2) {

			@Override
			public final void onTick(long millisUntilFinished) {
			}

			@Override
			public final void onFinish() {
				// On timeout, a notification under the alarm's id opens IntroActivity, and the
				// shared NotificationHelper instance is replaced.
				String notificationText = "Alarm stopped after " + tick;
				String newNotificationTitle = "Dreamtelligence: " + alarm.kind;

				NotificationCompat.Builder notificationBuilder = NotificationHelper.createBuilder(RingRingActivity.this).setContentTitle(newNotificationTitle).setContentText(notificationText);
				Intent intent = new Intent(RingRingActivity.this, IntroActivity.class);

				notificationBuilder.setContentIntent(PendingIntent.getActivity(RingRingActivity.this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));

				NotificationHelper.instance = new NotificationHelper(RingRingActivity.this, notificationBuilder);
				NotificationHelper.show(alarm.id);
				// The alarm stops when it is off or its snoozes are used up. Otherwise it snoozes
				// the same way as the nap button. For example, repeatCount 2 with snoozeCount 1
				// snoozes once more and raises the count to 2.
				if (alarm.isOff() || (alarm.isOn() && alarm.snoozeCount >= alarm.repeatCount)) {
					dismissAlarm(false);
					finishAll();
				} else {
					alarm.snoozeCount++;

					Context context = getApplicationContext();

					Intent intent2 = new Intent(context, AlarmReceiver.class);
					intent2.putExtra("Alarm", alarm.kind);
					intent2.putExtra("Nap", true);

					PendingIntent intent3 = PendingIntent.getBroadcast(context, (int) (System.currentTimeMillis() % Integer.MAX_VALUE), intent2, 0);

					long napTime = (alarm.duration > 0) ? (alarm.duration) : 10;
					AlarmDatabase alarmDatabase = AlarmDatabase.getInstance(context);
					alarmDatabase.updateNapFiredCount(alarm);
					AlarmScheduler.setAlarm(context, intent3, System.currentTimeMillis() + napTime * 60 * 1000, false);
					Log.d("Alarm nap", "Powinien zadzwonic za" + alarm.duration + "minut");
					dismissAlarm(true);
					finishAll();
				}
			}
		}
		.start();
	}

	@Override
	public void onDestroy() {
		Log.d("Ring ring", " on destroy");
		// Views are released before super.onDestroy runs.
		releaseViews(findViewById(android.R.id.content).getRootView());
		// Only a finish started by finishAll marks the app as closing.
		if (finishRequested) {
			((Dreamtelligence) getApplication()).getLifecycleHandler().state.appCloseInProgress = true;
		}
		super.onDestroy();
	}

	@Override
	protected void onUserLeaveHint() {
		Log.d("onBack", "onUsrLeave");
		super.onUserLeaveHint();
		// Leaving the screen, for example with the home key, counts as a full dismissal, not a
		// nap.
		dismissAlarm(false);
		finishAll();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Without a nap button, slide the turn-off button into its place
		if (!animationDone && napButton.getVisibility() != View.VISIBLE) {
			final Button shutdownButton = findViewById(R.id.TurnOff_btn);
			if (shutdownButton != null) {

				// Compares vertical centres. For example, a nap centre of 800 and a turn-off
				// centre of 1000 give a translationY of -200, which moves the button up.
				int napTop = (napButton.getTop() + napButton.getBottom()) / 2;

				int turnOffTop = (shutdownButton.getTop() + shutdownButton.getBottom()) / 2;

				ObjectAnimator oA = ObjectAnimator.ofFloat(shutdownButton, "translationY", napTop - turnOffTop);
				oA.setDuration(100);
				oA.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator arg0) {
						// The button stays disabled during the 100 ms slide.
						shutdownButton.setEnabled(false);

					}

					@Override
					public void onAnimationRepeat(Animator arg0) {
					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						shutdownButton.setEnabled(true);
						animationDone = true;
					}

					@Override
					public void onAnimationCancel(Animator arg0) {

					}
				});
				oA.start();
			}
		}

	}

}
