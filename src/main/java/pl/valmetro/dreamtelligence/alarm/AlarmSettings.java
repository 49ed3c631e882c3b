/*
 * Stores the settings of one alarm as public mutable fields: time, weekdays, sound and volume, nap
 * limit, wake-up challenge, clock format and scheduled intent IDs. The constructor fills in the
 * defaults. Several fields are small integer codes (ringMode, napMode, clockFormat, challengeType,
 * state) that the is/set helpers test or assign. The describe methods turn those codes into
 * summary text. describeTimeUntilAlarm feeds the days array, hour and minute through timeUntil to
 * report the nearest enabled weekday. loadNextId sets id from the alarm database, and
 * getWeatherSettings then uses that id as its lookup key.
 */
package pl.valmetro.dreamtelligence.alarm;

import android.content.Context;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import pl.valmetro.dreamtelligence.data.local.AlarmDatabase;
import pl.valmetro.dreamtelligence.data.local.WeatherDatabase;
import pl.valmetro.dreamtelligence.domain.location.RoutineTime;
import pl.valmetro.dreamtelligence.domain.location.WeatherSettings;
import pl.valmetro.dreamtelligence.sound.SoundPlayer;

public final class AlarmSettings implements Serializable {
    /**
     * One flag per weekday, with index 0 for Monday through index 6 for Sunday. This follows from
     * describeTimeUntilAlarm passing i + 1 to timeUntil, whose day numbering starts at Monday = 1.
     */
    public final boolean[] days;
    /**
     * Holds two slots: [0] is the difficulty and [1] the number of problems. setMathPuzzleParams
     * fills them from a "difficulty|count" string, and the constructor starts both at 1.
     */
    public final int[] mathPuzzleParams;
    /**
     * Both ID lists grow through the add methods, keep insertion order and duplicates, and are
     * emptied together by clearIntentIds.
     */
    final ArrayList<Integer> weatherIntentIds;
    final ArrayList<Integer> alarmIntentIds;
    public String ringtoneName;
    public boolean incrementalVolume;
    public String barcode;
    public int pending;
    public int repeatCount;
    public int snoozeCount;
    public int displayHour;
    public int maxVolume;
    public int tick;
    public boolean weekRepeat;
    public String label;
    public int displayMinute;
    public int minute;
    public int hour;
    public int id;
    public String soundName;
    public int duration;
    public int volume;
    public boolean wakeUpCheck;
    /**
     * 0 is the standard button, 1 a math puzzle and 2 shaking. describeChallenge reports any other
     * value as a barcode scan.
     */
    public int challengeType;
    public int timeOfDayMinutes;
    public String kind;
    /**
     * 0 is normal, 1 muted and 2 vibrate only, as set by setRingModeNormal, setRingModeMuted and
     * setRingModeVibrate.
     */
    public int ringMode;
    /**
     * 0 = regular, 1 = traffic, 2 = weather alarm.
     */
    public int state;
    /**
     * 0 is off, 1 on and 2 unlimited, as read by isOff, isOn and isUnlimited.
     */
    public int napMode;
    /**
     * isTwelveHourFormat tests for 0 and isAmPmClock tests for 1. With 2, which disableClockFormat
     * sets, setHourConverted copies the hour unchanged.
     */
    public int clockFormat;
    public int step;

    public AlarmSettings() {
        this("");
    }

