/*
 * Drives the counselor home screen, where each resume fills the views from the cached index JSON,
 * if any, and then, when online, from a fresh server request. The server request sends the stored
 * session id, and a successful parse writes the raw JSON back to the cache on a background thread.
 * installData is the single place that copies an IndexBean into the views and preferences. The
 * field bean keeps the last parsed result, which the swipe-list listener uses to turn a row
 * position into an order id. The back key needs a second press within 2000 ms to leave the screen.
 */
package com.zaltevel.ctcounselor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltevel.ctcounselor.adapter.SimpleTodoAdapter;
import com.zaltevel.ctcounselor.adapter.TodoAdapter;
import com.zaltevel.ctcounselor.adapter.UserHeadGirdAdapter;
import com.zaltevel.ctcounselor.advisory.AdvisoryInfoActivity;
import com.zaltevel.ctcounselor.advisory.ListDetailsActivity;
import com.zaltevel.ctcounselor.bean.IndexBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.helpsquare.TreeHoleActivity;
import com.zaltevel.ctcounselor.mentailtynotes.MentalityNoteActivity;
import com.zaltevel.ctcounselor.system.SettingActivity;
import com.zaltevel.ctcounselor.user.CounselorPersonalActivity;
import com.zaltevel.ctcounselor.user.MyAccountActivity;
import com.zaltevel.ctcounselor.user.MyMessageActivity;
import com.zaltevel.ctcounselor.user.SharePreferencesUser;
import com.zaltevel.ctcounselor.user.UserApi;
import com.zaltevel.ctcounselor.utils.FileUtils;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.LogUtil;
import com.zaltevel.ctcounselor.utils.ManageActivity;
import com.zaltevel.ctcounselor.utils.NetWorkManager;
import com.zaltevel.ctcounselor.utils.SharePreferenceUtil;
import com.zaltevel.ctcounselor.utils.ToActivity;
import com.zaltevel.ctcounselor.utils.UpdateVersionDownload;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.utils.image.ImageLoader;
import com.zaltevel.ctcounselor.view.MyGridView;
import com.zaltevel.ctcounselor.view.ReboundScrollView;
import com.zaltevel.ctcounselor.view.RoundedImageView;
import com.zaltevel.ctcounselor.view.TopBar;
import com.zaltevel.ctcounselor.view.swipeListView.BaseSwipeListViewListener;
import com.zaltevel.ctcounselor.view.swipeListView.SwipeListView;
import com.zaltevel.ctcounselor.view.swipeListView.Utility;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 个人中心界面
 * 
 */
public class MainActivity extends FinalActivity {
	/**
	 * Longest gap, in milliseconds, between two back presses that still counts as a double press.
	 */
	private static final long DIFF_DEFAULT_BACK_TIME = 2000;// 双击两次退出app,允许的时间间隔
	@ViewInject(id = R.id.grv_user)
	MyGridView grv_user;
	@ViewInject(id = R.id.img_user_state)
	ImageView img_user_state;
	@ViewInject(id = R.id.tv_user_name)
	TextView tv_user_name;
	@ViewInject(id = R.id.tv_user_level)
	TextView tv_user_level;
	@ViewInject(id = R.id.img_head)
	RoundedImageView img_head;
	@ViewInject(id = R.id.tv_news)
	TextView tv_news;
	@ViewInject(id = R.id.tv_book)
	TextView tv_book;
	@ViewInject(id = R.id.lv_todo)
	ListView lv_todo;

