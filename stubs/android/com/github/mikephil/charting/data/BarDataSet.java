// MPAndroidChart stand-in (no registry here serves the library), written from the app's callers only.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import java.util.List;

public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int color = Color.GRAY;
    private boolean drawValues = true;

    public BarDataSet(List<BarEntry> entries, String label) { this.entries = entries; this.label = label; }
    @Override public List<BarEntry> getEntries() { return entries; }
    @Override public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    /**
     * Only stores the flag, since the stub's renderer draws no value labels at all.
     */
    @Override public void setDrawValues(boolean enabled) { drawValues = enabled; }
}
