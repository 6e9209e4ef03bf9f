/*
 * Shows a settings screen whose three labels act as buttons: one swaps the activity's container
 * over to the import screen, and two wipe every fill-up or every daily entry through the content
 * provider. All work happens in click listeners set up when the view is inflated. The deletes go
 * out through the DAOs' asynchronous query handlers, so a click can return before the rows are
 * actually gone.
 */
package com.obtaro.propanetracker;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtaro.propanetracker.com.crs.propanetracker.db.DbHelper;
import com.obtaro.propanetracker.com.crs.propanetracker.db.PropaneContentProvider;
import com.obtaro.propanetracker.importData.ImportFragment;

public class SettingsFragment extends Fragment {
    private static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Serves both as the fragment tag used for lookup and as the back-stack entry name, so a later
     * tap can find the import fragment that an earlier tap added.
     */
    private static final String IMPORT_FRAGMENT = "ImportFragment";

    /**
     * Fragments need a public no-argument constructor so the system can recreate them after a
     * configuration change or process restart; any arguments would have to travel in a Bundle
     * instead.
     */
    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SettingsFragment.
     */
    public static SettingsFragment newInstance() {
        // No arguments are taken or set, so this is equivalent to calling the constructor
        // directly.
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflating with attachToRoot false lets the container supply layout parameters while leaving
     * attachment to the fragment manager, which adds the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_settings,
                container, false);
        // The cast assumes the importDataLabel view in the layout is a TextView.
        TextView importDataTextView = (TextView) root.findViewById(R.id.importDataLabel);
        importDataTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction =
                        fragmentManager.beginTransaction();

                // Looks the import screen up by tag in the same manager, so a second tap reuses an
                // instance still held by the manager rather than building another.
                Fragment fragment = getActivity().getSupportFragmentManager().
                        findFragmentByTag(IMPORT_FRAGMENT);
                // Only a fresh instance gets a back-stack entry, so Back from the import screen
                // returns here. A reused instance is swapped in without adding another entry.
                if (fragment == null) {
                    Log.d(TAG, "Create a new instance of Import Fragment.");
                    fragment = ImportFragment.newInstance();
                    fragmentTransaction.addToBackStack(IMPORT_FRAGMENT).
                            replace(R.id.container, fragment, IMPORT_FRAGMENT).commit();
                } else {
                    Log.d(TAG, "Found an instance of Import Fragment.");
                    fragmentTransaction.replace(R.id.container, fragment, IMPORT_FRAGMENT).commit();
                }
                // Runs the committed transaction now rather than on a later main-thread pass, so
                // the swap is finished before the click handler returns.
                getActivity().getSupportFragmentManager().executePendingTransactions();
            }
        });


        // Set up a delete all fillups button...
        root.findViewById(R.id.deleteAllFillUpsLabel).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "Delete all fill ups pressed");
                        // A null selection removes every row in fillups. The URI matches the
                        // provider's whole-table pattern, which is the only kind its delete acts
                        // on.
                        new FillUpDAO(getContext()).getAsyncQueryHandler()
                                .startDelete(FillUpDAO.DELETE_ALL_ENTRIES, null,
                                Uri.parse("content://" + PropaneContentProvider.PROVIDER_NAME +
                                        "/" + DbHelper.TABLE_FILL_UPS),
                                null, null);
                    }
                });
        // Set up a delete all daily entries button..
        root.findViewById(R.id.deleteAllDailyEntriesLabel).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "Delete all daily entries pressed");
                        // The history table gets the same treatment: null selection and arguments
                        // remove every daily entry, with DELETE_ALL_ENTRIES as the token and no
                        // cookie.
                        new DailyEntryDAO(getContext()).getAsyncQueryHandler()
                                .startDelete(DailyEntryDAO.DELETE_ALL_ENTRIES, null,
                                Uri.parse("content://" + PropaneContentProvider.PROVIDER_NAME +
                                        "/" + DbHelper.TABLE_HISTORY),
                                null, null);
                    }
                });

        return root;
    }
}
