/*
 * Shows the full list of the user's consultation orders in a pull-to-refresh list with paging.
 * onCreate reads the session id and sends the first request. onActivityCreated finds the XListView
 * and registers this fragment as its listener, so pulls call onRefresh or onLoadMore. Both of
 * those reset or advance page and call StartGetData. Its callback replaces the list on a refresh
 * or appends through the adapter on a load-more, shows or hides the error hint, and stops the
 * list's indicators. canLoadData blocks new pulls while a request is in flight.
 */
package com.zaltevel.ctcounselor.advisory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.adapter.AdvisoryWholeAdapter;
import com.zaltevel.ctcounselor.bean.MyAdvisoryinfoBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.pullrefresh.XListView;
import com.zaltevel.ctcounselor.user.SharePreferencesUser;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.view.ErrorHint;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AdvisoryWholeFragment extends Fragment implements XListView.IXListViewListener {
	private AdvisoryWholeAdapter advisorywholeadapter;
	private ListView mListView;
	private View view;
	private String SessionId;
	private XListView xlistview;
	private Handler handler;
	private Handler mHandler;
	private boolean mHasLoadedOnce;
	/**
	 * Holds the first page's orders. On a refresh it is replaced by the server's list and handed
	 * to a new adapter.
	 */
	private List<MyAdvisoryinfoBean.Order> mList = new LinkedList<MyAdvisoryinfoBean.Order>();
	private MyAdvisoryinfoBean advisoryinfoBean;
	private boolean isFirst = true;
	/**
	 * This is the order category sent in the URL; 0 is used here for the whole list.
	 */
	private int type = 0;
	/**
	 * The page number starts at 1. Refreshes reset it to 1 and load-more advances it.
	 */
	private int page = 1;
	private boolean isMore = false;
	private boolean openDialog = true;
	private boolean canLoadData = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_advisoryinfo_content, null);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHasLoadedOnce = true;
		// The session id is read once here and reused for every request.
		SessionId = new SharePreferencesUser(getActivity()).GetUserInfo();
		dataHandler();
		// The first request starts here, before the view exists. Its callback uses xlistview,
		// which onActivityCreated sets.
		StartGetData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHandler = new Handler();
		XlistView();
		// Header and footer are made visible here, and the doSetting message hides them again.
		xlistview.mFooterView.setVisibility(View.VISIBLE);
		xlistview.mHeader.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefresh() {
		// Pulls are ignored while canLoadData is false, which covers the time before the first
		// reply and any request in flight.
		if (canLoadData) {
			isMore = false;
			openDialog = false;
			page = 1;
			StartGetData();
		}
	}

	@Override
	public void onLoadMore() {
		if (canLoadData) {
			// With no list shown yet (the first load failed), pulling up loads the first page.
			isMore = advisorywholeadapter != null;
			openDialog = false;
			// The page number is advanced before the request. It is wound back when the server
			// returns no orders or the request fails.
			page = isMore ? page + 1 : 1;
			StartGetData();
		}
	}

	private void setView() {
		// A new adapter is built over mList on every refresh or empty reply, rather than reusing
		// the old one.
		advisorywholeadapter = new AdvisoryWholeAdapter(getActivity(), mList,
				mOnClickListener);
		advisorywholeadapter.notifyDataSetChanged();
		xlistview.setAdapter(advisorywholeadapter);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clicked row must carry the Listid tag. Only the list id is passed on, unlike in
			// AdvisoryApi.btnOrderInfo.
			int listId = (Integer) v.getTag(R.id.Listid);
			Intent detailIntent = new Intent(getActivity(),
					ListDetailsActivity.class);
			detailIntent.putExtra(CST.LISTID, listId);
			startActivity(detailIntent);
		}
	};

	private void XlistView() {
		xlistview = (XListView) view.findViewById(R.id.advisoryinfo_xlistview);
		xlistview.setPullRefreshEnable(true);
		xlistview.setPullLoadEnable(true);
		xlistview.setAutoLoadEnable(true);
		xlistview.setXListViewListener(this);

	}

	private void onLoad() {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
	}

	private void StartGetData() {
		// This is cleared before the request and set again at the end of the callback, so pulls
		// made in between are ignored.
		canLoadData = false;
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.JSON_SESSIONID, SessionId);
		// The URL appends type and page, so type 0 with page 2 gives MY_ORDER followed by "0/p/2".
		// isFirst is true only for the first request.
		new WebServiceUtil().getJsonFormNet(getActivity(), map,
				CST_url.MY_ORDER
				+ type + "/p/" + page, isFirst,
				new WebServiceUtil.HttpCallBack() {
					@Override
					public void callback(String json) {
						isFirst = false;
						JSONUtil<MyAdvisoryinfoBean> jsonutil = new JSONUtil<MyAdvisoryinfoBean>();
						advisoryinfoBean = jsonutil.JsonStrToObject(json,
								MyAdvisoryinfoBean.class);
						if (advisoryinfoBean != null) {
							if (advisoryinfoBean.order != null) {
								if (!isMore) {
									mList = advisoryinfoBean.order;
									// On a refresh, fewer than 10 orders is treated as the last
									// page: 7 orders disables load-more, while 10 keeps it
									// enabled.
									if (mList.size() < 10) {
										xlistview.setPullLoadEnable(false);
									} else {
										xlistview.setPullLoadEnable(true);
									}
									setView();
									ErrorHint.dismissErrorHint(view);
								} else {
									// On a load-more, a short page is still appended and a
									// "全部加载完毕" toast is shown. Load-more is not disabled on this
									// path.
									if (advisoryinfoBean.order.size() < 10) {
										Validate.Toast(getActivity(), "全部加载完毕");
									}
									advisorywholeadapter
											.addData(advisoryinfoBean.order);
									advisorywholeadapter.notifyDataSetChanged();
								}
							} else {
								if (!isMore) {
									// A refresh with no order list empties the shown list before
									// showing the "暂无订单" hint.
									mList.clear();
									setView();
									ErrorHint.showErrorHint(getActivity(),
											view, 0, "暂无订单");
								} else {
									// An empty load-more winds page back, so the next pull asks
									// for the same page again.
									page--;
									ErrorHint.dismissErrorHint(view);
									Validate.Toast(getActivity(), "全部加载完毕");
								}
							}
						} else {
							// With no parsable reply, a refresh shows the empty hint. A load-more
							// winds page back, so the next one asks for the same page again, and
							// leaves the list unchanged.
							if (!isMore) {
								ErrorHint.showErrorHint(getActivity(), view, 0,
										"暂无订单");
							} else {
								page--;
								ErrorHint.dismissErrorHint(view);
							}
						}
						// Both indicators are stopped in every branch, whichever pull started the
						// request.
						xlistview.stopRefresh();
						xlistview.stopLoadMore();
						canLoadData = true;
					}

				});
	}

	private void dataHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// R.id values serve as message codes. doSuccess stops the indicators through
				// onLoad, and doSetting hides the header and footer.
				switch (msg.what) {
					case R.id.doSuccess :
						onLoad();
						break;
					case R.id.doSetting :
						xlistview.mFooterView.setVisibility(View.GONE);
						xlistview.mHeader.setVisibility(View.GONE);
						break;

				}
			}
		};
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page analytics record this fragment under "Whole" from resume to pause.
		MobclickAgent.onPageStart("Whole");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Whole");
	}

}
