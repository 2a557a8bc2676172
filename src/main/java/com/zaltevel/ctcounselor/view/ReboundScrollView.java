package com.zaltevel.ctcounselor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * ScrollView that stretches its top banner when pulled down at the top and lets it rebound to
 * its size on release.
 */
public class ReboundScrollView extends ScrollView {

	private ImageView mBanner;
	private int mBannerHeight;
	private final Zoom mZoom = new Zoom() {
		/** The height last set while pulling, or the laid-out height. */
		@Override
		public int getPulled() {
			int height = mBanner.getLayoutParams().height;
			return height > 0 ? height : mBanner.getHeight();
		}

		@Override
		public void setPulled(int px) {
			setHeight(mBanner, px);
		}

		/** Taken once the banner has been laid out. */
		@Override
		int height() {
			if (mBannerHeight == 0) {
				mBannerHeight = mBanner.getHeight();
			}
			return mBannerHeight;
		}

		@Override
		boolean atTop() {
			return getScrollY() == 0;
		}
	};

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTopBanner(ImageView banner) {
		mBanner = banner;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mBanner != null) {
			mZoom.onTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}
}
