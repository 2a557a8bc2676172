package com.zaltevel.ctcounselor.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;

/**
 * ListView with a pull-down header that asks for a refresh and a footer that loads the next
 * page (tap, pull up, or reaching the end when auto load is on).
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Header and footer states; setFootState and completeLoadMore use the footer ones. */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;
	public static final int STATE_NO_MORE = 3;

	/** Header row (vw_header); callers may hide or show it. */
	public View mHeader;
	/** Footer row (vw_footer); callers may hide or show it. */
	public View mFooterView;

	private final Puller mPuller;
	private IXListViewListener mListener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPuller = new Puller(context) {
			@Override
			boolean atTop() {
				return getFirstVisiblePosition() == 0;
			}

			@Override
			boolean atBottom() {
				return getLastVisiblePosition() == getCount() - 1;
			}

			@Override
			void refresh() {
				if (mListener != null) {
					mListener.onRefresh();
				}
			}

			@Override
			void loadMore() {
				if (mListener != null) {
					mListener.onLoadMore();
				}
			}
		};
		mHeader = mPuller.head.view;
		mFooterView = mPuller.foot.view;
		addHeaderView(mHeader, null, false);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					mPuller.onScrolled();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mPuller.foot.addTo(this);
		super.setAdapter(adapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mPuller.onTouchEvent(ev);
		return super.onTouchEvent(ev);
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

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		mPuller.stopRefresh();
	}

	public void stopLoadMore() {
		mPuller.stopLoadMore();
	}

	/** 3 shows that no more data follows; the footer then loads nothing. */
	public void setFootState(int state) {
		mPuller.setFootState(state);
	}

	/** Ends a load: 0 when a page arrived (more may follow), 1 when nothing more came. */
	public void completeLoadMore(int result) {
		if (result == 1) {
			mPuller.setFootState(STATE_NO_MORE);
		} else {
			mPuller.stopLoadMore();
		}
	}

	/** A header or footer whose pulled size springs back when released. */
	abstract static class Part extends Spring {
		public final View view;
		int state;

		Part(View view) {
			this.view = view;
		}

		abstract void setState(int state);
	}

	/** Pull-down header: arrow, hint, refresh time and a progress circle. */
	static class Header extends Part {
		/** Full height of the header content; pulling beyond it arms the refresh. */
		final int height;
		private final View mContent;
		private final TextView mArrow;
		private final TextView mHint;
		private final TextView mTime;
		private final ProgressBar mProgress;

		Header(Context context) {
			super(LayoutInflater.from(context).inflate(R.layout.vw_header, null));
			mContent = view.findViewById(R.id.header_content);
			mArrow = (TextView) view.findViewById(R.id.header_arrow);
			mHint = (TextView) view.findViewById(R.id.header_hint_text);
			mTime = (TextView) view.findViewById(R.id.header_hint_time);
			mProgress = (ProgressBar) view.findViewById(R.id.header_progressbar);
			height = mContent.getLayoutParams().height;
			setPulled(0);
			setState(STATE_NORMAL);
		}

		@Override
		public int getPulled() {
			return mContent.getLayoutParams().height;
		}

		@Override
		public void setPulled(int px) {
			setHeight(mContent, px);
		}

		@Override
		void setState(int s) {
			state = s;
			mArrow.setVisibility(s == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
			mArrow.setRotation(s == STATE_READY ? 180 : 0);
			mProgress.setVisibility(s == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
			mHint.setText(s == STATE_READY ? R.string.header_hint_refresh_ready
					: s == STATE_LOADING ? R.string.header_hint_refresh_loading
					: R.string.header_hint_refresh_normal);
		}

		void setTime(String time) {
			mTime.setText(view.getContext().getString(R.string.header_hint_refresh_time) + time);
			mTime.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Load-more footer: hint and a progress circle; pulled up through its bottom margin. Also the
	 * footer of PullToZoomListView.
	 */
	public static class Footer extends Part {
		private final View mContent;
		private final TextView mHint;
		private final ProgressBar mProgress;
		private boolean mAdded;

		public Footer(Context context) {
			super(LayoutInflater.from(context).inflate(R.layout.vw_footer, null));
			mContent = view.findViewById(R.id.footer_content);
			mHint = (TextView) view.findViewById(R.id.footer_hint_text);
			mProgress = (ProgressBar) view.findViewById(R.id.footer_progressbar);
			setState(STATE_NORMAL);
		}

		@Override
		public int getPulled() {
			return ((LinearLayout.LayoutParams) mContent.getLayoutParams()).bottomMargin;
		}

		@Override
		public void setPulled(int px) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
			lp.bottomMargin = px;
			mContent.setLayoutParams(lp);
		}

		@Override
		public void setState(int s) {
			state = s;
			mProgress.setVisibility(s == STATE_LOADING ? View.VISIBLE : View.GONE);
			mHint.setText(s == STATE_READY ? R.string.footer_hint_load_ready
					: s == STATE_LOADING ? R.string.header_hint_refresh_loading
					: s == STATE_NO_MORE ? R.string.footer_hint_load_nomore
					: R.string.footer_hint_load_normal);
		}

		public void show(boolean show) {
			mContent.setVisibility(show ? View.VISIBLE : View.GONE);
		}

		public boolean shown() {
			return mContent.getVisibility() == View.VISIBLE;
		}

		/** Adds the footer below the list's rows, once: with the list's first adapter. */
		public void addTo(ListView list) {
			if (!mAdded) {
				mAdded = true;
				list.addFooterView(view, null, false);
			}
		}
	}

	/** Pull and load logic shared by XListView and XScrollView. */
	abstract static class Puller extends Drag {
		/** Finger travel per pixel of pulled header or footer. */
		private static final float PULL_RATIO = 1.8f;

		final Header head;
		final Footer foot;
		boolean refreshEnabled = true;
		boolean autoLoad;
		private boolean mLoadEnabled = true;
		private boolean mRefreshing;
		private boolean mLoading;
		/** Footer pull that arms the load. */
		private final int mLoadDelta;

		Puller(Context context) {
			super(PULL_RATIO);
			head = new Header(context);
			foot = new Footer(context);
			mLoadDelta = (int) (50 * context.getResources().getDisplayMetrics().density);
			foot.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}

		abstract boolean atTop();

		abstract boolean atBottom();

		abstract void refresh();

		abstract void loadMore();

		@Override
		protected void onPull(int dy) {
			if (refreshEnabled && atTop() && (head.getPulled() > 0 || dy > 0)) {
				head.pull(head.getPulled() + dy);
				if (!mRefreshing) {
					head.setState(head.getPulled() > head.height ? STATE_READY : STATE_NORMAL);
				}
			} else if (canLoad() && atBottom() && (foot.getPulled() > 0 || dy < 0)) {
				foot.pull(foot.getPulled() - dy);
				foot.setState(foot.getPulled() > mLoadDelta ? STATE_READY : STATE_NORMAL);
			}
		}

		@Override
		protected void onRelease() {
			if (head.getPulled() > 0) {
				if (refreshEnabled && !mRefreshing && head.state == STATE_READY) {
					mRefreshing = true;
					head.setState(STATE_LOADING);
					refresh();
				}
				head.springTo(mRefreshing ? head.height : 0);
			}
			if (foot.getPulled() > 0) {
				if (foot.state == STATE_READY) {
					startLoadMore();
				}
				foot.springTo(0);
			}
		}

		/** Called when scrolling stops (list) or moves (scroll view). */
		void onScrolled() {
			if (autoLoad && atBottom()) {
				startLoadMore();
			}
		}

		private boolean canLoad() {
			return mLoadEnabled && !mLoading && foot.state != STATE_NO_MORE;
		}

		void startLoadMore() {
			if (canLoad()) {
				mLoading = true;
				foot.setState(STATE_LOADING);
				loadMore();
			}
		}

		void stopRefresh() {
			if (mRefreshing) {
				mRefreshing = false;
				head.setState(STATE_NORMAL);
				head.springTo(0);
			}
		}

		void stopLoadMore() {
			if (mLoading) {
				mLoading = false;
				foot.setState(STATE_NORMAL);
			}
		}

		void setFootState(int state) {
			mLoading = state == STATE_LOADING;
			foot.setState(state);
		}

		void setPullLoadEnable(boolean enable) {
			mLoadEnabled = enable;
			foot.show(enable);
			if (enable && !mLoading) {
				foot.setState(STATE_NORMAL);
			}
		}
	}
}
