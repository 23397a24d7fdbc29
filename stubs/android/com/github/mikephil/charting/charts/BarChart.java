// MPAndroidChart stand-in (no registry here serves the library), written from the app's callers only.
// A plain view that keeps the chart's data and settings and draws plain bars through its renderer.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChart extends View {
    private final ChartAnimator animator = new ChartAnimator();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private DataRenderer renderer = new BarChartRenderer(this, animator, viewPortHandler);
    private BarData data;
    private boolean dragEnabled, drawBorders, pinchZoom, drawGridBackground, drawValueAboveBar;
    private float visibleXRangeMin, visibleXRangeMax;
    private int borderColor;

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public ChartAnimator getAnimator() { return animator; }
    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public DataRenderer getRenderer() { return renderer; }
    public void setRenderer(DataRenderer renderer) { this.renderer = renderer; }
    public BarData getData() { return data; }
    public void setData(BarData data) { this.data = data; invalidate(); }
    public boolean isDragEnabled() { return dragEnabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    /**
     * These flags and the border color are only stored and never read here, so unlike the library
     * they change nothing that is drawn.
     */
    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }
    public void setBorderColor(int color) { borderColor = color; }
    public void setVisibleXRange(float min, float max) { visibleXRangeMin = min; visibleXRangeMax = max; }
    /**
     * Gives the max passed to setVisibleXRange, not the width of the x range now in view as the
     * library does.
     */
    public float getVisibleXRange() { return visibleXRangeMax; }
    public void animateY(int durationMillis, Easing.EasingFunction easing) { animator.animateY(durationMillis, easing); }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) { viewPortHandler.setChartDimens(w, h); }

    /**
     * Draws only the data bars, with no axes, grid, legend or description as the library draws.
     */
    @Override
    protected void onDraw(Canvas canvas) { renderer.drawData(canvas); }
}