	private ImageLoader imageLoader;
	private ImageView imgBanner;
	private int width;
	private ReboundScrollView rebv;
	private List<String> testData;
	private SwipeListView mSwipeListView;
	public static int deviceWidth;
	private TodoAdapter mAdapter;
	private ImageView btnRight;
	private SharePreferencesUser sharepreferencesUser;
	private static PushAgent mpushAgent;
	private IndexBean bean;
	/**
	 * Starting at -1 makes the first press always take the toast branch, since any real clock
	 * value minus -1 is well above 2000.
	 */
	private long mBackTime = -1;
	/**
	 * Stays true only until the first server callback, so only the first request made by this
	 * activity passes true to getJsonFormNet.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ManageActivity.getInstance().addConsultActivity(this);
		imageLoader = new ImageLoader(this);
		// The banner in initView is decoded for this width
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		initView();
		// Must exist before onResume, because judgeDisplayData and initDate read the session id
		// and cache through it.
		sharepreferencesUser = new SharePreferencesUser(this);
		/** 友盟添加别名 **/
		String clientId = sharepreferencesUser.getClientID();
		// Registers the stored client id as the push alias; addAlias does the work on its own
		// thread, so onCreate does not wait for it.
		MyApplication.addAlias(clientId);
		LogUtil.LogE(MyApplication.class.getSimpleName(), (clientId));

