/*
 * Checks that a new reading keeps tank levels falling over time, compared with the one or two
 * neighboring rows it is given. The cursor holds zero, one or two nearby entries sorted oldest
 * first. The result is either VALID_ENTRY or a readable error message that the caller shows as a
 * toast. Future dates are rejected before any row is read.
 */
package com.obtaro.propanetracker;

import android.database.Cursor;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DailyEntryValidator {

    private static final String TAG = DailyEntryValidator.class.getSimpleName();

    /**
     * Callers compare results with this text using equalsIgnoreCase, so a success must return
     * exactly this message.
     */
    public static final String VALID_ENTRY = "Entry successfully recorded.";

    /**
     * Formats the dates shown in the two-row error messages.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");

    public static String validateEntry(Cursor cursor, DailyEntry newEntry) {
        // Need to ensure that this new entry will not result in a tank % increase between two
        // entries.
        String result = "False";
        cursor.moveToFirst();
        Log.d(TAG, "Validating new entry with date: " + newEntry.getDate() + " & Level: " + newEntry.getLevel());
        Log.d(TAG, "Validating against cursor with " + cursor.getCount() + " entries");
        int level = newEntry.getLevel();
        Date date = newEntry.getDate();
        // entries cannot be dated in the future
        Calendar cal = Calendar.getInstance();
        Date dt = cal.getTime();
        // Compared with the current moment to the millisecond, so a time later today fails while
        // one earlier today passes.
        if (date.after(dt)) return "Entries cannot be in the future.";
        switch (cursor.getCount()) {
            case 0: // nothing to validate.
                Log.d(TAG, "This is the first entry, so no need to validate.");
                result = VALID_ENTRY;
                break;
            // new entry before other entry. old entry level should be less than new entry level.
            // new entry after other entry. new entry level should be less than older entry level
            // new entry and other entry on same date, new entry should have lower level
            case 1:
                // Example with one neighbor at level 40: a later date needs 40 or less, an earlier
                // date needs 40 or more, and an identical timestamp needs less than 40.
                DailyEntry entry = DailyEntryDAO.cursorToDailyEntry(cursor);
                Date date1 = entry.getDate();
                int level1 = entry.getLevel();

                if (date.before(date1)) {
                    if (level < level1) {
                        String error = "New level of (" + level + ") must be greater than the level of " +
                                "the following chronological entry of " +
                                "(" + level1 + ") on date " + date1;
                        Log.d(TAG, error);
                        return error;
                    }
                } else if (date.after(date1)) {
                    if (level > level1) {
                        String error = "New level of (" + level + ") must be less than the level of " +
                                "the previous chronological entry of " +
                                "(" + level1 + ") on date " + date1;
                        Log.d(TAG, error);
                        return error;
                    }
                } else { // new entry date == date1
                    if (date.getDay() == date1.getDay() && date.getMonth() == date1.getMonth() &&
                            date.getYear() == date1.getYear()) {
                        // compare the two and return
                        if (level >= level1) {
                            String error = "New level of (" + level + ") must be less than the level of " +
                                    "the previous chronological entry of " +
                                    "(" + level1 + ") on date " + date1;
                            Log.d(TAG, error);
                            return error;
                        }
                    } else {
                        // equal dates that differ in day, month or year
                        String error = "Error. Something went wrong. Unable to save entry.";
                        Log.d(TAG, error);
                        return error;
                    }
                }


                result = VALID_ENTRY;
                break;

            case 2: // olderDate <= date <= newerDate
                // Rows are read in cursor order, so the first is the older neighbor and the second
                // the newer one.
                DailyEntry olderEntry = DailyEntryDAO.cursorToDailyEntry(cursor);
                Date olderDate = olderEntry.getDate();
                int olderLevel = olderEntry.getLevel();
                cursor.moveToNext();
                DailyEntry newerEntry = DailyEntryDAO.cursorToDailyEntry(cursor);
                Date newerDate = newerEntry.getDate();
                int newerLevel = newerEntry.getLevel();

                Log.d(TAG, "new entry is after fillup: " + newEntry.isEntryAfterFillUp());
                // allow two FillUp entires on same date.
                if (date.after(olderDate) && newerDate.compareTo(olderDate) == 0) {
                    return VALID_ENTRY;
                }
                // Example: neighbors on 3/1 and 3/10 accept any date from 3/1 to 3/10; the
                // endpoints pass because only strictly before or strictly after fails.
                if (date.before(olderDate) || date.after(newerDate)) {
                    String error = "Error: New entry date (" + df.format(date) + ") should be between older (" +
                            df.format(olderDate) + ") and newer date (" + df.format(newerDate) + ")";
                    Log.d(TAG, error);
                    return error;
                }

                // The level must fall strictly between the two: with older 60 and newer 40, 50
                // passes, while 60 or 40 fail.
                if (level >= olderLevel) {
                    String error = "New level of (" + level + ") must be less than the level of " +
                            "the previous chronological entry of " +
                            "(" + olderLevel + ") on date " + df.format(olderDate);
                    Log.d(TAG, error);
                    return error;
                } else if (level <= newerLevel) {
                    String error = "New level of (" + level + ") must be greater than the level of " +
                            "the following chronological entry of " +
                            "(" + newerLevel + ") on date " + df.format(newerDate);
                    Log.d(TAG, error);
                    return error;
                }

                result = VALID_ENTRY;
                break;
            default:

        }
        // Rewound so a caller that reads the cursor afterwards starts at the first row; the early
        // error returns leave it where it was.
        cursor.moveToFirst();
        return result;
    }

}
