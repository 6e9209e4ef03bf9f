/*
 * Calls the content provider through the resolver for each of its two tables in turn, without
 * starting an activity. It checks insert ids, MIME types for a table and for one row, query
 * results with and without a selection, and the row counts that update and delete return.
 */
package com.obtaro.propanetracker.com.crs.propanetracker.db;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.obtaro.propanetracker.ScreenTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

public class PropaneContentProviderTest extends ScreenTestBase {

  @Test
  public void answersEachCallForBothTables() {
    // No activity is started, so the resolver comes from the Robolectric application.
    // ScreenTestBase's @After still clears the database helper.
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    for (String table : new String[]{"history", "fillups"}) {
      Uri tableUri = Uri.parse("content://com.obtaro.propanetracker.db.PropaneContentProvider/" + table);
      Uri first = resolver.insert(tableUri, row(2000L, 50));
      Uri second = resolver.insert(tableUri, row(1000L, 40));
      // Ids count up within a table, so the second insert's id is the first plus one.
      assertEquals(ContentUris.parseId(first) + 1, ContentUris.parseId(second));
      assertEquals("vnd.android.cursor.dir/vnd.com.obtaro.propanetracker.db.PropaneContentProvider"
          + table, resolver.getType(tableUri));
      // A row's type ends with its id where the table's type ends with the table name.
      assertEquals("vnd.android.cursor.item/vnd.com.obtaro.propanetracker.db.PropaneContentProvider"
          + ContentUris.parseId(second), resolver.getType(second));

      // With no sort order the rows come back in insert order, 50 then 40, though the first is
      // dated later.
      assertEquals(Arrays.asList(50, 40), levels(resolver.query(tableUri, null, null, null, null)));
      assertEquals(Collections.singletonList(40), levels(resolver.query(second, null, null, null, null)));
      assertEquals(Collections.emptyList(), levels(resolver.query(second, null, "level > 45", null, null)));

      // Only the level 40 row matches, so it becomes level 30 and one row is counted.
      assertEquals(1, resolver.update(tableUri, row(3000L, 30), "level = ?", new String[]{"40"}));
      assertEquals(0, resolver.update(second, row(3000L, 20), null, null));
      assertEquals(Collections.singletonList(30), levels(resolver.query(second, null, null, null, null)));

      assertEquals(0, resolver.delete(first, null, null));
      assertEquals(1, resolver.delete(tableUri, "level = ?", new String[]{"50"}));
      assertEquals(1, resolver.delete(tableUri, null, null));
      assertEquals(Collections.emptyList(), levels(resolver.query(tableUri, null, null, null, null)));
    }
  }

  private static ContentValues row(long date, int level) {
    ContentValues values = new ContentValues();
    values.put("entryDate", date);
    values.put("level", level);
    return values;
  }
}
