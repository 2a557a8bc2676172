/*
 * Shows one member's profile header and help posts, or the signed-in user's own posts when the
 * intent carries no member id. initActivity reads the intent, binds and hides header views,
 * configures the XListView, then requests page 1. onLoadMore bumps the page and requests again.
 * Each successful response refreshes the header's nickname, avatar and signature. It then either
 * replaces mList and rebuilds the adapter, or appends the new posts and hands a copy to the
 * existing adapter. getIntentData must run before findView and StartGetData, because the memberId
 * it sets decides whether the top-right "发表" item shows and which endpoint and parameters the
 * request uses.
 */
package com.zaltevel.ctcounselor.helpsquare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.adapter.MySeekHelpAdapter;
import com.zaltevel.ctcounselor.bean.MyTreeHoleBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.pullrefresh.XListView;
import com.zaltevel.ctcounselor.user.SharePreferencesUser;
import com.zaltevel.ctcounselor.user.UserApi;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.LogUtil;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.view.RoundedImageView;
import com.zaltevel.ctcounselor.view.TopBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 他人主页界面
 */
public class UserHelpActivity extends Activity implements
		XListView.IXListViewListener {
	private MyTreeHoleBean treeholebean;
	private XListView xlistview;
	private List<MyTreeHoleBean.Hollow> mList = new LinkedList<MyTreeHoleBean.Hollow>();
	private RelativeLayout rlt_consultant_info;// 心理咨询师头布局
	private LinearLayout lt_certification;// 认证信息
	private LinearLayout menu_top;
	private LinearLayout lt_consult;
	private ImageView img_local;// 方向标志图片
	private ImageView img_good_at_direction;// 方向标志图片
	private ImageView img_consult_way;// 咨询方式
	private RoundedImageView CounselorHeadpic;// 学员头像
	private TextView CounselorName;// 学员姓名
	private TextView CounselorLocal;// 学员简介
	private MySeekHelpAdapter mySeekHelpAdapter;
	/**
	 * -1 when the intent carries no CST.MEMBER_ID; that value selects the current user's own
	 * posts.
	 */
	private int memberId;
	private Handler mHandler;
	/**
	 * Session value read in findView; it is sent only with the own-posts request.
	 */
	private String SessionId;
	/**
	 * Base endpoint chosen on each request in StartGetData; the page number is appended to it.
	 */
	private String myUrl;
	private int page = 1;
	private boolean isMore = false;
	/**
	 * True only for the first request from onCreate; onLoadMore sets it to false for all later
	 * requests.
	 */
	private boolean isOpen = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_treehole);
		initActivity();
	}

	// 初始化
	private void initActivity() {
		getIntentData();
		findView();
		SetView();
		StartGetData();
	}

	@SuppressLint("ResourceAsColor")
	private void findView() {
		// Read here so SessionId is set before StartGetData builds the own-posts request.
		SharePreferencesUser userinfo = new SharePreferencesUser(this);
		SessionId = userinfo.GetUserInfo();
		TopBar.back(this);
		TopBar.setTitle(this, "求助用户");
		rlt_consultant_info = (RelativeLayout) findViewById(R.id.rlt_consultant_info);
		// The layout is shared with TreeHoleActivity; this screen shows its profile header and
		// hides the consult, certification and direction parts.
		rlt_consultant_info.setVisibility(View.VISIBLE);
		CounselorName = (TextView) findViewById(R.id.tv_counselor_name);
		CounselorHeadpic = (RoundedImageView) findViewById(R.id.img_headpic);
		CounselorLocal = (TextView) findViewById(R.id.tv_good_at_direction);
		lt_certification = (LinearLayout) findViewById(R.id.lt_certification);
		img_good_at_direction = (ImageView) findViewById(R.id.img_good_at_direction);
		img_local = (ImageView) findViewById(R.id.img_local);
		// 咨询
		lt_consult = (LinearLayout) findViewById(R.id.lt_consult);
		lt_consult.setVisibility(View.GONE);
		// 咨询方式
		img_consult_way = (ImageView) findViewById(R.id.img_consult_way);
		Drawable drawable = Validate.SetDrawable(this, R.color.background_green,
				5);
		lt_consult.setBackgroundDrawable(drawable);
		img_consult_way.setOnClickListener(ClickListener);
		// 认证
		lt_certification.setVisibility(View.GONE);
		img_local.setVisibility(View.GONE);
		img_good_at_direction.setVisibility(View.GONE);
		// 菜单栏
		TextView menu_right = (TextView) findViewById(R.id.menu_top_right);
		// The publish item appears only on the user's own page (memberId -1); another member's
		// page hides it.
		if (memberId == -1) {
			menu_right.setVisibility(View.VISIBLE);
			menu_right.setOnClickListener(ClickListener);
			menu_right.setText("发表");
		} else {
			menu_right.setVisibility(View.GONE);
		}
		menu_top = (LinearLayout) findViewById(R.id.lt_topbar);
	}

	private void getIntentData() {
		memberId = getIntent().getIntExtra(CST.MEMBER_ID, -1);
		LogUtil.LogE("memberId", String.valueOf(memberId));
	}

	private void StartGetData() {
		final Map<String, String> map = new HashMap<String, String>();
		// For another member, the request goes to MEMBER_HOLLOW with the member id; for the own
		// page, to MY_HOLLOW with the session id. E.g. memberId 42 on page 2 sends JSON_MEMBER_ID
		// "42" to MEMBER_HOLLOW followed by "2".
		if (memberId != -1) {
			myUrl = CST_url.MEMBER_HOLLOW;
			map.put(CST.JSON_MEMBER_ID, String.valueOf(memberId));
		} else {
			myUrl = CST_url.MY_HOLLOW;
			map.put(CST.JSON_SESSIONID, SessionId);
		}
		WebServiceUtil tools = new WebServiceUtil();
		tools.getJsonFormNet(this, map, myUrl + page, isOpen,
				new WebServiceUtil.HttpCallBack() {

					@Override
					public void callback(String json) {
						treeholebean = new JSONUtil<MyTreeHoleBean>()
								.JsonStrToObject(json, MyTreeHoleBean.class);
						if (null != treeholebean) {
							if (treeholebean.status == 0) {
								// Header fields are refreshed on every successful response,
								// including load-more pages; the avatar is loaded only when its
								// URL is non-empty.
								CounselorName.setText(treeholebean.nickname);
								if (!TextUtils.isEmpty(treeholebean.avatars)) {
									ImageLoader.getInstance().displayImage(
											treeholebean.avatars,
											CounselorHeadpic);
								}
								CounselorLocal.setText(treeholebean.signature);
								// First page replaces the list; a first page with no posts updates
								// the header but leaves the list unchanged.
								if (!isMore) {
									if (null != treeholebean.hollow) {
										if (null != mList) {
											mList.clear();
										}
										mList = treeholebean.hollow;
										// Load-more is switched off for a first page under 10
										// posts and on otherwise.
										if (mList.size() < 10) {
											xlistview.setPullLoadEnable(false);
										} else {
											xlistview.setPullLoadEnable(true);
										}
										fillData();
									}
								} else {
									// When a later page has no posts, the user is told there is no
									// more data and the increment is undone. E.g. page 4 goes back
									// to 3, so the next load requests page 4 again.
									if (treeholebean.hollow == null) {
										Validate.Toast(UserHelpActivity.this,
												"没有更多数据了!");
										page = page - 1;
									} else {
										// Appends to mList and gives the adapter a separate copy
										// of the combined list.
										mList.addAll(treeholebean.hollow);
										List<MyTreeHoleBean.Hollow> list = new LinkedList<MyTreeHoleBean.Hollow>();
										list.addAll(mList);
										mySeekHelpAdapter.addData(list);
									}
								}
							} else {
								// A non-zero status stops the load-more indicator and shows the
								// server's msg as a toast.
								xlistview.stopLoadMore();
								Validate.Toast(UserHelpActivity.this,
										treeholebean.msg);
							}
						}
						// Runs after every response, including unparseable ones, so the load-more
						// indicator is stopped whatever the outcome.
						xlistview.stopLoadMore();
					}
				});

	}

	// 设置控件
	private void SetView() {
		mHandler = new Handler();
		xlistview = (XListView) findViewById(R.id.treehole_xlistview);
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(true);
		xlistview.setAutoLoadEnable(true);
		xlistview.setXListViewListener(this);

	}

	// 填充数据
	private void fillData() {
		// Creates a new adapter over mList with the shared ClickListener, registers this activity
		// as the list listener again and attaches the adapter.
		mySeekHelpAdapter = new MySeekHelpAdapter(UserHelpActivity.this, mList,
				ClickListener);
		xlistview.setXListViewListener(UserHelpActivity.this);
		xlistview.setPullLoadEnable(true);
		xlistview.setAdapter(mySeekHelpAdapter);
	}

	// 点击监听
	View.OnClickListener ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int hollowid;
			Intent intent;
			switch (v.getId()) {
			// Opens the consult screen for the member whose page this is.
			case R.id.img_consult_way:
				intent = new Intent(UserHelpActivity.this,
						ImmediatelyConsultActivity.class);
				intent.putExtra(CST.MEMBER_ID, memberId);
				startActivity(intent);
				break;
			// Item taps pass only the post id; a missing Integer tag unboxes null and throws.
			case R.id.lt_item_click:
				hollowid = (Integer) v.getTag(R.id.Hollowid);
				Intent detailsIntent = new Intent(UserHelpActivity.this,
						SeekHelpDetailsActivity.class);
				detailsIntent.putExtra(CST.HOLLOWID, hollowid);
				startActivity(detailsIntent);
				break;
			// Opens the same details screen with JSON_TYPE 1, which asks it to go straight to the
			// comments.
			case R.id.lt_phone_talk:
				hollowid = (Integer) v.getTag(R.id.Hollowid);
				Intent commentsIntent = new Intent(UserHelpActivity.this,
						SeekHelpDetailsActivity.class);
				commentsIntent.putExtra(CST.HOLLOWID, hollowid);
				// 需要立刻跳转到评论位置
				commentsIntent.putExtra(CST.JSON_TYPE, 1);
				startActivity(commentsIntent);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Left empty; SetView disables pull-to-refresh.
	 */
	@Override
	public void onRefresh() {
	}

	/**
	 * Advances the page and requests it for appending; isOpen stays false from here on.
	 */
	@Override
	public void onLoadMore() {
		isOpen = false;
		isMore = true;
		page++;
		StartGetData();
	}

	@Override
	protected void onStop() {
		// The adapter is created only after a first page with posts arrives, hence the null check.
		if (null != mySeekHelpAdapter) {
			mySeekHelpAdapter.stopAudioplayer();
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
