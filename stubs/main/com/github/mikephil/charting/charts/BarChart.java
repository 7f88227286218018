/*
 * Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting), written for this project:
 * only the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Draws grouped bars: for each x index one bar per data set in the set's colour, heights
 * scaled to the largest value, the x labels under the groups and the description text.
 */
public class BarChart extends View {

    private BarData data;
    /**
     * Empty by default, so no description shows until one is set, whereas MPAndroidChart shows
     * "Description" until it is changed.
     */
    private String description = "";
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
        init();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /** No animation here: the bars are drawn at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textHeight = textPaint.getTextSize();
        float left = getPaddingLeft();
        float top = getPaddingTop() + textHeight;
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom() - 2 * textHeight;

        // No legend, axes, grid lines or value labels are drawn here, while MPAndroidChart's
        // BarChart draws all of these by default.
        if (data != null && data.getXVals().size() > 0 && data.getDataSets().size() > 0 && bottom > top) {
            int groups = data.getXVals().size();
            int sets = data.getDataSets().size();
            float max = data.getYMax();
            float groupWidth = (right - left) / groups;
            // one empty bar width between groups
            float barWidth = groupWidth / (sets + 1);
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (int s = 0; s < sets; s++) {
                BarDataSet set = data.getDataSets().get(s);
                barPaint.setColor(set.getColor());
                for (BarEntry e : set.getEntries()) {
                    if (e.getXIndex() < 0 || e.getXIndex() >= groups) {
                        continue;
                    }
                    float x = left + e.getXIndex() * groupWidth + barWidth / 2 + s * barWidth;
                    float h = max > 0 ? (bottom - top) * e.getVal() / max : 0;
                    canvas.drawRect(x, bottom - h, x + barWidth, bottom, barPaint);
                }
            }
            // The x labels go under the bars here, while MPAndroidChart puts its x axis at the top
            // by default.
            for (int i = 0; i < groups; i++) {
                canvas.drawText(data.getXVals().get(i), left + i * groupWidth + groupWidth / 2,
                        bottom + textHeight, textPaint);
            }
        }
        if (description != null && description.length() > 0) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, getHeight() - getPaddingBottom() - textHeight / 4, textPaint);
        }
    }
}
