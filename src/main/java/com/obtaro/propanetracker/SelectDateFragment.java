package com.obtaro.propanetracker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class SelectDateFragment extends DialogFragment
    implements DatePickerDialog.OnDateSetListener {

  private static String TAG = "SelectDateFragment";

  private Calendar calendar;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Use the current date as the default date in the picker
    calendar = Calendar.getInstance();

    int year = calendar.get(Calendar.YEAR);
    // Calendar.MONTH is zero-based like the picker, so it passes through unchanged.
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);

    // Create a new instance of DatePickerDialog and return it
    return new DatePickerDialog(getActivity(), this, year, month, day);
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int day) {
    // Needs a target, set with setTargetFragment, that extends RootFragment. Without one the call
    // below fails.
    RootFragment f = (RootFragment)getTargetFragment();
    // DatePicker months are zero-based.
    f.setDate(year, month + 1, day);
  }
}
