package com.samsung.recognitionengine;

import java.util.ArrayList;

/** The recognized groups, each with its candidate shapes. */
public class VectorShapeInfoVectors extends ArrayList<ShapeInfoVector> {
}
