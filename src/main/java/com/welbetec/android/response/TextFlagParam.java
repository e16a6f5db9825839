/*
 * Built from a text and a flag but stores neither, keeping no fields.
 */
package com.welbetec.android.response;

public class TextFlagParam {
  public TextFlagParam(String text, boolean flag) {
  }
}
