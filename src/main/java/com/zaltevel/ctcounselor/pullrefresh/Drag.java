package com.zaltevel.ctcounselor.pullrefresh;

import android.view.MotionEvent;

/**
 * Follows a finger's vertical travel over a view: each move reports its travel divided by the
 * ratio, and the end of the touch a release.
 */
public abstract class Drag {
	private final float mRatio;
	private float mLastY = -1;

	protected Drag(float ratio) {
		mRatio = ratio;
	}

	protected abstract void onPull(int dy);

	protected abstract void onRelease();

	public void onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The down event may have gone to a child, so the first move starts the count.
			if (mLastY < 0) {
				mLastY = ev.getRawY();
			}
			int dy = (int) ((ev.getRawY() - mLastY) / mRatio);
			mLastY = ev.getRawY();
			onPull(dy);
			break;
		default:
			mLastY = -1;
			onRelease();
			break;
		}
	}
}
