/*
 * Runs the sign-up screen: the user enters a phone number, requests a verification code, sets a
 * password and submits. A tap on the code button checks the trimmed number and posts it through
 * WebServiceUtil; only a reply with status 0 starts the 60 second TimeCount, which locks the
 * button and shows the seconds left. btnNext posts phone, code and password to the register
 * service. On status 0 it opens AuthenticationActivity and stores the returned uid and session
 * through SharePreferencesUser. Both replies are parsed into the shared registerBean field.
 */
package com.zaltevel.ctcounselor.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class RegActivity extends FinalActivity {

	@ViewInject(id = R.id.menu_top_right)
	TextView menu_top_right;
	@ViewInject(id = R.id.et_phone)
	EditText et_phone;
	@ViewInject(id = R.id.et_code)
	EditText et_code;
	@ViewInject(id = R.id.et_pwd)
	EditText et_pwd;
	@ViewInject(id = R.id.img_eye)
	ImageView img_eye;
	@ViewInject(id = R.id.et_pwd_confirm)
	EditText et_pwd2;
	@ViewInject(id = R.id.btnCode)
	TextView btnCode;
	@ViewInject(id = R.id.textView_agreement)
	TextView tv_agreement;

	/**
	 * One timer of 60 s with 1 s ticks, created once in initView and started again after each
	 * successful code request.
	 */
	private TimeCount time;
	/**
	 * Set when a countdown finishes; the first tick of the next countdown then empties the code
	 * field and resets the flag, so a resend discards the old code.
	 */
	private boolean isClear = false;
	/**
	 * True while the password is masked: a tap on img_eye reveals the text and sets it false, and
	 * the next tap masks it again.
	 */
	private boolean isPwdHidden = true;
	/**
	 * Holds the last parsed reply from either request; each callback overwrites it.
	 */
	private SoftRegisterBean registerBean;
	/**
	 * Created in onCreate; after a successful registration it receives the uid, the session and
	 * the typed phone.
	 */
	private SharePreferencesUser sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Res and UserApi are set up with this activity before any view work, since initView calls
		// Res.visibility.
		Res.init(this);
		UserApi.init(this);
		sp = new SharePreferencesUser(this);
		setContentView(R.layout.activity_reg);
		// Must follow setContentView so the @ViewInject ids can be found in the inflated layout;
		// initView relies on the bound fields, so it comes last.
		FinalActivity.initInjectedView(this);
		initView();
	}

	@Override
	protected void onPause() {
		// UserApi is told of the pause before the superclass runs; onResume does the same on
		// resume.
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
		// The countdown ends with the screen
		time.cancel();
		super.onDestroy();
	}

	private void initView() {
		TopBar.setTitle(this, "注册");
		// The top bar's find button is hidden and its right-hand item becomes a link to the login
		// screen.
		Res.visibility("btn_find", View.GONE);
		Res.visibility("menu_top_right", View.VISIBLE);
		menu_top_right.setText("登录");
		menu_top_right.setOnClickListener(onClick);
		// Shows or hides the eye icon as the password text changes.
		et_pwd.addTextChangedListener(textWatch);
		time = new TimeCount(60 * 1000, 1000);
		tv_agreement.setOnClickListener(onClick);
		SetHint();
		btnCode.setOnClickListener(onClick);
		img_eye.setOnClickListener(onClick);
	}

	/**
	 * One listener shared by the login link, the agreement text, the code button and the eye icon;
	 * it dispatches on the view id.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.img_eye:
				if (isPwdHidden) {
					/**
					 * 密码可见与隐藏的切换
					 */
					et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					isPwdHidden = false;
					img_eye.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_pwd_invisible));
					// 光标总是在最后
					et_pwd.setSelection(et_pwd.getText().length());
				} else {
					// Masking again uses the text class together with the password variation.
					et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isPwdHidden = true;
					img_eye.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_pwd_visible));
					// Changing the input type can move the cursor, so it is put back after the
					// last character here as well.
					et_pwd.setSelection(et_pwd.getText().length());
				}
				break;
			case R.id.btnCode:
				// The phone is trimmed before both checks and before sending, so surrounding
				// spaces neither pass the empty check nor reach the server.
				if (!TextUtils.isEmpty(et_phone.getText().toString().trim())) {
					if (UserApi.isMobileNO(et_phone.getText().toString().trim())) {
						WebServiceUtil wbs = new WebServiceUtil();
						wbs.loadingHint = "正在获取验证码";
						Map<String, String> map = new HashMap<String, String>();
						map.put(CST.JSON_MOBILE, et_phone.getText().toString()
								.trim());
						map.put(CST.JSON_TYPE, "1");
						map.put(CST.JSON_ACCOUNT_TYPE, "2");
						wbs.getJsonFormNet(RegActivity.this, map,
								CST_url.GET_CODE, true,
								new WebServiceUtil.HttpCallBack() {
									@Override
									public void callback(String json) {
										registerBean = new JSONUtil<SoftRegisterBean>()
												.JsonStrToObject(json,
														SoftRegisterBean.class);
										// A reply that does not parse leaves registerBean null,
										// and this callback then shows nothing.
										if (registerBean != null) {
											if (registerBean.status == 0) {
												CustomHint.showWarnToast(
														RegActivity.this,
														"验证码已发送到您手机",
														R.drawable.ic_do_success);
												// The countdown starts only after status 0, so a
												// failed request leaves the button clickable for
												// another try.
												time.start();
											} else {
												CustomHint.showWarnToast(
														RegActivity.this,
														registerBean.msg,
														R.drawable.ic_do_fail);
											}
										}
									}
								});
					} else {
						CustomHint.showWarnToast(RegActivity.this, "请输入正确的手机号",
								R.drawable.ic_no_data);
					}
				} else {
					CustomHint.showWarnToast(RegActivity.this, "请输入手机号",
							R.drawable.ic_no_data);
				}
				break;
			case R.id.menu_top_right:
				ToActivity.startActivity(RegActivity.this, LoginActivity.class,
						true);
				break;
			case R.id.textView_agreement:
				intent = new Intent(RegActivity.this,
						ConsultantAgreementActivity.class);
				// Registration opens the agreement screen with type 1; ReviewActivity opens the
				// same screen with type 2.
				intent.putExtra(CST.JSON_TYPE, 1);
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Only afterTextChanged acts. It reads et_pwd directly, which holds the same text as s because
	 * the watcher is attached only to et_pwd.
	 */
	TextWatcher textWatch = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String temp = et_pwd.getText().toString();
			int tempInt = temp.length();
			// An empty field hides the icon; isPwdHidden is not reset, so a revealed password stays
			// revealed when typing resumes.
			if (tempInt > 0) {
				img_eye.setVisibility(View.VISIBLE);
			} else {
				img_eye.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * View.setBackground was added in API level 16; this annotation only silences the lint
		 * check.
		 */
		@SuppressLint("NewApi")
		@Override
		public void onFinish() {// 计时完毕时触发
			btnCode.setTextColor(getResources().getColor(
					R.color.midle_text));
			btnCode.setBackground(getResources().getDrawable(
					R.drawable.whiterounded_half_time_bg));
			// Padding is set again after setBackground, because setBackground can replace it with
			// the drawable's own padding.
			btnCode.setPadding(32, 16, 32, 16);
			btnCode.setText("重新获取");
			btnCode.setClickable(true);
			// The next countdown's first tick reads this flag and empties the code field.
			isClear = true;
		}

		@SuppressLint("NewApi")
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Runs once per second; disabling clicks on each tick keeps the button locked for the
			// whole countdown.
			btnCode.setClickable(false);
			if (isClear) {
				et_code.setText("");
			}
			btnCode.setBackground(getResources().getDrawable(
					R.drawable.whiterounded_half_time_bg));
			btnCode.setPadding(32, 16, 32, 16);
			btnCode.setTextColor(getResources().getColor(
					R.color.cloudTree_color_text_hint));
			// Integer division drops the remainder: with 59 400 ms left the label shows 59.
			btnCode.setText(millisUntilFinished / 1000 + "秒后重发");
			// Reset on every tick, so only the first tick of a countdown clears the code.
			isClear = false;
		}
	}

	/**
	 * Takes a View so it can serve as a layout onClick handler; it is not attached in initView.
	 * Nothing is sent unless UserApi.isValidate accepts the phone, code and password fields and
	 * the password is typed the same twice.
	 */
	public void btnNext(View v) {
		if (UserApi.isValidate(et_phone, et_code, et_pwd)) {
			if (!et_pwd.getText().toString().equals(et_pwd2.getText().toString())) {
				CustomHint.showWarnToast(this, "两次输入的密码不一致", R.drawable.ic_do_fail);
				return;
			}
			WebServiceUtil wbs = new WebServiceUtil();
			wbs.loadingHint = "正在注册...";
			Map<String, String> map = new HashMap<String, String>();
			map.put(CST.JSON_MOBILE, et_phone.getText().toString());
			map.put(CST.JSON_CODE, et_code.getText().toString());
			map.put(CST.JSON_PASSWORD, et_pwd.getText().toString());
			wbs.getJsonFormNet(RegActivity.this, map, CST_url.USER_REGISTER,
					true, new WebServiceUtil.HttpCallBack() {
						@Override
						public void callback(String json) {
							registerBean = new JSONUtil<SoftRegisterBean>()
									.JsonStrToObject(json,
											SoftRegisterBean.class);
							if (registerBean != null) {
								// On status 0 the next screen is opened first, then uid, session
								// and the typed phone are saved; the session value is stored both
								// as the session ID and as the account.
								if (registerBean.status == 0) {
									ToActivity.startActivity(RegActivity.this,
											AuthenticationActivity.class, true);
									sp.setClientID(registerBean.uid);
									sp.SaveUserInfo(registerBean.session);
									sp.SaveUserPhone(et_phone.getText()
											.toString());
									sp.saveUserAccount(registerBean.session);
									sp.setUserAuthStatus(UserApi.NO_COMMIT);
								} else {
									CustomHint.showWarnToast(RegActivity.this,
											registerBean.msg,
											R.drawable.ic_do_fail);
								}
							} else {
								// Unlike the code request, a reply that does not parse here shows
								// a network error toast.
								CustomHint.showWarnToast(RegActivity.this,
										"加载失败,请检查网络配置",
										R.drawable.ic_do_fail);
							}
						}
					});
		}
	}

	/**
	 * Builds four hints with one shared 13 dip AbsoluteSizeSpan (true makes the size
	 * device-independent), so hint text is smaller than typed text. Each EditText gets its own
	 * SpannableString copy.
	 */
	private void SetHint() {
		SpannableString phone = new SpannableString("请输入手机号");
		SpannableString verificationCode = new SpannableString("请输入验证码");
		SpannableString password = new SpannableString("请设置6位或以上密码");
		SpannableString password2 = new SpannableString("请再次输入密码");
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
		verificationCode.setSpan(ass, 0, verificationCode.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		phone.setSpan(ass, 0, phone.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		password.setSpan(ass, 0, password.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		password2.setSpan(ass, 0, password2.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		et_pwd.setHint(new SpannableString(password));
		et_phone.setHint(new SpannableString(phone));
		et_code.setHint(new SpannableString(verificationCode));
		et_pwd2.setHint(new SpannableString(password2));
		// All four hints use the same colour as the countdown label.
		et_phone.setHintTextColor(getResources().getColor(
				R.color.cloudTree_color_text_hint));
		et_pwd.setHintTextColor(getResources().getColor(
				R.color.cloudTree_color_text_hint));
		et_code.setHintTextColor(getResources().getColor(
				R.color.cloudTree_color_text_hint));
		et_pwd2.setHintTextColor(getResources().getColor(
				R.color.cloudTree_color_text_hint));
	}
}
