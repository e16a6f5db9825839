/*
 * Returns a View's plain or keyed tag cast to the requested type. It returns null when the view or
 * tag is null or the tag is of another type, so the cast cannot throw.
 */
package com.welbetec.android.utils;

import android.view.View;

public class ViewTagHelper {
	
	public static <T> T getTag(View v, Class<T> type) {
	    if (v != null && v.getTag() != null && type.isInstance(v.getTag()))
	        return (T)v.getTag();
	    return null;
	}
	
	public static <T> T getTagByKey(View v, Class<T> type, int key) {
	    if (v != null && v.getTag(key) != null && type.isInstance(v.getTag(key)))
	        return (T)v.getTag(key);
	    return null;
	}
	
}
