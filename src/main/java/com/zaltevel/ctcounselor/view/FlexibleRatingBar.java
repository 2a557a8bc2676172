package com.zaltevel.ctcounselor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Star rating of a client's comment; the layout gives it its style.
 */
public class FlexibleRatingBar extends RatingBar {

	public FlexibleRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
