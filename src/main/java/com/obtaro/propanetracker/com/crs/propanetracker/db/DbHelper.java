/*
 * Creates and opens the app's SQLite database, which has two tables: history, holding a level and
 * notes per dated daily entry, and fillups, which adds volume and price. getInstance hands out one
 * shared helper, and the content provider gets its database connections from it. The class also
 * builds a selection clause that picks the daily entries bracketing a given millisecond time, and
 * can wipe the history table directly.
 */
package com.obtaro.propanetracker.com.crs.propanetracker.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {

    public static final String TABLE_HISTORY = "history";
    public static final String TABLE_FILL_UPS = "fillups";

    /**
     * SQLite matches column names case-insensitively, so this names the _id column declared in
     * both create statements.
     */
    public static final String COLUMN_ID = "_ID";
    public static final String COLUMN_DATE = "entryDate";
    public static final String COLUMN_LEVEL = "level";
    public static final String COLUMN_NOTES = "notes";
    /**
     * Projection covering every history column; fillups also has volume and price, which this
     * array does not include.
     */
    public static final String[] HISTORY_TABLE_ALL_COLUMNS =
            {COLUMN_ID, COLUMN_DATE, COLUMN_LEVEL, COLUMN_NOTES};

    public static final String COLUMN_VOLUME = "volume";
    public static final String COLUMN_PRICE = "price";

    private static final String TAG = DbHelper.class.getSimpleName();
    private SQLiteDatabase mDb;
    private static DbHelper dbHelper;

    private static final String DATABASE_NAME = "propaneTracker.db";
    /**
     * onCreate runs only when the database file does not exist yet. Raising this number makes the
     * framework call onUpgrade on existing installs.
     */
    static final int DATABASE_VERSION = 1;

    // Database creation sql statement
    static final String DATABASE_HISTORY_TABLE_CREATE = "CREATE TABLE " + TABLE_HISTORY + "(" +
            "_id" + " INTEGER primary key autoincrement, " +
            COLUMN_LEVEL + " INTEGER(3) not null,"
            + COLUMN_NOTES + " TEXT,"
            + COLUMN_DATE + "  INTEGER not null"
            + ");";

    static final String DATABASE_FILL_UPS_TABLE_CREATE = "CREATE TABLE " + TABLE_FILL_UPS + "(" +
            "_id" + " INTEGER primary key autoincrement, " +
            COLUMN_LEVEL + " INTEGER(3) not null,"
            + COLUMN_VOLUME + " FLOAT,"
            + COLUMN_PRICE + " FLOAT,"
            + COLUMN_NOTES + " TEXT,"
            + COLUMN_DATE + " INTEGER not null"
            + ");";

    /**
     * Private so that instances come only from getInstance.
     */
    private DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.d(TAG, "Constructing the DB Adapter");
    }

    // Singleton instance
    public static DbHelper getInstance(Context context) {
        // The first caller's context is kept; later calls return the same helper whatever context
        // they pass.
        if (dbHelper == null) {
            dbHelper = new DbHelper(context);
        }
        return dbHelper;
    }

    public void runTestQuery() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_FILL_UPS,
                HISTORY_TABLE_ALL_COLUMNS, null, null, null, null, null);
        Log.d(TAG, "cursor: " + cursor);
        cursor.close();
    }

    /**
     * Matches the entries whose date equals the latest date at or before the time or the earliest
     * at or after it. With dates 100, 200 and 300 and time 250 it returns 200 and 300; with time
     * 200 both subqueries yield 200 and UNION leaves one. The time is concatenated into the SQL as
     * a number.
     */
    public static String generateDailyEntrySelectionClause(long timeMillis) {
        String selection = DbHelper.COLUMN_DATE + " IN    "
                + "(SELECT max(" + DbHelper.COLUMN_DATE + ")"
                + "    FROM " + DbHelper.TABLE_HISTORY
                + "    WHERE " + DbHelper.COLUMN_DATE + " <=" + Long.toString(timeMillis)
                + "    UNION    " +
                "SELECT min(" + DbHelper.COLUMN_DATE + ")"
                + "    FROM " + DbHelper.TABLE_HISTORY
                + "    WHERE " + DbHelper.COLUMN_DATE + " >=" + Long.toString(timeMillis) + ")";
        return selection;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.d(TAG, "Executing sql: " + DATABASE_HISTORY_TABLE_CREATE);
        database.execSQL(DATABASE_HISTORY_TABLE_CREATE);
        Log.d(TAG, "Created table: " + TABLE_HISTORY);
        Log.d(TAG, "Executing sql: " + DATABASE_FILL_UPS_TABLE_CREATE);
        database.execSQL(DATABASE_FILL_UPS_TABLE_CREATE);
        Log.d(TAG, "Created table: " + TABLE_FILL_UPS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
        // Leave the db data in place.
    }

    /**
     * Runs synchronously on the calling thread and goes straight to SQLite rather than through the
     * provider.
     */
    public void deleteAllDailyEntries() {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "Deleting all Daily Entries from the database");
        db.execSQL("delete from " + TABLE_HISTORY);
    }


}
