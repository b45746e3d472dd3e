package com.samsung.recognitionengine;

/** Turns a polyline into the simple shapes it is made of. */
public class PolylineSmoother {
  public ShapeInfoVector smoothPolyline(PointFVector points) {
    // Goes straight to the native engine; this object holds no state.
    return RecognitionEngineJNI.PolylineSmoother_smoothPolyline(points);
  }
}
