/*
 * Form for recording one tank reading: a date field that opens a date picker, a level field and a
 * notes field. On save, it parses the level and the date, builds a DailyEntry and hands it to a
 * new DailyEntryDAO handler as a NEW_DAILY_ENTRY query around that date. The DAO's callback then
 * validates the entry and inserts it. Dates chosen in the picker come back through setDate as
 * month/day/year text, which df must be able to parse on save. The host activity must implement
 * OnFragmentInteractionListener, or attaching fails.
 */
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

import com.obtaro.propanetracker.com.crs.propanetracker.db.DbHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activities that contain this fragment must implement the
 * {@link DailyEntryFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link DailyEntryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DailyEntryFragment extends RootFragment {

    private static final String TAG = DailyEntryFragment.class.getSimpleName();

    private OnFragmentInteractionListener mListener;
    /**
     * Save parses the date field with this pattern, so text written by DailyEntry or by setDate
     * must match it.
     */
    private final SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");


    public DailyEntryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment DailyEntryFragment..
     */
    public static DailyEntryFragment newInstance() {
        DailyEntryFragment fragment = new DailyEntryFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the form appears.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        FragmentManager fm = getFragmentManager();
        fm.beginTransaction()
                .add(this, MainActivity.FRAG_DAILY);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        final TextView dateValue = (TextView) rootView.findViewById(R.id.dateFieldValue);
        final TextView levelValue = (TextView) rootView.findViewById(R.id.tankPercentValue);
        final TextView notesValue = (TextView) rootView.findViewById(R.id.notesValue);


        // A fresh DailyEntry supplies the initial date text for the field.
        DailyEntry entry = new DailyEntry();
        dateValue.setText(entry.getDateAsText());
        dateValue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogFragment frag = new SelectDateFragment();
                frag.setTargetFragment(DailyEntryFragment.this, 0);
                frag.show(getFragmentManager(), "DatePicker");
            }
        });

        View btn = rootView.findViewById(R.id.saveButton);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Save button pressed");
                Log.d(TAG, "date: " + dateValue.getText());
                Log.d(TAG, "level: " + levelValue.getText().toString());

                String lvlAsString = levelValue.getText().toString();
                // An empty level stops the save with a toast; the date is parsed only after that,
                // and a parse failure also toasts and returns without saving.
                if (!lvlAsString.isEmpty()) {
                    int level = Integer.valueOf(lvlAsString);
                    String date = dateValue.getText().toString();
                    Date entryDate = null;
                    try {
                        entryDate = df.parse(date);

                    } catch (ParseException e) {
                        Log.e(TAG, "Error parsing date", e);
                        displayToast("Date cannot be empty, or is invalid");
                        return;
                    }

                    DailyEntry de = new DailyEntry();

                    de.setLevel(level);
                    de.setDate(entryDate);
                    // Notes may be empty; only level and date are required.
                    de.setNotes(notesValue.getText().toString());
                    startAsyncQueryForDailyEntry(de);
                } else {
                    displayToast("Tank % cannot be empty.");
                }
            }
        });

        return rootView;
    }


    /**
     * The entry travels as the cookie so the DAO's NEW_DAILY_ENTRY callback can validate and
     * insert it. Sorting by entryDate ASC puts the older neighbor first, which DailyEntryValidator
     * relies on when it gets two rows.
     */
    public void startAsyncQueryForDailyEntry(DailyEntry entry) {
        DailyEntryDAO dao = new DailyEntryDAO(getContext());

        long entryDate = entry.getDate().getTime();

        // Find entries older and newer than the new entry; the result is validated in the DAO.
        dao.getAsyncQueryHandler().startQuery(DailyEntryDAO.NEW_DAILY_ENTRY, entry,
                Uri.parse(DailyEntryDAO.URL), DailyEntryDAO.ALL_COLUMNS, DbHelper.generateDailyEntrySelectionClause(entryDate),
                null, "entryDate ASC");

    }

    private void displayToast(String message) {
        Toast toast = Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at once with a clearer message when the host activity does not implement the
            // listener.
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
        // Cleared on detach so the fragment keeps no reference to its old activity.
        mListener = null;
    }

    @Override
    public void setDate(int year, int month, int day) {
        // Looks the field up through the activity, so it works only while this fragment's view is
        // part of the activity's layout.
        TextView tv = (TextView) getActivity().findViewById(R.id.dateFieldValue);
        Log.d(TAG, "Setting date to " + month + "/" + day + "/" + year);
        // Written as month/day/year, the order df parses; the month is written as received, so it
        // must already be in df's 1 to 12 range.
        tv.setText(month + "/" + day + "/" + year);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
