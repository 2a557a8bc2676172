/*
 * Static helpers for the user account flow: form checks that show a warning toast for the first
 * failed rule, routing by certification state, confirm dialogs for logout and diary deletion,
 * avatar loading and agreement text loading. Call init first, because the helpers that show
 * toasts, dialogs or screens or read resources without a Context parameter use the static
 * mContext, and several cast it to Activity. Routing runs userAuthStatus, then userEntry. For
 * states 0, 1 and 3, userEntry asks the server for the current certification status, saves the
 * answer through SharePreferencesUser, then calls startReviewActivity or opens another screen.
 */
package com.zaltevel.ctcounselor.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.MainActivity;
import com.zaltevel.ctcounselor.MyApplication;
import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.advisory.ListDetailsActivity;
import com.zaltevel.ctcounselor.bean.BaseBean;
import com.zaltevel.ctcounselor.bean.SoftRegisterBean;
import com.zaltevel.ctcounselor.bean.UserBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.dialogeffects.Effectstype;
import com.zaltevel.ctcounselor.utils.DataCleanManager;
import com.zaltevel.ctcounselor.utils.FileUtils;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.LogUtil;
import com.zaltevel.ctcounselor.utils.ManageActivity;
import com.zaltevel.ctcounselor.utils.SaveImageUtil;
import com.zaltevel.ctcounselor.utils.SharePreferenceUtil;
import com.zaltevel.ctcounselor.utils.ToActivity;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.view.CustomButton;
import com.zaltevel.ctcounselor.view.CustomHint;
import com.zaltevel.ctcounselor.view.ErrorHint;
import com.zaltevel.ctcounselor.view.ModelDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserApi {
	/**
	 * These values match the status kept by SharePreferencesUser.getUserAuthStatus and the
	 * cert_status field the server returns, so they are compared directly against both.
	 */
	public static final int WAIT_AUTH = 0; // 等待认证
	public static final int AUTH_SUCCESS = 1; // 已经认证成功
	public static final int AUTH_AGREEMENT = 2; // 输入密码前阅读协议
	public static final int AUTH_FAIL = 3; // 被拒绝朋友在阅读协议后申请成为咨询师认证失败
	public static final int NO_LOGIN = -1; // 没有登陆，去登陆
	/**
	 * NO_COMMIT has the same value 2 as AUTH_AGREEMENT, so a stored status of 2 matches either
	 * name; userEntry handles it under NO_COMMIT and opens AuthenticationActivity.
	 */
	public static final int NO_COMMIT = 2; // 登陆了但没有提交复核资格

	public static final int USER_AGREEMENT = 1; // 跳转到用户协议界面

	/**
	 * Shared by every helper here that takes no Context; it stays null until init runs, and the
	 * Activity casts below need it to hold an Activity at call time.
	 */
	private static Context mContext;
	/**
	 * Asset file name for the agreement fallback; GetAgreement sets it and its network callback
	 * reads it later, when the callback runs.
	 */
	private static String accessPath = "";

	public static void init(Context applicationContext) {
		mContext = applicationContext;
	}

	/**
	 * 查询认证状态
	 * 
	 * @return
	 */
	public static int userAuthStatus() {
		// The login check uses the stored account, and the status only counts when an account
		// exists: with an account and a stored 3 this returns 3, and with no account it returns
		// NO_LOGIN whatever status is stored.
		SharePreferencesUser sp = new SharePreferencesUser(mContext);

		String session = sp.GetUserAccount();
		LogUtil.LogE("session------>", "" + !TextUtils.isEmpty(session));

		int authStatus = sp.getUserAuthStatus();
		int state = NO_LOGIN;
		if (TextUtils.isEmpty(session)) {
			state = NO_LOGIN; // 未登录, 去对应登陆界面
		} else {
			state = authStatus;
		}
		return state;
	}
	
	//例子弹窗视图
	public static ModelDialog showExampleDialog(int ID,int imgID,View.OnClickListener onClick) {
		// ID is a string resource and imgID a drawable resource; the returned dialog lets the
		// caller dismiss it, since onClick is only attached to the confirm text.
		final ModelDialog mDialog = new ModelDialog((Activity) mContext, R.layout.dialog_picture_example, R.style.Theme_dialog);
		mDialog.show();
		TextView tv = (TextView) mDialog.findViewById(R.id.tv_confirm);
		TextView tv_example_hint = (TextView)mDialog.findViewById(R.id.tv_example_hint);
		tv_example_hint.setText(ID);
		ImageView img = (ImageView)mDialog.findViewById(R.id.imageView1);
		img.setImageResource(imgID);
		tv.setOnClickListener(onClick);
		return mDialog;
	}
	/**
	 * 匹配是否是手机号
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		// The pattern accepts exactly 11 digits: a three-digit prefix and eight more. For example
		// 13812345678 matches through 13[0-9], while 15412345678 fails because the 15 branch
		// excludes 4 as the third digit.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(17[6,7])|(18[0-3,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 检测话是否能注册
	 * 
	 * @return
	 */
	public static boolean isValidate(EditText etPhone, EditText etCode,
			EditText etPwd) {
		// Checks run in order and stop at the first failure, so only one toast is shown. A
		// 5-character password such as "12345" fails the length rule, and the phone number's
		// format is not checked here.
		boolean isValidate = false;
		if (TextUtils.isEmpty(etPhone.getText().toString())) {
			CustomHint.showWarnToast(mContext, "请输入手机号", R.drawable.ic_do_fail);
		} else if (TextUtils.isEmpty(etCode.getText().toString())) {
			CustomHint.showWarnToast(mContext, "请输入验证码", R.drawable.ic_do_fail);
		} else if (TextUtils.isEmpty(etPwd.getText().toString())) {
			CustomHint.showWarnToast(mContext, "请输入密码", R.drawable.ic_do_fail);
		} else if(etPwd.getText().toString().length()<6){
			CustomHint.showWarnToast(mContext, "请输入6位或以上密码", R.drawable.ic_do_fail);
		} else {
			isValidate = true;
		}
		return isValidate;
	}

	/**
	 * 检测号码登陆状态
	 * 
	 * @param etPhone
	 * @param etPwd
	 * 
	 */
	public static boolean isCanLogin(EditText etPhone, EditText etPwd) {
		boolean isValidate = false;
		if (TextUtils.isEmpty(etPhone.getText().toString())) {
			CustomHint.showWarnToast(mContext, "请输入手机号", R.drawable.ic_do_fail);
		} else if (!Validate.isMobileNO(etPhone.getText().toString())) {
			CustomHint.showWarnToast(mContext, "请输入正确的手机号", R.drawable.ic_do_fail);
		} else if (TextUtils.isEmpty(etPwd.getText().toString())) {
			CustomHint.showWarnToast(mContext, "请输入密码", R.drawable.ic_do_fail);
		}  else if(etPwd.getText().toString().length()<6){
			CustomHint.showWarnToast(mContext, "请输入6位或以上密码", R.drawable.ic_do_fail);
		} else {
			isValidate = true;
		}
		return isValidate;
	}

	/**
	 * 验证所属机构输入框是否填写完整
	 * 
	 * @param et_org_name
	 * @param et_org_adr
	 * @param et_org_job
	 * @return true 满足上传 false 不满足上传
	 */
	public static boolean isValidateOrgAuth(EditText et_org_name,
			EditText et_org_adr, EditText et_org_job, String province,
			String city, String district) {
		// The three region strings come from outside the EditTexts; if any one is empty, a single
		// combined toast is shown instead of one per field.
		boolean isValidate = false;
		if (TextUtils.isEmpty(et_org_name.getText().toString())) {
			CustomHint.showWarnToast(mContext, "所属机构不能为空", R.drawable.ic_do_fail);
		} else if (TextUtils.isEmpty(et_org_adr.getText().toString())) {
			CustomHint.showWarnToast(mContext, "机构地址不能为空", R.drawable.ic_do_fail);
		} else if (TextUtils.isEmpty(et_org_job.getText().toString())) {
			CustomHint.showWarnToast(mContext, "职务不能为空", R.drawable.ic_do_fail);
		} else if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)
				|| TextUtils.isEmpty(district)) {
			CustomHint.showWarnToast(mContext, "机构地址没有填写完整",
					R.drawable.ic_do_fail);
		} else {
			isValidate = true;
		}
		return isValidate;
	}
	/**
	 * 进入相对应的界面
	 */
	public static void userEntry() {
		// The stored status picks the branch. Except in the NO_LOGIN and value-2 branches, the
		// screen is chosen only after the server answers, because the stored status may be stale.
		int status = userAuthStatus();
		LogUtil.LogE("status--->userEntry", "" + status);
		Map<String, String> map;
		WebServiceUtil wbs;
		switch (status) {
		case NO_LOGIN:
			// 未登录
			ToActivity.startActivity((Activity) mContext, RegActivity.class, true);
			// ExitActivity runs after the new screen is started, so the activities tracked by
			// ManageActivity close behind it.
			ManageActivity.getInstance().ExitActivity();
			break;
		case WAIT_AUTH:
			// 等待审核
			map = new HashMap<String, String>();
			map.put(CST.JSON_SESSIONID, new SharePreferencesUser(mContext)
					.GetUserAccount());
			wbs = new WebServiceUtil();
			wbs.loadingHint = "请稍等，正在获取认证结果";
			wbs.getJsonFormNet(mContext, map, CST_url.USER_CERT_STATUS, true,
					new WebServiceUtil.HttpCallBack() {

						@Override
						public void callback(String json) {
							// Branch rules: a parsed bean with status 0 is saved and drives the
							// review screen. A parsed bean with any other status sends the user to
							// registration. An unparsable reply opens the review screen with
							// status 0 and an empty message.
							UserBean bean = new JSONUtil<UserBean>()
									.JsonStrToObject(json, UserBean.class);
							if (bean != null) {
								if (bean.status == 0) {
									// cert_status, msg and is_accept are stored before
									// startReviewActivity, so the next userAuthStatus call sees
									// the server's answer.
									new SharePreferencesUser(mContext)
											.setUserAuthStatus(bean.cert_status);
									new SharePreferencesUser(mContext)
											.SaveUserAuthMsg(bean.msg);
									new SharePreferencesUser(mContext).setUserAcceptStatus(bean.is_accept);
									startReviewActivity(bean.cert_status,
											bean.msg);
									ManageActivity.getInstance().ExitActivity();
								} else {
									ToActivity
											.startActivity((Activity) mContext,
													RegActivity.class, true);
									ManageActivity.getInstance().ExitActivity();
								}
							} else {
								startReviewActivity(0, "");
								ManageActivity.getInstance().ExitActivity();
							}
						}
					});
			break;
		case AUTH_SUCCESS:

			// 认证成功
			map = new HashMap<String, String>();
			map.put(CST.JSON_SESSIONID, new SharePreferencesUser(mContext)
					.GetUserAccount());
			wbs = new WebServiceUtil();
			wbs.loadingHint = "请稍等，正在获取认证结果";
			wbs.getJsonFormNet(mContext, map, CST_url.USER_CERT_STATUS, true,
					new WebServiceUtil.HttpCallBack() {

						@Override
						public void callback(String json) {
							UserBean bean = new JSONUtil<UserBean>()
									.JsonStrToObject(json, UserBean.class);
							if (bean != null) {
								if (bean.status == 0) {
									// Tracked activities are closed before the branch below starts
									// the next screen; here is_accept is read from the reply but
									// not stored.
									ManageActivity.getInstance().ExitActivity();
									// If cert_status is still AUTH_SUCCESS, is_accept decides the
									// screen: 1 opens MainActivity, and any other value opens the
									// agreement screen with type 2.
									if(bean.cert_status == AUTH_SUCCESS){ //审核通过进入主界面或协议，否则显示审核结果
										if(bean.is_accept == 1){ //已经同意协议，进入主界面
											ToActivity
													.startActivity(
															(Activity) mContext,
															MainActivity.class,
															true);
										}else{
											Intent intent = new Intent();
											intent.setClass(mContext, ConsultantAgreementActivity.class);
											intent.putExtra(CST.JSON_TYPE, 2); 
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //在跳转的activty下把以上的activtiy全部杀掉
											mContext.startActivity(intent);
										}
									}else{
										// The server reports a status other than AUTH_SUCCESS, so
										// the stored status and message are replaced before the
										// review screen shows them.
										new SharePreferencesUser(mContext).setUserAuthStatus(bean.cert_status);
										new SharePreferencesUser(mContext).SaveUserAuthMsg(bean.msg);
										startReviewActivity(bean.cert_status, bean.msg);
									}
								} else {
									ToActivity
											.startActivity((Activity) mContext,
													RegActivity.class, true);
									ManageActivity.getInstance().ExitActivity();
								}
							} else {
								// In this branch an unparsable reply leads to registration,
								// whereas the WAIT_AUTH and AUTH_FAIL branches open the review
								// screen instead.
								ToActivity.startActivity((Activity) mContext,
										RegActivity.class, true);
								ManageActivity.getInstance().ExitActivity();
							}
						}
					});
			break;
		case NO_COMMIT:
			// 阅读咨询师协议
			ToActivity.startActivity((Activity) mContext,
					AuthenticationActivity.class, true);
			break;
		case AUTH_FAIL:
			// 拒绝跳转到需要显示复核失败原因的界面
			map = new HashMap<String, String>();
			map.put(CST.JSON_SESSIONID, new SharePreferencesUser(mContext)
					.GetUserAccount());
			wbs = new WebServiceUtil();
			wbs.loadingHint = "请稍等，正在获取认证结果";
			wbs.getJsonFormNet(mContext, map, CST_url.USER_CERT_STATUS, true,
					new WebServiceUtil.HttpCallBack() {

						@Override
						public void callback(String json) {
							// Same handling as the WAIT_AUTH branch: the reply is saved and shown
							// on the review screen, a non-zero status goes to registration, and an
							// unparsable reply shows review status 0.
							UserBean bean = new JSONUtil<UserBean>()
									.JsonStrToObject(json, UserBean.class);
							if (bean != null) {
								if (bean.status == 0) {
									new SharePreferencesUser(mContext)
											.setUserAuthStatus(bean.cert_status);
									new SharePreferencesUser(mContext)
											.SaveUserAuthMsg(bean.msg);
									new SharePreferencesUser(mContext).setUserAcceptStatus(bean.is_accept);
									startReviewActivity(bean.cert_status,
											bean.msg);
									ManageActivity.getInstance().ExitActivity();
								} else {
									ToActivity
											.startActivity((Activity) mContext,
													RegActivity.class, true);
									ManageActivity.getInstance().ExitActivity();
								}
							} else {
								startReviewActivity(0, "");
								ManageActivity.getInstance().ExitActivity();
							}
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * 进入Activity审核界面
	 * 
	 * @param msg
	 * @param cert_status
	 */
	public static void startReviewActivity(int cert_status, String msg) {
		// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing ReviewActivity, and the
		// calling Activity is finished afterward, so back navigation does not return to it.
		Intent intent = new Intent();
		intent.putExtra(CST.CERT_STATUS, cert_status);
		intent.putExtra(CST.MSG, msg);
		intent.setClass(mContext, ReviewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
		((Activity) mContext).finish();
	}

	public static boolean isEditTextEmpty(EditText et, String hint) {
		boolean isEmpty = false;
		// The text is trimmed, so "   " counts as empty. Unlike the validators above, true here
		// means the check failed and the toast was shown.
		if (TextUtils.isEmpty(et.getText().toString().trim())) {
			isEmpty = true;
			CustomHint
					.showWarnToast(mContext, hint, R.drawable.ic_do_fail);
		}
		return isEmpty;
	}
	
	public static boolean isTextViewtEmpty(TextView tv, String hint) {
		boolean isEmpty = false;
		if (TextUtils.isEmpty(tv.getText().toString().trim())) {
			isEmpty = true;
			CustomHint
					.showWarnToast(mContext, hint, R.drawable.ic_do_fail);
		}
		return isEmpty;
	}
	


	public static boolean isLogin(Context context, String loginHint) {
		boolean loggedIn = false;
		// Login is judged by GetUserInfo here, while userAuthStatus uses GetUserAccount.
		String sessionId = new SharePreferencesUser(context).GetUserInfo();
		if (sessionId == null || TextUtils.isEmpty(sessionId)) {
			// loginHint is never displayed here; a non-empty value only allows the jump to
			// LoginActivity. An empty hint returns false with no navigation, and the context must
			// be an Activity for the transition call.
			if (!TextUtils.isEmpty(loginHint)) {
				Intent loginIntent = new Intent(context,LoginActivity.class);
				context.startActivity(loginIntent);
				((Activity) context).overridePendingTransition(R.anim.in_from_up, R.anim.out_to_buttom);
			}
		} else {
			loggedIn = true;
		}
		return loggedIn;
	}

	/**
	 * true 表示已登录, false表示未登录
	 * @param context
	 * @param loginHint
	 * @return
	 */
	public static boolean isLoginTip(Context context, String loginHint) {
		boolean loggedIn = false;
		String sessionId = new SharePreferencesUser(context).GetUserInfo();
		// Same check as isLogin, but it shows loginHint as a toast instead of opening the login
		// screen; an empty hint returns false silently.
		if (sessionId == null || TextUtils.isEmpty(sessionId)) {
			if (!TextUtils.isEmpty(loginHint)) {
				ErrorHint.showWarnToast(context, loginHint,
						R.drawable.ic_no_data);
			}
		} else {
			loggedIn = true;
		}
		return loggedIn;
	}
	
	public static void GetAgreement(final Context context, int type,final TextView tv) {
		String CST_URL = null;
		Map<String, String> map = new HashMap<String,String>();
		// Type 1 and type 2 fetch different agreement texts but share the same bundled fallback
		// file; CST_URL stays null for any other type.
		if(type == 1){
			CST_URL = CST_url.AGREEMENT;
			accessPath = "agreement.txt";
		}else if(type == 2){
			CST_URL = CST_url.PASSPORT_AUTH_AGREEMENT;
			accessPath = "agreement.txt";
		}
		new WebServiceUtil().getJsonFormNet(context, map,
				CST_URL, true, new WebServiceUtil.HttpCallBack() {
					
					@Override
					public void callback(String json) {
						SoftRegisterBean agreementBean = new JSONUtil<SoftRegisterBean>().JsonStrToObject(json, SoftRegisterBean.class);
						if(agreementBean != null){
							// A parsed reply with status 0 shows the server's HTML content; a
							// non-zero status or an unparsable reply shows the bundled asset
							// instead.
							if(agreementBean.status == 0){
								tv.setText(Html.fromHtml(agreementBean.content));
							}else{
								tv.setText(FileUtils.AssetsRead(context, accessPath));
							}
						}else{
							tv.setText(FileUtils.AssetsRead(context, accessPath));
						}
					}
				});
	}
	
	//根据性别得到汉语形式
	public static String getGender(int sex){
		// Maps 0, 1 and 2 to secret, male and female; every other value, including negatives,
		// keeps "未知" (unknown).
		String gender = "未知";
		switch (sex) {
		case 0:
			gender = "保密";
			break;
		case 1:
			gender = "男";
			break;
		case 2:
			gender = "女";
			break;
		default:
			break;
		}
		return gender;
	}

	//通过性别值获取对应的索引
	public static int getGenderCode(int sex){
		// Java's remainder keeps the sign of the dividend: 4 gives 1, 5 gives 2, and -1 gives -1.
		return sex%3;
	}

	/**
	 * Shared with exitLoginListener, which dismisses whichever dialog this field holds at click
	 * time.
	 */
	private static ModelDialog ExitLoginDialog;
	public static void exitLogin() {
		ExitLoginDialog = new ModelDialog((Activity) mContext,
				R.layout.dialog_warm_hint, R.style.dialog_tran);
		ExitLoginDialog.setCancelable(true);
		LinearLayout lt_dialog = (LinearLayout) ExitLoginDialog
				.findViewById(R.id.lt_dialog);
		// The shake effect is set up on the dialog's root layout before show, with the duration
		// passed as 700.
		ModelDialog.start(Effectstype.Shake, lt_dialog, 700);
		ExitLoginDialog.show();
		int colorValue = R.color.background_green;
		Drawable drawable = Validate.SetDrawable((Activity) mContext, colorValue,10);
		TextView tiptext = (TextView) ExitLoginDialog.findViewById(R.id.textView1);
		TextView tipContent = (TextView)ExitLoginDialog.findViewById(R.id.tv_warm_hint_content);
		Button btnCancel = (Button) ExitLoginDialog.findViewById(R.id.btn_cancel);
		Button btnBegin = (Button) ExitLoginDialog.findViewById(R.id.btn_begin);
		LinearLayout ltCancel = (LinearLayout) ExitLoginDialog.findViewById(R.id.lt_cancel);
		LinearLayout ltBegin = (LinearLayout) ExitLoginDialog.findViewById(R.id.lt_begin);

		ltCancel.setBackgroundDrawable(drawable);
		ltBegin.setBackgroundDrawable(drawable);
		tiptext.setTextColor(mContext.getResources().getColor(colorValue));
		tipContent.setText("你确定要退出登录吗？");
		btnBegin.setText("确定");
		// Both buttons share one listener, which tells them apart by view id.
		btnBegin.setOnClickListener(exitLoginListener);
		btnCancel.setOnClickListener(exitLoginListener);
	}

	static View.OnClickListener exitLoginListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_begin:
				// Logout clears the session, nickname, cached avatar files and the CACHEDATA
				// preferences, then sets the stored auth status to NO_LOGIN.
				ExitLoginDialog.dismiss();
				SharePreferencesUser sharePreferencesUsers = new SharePreferencesUser(mContext);
				sharePreferencesUsers.SaveUserInfo(null);
				sharePreferencesUsers.SaveUserNickName("");
				DataCleanManager.cleanCustomCache(CST.HeadUrl); //点击退出登录时就清除相同的头像
				SharePreferenceUtil sp = new SharePreferenceUtil(mContext);
				sp.getPreferences(CST.CACHEDATA).edit().clear().commit();
				// The client id is read before it is overwritten with "guest", because removeAlias
				// needs the old id.
				String clientId = sharePreferencesUsers.getClientID();
				sharePreferencesUsers.setUserAuthStatus(NO_LOGIN); //登陆状态自动为-1
				MyApplication.removeAlias(clientId); //退出登录时去除别名
				sharePreferencesUsers.setClientID("guest");
				// Activities tracked by ManageActivity are closed before the login screen opens,
				// which leaves the login screen as the entry point.
				ManageActivity.getInstance().Consultexit();
				ToActivity.startActivity((Activity) mContext,
						LoginActivity.class, true);
				break;
			case R.id.btn_cancel:
				ExitLoginDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Replaced on each DeleteNotes call; both button handlers dismiss the dialog this field holds
	 * at click time.
	 */
	static ModelDialog DeleteDialog;
	public static void DeleteNotes(final Context context, final int diaryId,final DeleteNoteListener deleteNoteListener) {
		DeleteDialog = new ModelDialog((Activity) context,
				R.layout.dialog_warm_hint, R.style.dialog_tran);
		DeleteDialog.setCancelable(true);
		DeleteDialog.show();
		int colorValue = R.color.background_green;
		Drawable drawable = Validate.SetDrawable(context, colorValue,10);
		TextView tiptext = (TextView) DeleteDialog.findViewById(R.id.textView1);
		TextView tipContent = (TextView)DeleteDialog.findViewById(R.id.tv_warm_hint_content);
		Button btnCancel = (Button) DeleteDialog.findViewById(R.id.btn_cancel);
		Button btnBegin = (Button) DeleteDialog.findViewById(R.id.btn_begin);
		LinearLayout ltCancel = (LinearLayout) DeleteDialog.findViewById(R.id.lt_cancel);
		LinearLayout ltBegin = (LinearLayout) DeleteDialog.findViewById(R.id.lt_begin);
		ltCancel.setBackgroundDrawable(drawable);
		ltBegin.setBackgroundDrawable(drawable);
		tiptext.setTextColor(context.getResources().getColor(colorValue));
		tipContent.setText("你确定要删除该条日志吗？");
		btnBegin.setText("确定");
		btnBegin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog closes before the request is sent, so the loading hint from
				// getJsonFormNet is not hidden behind it.
				DeleteDialog.dismiss();
				String sessionId = new SharePreferencesUser(context).GetUserInfo();
				Map<String, String> map = new HashMap<String,String>();
				map.put(CST.JSON_SESSIONID, sessionId);
				map.put(CST.DIARY_ID, diaryId+"");
				
				new WebServiceUtil().getJsonFormNet(context, map, CST_url.DIARY_DELETE, true, new WebServiceUtil.HttpCallBack() {
					
					@Override
					public void callback(String json) {
						BaseBean basebean = new JSONUtil<BaseBean>().JsonStrToObject(json, BaseBean.class);
						// The listener is called only when the reply parses; it receives the
						// BaseBean whatever its status, so the caller decides between success and
						// failure.
						if(basebean != null){
							deleteNoteListener.DeleteNoteResult(basebean);
						}
					}
				});
				
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DeleteDialog.dismiss();
			}
		});
	}
	
	/**
	 * Lets DeleteNotes pass the server's delete result back to the screen that owns the diary
	 * list.
	 */
	public static interface DeleteNoteListener{
		void DeleteNoteResult(BaseBean result);
	}

	public static String getAuthStateHint(int status){
		// Any status other than 0, 1 or 3, such as NO_LOGIN, returns an empty string.
		String hint = "";
		switch(status){
		case WAIT_AUTH:
			hint = mContext.getResources().getString(R.string.org_review_wait);
			break;
		case AUTH_SUCCESS:
			hint = mContext.getResources().getString(R.string.org_review_success);
			break;
		case AUTH_FAIL:
			hint = mContext.getResources().getString(R.string.org_review_fail);
			break;
		}
		return hint;
				
	}
	
	//普通机构认证信息状态显示
	public static void setOrgAuthStatusView(CustomButton btReset,CustomButton btModify,ImageView img,int status){
		// Status 0 hides both buttons, 1 shows only modify, and 3 shows only reset; any other
		// status leaves the views unchanged.
		switch(status){
		case WAIT_AUTH:
			//待审核
			btReset.setVisibility(View.GONE);
			btModify.setVisibility(View.GONE);
			img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_do_wait));
			break;
		case AUTH_SUCCESS:
			//审核通过
			btReset.setVisibility(View.GONE);
			btModify.setVisibility(View.VISIBLE);	
			img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_do_success));
			break;
		case AUTH_FAIL:
			//审核异常
			btReset.setVisibility(View.VISIBLE);
			btModify.setVisibility(View.GONE);		
			img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_do_fail));	
			break;
		}
	}
	
	//普通机构认证信息状态显示
		public static void setOrgAuthFailMsg(LinearLayout ltMsg, TextView tvMsg,String failMsg,int status){
			// Only AUTH_FAIL shows the message row with failMsg. Statuses 0 and 1 hide it, and
			// other values leave it unchanged.
			switch(status){
			case WAIT_AUTH:
				//待审核
				ltMsg.setVisibility(View.GONE);
				break;
			case AUTH_SUCCESS:
				//审核通过
				ltMsg.setVisibility(View.GONE);
				break;
			case AUTH_FAIL:
				//审核异常
				ltMsg.setVisibility(View.VISIBLE);
				tvMsg.setText(failMsg);
				break;
			}
		}
	
	/**
	 * 根据本地文件是否存在查找头像 存在则加载本地文件,否则加载网络图片 会保存到本地
	 * @param context
	 * @param imghead
	 */
	public static void judgeHeadDisplay(Context context,ImageView imghead){
		// The local avatar path is CST.HeadUrl + CST.UserHeadName + ".JPEG". The logout handler
		// clears CST.HeadUrl, so the next user's avatar is fetched again.
		File file =new File(CST.HeadUrl+CST.UserHeadName+".JPEG");
		if(file.exists()){
			ImageLoader.getInstance().displayImage("file://"+CST.HeadUrl+CST.UserHeadName+".JPEG", imghead);
		}else{
			String avatars = new SharePreferencesUser(context).getUserPic();
			if(TextUtils.isEmpty(avatars)){
				// With no local file and no stored URL, the default head drawable is shown.
				imghead.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_default_head));
			}else{		
				ImageLoader.getInstance().displayImage(avatars, imghead);
				// The downloaded image is saved under the same directory and name as the local
				// path above, so later calls load it from the local file.
				SaveImageUtil.SaveImagefromNet(avatars,CST.UserHeadName,CST.HeadUrl);
			}
		}
	}
	
	
	/**
	 *  点击通知栏图标或者通知弹窗进入详情界面
	* @param mContext
	* @param OrderId
	 */
	public static void intoOrderDeatil(Context mContext,int OrderId){
		LogUtil.LogE("isRunningForeground--->", ""+Validate.isRunningForeground(mContext));
		// When the app is not in the foreground, the APPOPENINFO preferences are cleared before
		// the details screen opens.
		if(!Validate.isRunningForeground(mContext))
		{
			//如果应用未运行就清除缓存数据
			SharePreferenceUtil sf = new SharePreferenceUtil(mContext);
			sf.getPreferences(CST.APPOPENINFO).edit().clear().commit();
		}
		Intent mIntent = new Intent(mContext, ListDetailsActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a non-Activity
		// context, such as a notification handler; the parameter mContext hides the static field
		// here.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.putExtra(CST.LISTID, OrderId);
		mIntent.putExtra(CST.IS_PUSH, true);
		mContext.startActivity(mIntent);
	}
	
	public static void setUmengStaticOnResume(Context mContext){
		// Pair each call with setUmengStaticOnPause in the same Activity, because Umeng measures
		// time on screen between onResume and onPause.
		MobclickAgent.onResume(mContext); // 统计时长
	}

	public static void setUmengStaticOnPause(Context context){
		// The counterpart of setUmengStaticOnResume; call it from the same Activity's onPause.
		MobclickAgent.onPause(context); // 统计时长
	}
}
