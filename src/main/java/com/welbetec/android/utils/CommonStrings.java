/*
 * Caches two resource strings when the class loads, so AppContext must exist first, and later
 * locale changes are not picked up.
 */
package com.welbetec.android.utils;

import com.welbetec.android.app.AppContext;
import com.welbetec.welbetec.R;

public class CommonStrings {
	
	public static final String offlineText = AppContext.getInstance().getString(R.string.common_offline);
	public static final String updatedText = AppContext.getInstance().getString(R.string.common_updated);

}
