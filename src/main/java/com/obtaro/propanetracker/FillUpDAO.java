package com.obtaro.propanetracker;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.obtaro.propanetracker.com.crs.propanetracker.db.DbHelper;
import com.obtaro.propanetracker.fillup.FillUpValidator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * DAO for Fill Ups
 */
public class FillUpDAO extends AsyncQueryHandler {

  /**
   * Tokens tell the completion callbacks which request finished. onQueryComplete acts only on
   * NEW_FILL_UP.
   */
  public static final int NEW_FILL_UP = 2;
  public static final int INSERT_ONE = 3;
  public static final int DELETE_ALL_ENTRIES = 16;

  static final String DAILY_ENTRIES_SUCCESS = "daily_entries_success";
  private static final String TAG = "FillUpDAO";
  private Context context;

  public static final String URL = "content://com.obtaro.propanetracker.db.PropaneContentProvider/fillups";

  /**
   * Order matters because cursorToFillUp reads columns by position: index 0 must stay _ID, 1
   * entryDate, and so on through 5 volume.
   */
  public static String[] ALL_COLUMNS = {
      "_ID",
      "entryDate",
      "level",
      "notes",
      "price",
      "volume"
  };

  public FillUpDAO(Context context) {
    super(context.getContentResolver());
    this.context = context;
  }

  /**
   * Logs every Fill Up in the cursor.
   * @param c
   */
  private void printAllEntries(Cursor c) {
    // On an empty cursor moveToFirst fails and isAfterLast is already true, so only the two banner
    // lines are logged.
    c.moveToFirst();

    Log.d(TAG, "-------  Printing all (" + c.getCount() + ") Fill Ups in chronological order (oldest -> newest)  -------");
    while(!c.isAfterLast()) {
      FillUp fillUp = cursorToFillUp(c);
      Log.d(TAG, fillUp.toString());
      c.moveToNext();
    }
    Log.d(TAG, "----------   Finished Printing Fill Ups .     ----------");

    // Leaves the cursor back on its first row for the caller.
    c.moveToFirst();
  }

  /**
   * Convenience method to convert cursor to FillUp
   * @param cursor
   * @return
   */
  public static synchronized FillUp cursorToFillUp(Cursor cursor) {
    FillUp f = new FillUp();
    Log.d(TAG, "cursor.getCount (# of fill-ups?): " + cursor.getCount());
    f.setId(cursor.getLong(0));
    // entryDate holds epoch milliseconds, matching what insertEntry writes.
    f.setDate(new Date(cursor.getLong(1)));
    f.setLevelAfterFillUp(cursor.getInt(2));
    f.setNotes(cursor.getString(3));
    f.setPrice(cursor.getFloat(4));
    f.setVolume(cursor.getFloat(5));
    return f;
  }

  private void displayToast(String msg) {
    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
  }

  @SuppressLint("HandlerLeak")
  @NonNull
  public AsyncQueryHandler getAsyncQueryHandler() {
    // A fresh handler is built on every call, and its callbacks run on the thread that calls this
    // method.
    return new AsyncQueryHandler(context.getContentResolver()) {

      @Override
      protected void onInsertComplete(int token, Object cookie, Uri uri) {
        displayToast("Fill-up successfully saved.");
        Log.d(TAG, "Just inserted: " + uri);
      }

      @Override
      protected void onQueryComplete(int token, Object cookie, Cursor c) {
        Log.d(TAG, "onQueryComplete completed. Token value: " + token);
        Log.d(TAG, "Is cursor last: " + c.isLast());
        Log.d(TAG, "Cursor Count: " + c.getCount());

        List<DailyEntry> entries = new ArrayList<>();

        // The cookie is the FillUp passed to startQuery. The cursor holds the neighbouring
        // fill-ups picked by the caller's selection.
        if (token == FillUpDAO.NEW_FILL_UP) {
          // Is valid?
          FillUp fillUp = (FillUp) cookie;
          // Daily entries are written first, whatever the fill-up validation below decides.
          insertDailyEntriesIfValid(fillUp);
          insertFillUpIfValid(c, fillUp);
          printAllEntries(c);
          // Closed here because the cursor is not used after printing.
          c.close();
        }
      }

      @Override
      protected void onDeleteComplete(int token, Object cookie, int result) {
        showToast("Deleted all Fill Ups");
      }
    };
  }

