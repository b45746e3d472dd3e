package com.samsung.android.sdk.pen.recognition.preload;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.recognitionengine.PointFVector;
import com.samsung.recognitionengine.ShapeInfo;

/**
 * Draws a hexagram as its two triangles, one through its even and one through its odd corners,
 * each edge a straight stroke, grouped in a container.
 */
class NRRHexagramShapeStrokesBuilder extends NRRShapeStrokesBuilderBase {

    NRRHexagramShapeStrokesBuilder(NRRPenSettings penSettings, ShapeInfo shapeInfo) {
        super(penSettings, shapeInfo);
    }

    @Override
    public SpenObjectBase buildLayoutObject() {
        PointFVector corners = mShapeInfo.getRecognizedPoints();
        // Fewer than six corners cannot make two triangles, so no object is built; corners after
        // the sixth are not used.
        if (corners.size() < 6) {
            return null;
        }
        SpenObjectContainer container = new SpenObjectContainer();
        for (int triangle = 0; triangle < 2; triangle++) {
            for (int edge = 0; edge < 3; edge++) {
                // Triangle 0 joins corners 0, 2, 4 and triangle 1 corners 1, 3, 5; the third edge
                // of each closes back to its start, e.g. 4 to 0.
                container.appendObject(createLineStroke(corners.get(triangle + 2 * edge),
                        corners.get(triangle + 2 * ((edge + 1) % 3))));
            }
        }
        return container;
    }
}
