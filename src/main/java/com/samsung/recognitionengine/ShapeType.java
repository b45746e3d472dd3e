/*
 * Maps a fixed list of recognised shape kinds to integer codes and back. Each constant keeps its
 * code in swigValue. The first constant is pinned to 0 and each later one takes a running counter,
 * so codes follow declaration order from 0 (Circle is 1) up to 72 for ShapeType_ShapesCount.
 */
package com.samsung.recognitionengine;

public enum ShapeType {
  ShapeType_Unknown(0),
  ShapeType_Circle,
  ShapeType_Ellipse,
  ShapeType_Rect,
  ShapeType_Star4,
  ShapeType_Star5,
  ShapeType_Star6,
  ShapeType_Cross,
  ShapeType_LShape,
  ShapeType_Chevron,
  ShapeType_Hexagon,
  ShapeType_Elongated_Hexagon,
  ShapeType_Triangle,
  ShapeType_Parallelogram,
  ShapeType_Line,
  ShapeType_Arc,
  ShapeType_Angle,
  ShapeType_CubicBezierCurve,
  ShapeType_Arrow,
  ShapeType_DoubleArrow,
  ShapeType_LeftArrow,
  ShapeType_LeftRightArrow,
  ShapeType_ConcaveArrow,
  ShapeType_Moon,
  ShapeType_Diamond,
  ShapeType_Square,
  ShapeType_Trapezium,
  ShapeType_Isosceles_Trapezium,
  ShapeType_RightAngled_Trapezium,
  ShapeType_Pentagon,
  ShapeType_Pentagon_Equilateral,
  ShapeType_ConcaveFlag,
  ShapeType_Heptagon,
  ShapeType_SandGlass,
  ShapeType_Triangle_Equilateral,
  ShapeType_Triangle_Isosceles,
  ShapeType_Triangle_RightAngled,
  ShapeType_Triangle_RightAngled_Isosceles,
  ShapeType_Table,
  ShapeType_SmileHappy,
  ShapeType_SmileSad,
  ShapeType_SmileDisappointed,
  ShapeType_SmileSurprised,
  ShapeType_SmileConfused,
  ShapeType_PieChart,
  ShapeType_ChartAxis,
  ShapeType_Radical,
  ShapeType_Summation,
  ShapeType_Integral,
  ShapeType_Sigma,
  ShapeType_Pentagram,
  ShapeType_Hexagram,
  ShapeType_Infinity,
  ShapeType_Heart,
  ShapeType_Pie,
  ShapeType_Chord,
  ShapeType_LeftBrace,
  ShapeType_RightBrace,
  ShapeType_Cone,
  ShapeType_Sphere,
  ShapeType_Ellipsoid,
  ShapeType_Tetrahedron,
  ShapeType_ColumnChart,
  ShapeType_BarChart,
  ShapeType_PyramidChartVertical,
  ShapeType_PyramidChartHorizontal,
  ShapeType_LineChart,
  ShapeType_Cylinder,
  ShapeType_Cube,
  ShapeType_LeftSquareBracket,
  ShapeType_RightSquareBracket,
  ShapeType_FlowchartTerminator,
  ShapeType_ShapesCount;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Tries the array slot at the code first, which hits here because codes equal declaration
   * positions; otherwise scans every constant, and throws IllegalArgumentException for a code no
   * constant has, such as -1 or 73.
   */
  public static ShapeType swigToEnum(int swigValue) {
    ShapeType[] swigValues = ShapeType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ShapeType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ShapeType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ShapeType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ShapeType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private ShapeType(ShapeType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter lives in a nested class because enum constructors may not touch the enum's own
   * non-constant static fields; it starts at 0 before the first constant is built.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
