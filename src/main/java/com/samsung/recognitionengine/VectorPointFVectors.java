package com.samsung.recognitionengine;

import java.util.ArrayList;

/** Several gestures or outlines. */
public class VectorPointFVectors extends ArrayList<PointFVector> {
}
