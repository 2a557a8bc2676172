/*
 * Shows the counselor's type 3 orders as a paged list with pull-to-refresh and pull-to-load-more.
 * onCreate reads the session id and asks for page 1 at once, and onActivityCreated connects the
 * XListView gestures to onRefresh and onLoadMore. StartGetData sends every request. Its callback
 * either rebuilds the adapter over a new list (refresh or first load) or adds rows to the current
 * one (load-more). canLoadData is false while a request is open, so gestures during that time are
 * ignored.
 */
package com.zaltevel.ctcounselor.advisory;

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

public class RespondFailFragment extends Fragment implements XListView.IXListViewListener{
	private String SessionId;//用于获取咨询信息
	private MyAdvisoryinfoBean advisoryinfoBean;
	private View view;
			
	private List<MyAdvisoryinfoBean.Order> mList = new LinkedList<MyAdvisoryinfoBean.Order>();//用于存放循环接收值
	private boolean isFirst = true;
	/**
	 * Type is put into the request path, so page 1 is asked for as the MY_ORDER prefix followed by
	 * "3/p/1".
	 */
	private int type=3;//3 已失败
	
	private Handler mHandler;
	private Handler handler;
	private boolean mHasLoadedOnce;
	private XListView xlistview;
	private ListView mListView;
	/**
	 * One-based index of the last page asked for. A load-more that finds nothing lowers it again,
	 * so the same page is retried.
	 */
	private int page = 1;
	/**
	 * Tells the callback whether to append the reply to the adapter or replace the whole list.
	 */
	private boolean isMore=false;
	private boolean openDialog = true;
	private AdvisoryWholeAdapter advisorywholeadapter;
	/**
	 * Stays false until the request from onCreate has answered, so pulls before then do nothing.
	 */
	private boolean canLoadData = false;
	

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_advisoryinfo_content, null);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataHandler();
		mHasLoadedOnce = true;
		SessionId = new SharePreferencesUser(getActivity()).GetUserInfo();
		// The first page is asked for when the fragment is created, before onActivityCreated has
		// set up the list.
		StartGetData();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHandler = new Handler();
		// The view comes from onCreateView, which runs before this method.
		xlistview = (XListView) view.findViewById(R.id.advisoryinfo_xlistview);
		xlistview.setPullRefreshEnable(true);//下啦刷新
		xlistview.setPullLoadEnable(true);//上啦加载
		xlistview.setAutoLoadEnable(true);
		xlistview.setXListViewListener(this);
	}

	/**
	 * 设置失败订单适配器
	 */
	private void setView() {
		// Each first-page result gets a new adapter over mList, so rows added by earlier
		// load-mores are dropped on refresh.
		advisorywholeadapter = new AdvisoryWholeAdapter(getActivity(),
				mList,
				mOnClickListener);
		advisorywholeadapter.notifyDataSetChanged();
		xlistview.setAdapter(advisorywholeadapter);
	}

	
	@Override
	public void onRefresh() {
		if(canLoadData){
			isMore = false;
			openDialog = false;
			// Refresh always goes back to page 1 and replaces the list.
			page=1;
			StartGetData();
		}
	}
	
	@Override
	public void onLoadMore() {
		if(canLoadData){
			// With no list shown yet (the first load failed), pulling up loads the first page.
			isMore = advisorywholeadapter != null;
			openDialog = false;
			// For example, with pages 1 to 3 shown, this request asks for page 4.
			page = isMore ? page + 1 : 1;
			StartGetData();
		}
	}
	/**
	 * 加载完全操作
	 */
	private void onLoad(){
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//点击暂不处理
		}
	};
	
    //获取数据
	private void StartGetData() {
		// Set back to true only at the end of the callback, which keeps gestures to one request at
		// a time.
		canLoadData = false;
		Map<String, String> params = new HashMap<String, String>();
		params.put(CST.JSON_SESSIONID, SessionId);
		new WebServiceUtil().getJsonFormNet(getActivity(), params,CST_url.MY_ORDER+type+"/p/"+page,
				false,
				new WebServiceUtil.HttpCallBack() {

					@Override
					public void callback(String json) {
						
						advisoryinfoBean = new JSONUtil<MyAdvisoryinfoBean>().JsonStrToObject(json,
								MyAdvisoryinfoBean.class);
						// The reply falls into one of three cases: parsed with orders, parsed
						// without orders, or not parsed.
						if(advisoryinfoBean!=null){
							if(advisoryinfoBean.order!=null){
								if(!isMore){
									mList = advisoryinfoBean.order;
									// Fewer than 10 orders on the first page means there is
									// nothing more to load. For example, 4 orders turns load-more
									// off, and 10 turns it on.
									if(mList.size() < 10){
										xlistview.setPullLoadEnable(false);
									}else{
										xlistview.setPullLoadEnable(true);
									}
									setView();
									ErrorHint.dismissErrorHint(view);
								}else{
									// A later page shorter than 10 gets an end-of-list toast, but
									// load-more is not turned off.
									if(advisoryinfoBean.order.size() < 10){
										Validate.Toast(getActivity(), "全部加载完毕");
									}
									advisorywholeadapter.addData(advisoryinfoBean.order);
									advisorywholeadapter.notifyDataSetChanged();
								}
							}else{
									if(!isMore){
										// Clears the rows and shows the empty list through a new
										// adapter before the no-orders hint appears.
										mList.clear();
										setView();
										ErrorHint.showErrorHint(getActivity(), view, 0, "暂无失败订单");
									}else{
										// Undoes the step from onLoadMore. For example, an empty
										// page 4 sets page back to 3, so the next pull asks for 4
										// again.
										page--;
										ErrorHint.dismissErrorHint(view);
										Validate.Toast(getActivity(), "全部加载完毕");
									}
							}
						}else{
							if(!isMore){
								ErrorHint.showErrorHint(getActivity(), view, 0, "暂无失败订单");
							}else{
								page--;
							}
						}
						// Stops whichever indicator is running and then allows gestures again.
						xlistview.stopRefresh();
						xlistview.stopLoadMore();
						canLoadData =true;
					}

					
					});
	}

	@Override
	public void onResume() {
		super.onResume();
		 MobclickAgent.onPageStart("RespondFail");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RespondFail");
	}
	
	private void dataHandler(){
		// doSuccess stops both indicators through onLoad, and doSetting hides the list's footer
		// and header views.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doSuccess:
					onLoad();
					break;
				case R.id.doSetting:
					xlistview.mFooterView.setVisibility(View.GONE);
					xlistview.mHeader.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
			
		};
	}

}
