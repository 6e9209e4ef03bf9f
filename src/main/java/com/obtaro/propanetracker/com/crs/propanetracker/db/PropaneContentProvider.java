/*
 * Exposes the two tables through content URIs: the table name alone addresses the whole table, and
 * the table name plus a numeric id addresses one row. Each operation maps the URI to a table with
 * the static matcher, gets a database from the shared helper, and forwards the call to SQLite.
 * Queries accept both URI forms and narrow single-row URIs by id; insert, update and delete act
 * only on whole-table URIs. All operations share the database handle kept in a field.
 */
package com.obtaro.propanetracker.com.crs.propanetracker.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

public class PropaneContentProvider extends ContentProvider {
    private static final String TAG = "PropaneCP";
    public static final String PROVIDER_NAME =
            "com.obtaro.propanetracker.db.PropaneContentProvider";

    /**
     * Codes returned by the matcher; each URI pattern gets its own distinct value.
     */
    private static final int TABLE_HISTORY = 1;
    private static final int TABLE_HISTORY_RECORD = 2;
    private static final int TABLE_FILL_UP = 3;
    private static final int TABLE_FILL_UP_RECORD = 4;

    private DbHelper dbHelper;
    private SQLiteDatabase db;

    /**
     * Unregistered URIs match as NO_MATCH, and the "#" wildcard matches only a numeric path
     * segment.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sUriMatcher.addURI(PROVIDER_NAME,DbHelper.TABLE_HISTORY,TABLE_HISTORY);
        sUriMatcher.addURI(PROVIDER_NAME,DbHelper.TABLE_HISTORY + "/#",TABLE_HISTORY_RECORD);
        sUriMatcher.addURI(PROVIDER_NAME,DbHelper.TABLE_FILL_UPS,TABLE_FILL_UP);
        sUriMatcher.addURI(PROVIDER_NAME,DbHelper.TABLE_FILL_UPS + "/#",TABLE_FILL_UP_RECORD);
    }

    public PropaneContentProvider() {
    }

    @Override
    public boolean onCreate() {
        // Only fetches the helper; the database itself is not opened until the first operation.
        dbHelper = DbHelper.getInstance(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Log.d(TAG,"In query method...");
        String table = null;
        switch (sUriMatcher.match(uri)) {
            case TABLE_HISTORY : table = DbHelper.TABLE_HISTORY;
                // With no sort order given, rows come back by ascending autoincrement id, which is
                // insertion order.
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = " " + DbHelper.COLUMN_ID + " ASC";
                }
            break;
            case TABLE_HISTORY_RECORD :
                table = DbHelper.TABLE_HISTORY;
                if (selection == null) {
                    selection = DbHelper.COLUMN_ID + " = " + uri.getLastPathSegment();
                }
                else {
                    selection = "(" + selection + ") AND " + DbHelper.COLUMN_ID + " = "
                            + uri.getLastPathSegment();
                }
                break;
            case TABLE_FILL_UP :
                table = DbHelper.TABLE_FILL_UPS;
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = " " + DbHelper.COLUMN_ID + " ASC";
                }
                break;
            case TABLE_FILL_UP_RECORD :
                table = DbHelper.TABLE_FILL_UPS;
                if (selection == null) {
                    selection = DbHelper.COLUMN_ID + " = " + uri.getLastPathSegment();
                }
                else {
                    selection = "(" + selection + ") AND " + DbHelper.COLUMN_ID + " = "
                            + uri.getLastPathSegment();
                }
                break;

        }
        Log.d(TAG,"Matched " + table);
        // Reopens only when there is no handle yet or the held one is read-only; otherwise the
        // handle set by an earlier call is reused.
        if (db == null || db.isReadOnly()) {
            db = dbHelper.getWritableDatabase();
        }

        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        String finalUri = null;
        // Whole-table URIs get the "dir" MIME prefix and single-row URIs the "item" prefix; an
        // unmatched URI returns null.
        switch (sUriMatcher.match(uri)) {
            case TABLE_HISTORY :
            case TABLE_FILL_UP :
                finalUri = "vnd.android.cursor.dir/vnd." + PROVIDER_NAME + uri.getLastPathSegment();
                break;
            case TABLE_HISTORY_RECORD :
            case TABLE_FILL_UP_RECORD :
                finalUri = "vnd.android.cursor.item/vnd." + PROVIDER_NAME + uri.getLastPathSegment();
                break;
        }
        return finalUri;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The id stays -1 if the URI does not match or if SQLite's insert fails, and that -1 ends
        // up in the returned URI. An unmatched URI also leaves the table segment empty.
        long id = -1;
        db = dbHelper.getWritableDatabase();
        String table = "";
        switch (sUriMatcher.match(uri)) {
            case TABLE_FILL_UP :
                table = DbHelper.TABLE_FILL_UPS;
                id = db.insert(table, null, values);
                break;
            case TABLE_HISTORY :
                table = DbHelper.TABLE_HISTORY;
                id = db.insert(table, null, values);
                break;
        }
        Uri resultUri = Uri.parse("content://" + PROVIDER_NAME + "/" + table + "/" + id );
        return resultUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        db = dbHelper.getWritableDatabase();
        int rowsDeleted = 0;
        // Record and unmatched URIs delete nothing and return 0. A null selection removes every
        // row, which the settings screen uses to clear a table.
        switch (sUriMatcher.match(uri)) {
            case TABLE_FILL_UP :
                rowsDeleted = db.delete(DbHelper.TABLE_FILL_UPS, selection, selectionArgs);
                break;
            case TABLE_HISTORY :
                rowsDeleted = db.delete(DbHelper.TABLE_HISTORY, selection, selectionArgs);
                break;
        }
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        db = dbHelper.getWritableDatabase();
        int rowsUpdated = 0;
        // As with delete, only whole-table URIs update anything; any other URI returns 0 rows.
        switch (sUriMatcher.match(uri)) {
            case TABLE_FILL_UP :
                rowsUpdated = db.update(DbHelper.TABLE_FILL_UPS, values, selection, selectionArgs);
                break;
            case TABLE_HISTORY :
                rowsUpdated = db.update(DbHelper.TABLE_HISTORY, values, selection, selectionArgs);
                break;
        }
        return rowsUpdated;
    }
}
