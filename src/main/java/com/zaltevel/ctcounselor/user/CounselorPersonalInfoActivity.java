/*
 * Shows the signed-in counselor's own profile. onCreate inflates the layout, then initActivity
 * reads the stored session ID, binds the text views, sets up the top bar and starts one request to
 * CST_url.CONSULTANT_CONTENT with the session as its only parameter. The callback parses the reply
 * into ConsultantHomeBean and fills nickname, real name, brief, sex, education and major only when
 * parsing succeeds and status is 0. In any other case the views keep their layout text.
 */
package com.zaltevel.ctcounselor.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.ConsultantHomeBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.LogUtil;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.view.TopBar;

import java.util.HashMap;
import java.util.Map;

public class CounselorPersonalInfoActivity extends Activity {

	private TextView tv_NickName, tv_Name,tv_Sex, tv_Education,tv_Major, tv_brief, tv_educational, tv_experience;
	private ConsultantHomeBean consultantHomebean;             //个人主页实体
	private String SessionId;
	private int ConsultantId;
	private int colorValue;
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		initActivity();
	}

	private void initActivity(){
		// StartGetInfo sends this session string, so it must be set before that call.
		SessionId = new SharePreferencesUser(this).GetUserInfo();
		// Views are bound before the request starts because the response callback writes straight
		// into these fields.
		this.findView();
		TopBar.back(this);
		TopBar.setTitle(this, "基本信息");
		this.StartGetInfo();
	}
	
	@Override
	protected void onPause() {
		// UserApi's pause and resume hooks run on every pause and resume, each before the matching
		// super call.
		UserApi.setUmengStaticOnPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		UserApi.setUmengStaticOnResume(this);
		super.onResume();
	}
	private void GetIntentData(){
		Intent intent = this.getIntent();
		this.ConsultantId = intent.getIntExtra(CST.CONSULTANT_ID, 0);
		LogUtil.LogE("ConsultantId", ""+this.ConsultantId);
	}

	//获得信息
	private void StartGetInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.JSON_SESSIONID, this.SessionId);
		WebServiceUtil wbs = new WebServiceUtil();
		wbs.getJsonFormNet(this, map, CST_url.CONSULTANT_CONTENT, true,
				new WebServiceUtil.HttpCallBack() {
					@Override
					public void callback(String json) {
						consultantHomebean = new JSONUtil<ConsultantHomeBean>()
								.JsonStrToObject(json, ConsultantHomeBean.class);
						if (consultantHomebean != null) {
							if (consultantHomebean.status == 0) {
								tv_NickName.setText(consultantHomebean.nickname + "");
								tv_Name.setText(consultantHomebean.real_name + "");
								// The brief is rendered with Html.fromHtml, so any markup the
								// server puts in it shows as styled text instead of raw tags.
								tv_brief.setText(Html.fromHtml(consultantHomebean.brief + ""));
								// Sex code mapping: 1 shows 男, 2 shows 女, and any other value,
								// such as 0, shows 未知.
								if (consultantHomebean.sex == 1){
									tv_Sex.setText("男");
								}else if(consultantHomebean.sex  == 2) {
									tv_Sex.setText("女");
								}else {
									tv_Sex.setText("未知");
								}
								tv_Education.setText(consultantHomebean.learning);
								tv_Major.setText(consultantHomebean.specialty);
							}
						}
					}
				});
	}
	
	private void findView(){
		tv_NickName = (TextView) findViewById(R.id.tv_nickname);
		tv_Name = (TextView) findViewById(R.id.tv_name);
		tv_Sex = (TextView) findViewById(R.id.tv_sex);
		tv_Education = (TextView) findViewById(R.id.tv_education);
		tv_Major = (TextView) findViewById(R.id.tv_major);
		tv_brief = (TextView) findViewById(R.id.tv_brief);
		tv_educational = (TextView) findViewById(R.id.tv_educational);
		tv_experience = (TextView) findViewById(R.id.tv_experience);
	}
}
