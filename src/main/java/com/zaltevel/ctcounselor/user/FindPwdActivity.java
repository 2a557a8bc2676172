/*
 * Resets a forgotten password using a code sent to the phone, shown on the registration layout.
 * The code button checks the phone number and requests a code from GET_CODE. On status 0 it starts
 * a 60-second TimeCount that locks the button and shows a countdown; other statuses show the
 * server's msg. btnNext takes a View so it can act as a click handler, and it sends phone, code
 * and new password to SET_PWD. On status 0 it opens LoginActivity and stores the phone and
 * returned session in SharePreferencesUser, and onDestroy cancels the timer.
 */
package com.zaltevel.ctcounselor.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.SoftRegisterBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.Res;
import com.zaltevel.ctcounselor.utils.ToActivity;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.view.CustomHint;
import com.zaltevel.ctcounselor.view.TopBar;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class FindPwdActivity extends FinalActivity{
	
	private SharePreferencesUser sp;
	@ViewInject(id = R.id.et_phone)
	EditText etPhone;
	@ViewInject(id = R.id.et_code)
	EditText etCode;
	@ViewInject(id = R.id.et_pwd)
	EditText etPwd;
	@ViewInject(id = R.id.tv_password)
	TextView tv_password;
	@ViewInject(id = R.id.textView_agreement)
	TextView tv_agreement;
	@ViewInject(id = R.id.btnCode)
	TextView btnCode;

	private String code;
	private TimeCount time;
	private SoftRegisterBean registerBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Res.init(this) runs before initView because initView's Res.visibility calls hide rows
		// that are named by string.
		Res.init(this);
		setContentView(R.layout.activity_reg);
		initView();
	}

	private void initView() {
		sp = new SharePreferencesUser(this);
		TopBar.back(this);
		TopBar.setTitle(this, "找回密码");
		// The registration layout is reused here. Hiding the confirm-password row and register
		// button and relabelling the password field turn it into a reset form.
		Res.visibility("lt_comfirm_pwd", View.GONE);
		Res.visibility("btn_reg", View.GONE);
		tv_password.setText("新密码 ：");
		// A total of 60000 ms with a 1000 ms interval gives one onTick about every second for a
		// minute before onFinish.
		time = new TimeCount(60000L, 1000L);
		tv_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindPwdActivity.this,ConsultantAgreementActivity.class);
				intent.putExtra(CST.JSON_TYPE,1);
				startActivity(intent);
			}
		});
		SetHint();
		btnCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed phone is checked for emptiness first, then for format. Either
				// failure shows its own toast and sends no request.
				if (!TextUtils.isEmpty(etPhone.getText().toString().trim())) {
					if (UserApi.isMobileNO(etPhone.getText().toString().trim())) {
						WebServiceUtil wbs = new WebServiceUtil();
						wbs.loadingHint = "正在获取验证码";
						Map<String, String> params = new HashMap<String, String>();
						params.put(CST.JSON_MOBILE,etPhone.getText().toString().trim());
						params.put(CST.JSON_TYPE, "2");
						params.put(CST.JSON_ACCOUNT_TYPE, "2");
						wbs.getJsonFormNet(FindPwdActivity.this, params,CST_url.GET_CODE, true,new WebServiceUtil.HttpCallBack() {
									@Override
									public void callback(String json) {
										registerBean = new JSONUtil<SoftRegisterBean>().JsonStrToObject(json,SoftRegisterBean.class);
										if (registerBean != null) {
											if (registerBean.status == 0) {
												CustomHint.showWarnToast(FindPwdActivity.this, "验证码已发送到您手机",R.drawable.ic_do_success);
												code = registerBean.msg;
												// The countdown starts only once the server reports
												// status 0, so a failed request leaves the button
												// clickable for another try.
												time.start();
											}else{
												CustomHint.showWarnToast(FindPwdActivity.this, registerBean.msg,R.drawable.ic_do_fail);
											}
										}
									}
								});
					} else {
						CustomHint.showWarnToast(FindPwdActivity.this, "您输入正确的手机号",R.drawable.ic_no_data);
					}
				} else {
					CustomHint.showWarnToast(FindPwdActivity.this, "请输入手机号",R.drawable.ic_no_data);
				}
			}
		});
	}

	public void btnNext(View v) {
		// No request is made unless UserApi.isValidate accepts all three fields.
		if (UserApi.isValidate(etPhone, etCode, etPwd)) {
			WebServiceUtil wbs = new WebServiceUtil();
			wbs.loadingHint = "请稍等...";
			Map<String, String> params = new HashMap<String, String>();
			params.put(CST.JSON_MOBILE,etPhone.getText().toString());
			params.put(CST.JSON_CODE,etCode.getText().toString());
			params.put(CST.JSON_PASSWORD,etPwd.getText().toString());
			wbs.getJsonFormNet(this, params,CST_url.SET_PWD, true,new WebServiceUtil.HttpCallBack() {
						@Override
						public void callback(String json) {
							registerBean = new JSONUtil<SoftRegisterBean>().JsonStrToObject(json,SoftRegisterBean.class);
							// An unparsable reply is dropped silently, with no toast.
							if (registerBean == null) {
								return;
							}
							if (registerBean.status == 0) {
								// On success the phone is saved as the client ID and the returned
								// session is stored with it. On any other status the server's msg
								// is shown instead.
								ToActivity.startActivity(FindPwdActivity.this,LoginActivity.class,true);
								sp.setClientID(etPhone.getText().toString());
								sp.saveUserAccount(registerBean.session);
							} else {
								CustomHint.showWarnToast(FindPwdActivity.this,registerBean.msg, R.drawable.ic_do_fail);
							}
						}
					});
		}
	}

	private void SetHint(){
		SpannableString ss1 = new SpannableString("请输入手机号"); 
		SpannableString ss2 = new SpannableString("请输入验证码"); 
		SpannableString ss3 = new SpannableString("请设置6位或以上新密码"); 
		// One 13 dip size span is shared by all three hint strings, so every hint renders at that
		// size whatever the field's text size.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13,true); 
        ss2.setSpan(ass, 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(ass, 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss3.setSpan(ass, 0, ss3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		etPwd.setHint(new SpannableString(ss3));
		etPhone.setHint(new SpannableString(ss1));
		etCode.setHint(new SpannableString(ss2));
		etPhone.setHintTextColor(getResources().getColor(R.color.cloudTree_color_text_hint));
		etPwd.setHintTextColor(getResources().getColor(R.color.cloudTree_color_text_hint));
		etCode.setHintTextColor(getResources().getColor(R.color.cloudTree_color_text_hint));
	}

	/**
	 * Drives the code button through its cooldown. onTick keeps it unclickable with a grey
	 * background and the remaining seconds, and onFinish restores the normal style and re-enables
	 * it.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@SuppressLint("NewApi")
		@Override
		public void onFinish() {// 计时完毕时触发
			btnCode.setTextColor(getResources().getColor(R.color.midle_text));
			btnCode.setBackground(getResources().getDrawable(R.drawable.whiterounded_half_time_bg));
			// Padding is set again after setBackground because a new background drawable can
			// replace the view's padding.
			btnCode.setPadding(32, 16, 32, 16);
			btnCode.setText("重新获取");
			btnCode.setClickable(true);
		}

		@SuppressLint("NewApi")
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnCode.setClickable(false);
			btnCode.setBackground(getResources().getDrawable(R.drawable.grey_rounded_half_bg_alpha));
			btnCode.setPadding(32, 16, 32, 16);
			btnCode.setTextColor(getResources().getColor(R.color.cloudTree_color_text_hint));
			// Integer division floors the remaining time, so 45700 ms shows 45.
			btnCode.setText(millisUntilFinished / 1000 + "秒后重发");
		}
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
	 @Override
	 protected void onDestroy() {
	 // Cancelling stops pending ticks from updating btnCode after the activity is destroyed.
	 time.cancel();
	 super.onDestroy();
	 }
}
