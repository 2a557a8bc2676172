package com.zaltevel.ctcounselor.utils;

import android.widget.ListView;

public class Utility {
	/**
	 * Sets the list's height to the sum of its rows and dividers, so every row shows.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		com.zaltevel.ctcounselor.view.swipeListView.Utility.setListViewHeightBasedOnChildren(
				listView, listView.getContext());
	}
}
