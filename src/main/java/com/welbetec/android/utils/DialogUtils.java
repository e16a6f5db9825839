package com.welbetec.android.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welbetec.welbetec.R;

public class DialogUtils {

	/**
	 * <p> @Description: Constructs and shows an AlertDialog with the given arguments.
	 * <p> @param _context
	 * <p> @param _title
	 * <p> @param _msg
	 * <p> @param _buttonTxt
	 * <p> @return AlertDialog
	 */
	public static AlertDialog showAlertDialog(Context _context, String _title, 
			String _msg, final String _buttonTxt) {
		
		// Not cancelable, so back presses and outside taps do not close it. Only the button does.
		return buildAndShowAlert(_context, _title, _msg, _buttonTxt, null, false);

	}

	public static AlertDialog showAlertDialogWithListener(Context _context, String _title, 
			String _msg, final String _buttonTxt, android.content.DialogInterface.OnClickListener listener) {
		
		return buildAndShowAlert(_context, _title, _msg, _buttonTxt, listener, false);
		
	}
	
	/**
	 * The dialog is shown before it is returned, so the context must be able to host a window.
	 * Only a negative button is set. Without a listener, clicking it just closes the dialog.
	 */
	public static AlertDialog buildAndShowAlert(Context _context, String _title, 
			String _msg, final String _buttonTxt, android.content.DialogInterface.OnClickListener listener, boolean _cancelable){
		
		AlertDialog alertDialog = new AlertDialog.Builder(_context).create();
		alertDialog.setTitle(_title);
		alertDialog.setMessage(_msg);
		alertDialog.setCancelable(_cancelable);
		if(listener == null){

			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,_buttonTxt, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which)
				{
					
				}
			});
		}else{
			
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,_buttonTxt, listener);
		}

		// Showing Alert Message
		alertDialog.show();
		
		return alertDialog;
	}
	
	public static ProgressDialog showLoadingDialog(Context context) {

		// The message comes from resources, so this context is used both for the string and for
		// the window.
		return createProgressDialog(context, "", context.getResources().getString(R.string.common_loading), false);
	}
	
	public static ProgressDialog showLoadingDialogWithMessage(Context context, String message) {

		return createProgressDialog(context, "", message, false);
	}

	/**
	 * <p> @param context
	 * <p> @param message
	 * <p> @param cancelable
	 * <p> @return ProgressDialog
	 */
	public static ProgressDialog showCancelableLoadingDialog(
			final Context context, String message, boolean cancelable) {

		return createProgressDialog(context, "", message, cancelable);
	}

	/**
	 * <p> @param context
	 * <p> @param title
	 * <p> @param message
	 * <p> @param cancelable
	 * <p> @return ProgressDialog
	 */
	public static ProgressDialog createProgressDialog(
			final Context context, String title, String message, boolean cancelable) {
		
	 	// The dialog is already showing when returned. The caller owns it and must dismiss it, for
	 	// example with dismissDialog().
	 	ProgressDialog dialog = null;

	 	dialog = new ProgressDialog(context);
	 	
	 	dialog.setTitle(title);
	 	dialog.setMessage(message);
	 	dialog.setCancelable(cancelable);
	 	dialog.show();
	 	
		return dialog;
	}
	
	/**
	 * <p> @param dialog   void
	 */
	public static void dismissDialog(Dialog dialog) {
		
		// Ignores null and hidden dialogs, so it can be called more than once.
		if(dialog != null && dialog.isShowing()){
			
			dialog.dismiss();
		}
	}
}
