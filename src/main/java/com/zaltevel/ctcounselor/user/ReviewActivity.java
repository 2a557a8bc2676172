/*
 * Shows the result of the counselor certification review, chosen by the status and message passed
 * in the starting Intent. initDate reads both, then initView shows one of three layout groups:
 * waiting (0), approved (1) or rejected (3, with the message). The buttons start a new
 * certification, open the agreement screen with type 2, or go into MainActivity. The top-left icon
 * calls SystemApi.exit. The activity registers with ManageActivity and asks it to exit once the
 * app is no longer in the foreground.
 */
package com.zaltevel.ctcounselor.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltevel.ctcounselor.MainActivity;
import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.system.SystemApi;
import com.zaltevel.ctcounselor.utils.ManageActivity;
import com.zaltevel.ctcounselor.utils.Res;
import com.zaltevel.ctcounselor.utils.ToActivity;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.view.TopBar;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ReviewActivity extends FinalActivity {

	@ViewInject(id = R.id.menu_top_left)
	ImageView menu_top_left;
	@ViewInject(id = R.id.img_review_state)
	ImageView img_review_state;
	@ViewInject(id = R.id.tv_review_state)
	TextView tv_review_state;
	@ViewInject(id = R.id.tv_fail_msg)
	TextView tv_fail_msg;

	/**
	 * Defaults to 0, the waiting case, when the Intent has no CERT_STATUS extra.
	 */
	private int status;
	/**
	 * Null when the MSG extra is absent; it is displayed only for status 3.
	 */
	private String msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemApi.init(this);
		Res.init(this);
		UserApi.init(this);
		setContentView(R.layout.activity_review);
		// initDate must run before initView, because initView switches on status.
		initDate();
		initView();
		// Registered with ManageActivity, whose ExitActivity is called from onStop.
		ManageActivity.getInstance().addExitActivity(this);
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

	/**
	 * 获取上页面传来的参数
	 */
	private void initDate() {
		status = getIntent().getIntExtra(CST.CERT_STATUS, 0);
		msg = getIntent().getStringExtra(CST.MSG);
	}

	private void initView() {
		menu_top_left.setVisibility(View.VISIBLE);
		menu_top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back icon exits through SystemApi instead of only finishing this screen.
				SystemApi.exit();
			}
		});
		TopBar.setTitle(this, "心理咨询师认证");
		// Any other status, such as 2, matches no case: no group is toggled, and the image and
		// text keep their layout defaults.
		switch (status) {
		case UserApi.WAIT_AUTH:
			Res.visibility("lt_review_fail", View.GONE);
			Res.visibility("lt_review_success", View.GONE);
			Res.visibility("lt_review_wait", View.VISIBLE);
			img_review_state.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_do_wait));
			tv_review_state.setText("您的认证申请已提交，请等待审核！");
			break;
		case UserApi.AUTH_SUCCESS:
			Res.visibility("lt_review_wait", View.GONE);
			Res.visibility("lt_review_fail", View.GONE);
			Res.visibility("lt_review_success", View.VISIBLE);
			img_review_state.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_do_success));
			tv_review_state.setText("您的申请已通过");
			break;
		case UserApi.AUTH_FAIL:
			Res.visibility("lt_review_wait", View.GONE);
			Res.visibility("lt_review_success", View.GONE);
			Res.visibility("lt_review_fail", View.VISIBLE);
			tv_fail_msg.setText(msg);
			img_review_state.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_do_fail));
			tv_review_state.setText("您的申请未通过");
			break;
		}
	}

	/**
	 * Opens AuthenticationActivity with REAUTH set to true and finishes this screen, so Back does
	 * not return to it.
	 */
	public void btnReAuth(View v) {
		Intent intent = new Intent(ReviewActivity.this,
				AuthenticationActivity.class);
		intent.putExtra(CST.REAUTH, true);
		startActivity(intent);
		finish();
	}

	// 资质补充
	public void btnSupplement(View v) {
		Intent intent = new Intent();
		intent.setClass(ReviewActivity.this, ConsultantAgreementActivity.class);
		intent.putExtra(CST.JSON_TYPE, 2);
		// setFlags replaces any flags set before. CLEAR_TOP removes the activities above an
		// existing ConsultantAgreementActivity in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	// 直接进入app
	public void btnEntry(View v) {
		ToActivity.startActivity(ReviewActivity.this, MainActivity.class, true);
	}

	@Override
	protected void onStop() {
		// Runs on every stop; ManageActivity is told to exit only when
		// Validate.isRunningForeground returns false.
		if (!Validate.isRunningForeground(this)) {
			ManageActivity.getInstance().ExitActivity();
		}
		super.onStop();
	}
}
