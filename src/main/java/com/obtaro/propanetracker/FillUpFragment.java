package com.obtaro.propanetracker;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FillUpFragment extends RootFragment {

  private static final String TAG = "FillUpFragment";

  // TODO: Rename parameter arguments, choose names that match
  // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";

  // TODO: Rename and change types of parameters
  private String mParam1;
  private String mParam2;

  private OnFragmentInteractionListener mListener;

  private final String url = "content://com.obtaro.propanetracker.db.PropaneContentProvider/fillups";

  //A new instance of Fill Up is inserted each time the Saved button is pressed.
  private FillUpDAO fillUpDAO;

  private DailyEntryDAO dailyEntryDAO;

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param param1 Parameter 1.
   * @param param2 Parameter 2.
   * @return A new instance of fragment FillUpFragment.
   */
  // TODO: Rename and change types and number of parameters
  public static FillUpFragment newInstance(String param1, String param2) {
    FillUpFragment fragment = new FillUpFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, param1);
    args.putString(ARG_PARAM2, param2);
    fragment.setArguments(args);
    return fragment;
  }

  public FillUpFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the soft keyboard closed when the screen opens.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    if (getArguments() != null) {
      mParam1 = getArguments().getString(ARG_PARAM1);
      mParam2 = getArguments().getString(ARG_PARAM2);
      Log.d(TAG, "arg0: " + mParam1);
      Log.d(TAG, "arg1: " + mParam2);
    }

    //Make sure we don't pass in null's as the Context.
    dailyEntryDAO = new DailyEntryDAO(getActivity().getApplicationContext());
    // The application context outlives this fragment's activity, and FillUpDAO keeps it for toasts
    // shown after queries complete.
    fillUpDAO = new FillUpDAO(getActivity().getApplicationContext());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // The host activity must implement the listener. Otherwise attaching fails with a
      // ClassCastException naming the activity.
      mListener = (OnFragmentInteractionListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    Log.d(TAG, "Detached.");
    mListener = null;
  }

  /**
   * MM/dd/yyyy matches the month/day/year text written by setDate. Parsing does not require
   * two-digit padding, so unpadded months and days are accepted. SimpleDateFormat is not
   * thread-safe; here it is used from click handlers on the UI thread.
   */
  private final SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View v = inflater.inflate(R.layout.fragment_fillup, container, false);

    final TextView dateValue = ((TextView) v.findViewById(R.id.fillUpDateValue));
    final TextView levelBeforeFillValue = ((TextView) v.findViewById(R.id.levelBeforeFillValue));
    final TextView levelAfterFillValue = ((TextView) v.findViewById(R.id.levelAfterFillValue));
    final TextView gallonsValue = ((TextView) v.findViewById(R.id.fillUpVolumeValue));
    final TextView priceValue = ((TextView) v.findViewById(R.id.priceValue));
    final TextView notesValue = ((TextView) v.findViewById(R.id.fillUpNotesValue));

    dateValue.setText(new FillUp().getDateAsText()); //Default Date field to Today.
    dateValue.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        DialogFragment newFragment = new SelectDateFragment();
        // The target fragment is how SelectDateFragment hands the picked date back through
        // setDate.
        newFragment.setTargetFragment(FillUpFragment.this, 0);
        newFragment.show(getFragmentManager(), "DatePicker");
      }
    });

    View saveButton = v.findViewById(R.id.saveFillUpButton);
    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.d(TAG, "Save Fill Up button pressed");
        Log.d(TAG, "date: " + dateValue.getText());
        Log.d(TAG, "Tank level before Fill: " + levelBeforeFillValue.getText().toString());
        Log.d(TAG, "Tank level after Fill: " + levelAfterFillValue.getText().toString());

        //Verify the DailyEntry was updated or not
        //Grab the date, and see if a DailyEntry with that date exists in the DB
        FragmentManager fm = getFragmentManager();
        DailyEntryFragment f = (DailyEntryFragment) fm.findFragmentByTag(MainActivity.FRAG_DAILY);

        Date d = null;
        try {
          d = df.parse(dateValue.getText().toString());
        } catch (ParseException e) {
          Log.e(TAG, "Error parsing date", e);
        }

        FillUp fillUp = createFillUpFromView();

        if (fillUp != null) {
          long longTime = fillUp.getDate().getTime();

          // Selects at most two rows: the latest fill-up at or before the new date and the
          // earliest at or after it. With fill-ups at 100, 200 and 300 ms and a new one at 250,
          // the rows are 200 and 300. At 350 only 300 comes back. With no fill-ups the cursor is
          // empty, which the DAO treats as the first fill-up. UNION drops the duplicate when both
          // ends hit the same row. Token NEW_FILL_UP routes the result to validation, and the
          // FillUp travels as the cookie.
          String selectClause = "entryDate IN " +
              "   (SELECT max(entryDate)" + "    FROM fillups" +
              "    WHERE entryDate <=" + longTime +
              "    UNION" +
              "    SELECT min(entryDate)" + "    FROM fillups" +
              "    WHERE entryDate >=" + longTime + ")";

          //Select max(entry_date) from fill_ups where entry_date <= fill_up.date.
          fillUpDAO.getAsyncQueryHandler().startQuery(FillUpDAO.NEW_FILL_UP, fillUp, Uri.parse(FillUpDAO.URL), FillUpDAO.ALL_COLUMNS, selectClause, null, "entryDate ASC");
        } else {
          Log.d(TAG, "Missing fields from the Fill-Up.  Not doing anything.");
        }
      }

      /**
       * Create FillUp from view.
       * @return
       */
      private FillUp createFillUpFromView() {
        // Fields are checked in screen order, and the first empty one, or a date that fails to
        // parse, shows a toast and returns null.
        // Non-numeric text in the number fields throws NumberFormatException.
        FillUp fillUp = new FillUp();

        Date d = null;
        try {
          d = df.parse(dateValue.getText().toString());
        } catch (ParseException e) {
          displayToast("Date cannot be empty, or is invalid");
          Log.e(TAG, "Error parsing date", e);
          return null;
        }

        fillUp.setDate(d);

        if (levelBeforeFillValue.getText().toString().isEmpty()) {
          displayToast("Tank % before fill-up cannot be empty");
          return null;
        } else {
          fillUp.setLevelBeforeFillUp(Integer.valueOf(levelBeforeFillValue.getText().toString()));

          if (levelAfterFillValue.getText().toString().isEmpty()) {
            displayToast("Tank % after fill-up cannot be empty");
            return null;
          } else {
            fillUp.setLevelAfterFillUp(Integer.valueOf(levelAfterFillValue.getText().toString()));

            if (gallonsValue.getText().toString().isEmpty()) {
              displayToast("Volume cannot be empty");
              return null;
            } else {
              fillUp.setVolume(Float.valueOf(gallonsValue.getText().toString()));

              if (priceValue.getText().toString().isEmpty()) {
                displayToast("Price/g cannot be empty");
                return null;
              } else {
                fillUp.setPrice(Float.valueOf(priceValue.getText().toString()));
                // Notes may be empty.
                fillUp.setNotes(notesValue.getText().toString());

                return fillUp;
              }
            }
          }
        }
      }
    });

    return v;
  }

  @Override
  public void setDate(int year, int month, int day) {
    // Looked up through the activity, so this finds the field only while this fragment's view is
    // in the activity.
    TextView dateValue = ((TextView) getActivity().findViewById(R.id.fillUpDateValue));

    Log.d(TAG, "Setting date to " + month + "/" + day + "/" + year);
    // The month arrives one-based from SelectDateFragment and is written unpadded, in the order df
    // parses.
    dateValue.setText(month + "/" + day + "/" + year);
  }

  private void displayToast(String msg) {
    Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
  }

  /**
   * This interface must be implemented by activities that contain this
   * fragment to allow an interaction in this fragment to be communicated
   * to the activity and potentially other fragments contained in that
   * activity.
   */
  public interface OnFragmentInteractionListener {
    // TODO: Update argument type and name
    public void onFragmentInteraction(Uri uri);
  }

}
