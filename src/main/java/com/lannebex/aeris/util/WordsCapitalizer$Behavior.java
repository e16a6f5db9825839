package com.lannebex.aeris.util;

/**
 * Controls where letters are capitalized relative to a marker
 * in the input string.
 */
public enum WordsCapitalizer$Behavior {
  /** Capitalize the letter after the marker. */
  CAPITALIZE_AFTER_MARKER(0),
  /** Capitalize the letter before the marker. */
  CAPITALIZE_BEFORE_MARKER(1),
  /** Capitalize the letter before and after the marker. */
  CAPITALIZE_BEFORE_AND_AFTER_MARKER(2);

  /**
   * Each value currently equals the constant's declaration position (0, 1, 2), so reordering the
   * constants breaks that match.
   */
  private int value;

  WordsCapitalizer$Behavior(int value) {
    this.value = value;
  }

  public int getValue(){
    return this.value;
  }
}
