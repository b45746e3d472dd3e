package com.samsung.recognitionengine;

import java.util.ArrayList;

/** The candidate shapes of one recognized group, best first. */
public class ShapeInfoVector extends ArrayList<ShapeInfo> {
}
