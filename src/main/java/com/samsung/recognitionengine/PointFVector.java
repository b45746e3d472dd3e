package com.samsung.recognitionengine;

import java.util.ArrayList;

/** The points of one gesture or outline. */
public class PointFVector extends ArrayList<PointF> {
}
