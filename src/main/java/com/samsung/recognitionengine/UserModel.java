package com.samsung.recognitionengine;

/**
 * Wraps a native user model (the signatures a verifier compares with); swigCPtr is the native
 * address and swigCMemOwn says whether this wrapper must free it.
 */
public class UserModel {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected UserModel(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(UserModel obj) {
    // A null model is passed as native address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public boolean isValid() {
    return RecognitionEngineJNI.UserModel_isValid(swigCPtr, this);
  }

  public long getSignaturesNumber() {
    return RecognitionEngineJNI.UserModel_getSignaturesNumber(swigCPtr, this);
  }

  /**
   * On failure the writer keeps its previous string and false is answered.
   */
  public boolean writeModel(UserModelStringWriter writer) {
    String string = RecognitionEngineJNI.UserModel_writeModel(swigCPtr, this);
    if (string == null) {
      return false;
    }
    writer.string = string;
    return true;
  }

  /** Answers null when the string holds no model. */
  public static UserModel readModel(UserModelStringReader reader) {
    long cPtr = RecognitionEngineJNI.UserModel_readModel(reader.string);
    // A model read here owns its native memory, as the true flag records.
    return (cPtr == 0) ? null : new UserModel(cPtr, true);
  }
}
