package com.zaltevel.ctcounselor.pullrefresh;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * A size that a pull changes (a header's height, a footer's margin) and that springs back when
 * let go. Shared by the pull-to-refresh views and the zooming headers.
 */
public abstract class Spring {
	private ValueAnimator mAnimator;

	public abstract int getPulled();

	public abstract void setPulled(int px);

	/** Sets the size at once (not below 0), stopping a spring under way. */
	public void pull(int px) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		setPulled(Math.max(0, px));
	}

	/** Animates the size to px. */
	public void springTo(int px) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofInt(getPulled(), px);
		mAnimator.setDuration(300);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setPulled((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	/** For setPulled: sets the view's layout height. */
	public static void setHeight(View view, int px) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = px;
		view.setLayoutParams(lp);
	}
}
