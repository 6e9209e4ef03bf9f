/*
 * Reads and writes the history content provider asynchronously. getAsyncQueryHandler builds a
 * fresh handler whose callbacks dispatch on the token. A fill-up is recorded in two chained steps:
 * query the latest entry, validate, and insert the level before the fill-up; then query the latest
 * entry again, insert the level after, and broadcast DAILY_ENTRIES_SUCCESS with the fill-up. A
 * NEW_DAILY_ENTRY query result is checked by DailyEntryValidator before insertEntry writes it. The
 * fill-up or entry travels as the cookie through each step, and messages reach the user as toasts
 * on the stored context.
 */
package com.obtaro.propanetracker;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DailyEntryDAO extends AsyncQueryHandler {

    /**
     * Tokens tell each callback which request finished; the fill-up inserts reuse their query
     * token so onInsertComplete knows which step of the chain just ended.
     */
    public static final int NEW_DAILY_ENTRY = 2;
    public static final int INSERT_ONE = 3;
    public static final int GENERAL_QUERY = 10;
    public static final int FROM_CREATE_STEP_1 = 12;
    public static final int FROM_CREATE_STEP_2 = 13;
    public static final int GET_ALL_ENTRIES = 14;
    public static final int GET_ALL_ENTRIES_NEWEST_FIRST = 15;
    public static final int DELETE_ALL_ENTRIES = 16;
    public static final String URL = "content://com.obtaro.propanetracker.db.PropaneContentProvider/history";
    private static final String TAG = DailyEntryDAO.class.getSimpleName();
    /**
     * Order is fixed because cursorToDailyEntry reads columns by index: 0 id, 1 date, 2 level, 3
     * notes.
     */
    public final static String[] ALL_COLUMNS = {"_ID", "entryDate", "level", "notes"};
    /**
     * Same four positions, but the date column is the aggregate MAX(entryDate) renamed back to
     * entryDate, so the fill-up steps can ask for the latest entry and still read it with
     * cursorToDailyEntry.
     */
    private final static String[] ALL_COLUMNS_MAX_DATE = {"_ID", "MAX(entryDate) AS entryDate", "level", "notes"};
    private final String url = URL;
    private Context context;
    /**
     * Filled by both list readers; each call replaces the previous list.
     */
    private List<DailyEntry> dailyEntries;


    /**
     * The context supplies the content resolver for this handler and for every handler from
     * getAsyncQueryHandler, and is used for toasts and the local broadcast.
     */
    public DailyEntryDAO(Context context) {
        super(context.getContentResolver());
        this.context = context;
    }


    /**
     * First step of recording a fill-up: query the latest entry on the handler with token
     * FROM_CREATE_STEP_1 and the fill-up as cookie.
     */
    void createDailyEntriesFromFillup(FillUp fillUp) {

        // Runs on a handler from getAsyncQueryHandler, not on this object, because only that
        // handler's callbacks carry the chain on to the insert.
        getAsyncQueryHandler().startQuery(FROM_CREATE_STEP_1, fillUp, Uri.parse(url), ALL_COLUMNS_MAX_DATE,
                null, null, null);
    }

    /**
     * A fill-up dated after the current moment fails with a toast; one dated exactly now, or
     * earlier, passes.
     */
    private boolean validateDate(FillUp fillUp) {
        // method to validate fillup date
        boolean success = true;
        Calendar cal = Calendar.getInstance();
        Date dt = cal.getTime();
        if (fillUp.getDate().after(dt)) {
            String message = "Cannot add future fill-ups.";
            showToast(message);
            success = false;
        }
        return success;
    }

    /**
     * Reads the first row of the latest-entry query; a cursor with no rows means nothing to
     * compare with, so validation passes.
     */
    private boolean validateLevel(FillUp fillUp, int levelBeforeFillUp, Cursor cursor) {
        boolean success = true;
        // validate fill-up level
        cursor.moveToFirst();
        boolean emptyCursor = cursor.isAfterLast();
        if (!emptyCursor) { // empty cursor will return true for isAfterLast()
            DailyEntry lastRecordedEntry = cursorToDailyEntry(cursor);
            int lastRecordedLevel = lastRecordedEntry.getLevel();
            // Example: last recorded level 40 with a level before fill-up of 55 fails with a
            // toast, while 30 or 40 passes.
            if (isLevelAbovePrevious(fillUp.getLevelBeforeFillUp(), lastRecordedLevel)) {
                String message = "Level before fill-up (" + fillUp.getLevelBeforeFillUp() +
                        ") should be less than last recorded entry(" +
                        lastRecordedEntry.getLevel() + ").";
                showToast(message);
                success = false;
            }
        }
        return success;
    }

    /* Returns true when levelBeforeFillUp is greater than lastRecordedLevel, which is bad data.
      * A lastRecordedLevel of 0 is treated as having nothing to compare against.
      */
    static synchronized boolean isLevelAbovePrevious(int levelBeforeFillUp, int lastRecordedLevel) {
        Log.d(TAG, "levelBeforeFillUp " + levelBeforeFillUp);
        Log.d(TAG, "lastRecordedlevel " + lastRecordedLevel);

        // nothing to compare against. First record, ret false
        if (lastRecordedLevel == 0) return false;
        // Equal levels pass because only a strictly greater level is rejected: (55, 40) returns
        // true, (40, 40) false, and (55, 0) false through the zero check above.
        if (lastRecordedLevel < levelBeforeFillUp) {
            Log.d(TAG, "Validation error! Level before fill-up should be less than last recorded entry.");
            return true;
        }

        return false;

    }

    /**
     * Logs every row from the first, then rewinds to the first row so a caller can read the cursor
     * again.
     */
    private void printAllEntries(Cursor cursor) {
        cursor.moveToFirst();
        Log.d(TAG, "-------  Printing all (" + cursor.getCount() + ") Daily Entries in chronological order (" +
                "oldest -> newest)  -------");
        while (!cursor.isAfterLast()) {
            DailyEntry dailyEntry = cursorToDailyEntry(cursor);
            String entry = dailyEntry.toString();
            Log.d(TAG, entry);
            cursor.moveToNext();
        }
        Log.d(TAG, "----------   Finished Printing Daily Entries .     ----------");
        cursor.moveToFirst();
    }

    /**
     * Reads whichever row the cursor is on, so the caller must position it first; entryDate holds
     * epoch milliseconds, the same form insertEntry writes.
     */
    static synchronized DailyEntry cursorToDailyEntry(Cursor cursor) {
        DailyEntry dailyEntry = new DailyEntry();
        // columns are read by their position in ALL_COLUMNS
        dailyEntry.setLevel(cursor.getInt(2));
        dailyEntry.setNotes(cursor.getString(3));
        dailyEntry.setId(cursor.getLong(0));
        dailyEntry.setDate(new Date(cursor.getLong(1)));
        String entry = "in cursorToDailyEntry.  Date:" + dailyEntry.getDateAsText() +
                " level:" + dailyEntry.getLevel() + " notes: " + dailyEntry.getNotes();
        Log.d(TAG, entry);

        return dailyEntry;

    }

    private void showToast(String message) {
        // The success text gets a short toast; any other message, such as a validation error,
        // stays up longer.
        if (message.equalsIgnoreCase(DailyEntryValidator.VALID_ENTRY)) {
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, message, duration);
            toast.show();
        } else {
            int duration = Toast.LENGTH_LONG;
            Toast.makeText(context, message, duration).show();
        }


    }

    /**
     * The entry is passed as the cookie so the INSERT_ONE callback can log its date.
     */
    private void insertEntry(DailyEntry newDailyEntry) {
        // Save entry to the history table using AsyncQueryHandler
        ContentValues values = new ContentValues();
        values.put("entryDate", newDailyEntry.getDate().getTime());
        values.put("level", newDailyEntry.getLevel());
        values.put("notes", newDailyEntry.getNotes());
        Log.d(TAG, "Calling startInsert for new Daily Entry: " + newDailyEntry.toString());
        startInsert(INSERT_ONE, newDailyEntry, Uri.parse(url), values);
    }

    private void getAllDailyEntries() {
        startQuery(GET_ALL_ENTRIES, null, Uri.parse(url), ALL_COLUMNS,
                null, null, "entryDate");
    }

    /**
     * Reads every row from the first, stores the list in dailyEntries and closes the cursor.
     */
    private List<DailyEntry> getAllDailyEntries(Cursor cursor) {
        dailyEntries = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DailyEntry dEntry = cursorToDailyEntry(cursor);
            dailyEntries.add(dEntry);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        Log.d(TAG, "Number of DailyEntries: " + dailyEntries.size());
        return dailyEntries;
    }

    private void getAllDailyEntriesNewestFirst() {

        startQuery(GET_ALL_ENTRIES_NEWEST_FIRST, null, Uri.parse(url), ALL_COLUMNS, null, null,
                "entryDate DESC");

    }

    /**
     * Like the other reader, but leaves the cursor open and rewound to its first row.
     */
    private List<DailyEntry> getAllDailyEntriesNewestFirst(Cursor cursor) {
        dailyEntries = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DailyEntry dEntry = cursorToDailyEntry(cursor);
            dailyEntries.add(dEntry);
            cursor.moveToNext();
        }

        cursor.moveToFirst();
        Log.d(TAG, "Number of DailyEntries: " + dailyEntries.size());
        return dailyEntries;
    }

    private void deleteEntry(DailyEntry entry) {
    }

    /**
     * Each call creates a new handler, so nothing carries between requests except the cookie and
     * this DAO's fields.
     */
    @SuppressLint("HandlerLeak")
    @NonNull
    public AsyncQueryHandler getAsyncQueryHandler() {
        return new AsyncQueryHandler(context.getContentResolver()) {


            @Override
            protected void onDeleteComplete(int token, Object cookie, int result) {
                // Every delete completion, whatever its token, shows the same message.
                showToast("Deleted all entries");
            }

            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                Log.d(TAG, "onQueryComplete completed. Token value: " + token);
                Log.d(TAG, "Is cursor last: " + cursor.isLast());
                // Tokens without a case fall through to the close at the end.
                switch (token) {
                    case FROM_CREATE_STEP_1:
                        FillUp fillUp = (FillUp) cookie;
                        // The && short-circuits, so the level is checked only after the date
                        // passes and at most one error toast appears.
                        boolean isGoodRecord = validateDate(fillUp) &&
                                validateLevel(fillUp, fillUp.getLevelBeforeFillUp(), cursor);
                        if (isGoodRecord) {
                            // add new entry
                            Log.d(TAG, "Adding new entry to DB with the following information");
                            Log.d(TAG, "date: " + fillUp.getDate().toString());
                            Log.d(TAG, "level: " + fillUp.getLevelBeforeFillUp());
                            Log.d(TAG, "notes: " + fillUp.getNotes());
                            ContentValues values = new ContentValues();
                            values.put("entryDate", fillUp.getDate().getTime());
                            // Step one stores the level before the fill-up, dated at the fill-up's
                            // date.
                            values.put("level", fillUp.getLevelBeforeFillUp());
                            values.put("notes", fillUp.getNotes());
                            // The insert reuses FROM_CREATE_STEP_1 as its token so
                            // onInsertComplete starts step two with the same fill-up cookie.
                            startInsert(FROM_CREATE_STEP_1, fillUp,
                                    Uri.parse(url), values);

                        }
                        break;
                    case FROM_CREATE_STEP_2:
                        FillUp fillUp2 = (FillUp) cookie;
                        // Step two checks only the date; no level rule is applied to the level
                        // after filling.
                        if (validateDate(fillUp2)) {
                            // add new entry
                            Log.d(TAG, "Adding new entry to DB with the following information");
                            Log.d(TAG, "date: " + fillUp2.getDate().toString());
                            Log.d(TAG, "level: " + fillUp2.getLevelAfterFillUp());
                            Log.d(TAG, "notes: " + fillUp2.getNotes());
                            ContentValues values2 = new ContentValues();
                            values2.put("entryDate", fillUp2.getDate().getTime());
                            // Both rows carry the same date; this second row holds the level after
                            // filling.
                            values2.put("level", fillUp2.getLevelAfterFillUp());
                            values2.put("notes", fillUp2.getNotes());
                            startInsert(FROM_CREATE_STEP_2, fillUp2,
                                    Uri.parse(url), values2);

                        }

                        break;
                    case GET_ALL_ENTRIES:
                        getAllDailyEntries(cursor);
                        break;
                    case GET_ALL_ENTRIES_NEWEST_FIRST:
                        getAllDailyEntriesNewestFirst(cursor);
                        break;
                    case GENERAL_QUERY:
                        break;
                    case NEW_DAILY_ENTRY:
                        DailyEntry dailyEntry = (DailyEntry) cookie;
                        insertDailyEntryIfValid(cursor, dailyEntry);
                        cursor.close();
                        break;

                }
                // Every query cursor is closed here after its token has been handled.
                cursor.close();
            }

            @Override
            protected void onInsertComplete(final int token, final Object cookie, Uri uri) {
                Log.d(TAG, "Insert complete with return token/code: " + token);
                switch (token) {
                    case FROM_CREATE_STEP_2:
                        FillUp fu = (FillUp) cookie;
                        Log.d(TAG, "finished inserting 2'nd record.");
                        // With the second insert done, the fill-up is sent as a local broadcast
                        // under FillUpDAO.DAILY_ENTRIES_SUCCESS, with the extra key fillUp.
                        Intent intent = new Intent(FillUpDAO.DAILY_ENTRIES_SUCCESS);
                        intent.putExtra("fillUp", fu);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        break;
                    case FROM_CREATE_STEP_1:
                        Log.d(TAG, "finished inserting 1'st record.");
                        // query again for the entry with the latest date
                        startQuery(FROM_CREATE_STEP_2, cookie, uri, ALL_COLUMNS_MAX_DATE,
                                null, null, null);
                        break;
                    case NEW_DAILY_ENTRY:
                        break;
                    case INSERT_ONE:
                        DailyEntry dailyEntry = (DailyEntry) cookie;
                        Log.d(TAG, "Finished inserting new DailyEntry: " + dailyEntry.getDate());
                        break;
                }
            }
        };
    }

    /**
     * A null or empty result leaves nothing to compare with, so the entry is written at once.
     * Entries flagged as after a fill-up skip DailyEntryValidator and get their own toast. Any
     * other entry is written only when the validator returns VALID_ENTRY, and the validator's
     * message, success or error, is shown either way.
     */
    public void insertDailyEntryIfValid(Cursor cursor, DailyEntry dailyEntry) {
        if (cursor == null || cursor.getCount() == 0) {
            insertEntry(dailyEntry);
        } else {
            Log.d(TAG, "Entry After Fillup??? " + dailyEntry.isEntryAfterFillUp());
            if (dailyEntry.isEntryAfterFillUp()) {
                // skip validation
                insertEntry(dailyEntry);
                showToast("Entry after fillup successfully recorded.");
            } else {
                String result = DailyEntryValidator.validateEntry(cursor, dailyEntry);
                if (result.equalsIgnoreCase(DailyEntryValidator.VALID_ENTRY)) {
                    insertEntry(dailyEntry);
                }
                showToast(result);
            }
        }
    }

}
