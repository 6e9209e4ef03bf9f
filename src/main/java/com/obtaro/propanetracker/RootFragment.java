package com.obtaro.propanetracker;

import android.support.v4.app.Fragment;

import com.obtaro.propanetracker.com.crs.propanetracker.db.DatePickerCallbackInterface;

/**
 * Base class for Fragments that support the Date Selection modal Dialog Fragment.
 */
public abstract class RootFragment extends Fragment implements DatePickerCallbackInterface {
}
