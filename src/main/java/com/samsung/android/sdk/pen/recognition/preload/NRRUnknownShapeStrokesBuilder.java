/*
 * Turns a shape the recognizer left unclassified into a drawable pen object. The recognized
 * polyline is smoothed into a sequence of shape pieces, points are generated for each piece, and
 * all of them are chained into one curved stroke wrapped in a container. The points, style and
 * shape data come through NRRShapeStrokesBuilderBase. The method returns null when smoothing
 * produces no pieces, so callers must handle a missing object.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.recognitionengine.PointFVector;
import com.samsung.recognitionengine.PolylineSmoother;
import com.samsung.recognitionengine.ShapeInfo;
import com.samsung.recognitionengine.ShapeInfoVector;
import com.samsung.recognitionengine.VectorPointFVectors;

/**
 * This class packs information about recognized shapes to SPen document.
 */

class NRRUnknownShapeStrokesBuilder extends NRRShapeStrokesBuilderBase {

    public NRRUnknownShapeStrokesBuilder(NRRPenSettings penSettings, ShapeInfo shapeInfo) {
        super(penSettings, shapeInfo);
    }

    @Override
    public SpenObjectBase buildLayoutObject() {
        PointFVector pointFVector = mShapeInfo.getRecognizedPoints();
        PolylineSmoother polylineSmoother = new PolylineSmoother();
        ShapeInfoVector shapeInfoVector = polylineSmoother.smoothPolyline(pointFVector);

        int infoVectorSize = shapeInfoVector.size();

        if (infoVectorSize != 0) {
            SpenObjectContainer container = new SpenObjectContainer();
            SpenObjectStroke objectStroke = new SpenObjectStroke();
            int pointsVectorsCount;
            int pointFVectorSize;
            // Points from every piece go into the same stroke in order, so consecutive pieces join
            // into one continuous line instead of separate strokes.
            for (int i = 0; i < infoVectorSize; i++) {
                ShapeInfo shapeInfo = shapeInfoVector.get(i);
                VectorPointFVectors pointsVector = shapeInfo.generatePoints(50);
                pointsVectorsCount = pointsVector.size();
                for (int j = 0; j < pointsVectorsCount; j++) {
                    PointFVector pointFVectors = pointsVector.get(j);
                    pointFVectorSize = pointFVectors.size();
                    for (int k = 0; k < pointFVectorSize; k++) {
                        addPointToStroke(objectStroke, pointFVectors.get(k));
                    }
                }
            }
            // The pen style is applied once, after all points are added. Curve mode then lets the
            // stroke be drawn smoothly through the generated points.
            setStrokeStyle(objectStroke);
            objectStroke.setCurveEnabled(true);
            // The single stroke is returned inside a container.
            container.appendObject(objectStroke);
            return container;
        }
        return null;
    }
}
