package com.obtaro.propanetracker;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtaro.propanetracker.com.crs.propanetracker.db.DbHelper;
import com.obtaro.propanetracker.com.crs.propanetracker.db.PropaneContentProvider;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts MainActivity as Android does and acts on its screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

  protected ActivityController<MainActivity> controller;
  protected MainActivity activity;

  /**
   * Each test has a new application and database, so the helper that the last one made goes.
   */
  @After
  public void forgetDatabase() throws Exception {
    Field helper = DbHelper.class.getDeclaredField("dbHelper");
    helper.setAccessible(true);
    helper.set(null, null);
  }

  protected void start() {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
  }

  /**
   * Runs what the main thread has to do for a second. Robolectric draws no frames by itself, and
   * the drawer moves only while it is drawn, so each 20 ms step draws the window.
   */
  protected void idle() {
    View window = activity.getWindow().getDecorView();
    Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
    for (int frame = 0; frame < 50; frame++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      window.draw(canvas);
    }
  }

  protected ListView drawerList() {
    return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
  }

  /** Opens the drawer with the action bar's home button and chooses the screen at position. */
  protected void choose(int position) {
    shadowOf(activity).clickMenuItem(android.R.id.home);
    idle();
    shadowOf(drawerList()).performItemClick(position);
    idle();
  }

  protected Fragment shown() {
    return activity.getSupportFragmentManager().findFragmentById(R.id.container);
  }

  protected TextView field(int id) {
    return (TextView) activity.findViewById(id);
  }

  protected void click(int id) {
    activity.findViewById(id).performClick();
    idle();
  }

  /** The levels of a table's rows, oldest first. */
  protected List<Integer> levels(String table) {
    return levels(activity.getContentResolver().query(
        Uri.parse("content://" + PropaneContentProvider.PROVIDER_NAME + "/" + table),
        null, null, null, "entryDate, _id"));
  }

  /** The levels of the cursor's rows, in its order; closes it. */
  protected static List<Integer> levels(Cursor cursor) {
    List<Integer> levels = new ArrayList<>();
    try (Cursor c = cursor) {
      while (c.moveToNext()) {
        levels.add(c.getInt(c.getColumnIndexOrThrow("level")));
      }
    }
    return levels;
  }
}
