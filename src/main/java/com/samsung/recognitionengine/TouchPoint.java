/*
 * One sample of a signature stroke, changed only through its setters. A new sample sits at (0, 0)
 * with zero pressure, timestamp, orientation and tilt until they are set.
 */
package com.samsung.recognitionengine;

/** One touch sample of a signature stroke. */
public class TouchPoint {
  private PointF point = new PointF(0, 0);
  private float pressure;
  private double timestamp;
  private float orientation;
  private float tilt;

  public void setPoint(PointF point) {
    this.point = point;
  }

  public PointF getPoint() {
    return point;
  }

  public void setPressure(float pressure) {
    this.pressure = pressure;
  }

  public float getPressure() {
    return pressure;
  }

  /**
   * The timestamp is a double. The conversion test expects a time that goes backwards to be held
   * at the last kept one: 1015 after 1020 stays 1020.
   */
  public void setTimestamp(double timestamp) {
    this.timestamp = timestamp;
  }

  public double getTimestamp() {
    return timestamp;
  }

  public void setOrientation(float orientation) {
    this.orientation = orientation;
  }

  public float getOrientation() {
    return orientation;
  }

  public void setTilt(float tilt) {
    this.tilt = tilt;
  }

  public float getTilt() {
    return tilt;
  }
}
