/*
 * Shows the import screen with two actions. Cancel pops the back stack to leave the screen. Start
 * builds a CsvImporter with this fragment's context and imports the CSV file from the Downloads
 * directory.
 */
package com.obtaro.propanetracker.importData;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtaro.propanetracker.R;

public class ImportFragment extends Fragment {
    private static final String TAG = "ImportFragment";

    public static ImportFragment newInstance() {
        return new ImportFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_import, container, false);
        TextView tvCancel = (TextView) view.findViewById(R.id.cancelImport);
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "Cancel selected");
                // Pops the top back stack entry at once, which leaves this screen only if the
                // screen was added to the back stack.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });


        TextView importData = (TextView) view.findViewById(R.id.startImport);
        importData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Import Data Selected");
                CsvImporter importer = new CsvImporter(getContext());
                // The import runs synchronously inside the click handler and reports its results
                // in its own toasts. This screen stays open afterwards.
                importer.importFromFile();
            }
        });

        return view;
    }
}
