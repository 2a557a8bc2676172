package com.zaltevel.ctcounselor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * ScrollView that stretches its top banner when pulled down at the top and lets it rebound to
 * its size on release.
 */
public class ReboundScrollView extends ScrollView {

	private ImageView mBanner;
	private int mBannerHeight;
	private float mLastY = -1;
	private ValueAnimator mAnimator;

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTopBanner(ImageView banner) {
		mBanner = banner;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mBanner == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY < 0) {
				mLastY = ev.getRawY();
			}
			int dy = (int) ((ev.getRawY() - mLastY) / 2);
			mLastY = ev.getRawY();
			if (mBannerHeight == 0) {
				mBannerHeight = mBanner.getHeight();
			}
			int height = bannerHeight();
			if (getScrollY() == 0 && mBannerHeight > 0 && (height > mBannerHeight || dy > 0)) {
				if (mAnimator != null) {
					mAnimator.cancel();
				}
				setBannerHeight(Math.min(2 * mBannerHeight, Math.max(mBannerHeight, height + dy)));
			}
			break;
		default:
			mLastY = -1;
			if (mBannerHeight > 0 && bannerHeight() > mBannerHeight) {
				mAnimator = ValueAnimator.ofInt(bannerHeight(), mBannerHeight);
				mAnimator.setDuration(300);
				mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						setBannerHeight((Integer) animation.getAnimatedValue());
					}
				});
				mAnimator.start();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** The height last set while pulling, or the laid-out height. */
	private int bannerHeight() {
		int height = mBanner.getLayoutParams().height;
		return height > 0 ? height : mBanner.getHeight();
	}

	private void setBannerHeight(int height) {
		ViewGroup.LayoutParams lp = mBanner.getLayoutParams();
		lp.height = height;
		mBanner.setLayoutParams(lp);
	}
}
