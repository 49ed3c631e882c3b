package pl.valmetro.dreamtelligence.alarm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

/**
 * Started by AlarmReceiver through startWakefulService with extra "Alarm" (the AlarmSettings).
 * Opens the ringing screen for the alarm's turn-off method: 0 = button, 1 = math puzzle,
 * 2 = shaking, 3 = barcode scan. The receiver's wake lock is released at the end.
 */
public class AlarmIntentService extends IntentService {

    public AlarmIntentService() {
        super("AlarmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        AlarmSettings alarm = (AlarmSettings) intent.getSerializableExtra("Alarm");
        if (alarm != null) {
            Class<?> ringActivity;
            switch (alarm.getChallengeType()) {
                case 1:
                    ringActivity = RingMathActivity.class;
                    break;
                case 2:
                    ringActivity = RingShakeActivity.class;
                    break;
                case 3:
                    ringActivity = RingBarcodeActivity.class;
                    break;
                default:
                    ringActivity = RingRingActivity.class;
                    break;
            }
            Intent ringIntent = new Intent(getApplicationContext(), ringActivity);
            ringIntent.putExtra("Alarm", alarm);
            ringIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.d("AlarmIntentService", "starting " + ringActivity.getSimpleName());
            startActivity(ringIntent);
        }
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}
