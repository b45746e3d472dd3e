/*
 * Shared base for the builders that redraw a recognized shape as stroke objects using the pen
 * name, size and color taken from the source stroke. Subclasses override buildLayoutObject, which
 * returns null here, and use the helpers to add points and apply styling.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.os.SystemClock;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.recognitionengine.PointF;
import com.samsung.recognitionengine.ShapeInfo;

class NRRShapeStrokesBuilderBase {
    private NRRPenSettings mPenSettings;
    protected ShapeInfo mShapeInfo;

    NRRShapeStrokesBuilderBase(NRRPenSettings penSettings, ShapeInfo shapeInfo) {
        mPenSettings = penSettings;
        mShapeInfo = shapeInfo;
    }

    protected void setStrokeStyle(SpenObjectStroke stroke) {
        stroke.setPenName(mPenSettings.getPenName());
        stroke.setPenSize(mPenSettings.getPenSize());
        stroke.setColor(mPenSettings.getColor());
    }

    protected void addPointToStroke(SpenObjectStroke stroke, PointF p) {
        // Every point gets pressure 1 and the current uptime in milliseconds, narrowed to int, as
        // its timestamp.
        stroke.addPoint(new android.graphics.PointF(p.getX(), p.getY()), 1f, (int) SystemClock.uptimeMillis());
    }

    /** The shape as page objects; this base draws nothing and answers null. */
    public SpenObjectBase buildLayoutObject() {
        return null;
    }

    protected SpenObjectStroke createLineStroke(PointF start, PointF end) {
        SpenObjectStroke stroke = new SpenObjectStroke();
        addPointToStroke(stroke, start);
        // A midpoint is added between the two ends, so (0,0) to (10,4) gives the points (0,0),
        // (5,2), (10,4).
        addPointToStroke(stroke, new PointF((start.getX() + end.getX()) / 2, (start.getY() + end.getY()) / 2));
        addPointToStroke(stroke, end);
        setStrokeStyle(stroke);
        // Curve smoothing is turned off, so the three points are joined by straight segments.
        stroke.setCurveEnabled(false);
        return stroke;
    }
}
