/*
 * Saves, lists and clears calculation records in one SQLite table, with each row tagged by a
 * calculator name so that every calculator reads and deletes only its own rows. The table is
 * created the first time the database is opened. insert, showHistory and deleteRecords each get
 * the database on their own call, so no call order is needed.
 */
package sysatec.voicecalculator.other;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The calculators' history: one table of (calculator name, record text).
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key column; showHistory orders rows by SQLite's implicit rowid instead.
        db.execSQL("CREATE TABLE history (calc_name TEXT, record TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(String calcName, String record) {
        ContentValues values = new ContentValues();
        values.put("calc_name", calcName);
        values.put("record", record);
        getWritableDatabase().insert("history", null, values);
    }

    /**
     * That calculator's records, in the order they were saved.
     */
    public ArrayList<String> showHistory(String calcName) {
        ArrayList<String> records = new ArrayList<>();
        // The name is bound through "?", so any text works as a calculator name; when a name has
        // no rows the list comes back empty.
        Cursor cursor = getReadableDatabase().query("history", new String[]{"record"}, "calc_name = ?",
                new String[]{calcName}, null, null, "rowid");
        while (cursor.moveToNext())
            records.add(cursor.getString(0));
        cursor.close();
        return records;
    }

    public void deleteRecords(String calcName) {
        // Rows under other names stay, as eachCalculatorKeepsItsOwnRecordsInSavedOrder checks.
        getWritableDatabase().delete("history", "calc_name = ?", new String[]{calcName});
    }
}
