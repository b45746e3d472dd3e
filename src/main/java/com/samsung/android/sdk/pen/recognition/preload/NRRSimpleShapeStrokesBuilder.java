package com.samsung.android.sdk.pen.recognition.preload;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.recognitionengine.PointFVector;
import com.samsung.recognitionengine.ShapeInfo;
import com.samsung.recognitionengine.ShapeType;

/**
 * Draws a polygon-like shape as one straight stroke per edge between its recognized points,
 * grouped in a container. The outline is closed, except for the angle and the square brackets.
 */
class NRRSimpleShapeStrokesBuilder extends NRRShapeStrokesBuilderBase {

    NRRSimpleShapeStrokesBuilder(NRRPenSettings penSettings, ShapeInfo shapeInfo) {
        super(penSettings, shapeInfo);
    }

    @Override
    public SpenObjectBase buildLayoutObject() {
        PointFVector points = mShapeInfo.getRecognizedPoints();
        int count = points.size();
        // A single point makes no edge.
        if (count < 2) {
            return null;
        }
        ShapeType type = mShapeInfo.getShapeType();
        // Two points are drawn open too; closing them would draw the same segment back.
        boolean open = type == ShapeType.ShapeType_Angle || type == ShapeType.ShapeType_LeftSquareBracket
                || type == ShapeType.ShapeType_RightSquareBracket || count == 2;
        SpenObjectContainer container = new SpenObjectContainer();
        // A closed outline gets its last edge, from the last point back to the first, through the
        // modulo: a rectangle's four points give four strokes, an angle's three give two.
        for (int i = 0; i < (open ? count - 1 : count); i++) {
            container.appendObject(createLineStroke(points.get(i), points.get((i + 1) % count)));
        }
        return container;
    }
}
