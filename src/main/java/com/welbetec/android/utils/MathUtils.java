package com.welbetec.android.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtils {

	/**
	 * Rounds half up to the given number of decimal places: round(21.46, 1) gives 21.5.
	 */
	public static float round(double value, int places) {
		return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).floatValue();
	}
}
