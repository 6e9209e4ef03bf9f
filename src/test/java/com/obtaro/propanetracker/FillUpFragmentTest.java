package com.obtaro.propanetracker;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class FillUpFragmentTest extends ScreenTestBase {

  private void fillUp(String date, String before, String after) {
    field(R.id.fillUpDateValue).setText(date);
    field(R.id.levelBeforeFillValue).setText(before);
    field(R.id.levelAfterFillValue).setText(after);
    field(R.id.fillUpVolumeValue).setText("120.5");
    field(R.id.priceValue).setText("2.49");
    field(R.id.fillUpNotesValue).setText("winter fill");
    click(R.id.saveFillUpButton);
  }

  @Test
  public void savingStoresTheLevelsBeforeAndAfterAndTheFillUp() {
    start();
    choose(1);
    fillUp("01/10/2026", "20", "80");
    assertEquals(Arrays.asList(20, 80), levels("history"));
    assertEquals(Collections.singletonList(80), levels("fillups"));
    assertTrue(ShadowToast.showedToast("Fill-up successfully saved."));
  }

  @Test
  public void laterFillUpIsStoredAndEarlierOneRefused() {
    start();
    choose(1);
    fillUp("01/10/2026", "20", "80");
    fillUp("02/10/2026", "30", "90");
    assertEquals(Arrays.asList(80, 90), levels("fillups"));

    fillUp("01/01/2026", "95", "100");
    assertEquals(Arrays.asList(80, 90), levels("fillups"));
  }

  @Test
  public void eachEmptyFieldHasItsOwnToast() {
    start();
    choose(1);
    click(R.id.saveFillUpButton);
    assertEquals("Tank % before fill-up cannot be empty", ShadowToast.getTextOfLatestToast());
    field(R.id.levelBeforeFillValue).setText("20");
    click(R.id.saveFillUpButton);
    assertEquals("Tank % after fill-up cannot be empty", ShadowToast.getTextOfLatestToast());
    field(R.id.levelAfterFillValue).setText("80");
    click(R.id.saveFillUpButton);
    assertEquals("Volume cannot be empty", ShadowToast.getTextOfLatestToast());
    field(R.id.fillUpVolumeValue).setText("100");
    click(R.id.saveFillUpButton);
    assertEquals("Price/g cannot be empty", ShadowToast.getTextOfLatestToast());
    assertTrue(levels("fillups").isEmpty());
    assertTrue(levels("history").isEmpty());
  }
}
