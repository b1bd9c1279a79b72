/*
 * Stand-in for MPAndroidChart 2.x (com.github.PhilJay:MPAndroidChart), which the registry does not
 * serve: only the members that the diary chart (ChartFragment) calls.
 */
package com.github.mikephil.charting.charts;

/** Holds the point shapes of scatter data; the stand-in draws scatter data in CombinedChart only. */
public final class ScatterChart {
    public enum ScatterShape { CIRCLE }

    private ScatterChart() {
    }
}
