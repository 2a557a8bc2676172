/*
 * Static helpers for showing and hiding an error panel (lt_error_hint with img_error_hint and
 * tv_error_hint) and for a custom warning toast. The panel can be found through the activity's
 * content or through a given view, and it can be hidden either way. The show methods set the icon
 * from an error type and the message from a string, then make the panel visible. The dismiss
 * methods set it to GONE so it takes no layout space. Each method expects the panel IDs in the
 * searched hierarchy; otherwise findViewById returns null and the call throws.
 */
package com.zaltevel.ctcounselor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltevel.ctcounselor.R;

public class ErrorHint {

	public static void showErrorHint(Activity context, int errorType,
			String errorHint) {
		ImageView imgError = (ImageView) context
				.findViewById(R.id.img_error_hint);
		TextView tvError = (TextView) context.findViewById(R.id.tv_error_hint);
		LinearLayout ltError = (LinearLayout) context
				.findViewById(R.id.lt_error_hint);
		imgError.setImageDrawable(getErrorDrawable(context, errorType));
		tvError.setText(errorHint);
		ltError.setVisibility(View.VISIBLE);
	}

	/**
	 * The lookup is scoped to the view, such as an inflated layout, while the activity only
	 * supplies resources for the icon.
	 */
	public static void showErrorHint(Activity context, View view,
			int errorType, String errorHint) {
		ImageView imgError = (ImageView) view.findViewById(R.id.img_error_hint);
		TextView tvError = (TextView) view.findViewById(R.id.tv_error_hint);
		LinearLayout ltError = (LinearLayout) view
				.findViewById(R.id.lt_error_hint);
		imgError.setImageDrawable(getErrorDrawable(context, errorType));
		tvError.setText(errorHint);
		ltError.setVisibility(View.VISIBLE);
	}

	public static void dismissErrorHint(Activity context) {
		LinearLayout ltError = (LinearLayout) context
				.findViewById(R.id.lt_error_hint);
		ltError.setVisibility(View.GONE);
	}

	/**
	 * This is the view-scoped counterpart to the activity version, for panels inside an inflated
	 * layout.
	 */
	public static void dismissErrorHint(View view) {
		view.findViewById(R.id.lt_error_hint).setVisibility(View.GONE);
	}

	/**
	 * Type 0 gives ic_no_data, 1 gives ic_no_net and 2 gives ic_wrong. Any other type keeps the
	 * ic_no_data default loaded before the switch.
	 */
	private static Drawable getErrorDrawable(Context context, int type) {
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.ic_no_data);
		switch (type) {
		case 0:
			drawable = context.getResources().getDrawable(R.drawable.ic_no_data);
			break;

		case 1:
			drawable = context.getResources().getDrawable(R.drawable.ic_no_net);
			break;

		case 2:
			drawable = context.getResources().getDrawable(R.drawable.ic_wrong);
			break;
		}
		return drawable;
	}

	/**
	 * 显示警告提示
	 * 
	 * @param activity
	 * @param toastText
	 * @param resouceID
	 */
	public static void showWarnToast(Context activity, String toastText,
			int resouceID) {
		// The loading layout is reused as the toast body, with its image replaced by resouceID and
		// its text by toastText, and shown centered.
		View convertView = LayoutInflater.from(activity).inflate(
				R.layout.dialog_loading, null);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.img_loading);
		imageView.setImageResource(resouceID);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_loading_hint);
		tv.setText(toastText);
		Toast toast = new Toast(activity);
		toast.setView(convertView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(1000);
		toast.show();
	}
}
