/*
 * Turns saved alarm settings into exact AlarmManager broadcasts to AlarmReceiver. scheduleAlarm
 * first cancels every PendingIntent whose request code is stored on the alarm. When wakeUpCheck is
 * set, it then sets one broadcast per selected weekday: a weather request for a weather alarm,
 * otherwise a ringing slot. It then saves the new request codes through AlarmDatabase. Each
 * request code comes from nextIntentId and is kept on the alarm, so cancelAlarm can rebuild
 * matching PendingIntents later. Delays are counted from the current clock by computeDelayParts,
 * with weekdays numbered Monday = 1 to Sunday = 7.
 */
package pl.valmetro.dreamtelligence.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import pl.valmetro.dreamtelligence.data.local.AlarmDatabase;
import pl.valmetro.dreamtelligence.domain.location.WeatherSettings;
import pl.valmetro.dreamtelligence.main_navi.MainActivity2;

public final class AlarmScheduler {
    // Day index with Monday = 1 ... Sunday = 7
    public static int getTodayIndex() {
        final int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 and Monday 2, so Monday gives 1, Saturday 7 gives 6, and
        // Sunday is moved to 7.
        return day != Calendar.SUNDAY ? day - 1 : 7;
    }

    private static long computeDelayMillis(int day, int hour, int minute) {
        final int[] components = computeDelayParts(day, hour, minute);
        String dbgDays = "";
        if (components[0] > 0) dbgDays = components[0] == 1 ? dbgDays + components[0] + " day " : dbgDays + components[0] + " days ";
        if (components[1] > 0) dbgDays = components[1] == 1 ? dbgDays + components[1] + " hour " : dbgDays + components[1] + " hours ";
        if (components[2] > 0) dbgDays = components[2] == 1 ? dbgDays + components[2] + " minute " : dbgDays + components[2] + " minutes ";
        if (!(dbgDays.contains("day") || dbgDays.contains("hour"))) {
            if (components[3] == 1) dbgDays = dbgDays + components[3] + " second ";
            else dbgDays = dbgDays + components[3] + " seconds ";
        }
        // Int arithmetic stays in range here because computeDelayParts keeps days at 6 or less:
        // the largest sum, 6 days 23 h 59 min 60 s, is exactly 604,800,000 ms, one week, and the
        // smallest is 1,000 ms.
        return (components[0] * 24 * 3600 * 1000)
                + (components[1] * 3600 * 1000)
                + (components[2] * 60 * 1000)
                + (components[3] * 1000);
    }

