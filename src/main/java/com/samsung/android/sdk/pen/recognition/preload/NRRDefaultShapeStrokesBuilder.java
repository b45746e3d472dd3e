/*
 * Turns a recognized shape into pen strokes. The shape info generates one point list per gesture;
 * each non-empty list becomes a stroke, styled by setStrokeStyle with curves switched on or off,
 * and all strokes are gathered into one container.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.recognitionengine.PointFVector;
import com.samsung.recognitionengine.ShapeInfo;
import com.samsung.recognitionengine.VectorPointFVectors;

class NRRDefaultShapeStrokesBuilder extends NRRShapeStrokesBuilderBase {
    public NRRDefaultShapeStrokesBuilder(NRRPenSettings penSettings, ShapeInfo shapeInfo) {
        super(penSettings, shapeInfo);
    }

    public SpenObjectBase buildLayoutObject() {
        // Defaults are 100 points with curves enabled.
        return buildLayoutObject(100, true);
    }

    public SpenObjectBase buildLayoutObject(int pointAmount) {
        return buildLayoutObject(pointAmount, true);
    }

    public SpenObjectBase buildLayoutObject(int pointAmount, boolean curveEnabled) {
        VectorPointFVectors gestures = this.mShapeInfo.generatePoints(pointAmount);
        int gestureCount = gestures.size();
        if (gestureCount == 0) {
            return null;
        }
        SpenObjectContainer container = new SpenObjectContainer();
        for (int k = 0; k < gestureCount; k++) {
            PointFVector points = gestures.get(k);
            int pointCount = points.size();
            // Empty point lists are skipped, so 3 gestures with one empty list yield a container
            // of 2 strokes.
            if (pointCount != 0) {
                SpenObjectStroke stroke = new SpenObjectStroke();
                for (int l = 0; l < pointCount; l++) {
                    addPointToStroke(stroke, points.get(l));
                }
                setStrokeStyle(stroke);
                stroke.setCurveEnabled(curveEnabled);
                container.appendObject(stroke);
            }
        }
        // Null means there is no usable geometry: either there were no gestures, or every gesture
        // was empty.
        if (container.getObjectList().isEmpty()) {
            container = null;
        }
        return container;
    }
}
