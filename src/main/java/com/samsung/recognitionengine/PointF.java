package com.samsung.recognitionengine;

/** A point of a gesture or shape. */
public class PointF {
  /**
   * Immutable; moving a point means creating a new one.
   */
  private final float x;
  private final float y;

  public PointF(float x, float y) {
    this.x = x;
    this.y = y;
  }

  public float getX() {
    return x;
  }

  public float getY() {
    return y;
  }
}