    /**
     * kind must be non-null because equals is called on it. A "countdown" kind starts with napMode
     * 0 (off), and any other kind starts with 1. clockFormat starts at 0 when the default locale's
     * language is English and at 2 otherwise.
     */
    public AlarmSettings(String kind) {
        this.days = new boolean[7];
        label = "None";
        hour = 8;
        minute = 0;
        displayHour = 8;
        displayMinute = 0;
        barcode = "";
        weekRepeat = false;
        soundName = "";
        volume = 50;
        pending = 0;
        tick = 1;

        napMode = kind.equals("countdown") ? 0 : 1;
        duration = 10;
        repeatCount = 2;
        snoozeCount = 0;
        this.kind = kind;
        wakeUpCheck = false;
        ringtoneName = "None";
        incrementalVolume = false;
        maxVolume = 80;
        challengeType = 0;
        mathPuzzleParams = new int[]{1, 1};
        timeOfDayMinutes = 0;
        alarmIntentIds = new ArrayList<>();
        weatherIntentIds = new ArrayList<>();
        ringMode = 0;
        state = 0;
        step = 1;

        clockFormat = "en".equals(Locale.getDefault().getLanguage()) ? 0 : 2;
    }

    /**
     * Returns true at the first index where a holds a smaller value than b, and false if no index
     * does. b must be at least as long as a.
     */
    private static boolean isEarlierThan(int[] a, int[] b) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] < b[i]) {
                return true;
            }
        }
        return false;
    }

    // Returns {days, hours, minutes, seconds} from now until the given weekday (Monday = 1) and time
    private static int[] timeUntil(int alarmDay, int alarmHour, int alarmMin) {
        // DAY_OF_WEEK counts Sunday = 1 to Saturday = 7. The days line below remaps it to Monday =
        // 1 through Sunday = 7 to match alarmDay.
        long today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        long hours = Calendar.getInstance().get(Calendar.HOUR);
        long minutes = Calendar.getInstance().get(Calendar.MINUTE);
        int seconds = Calendar.getInstance().get(Calendar.SECOND);

        // HOUR runs from 0 to 11, so 12 is added in the afternoon to get a 24-hour value; for
        // example, 3 PM gives 15.
        long now = Calendar.getInstance().get(Calendar.AM_PM) == Calendar.PM ? hours + 12 : hours;
        int days = (int) (alarmDay - (today == Calendar.SUNDAY ? 7 : today - 1));
        int hrs = (int) (alarmHour - now);
        // Seconds are counted up to the next full minute, which is why one minute is taken off
        // mins. At 14:30:20 with a 15:00 alarm this gives 40 seconds and 29 minutes.
        int secs = 60 - seconds;
        int mins = (int) (alarmMin - minutes) - 1;

        // A negative minute count borrows an hour, a negative hour count borrows a day, and a
        // negative day count wraps by a week. Example: on Wednesday at 14:30:20, an alarm for
        // Wednesday 08:00 starts at days 0, hrs -6, mins -31. This becomes mins 29 and hrs -7,
        // then hrs 17 and days -1, then days 6.
        if (mins < 0) {
            mins += 60;
            hrs -= 1;
        }
        if (hrs < 0) {
            hrs += 24;
            days -= 1;
        }
        if (days < 0) {
            days += 7;
        }
        return new int[]{days, hrs, mins, secs};
    }

    public String getBarcode() {
        return barcode;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        // A null name is ignored and the previous name is kept.
        if(soundName == null)
            return;
        this.soundName = soundName;
    }

    /**
     * With incremental volume on, a zero or negative volume is raised to 1. Otherwise volume is
     * returned unchanged, including zero.
     */
    public int getEffectiveVolume() {
        return incrementalVolume && volume <= 0 ? 1 : volume;
    }

    /**
     * isRegularAlarm and isStateIdle test the same value, state 0.
     */
    public boolean isRegularAlarm() {
        return state == 0;
    }

    public boolean isStateIdle() {
        return state == 0;
    }

    public boolean isTrafficAlarm() {
        return state == 1;
    }

    public boolean isWeatherAlarm() {
        return state == 2;
    }

    public boolean[] getDays() {
        return days;
    }

    public void addAlarmIntentId(int id) {
        alarmIntentIds.add(id);
    }

    /**
     * Drops all spaces, splits on commas and skips empty pieces, so " 3, 7,,9" adds 3, 7 and 9 in
     * that order. null, empty and the text "null" add nothing. A non-numeric piece makes parseInt
     * throw NumberFormatException after the earlier pieces were already added.
     */
    public void addAlarmIntentIds(String ids) {
        if (ids == null || ids.equals("null") || ids.isEmpty()) {
            return;
        }
        final String[] idsArr = ids.replace(" ", "").split(",");
        for (String id : idsArr) {
            if (!id.isEmpty()) {
                alarmIntentIds.add(Integer.parseInt(id));
            }
        }
    }

    // Converts a 12-hour clock hour to 24-hour form according to clockFormat
    public void setHourConverted(int convertFrom) {
        if (isAmPmClock()) {
            // For example, 3 gives 15, and 12 gives 24, which is folded back to 12.
            displayHour = convertFrom + 12;

            if (displayHour == 24) {
                displayHour = 12;
            }
        } else {
            displayHour = convertFrom;
            // With clockFormat 0, 12 becomes 0 and other hours pass through. With clockFormat 2
            // the hour is copied as is.
            if (isTwelveHourFormat()) {
                if (displayHour == 12) {
                    displayHour = 0;
                }
            }
        }
    }

    public int getChallengeType() {
        return challengeType;
    }

    private boolean isMuted() {
        return ringMode == 1;
    }

    private boolean isTwelveHourFormat() {
        return clockFormat == 0;
    }

    private boolean isVibrateOnly() {
        return ringMode == 2;
    }

    public boolean isMutedOrVibrating() {
        return isVibrateOnly() || isMuted();
    }

    /**
     * True for ring modes 0 and 2, and false only for mode 1 (muted).
     */
    public boolean isNotRinging() {
        return isVibrateOnly() || (ringMode == 0);
    }

    public int getMathDifficulty() {
        return mathPuzzleParams[0];
    }

    public int getMathProblemCount() {
        return mathPuzzleParams[1];
    }

    public int getStep() {
        return step;
    }

    /**
     * Incremental volume is checked first, so it wins over a muted ring mode. Otherwise a volume
     * of 0 reads "Mute", and a sound named "Bells" at 50 reads "Bells, 50% volume".
     */
    public String describeVolume() {
        if (incrementalVolume) {
            return soundName + ", incremental volume";
        } else if (isMuted()) {
            return "Mute, vibration";
        } else {
            if (getEffectiveVolume() <= 0) {
                return "Mute";
            } else {
                return soundName + ", " + getEffectiveVolume() + "% volume";
            }
        }
    }

    /**
     * True only for the exact kind "countdown", the same value the constructor checks when
     * choosing napMode.
     */
    public boolean isCountdown() {
        return "countdown".equals(kind);
    }

    public void disableClockFormat() {
        clockFormat = 2;
    }

    public boolean isAmPmClock() {
        return clockFormat == 1;

    }

    public int getClockFormat() {
        return clockFormat;
    }

    public void clearReminderMinutes() {
        timeOfDayMinutes = 0;
    }

    /**
     * Needs at least one enabled day; with none, daysArray is empty when keyAt(0) is read.
     */
    public String describeTimeUntilAlarm() {
        final boolean[] aDays = days;
        final int aHour = hour;
        final int aMin = this.minute;
        final SparseArray<int[]> daysArray = new SparseArray<>();

        for (int i = 0; i < aDays.length; i++) {
            if (aDays[i]) {
                // The key is the day index and the value is the {days, hours, minutes, seconds}
                // array that timeUntil returns for that weekday.
                daysArray.append(i, timeUntil(i + 1, aHour, aMin));
            }
        }

        int[] shortestTimeUntil = daysArray.get(daysArray.keyAt(0));
        for (int i = 1; i < daysArray.size(); i++) {
            int[] time = daysArray.get(daysArray.keyAt(i));
            if (isEarlierThan(time, shortestTimeUntil)) {
                shortestTimeUntil = time;
            }
        }

        // indexOfValue matches by reference, so it finds the entry holding the chosen array. The
        // time is then computed again for that day.
        int indexOfDay = daysArray.indexOfValue(shortestTimeUntil);
        int theDay = daysArray.keyAt(indexOfDay);
        int[] timeUntil = timeUntil(theDay + 1, hour, minute);

        String text = "";

        // Zero parts are left out, and seconds are added only when neither days nor hours appear.
        // {0, 0, 29, 40} gives "alarm is set for 29 minutes 40 seconds  from now", and {1, 2, 0,
        // 5} gives "…1 day 2 hours  from now". Each part keeps a trailing space, which produces
        // the double space.
        if (timeUntil[0] > 0) {
            text += "" + timeUntil[0] + (timeUntil[0] == 1 ? " day " : " days ");
        }

        if (timeUntil[1] > 0) {
            text += "" + timeUntil[1] + (timeUntil[1] == 1 ? " hour " : " hours ");
        }

        if (timeUntil[2] > 0) {
            text += "" + timeUntil[2] + (timeUntil[2] == 1 ? " minute " : " minutes ");
        }

        if (!text.contains("day") && !text.contains("hour")) {
            text += "" + timeUntil[3] + (timeUntil[3] == 1 ? " second " : " seconds ");
        }

        return "alarm is set for " + text + " from now";
    }

    public void clearIntentIds() {
        weatherIntentIds.clear();
        alarmIntentIds.clear();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String describeChallenge() {
        if (isStandardChallenge()) {
            return "Standard (button click)";
        } else if (1 == challengeType) {
            return "Math puzzle";
        } else if (isShakeChallenge()) {
            return "Device shaking";
        } else {
            return "Barcode scan";
        }
    }

    public boolean isShakeChallenge() {
        return 2 == challengeType;
    }

    public boolean isStandardChallenge() {
        return challengeType == 0;
    }

    public void resetSnoozeCount() {
        snoozeCount = 0;
    }

    /**
     * Sets id to the alarm database's next ID. getWeatherSettings looks up weather by this id, so
     * it belongs after this call.
     */
    public void loadNextId(Context context) {
        this.id = AlarmDatabase.getInstance(context).getNextId();
    }

    public WeatherSettings getWeatherSettings(Context context) {
        return WeatherDatabase.getInstance(context).loadWeather(id);
    }

    public void loadSoundName(Context context) {
        // Overwrites soundName with SoundPlayer's default ringtone without the null check that
        // setSoundName does.
        this.soundName = SoundPlayer.getDefaultRingtone(context);
    }

    private static final String LIMIT_FILTER = "'";

    public void setDisplayHour(int displayHour) {
        this.displayHour = displayHour;
    }

    public int getDisplayHour() {
        return displayHour;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        // Apostrophes are removed, e.g. "o'clock" becomes "oclock". Unlike the constructor, this
        // does not change napMode.
        this.kind = kind.replace(LIMIT_FILTER, "");
    }

    public boolean isWeekRepeat() {
        return weekRepeat;
    }

    public void setWeekRepeat(boolean weekRepeat) {
        this.weekRepeat = weekRepeat;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getDisplayMinute() {
        return displayMinute;
    }

    public void setDisplayMinute(int displayMinute) {
        this.displayMinute = displayMinute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setChallengeType(int challengeType) {
        this.challengeType = challengeType;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public boolean isWakeUpCheck() {
        return wakeUpCheck;
    }

    public void setWakeUpCheck(boolean wakeUpCheck) {
        this.wakeUpCheck = wakeUpCheck;
    }

    public boolean isIncrementalVolume() {
        return incrementalVolume;
    }

    public void setIncrementalVolume(boolean incrementalVolume) {
        this.incrementalVolume = incrementalVolume;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setHourFromEntry(RoutineTime alarm) {
        setHourConverted(alarm.startHour);
    }

    public void setHourFromRecord(WeatherSettings weather) {
        setHourConverted(weather.fromHour);
    }

    public void setMinutesFromEntry(RoutineTime location) {
        // Sums extraTime times 60, routineMinutes times 60 and travelSeconds. For example, 5, 10
        // and 120 give 300 + 600 + 120 = 1020.
        timeOfDayMinutes = location.extraTime * 60 + location.routineMinutes * 60 + location.travelSeconds;
    }

    public boolean isNoDaysSelected() {
        for (boolean day : days) {
            if (day) {
                return false;
            }
        }
        return true;
    }

    public void setDayEnabled(int i, boolean b) {
        // i is the weekday index with 0 = Monday; values outside 0..6 throw
        // ArrayIndexOutOfBoundsException.
        days[i] = b;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    public void setMathPuzzleParams(String params) {
        // Expects "difficulty|count", e.g. "5|10" gives {5, 10}. Without a '|' the substring call throws.
        mathPuzzleParams[0] = Integer.parseInt(params.substring(0, params.indexOf("|")));
        mathPuzzleParams[1] = Integer.parseInt(params.substring(params.indexOf("|") + 1));
    }

    public void setClockFormat(int clockFormat) {
        this.clockFormat = clockFormat;
    }

    public void setNapMode(int napMode) {
        this.napMode = napMode;
    }

    public boolean isUnlimited() {
        return napMode == 2;
    }

    public boolean isOn() {
        return napMode == 1;
    }

    public void setOn() {
        // Sets 1 even when napMode was 2, so an unlimited limit becomes a counted one.
        napMode = 1;
    }

    public boolean isOff() {
        return napMode == 0;
    }

    public void setOff() {
        napMode = 0;
    }

    public int getNapMode() {
        return napMode;
    }

    /**
     * With duration 10, napMode 2 gives "10 min, unlimited" and napMode 1 with repeatCount 2 gives
     * "10 min, 2 times". napMode 0 returns just "Off", and any other value is printed like mode 1.
     */
    public String describeLimit() {
        String text = duration + " min, ";
        if (isUnlimited()) {
            text += "unlimited";
        } else if (isOff()) {
            return "Off";
        } else {
            text += repeatCount + " times";
        }
        return text;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void addWeatherIntentId(int id) {
        weatherIntentIds.add(id);
    }

    public void addWeatherIntentIds(String ids) {
        if (ids == null || ids.equals("null") || ids.isEmpty()) {
            return;
        }
        // Same parsing rules as addAlarmIntentIds.
        final String[] idsArr = ids.replace(" ", "").split(",");
        for (String id : idsArr) {
            if (!id.isEmpty()) {
                weatherIntentIds.add(Integer.parseInt(id));
            }
        }
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setRingModeNormal() {
        ringMode = 0;
    }

    public void setRingModeMuted() {
        ringMode = 1;
    }

    public void setRingModeVibrate() {
        ringMode = 2;
    }

    /**
     * The row ID of the alarm (see loadNextId).
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPending() {
        return pending;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }

    public int getMinute() {
        return minute;
    }

    public int getRingMode() {
        return ringMode;
    }

    public void setRingMode(int ringMode) {
        this.ringMode = ringMode;
    }

    public String getRingtoneName() {
        return ringtoneName;
    }

    public void setRingtoneName(String ringtoneName) {
        this.ringtoneName = ringtoneName;
    }

    public int getSnoozeCount() {
        return snoozeCount;
    }

    public void setSnoozeCount(int snoozeCount) {
        this.snoozeCount = snoozeCount;
    }

    public int[] getMathPuzzleParams() {
        // Returns the array itself, so writes through it change these settings.
        return mathPuzzleParams;
    }

    public int getTick() {
        return tick;
    }

    public void setTick(int tick) {
        this.tick = tick;
    }

    public int getTimeOfDayMinutes() {
        return timeOfDayMinutes;
    }

    public void setTimeOfDayMinutes(int timeOfDayMinutes) {
        this.timeOfDayMinutes = timeOfDayMinutes;
    }
}
