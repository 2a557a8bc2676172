/*
 * Runs the settings screen. onCreate first hands this activity to SystemApi.init, then shows the
 * user's nickname and the size of MyApplication.SD_DIR. Each layout-bound button handler either
 * calls a static SystemApi action (clear, update, share, exit) or starts another screen. The
 * SystemApi actions depend on the context and handler that init stores, so init has to run before
 * any button can be pressed.
 */
package com.zaltevel.ctcounselor.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltevel.ctcounselor.MyApplication;
import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.user.SharePreferencesUser;
import com.zaltevel.ctcounselor.user.UserApi;
import com.zaltevel.ctcounselor.user.UsingHelpActivity;
import com.zaltevel.ctcounselor.utils.FileMeasure;
import com.zaltevel.ctcounselor.utils.ToActivity;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.view.TopBar;
import com.zaltevel.ctcounselor.webview.WebActivity;

public class SettingActivity extends Activity {

	private TextView tv_size, tv_exit_account;

	private SystemApi sys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView's buttons are usable: SystemApi keeps this activity as
		// its static context, and clear() reports back through the handler created here.
		SystemApi.init(this);
		setContentView(R.layout.activity_setting);
		initActivity();
	}

	private void initActivity() {
		TopBar.setTitle(this, "设置");
		TopBar.back(this);
		tv_exit_account = (TextView) findViewById(R.id.tv_exit_account);
		SharePreferencesUser spu = new SharePreferencesUser(this);
		tv_exit_account.setText(spu.getUserNickName());
		tv_size = (TextView) findViewById(R.id.tv_size);
		// Measures only MyApplication.SD_DIR, formatted by FileMeasure, while btnClear also wipes
		// the image, voice and cache directories and the image loader's disk cache.
		tv_size.setText(FileMeasure.getAutoFileOrFilesSize(MyApplication.SD_DIR));
	}

	// 清除缓存
	public void btnClear(View v) {
		Validate.showLoadingDialog(this, "正在清除,请稍后...");
		SystemApi.clear();
		// Set at once, before the background thread has finished deleting; SystemApi closes the
		// loading dialog when that thread posts its success message.
		tv_size.setText("0KB");
	}

	// 查看新版
	public void btnVersion(View v) {
		SystemApi.update();
	}

	// 分享
	public void btnShare(View v) {
		SystemApi.share();
	}

	// 意见反馈
	public void btnShit(View v) {
		ToActivity.startActivity(this, ShitsActivity.class, false);
	}

	// 云树下载
	public void btnDownload(View v) {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra(CST.CLOUDTREE_URL, CST.CLOUDTREE);
		startActivity(intent);
	}

	// 退出
	public void btnExit(View v) {
		SystemApi.exit();
	}

	// 使用帮助
	public void btnUsinghelp(View v) {
		ToActivity.startActivity(this, UsingHelpActivity.class, false);
	}

	@Override
	protected void onPause() {
		UserApi.setUmengStaticOnPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		UserApi.setUmengStaticOnResume(this);
		super.onResume();
	}
}