		// 版本更新自动检查
		UpdateVersionDownload.CkeckVersion(this, false);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so badges and lists refresh each time the user returns from
		// another screen.
		judgeDisplayData();
		UserApi.judgeHeadDisplay(this, img_head);
		UserApi.setUmengStaticOnResume(this);

	}


	@Override
	protected void onPause() {
		UserApi.setUmengStaticOnPause(this);
		super.onPause();
	}

	/**
	 * 点击我的信息的事件
	 * 
	 * @param v
	 */
	public void btnUser(View v) {
		ToActivity.startActivity(this, CounselorPersonalActivity.class, false);
	}

	/**
	 * 加载网络数据
	 */
	private void initDate() {
		WebServiceUtil wbs = new WebServiceUtil();
		wbs.loadingHint = "请稍等...";
		Map<String, String> map = new HashMap<String, String>();
		// The session id from preferences is the only request parameter.
		map.put(CST.JSON_SESSIONID, sharepreferencesUser.GetUserInfo());
		wbs.getJsonFormNet(this, map, CST_url.INDEX,isFirst,
				new WebServiceUtil.HttpCallBack() {

					@Override
					public void callback(String json) {
						// Cleared before parsing, so a reply that fails to parse still ends the
						// first-request state.
						isFirst = false;
						bean = new JSONUtil<IndexBean>()
								.JsonStrToObject(json, IndexBean.class);
						// Only JSON that parsed into a bean is cached, so the cache holds text
						// that has already been read once.
						if (bean != null) {
							CacheIndexData(json);
							installData(bean);
						}
					}
				});

	}

	/**
	 * Updates the view and the stored nickname, certificate and avatar together, so preferences
	 * always match what was last shown.
	 */
	private void installData(IndexBean bean) {
		setListView(bean.order);
		initGridView(bean.member);
		tv_user_name.setText(bean.nickname);
		tv_user_level.setText(bean.certificate);
		sharepreferencesUser.SaveUserNickName(bean.nickname);
		sharepreferencesUser.SaveUserCertificate(bean.certificate);
		new SharePreferencesUser(this).SaveUserPic(bean.avatars);
		// Status 0 shows the working icon, and any other value shows the busy icon.
		if (bean.cur_status == 0) {
			// 工作状态
			img_user_state.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_work_status));
		} else {
			// 忙碌状态
			img_user_state.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_busy));
		}
		// Badge rule: 0 or less hides the badge, 1 to 9 shows the number, and above 9 shows dots.
		// For example, new_msgs = 12 displays "•••".
		if (bean.new_msgs > 0) {
			tv_news.setVisibility(View.VISIBLE);
			tv_news.setText(bean.new_msgs + "");
			if (bean.new_msgs > 9) {
				tv_news.setText("•••");
			}
		} else {
			tv_news.setVisibility(View.GONE);
		}
		// Same badge rule as the message count, applied to new orders.
		if (bean.new_orders > 0) {
			tv_book.setVisibility(View.VISIBLE);
			tv_book.setText(bean.new_orders + "");
			if (bean.new_orders > 9) {
				tv_book.setText("•••");
			}
		} else {
			tv_book.setVisibility(View.GONE);
		}
	}

	/**
	 * 缓存首页返回的json格式数据
	 * 
	 * @param cacheData
	 */
	private void CacheIndexData(final String cacheData) {
		// The preference write happens off the UI thread, so the cache can briefly lag behind what
		// is already on screen.
		new Thread(new Runnable() {

			@Override
			public void run() {
				new SharePreferenceUtil(MainActivity.this).setPreferences(CST.CACHEDATA,
						CST.CACHE_INDEX, cacheData);
			}
		}).start();
	}

	/**
	 * 获取首页的缓存数据
	 * 
	 * @return
	 */
	private String GetIndexData() {
		// Returns an empty string when nothing is cached, which judgeDisplayData treats as having
		// no cache.
		return new SharePreferenceUtil(this).getPreferences(CST.CACHEDATA).getString(
				CST.CACHE_INDEX, "");
	}

	/**
	 * 使用Json缓存数据
	 * 
	 * @param json
	 */
	private void UseCacheData(String json) {
		bean = new JSONUtil<IndexBean>().JsonStrToObject(json,
				IndexBean.class);
		if (bean != null) {
			installData(bean);
		}
	}

	/**
	 * 判断数据显示
	 */
	private void judgeDisplayData() {
		// Both branches fetch from the network when online. The cache branch only adds an instant
		// display, and offline with no cache leaves the views untouched.
		String cacheData = GetIndexData();
		if (!TextUtils.isEmpty(cacheData)) {
			UseCacheData(cacheData);

			if (NetWorkManager.isOnLine(this)) {
				initDate();
			}
		} else {
			if (NetWorkManager.isOnLine(this)) {
				initDate();
			}
		}

	}

	/**
	 * 罗列用户信息
	 */
	private void initGridView(List<IndexBean.Member> listMember) {
		UserHeadGirdAdapter adapter = new UserHeadGirdAdapter(this, listMember);
		grv_user.setAdapter(adapter);

	}

	/**
	 * 初始化swipListView
	 * 
	 * @param orders
	 */
	private void setSwipListView(List<IndexBean.Order> orders) {
		// Each order becomes the nickname plus an HTML fragment from getOrderDescrip. With null
		// orders no adapter is set, but reload still configures the list.
		deviceWidth = getDeviceWidth();
		if (orders != null) {
			List<String> listOrder = new ArrayList<String>();
			for (int i = 0; i < orders.size(); i++) {
				listOrder.add(orders.get(i).nickname + getOrderDescrip(orders.get(i).type));
			}
			mAdapter = new TodoAdapter(this, R.layout.adapter_todo, listOrder,
					mSwipeListView);
			mSwipeListView.setAdapter(mAdapter);
			mSwipeListView.setSwipeListViewListener(new TestBaseSwipeListViewListener());
		}
		reload();
	}
	/**
	 * 设置listView
	 * @param orders
	 */
	private void setListView(List<IndexBean.Order> orders) {
        SimpleTodoAdapter todoadapter=new SimpleTodoAdapter(this,orders);
		lv_todo.setAdapter(todoadapter);
		// Resizes the list to the total height of its rows once the new adapter is in place.
		Utility.setListViewHeightBasedOnChildren(lv_todo, this);
	}

	/**
	 * listView item 的自定义事件
	 * 
	 */
	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);

			Intent detailIntent = new Intent(MainActivity.this,
					ListDetailsActivity.class);
            // The row position is used as an index into bean.order from the most recent load.
            detailIntent.putExtra(CST.LISTID, bean.order.get(position).id);
            startActivity(detailIntent);
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// Positions arrive sorted from highest to lowest, so deleting a later row first leaves
			// the indices of earlier rows unchanged.
			for (int position : reverseSortedPositions) {
				mAdapter.deleteItem(position);
			}
			// Recomputes the list height after rows have been removed.
			Utility.setListViewHeightBasedOnChildren(mSwipeListView,
					MainActivity.this);
		}

	}

	/**
	 * Builds an HTML string that wraps the label in an orange font tag. Types 0, 1 and 3 get a
	 * label, and any other type leaves the tag empty. For example, type 1 gives the prefix, then
	 * the font tag holding the appointment-call label, then the closing tag.
	 */
	public static String getOrderDescrip(int type) {
		String str = "向您发起的<font color='#f98b28'>";
		switch (type) {
		case 0:
			str += "立即电话咨询";
			break;
		case 1:
			str += "预约电话咨询";
			break;
		case 3:
			str += "预约见面咨询";
			break;
		}
		str += "</font>";
		return str;
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		TopBar.setTitle(this, "云树-咨询师版");
		TopBar.setbackgroundColor(this, R.color.transparent25);
		mSwipeListView = (SwipeListView) findViewById(R.id.example_lv_list);
		imgBanner = (ImageView) findViewById(R.id.img_banner);
		imgBanner.setImageBitmap(FileUtils.decodeSampledBitmapFromResource(
				getResources(), R.drawable.bg_main_banner, width, 250));
		rebv = (ReboundScrollView) findViewById(R.id.RbScrollView);
		// Hands the decoded banner to the scroll view, which takes it as its top banner.
		rebv.setTopBanner(imgBanner);
		btnRight = (ImageView) findViewById(R.id.img_menu_top_right);
		btnRight.setVisibility(View.VISIBLE);
		// One shared listener that switches on the view id; only the top-right menu button is
		// wired to it.
		btnRight.setOnClickListener(onClick);
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_menu_top_right:// 打开设置界面
				ToActivity.startActivity(MainActivity.this,
						SettingActivity.class, false);
				break;
			}

		}
	};

	/**
	 * 模拟假数据
	 * 
	 * @return
	 */
	private List<String> getTestData() {
		String items[] = { "XXXX向您发起预约电话心理咨询",
				"XXXX向您发起预约见面心理咨询", "XXXX向您发起预约见面心理咨询", };
		List<String> list = new ArrayList<String>(Arrays.asList(items));
		return list;
	}

	private int getDeviceWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	private void reload() {
		mSwipeListView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		mSwipeListView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL); // left
		// The reveal offset is three fifths of the screen width; for example, 1080 px gives 648
		// px.
		mSwipeListView.setOffsetLeft(deviceWidth * 3 / 5);
		// An animation time of 0 is applied to the swipe list.
		mSwipeListView.setAnimationTime(0);
		mSwipeListView.setSwipeOpenOnLongPress(false);
		Utility.setListViewHeightBasedOnChildren(mSwipeListView, this);
	}

	public void btnBook(View v) {
		ToActivity.startActivity(this, AdvisoryInfoActivity.class, false);
	}

	public void btnAccount(View v) {
		// Sets the static flag on MyAccountActivity before that screen starts.
		MyAccountActivity.isReflesh = true;
		ToActivity.startActivity(this, MyAccountActivity.class, false);
	}

	public void btnNote(View v) {
		ToActivity.startActivity(this, MentalityNoteActivity.class, false);
	}

	public void btnMessage(View v) {
		ToActivity.startActivity(this, MyMessageActivity.class, false);
	}

	public void btnHelp(View v) {
		ToActivity.startActivity(this, TreeHoleActivity.class, false);
	}

	/**
	 * Public static flag that is reset to false only when the double press exits.
	 */
	public static boolean isStartTab = false;

	/**
	 * 双击返回键退出
	 */
	@Override
	public void onBackPressed() {
		long nowTime = System.currentTimeMillis();
		// For example, a press at t=10000 sets mBackTime and shows the toast. A press at 11500
		// (gap 1500) exits, while one at 12500 (gap 2500) shows the toast again and restarts the
		// window.
		if (nowTime - mBackTime >= DIFF_DEFAULT_BACK_TIME) {
			mBackTime = nowTime;
			Toast.makeText(getApplicationContext(), R.string.exit_app_str,
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			isStartTab = false;
			super.onBackPressed();
		}
	}
}
