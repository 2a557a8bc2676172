package com.zaltevel.ctcounselor.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.zaltevel.ctcounselor.R;

/**
 * ScrollView whose content (setView) sits between the pull-down header and the load-more
 * footer of XListView (layout vw_xscrollview_layout). The layout must give it no children.
 */
public class XScrollView extends ScrollView {

	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final XListView.Puller mPuller;
	private final ViewGroup mContent;
	private IXScrollViewListener mListener;

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPuller = new XListView.Puller(context) {
			@Override
			boolean atTop() {
				return getScrollY() == 0;
			}

			@Override
			boolean atBottom() {
				return getScrollY() + getHeight() >= getChildAt(0).getHeight();
			}

			@Override
			void refresh() {
				if (mListener != null) {
					mListener.onRefresh();
				}
				// There is no stopRefresh here: a refresh is a single call.
				stopRefresh();
			}

			@Override
			void loadMore() {
				if (mListener != null) {
					mListener.onLoadMore();
				}
			}
		};
		View layout = LayoutInflater.from(context).inflate(R.layout.vw_xscrollview_layout, this, false);
		((ViewGroup) layout.findViewById(R.id.header_layout)).addView(mPuller.head.view);
		((ViewGroup) layout.findViewById(R.id.footer_layout)).addView(mPuller.foot.view);
		mContent = (ViewGroup) layout.findViewById(R.id.content_layout);
		addView(layout);
	}

	/** Puts the screen's own content between header and footer. */
	public void setView(View content) {
		mContent.removeAllViews();
		mContent.addView(content);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mPuller.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		mPuller.onScrolled();
	}

	public void setPullRefreshEnable(boolean enable) {
		mPuller.refreshEnabled = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPuller.setPullLoadEnable(enable);
	}

	public void setAutoLoadEnable(boolean enable) {
		mPuller.autoLoad = enable;
	}

	public void setIXScrollViewListener(IXScrollViewListener listener) {
		mListener = listener;
	}

	/** Text of the header's "last refreshed" line. */
	public void setRefreshTime(String time) {
		mPuller.head.setTime(time);
	}

	public void stopLoadMore() {
		mPuller.stopLoadMore();
	}
}
