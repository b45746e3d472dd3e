package com.samsung.recognitionengine;

import java.util.ArrayList;

/** The shape types a recognizer may answer. */
public class ShapeTypeVector extends ArrayList<ShapeType> {
  public void reserve(long n) {
    // Only presizes the list; its size stays unchanged.
    ensureCapacity((int) n);
  }
}
