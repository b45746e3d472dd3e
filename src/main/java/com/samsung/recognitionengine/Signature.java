package com.samsung.recognitionengine;

import java.util.ArrayList;

/** The strokes of one signature, in order. */
public class Signature extends ArrayList<Stroke> {

  /** A signature is plain Java data: it has no native address, and the engine reads the object. */
  protected static long getCPtr(Signature obj) {
    // Zero for every signature, null included.
    return 0;
  }
}
