/*
 * Built from an integer code but keeps no fields, so only its type carries meaning.
 */
package com.welbetec.android.response;

public class CodeParam {
  public CodeParam(int code) {
  }
}
