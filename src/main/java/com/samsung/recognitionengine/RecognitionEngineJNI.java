/*
 * Native entry points of the recognition engine, grouped by the class that calls them. Trainer,
 * verifier and user-model calls take the native address of their object together with the Java
 * wrapper itself. Shape recognition, polyline smoothing and point generation pass plain Java
 * containers and get Java containers back. Every method is static and native, so the library must
 * be loaded before the first call, or the JVM throws UnsatisfiedLinkError.
 */
package com.samsung.recognitionengine;

/** The native recognition engine (the SPenNRR library) as the Java classes of this package call it. */
public class RecognitionEngineJNI {
  public static native long new_Trainer();
  public static native void delete_Trainer(long jarg1);
  /**
   * Each wrapped argument comes as an address and object pair; Signature.getCPtr always gives 0,
   * so for a signature the engine has only the Java object to read.
   */
  public static native int Trainer_addSignature(long jarg1, Trainer jarg1_, long jarg2, Signature jarg2_);
  public static native long Trainer_getSignaturesNumber(long jarg1, Trainer jarg1_);
  public static native long Trainer_trainModel(long jarg1, Trainer jarg1_);
  public static native void Trainer_setValidateNextSignature(long jarg1, Trainer jarg1_, boolean jarg2);
  public static native boolean Trainer_getValidateNextSignature(long jarg1, Trainer jarg1_);

  public static native long new_Verifier(long jarg1, UserModel jarg1_);
  public static native void delete_Verifier(long jarg1);
  public static native boolean Verifier_isAuthentic(long jarg1, Verifier jarg1_, long jarg2, Signature jarg2_);
  public static native void Verifier_setStrictnessLevel(long jarg1, Verifier jarg1_, int jarg2);
  public static native int Verifier_getStrictnessLevel(long jarg1, Verifier jarg1_);

  public static native boolean UserModel_isValid(long jarg1, UserModel jarg1_);
  public static native long UserModel_getSignaturesNumber(long jarg1, UserModel jarg1_);
  /**
   * Answers null when the model cannot be written; UserModel.writeModel then reports false and
   * leaves the writer's string as it was.
   */
  public static native String UserModel_writeModel(long jarg1, UserModel jarg1_);
  /**
   * Answers 0 when the string holds no model; UserModel.readModel turns that 0 into null, and
   * otherwise wraps the address as memory the wrapper owns.
   */
  public static native long UserModel_readModel(String jarg1);

  public static native VectorShapeInfoVectors ShapeRecognizer_recognize(ShapeTypeVector allowedShapes, VectorPointFVectors gestures);
  public static native ShapeInfoVector PolylineSmoother_smoothPolyline(PointFVector points);
  public static native VectorPointFVectors ShapeInfo_generatePoints(ShapeInfo shapeInfo, long pointsPerOutline);
  public static native void ShapeInfo_adjustToAxis(ShapeInfo shapeInfo, float maxAngle);
  public static native String ShapeInfo_shapeTypeToString(int shapeType);
}
