/*
 * Stores alarm settings as rows of one SQLite table, one row per alarm name, through a single
 * shared helper instance. getAlarm and parseAlarms turn a row into an AlarmSettings one column at
 * a time, and insertAlarm and updateAlarm turn one back, so all four must keep the same
 * column-to-property pairs for settings to round-trip. save chooses between insert and update by
 * whether the name is already stored. Two text columns hold comma-separated intent id lists.
 * insertAlarm and updateAlarm never write them; addIntentId, removeIntentId, removeWIntentId and
 * setIntentIds edit them. deleteAlarm also clears rows keyed by the alarm's ID in the traffic and
 * weather tables.
 */
package pl.valmetro.dreamtelligence.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

import pl.valmetro.dreamtelligence.alarm.AlarmSettings;

/**
 * Singleton helper whose methods all work on the table named by the inherited tableName.
 * deleteAlarm and updateAlarm find rows by ID, getNextId and getAlarmNames scan every row, and the
 * other lookups go by NAME.
 */
public class AlarmDatabase extends DatabaseHelper {
    /**
     * The one shared instance, created on the first getInstance call and reused by every later
     * caller.
     */
    private static AlarmDatabase instance = null;

    private AlarmDatabase(Context context) {
        // The table name string goes to DatabaseHelper, and every query here reaches the table
        // through the inherited tableName field.
        super(context, "ALARM_DATA");
    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot each build a
     * helper. It stores the application context rather than the caller's, so the long-lived
     * instance does not keep an Activity or Service reachable.
     */
    public static synchronized AlarmDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns one more than the largest stored ID, so a table whose highest ID is 4 gives 5.
     * insertAlarm takes ID from the alarm rather than letting SQLite assign one, and this is the
     * next value above every stored ID.
     */
    public final int getNextId() {
        SQLiteDatabase liteDatabase = getReadableDatabase();
        Cursor cursor = liteDatabase.query(this.tableName,
                new String[]{"MAX(ID)"}, null, null, null, null, null);
        // Stays 0 when the cursor is null, when it has no row, or when reading it throws.
        int nextId = 0;
        if ((cursor != null) && (cursor.getCount() != 0)) {
            try {
                cursor.moveToFirst();
                // MAX(ID) is an aggregate, so the query yields a single row whose first column is
                // the largest ID.
                nextId = cursor.getInt(0) + 1;
                if (!cursor.isClosed())
                    cursor.close();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        return nextId;
    }

    /**
     * Deletes the alarm row with the matching ID. When a context is given, it also deletes the
     * traffic and weather rows whose ALARM_ID holds the same id. The result reflects only the
     * alarm-table delete: it is true when at least one alarm row went, whatever the other tables
     * held. With a null context only the alarm row is touched.
     */
    public final boolean deleteAlarm(Context context, int id) {
        SQLiteDatabase db = getWritableDatabase();
        int deleted = db.delete(this.tableName, "ID='" + id + "'", null);
        if(context!=null) {
            TrafficDatabase trafficDatabase = TrafficDatabase.getInstance(context);

            SQLiteDatabase trafficdb = trafficDatabase.getWritableDatabase();
            trafficdb.delete(trafficDatabase.tableName, "ALARM_ID='" + id + "'", null);

            WeatherDatabase weatherDatabase = WeatherDatabase.getInstance(context);
            SQLiteDatabase weatherdb = weatherDatabase.getWritableDatabase();
            weatherdb.delete(weatherDatabase.tableName, "ALARM_ID='" + id + "'", null);

            weatherdb.close();
        }

        return deleted != 0;
    }

    /**
     * True when the row for alarmName has a non-empty value in either id column. For example,
     * INTENT_IDS "" with W_INTENT_IDS "4" gives true. A null cursor or no matching row gives false
     * before anything is read.
     */
    public final boolean hasIntentIds(String alarmName) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(this.tableName,
                new String[]{"INTENT_IDS", "W_INTENT_IDS"}, "NAME=?", new String[]{String.valueOf(alarmName)}, null, null, null);

        if ((cursor == null) || (cursor.getCount() == 0)) {
            return false;
        }
        cursor.moveToFirst();

        String intentIds = "";
        String wintentIds = "";
        try {
            intentIds = cursor.getString(cursor.getColumnIndex("INTENT_IDS"));
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            wintentIds =  cursor.getString(cursor.getColumnIndex("W_INTENT_IDS"));
        }
        catch(Exception e){
            e.printStackTrace();
        }
        // A null string from the cursor counts as an empty list, and so does a read that threw,
        // which leaves the initial "".
        if(wintentIds==null) wintentIds = "";
        if(intentIds==null) intentIds = "";
        boolean hasIds = false;
        if(!intentIds.isEmpty() || !wintentIds.isEmpty()){
            hasIds = true;
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return hasIds;
    }

    /**
     * Removes one exact entry, wintent, from the W_INTENT_IDS list of the named row and writes the
     * list back. If reading the column throws, the method returns false and writes nothing.
     */
    public final boolean removeWIntentId(String  alarmName, String  wintent) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(this.tableName,
                new String[]{"W_INTENT_IDS"}, "NAME=?", new String[]{String.valueOf(alarmName)}, null, null, null);

        String wintentIds;
        try {
            cursor.moveToFirst();
            wintentIds = cursor.getString(cursor.getColumnIndex("W_INTENT_IDS"));
            cursor.close();
        } catch (Exception e){
            e.printStackTrace();
            if (!cursor.isClosed()) {
                cursor.close();
            }
            return false;
        }
        // Strip the id from the comma-separated list
        if (wintentIds != null && wintentIds.contains(wintent)) {
            // Only a whole id goes: removing 7 from "3,7,9" gives "3,9", from "7,17,70" gives
            // "17,70", and from "7" gives "".
            ArrayList<String> ids = new ArrayList<>(Arrays.asList(wintentIds.split(",")));
            // List.remove(Object) drops only the first equal entry, so removing 7 from "3,7,7"
            // leaves "3,7". The contains test above matches substrings, so for "17,70" and id 7
            // the list is split, no entry equals "7", and the same text is written back.
            ids.remove(wintent);
            wintentIds = TextUtils.join(",", ids);
        }
        ContentValues values = new ContentValues();
        // When the id was not in the list, the value read is written back unchanged, a null value
        // included.
        values.put("W_INTENT_IDS", wintentIds);
        // The row is chosen by NAME again, so every row sharing that name receives the same list.
        return db.update(this.tableName, values, "NAME=?", new String[]{String.valueOf(alarmName)}) != -1L;
    }

    /**
     * Replaces both id columns of the named row at once. ArrayList.toString prints a list as "[3,
     * 7, 9]", and stripping the brackets and spaces gives "3,7,9". A null or empty list writes "".
     * Returns true when at least one row was updated.
     */
    public final boolean setIntentIds(String alarmName, ArrayList<Integer> intentIds, ArrayList<Integer> wintentIds) {
        String strIntentIds = "";
        String wstrIntentIds = "";
        if (intentIds != null) {
            if (intentIds.size() > 0) {
                strIntentIds = intentIds.toString().replace("[", "").replace("]", "").replace(" ", "");
            }
        }
        if (wintentIds != null) {
            if (wintentIds.size() > 0) {
                wstrIntentIds = wintentIds.toString().replace("[", "").replace("]", "").replace(" ", "");
            }
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("INTENT_IDS", strIntentIds);
        values.put("W_INTENT_IDS", wstrIntentIds);
        return db.update(this.tableName, values, "NAME=?", new String[]{String.valueOf(alarmName)}) != 0L;
    }

    /**
     * Writes only IS_ACTIVATED for the named row and returns true when a row matched.
     */
    public final boolean setActivated(String alarmName, boolean activated) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("IS_ACTIVATED", activated);
        return db.update(this.tableName, values, "NAME=?", new String[]{String.valueOf(alarmName)}) != 0L;
    }

    /**
     * The existence check goes by NAME, which holds getKind(), but updateAlarm then finds the row
     * by ID. An alarm being updated therefore has to carry the id of the stored row with that
     * name. A new name goes through insertAlarm, which also takes ID from the alarm.
     */
    public final boolean save(AlarmSettings alarm) {
        if (alarmExists(alarm.getKind())) {
            return updateAlarm(alarm);
        }
        return insertAlarm(alarm);
    }

    /**
     * Returns every NAME sorted by the query's NAME ordering, the 'countdown' row included, unlike
     * getAllAlarms. An empty table gives an empty list.
     */
    public final ArrayList<String> getAlarmNames() {
        ArrayList<String> names = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(this.tableName,
                new String[]{"NAME"}, null, null, null, null, "NAME");

        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                try {
                    names.add(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return names;
    }

    /**
     * Builds an AlarmSettings from the first row whose NAME equals name, or returns null when no
     * row matches. All columns are read into locals, and the cursor is closed before the object is
     * filled. Each column pairs with a setter exactly as in parseAlarms, mirroring insertAlarm and
     * updateAlarm; for example, PARENT_ALARM_NAME feeds setRingtoneName and RINGTONE_NAME feeds
     * setSoundName. Changing one pair means changing all four methods.
     */
    public final AlarmSettings getAlarm(String name) {
        AlarmSettings alarmSettings = new AlarmSettings();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(this.tableName, null, "NAME=?", new String[]{String.valueOf(name)}, null, null, null);

        if ((cursor != null) && (cursor.getCount() == 0)) {
            cursor.close();
            return null;
        }

        cursor.moveToFirst();

        int id = cursor.getInt(cursor.getColumnIndex("ID"));
        String alarmName = cursor.getString(cursor.getColumnIndex("NAME"));
        String label = cursor.getString(cursor.getColumnIndex("PREFERENCE"));
        int displayHour = cursor.getInt(cursor.getColumnIndex("TIME_HRS_IN"));
        int displayMinute = cursor.getInt(cursor.getColumnIndex("TIME_MINS_IN"));
        int pending = cursor.getInt(cursor.getColumnIndex("START_FROM"));
        boolean isMon = getBoolean(cursor, "IS_MON");
        boolean isTue = getBoolean(cursor, "IS_TUE");
        boolean isWed = getBoolean(cursor, "IS_WED");
        boolean isThu = getBoolean(cursor, "IS_THU");
        boolean isFri = getBoolean(cursor, "IS_FRI");
        boolean isSat = getBoolean(cursor, "IS_SAT");
        boolean isSun = getBoolean(cursor, "IS_SUN");
        boolean isWeekRepeat = getBoolean(cursor, "IS_WEEK_REPEAT");
        int napTimes = cursor.getInt(cursor.getColumnIndex("NAP_TIMES"));
        int napInterval = cursor.getInt(cursor.getColumnIndex("NAP_INTERVAL"));
        boolean isActivated = getBoolean(cursor, "IS_ACTIVATED");
        String parentAlarmName = cursor.getString(cursor.getColumnIndex("PARENT_ALARM_NAME"));
        String ringtoneName = cursor.getString(cursor.getColumnIndex("RINGTONE_NAME"));
        int ringtoneVol = cursor.getInt(cursor.getColumnIndex("RINGTONE_VOL"));
        int napMode = cursor.getInt(cursor.getColumnIndex("NAP_MODE"));
        int nextAlarmHrs = cursor.getInt(cursor.getColumnIndex("TIME_HRS_OUT"));
        int nextAlarmMins = cursor.getInt(cursor.getColumnIndex("TIME_MINS_OUT"));
        int napFiredCnt = cursor.getInt(cursor.getColumnIndex("NAP_FIRED_CNT"));
        boolean isVolIncremental = getBoolean(cursor, "IS_VOL_INCREMENTAL");
        int incrementalTime = cursor.getInt(cursor.getColumnIndex("INCREMENTAL_TIME"));
        int incrementalVol = cursor.getInt(cursor.getColumnIndex("INCREMENTAL_VOL"));
        int turnOffMode = cursor.getInt(cursor.getColumnIndex("TURN_OFF_MODE"));
        String mathPuzzleParams = cursor.getString(cursor.getColumnIndex("MATH_PUZZLE_PARAMS"));
        String barcode = cursor.getString(cursor.getColumnIndex("BARCODE"));
        int shakeCnt = cursor.getInt(cursor.getColumnIndex("SHAKE_CNT"));
        int amPM = cursor.getInt(cursor.getColumnIndex("AM_PM"));
        int minusTime = cursor.getInt(cursor.getColumnIndex("MINUS_TIME"));

        String intentIds = "";
        String wintentIds = "";
        try {
            intentIds = cursor.getString(cursor.getColumnIndex("INTENT_IDS"));
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            wintentIds = cursor.getString(cursor.getColumnIndex("W_INTENT_IDS"));
        } catch (Exception e){
            e.printStackTrace();
        }
        int soundMode = cursor.getInt(cursor.getColumnIndex("SOUND_MODE"));
        int alarmTypes = cursor.getInt(cursor.getColumnIndex("ALARM_TYPE"));

        if (!cursor.isClosed()) {
            cursor.close();
        }
        alarmSettings.setId(id);
        alarmSettings.setKind(alarmName);
        alarmSettings.setLabel(label);
        alarmSettings.setDisplayHour(displayHour);
        alarmSettings.setDisplayMinute(displayMinute);
        alarmSettings.setPending(pending);
        // getDays() is indexed Monday first: index 0 holds IS_MON and index 6 holds IS_SUN, the
        // same order the writers use.
        alarmSettings.getDays()[0] = isMon;
        alarmSettings.getDays()[1] = isTue;
        alarmSettings.getDays()[2] = isWed;
        alarmSettings.getDays()[3] = isThu;
        alarmSettings.getDays()[4] = isFri;
        alarmSettings.getDays()[5] = isSat;
        alarmSettings.getDays()[6] = isSun;
        alarmSettings.setWeekRepeat(isWeekRepeat);
        alarmSettings.setRepeatCount(napTimes);
        alarmSettings.setDuration(napInterval);
        alarmSettings.setWakeUpCheck(isActivated);
        alarmSettings.setRingtoneName(parentAlarmName);
        alarmSettings.setSoundName(ringtoneName);
        // RINGTONE_VOL is written from getEffectiveVolume but comes back in through setVolume.
        alarmSettings.setVolume(ringtoneVol);
        alarmSettings.setNapMode(napMode);
        alarmSettings.setHour(nextAlarmHrs);
        alarmSettings.setMinute(nextAlarmMins);
        alarmSettings.setSnoozeCount(napFiredCnt);
        alarmSettings.setIncrementalVolume(isVolIncremental);
        alarmSettings.setTick(incrementalTime);
        alarmSettings.setMaxVolume(incrementalVol);
        alarmSettings.setChallengeType(turnOffMode);
        // The column holds the "first|second" text that insertAlarm and updateAlarm build, and it
        // is passed on unparsed.
        alarmSettings.setMathPuzzleParams(mathPuzzleParams);
        alarmSettings.setBarcode(barcode);
        alarmSettings.setStep(shakeCnt);
        alarmSettings.setClockFormat(amPM);
        alarmSettings.setTimeOfDayMinutes(minusTime);
        alarmSettings.addAlarmIntentIds(intentIds);
        alarmSettings.addWeatherIntentIds(wintentIds);
        alarmSettings.setRingMode(soundMode);
        alarmSettings.setState(alarmTypes);
        return alarmSettings;
    }

    // Boolean columns are stored as 1 or 0
    private static boolean getBoolean(Cursor cursor, String columnName) {
        String value = cursor.getString(cursor.getColumnIndex(columnName));
        // Reads the column as text. NULL, or any text other than "1", gives false.
        return (value != null) && (value.equals("1"));
    }

    /**
     * Does the same edit as removeWIntentId, but on INTENT_IDS, and returns false early for a null
     * cursor or no matching row. With addIntentId's leading comma, removing 5 from ",5" splits
     * into "" and "5" and writes back "".
     */
    public final boolean removeIntentId(String alarmName, String intent) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(this.tableName,
                new String[]{"INTENT_IDS"}, "NAME=?", new String[]{String.valueOf(alarmName)}, null, null, null);
        if ((cursor == null) || (cursor.getCount() == 0)) {
            return false;
        }
        cursor.moveToFirst();
        String intentIds;
        try {
            intentIds = cursor.getString(cursor.getColumnIndex("INTENT_IDS"));
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Strip the id from the comma-separated list
        if (intentIds != null && intentIds.contains(intent)) {
            // As in the W_INTENT_IDS removal. Removing 3 from "3,7" leaves "7", removing 3 from
            // "13,3" leaves "13", and a lone "3" becomes "".
            ArrayList<String> ids = new ArrayList<>(Arrays.asList(intentIds.split(",")));
            ids.remove(intent);
            intentIds = TextUtils.join(",", ids);
        }
        ContentValues values = new ContentValues();
        values.put("INTENT_IDS", intentIds);
        return db.update(this.tableName, values, "NAME=?", new String[]{String.valueOf(alarmName)}) != -1L;
    }

    /**
     * Inserts a full row from the alarm. ID is taken from the alarm rather than generated.
     * INTENT_IDS and W_INTENT_IDS are not set here, so a new row starts without them.
     * SQLiteDatabase.insert returns -1 on failure, which becomes false.
     */
    public final boolean insertAlarm(AlarmSettings alarm) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ID", alarm.getId());
        values.put("NAME", alarm.getKind());
        values.put("PREFERENCE", alarm.getLabel());
        values.put("TIME_HRS_IN", alarm.getDisplayHour());
        values.put("TIME_MINS_IN", alarm.getDisplayMinute());
        values.put("START_FROM", alarm.getPending());
        values.put("IS_MON", alarm.getDays()[0]);
        values.put("IS_TUE", alarm.getDays()[1]);
        values.put("IS_WED", alarm.getDays()[2]);
        values.put("IS_THU", alarm.getDays()[3]);
        values.put("IS_FRI", alarm.getDays()[4]);
        values.put("IS_SAT", alarm.getDays()[5]);
        values.put("IS_SUN", alarm.getDays()[6]);
        values.put("IS_WEEK_REPEAT", alarm.isWeekRepeat());
        values.put("NAP_TIMES", alarm.getRepeatCount());
        values.put("NAP_INTERVAL", alarm.getDuration());
        // Written as the text "1" or "0", which getBoolean reads back as true or false.
        values.put("IS_ACTIVATED", alarm.isWakeUpCheck() ? "1" : "0");
        values.put("PARENT_ALARM_NAME", alarm.getRingtoneName());
        values.put("RINGTONE_NAME", alarm.getSoundName());
        values.put("RINGTONE_VOL", alarm.getEffectiveVolume());
        values.put("NAP_MODE", alarm.getNapMode());
        values.put("TIME_HRS_OUT", alarm.getHour());
        values.put("TIME_MINS_OUT", alarm.getMinute());
        values.put("NAP_FIRED_CNT", alarm.getSnoozeCount());
        values.put("IS_VOL_INCREMENTAL", alarm.isIncrementalVolume());
        values.put("INCREMENTAL_TIME", alarm.getTick());
        values.put("INCREMENTAL_VOL", alarm.getMaxVolume());
        values.put("TURN_OFF_MODE", alarm.getChallengeType());
        // Stored as "first|second" from the two mathPuzzleParams entries, so {5, 10} becomes "5|10".
        // It is read back as that raw text through setMathPuzzleParams.
        values.put("MATH_PUZZLE_PARAMS", String.valueOf(String.valueOf(alarm.getMathPuzzleParams()[0]) + "|" + alarm.getMathPuzzleParams()[1]));
        values.put("BARCODE", alarm.getBarcode());

        values.put("SHAKE_CNT", alarm.getStep());
        values.put("AM_PM", alarm.getClockFormat());
        values.put("MINUS_TIME", alarm.getTimeOfDayMinutes());
        values.put("SOUND_MODE", alarm.getRingMode());
        values.put("ALARM_TYPE", alarm.getState());
        return db.insert(this.tableName, null, values) != -1L;
    }

    /**
     * Reads every row except the one whose NAME is 'countdown' through parseAlarms and closes the
     * cursor itself. No rows gives an empty list.
     */
    public final ArrayList<AlarmSettings> getAllAlarms() {
        ArrayList<AlarmSettings> alarms = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(this.tableName, null, "NAME<> " + "'countdown'", null, null, null, null);

        if ((cursor != null) && (cursor.getCount() > 0)) {
            alarms = parseAlarms(cursor);
        }
        if ((cursor != null) && !cursor.isClosed()) {
            cursor.close();
        }
        return alarms;
    }

    /**
     * Turns each row of an already-run query into an AlarmSettings, starting from the first row
     * whatever the cursor's current position. The cursor must expose every column read below,
     * since a missing one makes getColumnIndex return -1 and the read fail. The cursor is left
     * open for the caller to close. An empty cursor gives an empty list because moveToFirst leaves
     * it after the last row.
     */
    public static ArrayList<AlarmSettings> parseAlarms(Cursor cursor) {
        ArrayList<AlarmSettings> alarms = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String alarmName = cursor.getString(cursor.getColumnIndex("NAME"));
            String label = cursor.getString(cursor.getColumnIndex("PREFERENCE"));
            int displayHour = cursor.getInt(cursor.getColumnIndex("TIME_HRS_IN"));
            int displayMinute = cursor.getInt(cursor.getColumnIndex("TIME_MINS_IN"));
            int pending = cursor.getInt(cursor.getColumnIndex("START_FROM"));
            boolean isMon = getBoolean(cursor, "IS_MON");
            boolean isTue = getBoolean(cursor, "IS_TUE");
            boolean isWed = getBoolean(cursor, "IS_WED");
            boolean isThu = getBoolean(cursor, "IS_THU");
            boolean isFri = getBoolean(cursor, "IS_FRI");
            boolean isSat = getBoolean(cursor, "IS_SAT");
            boolean isSun = getBoolean(cursor, "IS_SUN");
            boolean isWeekRepeat = getBoolean(cursor, "IS_WEEK_REPEAT");
            int napTimes = cursor.getInt(cursor.getColumnIndex("NAP_TIMES"));
            int napInterval = cursor.getInt(cursor.getColumnIndex("NAP_INTERVAL"));
            boolean isActivated = getBoolean(cursor, "IS_ACTIVATED");
            String parentAlarmName = cursor.getString(cursor.getColumnIndex("PARENT_ALARM_NAME"));
            String ringtoneName = cursor.getString(cursor.getColumnIndex("RINGTONE_NAME"));
            int ringtoneVol = cursor.getInt(cursor.getColumnIndex("RINGTONE_VOL"));

            int napMode = cursor.getInt(cursor.getColumnIndex("NAP_MODE"));
            int nextAlarmHrs = cursor.getInt(cursor.getColumnIndex("TIME_HRS_OUT"));
            int nextAlarmMins = cursor.getInt(cursor.getColumnIndex("TIME_MINS_OUT"));
            int snoozeCount = cursor.getInt(cursor.getColumnIndex("NAP_FIRED_CNT"));
            boolean incrementalVolume = getBoolean(cursor, "IS_VOL_INCREMENTAL");
            int tick = cursor.getInt(cursor.getColumnIndex("INCREMENTAL_TIME"));
            int maxVolume = cursor.getInt(cursor.getColumnIndex("INCREMENTAL_VOL"));
            int turnOffMode = cursor.getInt(cursor.getColumnIndex("TURN_OFF_MODE"));
            String mathPuzzleParams = cursor.getString(cursor.getColumnIndex("MATH_PUZZLE_PARAMS"));
            String barcode = cursor.getString(cursor.getColumnIndex("BARCODE"));

            int shakeCnt = cursor.getInt(cursor.getColumnIndex("SHAKE_CNT"));
            int amPM = cursor.getInt(cursor.getColumnIndex("AM_PM"));
            int minusTime = cursor.getInt(cursor.getColumnIndex("MINUS_TIME"));

            String intentIds = "";
            String wintentIds = "";
            try {
                intentIds = cursor.getString(cursor.getColumnIndex("INTENT_IDS"));
            } catch (Exception e){
                e.printStackTrace();
            }
            try {
                wintentIds = cursor.getString(cursor.getColumnIndex("W_INTENT_IDS"));
            } catch (Exception e){
                e.printStackTrace();
            }
            int soundMode = cursor.getInt(cursor.getColumnIndex("SOUND_MODE"));
            int alarmTypes = cursor.getInt(cursor.getColumnIndex("ALARM_TYPE"));

            // Creates a new object for each row and fills it with the same column-to-setter pairs
            // as getAlarm.
            AlarmSettings alarmSettings = new AlarmSettings();
            alarmSettings.setId(id);
            alarmSettings.setKind(alarmName);
            alarmSettings.setLabel(label);
            alarmSettings.setDisplayHour(displayHour);
            alarmSettings.setDisplayMinute(displayMinute);
            alarmSettings.setPending(pending);
            alarmSettings.getDays()[0] = isMon;
            alarmSettings.getDays()[1] = isTue;
            alarmSettings.getDays()[2] = isWed;
            alarmSettings.getDays()[3] = isThu;
            alarmSettings.getDays()[4] = isFri;
            alarmSettings.getDays()[5] = isSat;
            alarmSettings.getDays()[6] = isSun;
            alarmSettings.setWeekRepeat(isWeekRepeat);
            alarmSettings.setRepeatCount(napTimes);
            alarmSettings.setDuration(napInterval);
            alarmSettings.setWakeUpCheck(isActivated);
            alarmSettings.setRingtoneName(parentAlarmName);
            alarmSettings.setSoundName(ringtoneName);
            alarmSettings.setVolume(ringtoneVol);
            alarmSettings.setNapMode(napMode);
            alarmSettings.setHour(nextAlarmHrs);
            alarmSettings.setMinute(nextAlarmMins);
            alarmSettings.setSnoozeCount(snoozeCount);
            alarmSettings.setIncrementalVolume(incrementalVolume);
            alarmSettings.setTick(tick);
            alarmSettings.setMaxVolume(maxVolume);
            alarmSettings.setChallengeType(turnOffMode);
            alarmSettings.setMathPuzzleParams(mathPuzzleParams);
            alarmSettings.setBarcode(barcode);

            alarmSettings.setStep(shakeCnt);
            alarmSettings.setClockFormat(amPM);
            alarmSettings.setTimeOfDayMinutes(minusTime);
            alarmSettings.addAlarmIntentIds(intentIds);
            alarmSettings.addWeatherIntentIds(wintentIds);
            alarmSettings.setRingMode(soundMode);
            alarmSettings.setState(alarmTypes);

            alarms.add(alarmSettings);
            // Moving past the last row ends the loop through the isAfterLast check.
            cursor.moveToNext();
        }
        return alarms;
    }

    /**
     * True when at least one row has NAME equal to name. moveToFirst does not change the count, so
     * the result rests on getCount alone.
     */
    public final boolean alarmExists(String name) {
        SQLiteDatabase db = getReadableDatabase();
        boolean exists = false;
        // The name is passed as a bound argument, so a name such as "it's" is looked up as is.
        Cursor cursor = db.query(this.tableName, new String[]{
                        "NAME"}, "NAME=?", new String[]{name},
                null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        if ((cursor != null) && (cursor.getCount() != 0)) {
            exists = true;
        }

        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.close();
        }
        return exists;
    }

    /**
     * Appends ",intent" to the INTENT_IDS text of the named row, so "3" becomes "3,5". No matching
     * row returns false. Duplicates are not checked, so adding 5 twice to "3" gives "3,5,5".
     */
    public final boolean addIntentId(String alarmName, String intent) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(this.tableName,
                new String[]{"INTENT_IDS"}, "NAME=?", new String[]{String.valueOf(alarmName)}, null, null, null);
        ContentValues values;
        if ((cursor == null) || (cursor.getCount() == 0)) {
            return false;
        }
        String intentIds = "";
        cursor.moveToFirst();
        try {
            intentIds = cursor.getString(cursor.getColumnIndex("INTENT_IDS"));
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A column that insertAlarm left NULL counts as empty.
        if (intentIds == null) intentIds = "";
        // An empty or NULL column gives ",5" here, and that leading empty entry is what
        // removeIntentId later splits out.
        intentIds += "," + intent;
        values = new ContentValues();
        values.put("INTENT_IDS", intentIds);
        return db.update(this.tableName, values, "NAME=?", new String[]{String.valueOf(alarmName)}) != -1L;
    }

    /**
     * Rewrites every settings column of the row whose ID equals alarm.getId(), NAME included, so
     * the stored name follows getKind(). INTENT_IDS and W_INTENT_IDS are left out and keep their
     * values. Returns true when a row with that id existed.
     */
    public final boolean updateAlarm(AlarmSettings alarm) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("NAME", alarm.getKind());
        values.put("PREFERENCE", alarm.getLabel());
        values.put("TIME_HRS_IN", alarm.getDisplayHour());
        values.put("TIME_MINS_IN", alarm.getDisplayMinute());
        values.put("START_FROM", alarm.getPending());
        values.put("IS_MON", alarm.getDays()[0]);
        values.put("IS_TUE", alarm.getDays()[1]);
        values.put("IS_WED", alarm.getDays()[2]);
        values.put("IS_THU", alarm.getDays()[3]);
        values.put("IS_FRI", alarm.getDays()[4]);
        values.put("IS_SAT", alarm.getDays()[5]);
        values.put("IS_SUN", alarm.getDays()[6]);
        values.put("IS_WEEK_REPEAT", alarm.isWeekRepeat());
        values.put("NAP_TIMES", alarm.getRepeatCount());
        values.put("NAP_INTERVAL", alarm.getDuration());
        values.put("IS_ACTIVATED", alarm.isWakeUpCheck());
        values.put("PARENT_ALARM_NAME", alarm.getRingtoneName());
        values.put("RINGTONE_NAME", alarm.getSoundName());
        values.put("RINGTONE_VOL", alarm.getEffectiveVolume());
        values.put("NAP_MODE", alarm.getNapMode());
        values.put("TIME_HRS_OUT", alarm.getHour());
        values.put("TIME_MINS_OUT", alarm.getMinute());
        values.put("NAP_FIRED_CNT", alarm.getSnoozeCount());
        values.put("IS_VOL_INCREMENTAL", alarm.isIncrementalVolume());
        values.put("INCREMENTAL_TIME", alarm.getTick());
        values.put("INCREMENTAL_VOL", alarm.getMaxVolume());
        values.put("TURN_OFF_MODE", alarm.getChallengeType());
        values.put("MATH_PUZZLE_PARAMS", String.valueOf(String.valueOf(alarm.getMathPuzzleParams()[0]) + "|" + alarm.getMathPuzzleParams()[1]));
        values.put("BARCODE", alarm.getBarcode());
        values.put("SHAKE_CNT", alarm.getStep());
        values.put("AM_PM", alarm.getClockFormat());
        values.put("MINUS_TIME", alarm.getTimeOfDayMinutes());

        values.put("SOUND_MODE", alarm.getRingMode());
        values.put("ALARM_TYPE", alarm.getState());
        return db.update(this.tableName, values, "ID='"  + alarm.getId() + "'", null) != 0L;
    }

    /**
     * Writes only the snooze counter and leaves every other column as stored. The row is found by
     * getKind() rather than by id, and the result is true when a row matched.
     */
    public final boolean updateNapFiredCount(AlarmSettings alarm) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("NAP_FIRED_CNT", alarm.getSnoozeCount());
        return db.update(this.tableName, values, "NAME=?", new String[]{String.valueOf(alarm.getKind())}) != 0L;
    }
}
