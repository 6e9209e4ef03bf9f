/*
 * Reads a comma-separated file of daily entries from the device's public Downloads directory and
 * turns each usable row into a DailyEntry. A row needs at least a date and a level, and a third
 * field becomes the notes. Each built entry is passed, with a selection on its date, to the DAO's
 * asynchronous query handler under the NEW_DAILY_ENTRY token, so the database work happens after
 * this method returns. Counts of handed-off rows and skipped rows are shown in a toast and then
 * logged.
 */
package com.obtaro.propanetracker.importData;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.obtaro.propanetracker.DailyEntry;
import com.obtaro.propanetracker.DailyEntryDAO;
import com.obtaro.propanetracker.DailyEntryFragment;
import com.obtaro.propanetracker.R;
import com.obtaro.propanetracker.com.crs.propanetracker.db.DbHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;

public class CsvImporter {
    private static String TAG = "CsvImporter";
    private String csvFile = "/DailyEntries.csv/";
    private DailyEntryFragment dailyEntryFragment;
    private Context context;
    /*
        Date, level and optional notes.
     */
    private int numberOfColumnsToImport = 3;

    public CsvImporter(Context ctx) {
        this.context = ctx;
    }

    /**
     * Reads the whole file line by line on the calling thread. Only the per-entry database work is
     * deferred to the query handler.
     */
    public void importFromFile() {
        DailyEntryDAO dao = new DailyEntryDAO(context);
        BufferedReader br = null;
        String line;
        int validRecordsCount = 0, skippedRecordsCount = 0;

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), csvFile);
        Log.d(TAG, "exists: " + file.exists());
        Log.d(TAG, "isReadable: " + file.canRead());
        Log.d(TAG, "path: " + file.getAbsolutePath());

        // A missing file ends the import with a toast before any reader is opened, so nothing
        // needs closing on this path.
        if (!file.exists()) {
            Toast.makeText(context, R.string.missingFile, Toast.LENGTH_LONG).show();
            return;
        }

        try {
            br = new BufferedReader(new FileReader(file));
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "Error creating ..." + e);
            return;
        }

        try {
            while ((line = br.readLine()) != null ) {
                String[] row = line.split(",");
                // With three columns configured, this requires two fields. A line with one field,
                // such as a bare date, is skipped, while a line with a date and a level is kept.
                // String.split drops trailing empty strings, so a line with a date, a level and a
                // trailing comma has length 2 and gets no notes.
                if (row.length < numberOfColumnsToImport -1) {
                    Log.d("CSVParser", "Skipping This Bad CSV Row: " + line);
                    skippedRecordsCount++;
                    continue;
                } else {
                    Log.d(TAG, "Processing line " + line);
                    DailyEntry entry = new DailyEntry();
                    //Index: 0 = date, 1 = level, 2 = notes.
                    try {
                        // A row whose date or level fails to parse is logged by the catch below
                        // and is counted neither as valid nor as skipped.
                        entry.setDate(row[0].trim());
                        entry.setLevel(Integer.parseInt(row[1].trim()));
                        /*
                            A row with more than date and level carries notes.
                         */
                        if (row.length != numberOfColumnsToImport -1) {
                            entry.setNotes(row[2]);
                        }
                        Log.d(TAG, "Finished Daily Entry " + entry.toString());
                        // The count covers rows handed to the handler as the cookie of token
                        // NEW_DAILY_ENTRY, not rows confirmed as stored.
                        dao.getAsyncQueryHandler().startQuery(DailyEntryDAO.NEW_DAILY_ENTRY, entry,
                                Uri.parse(DailyEntryDAO.URL),
                                DailyEntryDAO.ALL_COLUMNS,
                                DbHelper.generateDailyEntrySelectionClause(entry.getDate().getTime()),
                                null, "entryDate ASC");
                        validRecordsCount++;
                    } catch (ParseException | NumberFormatException e) {
                        Log.e(TAG, "Error getting date or level from row: " + line, e);
                    }
                }
            }
            Toast.makeText(context, "     Imported (" + validRecordsCount + ") entries. \n"+
                    "Skipped (" + skippedRecordsCount + ") invalid entries.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The reader is non-null here because a failure to open it returned earlier.
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
            // These logs run even when reading stopped on an IOException, in which case no summary
            // toast was shown.
            Log.d(TAG, "Total # of valid rows processed: " + validRecordsCount);
            Log.d(TAG, "Total # of rows skipped: " + skippedRecordsCount);
    }

    private void showToast(final String msg) {
    }
}
