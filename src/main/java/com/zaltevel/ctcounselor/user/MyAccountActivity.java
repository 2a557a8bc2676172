/*
 * Shows the account balance, the total of past fees and a paged list of bill records, and opens
 * the withdrawal screen when the balance is at least 500. onCreate inflates the account layout
 * into an XScrollView and finds its views there. onResume reloads page 1 whenever the static
 * isReflesh flag is set, and onLoadMore fetches the next page. startGetData's callback animates
 * the balance, fills the shared record list and toggles load-more, while page, isMore and isOpen
 * decide whether the list is replaced or appended.
 */
package com.zaltevel.ctcounselor.user;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.adapter.MyAccountAdapter;
import com.zaltevel.ctcounselor.bean.MyAccountBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.pullrefresh.XScrollView;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.Validate;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;
import com.zaltevel.ctcounselor.view.CustomHint;
import com.zaltevel.ctcounselor.view.ErrorHint;
import com.zaltevel.ctcounselor.view.TopBar;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 我的账户界面
 * 
 */
@SuppressLint("NewApi")
public class MyAccountActivity extends Activity implements XScrollView.IXScrollViewListener {
	private ListView mListView;// 提现记录lisview显示
	private LinearLayout lt_balances;// 背景
	private TextView tvBalance;// 账户余额
	private TextView tvTotalCost;// 历史总费用
	private TextView tvPay;// 提现
	private TextView tvBanlanceUnit;// 账户余额后面的单位
	/**
	 * Holds every record loaded so far across pages; cleared only when page 1 is loaded.
	 */
	private List<MyAccountBean.Bill> list = new LinkedList<MyAccountBean.Bill>();
	private XScrollView mScrollView;
	/**
	 * Color resource ID, used for the balance background and passed to the adapter.
	 */
	private int colorValue = R.color.background_green;
	private MyAccountBean bean;
	private Handler mHandler;
	/**
	 * 1-based page number appended to the bill URL.
	 */
	private int page = 1;
	private MyAccountAdapter myAccountAdapter;
	/**
	 * True while loading a further page, so results append to the list and the empty-state hint is
	 * not shown.
	 */
	private boolean isMore = false;
	/**
	 * Passed as the fourth argument of getJsonFormNet; true only for the first request, then
	 * cleared on success or on load more.
	 */
	private boolean isOpen = true;
	private String SessionId;
	/**
	 * Starts true so the first onResume loads data; onResume resets it, so it must be set true
	 * again to force a reload on return.
	 */
	public static boolean isReflesh = true;
	/**
	 * Balance from the last response; 0 until one arrives, which keeps the withdraw check failing.
	 */
	public float money = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seek_help_square);
		initActivity();
	}

	@Override
	protected void onPause() {
		UserApi.setUmengStaticOnPause(MyAccountActivity.this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserApi.setUmengStaticOnResume(MyAccountActivity.this);
		if (isReflesh) {
			isReflesh = false;
			page = 1;
			isMore = false;
			startGetData();
		}
	}

	/**
	 * 
	 * 方法描述：加载xml数据
	 */
	private void initActivity() {
		// initScrollView must run first: it inflates the content and assigns lt_balances, which
		// findView then colors.
		initScrollView();
		findView();
	}

	/**
	 * 
	 * 方法描述：初始化查找对象
	 */
	private void findView() {
		SessionId = new SharePreferencesUser(this).GetUserInfo();
		TopBar.back(this);
		TopBar.setTitle(this, "我的账户");
		// This top-bar button gets its click listener only in the response callback, so it does
		// nothing before the first load returns.
		tvPay = (TextView) findViewById(R.id.menu_top_right);
		tvPay.setText("提现");
		tvPay.setVisibility(View.VISIBLE);
		lt_balances.setBackgroundColor(getResources().getColor(colorValue));
	}

	/**
	 * 
	 * 方法描述：加载下拉刷新的变量
	 */
	private void initScrollView() {
		mHandler = new Handler();
		mScrollView = (XScrollView) findViewById(R.id.tree_hole_xscrollview);
		mScrollView.setBackgroundColor(getResources().getColor(R.color.white));
		// Pull refresh and load-more start disabled; load-more is switched on only after a page
		// with records arrives.
		mScrollView.setPullRefreshEnable(false);
		mScrollView.setPullLoadEnable(false);
		mScrollView.setAutoLoadEnable(false);
		mScrollView.setIXScrollViewListener(this);
		mScrollView.setRefreshTime(Validate.getTime());
		View content = LayoutInflater.from(this).inflate(R.layout.activity_my_account, null);
		if (content != null) {
			// These views live in the inflated content, not the activity layout, so they are found
			// on content before it is handed to setView.
			mListView = (ListView) content.findViewById(R.id.account_content_list);
			lt_balances = (LinearLayout) content.findViewById(R.id.lt_balances);
			tvBalance = (TextView) content.findViewById(R.id.tvBalance);
			tvBanlanceUnit = (TextView) content.findViewById(R.id.tvBalance_unit);
			tvTotalCost = (TextView) content.findViewById(R.id.tvTotalCost);
		}

		mScrollView.setView(content);
	}

	/**
	 * 
	 * 方法描述：添加数据
	 */
	private void SetView() {
		mListView.setFocusable(false);
		mListView.setFocusableInTouchMode(false);
		// A new adapter over the same list is built on each load; measureHeight then runs on the
		// filled list view.
		myAccountAdapter = new MyAccountAdapter(this, list, mOnClickListener, colorValue);
		myAccountAdapter.notifyDataSetChanged();
		mListView.setAdapter(myAccountAdapter);
		Validate.measureHeight(mListView);
	}

	/**
	 * 
	 * 方法描述：下拉刷新实现
	 */

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Advances to the next page, e.g. from 1 to 2, and marks the load as an append before
		// requesting.
		isOpen = false;
		isMore = true;
		page++;
		startGetData();
	}

	/**
	 * 点击事件监听
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_top_right: // 提现btn

				// Withdrawal needs at least 500: a balance of 499.99 shows the warning, 500 opens
				// CashActivity with the balance as a float extra.
				if (money < 500) {
					CustomHint.showWarnToast(MyAccountActivity.this, "账户余额不小于500元才可提现", R.drawable.ic_do_fail);
				} else {
					Intent intent = new Intent();
					intent.putExtra(CST.BALANCE, money);
					intent.setClass(MyAccountActivity.this, CashActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					MyAccountActivity.this.startActivity(intent);
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * 获取数据接口
	 */
	public void startGetData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.JSON_SESSIONID, SessionId);
		WebServiceUtil wbs = new WebServiceUtil();
		// The page number is concatenated to the URL, e.g. page 2 appends "2" to MY_BILL.
		wbs.getJsonFormNet(MyAccountActivity.this, map, CST_url.MY_BILL + page, isOpen, new WebServiceUtil.HttpCallBack() {

			@Override
			public void callback(String json) {
				bean = new JSONUtil<MyAccountBean>().JsonStrToObject(json, MyAccountBean.class);
				if (bean != null) {
					if (bean.status == 0) {// 返回正确的判断
						isOpen = false;
						money = bean.price;
						tvPay.setOnClickListener(mOnClickListener);
						// Animates the balance text from 0 to the returned price over 500 ms.
						autoIncrement(tvBalance, 0.00F, bean.price, 500L);
						tvBanlanceUnit.setVisibility(View.VISIBLE);
						tvTotalCost.setText(bean.all_price);

						if (bean.bill != null) {
							if (!isMore) {
								getData(true);
							} else {
								getData(false);
							}
							mScrollView.setPullLoadEnable(true);
							// Fewer than 10 records is taken as the last page, turning load-more
							// off again right after it was enabled.
							if (bean.bill.size() < 10) {
								Validate.Toast(MyAccountActivity.this, "已经加载全部记录");
								mScrollView.setPullLoadEnable(false);
							}
							SetView();
						} else {
							mScrollView.setPullLoadEnable(false);
							if (!isMore) {
								ErrorHint.showErrorHint(MyAccountActivity.this, 0, "暂无清单");
								mListView.setVisibility(View.GONE);
							}

						}
					} else {
						// A non-zero status still shows the balance and enables withdrawal, but
						// ends paging and, on the first page, hides the list behind the
						// empty-state hint.
						money = bean.price;
						autoIncrement(tvBalance, 0.00F, bean.price, 500L);
						tvBanlanceUnit.setVisibility(View.VISIBLE);
						tvPay.setOnClickListener(mOnClickListener);
						Validate.Toast(MyAccountActivity.this, "已经加载全部记录");
						mScrollView.setPullLoadEnable(false);
						if (!isMore) {
							mListView.setVisibility(View.GONE);
							ErrorHint.showErrorHint(MyAccountActivity.this, 0, "暂无清单");
						}
					}
				}
				// Called for every response, including one that fails to parse, so a pending
				// load-more is always stopped.
				mScrollView.stopLoadMore();
			}
		});
	}

	/**
	 * 填充数据
	 * 
	 * @param isReflesh 是否先清空已有数据
	 */
	private void getData(boolean isReflesh) {
		// True replaces the list with this page's records; false appends them after earlier pages.
		if (isReflesh) {
			if (list != null) {
				list.clear();
			}
		}
		if (bean.bill != null) {
			list.addAll(bean.bill);
		}
	}

	/**
	 * 动画显示数字
	 */
	public static void autoIncrement(final TextView target, final float start, final float end, final long duration) {
		final ValueAnimator animator = ValueAnimator.ofFloat(start, end);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@SuppressLint("NewApi")
			private FloatEvaluator evalutor = new FloatEvaluator();
			private DecimalFormat format = new DecimalFormat("####0.00#");

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = animation.getAnimatedFraction();
				// The fraction interpolates between start and end; the format keeps two to three
				// decimals, so 12.5 shows as 12.50 and 0 as 0.00.
				float currentValue = evalutor.evaluate(fraction, start, end);
				target.setText(format.format(currentValue));
			}
		});
		animator.setDuration(duration);
		animator.start();
	}
}
