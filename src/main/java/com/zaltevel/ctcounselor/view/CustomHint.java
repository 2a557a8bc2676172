/*
 * Static helpers for user feedback. They show or hide an in-layout error panel made of
 * lt_error_hint, img_error_hint and tv_error_hint, show a custom toast built from the loading
 * layout, and show plain text toasts. They also manage one shared loading dialog held in a static
 * field. showLoadingDialog opens that dialog and closeLoadingDialog dismisses it, so only the most
 * recent dialog is tracked. The error panel methods need those three IDs in the searched
 * hierarchy: if findViewById returns null, the next call throws a NullPointerException.
 */
package com.zaltevel.ctcounselor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltevel.ctcounselor.R;

public class CustomHint {
	/**
	 * This is the only loading dialog being tracked. It is null when none is open, and it is
	 * replaced by showLoadingDialog and cleared by closeLoadingDialog.
	 */
	private static ModelDialog dialogLoading;

	/**
	 * 显示错误提示（无数据、无网络、连接服务器错误）
	 * 
	 * @param context
	 * @param errorType
	 *            0 无数据，1 无网络，2 服务器错误
	 * @param errorHint
	 *            提示
	 */
	public static void showErrorHintLayout(Activity context, int errorType,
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
	 * 显示错误提示（无数据、无网络、连接服务器错误）
	 * 
	 * @param context
	 * @param errorType
	 *            0 无数据，1 无网络，2 服务器错误
	 * @param errorHint
	 *            提示
	 */
	public static void showErrorHintLayout(Activity context, View view,
			int errorType, String errorHint) {
		// The panel is looked up inside the given view, such as an inflated layout, while the
		// context is used only to load the drawable.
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
	 * Type 0 maps to ic_no_data, 1 to ic_no_net and 2 to ic_wrong. Any other value keeps the
	 * ic_no_data loaded before the switch, so type 5 shows the no-data icon.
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
		// This reuses the loading layout, with the image swapped for resouceID and the text for
		// toastText. The toast shows it centered with no offset.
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
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 显示加载dialog
	 * 
	 * @param context
	 * @param hint
	 */
	public static void showLoadingDialog(Context context, String hint) {
		// The context must be an Activity or this cast throws. A dialog still showing from an
		// earlier call is closed first, as the stored dialog is replaced.
		closeLoadingDialog();
		dialogLoading = new ModelDialog((Activity) context,
				R.layout.dialog_loading, R.style.dialog_themeDimEnabled);
		ImageView animationIV = (ImageView) dialogLoading
				.findViewById(R.id.img_loading);
		TextView tv = (TextView) dialogLoading
				.findViewById(R.id.tv_loading_hint);
		// A null or empty hint falls back to the pleaseWait string.
		tv.setText(TextUtils.isEmpty(hint) ? context.getResources().getString(
				R.string.pleaseWait) : hint);
		// animation_loading must resolve to a frame animation, or the cast to AnimationDrawable
		// throws a ClassCastException.
		animationIV.setImageResource(R.anim.animation_loading);
		AnimationDrawable animationDrawable = (AnimationDrawable) animationIV
				.getDrawable();
		animationDrawable.start();
		dialogLoading.show();
	}

	/**
	 * 关闭加载窗口
	 */
	public static void closeLoadingDialog() {
		if (dialogLoading != null) {
			dialogLoading.dismiss();
			// Clearing the field makes a second close call, or a later show, a no-op for the old
			// dialog.
			dialogLoading = null;
		}
	}

	/**
	 * 显示Toast
	 * 
	 * @param context
	 * @param str
	 */
	public static void Toast(Context context, String str) {
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * id is a string resource ID, resolved before the toast is made.
	 */
	public static void Toast(Context context, int id) {
		Toast toast = Toast.makeText(context, context.getResources().getString(id), Toast.LENGTH_SHORT);
		toast.show();
	}
}
