package com.zaltevel.ctcounselor.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ListView;

import com.zaltevel.ctcounselor.user.UserApi;
import com.zaltevel.ctcounselor.view.CustomButton;
import com.zaltevel.ctcounselor.view.CustomHint;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Validate {

	public static void Toast(Context context, String str) {
		CustomHint.Toast(context, str);
	}

	/**
	 * Rounded rectangle in the colour resource colorResId with the given corner radius in px.
	 */
	public static Drawable SetDrawable(Context context, int colorResId, int radius) {
		return CustomButton.getDrawable(context, colorResId, radius);
	}

	/**
	 * The loading dialog of CustomHint; the context must be an Activity.
	 */
	public static void showLoadingDialog(Context context, String hint) {
		CustomHint.showLoadingDialog(context, hint);
	}

	public static void closeLoadingDialog() {
		CustomHint.closeLoadingDialog();
	}

	public static boolean IsEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * Deletes the file, or the directory with everything in it; nothing happens if it is absent.
	 */
	public static void DeleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				DeleteFile(child);
			}
		}
		file.delete();
	}

	public static String getNowTimeCustomFormat(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * Reformats a server time "yyyy-MM-dd HH:mm" (seconds may follow) into pattern; text that does
	 * not parse is returned as it is.
	 */
	public static String getTimeFormat(String time, String pattern) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
			return new SimpleDateFormat(pattern).format(date);
		} catch (ParseException e) {
			return time;
		}
	}

	public static String getToday() {
		return getNowTimeCustomFormat("yyyy-MM-dd");
	}

	public static String getTodayExactToMin() {
		return getNowTimeCustomFormat("yyyy-MM-dd HH:mm");
	}

	// "Last refreshed" time of a pull-to-refresh view.
	public static String getTime() {
		return getNowTimeCustomFormat("MM-dd HH:mm");
	}

	/**
	 * 0 for fewer than six characters, otherwise the number of kinds of characters used (digits,
	 * letters, others), 1 to 3.
	 */
	public static int getPwdStrength(String pwd) {
		if (pwd == null || pwd.length() < 6) {
			return 0;
		}
		int strength = 0;
		if (pwd.matches(".*[0-9].*")) {
			strength++;
		}
		if (pwd.matches(".*[a-zA-Z].*")) {
			strength++;
		}
		if (pwd.matches(".*[^0-9a-zA-Z].*")) {
			strength++;
		}
		return strength;
	}

	public static boolean isMobileNO(String mobiles) {
		return UserApi.isMobileNO(mobiles);
	}

	/**
	 * Whether this app's process is the foreground one.
	 */
	public static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(context.getPackageName())) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * Sizes the list to the total height of its rows.
	 */
	public static void measureHeight(ListView listView) {
		new Utility().setListViewHeightBasedOnChildren(listView);
	}
}
