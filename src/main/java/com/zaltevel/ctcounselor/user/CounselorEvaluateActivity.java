/*
 * Shows a counselor's evaluations as a paged list fetched from a web service by counselor id and
 * page number. Each resume resets to page 1 and reloads, and scrolling to the bottom calls
 * onLoadMore, which moves to the next page and fetches again. The response is parsed into an
 * EvaluateBean. Page 1 rebuilds the list behind a new adapter, and later pages are appended
 * through the existing adapter. The fields p and isOpen pass the page and the request flag between
 * the listeners and the response callback.
 */
package com.zaltevel.ctcounselor.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.adapter.CounselorEvaluateAdapter;
import com.zaltevel.ctcounselor.advisory.PublishEvaluateActivity;
import com.zaltevel.ctcounselor.bean.EvaluateBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.pullrefresh.XListView;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.view.ErrorHint;
import com.zaltevel.ctcounselor.view.TopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CounselorEvaluateActivity extends Activity implements
		XListView.IXListViewListener {

	private EvaluateBean bean;
	private int colorValue;
	private CounselorEvaluateAdapter counselorEvaluateAdapter;
	private List list = new LinkedList();
	/**
	 * One-based page number appended to the request URL; the callback reads it when the response
	 * arrives, not when the request was sent.
	 */
	private int p = 1;
	/**
	 * Passed to getJsonFormNet; true for resume loads, false during refresh or load-more, and set
	 * back to true after every response.
	 */
	private boolean isOpen = true;
	private List<EvaluateBean.Evaluate> listEvaluate = new ArrayList<EvaluateBean.Evaluate>();
	private String SessionId;
	private int consultantId;
	private ListView mListView;
	private XListView xlistview;
	private Handler mHandler;
	private TextView menu_top_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usinghelp);
	}

	@Override
	protected void onResume() {
		UserApi.setUmengStaticOnResume(this);
		// Runs on every resume, so returning from writing an evaluation reloads the list from
		// page 1.
		p = 1;
		GetIntentData();
		initActivity();
		super.onResume();

	}

	private void GetIntentData() {
		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing, and that 0 then goes into the request URL.
		consultantId = intent.getIntExtra(CST.COUNSELOR_ID, 0);
	}

	/**
	 * 初始化界面
	 */
	private void initActivity() {
		SessionId = new SharePreferencesUser(this).GetUserInfo();
		GetIntentData();
		TopBar.back(this);
		TopBar.setTitle(this, "评价");
		initListView();
		startGetData();
	}

	private void initListView() {
		mHandler = new Handler();
		xlistview = (XListView) findViewById(R.id.pull_xlistview);
		// Only bottom load-more is enabled, so paging is driven by onLoadMore.
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(true);
		xlistview.setAutoLoadEnable(true);
		xlistview.setXListViewListener(this);
	}

	private void setView() {
		counselorEvaluateAdapter = new CounselorEvaluateAdapter(this,
				listEvaluate, mOnClickListener);
		counselorEvaluateAdapter.notifyDataSetChanged();
		xlistview.setAdapter(counselorEvaluateAdapter);
	}

	/**
	 * Handed to the adapter; only the menu_top_right id acts, opening PublishEvaluateActivity for
	 * the same counselor, and other ids do nothing.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.menu_top_right:
				// 写评价
				Intent evaluateIntent = new Intent(CounselorEvaluateActivity.this,
						PublishEvaluateActivity.class);
				evaluateIntent.putExtra(CST.COUNSELOR_ID, consultantId);
				startActivity(evaluateIntent);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		p = 1;
		isOpen = false;
		startGetData();

	}

	@Override
	public void onLoadMore() {
		p++;
		isOpen = false;
		startGetData();

	}

	private void startGetData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.JSON_SESSIONID, SessionId);
		WebServiceUtil webServiceUtil = new WebServiceUtil();
		// For example consultantId 12 and p 3 request EVALUATE_LIST followed by "12/p/3".
		webServiceUtil.getJsonFormNet(this, map,
				CST_url.EVALUATE_LIST + consultantId + "/p/"
						+ p, isOpen, new WebServiceUtil.HttpCallBack() {
					@Override
					public void callback(String json) {
						JSONUtil<EvaluateBean> jsonUtil = new JSONUtil<EvaluateBean>();
						bean = jsonUtil.JsonStrToObject(json, EvaluateBean.class);
						// A null bean leaves the list untouched, but the loading indicators are
						// still stopped below.
						if (bean != null) {
							if (p == 1) {
								listEvaluate.clear();
								// The first row is a header built from the bean's own fields, with
								// the certificate shown in the content slot.
								EvaluateBean.Evaluate ev = new EvaluateBean.Evaluate();
								ev.nickname = bean.nickname;
								ev.avatars = bean.avatars;
								ev.score = bean.score;
								ev.content = bean.certificate;
								listEvaluate.add(ev);
								if (bean.evaluate != null) {
									listEvaluate.addAll(bean.evaluate);
								} else {
									// Page 1 without evaluations means none exist, so load-more is
									// turned off and an empty hint is shown.
									xlistview.setPullLoadEnable(false);
									if (p == 1) {
										ErrorHint.showErrorHint(
												CounselorEvaluateActivity.this,
												0, "暂无评价");
									}
								}
								setView();
							} else {
								if (bean.evaluate != null) {
									counselorEvaluateAdapter.addData(bean.evaluate);
								} else {
									// Undoes the increment from onLoadMore, so if p went from 2 to
									// 3 and page 3 came back empty, the next load asks for page 3
									// again.
									p--;
								}
							}
						}
						isOpen = true;
						// Stops both the refresh and load-more indicators, whichever one started
						// this request.
						onLoad();
					}
				});

	}

	private void onLoad() {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
	}

	@Override
	protected void onPause() {
		UserApi.setUmengStaticOnPause(this);
		super.onPause();
	}
}
