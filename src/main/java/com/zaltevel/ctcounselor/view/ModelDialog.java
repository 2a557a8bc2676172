package com.zaltevel.ctcounselor.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.zaltevel.ctcounselor.dialogeffects.BaseEffects;
import com.zaltevel.ctcounselor.dialogeffects.Effectstype;

/**
 * A dialog of the app's own layouts and themes.
 */
public class ModelDialog extends Dialog {

	/**
	 * The layout is set here, so callers can look up its views before show().
	 */
	public ModelDialog(Activity activity, int layoutResId, int themeResId) {
		super(activity, themeResId);
		setContentView(layoutResId);
	}

	/**
	 * flag 1: the caller sets its own inflated copy of the layout with setContentView(View,
	 * LayoutParams), so none is set here.
	 */
	public ModelDialog(Activity activity, int layoutResId, int themeResId, int flag) {
		super(activity, themeResId);
	}

	/**
	 * Runs the entrance effect on the view for durationMs.
	 */
	public static void start(Effectstype type, View view, int durationMs) {
		BaseEffects effects = type.getAnimator();
		effects.setDuration(durationMs);
		effects.start(view);
	}
}
