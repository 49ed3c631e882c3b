/*
 * Keeps one weather-trigger setting per alarm in PREFERENCES_WEATHER and maps it to and from
 * WeatherSettings. saveWeather checks whether a row exists, then updates it or falls back to
 * insertWeather. loadWeather reads the first matching row and rebuilds the condition list from the
 * EVENT_NAMES text through parseEvents. That text is written from getConditionsSummary, so its
 * format must match what parseEvents splits on. One instance per process is shared through
 * getInstance.
 */
package pl.valmetro.dreamtelligence.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import pl.valmetro.dreamtelligence.domain.location.WeatherCondition;
import pl.valmetro.dreamtelligence.domain.location.WeatherSettings;

public final class WeatherDatabase extends DatabaseHelper {

    private static WeatherDatabase instance;

    private WeatherDatabase(final Context context) {
        super(context, "PREFERENCES_WEATHER");
    }

    public static synchronized WeatherDatabase getInstance(final Context context) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (instance == null) {
            instance = new WeatherDatabase(context.getApplicationContext());
        }
        return instance;
    }

    // Parses "name" or "name,comparison,threshold,unit" entries separated by '|'
    // and puts each one in place of the condition with the same name.
    private static void parseEvents(final WeatherSettings settings, final String conditionNames) {
        // split takes a regex, so the pipe is escaped. "rain|temp,1,20,C" yields the two entries
        // "rain" and "temp,1,20,C".
        final String[] conditions = conditionNames.split("\\|");

        for (final String str : conditions) {
            final WeatherCondition condition;
            if (str.contains(",")) {
                // An entry with a comma needs at least four parts: "temp,1,20,C" gives name temp,
                // comparison 1, threshold 20 and unit C. Fewer parts throw
                // ArrayIndexOutOfBoundsException, and non-numeric values throw
                // NumberFormatException.
                final String[] attrs = str.split(",");
                condition = new WeatherCondition(attrs[0]);
                condition.comparison = Integer.parseInt(attrs[1]);
                condition.threshold = Integer.parseInt(attrs[2]);
                condition.unit = attrs[3];
            } else {
                condition = new WeatherCondition(str);
            }

            // Every condition read from storage is marked selected.
            condition.selected = true;

            WeatherCondition previous = null;
            // With no same-named condition, prevPosition stays 0 and the parsed one goes to the
            // front of the list.
            int prevPosition = 0;
            for (final WeatherCondition cond : settings.conditions) {
                if (cond.name.equals(condition.name)) {
                    previous = cond;
                    prevPosition = settings.conditions.indexOf(cond);
                    break;
                }
            }

            if (previous != null) {
                // Removal waits until the loop ends so the list is not changed while being
                // iterated. The add then reuses the old index, so a match at index 2 is replaced
                // at index 2.
                settings.conditions.remove(previous);
            }

            settings.conditions.add(prevPosition, condition);
        }
    }

    /**
     * Same rule as in TrafficDatabase: only the text "1" reads as true.
     */
    private static boolean readFlag(final Cursor rs, final String columnName) {
        final String value = rs.getString(rs.getColumnIndex(columnName));
        return value != null && value.equals("1");
    }

    private boolean insertWeather(final WeatherSettings settings) {
        final SQLiteDatabase database = this.getWritableDatabase();
        final ContentValues row;

        row = new ContentValues();
        row.put("ALARM_ID", settings.alarmId);
        row.put("EVENT_NAMES", settings.getConditionsSummary());
        // Both write paths store EVENT_SPECS as empty; all condition details travel in the
        // EVENT_NAMES summary.
        row.put("EVENT_SPECS", "");
        row.put("FROM_HR", settings.fromHour);
        row.put("FROM_MIN", settings.fromMinute);
        row.put("UNTIL_HR", settings.untilHour);
        row.put("UNTIL_MIN", settings.untilMinute);
        row.put("REFRESH_TIME", settings.refreshMinutes);
        // The boolean is stored as 1 or 0, which the TEXT column keeps as "1" or "0" for readFlag.
        row.put("IS_TRIGGER", settings.enabled);
        row.put("LOCATION", settings.locationDescription);
        row.put("AM_PM", settings.clockFormat);
        row.put("AM_PM_TO", settings.untilClockFormat);
        // locationName goes to LOCATION_COORDS and locationDescription to LOCATION; loadWeather
        // maps them back the same way.
        row.put("LOCATION_COORDS", settings.locationName);

        return (database.insert(this.tableName, null, row) != -1);
    }

    public final WeatherSettings loadWeather(final int alarmId) {
        final WeatherSettings settings = new WeatherSettings(alarmId);
        final SQLiteDatabase db = this.getReadableDatabase();
        // The quoted id still matches the stored integer, because SQLite applies the INTEGER
        // column's affinity to the literal.
        final Cursor rs = db.query(this.tableName, null, "ALARM_ID='" + alarmId + "'", null, null, null, null);

        if (rs != null && (rs.getCount() > 0)) {
            // Only the first matching row is read.
            rs.moveToFirst();

            final String alarmIdStr = rs.getString(rs.getColumnIndex("ALARM_ID"));
            final String eventNames = rs.getString(rs.getColumnIndex("EVENT_NAMES"));
            final String eventSpecs = rs.getString(rs.getColumnIndex("EVENT_SPECS"));
            final int fromHour = rs.getInt(rs.getColumnIndex("FROM_HR"));
            final int fromMinute = rs.getInt(rs.getColumnIndex("FROM_MIN"));
            final int untilHour = rs.getInt(rs.getColumnIndex("UNTIL_HR"));
            final int untilMinute = rs.getInt(rs.getColumnIndex("UNTIL_MIN"));
            final int refresh = rs.getInt(rs.getColumnIndex("REFRESH_TIME"));
            final boolean enabled = readFlag(rs, "IS_TRIGGER");

            final String location = rs.getString(rs.getColumnIndex("LOCATION"));
            final int amPm = rs.getInt(rs.getColumnIndex("AM_PM"));
            final int amPmTo = rs.getInt(rs.getColumnIndex("AM_PM_TO"));
            final String locationName = rs.getString(rs.getColumnIndex("LOCATION_COORDS"));

            settings.setAlarmId(Integer.parseInt(alarmIdStr));
            Log.d("eventy:", eventNames + "," + eventSpecs);
            // Each stored condition replaces the same-named one in settings.conditions, or is
            // inserted at the front if none matches.
            parseEvents(settings, eventNames);
            settings.fromHour = fromHour;
            settings.fromMinute = fromMinute;
            settings.untilHour = untilHour;
            settings.untilMinute = untilMinute;
            settings.refreshMinutes = refresh;
            settings.enabled = enabled;
            settings.setLocationName(locationName);
            settings.clockFormat = amPm;
            settings.untilClockFormat = amPmTo;
            settings.locationDescription = location;

            if (!rs.isClosed()) {
                rs.close();
            }

            return settings;
        } else {
            // With no matching row the cursor is closed and null is returned, so callers must
            // check.
            rs.close();
            return null;
        }
    }

    public final boolean saveWeather(final WeatherSettings settings) {
        if (settings == null) {
            // A null setting counts as success and writes nothing.
            return true;
        }
        boolean exists;
        final int alarmId = settings.alarmId;
        final SQLiteDatabase readDB = this.getWritableDatabase();
        final String[] columns = {"ALARM_ID"};

        final Cursor rs = readDB.query(this.tableName, columns, "ALARM_ID='" + alarmId + "'", null, null, null, null);

        exists = !(rs == null || rs.getCount() == 0);
        if (rs != null) {
            if (!rs.isClosed()) {
                rs.close();
            }
        }
        if (exists) {
            final SQLiteDatabase database = this.getWritableDatabase();
            final ContentValues row = new ContentValues();
            row.put("EVENT_NAMES", settings.getConditionsSummary());
            row.put("EVENT_SPECS", "");
            row.put("FROM_HR", settings.fromHour);
            row.put("FROM_MIN", settings.fromMinute);
            row.put("UNTIL_HR", settings.untilHour);
            row.put("UNTIL_MIN", settings.untilMinute);
            row.put("REFRESH_TIME", settings.refreshMinutes);
            row.put("IS_TRIGGER", settings.enabled);
            row.put("LOCATION", settings.locationDescription);
            row.put("AM_PM", settings.clockFormat);
            row.put("AM_PM_TO", settings.untilClockFormat);
            row.put("LOCATION_COORDS", settings.locationName);

            // ALARM_ID is left out of the update. If nothing changed because the row vanished
            // after the check, an insert is tried instead.
            long updatedRows = database.update(this.tableName, row, "ALARM_ID='" + settings.alarmId + "'", null);
            if (updatedRows == 0) {
                updatedRows = insertWeather(settings) ? 1 : 0;
            }

            return updatedRows != 0;

        } else {
            return insertWeather(settings);
        }
    }
}
