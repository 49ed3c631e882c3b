/*
 * Base for the per-table stores. Every subclass opens the same SQLite file, DREAMTELLIGENCE.db, at
 * schema version 6, and they differ only in the tableName passed in. onCreate builds all five
 * tables at once, so whichever store opens the file first creates the schema the others use. When
 * an installed file has a lower version, onUpgrade drops the listed tables and rebuilds them,
 * discarding all saved rows.
 */
package pl.valmetro.dreamtelligence.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Table that the subclass queries read and write. It is set once by the constructor and is
     * public, so it can still be reassigned.
     */
    public String tableName = "";

    DatabaseHelper(final Context context, final String tableName) {
        // Raising this number makes SQLiteOpenHelper call onUpgrade on existing files, which wipes
        // every stored alarm, barcode and preference row.
        super(context, "DREAMTELLIGENCE.db", null, 6);
        this.tableName = tableName;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        final String ALARM_COLUMNS = "(ID INTEGER PRIMARY KEY,NAME TEXT, PREFERENCE TEXT, TIME_HRS_IN INTEGER, TIME_MINS_IN INTEGER, " +
                "START_FROM INTEGER, IS_MON BOOLEAN, IS_TUE BOOLEAN, IS_WED BOOLEAN, IS_THU BOOLEAN, IS_FRI BOOLEAN, IS_SAT BOOLEAN," +
                "IS_SUN BOOLEAN, IS_WEEK_REPEAT BOOLEAN, NAP_TIMES INTEGER, NAP_INTERVAL INTEGER, IS_ACTIVATED BOOLEAN, PARENT_ALARM_NAME TEXT, " +
                "RINGTONE_NAME TEXT, RINGTONE_VOL INTEGER, NAP_MODE INTEGER, TIME_HRS_OUT INTEGER," +
                "TIME_MINS_OUT INTEGER," +
                "NAP_FIRED_CNT INTEGER," +
                "IS_VOL_INCREMENTAL BOOLEAN, INCREMENTAL_TIME INTEGER, INCREMENTAL_VOL INTEGER, TURN_OFF_MODE INTEGER, MATH_PUZZLE_PARAMS TEXT," +
                "BARCODE TEXT, SHAKE_CNT INTEGER, AM_PM INTEGER, MINUS_TIME INTEGER, INTENT_IDS TEXT, W_INTENT_IDS TEXT, " +
                "SOUND_MODE INTEGER, ALARM_TYPE INTEGER)";

        // IF NOT EXISTS keeps each statement from failing when the table is already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS ALARM_DATA " + ALARM_COLUMNS);

        db.execSQL("CREATE TABLE IF NOT EXISTS BARCODES (ID INTEGER PRIMARY KEY AUTOINCREMENT,BARCODE TEXT) ");

        db.execSQL("CREATE TABLE IF NOT EXISTS LOCATIONS (ID INTEGER PRIMARY KEY AUTOINCREMENT,LOCATION TEXT) ");

        // PREFERENCES_TRAFFIC has no primary key or unique constraint on ALARM_ID. Keeping one row
        // per alarm therefore depends on the check-then-update logic in
        // TrafficDatabase.saveTraffic.
        db.execSQL("CREATE TABLE IF NOT EXISTS PREFERENCES_TRAFFIC (ID INTEGER, ALARM_ID INTEGER, MODE TEXT, " +
                "LOCATION TEXT, DESTINATION TEXT, " +
                "ROUTINE_TIME INTEGER, EXTRA_TIME INTEGER, " +
                "DURATION_TIME INTEGER, DISTANCE INTEGER, " +
                "IS_GPS TEXT, IS_GMAPS TEXT,ARRIVAL_HR INTEGER, ARRIVAL_MIN INTEGER,AM_PM INTEGER,WAKE_UP_HR INTEGER,WAKE_UP_MIN INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS PREFERENCES_WEATHER (ID INTEGER PRIMARY KEY AUTOINCREMENT,ALARM_ID INTEGER, " +
                "EVENT_NAMES TEXT, EVENT_SPECS TEXT, " +
                "FROM_HR INTEGER, FROM_MIN INTEGER, " +
                "UNTIL_HR INTEGER, UNTIL_MIN INTEGER, " +
                "REFRESH_TIME INTEGER, IS_TRIGGER TEXT, LOCATION TEXT, AM_PM INTEGER, AM_PM_TO INTEGER,LOCATION_COORDS TEXT)");

    }

    // Drops every table and recreates the schema.
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        final String[] tableNames = {"ALARM_DATA", "BARCODES", "COUNTDOWN_DATA", "LOCATIONS", "PREFERENCES_TRAFFIC", "WEATHER_DATA", "PREFERENCES_WEATHER"};
        for (final String tableName : tableNames) {
            // IF EXISTS lets names that onCreate never creates, such as COUNTDOWN_DATA and
            // WEATHER_DATA, pass without error.
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
        }
        // Rebuilding from onCreate gives upgraded installs exactly the same empty schema as fresh
        // ones.
        this.onCreate(db);
    }
}
