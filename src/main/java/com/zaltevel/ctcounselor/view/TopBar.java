/*
 * Static helpers that set up a top bar in an activity's layout, found by the IDs menu_top_left,
 * menu_top_title and lt_topbar. The two back methods make the left icon visible and attach a click
 * handler that hides the soft keyboard and then finishes the activity. setTitle shows the title
 * and also sets the bar to background_green, overriding any earlier setbackgroundColor call.
 * Calling setbackgroundColor after setTitle keeps the custom color.
 */
package com.zaltevel.ctcounselor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;

/**
 * 顶部菜单栏
 */
public class TopBar {
	
	public static String strTopMenuTitle = "";
	
	/**
	 * 返回菜单
	 */
	public static void back(final Activity activity){
		ImageView back = (ImageView) activity.findViewById(R.id.menu_top_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// getCurrentFocus can return null when nothing has focus. The catch swallows the
				// resulting exception, so finish still runs.
				try {
					InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), 0);// 隐藏软键盘
				} catch (Exception e) {}
				activity.finish();
			}
		});
	}
	
	@SuppressLint("ResourceAsColor")
	public static void setTitle(Activity activity,String title){
		TextView tvTitle = (TextView) activity.findViewById(R.id.menu_top_title);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(title);
		setbackgroundColor(activity, R.color.background_green);
	}
	
	/**
	 * color is a color resource ID, not an ARGB value, and is resolved through the activity's
	 * resources.
	 */
	public static void setbackgroundColor (Activity activity,int color){
		LinearLayout topbarLayout = (LinearLayout) activity.findViewById(R.id.lt_topbar);
		topbarLayout.setBackgroundColor(activity.getResources().getColor(color));
	}

	public static void backHideInputMethor(final Activity activity, final EditText edit){
		ImageView back = (ImageView) activity.findViewById(R.id.menu_top_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Here the focus is checked for null instead of catching, so the keyboard is
				// hidden only when some view has focus, and the activity finishes either way.
				View focus = activity.getCurrentFocus();
				if (focus != null) {
					imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), 0);//隐藏软键盘
				}
				activity.finish();
			}
		});
	}
}
