/*
 * Adjusts recognized shapes: only moon shapes change, by recomputing their second recognized
 * point, and every other type comes back as the same object.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import com.samsung.recognitionengine.PointF;
import com.samsung.recognitionengine.PointFVector;
import com.samsung.recognitionengine.ShapeInfo;
import com.samsung.recognitionengine.ShapeType;

class NRRShapeBeautifier {
    public static ShapeInfo beautifyShape(ShapeInfo shapeInfo) {
        switch (shapeInfo.getShapeType()) {
            case ShapeType_Moon:
                shapeInfo = beautifyMoon(shapeInfo);
                break;
            default:
                break;
        }
        return shapeInfo;
    }

    private static ShapeInfo beautifyMoon(ShapeInfo shapeInfo) {
        PointFVector recognizedPoints = shapeInfo.getRecognizedPoints();
        // Exactly four points are required; any other count or shape type is rejected with
        // IllegalArgumentException.
        if (shapeInfo.getShapeType() != ShapeType.ShapeType_Moon || recognizedPoints.size() != 4L) {
            throw new IllegalArgumentException();
        }
        int relevance = shapeInfo.getRelevance();
        PointF start = recognizedPoints.get(0);
        PointF middle = recognizedPoints.get(3);
        PointF end = recognizedPoints.get(2);
        // Example: start (0,0) and end (10,0) give a first-arc center of (5,0); with a middle
        // point of (5,8), the new second point is (5,4).
        float centerFirstArcX = (start.getX() + end.getX()) / 2.0F;
        float centerFirstArcY = (start.getY() + end.getY()) / 2.0F;
        PointF centerFirstArc = new PointF(centerFirstArcX, centerFirstArcY);
        // The second point becomes the midpoint between the first arc's center and the middle point.
        float centerX = (centerFirstArc.getX() + middle.getX()) / 2.0F;
        float centerY = (centerFirstArc.getY() + middle.getY()) / 2.0F;
        PointF center = new PointF(centerX, centerY);
        recognizedPoints.set(1, center);
        // The relevance score carries over unchanged into the new ShapeInfo.
        return new ShapeInfo(ShapeType.ShapeType_Moon, recognizedPoints, relevance);
    }
}
