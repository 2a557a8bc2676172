/*
 * Runs a three-page swipeable introduction with a row of indicator dots that follows the selected
 * page. onCreate builds the dots first and then the pager, because building the pager selects page
 * 0 by hand, and that reads the dot list and dot layout. Each page selection goes from
 * MyOnPageChangeListener to initPage, which redraws the dots, hides them on the last page and
 * fades out the enter button if it is showing. btnEnter records that the intro has been seen and
 * hands off to UserApi.userEntry.
 */
package com.zaltevel.ctcounselor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltevel.ctcounselor.user.UserApi;
import com.zaltevel.ctcounselor.utils.ManageActivity;
import com.zaltevel.ctcounselor.utils.ToActivity;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends Activity {

	private ViewPager mPager;// 页卡内容
	private List<View> listViews; // Tab页面列表
	private int currIndex = 0;// 当前页卡编号
	private LinearLayout ltDot;// 放小点的布局
	private List<ImageView> listDots;// 小点
	private MyOnPageChangeListener pageChangeListener;
	private MyPagerAdapter myPagerAdapter;
	private int width;// 屏幕宽度
	private int height;
	/**
	 * Sets how many layouts are inflated and how many dots are created, so it must not exceed the
	 * three ids in layoutIds.
	 */
	private int pageNum = 3;// 页面数量
	private ImageView enter;
	/**
	 * Tells initPage whether dismissButton has anything to fade out.
	 */
	private boolean isButtonShow = false;// 按钮是否显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro_page);

		UserApi.init(this);

		// Must run before InitViewPager, whose manual onPageSelected(0) call uses listDots and
		// ltDot.
		initDots();
		InitViewPager();
		ManageActivity.getInstance().addExitActivity(this);
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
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

	private void InitViewPager() {
		enter = (ImageView) findViewById(R.id.btn_enter);
		mPager = (ViewPager) findViewById(R.id.vp_intro_page);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(this);

		int[] layoutIds = { R.layout.page_intro_1, R.layout.page_intro_2,
				R.layout.page_intro_3 };
		for (int i = 0; i < pageNum; i++) {
			// Inflated with no parent, so each page gets its layout parameters only when the
			// adapter adds it to the pager.
			listViews.add(mInflater.inflate(layoutIds[i], null));
		}

		myPagerAdapter = new MyPagerAdapter(listViews, this);
		mPager.setAdapter(myPagerAdapter);
		pageChangeListener = new MyOnPageChangeListener();
		// Called directly because the listener is not attached yet, so page 0 would otherwise keep
		// its default dot drawables.
		pageChangeListener.onPageSelected(0);
		mPager.setOnPageChangeListener(pageChangeListener);
		// Keeps one page on each side of the current one attached, so with three pages the middle
		// page holds all of them.
		mPager.setOffscreenPageLimit(1);
	}

	/**
	 * 点点的切换
	 */
	private void initPage(int position, View v) {
		// Example: for position 1, dots 0 and 2 get icon_unclick_point and dot 1 gets icon_point2.
		for (int i = 0; i < pageNum; i++) {
			if (i == position) {
				if(i==0){
					listDots.get(i).setImageDrawable(
							getResources().getDrawable(R.drawable.icon_point1));
				}else if(i==1){
					listDots.get(i).setImageDrawable(
							getResources().getDrawable(R.drawable.icon_point2));
				}
			} else {
				listDots.get(i).setImageDrawable(
						getResources().getDrawable(R.drawable.icon_unclick_point));
			}
		}
		// The whole dot row disappears on the third page and comes back when the user swipes back.
		if (position == 2) {
			ltDot.setVisibility(View.GONE);
		} else {
			ltDot.setVisibility(View.VISIBLE);
		}
		if (isButtonShow) {
			dismissButton();
		}
	}

	/**
	 * 获得小点
	 */
	private void initDots() {
		ltDot = (LinearLayout) findViewById(R.id.lt_page_img);
		listDots = new ArrayList<ImageView>();
		for (int i = 0; i < pageNum; i++) {// 获取小点
			ImageView dot = new ImageView(this);
			// Placeholder drawable only, since initPage replaces it on the first selection.
			dot.setImageDrawable(getResources().getDrawable(R.drawable.ic_page_no_choose));
			listDots.add(dot);
			ltDot.addView(dot);
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {
			currIndex = position;
			View v = listViews.get(currIndex);
			initPage(position, v);
		}
	}

	/**
	 * Shows the intro pages, one view each.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private List<View> pages;

		public MyPagerAdapter(List<View> pages, Context context) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// its key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are inflated once and reused, so each view is only added and removed, never
			// created again.
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages dropped beyond the offscreen limit are detached but stay in the list for later
			// reuse.
			container.removeView((View) object);
		}
	}

	/**
	 * 进入点击按钮
	 * @param v
	 */
	public void btnEnter(View v) {
		// The first-launch flag is updated before entering, so later launches can skip the intro.
		ToActivity.updateFirstSingal(this);
		UserApi.userEntry();
	}

	private void showButton() {
		isButtonShow = true;
		enter.setVisibility(View.VISIBLE);
		// Fades the enter button in from transparent to opaque over one second.
		AnimationSet animationset = new AnimationSet(true);
		AlphaAnimation alphaAppear = new AlphaAnimation(0.0f, 1.0f);
		alphaAppear.setDuration(1000);
		animationset.addAnimation(alphaAppear);
		enter.startAnimation(animationset);
	}

	private void dismissButton() {
		isButtonShow = false;
		// Runs a half-second fade-out and then marks the button invisible.
		AnimationSet animationset = new AnimationSet(true);
		AlphaAnimation alphavanish = new AlphaAnimation(1.0f, 0.0f);
		alphavanish.setDuration(500);
		animationset.addAnimation(alphavanish);
		enter.startAnimation(animationset);
		enter.setVisibility(View.INVISIBLE);
	}
}
