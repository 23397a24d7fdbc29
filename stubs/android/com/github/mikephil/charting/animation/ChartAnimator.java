// MPAndroidChart stand-in (no registry here serves the library), written from the app's callers only.
package com.github.mikephil.charting.animation;

/** Keeps the requested y animation; the stand-in draws the bars at full height. */
public class ChartAnimator {
    private int durationY;
    private Easing.EasingFunction easingY;

    public void animateY(int durationMillis, Easing.EasingFunction easing) { durationY = durationMillis; easingY = easing; }
}
