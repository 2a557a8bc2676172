/*
 * Hosts the "我的预约" screen, a ViewPager with four order tabs bound to a PagerSlidingTabStrip.
 * onCreate sets the layout and top bar, and findView then wires the pager to MyPagerAdapter and
 * the tab strip. setTabsValue then styles the strip, converting sizes through the display metrics.
 * Each tab's fragment is created on first request and kept in a field, and pause and resume are
 * forwarded to UserApi for page statistics.
 */
package com.zaltevel.ctcounselor.advisory;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.user.UserApi;
import com.zaltevel.ctcounselor.view.PagerSlidingTabStrip;
import com.zaltevel.ctcounselor.view.TopBar;

public class AdvisoryInfoActivity extends FragmentActivity {
	private AdvisoryWholeFragment advisorywholefragment;
	private RespondedFragment respondedfragment;
	private NotRespondingFragment notrespondingfragment;
	private RespondFailFragment respondfailfragment;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	/**
	 * Holds a color resource id, which getColor resolves for both the indicator and the selected
	 * tab text.
	 */
	private int colorValue = R.color.background_green;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advisoryinfo);
		initActivity();
	}

	private void initActivity() {
		TopBar.back(this);
		TopBar.setTitle(this, "我的预约");
		findView();
	}

	private void findView() {
		// dm must be set here before setTabsValue runs, because it converts the dp and sp sizes
		// with it.
		dm = getResources().getDisplayMetrics();
		ViewPager pager = (ViewPager) findViewById(R.id.info_pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabstrip);
		// With four pages, a limit of 3 keeps every tab's fragment alive, so switching tabs does
		// not recreate their views.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(pager);
		setTabsValue();
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The order of these titles fixes the tab positions that getItem maps to fragments: all,
		 * awaiting response, success and failed.
		 */
		private final String[] titles = {"全部", "待响应", "成功", "失败"};

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions outside 0 to 3 return null, and getCount limits the pager to those four.
			Fragment fragment = null;
			switch (position) {
				case 0 :
					// The fragment is kept in a field, so a repeated call for the same position
					// returns the same instance.
					if (advisorywholefragment == null) {
						advisorywholefragment = new AdvisoryWholeFragment();
					}
					fragment = advisorywholefragment;
					break;
				case 1 :
					if (notrespondingfragment == null) {
						notrespondingfragment = new NotRespondingFragment();
					}
					fragment = notrespondingfragment;
					break;
				case 2 :
					if (respondedfragment == null) {
						respondedfragment = new RespondedFragment();
					}
					fragment = respondedfragment;
					break;
				case 3 :
					if (respondfailfragment == null) {
						respondfailfragment = new RespondFailFragment();
					}
					fragment = respondfailfragment;
					break;
			}
			return fragment;
		}
	}

	/**
	 * Sizes are given in dp or sp and converted to pixels; at a density of 2, the 4 dp indicator
	 * becomes 8 px.
	 */
	private void setTabsValue() {
		// 是否平均分配空间
		tabs.setShouldExpand(true);
		// 分割线颜色
		tabs.setDividerColor(Color.TRANSPARENT);
		// 底线高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// indicator高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// 字体大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 15, dm));
		// indicator颜色
		tabs.setIndicatorColor(getResources().getColor(colorValue));
		// 选中tab文字颜色
		tabs.setSelectedTextColor(getResources().getColor(colorValue));
		// 去除 Tab 按压的背景颜色
		tabs.setTabBackground(0);
		tabs.setBackgroundColor(getResources().getColor(R.color.white));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each pause and resume is forwarded to UserApi for this screen's statistics.
		UserApi.setUmengStaticOnPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		UserApi.setUmengStaticOnResume(this);
	}

}
