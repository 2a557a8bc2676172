package com.zaltevel.ctcounselor.view;

import android.view.MotionEvent;

import com.zaltevel.ctcounselor.pullrefresh.Drag;
import com.zaltevel.ctcounselor.pullrefresh.Spring;

/**
 * The zooming header of PullToZoomListView and ReboundScrollView: pulled down at the top it grows,
 * up to twice its own height, and springs back to that height when let go.
 */
abstract class Zoom extends Spring {
	private final Drag mDrag = new Drag(2) {
		@Override
		protected void onPull(int dy) {
			int base = height();
			int height = getPulled();
			// Only while the whole header is in view: grow it, up to twice its size.
			if (atTop() && base > 0 && (height > base || dy > 0)) {
				pull(Math.min(2 * base, Math.max(base, height + dy)));
			}
		}

		@Override
		protected void onRelease() {
			int base = height();
			if (base > 0 && getPulled() > base) {
				springTo(base);
			}
		}
	};

	/** The header's own height; 0 while it is not known, which leaves the header alone. */
	abstract int height();

	abstract boolean atTop();

	void onTouchEvent(MotionEvent ev) {
		mDrag.onTouchEvent(ev);
	}
}
