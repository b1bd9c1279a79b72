/*
 * Stand-in for MPAndroidChart 2.x (com.github.PhilJay:MPAndroidChart), which the registry does not
 * serve: only the members that the diary chart (ChartFragment) calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterDataSet;

import java.util.List;

/**
 * Bars, a line and points over one row of x slots, drawn in the set draw order: a bar fills 70 %
 * of its slot, a point or a line vertex sits in the slot's middle, the y range is the left axis'.
 */
public class CombinedChart extends Chart<CombinedData> {
    public enum DrawOrder { BAR, BUBBLE, LINE, CANDLE, SCATTER }

    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawOrder[] mDrawOrder = {DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER};
    /**
     * Only stored: onDraw never reads it, while MPAndroidChart draws a shadow behind each bar when
     * this is on.
     */
    private boolean mDrawBarShadow;
    private boolean mDrawGridBackground = true;
    /**
     * The drag, scale and pinch flags are only stored; this view handles no touch at all, while
     * MPAndroidChart pans and zooms by gesture when they allow it.
     */
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawOrder(DrawOrder[] order) {
        if (order != null && order.length > 0) {
            mDrawOrder = order;
        }
    }

    public DrawOrder[] getDrawOrder() {
        return mDrawOrder;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public boolean isDrawBarShadowEnabled() {
        return mDrawBarShadow;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * Draws only the left axis' grid lines, the bars, the line and the scatter points. Unlike
     * MPAndroidChart, it draws no axis labels, legend or description and ignores the right axis.
     * It also skips BUBBLE and CANDLE entries of the draw order.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CombinedData data = getData();
        if (data == null || data.getXVals().isEmpty()) {
            canvas.drawText(getNoDataText(), getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            return;
        }

        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingRight() - left;
        float bottom = getHeight() - getPaddingBottom();
        float slot = width / data.getXVals().size();
        float yMin = mAxisLeft.getAxisMinValue() != null ? mAxisLeft.getAxisMinValue() : 0f;
        float yMax = mAxisLeft.getAxisMaxValue() != null ? mAxisLeft.getAxisMaxValue() : maxValue(data);
        float yScale = yMax > yMin ? (bottom - top) / (yMax - yMin) : 0f;

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFFF0F0F0);
            canvas.drawRect(left, top, left + width, bottom, mPaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled() && yScale > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mAxisLeft.getGridColor());
            mPaint.setStrokeWidth(mAxisLeft.getGridLineWidth() * density);
            float step = mAxisLeft.isGranularityEnabled() ? Math.max(1f, (float) Math.ceil((yMax - yMin) / 5f)) : (yMax - yMin) / 5f;
            for (float v = (float) Math.ceil(yMin); v <= yMax; v += step) {
                float y = bottom - (v - yMin) * yScale;
                canvas.drawLine(left, y, left + width, y, mPaint);
            }
        }

        for (DrawOrder order : mDrawOrder) {
            if (order == DrawOrder.BAR && data.getBarData() != null) {
                DataSet<BarEntry> set = data.getBarData().getDataSet();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                for (BarEntry e : set.getValues()) {
                    float x = left + slot * e.getXIndex();
                    canvas.drawRect(x + slot * 0.15f, bottom - (e.getVal() - yMin) * yScale, x + slot * 0.85f, bottom, mPaint);
                }
            } else if (order == DrawOrder.LINE && data.getLineData() != null) {
                drawLine(canvas, data.getLineData().getDataSet(), left, slot, bottom, yMin, yScale, density);
            } else if (order == DrawOrder.SCATTER && data.getScatterData() != null) {
                ScatterDataSet set = data.getScatterData().getDataSet();
                mPaint.setStyle(Paint.Style.FILL);
                for (Entry e : set.getValues()) {
                    float x = left + slot * (e.getXIndex() + 0.5f);
                    float y = bottom - (e.getVal() - yMin) * yScale;
                    mPaint.setColor(set.getColor());
                    canvas.drawCircle(x, y, set.getScatterShapeSize() * density / 2f, mPaint);
                    if (set.getScatterShapeHoleRadius() > 0) {
                        mPaint.setColor(set.getScatterShapeHoleColor());
                        canvas.drawCircle(x, y, set.getScatterShapeHoleRadius() * density, mPaint);
                    }
                }
            }
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set, float left, float slot, float bottom, float yMin, float yScale, float density) {
        List<Entry> values = set.getValues();
        if (values.isEmpty()) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < values.size(); i++) {
            Entry e = values.get(i);
            float x = left + slot * (e.getXIndex() + 0.5f);
            float y = bottom - (e.getVal() - yMin) * yScale;
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(left + slot * (values.get(values.size() - 1).getXIndex() + 0.5f), bottom);
            fill.lineTo(left + slot * (values.get(0).getXIndex() + 0.5f), bottom);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            canvas.drawPath(fill, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(line, mPaint);
    }

    private static float maxValue(CombinedData data) {
        float max = 1f;
        for (DataSet<?> set : new DataSet<?>[]{
                data.getBarData() == null ? null : data.getBarData().getDataSet(),
                data.getLineData() == null ? null : data.getLineData().getDataSet(),
                data.getScatterData() == null ? null : data.getScatterData().getDataSet()}) {
            if (set != null) {
                for (Entry e : set.getValues()) {
                    max = Math.max(max, e.getVal());
                }
            }
        }
        return max;
    }
}
