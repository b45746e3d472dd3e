package com.samsung.recognitionengine;

import java.util.ArrayList;

/** The touch points of one stroke, in order. */
public class Stroke extends ArrayList<TouchPoint> {
}
