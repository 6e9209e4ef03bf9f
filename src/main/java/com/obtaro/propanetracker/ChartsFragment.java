/*
 * Shows the stored daily tank levels as a line chart. When the view is created, it starts an
 * asynchronous query of the history content URI sorted by entryDate. The handler built in onCreate
 * turns each row into a DailyEntry. If any rows came back and the fragment is still attached,
 * refreshChart plots them with date in hours on x and level on y. The handler must exist before
 * onCreateView uses it, and the handler closes the cursor whatever happens while the rows are
 * read.
 */
package com.obtaro.propanetracker;

import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

public class ChartsFragment extends Fragment {


    private static final String TAG = "ChartsFragment";
    /**
     * Token passed to startQuery; the handler here never reads the token, so it only labels the
     * request.
     */
    private static final int DAILY_ENTRY_LIST = 1;
    private LineChart chart;
    private DateTimeValueFormatter formatter;
    private AsyncQueryHandler pQueryHandler;
    /**
     * Order matters: DailyEntryDAO.cursorToDailyEntry reads id, date, level and notes by positions
     * 0 to 3.
     */
    private String[] allColumns = { "_ID", "entryDate", "level", "notes" };

    public static ChartsFragment newInstance() {
        ChartsFragment fragment = new ChartsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden while the chart is shown.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // Callbacks are delivered on the thread that created the handler, here the main thread in
        // onCreate, so refreshChart may touch the chart view directly.
        pQueryHandler = new AsyncQueryHandler(getContext().getContentResolver()) {

            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                super.onQueryComplete(token, cookie, cursor);

                List<DailyEntry> dailyEntryList = new ArrayList<>();
                try {
                    // Starting from before the first row, moveToNext visits every row once, oldest
                    // date first because of the sort order.
                    while (cursor.moveToNext()) {
                        DailyEntry dailyEntry = DailyEntryDAO.cursorToDailyEntry(cursor);
                        dailyEntryList.add(dailyEntry);
                    }

                    // With an empty history, or once the fragment has left its activity, the chart
                    // is not given data.
                    if (dailyEntryList.size() > 0 && isAdded()) {
                        refreshChart(dailyEntryList);
                    }

                } finally {
                    // Closing in finally releases the cursor even when converting a row throws.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_charts, container, false);

        chart = (LineChart) rootView.findViewById(R.id.chart);
        // Started here rather than in onCreate so that chart is assigned before any result can
        // arrive; sorting by entryDate keeps the series x values ascending.
        pQueryHandler.startQuery(DAILY_ENTRY_LIST, null, Uri.parse(DailyEntryDAO.URL),
                allColumns, null, null, "entryDate");

        return rootView;
    }

    private void refreshChart(List<DailyEntry> entries) {

        List<Entry> series = new ArrayList<>();

        for (DailyEntry entry : entries) {

            // x is the entry date in hours since the epoch, which a float holds exactly for any
            // date at a whole or quarter hour; y is the level. The x-axis formatter set below
            // receives these hour values.
            series.add(new Entry(
                    (float) (entry.getDate().getTime() / DateTimeValueFormatter.MILLIS_PER_HOUR),
                    entry.getLevel()));
        }

        // The legend label comes from the x_axis_label string resource.
        LineDataSet dataSet = new LineDataSet(series, getString(R.string.x_axis_label));

        // Orange line with darker orange circle markers; the value labels above each point are
        // black, size 12.
        dataSet.setColor(Color.rgb(255, 140, 0));

        dataSet.setCircleRadius(6f);
        dataSet.setCircleColor(Color.rgb(210, 105, 30));
        dataSet.setCircleHoleRadius(2f);
        dataSet.setLineWidth(2f);
        dataSet.setValueTextColor(Color.BLACK);
        dataSet.setValueTextSize(12f);


        LineData lineData = new LineData(dataSet);

        chart.setData(lineData);
        // A new formatter is made on every refresh and attached to the x axis.
        formatter = new DateTimeValueFormatter(getContext());
        chart.getXAxis().setValueFormatter(formatter);

        Description description = new Description();
        description.setText("Propane usage by date and percentage.");

        chart.setDescription(description);

        // Animates the y values in over two seconds; invalidate forces a redraw with the new data.
        chart.animateY(2000, Easing.EasingOption.EaseInOutSine);
        chart.invalidate();
    }


}
