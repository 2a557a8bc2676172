package com.zaltevel.ctcounselor.utils;

import android.app.Activity;
import android.view.View;

/**
 * Shows or hides views of the current screen by their id name.
 */
public class Res {
	private static Activity activity;

	// Only remembers the activity: callers run this before setContentView.
	public static void init(Activity act) {
		activity = act;
	}

	/**
	 * Sets the visibility of the view whose id is named idName; a name not in the current layout
	 * is ignored.
	 */
	public static void visibility(String idName, int visibility) {
		int id = activity.getResources().getIdentifier(idName, "id",
				activity.getPackageName());
		View view = activity.findViewById(id);
		if (view != null) {
			view.setVisibility(visibility);
		}
	}
}
