/*
 * Lets the user rate a counselor and write an evaluation for one order, then posts both to the
 * server. onCreate reads the counselor id and order number from the Intent, then finds the views
 * and binds the two top-bar buttons to onClick. The right button checks the text and sends the
 * request, and a successful reply shows a toast and closes the page two seconds later. The left
 * button simply closes the page.
 */
package com.zaltevel.ctcounselor.advisory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.BaseBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.user.SharePreferencesUser;
import com.zaltevel.ctcounselor.user.UserApi;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.SharePreferenceUtil;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.view.CustomHint;
import com.zaltevel.ctcounselor.view.TopBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 类名称：PublishEvaluateActivity 
 * 类描述：发表评价
 */
public class PublishEvaluateActivity extends Activity implements View.OnClickListener {
	private RatingBar rbScore;//评分控件
	private EditText et_evaluate_content;//评价内容
	private TextView menu_right_publish;//发布 评价 按钮
	private TextView tv_cancel;//取消按钮
	private String SessionId;//登录的一个签名
	
	private BaseBean bean;//操作结果
	
	private HashMap<Integer, Boolean> map;
	private int consultantId;//咨询师ID
	/**
	 * Holds the order number as text, and getIntentData overwrites it when the page is created.
	 */
	private String tradeNo = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_evaluate);
		initActivity();
	}

	/**
	 * 从Intent中获取信息
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		consultantId = intent.getIntExtra(CST.COUNSELOR_ID,0);
		// The extra is read as an int and turned into text, so a missing extra gives "0" and 12345
		// gives "12345".
		tradeNo = intent.getIntExtra(CST.COUNSEL_TRADE_NO, 0) + "";
	}

	/**
	 * 初始化Activit的所有相关变量和所有的页面等
	 */
	private void initActivity() {
		getIntentData();

		findView();
	}

	/**
	 * 查找类中所有的控件
	 */
	private void findView() {
		// The session id is read once here and sent with the evaluation.
		SessionId = new SharePreferencesUser(this).GetUserInfo();		
		TopBar.setTitle(this, "评价");
		// The top bar colour comes from shared preferences, with R.color.yellow used when no value
		// is stored.
		int colorValue = new SharePreferenceUtil(this).getPreferences(CST.COLOR).getInt(CST.COLOR_VALUE, 
				R.color.yellow);
		TopBar.setbackgroundColor(this, colorValue);
		
		rbScore = (RatingBar)findViewById(R.id.rb_score);
		et_evaluate_content = (EditText)findViewById(R.id.et_evaluate_content);
		menu_right_publish = (TextView)findViewById(R.id.menu_top_right);
		tv_cancel = (TextView)findViewById(R.id.tv_menu_top_left);
		tv_cancel.setVisibility(View.VISIBLE);
		menu_right_publish.setVisibility(View.VISIBLE);
		menu_right_publish.setText("发表评论");
		menu_right_publish.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_menu_top_left:
			finish();
			break;
		case R.id.menu_top_right:
			// The text is trimmed, so input made only of spaces counts as empty and gets the
			// warning toast instead of a request.
			String evaluateContent = et_evaluate_content.getText().toString().trim();
			if (!TextUtils.isEmpty(evaluateContent)) {
				Map<String,String> params = new HashMap<String,String>();
				// Joining with "" turns a null session id into the text "null" instead of leaving
				// the value null.
				params.put(CST.JSON_SESSIONID,""+SessionId);
				params.put(CST.JSON_ORDER_ID,""+tradeNo);
				params.put(CST.JSON_CONSULTANT_ID,""+consultantId);
				// The float rating is sent as text, so a rating of 3.5 becomes "3.5".
				params.put(CST.JSON_SCORE,""+rbScore.getRating());
				params.put(CST.JSON_CONTENT,evaluateContent);
				WebServiceUtil wbs = new WebServiceUtil();
				wbs.loadingHint = "正在发表评价";
				wbs.getJsonFormNet(this, params, CST_url.CONSULTANT_EVALUATE,
						true,
						new WebServiceUtil.HttpCallBack() {
							@Override
							public void callback(String json) {
								bean = new JSONUtil<BaseBean>().JsonStrToObject(json, BaseBean.class);
								// Only a parsed reply with status 0 counts as success. Any other
								// reply leaves the page open, and this callback shows no message
								// for it.
								if (bean != null&&bean.status==0) {
									CustomHint.showWarnToast(PublishEvaluateActivity.this, "发表评价成功！", 
											R.drawable.ic_do_success);
									//提示显示两秒后关闭页面
									new Thread(){
										public void run(){
											try {
												// Waits 2000 ms on a separate thread so the success
												// toast can be seen before the page closes, without
												// holding up the caller.
												sleep(2000);
												PublishEvaluateActivity.this.finish();
											}catch (Exception e) {
												e.printStackTrace();
											}
										}
									}.start();
									
								}
							}
						});
			}else {
				Validate.Toast(PublishEvaluateActivity.this, "评价内容不能为空!");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// The page pause and resume are reported through the UserApi analytics helpers before the
		// framework calls.
		UserApi.setUmengStaticOnPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		UserApi.setUmengStaticOnResume(this);
		super.onResume();
	}
	
	

}
