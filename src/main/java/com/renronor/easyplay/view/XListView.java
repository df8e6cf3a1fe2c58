/*
 * Turns vertical drags into two gestures by resizing views. onTouchEvent takes each move's raw-Y
 * delta, damps it, and grows either the header container's layout height or the footer content's
 * bottom margin. On release it decides whether to call the listener. mPullRefreshing and
 * mPullLoading keep each gesture in its loading state until the owner calls stopRefresh or
 * stopLoadMore. The footer is added only by setAdapter.
 */
package com.renronor.easyplay.view;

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

import com.renronor.easyplay.R;

/**
 * ListView with a pull-to-refresh header and a load-more footer. The header is the list's first
 * header row (added in the constructor), so item positions run one ahead of the adapter's
 * indices. Pulling the header down past its full height and releasing calls onRefresh; tapping
 * the footer, or pulling it up at the end of the list and releasing, calls onLoadMore. The
 * footer shows only after setPullLoadEnable(true).
 */
public class XListView extends ListView {

	/** Pulls are damped by this factor. */
	private static final float OFFSET_RADIO = 1.8f;
	/** The footer must be pulled up further than this (px) to load more on release. */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * These states drive both setHeaderState and setFooterState: NORMAL shows the idle hint, READY
	 * means a release now would trigger, and LOADING hides the arrow or hint and shows the
	 * progress bar.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * -1 means no drag is being tracked; onTouchEvent sets it on up or cancel and reseeds it from
	 * the next event, so a move that arrives without a down still yields a first delta of 0.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// header: a row whose only child (the inflated layout) changes height while pulled
	private LinearLayout mHeaderContainer;
	private View mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderState, mHeaderTime;
	/**
	 * A pull must exceed this height to arm a refresh, and while refreshing the header is held at
	 * this height.
	 */
	private int mHeaderHeight;
	private boolean mPullRefreshing = false;

	// footer: its content's bottom margin grows while pulled up
	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderContainer = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		View headerContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = mHeaderContainer.findViewById(R.id.iv_listview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.pb_listview_header);
		mHeaderState = (TextView) mHeaderContainer.findViewById(R.id.tv_listview_header_state);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.tv_listview_header_last_update_time);
		// Assumes the layout gives the content a fixed pixel height; WRAP_CONTENT or MATCH_PARENT
		// would store a negative constant here.
		mHeaderHeight = headerContent.getLayoutParams().height;
		LinearLayout headerView = new LinearLayout(context);
		// The container starts at height 0, so the header row shows nothing until a pull grows it;
		// getHeaderHeight and setHeaderHeight read and write this same height.
		headerView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		// Added as a non-selectable header before any adapter, so it is list position 0, which the
		// getFirstVisiblePosition() == 0 test in onTouchEvent relies on.
		addHeaderView(headerView, null, false);
		setHeaderState(STATE_NORMAL);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// While disabled, mEnablePullLoad is false and onTouchEvent never grows the footer margin.
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after any header the screen added, so it stays the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * Shows (and arms) or hides the load-more footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling clears mPullLoading, so a pending load is dropped; the click listener goes
			// through startLoadMore, the same path a release past PULL_LOAD_MORE_DELTA takes.
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void stopRefresh() {
		// Acts only while a refresh is pending; with the flag cleared, resetHeaderHeight closes
		// the header to 0.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		// Clearing the flag lets startLoadMore accept the next tap or pull.
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("上次更新时间：" + time);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch wins over the footer branch. It needs the first row at the top and
			// a closed footer, plus either an open header (so an upward move can shrink it) or a
			// downward move. Example: a 90 px finger move adds 90 / 1.8 = 50 px.
			if (getFirstVisiblePosition() == 0 && getFooterMargin() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// deltaY is negated because pulling up gives a negative delta; moving up 108 px
				// adds 60 px of margin, past PULL_LOAD_MORE_DELTA.
				updateFooterMargin(-deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A header taller than mHeaderHeight starts a refresh only if none is pending; a
			// second pull during a refresh only springs back.
			if (getHeaderHeight() > 0) {
				if (!mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			// The margin always snaps back to 0 on release, and a load starts only past
			// PULL_LOAD_MORE_DELTA with pulling enabled.
			if (getFooterMargin() > 0) {
				if (mEnablePullLoad && getFooterMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				setFooterMargin(0);
			}
			break;
		}
		// ListView still gets every event, so normal scrolling and clicks keep working alongside
		// the header or footer growth.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Stops onLoadMore being called twice before stopLoadMore.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void updateHeaderHeight(float delta) {
		setHeaderHeight((int) delta + getHeaderHeight());
		if (!mPullRefreshing) {
			setHeaderState(getHeaderHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps position 0, the header, at the top while its height changes.
		setSelection(0);
	}

	/**
	 * While refreshing the header stays fully shown; otherwise it closes.
	 */
	private void resetHeaderHeight() {
		int height = getHeaderHeight();
		// A refreshing header left partly open, e.g. 40 of 80 px, stays at 40. One taller than 80,
		// or closed at 0, is set to 80. Without a refresh it closes to 0.
		if (mPullRefreshing && height <= mHeaderHeight && height > 0) {
			return;
		}
		setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Clamping keeps upward drags from writing a negative height, which Android would read as
		// MATCH_PARENT (-1) or WRAP_CONTENT (-2).
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// The rotation is set absolutely, so repeated calls with the same state don't accumulate.
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_READY) {
			mHeaderState.setText("松开刷新数据");
		} else if (state == STATE_LOADING) {
			mHeaderState.setText("正在加载...");
		} else {
			mHeaderState.setText("下拉刷新");
		}
	}

	private void updateFooterMargin(float delta) {
		// The delta is truncated before adding, so a finger move under 1.8 px (under 1 px after
		// damping) adds nothing; updateHeaderHeight truncates the same way.
		setFooterMargin(getFooterMargin() + (int) delta);
		if (!mPullLoading) {
			setFooterState(getFooterMargin() > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
	}

	private int getFooterMargin() {
		// The cast requires mFooterContent's parent in the footer layout to be a LinearLayout.
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// Every state except READY sets the normal hint, including LOADING, where the hint is
		// hidden anyway.
		mFooterHint.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
	}

	/**
	 * Receives the pull-to-refresh and load-more events.
	 */
	public interface IXListViewListener {
		/**
		 * Each callback runs from onTouchEvent or the footer click with its pending flag already
		 * set; the owner ends it with stopRefresh or stopLoadMore.
		 */
		public void onRefresh();

		public void onLoadMore();
	}
}
