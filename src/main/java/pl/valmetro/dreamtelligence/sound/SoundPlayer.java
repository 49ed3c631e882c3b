/*
 * Plays alarms through one shared instance. startAlarm stops anything running, turns the alarm's
 * volume percentage into an alarm-stream level, then plays the chosen ringtone and/or starts a
 * looping vibration depending on the alarm's mode. Ringtones are looked up by title with
 * RingtoneManager cursors, which map a title to its id and the id to a content path. fadeInVolume
 * raises the stream level in steps posted to a shared Handler until the maximum is reached.
 * stopAll stops the ringtone, drops pending handler steps and cancels vibration.
 */
package pl.valmetro.dreamtelligence.sound;

import pl.valmetro.dreamtelligence.alarm.AlarmSettings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SoundPlayer {
    private static SoundPlayer instance;
    /**
     * Static and set by the constructor, so it is only usable after getInstance has created the
     * instance.
     */
    private static AudioManager audioManager;
    /**
     * Created when the class loads, so it is bound to that thread's looper; fade steps run there
     * and stopRingtone clears them.
     */
    private static final Handler handler = new Handler();
    /**
     * Null when nothing is playing; setVolume uses this to decide whether to start the alarm
     * first.
     */
    private Ringtone ringtone;
    private Vibrator vibrator;
    private final int shortPulse = 200;
    private final int longPulse = 500;
    private final int shortGap = 200;
    private final int longGap = 500;
    /**
     * Android vibration pattern: no initial delay, 500 ms on, 200 ms off, 200 ms on, 500 ms off.
     */
    private final long[] vibratePattern = new long[]{0L, this.longPulse, this.shortGap, this.shortPulse, this.longGap};

    private SoundPlayer(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    // Finds the content path of the ringtone with the given title, or "" if none matches.
    private static String findRingtonePath(String title, Context context) {
        // Title to id, then id to a path ending in that id; a title mapped to id "12" matches the
        // path whose text after the last '/' is "12".
        String id = getRingtoneMap(context).get(title);
        ArrayList<String> ringtonePaths = getRingtonePaths(context);
        if (ringtonePaths.size() == 0) {
            return "";
        }
        for (String path : ringtonePaths) {
            if (id.equals(path.substring(path.lastIndexOf('/') + 1))) {
                return ringtonePaths.get(ringtonePaths.indexOf(path));
            }
        }
        return "";
    }

    /**
     * Titles come back in cursor order, and the cursor is closed before returning.
     */
    public static ArrayList<String> getRingtoneTitles(Context context) {
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = ringtoneManager.getCursor();
        ArrayList<String> arrayList = new ArrayList<>();
        while (cursor.moveToNext()) {
            arrayList.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
        }
        cursor.close();
        return arrayList;
    }

    public static synchronized SoundPlayer getInstance(Activity activity) {
        SoundPlayer soundPlayer;
        synchronized (SoundPlayer.class) {
            if (instance == null) {
                boolean needsPermission;
                instance = new SoundPlayer(activity.getApplicationContext());
                // The storage permission is requested only on first creation, and only when the
                // caller is SoundEditActivity on Android M or later without it already granted;
                // request code is 1.
                if ((activity instanceof SoundEditActivity) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    needsPermission = true;
                } else {
                    needsPermission = false;
                }
                if (needsPermission) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }
            }
            soundPlayer = instance;
        }
        return soundPlayer;
    }

    /**
     * Returns the title of the first row in the ringtone cursor.
     */
    public static String getDefaultRingtone(Context context) {
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = ringtoneManager.getCursor();
        cursor.moveToNext();
        String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
        cursor.close();
        return title;
    }

    private void playRingtone(Context context, AlarmSettings alarmSettings, int volume) {
        Uri uri;
        // The alarm stream volume is set and the ringer mode forced to normal before playback
        // starts.
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        try {
            // Any exception while finding or parsing the path falls back to the default alarm
            // sound.
            uri = Uri.parse(findRingtonePath(alarmSettings.soundName, context));
        } catch (Exception e) {
            e.printStackTrace();
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }
        this.ringtone = RingtoneManager.getRingtone(context, uri);
        // Playing on the alarm stream ties the sound to the volume set above and in fadeInVolume.
        this.ringtone.setStreamType(AudioManager.STREAM_ALARM);
        this.ringtone.play();
        Log.d("Alarm 7/8:", " Ring ring gra muzyka vol:" + volume);
    }

    private void vibrate(Context context) {
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Repeat index 0 loops the whole pattern until cancelVibration runs.
        this.vibrator.vibrate(this.vibratePattern, 0);
        Log.d("Alarm 7/8:", " Ring ring wibrujemy");
    }

    // Maps ringtone titles to their media ids.
    private static Map<String, String> getRingtoneMap(Context context) {
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = ringtoneManager.getCursor();
        Map hashMap = new HashMap();
        while (cursor.moveToNext()) {
            // When two ringtones share a title, the later row overwrites the earlier id.
            hashMap.put(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX), cursor.getString(RingtoneManager.ID_COLUMN_INDEX));
        }
        cursor.close();
        return hashMap;
    }

    private void cancelVibration() {
        Vibrator vibrator = this.vibrator;
        if (vibrator != null) {
            vibrator.cancel();
        }
        this.vibrator = null;
    }

    private static ArrayList<String> getRingtonePaths(Context context) {
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = ringtoneManager.getCursor();
        ArrayList arrayList = new ArrayList();
        while (cursor.moveToNext()) {
            String id = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
            // Each path is the cursor's URI column plus '/' plus the row id, the form
            // findRingtonePath matches against.
            arrayList.add(cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + '/' + id);
        }
        cursor.close();
        return arrayList;
    }

    private final void stopRingtone() {
        Ringtone ringtone = this.ringtone;
        if (ringtone != null) {
            ringtone.stop();
        }
        this.ringtone = null;
        Handler handler = SoundPlayer.handler;
        if (handler != null) {
            // Removing every callback also cancels a pending fadeInVolume step, so stopping the
            // sound ends any fade.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final void stopAll() {
        stopRingtone();
        cancelVibration();
    }

    public final void startAlarm(Context context, AlarmSettings alarmSettings) {
        // Clears any earlier ringtone, fade step and vibration so a second start does not leave
        // the first one running.
        stopAll();
        double percent = (float) alarmSettings.getEffectiveVolume();
        // Example: 30 percent with a stream maximum of 7 gives 2.1, truncated to level 2; 5
        // percent gives 0.35, truncated to 0.
        int volume = (int) ((float) (percent / 100.0d) * audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        // A non-zero setting never rounds down to silence.
        if (alarmSettings.getEffectiveVolume() != 0 && volume == 0) {
            volume = 1;
        }
        // The ringtone starts here for normal and vibrate modes; muted alarms only vibrate.
        if (alarmSettings.isNotRinging()) {
            playRingtone(context, alarmSettings, volume);
        }
        if (alarmSettings.isMutedOrVibrating()) {
            vibrate(context);
        }
    }

    public final void setVolume(Context context, AlarmSettings alarmSettings, int volume) {
        // Without a playing ringtone the whole alarm is started at its effective volume, and the
        // requested volume is not applied.
        if (this.ringtone == null) {
            startAlarm(context, alarmSettings);
            return;
        }
        // A volume of -1 means the alarm's own effective volume.
        int effectiveVolume = volume == -1 ? alarmSettings.getEffectiveVolume() : volume;
        double percent = (float) effectiveVolume;
        int level = (int) ((float) (percent / 100.0d) * audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        // Same rounding rule as startAlarm: a non-zero percentage never becomes level 0.
        int streamVolume = effectiveVolume != 0 && level == 0 ? 1 : level;
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, streamVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    // Raises the alarm stream volume step by step from the start level to the maximum level.
    public final void fadeInVolume(Context context, AlarmSettings alarmSettings) {
        double startPercent = (float) alarmSettings.getEffectiveVolume();
        float startFraction = (float) (startPercent / 100.0d);
        double maxPercent = (float) alarmSettings.maxVolume;
        float maxFraction = (float) (maxPercent / 100.0d);
        int tick = alarmSettings.tick;
        double streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        Log.d("Zakres volume", String.valueOf(startFraction) + "," + String.valueOf(maxFraction) + "," + String.valueOf(tick));
        // The percentage gap is spread over tick*60 steps; start 20, maximum 80 and tick 2 give
        // 0.5 percent per step.
        double stepPercent = (maxFraction - startFraction) * 100.0F / (tick * 60);
        Log.d("Percent increment", String.valueOf(stepPercent));
        double stepSeconds;
        // Steps above 1 percent run once per second; smaller ones become 1 percent steps at longer
        // delays, so the 0.5 example becomes 1 percent every 2 seconds.
        if (stepPercent > 1.0d) {
            stepSeconds = 1.0d;
        } else {
            stepSeconds = 1.0d / stepPercent;
            Log.d("Time increment", String.valueOf(stepSeconds));
            stepPercent = 1.0d;
        }
        int startLevel = (int) ((double) startFraction * streamMaxVolume);
        int maxLevel = (int) ((double) maxFraction * streamMaxVolume);
        // A one-element array lets the Runnable update the running level, since captured locals
        // cannot be reassigned.
        double[] level = {startLevel};
        // Runs before the first post, so if it restarts the alarm, the handler clearing inside
        // stopAll cannot cancel this fade's step.
        setVolume(context, alarmSettings, -1);
        Log.d("Parametry poczatkowe", String.valueOf(stepSeconds) + ',' + String.valueOf(stepPercent));
        double increment = stepPercent;
        double delaySeconds = stepSeconds;
        Runnable fadeStep = new Runnable() {
            @Override
            public final void run() {
                double[] current = level;
                // Each step adds the step percentage of the stream maximum; with a maximum of 7
                // and 1 percent steps that is 0.07.
                current[0] = current[0] + (((increment * streamMaxVolume) / 100.0d));
                // Rounding up means a start level of 1 becomes 1.07 and is applied as 2 on the
                // first step.
                int next = (int) Math.ceil(level[0]);
                StringBuilder sb = new StringBuilder();
                sb.append(String.valueOf(level[0]));
                sb.append(',');
                sb.append(String.valueOf(next));
                Log.d("runnable", sb.toString());
                // Below maxLevel the level is applied and the step reposts itself after the delay;
                // otherwise maxLevel is applied once and the step is not posted again.
                if (next < maxLevel) {
                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, next, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    handler.postDelayed(this, (long) (delaySeconds * 1000.0d));
                    return;
                }
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxLevel, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                handler.removeCallbacks(this);
            }
        };
        // The first step runs as soon as the handler processes it, with no delay.
        handler.postDelayed(fadeStep, 0);
    }
}
