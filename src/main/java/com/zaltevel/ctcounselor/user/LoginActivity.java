/*
 * Logs a user in by phone and password, stores the returned account details in shared preferences
 * and enters the app on success. login is bound to a view and sends the request only after
 * UserApi.isCanLogin accepts both fields. The response callback either saves the profile,
 * downloads the avatar and calls UserApi.userEntry, or shows a failure toast. The screen also
 * gives styled hints, links to registration and password recovery, and registers itself with
 * ManageActivity.
 */
package com.zaltevel.ctcounselor.user;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.UserBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.utils.FileUtils;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.ManageActivity;
import com.zaltevel.ctcounselor.utils.SaveImageUtil;
import com.zaltevel.ctcounselor.utils.ToActivity;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.view.CustomHint;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * description: 登录Activity
 */
public class LoginActivity extends FinalActivity {

	@ViewInject(id = R.id.et_phone)
	EditText etPhone;// 手机号码

	@ViewInject(id = R.id.et_pwd)
	EditText etPwd;// 密码

	@ViewInject(id = R.id.lt_bg)
	LinearLayout lt_bg;// 背景

	/**
	 * Last parsed login response, replaced on each callback.
	 */
	private UserBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// 设置背景
		lt_bg.setBackgroundDrawable(new BitmapDrawable(
				FileUtils.readBitMap(this, R.drawable.bg_login)));
		// 设置默认信息
		SetHint();
		ManageActivity.getInstance().addExitActivity(this);
	}

	/**
	 * 跳转到注册界面
	 * 
	 * @param v
	 */
	public void reg(View v) {
		ToActivity.startActivity(this, RegActivity.class, false);
	}

	@Override
	protected void onPause() {
		UserApi.setUmengStaticOnPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// UserApi.init runs on every resume, before the statistics call, not only once in
		// onCreate.
		UserApi.init(this);
		UserApi.setUmengStaticOnResume(this);
		super.onResume();
	}

	/**
	 * 登录
	 * 
	 * @param v
	 */
	public void login(View v) {
		if (UserApi.isCanLogin(etPhone, etPwd)) {

			WebServiceUtil wbs = new WebServiceUtil();
			wbs.loadingHint = "正在登录";
			Map<String, String> map = new HashMap<String, String>();
			// The phone number goes in under the name key; both values are sent as typed.
			map.put(CST.JSON_NAME, etPhone.getText().toString());
			map.put(CST.JSON_PASSWORD, etPwd.getText().toString());
			wbs.getJsonFormNet(this, map, CST_url.USER_LOGIN, true,
					new WebServiceUtil.HttpCallBack() {
						@Override
						public void callback(String json) {
							bean = new JSONUtil<UserBean>().JsonStrToObject(
									json, UserBean.class);
							if (bean != null) {
								// Status 0 means success; the session string is stored both as the
								// account and as the user info, and other screens read the session
								// back through GetUserInfo.
								if (bean.status == 0) {
									// 保存用户信息
									SharePreferencesUser sp = new SharePreferencesUser(
											LoginActivity.this);
									sp.saveUserAccount(bean.session);
									sp.SaveUserInfo(bean.session);
									sp.setUserAuthStatus(bean.cert_status);
									sp.setUserAcceptStatus(bean.is_accept);
									sp.setClientID(bean.uid);
									sp.SaveUserPhone(bean.mobile);
									sp.SaveUserPic(bean.avatars);
									sp.SaveUserNickName(bean.nickname);
									// 登录成功保存用户头像到本地
									SaveImageUtil.SaveImagefromNet(
											bean.avatars, CST.UserHeadName,
											CST.HeadUrl);
									// 登录成功进入应用程序
									UserApi.userEntry();
								} else {
									// A non-zero status shows the server's own message; a response
									// that fails to parse shows a fixed login-failure text
									// instead.
									CustomHint.showWarnToast(
											LoginActivity.this, bean.msg,
											R.drawable.ic_do_fail);
								}
							} else {
								CustomHint.showWarnToast(LoginActivity.this,
										"登录失败", R.drawable.ic_do_fail);
							}
						}
					});
		}
	}

	private void SetHint() {
		SpannableString phone = new SpannableString("请输入手机号");
		SpannableString password = new SpannableString("请输入密码");
		// One span of 13 dip, since the second argument is true, is attached to both hint strings
		// so the hints are drawn at that size regardless of the field's own text size.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
		phone.setSpan(ass, 0, phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		password.setSpan(ass, 0, password.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The hints are copied into new SpannableStrings, which keep the size span.
		etPwd.setHint(new SpannableString(password));
		etPhone.setHint(new SpannableString(phone));
		etPhone.setHintTextColor(getResources().getColor(R.color.cloudTree_color_text_hint));
		etPwd.setHintTextColor(getResources().getColor(R.color.cloudTree_color_text_hint));
	}

	public void findPwd(View v) {
		ToActivity.startActivity(this, FindPwdActivity.class, false);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the background drawable built in onCreate from the bitmap read by
		// FileUtils.readBitMap, so the layout no longer holds it after destroy.
		lt_bg.setBackgroundDrawable(null);
	}

}
