// MPAndroidChart stand-in (no registry here serves the library), written from the app's callers only.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

public class AxisBase extends ComponentBase {
    private IndexAxisValueFormatter valueFormatter;
    private int textColor, gridColor, labelCount;
    private float granularity, axisMinimum;
    private boolean granularityEnabled, drawGridLines = true, drawGridLinesBehindData = true, drawAxisLine = true;
    private DashPathEffect gridDashPathEffect;

    public IndexAxisValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(IndexAxisValueFormatter formatter) { valueFormatter = formatter; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { textColor = color; }
    public int getGridColor() { return gridColor; }
    public void setGridColor(int color) { gridColor = color; }
    public int getLabelCount() { return labelCount; }
    /**
     * No clamp here, while the library keeps the count between 2 and 25.
     */
    public void setLabelCount(int count) { labelCount = count; }
    public float getGranularity() { return granularity; }
    /**
     * Unlike the library, setting a granularity here does not also turn granularityEnabled on.
     */
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public boolean isGranularityEnabled() { return granularityEnabled; }
    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }
    public float getAxisMinimum() { return axisMinimum; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public void setDrawGridLinesBehindData(boolean enabled) { drawGridLinesBehindData = enabled; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }
}
