/*
 * Keeps one traffic-routine record per alarm in PREFERENCES_TRAFFIC and maps it to and from
 * RoutineTime. loadTraffic reads the first row matching an alarm id. saveTraffic checks whether
 * such a row exists, then updates it or falls back to insertTraffic. Booleans go in through
 * ContentValues as 1 or 0, which the TEXT columns keep as "1" or "0"; readFlag compares against
 * "1" to read them back. One instance per process is shared through getInstance.
 */
package pl.valmetro.dreamtelligence.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.valmetro.dreamtelligence.domain.location.RoutineTime;

public final class TrafficDatabase extends DatabaseHelper {

    private static TrafficDatabase instance;

    private TrafficDatabase(final Context context) {
        super(context, "PREFERENCES_TRAFFIC");
    }

    public static synchronized TrafficDatabase getInstance(final Context context) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (instance == null) {
            instance = new TrafficDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Null, or any text other than "1", reads as false.
     */
    public static boolean readFlag(final Cursor rs, final String columnName) {
        final String value = rs.getString(rs.getColumnIndex(columnName));
        return value != null && value.equals("1");
    }

    /**
     * The field-to-column mapping must match loadTraffic and saveTraffic exactly: title goes to
     * MODE, routineMinutes to ROUTINE_TIME, startHour to ARRIVAL_HR, endHour to WAKE_UP_HR, and so
     * on.
     */
    private boolean insertTraffic(final RoutineTime traffic) {
        final SQLiteDatabase database = getWritableDatabase();

        final ContentValues row = new ContentValues();
        row.put("ALARM_ID", traffic.alarmId);
        row.put("MODE", traffic.title);
        row.put("LOCATION", traffic.subtitle);
        row.put("DESTINATION", traffic.extra);
        row.put("ROUTINE_TIME", traffic.routineMinutes);
        row.put("EXTRA_TIME", traffic.extraTime);
        row.put("DURATION_TIME", traffic.travelSeconds);
        row.put("DISTANCE", traffic.distance);
        row.put("IS_GPS", traffic.gps);
        row.put("IS_GMAPS", traffic.active);
        row.put("ARRIVAL_HR", traffic.startHour);
        row.put("ARRIVAL_MIN", traffic.startMinute);
        row.put("AM_PM", traffic.clockFormat);
        row.put("WAKE_UP_HR", traffic.endHour);
        row.put("WAKE_UP_MIN", traffic.endMinute);

        // The row gets no ID value; ID is not a primary key in this table, so it stays null.
        return database.insert(this.tableName, null, row) != -1;
    }

    public final RoutineTime loadTraffic(final int alarmId) {
        // This object is discarded when no row matches, and null is returned instead, so callers
        // must check.
        final RoutineTime traffic = new RoutineTime(alarmId);
        Cursor rs;

        final SQLiteDatabase db = getReadableDatabase();
        // The id is quoted, but SQLite applies the INTEGER column's affinity to the literal, so
        // '12' still matches a stored 12.
        rs = db.query(this.tableName, null, "ALARM_ID='" + alarmId + "'", null, null, null, null);
        if (rs == null) {
            return null;
        } else if (rs.getCount() <= 0) {
            if (!rs.isClosed()) {
                rs.close();
            }
            return null;
        }
        // Only the first matching row is read; any further rows for the same alarm are ignored.
        rs.moveToFirst();

        final String alarmIdStr = rs.getString(rs.getColumnIndex("ALARM_ID"));
        final String title = rs.getString(rs.getColumnIndex("MODE"));
        final String subtitle = rs.getString(rs.getColumnIndex("LOCATION"));
        final String extra = rs.getString(rs.getColumnIndex("DESTINATION"));
        // The locals durationHours and durationMinutes hold ROUTINE_TIME and DURATION_TIME, which
        // are assigned to routineMinutes and travelSeconds below.
        final int durationHours = rs.getInt(rs.getColumnIndex("ROUTINE_TIME"));
        final int extraTime = rs.getInt(rs.getColumnIndex("EXTRA_TIME"));
        final int durationMinutes = rs.getInt(rs.getColumnIndex("DURATION_TIME"));
        final int distance = rs.getInt(rs.getColumnIndex("DISTANCE"));
        final boolean gps = readFlag(rs, "IS_GPS");
        final boolean active = readFlag(rs, "IS_GMAPS");


        final int startHour = rs.getInt(rs.getColumnIndex("ARRIVAL_HR"));
        final int startMinute = rs.getInt(rs.getColumnIndex("ARRIVAL_MIN"));
        final int amPm = rs.getInt(rs.getColumnIndex("AM_PM"));
        final int endHour = rs.getInt(rs.getColumnIndex("WAKE_UP_HR"));
        final int endMinute = rs.getInt(rs.getColumnIndex("WAKE_UP_MIN"));

        // Every column is already copied into locals, so closing here loses nothing.
        if (!rs.isClosed()) {
            rs.close();
        }

        // ALARM_ID comes back as text and is parsed again: a stored 12 reads as "12", then becomes
        // 12.
        traffic.setAlarmId(Integer.parseInt(alarmIdStr));
        traffic.title = title;
        traffic.subtitle = subtitle;
        traffic.extra = extra;
        traffic.routineMinutes = durationHours;
        traffic.extraTime = extraTime;
        traffic.travelSeconds = durationMinutes;
        traffic.distance = distance;
        traffic.gps = gps;
        traffic.active = active;
        traffic.startHour = startHour;
        traffic.startMinute = startMinute;
        traffic.clockFormat = amPm;
        traffic.endHour = endHour;
        traffic.endMinute = endMinute;

        return traffic;

    }

    public final boolean saveTraffic(final RoutineTime traffic) {
        // A null record counts as success and writes nothing.
        if (traffic == null) {
            return true;
        }
        boolean exists;
        final int alarmId = traffic.alarmId;
        final SQLiteDatabase readDB = getWritableDatabase();
        String[] columns = {"ALARM_ID"};

        Cursor rs = readDB.query(this.tableName, columns, "ALARM_ID='" + alarmId + "'", null, null, null, null);

        exists = !(rs == null || rs.getCount() == 0);
        if (rs != null) {
            if (!rs.isClosed()) {
                rs.close();
            }
        }
        if (exists) {

            // ALARM_ID is left out of the update, so the matched rows keep their alarm.
            final SQLiteDatabase database = getWritableDatabase();
            final ContentValues row = new ContentValues();
            row.put("MODE", traffic.title);
            row.put("LOCATION", traffic.subtitle);
            row.put("DESTINATION", traffic.extra);
            row.put("ROUTINE_TIME", traffic.routineMinutes);
            row.put("EXTRA_TIME", traffic.extraTime);
            row.put("DURATION_TIME", traffic.travelSeconds);
            row.put("DISTANCE", traffic.distance);
            row.put("IS_GPS", traffic.gps);
            row.put("IS_GMAPS", traffic.active);
            row.put("ARRIVAL_HR", traffic.startHour);
            row.put("ARRIVAL_MIN", traffic.startMinute);
            row.put("AM_PM", traffic.clockFormat);
            row.put("WAKE_UP_HR", traffic.endHour);
            row.put("WAKE_UP_MIN", traffic.endMinute);

            // update counts the rows it changed and writes the same values into each matching row.
            // If the row disappeared after the existence check and nothing changed, an insert is
            // tried, so true means at least one row was written.
            long updatedRows = database.update(this.tableName, row, "ALARM_ID='" + traffic.alarmId + "'", null);
            if (updatedRows == 0) {
                updatedRows = insertTraffic(traffic) ? 1 : 0;
            }

            return updatedRows != 0;

        } else {
            return insertTraffic(traffic);
        }

    }
}
