/*
 * Built from a single text but stores nothing, so only its type carries meaning.
 */
package com.welbetec.android.response;

public class TextParam {
  public TextParam(String text) {
  }
}
