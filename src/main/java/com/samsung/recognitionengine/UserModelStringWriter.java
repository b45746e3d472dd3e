package com.samsung.recognitionengine;

/** Receives a user model in its string form. */
public class UserModelStringWriter {
  /**
   * Empty until a successful writeModel; a failed one leaves it unchanged.
   */
  String string = "";

  public String getString() {
    return string;
  }
}
