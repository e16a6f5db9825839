package com.lannebex.aeris.communication.parameter;

import com.hamweather.aeris.communication.parameter.ParameterCode;

/** The RadiusUnit enum is used to control the units of a distance radius parameter. */
public enum RadiusUnit implements ParameterCode {
  MILES ("mi"),
  KILOMETERS ("km"),
  METERS ("m");
  
  /**
   * Short unit text returned by getCode, for example "km" for KILOMETERS.
   */
  private String code;
  
  RadiusUnit(String code) {
    this.code = code;
  }

  @Override
  public String getCode() {
    return code;
  }
}
