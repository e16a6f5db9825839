/*
 * Keeps one static Toast and the last message across calls. The first call creates the Toast.
 * Later calls either re-show it for an identical message or replace its text.
 */
package com.welbetec.android.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows messages through a single reused Toast, updating its text when the message changes.
 */
public class ToastHelper {

	public ToastHelper() { }

	private static String lastMessage;
	protected static Toast toast;

	private static long currentTime;
	private static long lastShowTime;

	 public static void showText(Context context, int resId)
	 {
		 String text = context.getString(resId);
		 showMessage(context, text);
	 }
	
	 public static void showMessage(Context context, String message) {
	        // The first call does not record lastMessage. The next call therefore always takes the
	        // text-replacing branch, even for the same message.
	        if (toast == null) {
	            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
	            toast.show();
	            lastShowTime = System.currentTimeMillis();
	        } else {
	            currentTime = System.currentTimeMillis();
	            if (message.equals(lastMessage)) {
	                // An identical message is shown again only if the clock has moved since
	                // lastShowTime.
	                if(currentTime - lastShowTime > 0) {
	                    toast.show();
	                }
	            }
	            else {
	                lastMessage = message;
	                toast.setText(message);
	                toast.show();
	            }
	        }
	        // currentTime is refreshed only in the else branch. On the first call this stores
	        // whatever currentTime already held.
	        lastShowTime = currentTime;
	    }

	

}