    static long getAlarmTimeMillis(WeatherSettings weatherSettings) {
        final Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, weatherSettings.untilHour);
        cal.set(Calendar.MINUTE, weatherSettings.untilMinute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Last request code handed out, shared by all alarms in the process and read and written only
     * inside the synchronized nextIntentId.
     */
    private static int lastIntentId;

    /**
     * The id comes from the wall clock, but is always above the last one given, so slots set in
     * the same millisecond get request codes of their own.
     */
    static synchronized int nextIntentId() {
        // The clock taken modulo Integer.MAX_VALUE is never negative, so the cast is too; two
        // calls reading the same value 5000 give 5000 and then 5001.
        lastIntentId = Math.max((int) (System.currentTimeMillis() % Integer.MAX_VALUE), lastIntentId + 1);
        return lastIntentId;
    }

    /**
     * The request code is what tells slots apart, because PendingIntent matching ignores extras.
     * cancelAlarm rebuilds this intent with the same receiver and id to reach it. The extras tell
     * AlarmReceiver which alarm kind and slot fired.
     */
    static PendingIntent createAlarmIntent(Context c, int intentId, AlarmSettings alarm, int pendingIntentFlag) {
        final Intent intent = new Intent(c, AlarmReceiver.class);
        intent.putExtra("Alarm", alarm.kind);
        intent.putExtra("PIntentId", intentId);
        return PendingIntent.getBroadcast(c, intentId, intent, pendingIntentFlag);
    }

    /**
     * For 90,061,000 ms this gives "1 days 1 hours 1 minutes ". Seconds show only when there are
     * no days or hours, and each part ends in a space that callers rely on before appending more
     * text.
     */
    private static String formatDuration(long millis) {
        final long days = millis / (1000 * 60 * 60 * 24);
        final int hours = (int) (millis / (1000 * 60 * 60) % 24);
        final int minutes = (int) (millis / (1000 * 60) % 60);
        final int seconds = (int) (millis / 1000 % 60);

        final String fDays = days > 0 ? days + " days " : "";
        final String fHours = hours > 0 ? hours + " hours " : "";
        final String fMinutes = minutes > 0 ? minutes + " minutes " : "";
        final String fSeconds = (days == 0 && hours == 0) && seconds != 0 ? seconds + " seconds " : "";
        return fDays + fHours + fMinutes + fSeconds;
    }

    /**
     * Cancels first, so the ids already stored on the alarm are cancelled and cleared before new
     * ones are added, and the final setIntentIds saves only the new set. The message is non-empty
     * only for a weather alarm with a non-zero weather delay for a selected day.
     */
    public static String scheduleAlarm(Context c, AlarmSettings alarm) {
        cancelAlarm(c.getApplicationContext(), alarm);
        String message = "";
        if (alarm.wakeUpCheck) {
            if (alarm.isWeatherAlarm()) {
                // A weather alarm only schedules weather requests; no ringing alarm is set here.
                final long delay = scheduleNextWeather(c.getApplicationContext(), alarm);
                // scheduleNextWeather returns 0 when MainActivity2.isEnabled() and Long.MAX_VALUE
                // when no day is selected, and both leave the message empty. The trailing space
                // from formatDuration separates the duration from "from now".
                if (delay != 0 && delay != Long.MAX_VALUE) message = "Weather request scheduled for " + formatDuration(delay) + "from now";
            } else {
                scheduleRepeatingAlarm(c.getApplicationContext(), alarm);
            }
        }
        AlarmDatabase.getInstance(c.getApplicationContext()).setIntentIds(alarm.kind, alarm.alarmIntentIds, alarm.weatherIntentIds);
        return message;
    }

    public static void scheduleAllActiveAlarms(Context c) {
        final AlarmDatabase dbHelper = AlarmDatabase.getInstance(c.getApplicationContext());
        ArrayList<AlarmSettings> alarms = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().query(dbHelper.tableName, null, "IS_ACTIVATED= 1", null, null, null, null);
        // With no matching rows the list stays empty and nothing is scheduled.
        if (cursor != null && cursor.getCount() > 0) {
            alarms = AlarmDatabase.parseAlarms(cursor);
        }
        if (cursor != null && !cursor.isClosed()) cursor.close();
        for (AlarmSettings a : alarms) {
            // Each alarm goes through the full scheduleAlarm, so its old intents are cancelled
            // before new ones are set.
            scheduleAlarm(c.getApplicationContext(), a);
        }
    }

    static void scheduleAlarmSlot(Context context, int day, AlarmSettings alarm) {
        boolean newDay = false;
        // A day of -1 means today. Only in that case is the new id also written straight to the
        // database; ids of repeating slots are saved afterwards by scheduleAlarm.
        if (day == -1) {
            day = getTodayIndex();
            newDay = true;
        }
        // The delay to the next matching weekday and time, always between one second and one week,
        // is reduced by timeOfDayMinutes times 1000 ms.
        long millis = computeDelayMillis(day, alarm.hour, alarm.minute) - (alarm.timeOfDayMinutes * 1000L);
        // For a regular alarm a negative delay is kept, so the trigger time is already past and
        // AlarmManager delivers it at once.
        if (millis < 0 && !alarm.isRegularAlarm()) {
            // Move a time already passed forward by whole weeks
            while (millis < 0) {
                // A week is 604,800,000 ms, which fits in int; a delay of -90,000 ms becomes
                // 604,710,000, the same time a week later.
                final long week = 7 * 24 * 3600 * 1000;
                millis += week;
            }
            loadWeekdayNames();
        }
        // The id is recorded on the alarm so cancelAlarm can find this slot again.
        final int intentId = nextIntentId();
        alarm.addAlarmIntentId(intentId);
        if (newDay) {
            AlarmDatabase.getInstance(context.getApplicationContext()).addIntentId(alarm.kind, String.valueOf(intentId));
        }
        final PendingIntent intent = createAlarmIntent(context, intentId, alarm, 0);
        Log.d("Alarm 1/8", " Ustawiony alarm dla id:" + intentId + "na " + alarm.hour + ":" + alarm.minute);
        setAlarm(context, intent, System.currentTimeMillis() + millis, false);
    }

    /**
     * The call depends on the API level. 23 and later use setExactAndAllowWhileIdle so the alarm
     * also fires in Doze. 19 to 22 use setExact because plain set became inexact there, and older
     * versions use set, which is exact on them. The weather flag only changes the log line.
     */
    static void setAlarm(Context context, PendingIntent intent, long timeMillis, boolean weather) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (intent == null || alarmManager == null) {
            Log.d("setAlarm", "Brak pending intent");
            return;
        }
        final int sdk = Build.VERSION.SDK_INT;
        Log.d("setAlarm", weather ? "Pogoda millis: " + timeMillis : "Alarm millis: " + timeMillis);
        if (sdk >= 23) alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeMillis, intent);
        else if (sdk >= 19) alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeMillis, intent);
        else alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillis, intent);

    }

    public static void scheduleAlarmAt(Context context, AlarmSettings alarmSettings, Long atMillis) {
        // This must run first. The countdown uses the same receiver and request code -2, and with
        // flags 0 getBroadcast would otherwise return the existing PendingIntent with its old
        // extras instead of one carrying this alarm's kind.
        cancelCountdown(context);
        final Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("Alarm", alarmSettings.kind);
        final PendingIntent pIntent = PendingIntent.getBroadcast(context, -2, intent, 0);
        setAlarm(context, pIntent, atMillis, false);
    }

    // Weather request goes off 5 minutes before the alarm, 15 minutes earlier still if more than 2 hours away
    private static long scheduleWeatherAlarm(Context context, int day, AlarmSettings alarm) {
        // For an alarm 2 h 30 min away the delay is 2 h 25 min; that is over two hours, so it
        // becomes 2 h 10 min.
        long bias = 1000 * 60 * 5;
        long delay = computeDelayMillis(day, alarm.hour, alarm.minute) - bias;
        // computeDelayMillis is always positive, so this happens only when the alarm is under 5
        // minutes away and the request moves to next week's slot. An alarm 3 minutes away gives 7
        // days minus 2 minutes, which the two-hour rule then cuts by another 15 minutes.
        if (delay < 0) {
            final long week = 1000 * 60 * 60 * 24 * 7;
            delay += week;
        }
        final long twoHours = 1000 * 60 * 60 * 2;
        if (delay > twoHours) {
            final long quarterHour = 1000 * 60 * 15;
            delay -= quarterHour;
        }
        final int intentId = nextIntentId();
        // Stored on the alarm so cancelAlarm can cancel it through createWeatherIntent, which
        // rebuilds the same receiver and request code.
        alarm.addWeatherIntentId(intentId);
        final Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("WALARM", alarm.kind);
        intent.putExtra("W_INTENT_ID", intentId);
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, intentId, intent, 0);
        setAlarm(context, pendingIntent, System.currentTimeMillis() + delay, true);
        // The relative delay is returned so scheduleNextWeather can find the soonest request.
        return delay;
    }

    /**
     * Builds the same intent as scheduleWeatherAlarm; cancelAlarm uses it with FLAG_CANCEL_CURRENT
     * to reach weather requests by their stored ids.
     */
    static PendingIntent createWeatherIntent(Context c, int intentId, AlarmSettings alarm, int pendingIntentFlag) {
        final Intent intent = new Intent(c.getApplicationContext(), AlarmReceiver.class);
        intent.putExtra("WALARM", alarm.kind);
        intent.putExtra("W_INTENT_ID", intentId);
        return PendingIntent.getBroadcast(c.getApplicationContext(), intentId, intent, pendingIntentFlag);
    }

    static void loadWeekdayNames() {
        new DateFormatSymbols(Locale.ENGLISH).getWeekdays();
    }

    /**
     * The "countdown" extra does not affect matching, so this cancels whatever broadcast to
     * AlarmReceiver holds request code -2, including one set by scheduleAlarmAt.
     */
    public static void cancelCountdown(Context context) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;
        final Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("Alarm", "countdown");
        final PendingIntent pIntent = PendingIntent.getBroadcast(context, -2, intent, 0);
        pIntent.cancel();
        alarmManager.cancel(pIntent);
    }

    /**
     * Only ids held on the passed alarm object are cancelled. With empty lists the loops do
     * nothing, and only the preference removal and the database write take effect.
     */
    public static void cancelAlarm(Context context, AlarmSettings alarm) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;
        for (Integer id : alarm.alarmIntentIds) {
            // FLAG_CANCEL_CURRENT replaces any existing match, and the two cancel calls then
            // remove it both as a PendingIntent and from AlarmManager.
            PendingIntent intent = createAlarmIntent(context.getApplicationContext(), id, alarm, PendingIntent.FLAG_CANCEL_CURRENT);
            intent.cancel();
            alarmManager.cancel(intent);
        }
        for (Integer id : alarm.weatherIntentIds) {
            final PendingIntent intent = createWeatherIntent(context.getApplicationContext(), id, alarm, PendingIntent.FLAG_CANCEL_CURRENT);
            intent.cancel();
            alarmManager.cancel(intent);
        }
        alarm.clearIntentIds();
        final SharedPreferences sp = context.getSharedPreferences("ALARMNOTIFS", Context.MODE_PRIVATE);
        if (!sp.getString("GMAPS_" + alarm.kind, "").isEmpty()) sp.edit().remove("GMAPS_" + alarm.kind).apply();
        // Writes the now empty id lists, so the database no longer lists cancelled intents.
        AlarmDatabase.getInstance(context).setIntentIds(alarm.kind, alarm.alarmIntentIds, alarm.weatherIntentIds);
    }

    // Returns {days, hours, minutes, seconds} from now until the given day (Monday = 1) and time
    private static int[] computeDelayParts(int day, int hour, int minute) {
        final long pd = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        final long ph = Calendar.getInstance().get(Calendar.HOUR);
        final long pm = Calendar.getInstance().get(Calendar.MINUTE);
        final int ps = Calendar.getInstance().get(Calendar.SECOND);
        final long pa = Calendar.getInstance().get(Calendar.AM_PM);
        // Calendar.HOUR runs 0 to 11, so 12 is added for PM to get a 0 to 23 hour.
        final long pHour = pa == Calendar.PM ? ph + 12 : ph;
        // On Wednesday 10:30:15 with a target of Friday (5) 08:00, fday = 5 - 3 = 2, fhour = -2,
        // fseconds = 45. fmin = -30 - 1 + 60 = 29, which makes fhour -3, then 21, and fday 1. The
        // result of 1 day 21 h 29 min 45 s lands on Friday 08:00:00.
        int fday = (int) (day - (pd == Calendar.SUNDAY ? 7 : pd - 1));
        int fhour = (int) (hour - pHour);
        final int fseconds = 60 - ps;
        int fmin = (int) (minute - pm);
        // One minute is taken off because fseconds already counts the seconds up to the next full
        // minute.
        fmin--;
        if (fmin < 0) {
            fmin += 60;
            fhour--;
        }
        if (fhour < 0) {
            fhour += 24;
            fday--;
        }
        // The borrows keep days 0 to 6, hours 0 to 23, minutes 0 to 59 and seconds 1 to 60. A
        // target equal to the current minute wraps to 6 days 23 h 59 min plus the seconds, so the
        // result is never zero.
        if (fday < 0) fday += 7;
        return new int[]{fday, fhour, fmin, fseconds};
    }

    private static void scheduleRepeatingAlarm(Context context, AlarmSettings alarm) {
        final boolean[] days = alarm.days;
        // Index 0 becomes day 1, Monday in getTodayIndex numbering, and each selected day gets its
        // own slot and request code.
        for (int d = 0; d < days.length; ++d) {
            if (days[d]) scheduleAlarmSlot(context, d + 1 /*tak samo jak jest w kalendarzu*/, alarm);
        }
    }

    private static long scheduleNextWeather(Context context, AlarmSettings alarm) {
        final boolean[] days = alarm.days;
        long shortestDelay = Long.MAX_VALUE;
        // A weather request is set for each selected day, and only the smallest delay is kept for
        // the message.
        for (int d = 0; d < days.length; ++d) {
            if (days[d]) {
                final long delay = scheduleWeatherAlarm(context, d + 1 /*tak samo jak jest w kalendarzu*/, alarm);
                if (delay < shortestDelay) shortestDelay = delay;
            }
        }
        // When MainActivity2.isEnabled() the requests stay set but 0 is returned, so scheduleAlarm
        // shows no weather message.
        if (MainActivity2.isEnabled()) return 0;
        else return shortestDelay;
    }
}
