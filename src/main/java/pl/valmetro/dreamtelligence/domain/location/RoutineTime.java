/*
 * Holds a routine's start time, routine length and travel time, and works backwards from them to
 * an earlier clock time. setStartHour folds the inherited clockFormat into a 24-hour value, so
 * clockFormat must be set before it. getDurationParts or getDurationPartsLong subtract routine and
 * travel time and store the result in endHour and endMinute. getTimeText reads only those fields,
 * so it returns an empty string until one of them has run with both durations set.
 */
package pl.valmetro.dreamtelligence.domain.location;

import java.util.Calendar;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.strings.AppResources;
import pl.valmetro.dreamtelligence.strings.TimeFormatter;

public final class RoutineTime extends BaseSettings {

    public String title = "";
    public String subtitle = "";
    public String extra = "";

    /**
     * Stored on the 24-hour clock by setStartHour; -1 marks an unset value.
     */
    public int startHour = -1;
    public int startMinute = -1;
    /**
     * Both routineMinutes and travelSeconds use -1 as unset, which makes the duration methods
     * return a single -1 element.
     */
    public int routineMinutes = -1;
    public int mode = 0;

    public int travelSeconds = -1;
    // Columns EXTRA_TIME, DISTANCE and IS_GPS of the traffic preference table.
    public int extraTime;
    public int distance;
    public boolean gps;
    /**
     * Written as a side effect of getDurationParts and getDurationPartsLong and read by
     * getTimeText; stays -1 until one of them succeeds.
     */
    public int endHour = -1;
    public int endMinute = -1;
    public int index = 0;
    public boolean changed = false;
    public boolean active = true;

    public RoutineTime() {
        this(-1);
    }

    public RoutineTime(int id) {
        super(id);
    }

    public final void setActive(boolean z) {

        this.active = z;
    }

    public final void setTitle(String str) {

        this.title = str;
    }

    public final void setRoutineMinutes(int minutes) {

        this.routineMinutes = minutes;
    }

    public final void setSubtitle(String str) {

        this.subtitle = str;
    }

    public final void setTravelSeconds(int seconds) {

        this.travelSeconds = seconds;
    }

    public final void setExtra(String str) {

        this.extra = str;
    }

    public final void setStartMinute(int i) {

        this.startMinute = i;
    }

    public final String getTitle() {

        return this.title;
    }

    /**
     * Format 1 adds 12, so 12 stays 12 and 3 becomes 15; format 0 turns 12 into 0 and keeps 1 to
     * 11; any other format stores the value as given.
     */
    public final void setStartHour(int i) {

        if (isAlternateFormat()) {
            this.startHour = i + 12;
            if (this.startHour == 24) {
                this.startHour = 12;
                return;
            }
            return;
        }
        this.startHour = i;
        if (isDefaultFormat() && this.startHour == 12) {
            this.startHour = 0;
        }
    }

    public final String getSubtitle() {

        return this.subtitle;
    }

    public final String getExtra() {

        return this.extra;
    }

    public final int getRoutineMinutes() {

        return this.routineMinutes;
    }

    public final int getTravelSeconds() {

        return this.travelSeconds;
    }

