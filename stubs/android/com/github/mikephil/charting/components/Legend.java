// MPAndroidChart stand-in (no registry here serves the library), written from the app's callers only.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {}
