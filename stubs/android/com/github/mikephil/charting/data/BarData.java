// MPAndroidChart stand-in (no registry here serves the library), written from the app's callers only.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import java.util.Arrays;
import java.util.List;

public class BarData {
    private final List<IBarDataSet> dataSets;
    private float valueTextSize;
    private boolean highlightEnabled = true;

    public BarData(IBarDataSet... dataSets) { this.dataSets = Arrays.asList(dataSets); }
    public List<IBarDataSet> getDataSets() { return dataSets; }
    /**
     * Only stores the size, while the library applies it to every data set.
     */
    public void setValueTextSize(float size) { valueTextSize = size; }
    public boolean isHighlightEnabled() { return highlightEnabled; }
    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }
}