  /**
   * Validates and inserts the daily entries for the levels before and after the fill up.
   * @param fillUp
   */
  private void insertDailyEntriesIfValid(FillUp fillUp) {
    DailyEntryDAO dailyEntryDAO = new DailyEntryDAO(this.context);
    DbHelper dbHelper = DbHelper.getInstance(context);
    // Queried directly on the database rather than through the content provider, and on the
    // calling thread.
    SQLiteDatabase database = dbHelper.getWritableDatabase();

    DailyEntry firstEntry = new DailyEntry();
    firstEntry.setLevel(fillUp.getLevelBeforeFillUp());
    firstEntry.setDate(fillUp.getDate());  //Yes, this is colliding with existing regular scheduled entry..

    String whereClause = DbHelper.generateDailyEntrySelectionClause(fillUp.getDate().getTime());

    Cursor c = database.query("history",           // table
        DbHelper.HISTORY_TABLE_ALL_COLUMNS,                       // columns
        whereClause,
        null,                  // selectionArgs
        null,                  // groupBy
        null,                  // having
        "entryDate ASC");    // Sort order

    //Validate and insert this first DailyEntry.
    dailyEntryDAO.insertDailyEntryIfValid(c, firstEntry);

    // Both entries share the same cursor and date. Only the after-fill-up flag set below tells the
    // second one apart.
    DailyEntry secondEntry = new DailyEntry();
    secondEntry.setLevel(fillUp.getLevelAfterFillUp());
    secondEntry.setDate(fillUp.getDate());  //Yes, this is colliding with existing regular scheduled entry..
    secondEntry.setIsEntryAfterFillUp(true);

    //Validate and insert this second DailyEntry.
    dailyEntryDAO.insertDailyEntryIfValid(c, secondEntry);
    c.close();
  }

  /**
   * Validates if date, levels before and after fill-up is chronologically/physically correct
   * @param c
   * @param fillUp
   */
  private void insertFillUpIfValid(Cursor c, FillUp fillUp) {
    //Is this the first Fill Up?  Otherwise, must run a process to make sure this is chronologically consistent.
    String feedback = "Unknown Exception";

    // With no neighbouring fill-up there is nothing to check against, so the first one is inserted
    // without validation.
    if (c == null || c.getCount() == 0) {
      insertEntry(fillUp);
      displayToast("First Fill Up");
    } else { //Not the first Fill Up.  Do the level and date validation.
      feedback = FillUpValidator.validateEntry(c, fillUp);
      // The validator reports by message. Only the SUCCESS text, compared ignoring case, allows
      // the insert; any other message is shown.
      if (feedback.equalsIgnoreCase(SUCCESS)) {
        insertEntry(fillUp);
        displayToast("Not the first Fill Up");
      } else {
        displayToast(feedback);
      }
    }
  }

  private static final String SUCCESS = "Entry successfully recorded.";

  private void showToast(String msg) {

    if (msg.equalsIgnoreCase(SUCCESS)) {
      Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(this.context, msg, Toast.LENGTH_LONG).show();
    }
  }

  private void insertEntry(FillUp fillUp) {
    ContentValues values = new ContentValues();
    values.put("entryDate", fillUp.getDate().getTime());
    // Only the level after filling goes into the fill-up row. The level before is recorded through
    // the daily entries.
    values.put("level", fillUp.getLevelAfterFillUp());
    values.put("volume", fillUp.getVolume());
    values.put("price", fillUp.getPrice());
    values.put("notes", fillUp.getNotes());
    Log.d(TAG, "Calling startInsert for new Fill Up: " + fillUp.toString());

    // Inserted asynchronously, with the FillUp passed along as the cookie.
    getAsyncQueryHandler().startInsert(FillUpDAO.INSERT_ONE, fillUp, Uri.parse(FillUpDAO.URL), values);
  }
}
