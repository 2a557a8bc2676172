/*
 * Shows a paged, pull-to-refresh list of the signed-in user's orders of type 2, fetched from the
 * server with the stored session id. onCreate reads the session and requests the first page.
 * onActivityCreated then hooks the XListView to this fragment, so onRefresh and onLoadMore drive
 * later requests. Every request goes through StartGetData, whose callback either replaces the list
 * and rebuilds the adapter or appends a page to the existing adapter, chosen by the shared isMore
 * and page fields. canLoadData is cleared when a request starts and set again only in its
 * callback, so pulls made while a request is pending are ignored.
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

public class RespondedFragment extends Fragment implements XListView.IXListViewListener {
    private View view;
    private AdvisoryWholeAdapter advisorywholeadapter;//适配器
    /**
     * Replaced by the server's order list on each fresh load that returns orders, so it is the
     * same list the current adapter was built on.
     */
    private List<MyAdvisoryinfoBean.Order> mList = new LinkedList<MyAdvisoryinfoBean.Order>();//接收数据集合
    private MyAdvisoryinfoBean advisoryinfoBean;//接收网络数据实体类
    private XListView xlistview;
    private boolean isFirst = true;//是否第一次加载
    private int type = 2;//类型；2：成功订单
    /**
     * Page number placed in the request path: refresh resets it to 1, load-more raises it, and the
     * callback lowers it when that page brings no order list.
     */
    private int page = 1;
    private boolean isMore = false;//当前请求是否为加载更多
    private boolean openDialog = true;
    /**
     * Request gate: StartGetData clears it and its callback sets it, so refresh and load-more are
     * ignored until the pending request, including the one from onCreate, has answered.
     */
    private boolean canLoadData = false;
    private String SessionId;
    private boolean mHasLoadedOnce;//是否加载整体页面；
    private ListView mListView;
    private Handler mHandler;
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_advisoryinfo_content, null);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHasLoadedOnce = true;
        SharePreferencesUser user = new SharePreferencesUser(getActivity());
        SessionId = user.GetUserInfo();
        // isMore starts false and page starts at 1, so this first answer takes the fresh-load
        // path.
        StartGetData();
        dataHandler();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHandler = new Handler();

        // The callback later turns pull-load off when a fresh page has fewer than 10 orders.
        xlistview = (XListView) view.findViewById(R.id.advisoryinfo_xlistview);
        xlistview.setPullRefreshEnable(true);
        xlistview.setPullLoadEnable(true);
        xlistview.setAutoLoadEnable(true);
        xlistview.setXListViewListener(this);
    }

    private void setView() {
        // A new adapter is built on each fresh load so the list shows exactly mList, while
        // load-more appends to this adapter instead.
        advisorywholeadapter = new AdvisoryWholeAdapter(getActivity(), mList, mOnClickListener);
        advisorywholeadapter.notifyDataSetChanged();
        xlistview.setAdapter(advisorywholeadapter);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        // Clicks the adapter routes here have no effect.
        @Override
        public void onClick(View v) {
        }

    };

    /**
     * 当下拉刷新时
     */
    @Override
    public void onRefresh() {
        if (canLoadData) {
            isMore = false;
            openDialog = false;
            // Back to page 1 on the fresh-load path, which drops any pages appended by load-more.
            page = 1;
            StartGetData();
        }
    }

    /**
     * 当上拉加载时
     */
    @Override
    public void onLoadMore() {
        if (canLoadData) {
            // With no list shown yet (the first load failed), pulling up loads the first page.
            isMore = advisorywholeadapter != null;
            openDialog = false;
            // The page is increased before the request. If the server returns no orders or the
            // request fails, the callback lowers it again.
            page = isMore ? page + 1 : 1;
            StartGetData();
        }
    }

    private void onLoad() {
        xlistview.stopRefresh();
        xlistview.stopLoadMore();
    }

    /**
     * 开始加载数据
     */
    private void StartGetData() {
        canLoadData = false;
        /*
         * 加载数据
         */
        Map<String, String> map = new HashMap<>();
        map.put(CST.JSON_SESSIONID, SessionId);
        // Example: with type 2 and page 3 the path is CST_url.MY_ORDER followed by 2/p/3; the
        // session id is sent in the map under CST.JSON_SESSIONID.
        new WebServiceUtil().getJsonFormNet(getActivity(), map, CST_url.MY_ORDER + type + "/p/" + page, false, new WebServiceUtil.HttpCallBack() {

            @Override
            public void callback(String json) {
                JSONUtil<MyAdvisoryinfoBean> jsonUtil = new JSONUtil<MyAdvisoryinfoBean>();
                advisoryinfoBean = jsonUtil.JsonStrToObject(json, MyAdvisoryinfoBean.class);

                if (advisoryinfoBean != null) {
                    if (advisoryinfoBean.order != null) {
                        if (!isMore) {
                            mList = advisoryinfoBean.order;
                            // Ten is the full-page threshold: with 10 or more orders pull-load
                            // stays on, and with 9 or fewer the list is treated as complete.
                            if (mList.size() < 10) {
                                xlistview.setPullLoadEnable(false);
                            } else {
                                xlistview.setPullLoadEnable(true);
                            }
                            setView();
                            ErrorHint.dismissErrorHint(view);
                        } else {
                            // Example: page 1 gave 10 and page 2 gives 4, so the toast shows, the
                            // 4 are appended for 14 rows, page stays 2 and pull-load stays
                            // enabled.
                            if (advisoryinfoBean.order.size() < 10) {
                                //全部加载完毕
                                Validate.Toast(getActivity(), "全部加载完毕");
                            }
                            // Adds the new page to the adapter that setView built on an earlier
                            // fresh load; onLoadMore makes a fresh load of it while there is none.
                            advisorywholeadapter.addData(advisoryinfoBean.order);
                            advisorywholeadapter.notifyDataSetChanged();
                        }
                    } else {
                        if (!isMore) {
                            // mList still holds the previous answer's list, the one the old
                            // adapter uses, so this empties it before an empty adapter is built.
                            mList.clear();
                            setView();
                            ErrorHint.showErrorHint(getActivity(), view, 0, "暂无成功订单");
                        } else {
                            // Going back to the last page that had data means the next pull asks
                            // for this same page again.
                            page--;
                            ErrorHint.dismissErrorHint(view);
                            Validate.Toast(getActivity(), "全部加载完毕");
                        }
                    }
                } else {
                    // No parsed response: a fresh load shows the empty hint but leaves the current
                    // adapter in place.
                    if (!isMore) {
                        ErrorHint.showErrorHint(getActivity(), view, 0, "暂无成功订单");
                    } else {
                        page--;
                    }
                }
                // Reached on every path, ending both pull animations and reopening the gate for
                // the next pull.
                xlistview.stopRefresh();
                xlistview.stopLoadMore();
                canLoadData = true;
            }

        });
    }

    private void dataHandler() {
        // Handler() binds to the looper of the thread running onCreate; doSuccess ends the pull
        // animations and doSetting hides the list's header and footer.
        handler = new Handler() {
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

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so analytics records the span this page is visible
        // under the name Responded.
        MobclickAgent.onPageStart("Responded"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Responded");
    }
}
