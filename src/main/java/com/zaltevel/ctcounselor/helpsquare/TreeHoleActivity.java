/*
 * Shows a paged list of help-square posts fetched from the server and lets the user open a post,
 * jump straight to its comments, or open the poster's page. onCreate sets up the top bar and the
 * XListView, then requests page 1. onLoadMore and onRefresh adjust page, isMore and isOpen, then
 * call StartGetData again. The network callback either replaces mList and rebuilds the adapter
 * (first page) or appends the new posts and hands a copy to the existing adapter (later pages).
 * canLoadData stays false from the start of a request until its callback finishes, so load or
 * refresh calls made in between are ignored.
 */
package com.zaltevel.ctcounselor.helpsquare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.adapter.TreeHoleAdapter;
import com.zaltevel.ctcounselor.bean.MyTreeHoleBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.pullrefresh.XListView;
import com.zaltevel.ctcounselor.user.UserApi;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.view.TopBar;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 树洞界面
 */
public class TreeHoleActivity extends Activity implements
		XListView.IXListViewListener {
	// 内容容器
	private List<MyTreeHoleBean.Hollow> mList = new LinkedList<MyTreeHoleBean.Hollow>();
	// 获取容器
	private MyTreeHoleBean treeholebean;
	// 刷新控件
	private XListView xlistview;
	private View view;
	private TreeHoleAdapter treeholeAdapter;
	private Handler mHandler;
	/**
	 * Page number appended to the list URL. It is rolled back by one when a load-more response has
	 * no posts or cannot be parsed, so the next load asks for the same page again.
	 */
	private int page = 1;
	/**
	 * True when the pending response should be appended to mList rather than replace it.
	 */
	private boolean isMore = false;
	/**
	 * Passed to getJsonFormNet. It is true only for the first request from onCreate; every later
	 * load or refresh sets it to false.
	 */
	private boolean isOpen = true;
	private boolean canLoadData = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_treehole);
		initActivity();
	}

	// 初始化
	private void initActivity() {
		TopBar.back(this);
		TopBar.setTitle(this, "求助广场");
		SetView();
		StartGetData();
	}

	// 设置控件
	private void SetView() {
		mHandler = new Handler();
		xlistview = (XListView) findViewById(R.id.treehole_xlistview);
		// Only bottom loading, with auto-load, is enabled; pull-to-refresh stays off.
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(true);
		xlistview.setAutoLoadEnable(true);
		xlistview.setXListViewListener(this);

	}

	// 填充数据
	private void fillData() {
		// Builds a fresh adapter over the current mList each time a first page arrives, passing
		// the shared click listener that items use to open details or the poster's page.
		treeholeAdapter = new TreeHoleAdapter(this, mList, mOnclickListener);
		treeholeAdapter.notifyDataSetChanged();
		xlistview.setAdapter(treeholeAdapter);
	}

	@Override
	public void onLoadMore() {
		if (canLoadData) {
			isOpen = false;
			page++;
			isMore = true;
			StartGetData();
		}
	}

	@Override
	public void onRefresh() {
		if (canLoadData) {
			isOpen = false;
			page = 1;
			isMore = false;
			StartGetData();
		}
	}

	/**
	 * Ends both the refresh and load-more indicators; the callback calls it at its end whatever
	 * the outcome.
	 */
	private void onLoad() {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
	}

	// 向服务器请求数据
	private void StartGetData() {
		// Cleared here and set again only at the end of the callback; onLoadMore and onRefresh
		// check it before starting a request.
		canLoadData = false;
		final Map<String, String> map = new HashMap<String, String>();
		WebServiceUtil tools = new WebServiceUtil();
		// The page is concatenated onto the endpoint, e.g. page 2 requests HOLLOW_INDEX followed
		// by "2"; the parameter map is empty.
		tools.getJsonFormNet(this, map, CST_url.HOLLOW_INDEX + page, isOpen,
				new WebServiceUtil.HttpCallBack() {

					@Override
					public void callback(String json) {
						treeholebean = new JSONUtil<MyTreeHoleBean>()
								.JsonStrToObject(json, MyTreeHoleBean.class);
						if (null != treeholebean) {
							if (treeholebean.status == 0) {
								// First page replaces the list; a response without posts leaves
								// the current list and adapter untouched.
								if (!isMore) {
									if (null != treeholebean.hollow) {
										if (null != mList) {
											mList.clear();
										}
										mList = treeholebean.hollow;
										// A first page with fewer than 10 posts sets the footer
										// state instead of enabling further loading.
										if (mList.size() < 10) {
											xlistview
													.setFootState(3);
										} else {
											xlistview.setPullLoadEnable(true);
										}
										fillData();
										xlistview
												.completeLoadMore(0);
									}
								} else {
									// Load-more with no posts reports completion with code 1 and
									// undoes the increment, e.g. page 3 back to 2, so the next
									// attempt retries page 3.
									if (treeholebean.hollow == null) {
										xlistview
												.completeLoadMore(1);
										page = page - 1;
									} else {
										// New posts are appended to mList, and the adapter
										// receives a separate copy of the whole combined list.
										mList.addAll(treeholebean.hollow);
										List<MyTreeHoleBean.Hollow> list = new LinkedList<MyTreeHoleBean.Hollow>();
										list.addAll(mList);
										treeholeAdapter.addData(list);
										xlistview
												.completeLoadMore(0);
									}
								}
							} else {
								// A non-zero status only signals the load-more footer; a failed
								// first-page load leaves the list as it was.
								if (isMore) {
									xlistview
											.completeLoadMore(1);
								}
							}
						} else if (isMore) {
							// An unparseable load-more response also undoes the page increment.
							page = page - 1;
						}
						onLoad();
						canLoadData = true;
					}
				});

	}

	// 点击监听
	View.OnClickListener mOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int hollowid;
			int member_Id;
			switch (v.getId()) {
			// Each case reads Integer tags from the tapped view; a missing tag unboxes null and
			// throws NullPointerException.
			case R.id.lt_item_click:
				// 帖子id
				hollowid = (Integer) v.getTag(R.id.Hollowid);
				// 帖子会员id
				int memberid = (Integer) v.getTag(R.id.tag_member_id);
				Intent detailsIntent = new Intent(TreeHoleActivity.this,
						SeekHelpDetailsActivity.class);
				detailsIntent.putExtra(CST.MEMBER_ID, memberid);
				detailsIntent.putExtra(CST.HOLLOWID, hollowid);
				startActivity(detailsIntent);
				break;
			// Opens the same details screen as an item tap, adding JSON_TYPE 1 so it goes straight
			// to the comment position.
			case R.id.lt_phone_talk_top:
				hollowid = (Integer) v.getTag(R.id.Hollowid);
				member_Id = (Integer) v.getTag(R.id.tag_member_id);
				Intent commentsIntent = new Intent(TreeHoleActivity.this,
						SeekHelpDetailsActivity.class);
				// 传输帖子id以及会员id
				commentsIntent.putExtra(CST.HOLLOWID, hollowid);
				commentsIntent.putExtra(CST.MEMBER_ID, member_Id);
				// 需要立刻跳转到评论位置
				commentsIntent.putExtra(CST.JSON_TYPE, 1);
				startActivity(commentsIntent);
				break;
			case R.id.img_user_headpic:
				member_Id = (Integer) v.getTag(R.id.tag_member_id);
				Intent intent = new Intent(TreeHoleActivity.this,
						UserHelpActivity.class);
				intent.putExtra(CST.MEMBER_ID, member_Id);
				startActivity(intent);
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onStop() {
		// The adapter exists only after a first page with posts, hence the null check before
		// stopping its audio playback.
		if (null != treeholeAdapter) {
			treeholeAdapter.stopAudioplayer();
		}
		super.onStop();
	}

	@Override
	protected void onPause() {
		//统计时长
		UserApi.setUmengStaticOnPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		//统计时长
		UserApi.setUmengStaticOnResume(this);
		super.onResume();
	}

}
