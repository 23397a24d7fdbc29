// MPAndroidChart stand-in (no registry here serves the library), written from the app's callers only.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The area the data is drawn in. */
public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    public void setChartDimens(float width, float height) { contentRect.set(0, 0, width, height); }
    public RectF getContentRect() { return contentRect; }
}
