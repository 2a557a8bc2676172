/*
 * A LinearLayout that works as a filled, rounded button. The two-argument constructor takes a
 * background color resource from the XML attributes, turns it into a rounded-rectangle drawable
 * and adds one centered TextView that fills the layout. The one-argument and three-argument
 * constructors both pass through that constructor, so every instance gets the same child and
 * background. setText writes white text into that child.
 */
package com.zaltevel.ctcounselor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;

public class CustomButton extends LinearLayout {
	private int colorValue;
	private Drawable drawable;
	OnClickListener onClick;
	private TextView tv;

	public void setCustomOnClickListenser(OnClickListener onClick) {
		this.onClick = onClick;
	}

	public CustomButton(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// The one-argument constructor passes a null attributeSet, so background_green is used.
		// With a null namespace the lookup reads an unprefixed background attribute, and
		// background_green is also returned when that attribute is absent.
		int color = attributeSet == null ? R.color.background_green : attributeSet
				.getAttributeResourceValue(null, "background",R.color.background_green);
		drawable = getDrawable(context, color, 10);
		// The child is built from the same attributeSet, so text attributes given in XML for the
		// button apply to the inner TextView.
		tv = new TextView(context, attributeSet);
		tv.setPadding(0, 0, 0, 0);
		// A value of -1 is MATCH_PARENT, so the child fills both dimensions.
		tv.setLayoutParams(new LayoutParams(-1, -1));
		tv.setBackgroundResource(R.drawable.button_rounded_select_alpheblack);
		// The child does not take clicks, so touches reach this clickable layout.
		tv.setClickable(false);
		tv.setGravity(Gravity.CENTER);
		setBackgroundDrawable(drawable);
		setClickable(true);
		setSelected(true);
		addView(tv);
	}

	/**
	 * Builds the child view as the two-argument constructor does; defStyle is not used.
	 */
	public CustomButton(Context context, AttributeSet attributeSet, int defStyle) {
		this(context, attributeSet);
	}

	public void setText(String text) {
		// The color is set again on each call, so text shown through this method is always white.
		tv.setTextColor(this.getResources().getColor(R.color.white));
		tv.setText(text);
	}

	public CustomButton(Context context) {
		this(context, null);
	}

	// 配置圆角按钮的背景
	public static Drawable getDrawable(Context activity, int ColorValue,
			int radious) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setCornerRadii(new float[] { radious, radious,
				radious, radious, radious, radious, radious, radious });
		gradientDrawable.setColor(activity.getResources().getColor(ColorValue));
		return gradientDrawable;
	}
}
