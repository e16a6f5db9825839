/*
 * Converts weather units with fixed factors and rounds with MathUtils.round to the number of
 * decimals given. For example, 20 °C gives 68 °F and 10 m/s gives 36 km/h.
 */
package com.welbetec.android.utils;

public class TemperatureConverter {

    public static float celsiusToFahrenheit(float celsiusTemp)
    {
        // Conversion equation: F = (C x 1.8) + 32
        return (float) ((celsiusTemp * 1.8) + 32);   
    }
     
    public static float fahrenheitToCelsius(float fahrenheitTemp)
    {
        // Conversion equation: C = (F - 32) / 1.8
        return (float) ((fahrenheitTemp - 32) / 1.8);
    }
    
    public static float roundToOneDecimal(float fractional){
    	
    	return MathUtils.round(fractional, 1);
    }
    
    public static int roundToInt(float fractional){
    	
    	// Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2.
    	return Math.round(fractional);
    }
    
    public static float hpaToInhg(float hpa){
    	
    	return (float) MathUtils.round(hpa * 0.0295301, 2);
    }
    
    public static float mmToInches(float mm){
    	
    	return (float) MathUtils.round(mm * 0.0393701, 2);
    }
    
    public static float msToKmh(float ms){
    	
    	return (float) MathUtils.round(ms * 3.6, 1);
    }
    
    public static float msToMph(float ms){
    	
    	return (float) MathUtils.round(ms * 2.236936, 1);
    }

}
