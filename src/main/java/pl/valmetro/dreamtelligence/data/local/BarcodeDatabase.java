/*
 * Stores a plain list of barcode strings in the BARCODES table of the shared SQLite file, through
 * one instance per process. getInstance creates that instance lazily under the class lock.
 * getBarcodes reads every row sorted by text. addBarcode and removeBarcode insert or delete rows
 * and report success as a boolean.
 */
package pl.valmetro.dreamtelligence.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class BarcodeDatabase extends DatabaseHelper {

    private static BarcodeDatabase instance;

    private BarcodeDatabase(final Context context) {
        super(context, "BARCODES");
    }

    public static synchronized BarcodeDatabase getInstance(final Context context) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (instance == null) {
            instance = new BarcodeDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public final ArrayList<String> getBarcodes() {
        final ArrayList<String> barcodes = new ArrayList<>();
        final SQLiteDatabase database = this.getWritableDatabase();

        final String[] columns = {"BARCODE"};
        // Null selection arguments return every row. The order is text order, so "10" sorts before
        // "9".
        final Cursor cursor = database.query(this.tableName, columns, null, null, null, null, "BARCODE");
        // On an empty table isAfterLast is already true after moveToFirst, so the loop is skipped
        // and an empty list comes back.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final String barcode = cursor.getString(cursor.getColumnIndex("BARCODE"));
            try {
                barcodes.add(barcode);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }
        cursor.close();

        return barcodes;
    }

    public final boolean addBarcode(final String barcode) {
        final SQLiteDatabase database = this.getWritableDatabase();

        final ContentValues row;
        row = new ContentValues();
        row.put("BARCODE", barcode);
        // insert returns -1 on failure, which becomes false. BARCODE has no unique constraint, so
        // the same code can be stored twice.
        return database.insert(this.tableName, null, row) != -1;
    }

    public final boolean removeBarcode(final String barcode) {
        final SQLiteDatabase database = this.getWritableDatabase();

        // Every row with exactly this text is deleted, duplicates included. The result is true
        // when at least one row went.
        return database.delete(this.tableName, "BARCODE=?", new String[]{barcode}) > 0;
    }
}
