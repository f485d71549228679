package cn.com.mirarex.android.navidog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A container around a list that loads older rows: pulling the list down from its top shows a
 * loading row at the top and, past that row's height, asks the refresh listener for data.
 */
public class MMPullDownView extends FrameLayout {
	private final int mTouchSlop;
	private final int mTopViewHeight;
	private View mTopView;
	private OnRefreshAdapterDataListener mRefreshListener;
	private OnListViewTopListener mTopListener;
	private OnListViewBottomListener mBottomListener;
	private boolean mCloseTopAllowRefresh;
	private boolean mHasBottomViewWithoutScroll;
	private float mDownY;
	private boolean mPulling;

	public MMPullDownView(Context context) {
		this(context, null);
	}

	public MMPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTopViewHeight = (int) (48 * getResources().getDisplayMetrics().density);
	}

	/** Adds the loading row, hidden until a pull. */
	public void setTopViewInitialize(boolean initialize) {
		if (initialize && mTopView == null) {
			mTopView = new ProgressBar(getContext());
			mTopView.setVisibility(GONE);
			addView(mTopView, new LayoutParams(LayoutParams.WRAP_CONTENT, mTopViewHeight,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		}
	}

	/** When set, letting go of a shorter pull still loads. */
	public void setIsCloseTopAllowRefersh(boolean allow) {
		mCloseTopAllowRefresh = allow;
	}

	/** When set, the list's bottom row may be flush with the view without scrolling. */
	public void setHasbottomViewWithoutscroll(boolean has) {
		mHasBottomViewWithoutScroll = has;
	}

	public void setOnRefreshAdapterDataListener(OnRefreshAdapterDataListener listener) {
		mRefreshListener = listener;
	}

	public void setOnListViewTopListener(OnListViewTopListener listener) {
		mTopListener = listener;
	}

	public void setOnListViewBottomListener(OnListViewBottomListener listener) {
		mBottomListener = listener;
	}

	public int getTopViewHeight() {
		return mTopViewHeight;
	}

	/** The list has come to rest at its top: load the older rows. */
	public void startTopScroll() {
		if (mTopListener != null && mTopListener.getIsListViewToTop()) {
			refresh();
		}
	}

	private void refresh() {
		if (mTopView != null) {
			mTopView.setVisibility(VISIBLE);
		}
		if (mRefreshListener != null) {
			mRefreshListener.refreshData();
		}
		if (mTopView != null) {
			mTopView.setVisibility(GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mDownY;
			boolean atBottom = mBottomListener != null && mBottomListener.getIsListViewToBottom()
					&& !mHasBottomViewWithoutScroll;
			if (dy > mTouchSlop && !atBottom && mTopListener != null && mTopListener.getIsListViewToTop()) {
				mPulling = true;
			}
			break;
		default:
			break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mPulling) {
			return super.onTouchEvent(event);
		}
		float pulled = Math.max(0, event.getY() - mDownY) / 2;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (mTopView != null) {
				mTopView.setVisibility(VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
			mPulling = false;
			if (pulled >= mTopViewHeight || mCloseTopAllowRefresh) {
				refresh();
			} else if (mTopView != null) {
				mTopView.setVisibility(GONE);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			if (mTopView != null) {
				mTopView.setVisibility(GONE);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
