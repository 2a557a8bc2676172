/*
 * A LinearLayout used as a rounded button, the same as CustomButton but with a 15 px corner radius
 * and no green fallback color. Only the two-argument constructor builds the rounded background and
 * the centered TextView child. The one-argument and three-argument constructors only call the
 * LinearLayout constructors, so those instances have neither the child nor the rounded background.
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

public class CustomRoundCornerButton extends LinearLayout {
	private int colorValue;
	private Drawable drawable;
	OnClickListener onClick;
	private TextView tv;

	public void setCustomOnClickListenser(OnClickListener onClick) {
		this.onClick = onClick;
	}

	public CustomRoundCornerButton(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// This reads the color resource ID from an unprefixed background attribute, with 0 when
		// the attribute is absent.
		int color = attributeSet
				.getAttributeResourceValue(null, "background", 0);
		drawable = getDrawable(context, color, 15);
		// The child reuses the XML attributes, so text attributes set on the button apply to it.
		// Because it is not clickable, touches go to this layout.
		tv = new TextView(context, attributeSet);
		tv.setPadding(0, 0, 0, 0);
		tv.setLayoutParams(new LayoutParams(-1, -1));
		tv.setBackgroundResource(R.drawable.button_rounded_select_alpheblack);
		tv.setClickable(false);
		tv.setGravity(Gravity.CENTER);
		setBackgroundDrawable(drawable);
		setClickable(true);
		setSelected(true);
		addView(tv);
	}

	public CustomRoundCornerButton(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);

	}

	public CustomRoundCornerButton(Context context) {
		super(context);
	}

	// 配置RoundCornerButton的背景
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
