package pl.valmetro.dreamtelligence.domain.location;

import android.content.Context;

import java.io.Serializable;
import java.util.Locale;

import pl.valmetro.dreamtelligence.data.local.AlarmDatabase;

/**
 * Base class for settings types like WeatherSettings and RoutineTime.
 */
public abstract class BaseSettings implements Serializable {

    /**
     * -1 means no identifier has been assigned yet. isUnset tests for exactly this value.
     */
    public int alarmId = -1;
    public int clockFormat;

    private String text;

    /**
     * Protected constructor with default values - used by subclass constructors.
     */
    protected BaseSettings() {
        this(-1);
    }

    protected BaseSettings(int id) {

        this.alarmId = id;
        // An English locale starts in format 0 and every other locale starts in format 2. The hour
        // setters adjust only formats 0 and 1, so format 2 stores hours unchanged.
        clockFormat = "en".equals(Locale.getDefault().getLanguage()) ? 0 : 2;
    }


    public final void setAlarmId(int i) {

        this.alarmId = i;
    }


    /**
     * Assigns the next identifier from the database.
     * @param context context needed for database access
     */
    public final void loadAlarmId(Context context) {

        // get next id from db
        alarmId = AlarmDatabase.getInstance(context).getNextId();
    }

    /**
     * Stores text with single quotes removed.
     */
    public final void setText(String text) {

        // A null argument throws NullPointerException.
        this.text = text.replace("'", "");
    }

    /**
     * Checks if the clock period is AM (value 0).
     */
    protected final boolean isDefaultFormat() {

        return this.clockFormat == 0;
    }

    /**
     * Sets the clock format for this settings.
     */
    public final void setClockFormat(int i) {

        this.clockFormat = i;
    }

    /**
     * Ensures alarmId is initialized.
     */
    public final void ensureAlarmId(Context context) {

        // Any negative value triggers a database lookup, while isUnset only recognises -1.
        if (alarmId < 0) {
            loadAlarmId(context);
        }
    }

    /**
     * Checks if the clock period is PM (value 1).
     */
    protected final boolean isAlternateFormat() {

        return this.clockFormat == 1;
    }

    /**
     * Gets the current clock format.
     */
    public final int getClockFormat() {

        return this.clockFormat;
    }

    /**
     * Gets the unique identifier.
     */
    public final int getAlarmId() {

        return this.alarmId;
    }

    /**
     * Checks if no identifier has been assigned yet.
     */
    public final boolean isUnset() {

        return this.alarmId == -1;
    }
}
