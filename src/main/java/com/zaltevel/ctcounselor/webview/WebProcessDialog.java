/*
 * A progress dialog that shows its own layout, plus static show and close helpers that keep track
 * of one such dialog at a time.
 */
package com.zaltevel.ctcounselor.webview;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.zaltevel.ctcounselor.R;

public class WebProcessDialog extends ProgressDialog{

	public WebProcessDialog(Context context) {
		super(context);
	}

	public WebProcessDialog(Context context, int theme) {
		super(context, theme);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calling setContentView after super.onCreate puts R.layout.dialog_progress in place of
		// the default progress layout.
		setContentView(R.layout.dialog_progress);
	}
	/**
	 * Holds only the latest dialog; show closes one still showing before it replaces it.
	 */
	static WebProcessDialog dialog;
	public static WebProcessDialog show(Context ctx){
		close(ctx);
		dialog = new WebProcessDialog(ctx);
		dialog.show();
		return dialog;
	}
	public static WebProcessDialog close(Context ctx){
		// Exceptions from dismiss are swallowed. The field is not cleared, so close returns the
		// dismissed dialog.
		try {
			if(dialog!=null){
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
		return dialog;
	} 
}
