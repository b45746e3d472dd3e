package com.samsung.recognitionengine;

/** A recognized shape: its type, its recognized points and how sure the engine is. */
public class ShapeInfo {
  private final ShapeType shapeType;
  private final PointFVector recognizedPoints;
  private final int relevance;
  /** The gestures the engine recognized this shape from. */
  SizeTVector gestureIndexes = new SizeTVector();

  public ShapeInfo(ShapeType shapeType, PointFVector recognizedPoints, int relevance) {
    this.shapeType = shapeType;
    this.recognizedPoints = recognizedPoints;
    this.relevance = relevance;
  }

  public ShapeType getShapeType() {
    return shapeType;
  }

  /**
   * Returns the shape's own list, not a copy: changing it changes this shape.
   */
  public PointFVector getRecognizedPoints() {
    return recognizedPoints;
  }

  public int getRelevance() {
    return relevance;
  }

  public VectorPointFVectors generatePoints(long pointsPerOutline) {
    return RecognitionEngineJNI.ShapeInfo_generatePoints(this, pointsPerOutline);
  }

  public void adjustToAxis(float maxAngle) {
    RecognitionEngineJNI.ShapeInfo_adjustToAxis(this, maxAngle);
  }

  public String shapeTypeToString() {
    // The native side takes the type as its integer value.
    return RecognitionEngineJNI.ShapeInfo_shapeTypeToString(shapeType.swigValue());
  }
}
