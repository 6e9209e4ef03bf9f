// Stand-in for the chart library (MPAndroidChart), which no registry here serves.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Draws its data set's points joined by a line, scaled to the view, with the values above the
 * points, x labels made by the x axis' formatter, the data set's label and the description.
 * Without data it draws nothing.
 */
public class LineChart extends View {

    private static final int X_LABEL_COUNT = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis xAxis = new XAxis();
    private LineData data;
    private Description description = new Description();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    /**
     * Draws the chart again at once, without animation.
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        // MPAndroidChart animates the y values over durationMillis with the given easing. This
        // stub ignores both and just redraws.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // MPAndroidChart draws its no-data message in this case. This stub leaves the view blank.
        if (data == null || data.getDataSet().getEntries().isEmpty()) {
            return;
        }
        LineDataSet set = data.getDataSet();
        List<Entry> entries = set.getEntries();
        float density = getResources().getDisplayMetrics().density;
        float textSize = set.getValueTextSize() * density;

        float minX = entries.get(0).getX(), maxX = minX, minY = entries.get(0).getY(), maxY = minY;
        for (Entry e : entries) {
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
            minY = Math.min(minY, e.getY());
            maxY = Math.max(maxY, e.getY());
        }
        float spanX = maxX > minX ? maxX - minX : 1f;
        float spanY = maxY > minY ? maxY - minY : 1f;
        float left = 3 * textSize, right = getWidth() - 3 * textSize;
        float top = 2 * textSize, bottom = getHeight() - 5 * textSize;

        float[] xs = new float[entries.size()];
        float[] ys = new float[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            xs[i] = left + (entries.get(i).getX() - minX) / spanX * (right - left);
            ys[i] = bottom - (entries.get(i).getY() - minY) / spanY * (bottom - top);
        }

        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(density);
        canvas.drawLine(left, bottom, right, bottom, paint);

        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * density);
        for (int i = 1; i < xs.length; i++) {
            canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], paint);
        }

        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xs.length; i++) {
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(xs[i], ys[i], set.getCircleRadius() * density, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(xs[i], ys[i], set.getCircleHoleRadius() * density, paint);
            paint.setColor(set.getValueTextColor());
            canvas.drawText(String.valueOf((int) entries.get(i).getY()), xs[i],
                    ys[i] - set.getCircleRadius() * density - textSize / 2, paint);
        }

        paint.setColor(Color.DKGRAY);
        int labels = Math.min(entries.size(), X_LABEL_COUNT);
        for (int i = 0; i < labels; i++) {
            float x = labels == 1 ? minX : minX + spanX * i / (labels - 1);
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x),
                    left + (x - minX) / spanX * (right - left), bottom + 1.5f * textSize, paint);
        }

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(set.getColor());
        canvas.drawText(set.getLabel(), left, bottom + 3 * textSize, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(Color.GRAY);
        canvas.drawText(description.getText(), right, bottom + 4.5f * textSize, paint);
    }
}
