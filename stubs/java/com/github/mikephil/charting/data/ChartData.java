/*
 * Stand-in for MPAndroidChart 2.x (com.github.PhilJay:MPAndroidChart), which the registry does not
 * serve: only the members that the diary chart (ChartFragment) calls.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The x values (one slot each) and the data set drawn over them. */
public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private List<String> mXVals;
    private final T mDataSet;
    private boolean mDrawValues = true;

    public ChartData(List<String> xVals, T dataSet) {
        mXVals = xVals == null ? new ArrayList<>() : xVals;
        mDataSet = dataSet;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public void setXVals(List<String> xVals) {
        mXVals = xVals == null ? new ArrayList<>() : xVals;
    }

    public T getDataSet() {
        return mDataSet;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }
}
