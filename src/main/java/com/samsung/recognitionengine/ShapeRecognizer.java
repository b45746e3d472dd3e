/*
 * Keeps the allowed shape types for its whole life and sends them, with each batch of gestures, to
 * the native recognizer.
 */
package com.samsung.recognitionengine;

/** Recognizes shapes of the allowed types in gestures. */
public class ShapeRecognizer {
  private final ShapeTypeVector allowedShapes;

  public ShapeRecognizer(ShapeTypeVector allowedShapes) {
    this.allowedShapes = allowedShapes;
  }

  public VectorShapeInfoVectors recognize(VectorPointFVectors gestures) {
    return RecognitionEngineJNI.ShapeRecognizer_recognize(allowedShapes, gestures);
  }

  /**
   * The indexes are read from the shape itself, so this makes no native call.
   */
  public SizeTVector getIndexesOfGesturesForShapeInfo(ShapeInfo shapeInfo) {
    return shapeInfo.gestureIndexes;
  }
}