    /**
     * Returns the end hour and minute as two strings, or three when the calendar branch runs, the
     * third being a day offset; returns {"-1"} when either duration is unset.
     */
    public final String[] getDurationParts() {

        if (this.routineMinutes == -1 || this.travelSeconds == -1) {
            this.endHour = -1;
            this.endMinute = -1;
            return new String[]{"-1"};
        }
        // Travel seconds are truncated to whole minutes here. Example: start 7:30, routine 30,
        // travel 900 seconds gives 450 - 30 - 15 = 405, so "6" and "45".
        int i = ((this.startHour * 60) + this.startMinute) - this.routineMinutes - (this.travelSeconds / 60);
        // A total of zero or less falls through to the calendar branch; exactly 0, as in start
        // 0:30 with routine 30 and no travel, yields 0, 0 and day offset 0.
        if (i > 0) {
            this.endHour = i / 60;
            this.endMinute = i >= 60 ? i % 60 : i;
            return new String[]{String.valueOf(this.endHour), String.valueOf(this.endMinute)};
        }
        // Otherwise the start time is placed on today's calendar.
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, this.startHour);
        instance.set(Calendar.MINUTE, this.startMinute);
        Calendar instance2 = Calendar.getInstance();
        // The routine is in minutes and the travel time in seconds,
        // so this subtracts (minutes * 60 + seconds) * 1000 milliseconds.
        instance2.setTimeInMillis(instance.getTimeInMillis() - ((this.routineMinutes * 60L) + this.travelSeconds) * 1000L);
        // Whole days between start and end, which is 0 for any span under 24 hours.
        long j = (instance.getTimeInMillis() - instance2.getTimeInMillis()) / 86400000;
        // HOUR_OF_DAY is already on the 24-hour clock, like endHour in the branch above.
        this.endHour = instance2.get(Calendar.HOUR_OF_DAY);
        this.endMinute = instance2.get(Calendar.MINUTE);
        // An end clock time at or after the start clock time means the end fell on an earlier day.
        // Example: start 0:10, routine 30, no travel gives 23:40, j goes from 0 to 1, and the
        // result is "23", "40", "1".
        if (this.endHour > this.startHour || (this.endHour == this.startHour && this.endMinute >= this.startMinute)) {
            j++;
        }
        return new String[]{String.valueOf(this.endHour), String.valueOf(this.endMinute), String.valueOf(j)};
    }

    /**
     * Same calculation and the same writes to endHour and endMinute as getDurationParts, returning
     * Long values instead of strings.
     */
    public final Long[] getDurationPartsLong() {

        if (this.routineMinutes == -1 || this.travelSeconds == -1) {
            this.endHour = -1;
            this.endMinute = -1;
            return new Long[]{-1L};
        }
        int i = ((this.startHour * 60) + this.startMinute) - this.routineMinutes - (this.travelSeconds / 60);
        if (i > 0) {
            this.endHour = i / 60;
            this.endMinute = i >= 60 ? i % 60 : i;
            return new Long[]{(long) this.endHour, (long) this.endMinute};
        }
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, this.startHour);
        instance.set(Calendar.MINUTE, this.startMinute);
        Calendar instance2 = Calendar.getInstance();
        instance2.setTimeInMillis(instance.getTimeInMillis() - ((this.routineMinutes * 60L) + this.travelSeconds) * 1000L);
        long j = (instance.getTimeInMillis() - instance2.getTimeInMillis()) / 86400000;
        this.endHour = instance2.get(Calendar.HOUR_OF_DAY);
        this.endMinute = instance2.get(Calendar.MINUTE);
        if (this.endHour > this.startHour || (this.endHour == this.startHour && this.endMinute >= this.startMinute)) {
            j++;
        }
        return new Long[]{(long) this.endHour, (long) this.endMinute, j};
    }

    public final boolean isActive() {

        return this.active;
    }

    public final int getStartMinute() {

        return this.startMinute;
    }

    public final int getStartHour() {

        return this.startHour;
    }

    public final int getEndHour() {

        return this.endHour;
    }

    public final int getEndMinute() {

        return this.endMinute;
    }

    /**
     * Format 1 is switched to 0 for hours before 12 and format 0 to 1 for hours from 12, so the
     * period follows endHour; other formats pass through. Example: clockFormat 0 and end 18:05
     * calls formatTimeWithPeriod(18, 5, 1).
     */
    public final String getTimeText() {

        if (this.endHour == -1 || this.endMinute == -1) {
            return "";
        }
        int i = getClockFormat();
        if (isAlternateFormat() && this.endHour < 12) {
            i = 0;
        }
        if (isDefaultFormat() && this.endHour >= 12) {
            i = 1;
        }
        return TimeFormatter.formatTimeWithPeriod(this.endHour, this.endMinute, i);
    }

    public final String getRoutineTimeText() {

        // Only routineMinutes is formatted. An empty result falls back to the no_routine_time
        // string.
        String formatDuration = TimeFormatter.formatDuration(this.routineMinutes);
        return formatDuration.isEmpty() ? AppResources.Companion.getResources().getString(R.string.no_routine_time) : formatDuration;
    }
}
