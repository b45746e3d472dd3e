package com.samsung.recognitionengine;

/** Holds a user model in its string form, to be read back. */
public class UserModelStringReader {
  /**
   * Fixed once given; UserModel.readModel reads it.
   */
  final String string;

  public UserModelStringReader(String string) {
    this.string = string;
  }
}
