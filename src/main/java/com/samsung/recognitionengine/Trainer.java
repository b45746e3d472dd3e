/*
 * Wraps a native trainer held as a long handle, and each call passes swigCPtr and this object to
 * RecognitionEngineJNI. Signatures are fed in with addSignature, whose integer result is mapped to
 * an EResult. trainModel then returns a UserModel marked as owning its native memory. delete and
 * finalize release the handle at most once, and only when swigCMemOwn is set; the public
 * constructor always sets it.
 */
package com.samsung.recognitionengine;

public class Trainer {
  protected Trainer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives 0 for a null wrapper, so a null argument reaches native calls as a zero handle.
   */
  protected static long getCPtr(Trainer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Clears the ownership flag before the native delete and zeroes the handle under the lock, so a
   * second call, or finalize after an explicit delete, finds swigCPtr at 0 and does nothing. A
   * wrapper that does not own its handle just forgets it.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        RecognitionEngineJNI.delete_Trainer(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Trainer() {
    this(RecognitionEngineJNI.new_Trainer(), true);
  }

  public static final int MIN_NUMBER_OF_POINTS_IN_SIGNATURE = 5;
  public static final int MAX_SIGNATURES_AMOUNT = 20;
  public static final int MIN_SIGNATURES_AMOUNT = 3;
  public enum EResult {
    /**
     * RES_OK is pinned to 0, so the five errors take codes 1 to 5 in declaration order; swigToEnum
     * throws IllegalArgumentException for any other returned code.
     */
    RES_OK(0),
    ERR_DECREASING_TIMESTAMPS,
    ERR_NOT_ENOUGH_POINTS_IN_SIGNATURE,
    ERR_EMPTY_STROKES_NOT_ALLOWED,
    ERR_MAX_SIGNATURES_AMOUNT_EXCEEDED,
    ERR_SIGNATURE_WOULD_INVALIDATE_MODEL;

    public final int swigValue() {
      return swigValue;
    }

    public static EResult swigToEnum(int swigValue) {
      EResult[] swigValues = EResult.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (EResult swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + EResult.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private EResult() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private EResult(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private EResult(EResult swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int next = 0;
    }
  }

  public EResult addSignature(Signature signature) {
    // A null signature is passed as handle 0 together with the null reference.
    return EResult.swigToEnum(RecognitionEngineJNI.Trainer_addSignature(swigCPtr, this, Signature.getCPtr(signature), signature));
  }

  public long getSignaturesNumber() {
    return RecognitionEngineJNI.Trainer_getSignaturesNumber(swigCPtr, this);
  }

  public UserModel trainModel() {
    return new UserModel(RecognitionEngineJNI.Trainer_trainModel(swigCPtr, this), true);
  }

  public void setValidateNextSignature(boolean value) {
    RecognitionEngineJNI.Trainer_setValidateNextSignature(swigCPtr, this, value);
  }

  public boolean getValidateNextSignature() {
    return RecognitionEngineJNI.Trainer_getValidateNextSignature(swigCPtr, this);
  }

  private long swigCPtr;
  protected boolean swigCMemOwn;
}
