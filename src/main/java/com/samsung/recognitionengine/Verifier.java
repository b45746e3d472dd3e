/*
 * Wraps a native verifier built from a trained UserModel and answers whether a Signature is
 * authentic. It holds a long handle plus an ownership flag, as the trainer does, and forwards
 * every call with itself to RecognitionEngineJNI. delete, also run by finalize, releases an owned
 * handle once and then zeroes it. The strictness level crosses to native code as an int code.
 */
package com.samsung.recognitionengine;

public class Verifier {
  protected Verifier(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Verifier obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        RecognitionEngineJNI.delete_Verifier(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Verifier(UserModel model) {
    // A null model reaches the native constructor as handle 0; the new wrapper owns whatever
    // handle comes back.
    this(RecognitionEngineJNI.new_Verifier(UserModel.getCPtr(model), model), true);
  }

  public boolean isAuthentic(Signature signature) {
    return RecognitionEngineJNI.Verifier_isAuthentic(swigCPtr, this, Signature.getCPtr(signature), signature);
  }

  /**
   * No constant pins a code, so the counter starts at 0: High is 0, Medium 1, Low 2.
   */
  public enum StrictnessLevel {
    StrictnessLevel_High,
    StrictnessLevel_Medium,
    StrictnessLevel_Low;

    public final int swigValue() {
      return swigValue;
    }

    public static StrictnessLevel swigToEnum(int swigValue) {
      StrictnessLevel[] swigValues = StrictnessLevel.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (StrictnessLevel swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + StrictnessLevel.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private StrictnessLevel() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private StrictnessLevel(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private StrictnessLevel(StrictnessLevel swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int next = 0;
    }
  }

  public void setStrictnessLevel(StrictnessLevel strictnessLevel) {
    // A null level throws NullPointerException here, before any native call is made.
    RecognitionEngineJNI.Verifier_setStrictnessLevel(swigCPtr, this, strictnessLevel.swigValue());
  }

  public StrictnessLevel getStrictnessLevel() {
    // A returned code outside 0 to 2 makes swigToEnum throw IllegalArgumentException.
    return StrictnessLevel.swigToEnum(RecognitionEngineJNI.Verifier_getStrictnessLevel(swigCPtr, this));
  }

  private long swigCPtr;
  protected boolean swigCMemOwn;
}
