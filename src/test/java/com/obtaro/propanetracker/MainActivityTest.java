/*
 * Checks the activity's navigation. It opens on Daily Entry with the action bar, a settings menu
 * item, a four-item drawer and a request to read external storage. Each drawer position shows its
 * screen under the matching title, and back walks the back stack, finishing the activity from its
 * first screen. A recreated activity keeps both the screen it showed and its open drawer.
 */
package com.obtaro.propanetracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;

import org.junit.Test;

public class MainActivityTest extends ScreenTestBase {

  @Test
  public void startsOnDailyEntryWithDrawerMenuAndPermissionRequest() {
    start();
    assertTrue(activity.getSupportActionBar().isShowing());
    assertEquals("Daily", activity.getSupportActionBar().getTitle());
    assertTrue(shown() instanceof DailyEntryFragment);
    assertTrue(field(R.id.dateFieldValue).isShown());
    assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
        shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    // The support action bar's view is a Toolbar, so its menu holds the activity's options items.
    Toolbar actionBar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
    assertNotNull(actionBar.getMenu().findItem(R.id.action_settings));
    assertEquals(4, drawerList().getAdapter().getCount());
    assertEquals("Settings", drawerList().getAdapter().getItem(3));
  }

  @Test
  public void drawerShowsEachScreenWithItsTitleAndBackReturns() {
    start();
    choose(1);
    assertTrue(shown() instanceof FillUpFragment);
    assertEquals("Fill Up", activity.getSupportActionBar().getTitle());
    choose(2);
    assertTrue(shown() instanceof ChartsFragment);
    assertEquals("Charts", activity.getSupportActionBar().getTitle());
    choose(3);
    assertTrue(shown() instanceof SettingsFragment);
    assertEquals("Settings", activity.getSupportActionBar().getTitle());

    // Fill Up is on the back stack already: choosing it pops back to it.
    choose(1);
    assertTrue(shown() instanceof FillUpFragment);
    assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());

    activity.onBackPressed();
    idle();
    assertTrue(shown() instanceof DailyEntryFragment);
    assertEquals("Daily", activity.getSupportActionBar().getTitle());
    // The first back press only changes screen. The second, from Daily Entry, finishes the
    // activity.
    assertFalse(activity.isFinishing());

    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void recreatedActivityShowsTheScreenAndDrawerItHad() {
    start();
    choose(3);
    shadowOf(activity).clickMenuItem(android.R.id.home);
    idle();
    // recreate destroys the activity and builds a new one from its saved state, so the field must
    // be fetched again from the controller.
    controller.recreate();
    activity = controller.get();
    assertTrue(shown() instanceof SettingsFragment);
    assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
    // Finding Settings' import label shows that the restored fragment's view was rebuilt too.
    assertNotNull(field(R.id.importDataLabel));
  }
}
