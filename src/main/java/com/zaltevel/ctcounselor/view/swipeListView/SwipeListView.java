package com.zaltevel.ctcounselor.view.swipeListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltevel.ctcounselor.R;

/**
 * ListView whose rows hold a front view (R.id.front) over a back view (R.id.back). Swiping a
 * row's front to the left (or a long press, when enabled) reveals the back or dismisses the
 * row; a tap on a closed row is reported as a front click, a tap on an open row closes it.
 */
public class SwipeListView extends ListView {

	/** Swipe modes: 0 none, 1 both, 2 right, 3 left; rows open to the left only. */
	public static final int SWIPE_MODE_BOTH = 1;
	public static final int SWIPE_MODE_LEFT = 3;

	/** Left swipe actions: 0 reveals the back, 1 dismisses the row. */
	public static final int SWIPE_ACTION_REVEAL = 0;
	public static final int SWIPE_ACTION_DISMISS = 1;

	private int mSwipeMode = SWIPE_MODE_BOTH;
	private int mSwipeActionLeft = SWIPE_ACTION_REVEAL;
	/** Width of the front view left in sight when a row is open. */
	private float mOffsetLeft;
	private long mAnimationTime = 200;
	private boolean mOpenOnLongPress = true;
	private SwipeListViewListener mListener;

	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private int mDownPosition = INVALID_POSITION;
	private View mDownFront;
	private boolean mSwiping;
	private int mOpenPosition = INVALID_POSITION;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int row = position - getHeaderViewsCount();
				if (row == mOpenPosition) {
					close(view.findViewById(R.id.front), row);
				} else if (mListener != null) {
					mListener.onClickFrontView(row);
				}
			}
		});
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (!mOpenOnLongPress || !canSwipeLeft()) {
					return false;
				}
				open(view.findViewById(R.id.front), position - getHeaderViewsCount());
				return true;
			}
		});
	}

	public void setSwipeMode(int swipeMode) {
		mSwipeMode = swipeMode;
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		mSwipeActionLeft = swipeActionLeft;
	}

	public void setOffsetLeft(float offsetLeft) {
		mOffsetLeft = offsetLeft;
	}

	public void setAnimationTime(long animationTime) {
		mAnimationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		mOpenOnLongPress = openOnLongPress;
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		mListener = listener;
	}

	/** For the adapter: puts a (recycled) row's front where its open state says. */
	public void recycle(View row, int position) {
		row.findViewById(R.id.front).setTranslationX(position == mOpenPosition ? openX() : 0);
	}

	private float openX() {
		return Math.min(0, mOffsetLeft - getWidth());
	}

	private boolean canSwipeLeft() {
		return mSwipeMode == SWIPE_MODE_BOTH || mSwipeMode == SWIPE_MODE_LEFT;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			mDownFront = null;
			if (mDownPosition != INVALID_POSITION && mDownPosition >= getHeaderViewsCount()) {
				View row = getChildAt(mDownPosition - getFirstVisiblePosition());
				mDownFront = row == null ? null : row.findViewById(R.id.front);
				mDownPosition -= getHeaderViewsCount();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (startSwipe(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** A mostly horizontal move past the slop on a row starts a swipe. */
	private boolean startSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (mDownFront != null && canSwipeLeft() && Math.abs(dx) > mTouchSlop
				&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
			mSwiping = true;
			if (mOpenPosition != INVALID_POSITION && mOpenPosition != mDownPosition) {
				closeOpenRow();
			}
		}
		return mSwiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Rows that take no touches leave the whole gesture to the list, so a swipe can also
		// start here; the list then drops its own press and scroll.
		if (!mSwiping && ev.getAction() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!mSwiping) {
			return super.onTouchEvent(ev);
		}
		float start = mDownPosition == mOpenPosition ? openX() : 0;
		float x = Math.max(openX(), Math.min(0, start + ev.getX() - mDownX));
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mDownFront.setTranslationX(x);
			if (mListener != null) {
				mListener.onMove(mDownPosition, x);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSwiping = false;
			// Past half way the row opens, otherwise it closes.
			if (x < openX() / 2) {
				open(mDownFront, mDownPosition);
			} else {
				close(mDownFront, mDownPosition);
			}
			break;
		}
		return true;
	}

	private void open(View front, final int position) {
		if (mSwipeActionLeft == SWIPE_ACTION_DISMISS) {
			front.animate().translationX(-getWidth()).setDuration(mAnimationTime)
					.withEndAction(new Runnable() {
						@Override
						public void run() {
							mOpenPosition = INVALID_POSITION;
							if (mListener != null) {
								mListener.onDismiss(new int[] {position});
							}
						}
					});
			return;
		}
		front.animate().translationX(openX()).setDuration(mAnimationTime);
		mOpenPosition = position;
		if (mListener != null) {
			mListener.onOpened(position, false);
		}
	}

	private void close(View front, int position) {
		front.animate().translationX(0).setDuration(mAnimationTime);
		if (position == mOpenPosition) {
			mOpenPosition = INVALID_POSITION;
			if (mListener != null) {
				mListener.onClosed(position, false);
			}
		}
	}

	private void closeOpenRow() {
		View row = getChildAt(mOpenPosition + getHeaderViewsCount() - getFirstVisiblePosition());
		if (row != null) {
			close(row.findViewById(R.id.front), mOpenPosition);
		} else {
			mOpenPosition = INVALID_POSITION;
		}
	}
}
