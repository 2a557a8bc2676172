package com.zaltevel.ctcounselor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;

/**
 * ListView whose header image grows (zooms) when the list is pulled down at the top and springs
 * back on release. The screen's top bar fades in as the header scrolls away. A footer loads
 * more when tapped.
 */
public class PullToZoomListView extends ListView {

	public interface IXListViewListener {
		void onLoadMore();
	}

	private final FrameLayout mHeaderContainer;
	private final ImageView mHeaderImage;
	private int mHeaderHeight;
	private LinearLayout mMenuTop;
	private IXListViewListener mListener;
	private float mLastY = -1;
	private ValueAnimator mAnimator;

	private final View mFooterView;
	private final View mFooterContent;
	private final TextView mFooterHint;
	private final ProgressBar mFooterProgress;
	private boolean mFooterAdded;
	private boolean mLoading;

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderHeight = (int) (200 * getResources().getDisplayMetrics().density);
		mHeaderContainer = new FrameLayout(context);
		mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, mHeaderHeight));
		mHeaderImage = new ImageView(context);
		mHeaderContainer.addView(mHeaderImage, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		mFooterView = LayoutInflater.from(context).inflate(R.layout.vw_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.footer_hint_text);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mLoading && mFooterContent.getVisibility() == View.VISIBLE) {
					mLoading = true;
					mFooterHint.setText(R.string.header_hint_refresh_loading);
					mFooterProgress.setVisibility(View.VISIBLE);
					if (mListener != null) {
						mListener.onLoadMore();
					}
				}
			}
		});

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				fadeMenuTop();
			}
		});
	}

	/** The zooming image of the header. */
	public ImageView getHeaderView() {
		return mHeaderImage;
	}

	/** The header container, for the screen's own views over the image. */
	public ViewGroup getHeaderContainer() {
		return mHeaderContainer;
	}

	/** Attaches the filled header container as the list header. */
	public void setHeaderView() {
		removeHeaderView(mHeaderContainer);
		addHeaderView(mHeaderContainer, null, false);
	}

	public void setmHeaderHeight(int height) {
		mHeaderHeight = height;
		setHeaderHeight(height);
	}

	/** The top bar whose background fades in as the header scrolls away. */
	public void setmenuTop(LinearLayout menuTop) {
		mMenuTop = menuTop;
		fadeMenuTop();
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterHint.setText(R.string.footer_hint_load_normal);
		mFooterProgress.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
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
			int height = mHeaderContainer.getLayoutParams().height;
			// Only while the whole header is in view: grow it, up to twice its size.
			if (getFirstVisiblePosition() == 0 && mHeaderContainer.getTop() >= 0
					&& (height > mHeaderHeight || dy > 0)) {
				if (mAnimator != null) {
					mAnimator.cancel();
				}
				setHeaderHeight(Math.min(2 * mHeaderHeight, Math.max(mHeaderHeight, height + dy)));
			}
			break;
		default:
			mLastY = -1;
			if (mHeaderContainer.getLayoutParams().height > mHeaderHeight) {
				mAnimator = ValueAnimator.ofInt(mHeaderContainer.getLayoutParams().height, mHeaderHeight);
				mAnimator.setDuration(300);
				mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						setHeaderHeight((Integer) animation.getAnimatedValue());
					}
				});
				mAnimator.start();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	private void fadeMenuTop() {
		if (mMenuTop == null || mMenuTop.getBackground() == null) {
			return;
		}
		int alpha = 255;
		if (getFirstVisiblePosition() == 0 && getChildCount() > 0) {
			int range = Math.max(1, mHeaderHeight - mMenuTop.getHeight());
			alpha = Math.min(255, -getChildAt(0).getTop() * 255 / range);
		}
		mMenuTop.getBackground().setAlpha(alpha);
	}
}
