// MPAndroidChart stand-in (no registry here serves the library), written from the app's callers only.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws each entry as a plain bar, 0.8 of a one-unit slot wide, scaled to the largest value. */
public class BarChartRenderer extends DataRenderer {
    protected final BarChart mChart;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChartRenderer(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    /**
     * Bars here scale to the largest y and never apply the animator's phase, unlike the library,
     * whose bars grow with animateY and follow the axis range and bar width.
     */
    @Override
    public void drawData(Canvas c) {
        BarData data = mChart.getData();
        if (data == null) return;
        RectF area = mViewPortHandler.getContentRect();
        float maxY = 0, slots = mChart.getVisibleXRange();
        for (IBarDataSet set : data.getDataSets())
            for (BarEntry e : set.getEntries()) { maxY = Math.max(maxY, e.getY()); slots = Math.max(slots, e.getX() + 0.5f); }
        if (maxY <= 0 || slots <= 0) return;
        float slot = area.width() / slots;
        for (IBarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            for (BarEntry e : set.getEntries())
                drawBar(c, new RectF(area.left + (e.getX() - 0.4f) * slot, area.bottom - area.height() * e.getY() / maxY,
                        area.left + (e.getX() + 0.4f) * slot, area.bottom), paint);
        }
    }

    protected void drawBar(Canvas c, RectF bar, Paint paint) { c.drawRect(bar, paint); }
}
