package com.samsung.recognitionengine;

import java.util.ArrayList;

/** Indexes, such as the gestures a shape was recognized from. */
public class SizeTVector {
  /**
   * Indexes are held as long; add boxes a primitive, so get never meets null.
   */
  private final ArrayList<Long> values = new ArrayList<Long>();

  public void add(long value) {
    values.add(value);
  }

  public long get(int i) {
    return values.get(i);
  }

  public long size() {
    return values.size();
  }
}
