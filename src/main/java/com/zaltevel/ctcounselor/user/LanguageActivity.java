/*
 * Loads the user's consultation language from the server into a text field, and saves an edited,
 * non-empty value back under the session ID read from shared preferences. onCreate fetches the
 * current value, wires the top-bar save button, then builds the handler that closes the screen.
 * The save callback posts a delayed message to that handler after a zero status.
 */
package com.zaltevel.ctcounselor.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.BaseBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.view.CustomHint;
import com.zaltevel.ctcounselor.view.TopBar;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 方言设置
 * 
 * 
 */

public class LanguageActivity extends FinalActivity {

	@ViewInject(id = R.id.et_language)
	EditText et_language;
	@ViewInject(id = R.id.menu_top_right)
	TextView menu_top_right;

	/**
	 * Session ID read once in initData and sent with both the fetch and the save request; empty
	 * until onCreate runs.
	 */
	private String session = "";
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language_setting);
		initData();
		initView();
		handlerMessage();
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

	private void initData() {
		// Read before building the request so the session is also ready for setLanguage, which
		// reuses this field.
		session = new SharePreferencesUser(LanguageActivity.this).GetUserInfo();
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.JSON_SESSIONID, session);
		WebServiceUtil wbs = new WebServiceUtil();
		wbs.loadingHint = "请稍等...";
		wbs.getJsonFormNet(LanguageActivity.this, map, CST_url.LANGUAGE_GETTING, true, new WebServiceUtil.HttpCallBack() {

			@Override
			public void callback(String json) {
				BaseBean bean = new JSONUtil<BaseBean>().JsonStrToObject(json, BaseBean.class);
				// A null parse result leaves the field untouched, with no message shown.
				if (bean != null) {
					et_language.setText(bean.language);

					// 光标移到文本末尾
					CharSequence text = et_language.getText();
					// Selection needs a Spannable; placing the caret at text.length() puts it
					// after the last character, e.g. after the 7th for a 7-character value.
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
				}
			}
		});
	}

	private void initView() {
		TopBar.back(LanguageActivity.this);
		TopBar.setTitle(LanguageActivity.this, "咨询语言");
		menu_top_right.setText("保存");
		menu_top_right.setVisibility(View.VISIBLE);
		menu_top_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blocks saving when the field is empty, so the server is never sent a blank
				// language.
				if (TextUtils.isEmpty(et_language.getText().toString())) {
					CustomHint.showWarnToast(LanguageActivity.this, "您还未设置咨询语言", R.drawable.ic_do_fail);
				} else {
					setLanguage();
				}
			}
		});
	}

	private void setLanguage() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.JSON_SESSIONID, session);
		map.put(CST.JSON_LANGUAGE, et_language.getText().toString());
		WebServiceUtil wbs = new WebServiceUtil();
		wbs.loadingHint = "正在保存语言设置...";
		wbs.getJsonFormNet(LanguageActivity.this, map, CST_url.LANGUAGE_SETTING, true, new WebServiceUtil.HttpCallBack() {

			@Override
			public void callback(String json) {
				BaseBean bean = new JSONUtil<BaseBean>().JsonStrToObject(json, BaseBean.class);
				if (bean != null) {
					// Status 0 is success; any other status shows the server's msg text and keeps
					// the screen open.
					if (bean.status == 0) {
						CustomHint.showWarnToast(LanguageActivity.this, "保存成功", R.drawable.ic_do_success);
						Message msg = new Message();
						msg.what = R.id.doSuccess;
						// The handler was created at the end of onCreate, before any save click
						// can happen; the 2000 ms delay leaves the success toast on screen before
						// finish.
						handler.sendMessageDelayed(msg, 2000);
					} else {
						CustomHint.showWarnToast(LanguageActivity.this, bean.msg, R.drawable.ic_do_fail);
					}
				}
			}
		});
	}

	private void handlerMessage() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only doSuccess finishes the activity; other codes fall through to the default
				// Handler behaviour.
				switch (msg.what) {
				case R.id.doSuccess:
					LanguageActivity.this.finish();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

}
