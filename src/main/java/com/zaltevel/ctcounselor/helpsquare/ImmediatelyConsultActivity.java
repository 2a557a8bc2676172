/*
 * Screen for booking an immediate phone consultation with one counselor. On creation it reads the
 * counselor id from the intent and the user's phone and session from preferences, binds the views,
 * then asks the server (step one) for the counselor's name and price to fill in. The agreement
 * check decides which of two buttons is visible, and only while it is checked does confirming send
 * the step-two request. On status 0 that request opens the advisory info screen with a success
 * toast; otherwise the server message is shown.
 */
package com.zaltevel.ctcounselor.helpsquare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.advisory.AdvisoryInfoActivity;
import com.zaltevel.ctcounselor.bean.SoftRegisterBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.user.SharePreferencesUser;
import com.zaltevel.ctcounselor.user.UserApi;
import com.zaltevel.ctcounselor.user.UsingHelpActivity;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.ToActivity;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.view.AgreementModule;
import com.zaltevel.ctcounselor.view.TopBar;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class ImmediatelyConsultActivity extends Activity implements	View.OnClickListener {
	/**
	 * Counselor id taken from the intent extra; 0 when the extra is absent.
	 */
	private int member_id;
	private String SessionId;
	private TextView tvBalance;
	private TextView tv_consult_name;
	private TextView tv_my_phone;
	private TextView tv_consult_price;
	private TextView tv_agreement;
	private TextView tv_cancel;
	private TextView tv_pay_callmoney;
	private Button bt_sure;
	private Button btnUnsure;
	private LinearLayout lt_immediately_consult;
	private LinearLayout lt_sure;
	private LinearLayout lt_select_info;
	private LinearLayout lt_reservation_complete;
	private LinearLayout lt_info;
	private Drawable drawable;
	private int colorValue;
	private Handler handler;
	/**
	 * Mirrors the agreement check and starts true, so confirming works until the user unticks it.
	 */
	private boolean isSelect = true;
	private SoftRegisterBean registerbean;
	private String phoneNumber;
	private float balance;//余额
	private String NickName;
	private int price;//价格

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_immediately_consult);
		initActivity();

	}
	private void initActivity(){
		getIntentData();
		findView();
		// Must run last: it reads member_id from getIntentData and SessionId, which findView sets.
		startGetInfo();
	}
	/**
	 * 获取activity跳转参数
	 */
	private void getIntentData(){
		Intent intent = getIntent();
		member_id = intent.getIntExtra(CST.MEMBER_ID, 0);
		SharePreferencesUser share=new SharePreferencesUser(this);
		phoneNumber =share.getUserPhone();
	}

	private void startGetInfo() {
		Map<String, String> immediatelyMap = new HashMap<String, String>();
		immediatelyMap.put(CST.JSON_SESSIONID, SessionId);
		// Sent as a decimal string, so a missing extra becomes "0".
		immediatelyMap.put(CST.JSON_MEMBER_ID, member_id + "");
		new WebServiceUtil().getJsonFormNet(this, immediatelyMap,
				CST_url.IMMEDIATE_STEP1, true,
				new WebServiceUtil.HttpCallBack() {
					@Override
					public void callback(String json) {
						JSONUtil<SoftRegisterBean> jsonUtil = new JSONUtil<SoftRegisterBean>();
						registerbean = jsonUtil.JsonStrToObject(
								json, SoftRegisterBean.class);
						// A null parse or a non-zero status leaves the labels unfilled and shows
						// nothing.
						if (registerbean!= null) {
							if (registerbean.status == 0) {
								// This local shadows the price field, which therefore keeps its
								// default.
								int price = registerbean.price;

								tv_consult_name.setText(registerbean.nickname);
								tv_my_phone.setText(phoneNumber);
								// The server price is shown times 60 as a per-hour rate, so 2
								// becomes "120元/小时".
								tv_consult_price.setText(price * 60 + "元/小时");
							}

						}
					}
				});
	}

	private void findView() {
		SharePreferencesUser share =new SharePreferencesUser(this);
		SessionId = share.GetUserInfo();
		TopBar.back(this);
		TopBar.setTitle(this, "电话咨询");
		// A color resource id, not a color value; it is resolved through getResources().getColor
		// where text colors are set.
		colorValue = R.color.background_green;
		TopBar.setbackgroundColor(this, colorValue);
		drawable = Validate.SetDrawable(this, colorValue, 10);
		btnUnsure = (Button) findViewById(R.id.bt_un_sure);
		tv_pay_callmoney = (TextView) findViewById(R.id.tv_pay_callmoney);
		tvBalance = (TextView) findViewById(R.id.tv_balance_hint);
		tv_consult_name = (TextView) findViewById(R.id.tv_consult_name);
		tv_my_phone = (TextView) findViewById(R.id.tv_my_phone);
		tv_consult_price = (TextView) findViewById(R.id.tv_consult_price);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		bt_sure = (Button) findViewById(R.id.bt_sure);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		lt_immediately_consult = (LinearLayout) findViewById(R.id.lt_immediately_consult);
		lt_select_info = (LinearLayout) findViewById(R.id.lt_select_info);
		lt_info = (LinearLayout) findViewById(R.id.lt_info);

		lt_sure = (LinearLayout) findViewById(R.id.lt_sure);
		bt_sure.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_pay_callmoney.setOnClickListener(this);
		lt_sure.setBackgroundDrawable(drawable);
		tv_consult_price.setTextColor(getResources().getColor(colorValue));
		tv_agreement.setTextColor(getResources().getColor(colorValue));
		// Each change of the agreement check updates isSelect and swaps the confirm buttons
		// through showBtn.
		AgreementModule.CheckConsult(this, new AgreementModule.SelectedListener() {

			@Override
			public void Select(boolean select) {
				isSelect = select;
				showBtn();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 详情
		case R.id.tv_pay_callmoney:
			Intent help = new Intent();
			help.setClass(this, UsingHelpActivity.class);
			// If the help screen is already in the back stack, the activities above it are cleared
			// instead of stacking a new copy.
			help.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// 把id传过去
			help.putExtra(CST.JSON_ID, CST.HELP_PAY_ID);
			startActivity(help);

			break;
		// 立即咨询
		case R.id.bt_sure:
			// Without the agreement nothing is sent and only a toast explains why.
			if (isSelect) {
				startGetData();
			} else {
				Validate.Toast(ImmediatelyConsultActivity.this,
						"未同意云树心理咨询协议");
			}
			break;
		// 取消
		case R.id.tv_cancel:
			this.finish();
			break;

		default:
			break;
		}
	}

	private void startGetData(){
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.JSON_SESSIONID, SessionId);
		map.put(CST.JSON_MEMBER_ID, member_id + "");
		WebServiceUtil wbs = new WebServiceUtil();
		// Text shown with the loading indicator while the booking request is in flight.
		wbs.loadingHint = "正在发送预约单";
		wbs.getJsonFormNet(this, map,
				CST_url.IMMEDIATE_STEP2, true, new WebServiceUtil.HttpCallBack() {

			@Override
			public void callback(String json) {
				JSONUtil<SoftRegisterBean> jsonUtil = new JSONUtil<SoftRegisterBean>();
				registerbean = jsonUtil.JsonStrToObject(json,
						SoftRegisterBean.class);
				// A null parse gives no feedback at all, unlike a non-zero status, which shows the
				// server's msg.
				if (registerbean != null) {
					if (registerbean.status == 0) {
						ToActivity.withStartToast(ImmediatelyConsultActivity.this, "预约成功 ! ", AdvisoryInfoActivity.class, true);
						
					} else {
						Validate.Toast(ImmediatelyConsultActivity.this, registerbean.msg);
					}
				}
			}
		});

	} 
	private String getBalanceHint(){
		// Minutes are the balance divided by price, truncated toward zero; 30.5 with price 2 gives
		// 15.
		int time = (int) (balance / price);
		// The pattern always keeps at least two decimals and at most three, so 3.1 prints as
		// "3.10" and 0 as "0.00".
		DecimalFormat df = new DecimalFormat("####0.00#");
		String strBalance = df.format(balance);
		return "您的云树话费余额："+strBalance+" 元，" +
				"预计可通话 " + time + " 分钟";

	}
	/**
	 * Keeps exactly one of the two buttons visible: the real confirm button when agreed, the inert
	 * one otherwise.
	 */
	private void showBtn(){
		if (isSelect) {
			btnUnsure.setVisibility(View.GONE);
			bt_sure.setVisibility(View.VISIBLE);
		}else{
			btnUnsure.setVisibility(View.VISIBLE);
			bt_sure.setVisibility(View.GONE);

		}
	}
	@Override
	protected void onPause() {
		// Paired with the resume hook below so the Umeng statistics see every pause and resume of
		// this screen.
		UserApi.setUmengStaticOnPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		UserApi.setUmengStaticOnResume(this);
		super.onResume();
	}
}
