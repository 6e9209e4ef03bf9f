/*
 * Decides whether a new fill-up may be recorded given the fill-ups already stored, and returns a
 * message string rather than a boolean: VALID_ENTRY when accepted and OLD_FILLUP_NOT_SUPPORTED
 * when refused. The result depends on how many rows the cursor holds and, when there is exactly
 * one, on how its date compares with the new one.
 */
package com.obtaro.propanetracker.fillup;

import android.database.Cursor;
import android.util.Log;

import com.obtaro.propanetracker.FillUp;
import com.obtaro.propanetracker.FillUpDAO;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FillUpValidator {

    private final static String TAG = FillUpValidator.class.getSimpleName();

    public final static String VALID_ENTRY = "Entry successfully recorded.";

    public final static String OLD_FILLUP_NOT_SUPPORTED = "entering a fill-up occurring"
            + " before existing daily entries is not yet supported.";

    private final static SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");

    public static String validateEntry(Cursor oldFillUpsCursor, FillUp newFillUp) {
        String valid = "False";
        // Moves to the first row so the one-row case reads the stored fill-up. This also changes
        // the caller's cursor position.
        oldFillUpsCursor.moveToFirst();
        Log.d(TAG, "Validating Fill Up: " + newFillUp.toString());
        Log.d(TAG, "Validating against cursor with " + oldFillUpsCursor.getCount() + " entries");

        Date newFillUpDate = newFillUp.getDate();

        // No stored fill-ups means nothing to compare, so the entry is accepted.
        switch(oldFillUpsCursor.getCount()) {
            case 0 :
                // First one, so no problem.
                Log.d(TAG, "This is the first entry, so no need to validate.");
                valid = VALID_ENTRY;
                break;
            case 1 :
                FillUp oldFillUp =
                        FillUpDAO.cursorToFillUp(oldFillUpsCursor);
                // With one existing fill-up, a new one dated strictly before it is rejected. The
                // same instant or later is accepted.
                if (newFillUpDate.before(oldFillUp.getDate())) {
                    return OLD_FILLUP_NOT_SUPPORTED;
                }
                valid = VALID_ENTRY;
                break;
            // With two stored fill-ups the new one is refused whatever its date.
            case 2 :
                valid = OLD_FILLUP_NOT_SUPPORTED;
                Log.d(TAG, OLD_FILLUP_NOT_SUPPORTED);
                break;
        }
        Log.d(TAG, valid);
        return valid;

    }
}
