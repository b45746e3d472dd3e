/*
 * Holds one stroke's pen style and its samples. addPoint appends to three parallel lists together,
 * so index i in getPoints, getPressures and getTimeStamps describes the same sample. The getters
 * return new arrays. Orientation and tilt are not stored: their arrays are zero-filled at the
 * current point count.
 */
package com.samsung.android.sdk.pen.document;

import android.graphics.PointF;

import java.util.ArrayList;

/** A pen stroke: its pen style and its points, each with pressure, time, orientation and tilt. */
public class SpenObjectStroke extends SpenObjectBase {
    /**
     * The style fields stay null, 0 or false until their setters run.
     */
    private String mPenName;
    private float mPenSize;
    private int mColor;
    private boolean mCurveEnabled;
    private String mAdvancedPenSetting;
    private int mToolType;
    private final ArrayList<PointF> mPoints = new ArrayList<PointF>();
    private final ArrayList<Float> mPressures = new ArrayList<Float>();
    private final ArrayList<Integer> mTimeStamps = new ArrayList<Integer>();

    public SpenObjectStroke() {
        super(TYPE_STROKE);
    }

    public void setPenName(String penName) {
        mPenName = penName;
    }

    public String getPenName() {
        return mPenName;
    }

    public void setPenSize(float size) {
        mPenSize = size;
    }

    public float getPenSize() {
        return mPenSize;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setCurveEnabled(boolean curveEnabled) {
        mCurveEnabled = curveEnabled;
    }

    public boolean isCurveEnabled() {
        return mCurveEnabled;
    }

    public void setAdvancedPenSetting(String advancedSetting) {
        mAdvancedPenSetting = advancedSetting;
    }

    public String getAdvancedPenSetting() {
        return mAdvancedPenSetting;
    }

    public void setToolType(int toolType) {
        mToolType = toolType;
    }

    public int getToolType() {
        return mToolType;
    }

    public void addPoint(PointF point, float pressure, int timeStamp) {
        // The point is copied, so later changes to the caller's PointF do not reach the stroke.
        // Pressure and timestamp are appended in the same call to keep the three lists the same
        // length.
        mPoints.add(new PointF(point.x, point.y));
        mPressures.add(pressure);
        mTimeStamps.add(timeStamp);
    }

    public PointF[] getPoints() {
        // The array is new, but the PointF objects in it are the stroke's own stored copies.
        return mPoints.toArray(new PointF[0]);
    }

    public float[] getPressures() {
        // The boxed list values are unboxed into a fresh array, so writing to it leaves the stroke
        // unchanged.
        float[] pressures = new float[mPressures.size()];
        for (int i = 0; i < pressures.length; i++) {
            pressures[i] = mPressures.get(i);
        }
        return pressures;
    }

    public int[] getTimeStamps() {
        int[] timeStamps = new int[mTimeStamps.size()];
        for (int i = 0; i < timeStamps.length; i++) {
            timeStamps[i] = mTimeStamps.get(i);
        }
        return timeStamps;
    }

    /** Points added with addPoint carry no orientation: 0 each. */
    public float[] getOrientations() {
        return new float[mPoints.size()];
    }

    /** Points added with addPoint carry no tilt: 0 each. */
    public float[] getTilts() {
        return new float[mPoints.size()];
    }
}
