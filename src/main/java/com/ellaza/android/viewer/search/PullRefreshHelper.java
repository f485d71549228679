/*
 * Adds a pull-down header and a pull-up footer to a ListView and drives them from its touch
 * events. The touch listener measures how far the finger has moved since the press, pads the
 * header or footer to follow it, and moves the shared state field between idle, ready, loading and
 * shrink values. Visual changes are sent as messages to HeaderHandler or FooterHandler, which flip
 * the arrow, show the progress bar or shrink the padding. On release from a ready state, a worker
 * thread keeps asking the handler to shrink the padding and then calls RefreshCallback. The caller
 * must then call completeRefresh to restore the idle layout, and updatePageInfo turns each side on
 * or off from the page numbers.
 */
package com.ellaza.android.viewer.search;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.lang.ref.WeakReference;

/**
 * ListView上下拉刷新帮助类，处理上下拉刷新操作的行为。
 */
public class PullRefreshHelper {

	/**
	 * These values are both the helper's state and the msg.what codes sent to the two handlers, so
	 * a handler's switch cases must match them.
	 */
	private static final int STATE_IDLE = 0;

	private static final int STATE_HEADER_RETURN = 1;// 头部返回
	private static final int STATE_HEADER_READY = 2;// 释放加载头部
	private static final int STATE_HEADER_LOADING = 3;// 加载头部中
	private static final int STATE_HEADER_SHRINK = 4;// 头部收缩中

	private static final int STATE_FOOTER_READY = 5;// 释放加载更多
	private static final int STATE_FOOTER_BACK = 6;// 底部返回
	private static final int STATE_FOOTER_LOADING = 7;// 加载更多中
	private static final int STATE_FOOTER_SHRINK = 8;// 底部收缩中


	/**
	 * Read by the touch listener and written through setState, both from the UI thread and from
	 * the shrink worker threads.
	 */
	private int state = STATE_IDLE;
	private Context context;

	private ListView listView;
	/**
	 * Measured once in addHeaderView. A top padding of minus this value keeps the header hidden
	 * above the list.
	 */
	private int headerHeight; // headerView的高度
	private int footerHeight; // footerView的高度

	/**
	 * A value of -1 means no press has been recorded. ACTION_MOVE then uses the current Y as the
	 * origin, and ACTION_UP sets it back to -1.
	 */
	private int downY = -1; // 按下时的Y坐标
	/**刷新回调*/
	private RefreshCallback refreshCallback = null;

	/** 向上轉動的動畫 */
	private RotateAnimation flipUpAnimation;
	/** 向下轉動的動畫 */
	private RotateAnimation flipDownAnimation;

	private View headerView;
	private ImageView headerArrow;
	private TextView headerText;
	private ProgressBar headerProgress;

	private View footerView;
	private ImageView footerArrow;
	private TextView footerText;
	private ProgressBar footerProgress;
	/**是否允许下拉*/
	private boolean headerPullEnabled = true;
	/**是否允许上拉*/
	private boolean footerPullEnabled = true;
	/**当前上一页和下一页的文字*/
	private final String nextPageFormat, previousPageFormat;

	/**
	 * Both handlers are created in the constructor and hold this helper only through a
	 * WeakReference.
	 */
	private FooterHandler footerHandler;
	private HeaderHandler headerHandler;

	/**
	 * 上拉下拉刷新回调接口
	 */
	public interface RefreshCallback {
		/**下拉刷新*/
		public void onPullDown();

		/**上拉加载数据*/
		public void onPullUp();

	}
	/**
	 * 構造函數,傳入的列表不能已設置adapter.
	 * @param listView 列表
	 */
	public PullRefreshHelper(ListView listView) {
		// initViews adds header and footer views to the list, so the list must not have an adapter
		// yet when this constructor runs.
		if (listView.getAdapter() != null) {
			throw new RuntimeException("传入的ListView需要在调用构造函数后才能设置adapter");
		}
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "zhangsan -->> mListView:" + listView);
		}
		context = listView.getContext();
		headerHandler = new HeaderHandler(PullRefreshHelper.this);
		footerHandler = new FooterHandler(PullRefreshHelper.this);
		this.listView = listView;

		nextPageFormat = listView.getContext().getResources()
				.getString(R.string.search_pull_up);
		previousPageFormat = this.listView.getContext().getResources()
				.getString(R.string.search_pull_up);
		this.listView.setItemsCanFocus(false);

		// Must run after listView is assigned. It registers the touch listener, adds both views
		// and builds the arrow animations.
		initViews();
	}

	private void addFooterView() {
		footerView = LayoutInflater.from(context).inflate(
				R.layout.search_listview_footer, null);
		footerArrow = (ImageView) footerView
				.findViewById(R.id.refresh_list_footer_pull_up);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.refresh_list_footer_progressbar);
		footerText = (TextView) footerView
				.findViewById(R.id.refresh_list_footer_text);
		footerArrow.setVisibility(View.VISIBLE);
		// A measure spec of 0 is UNSPECIFIED, so this gives the footer's natural height before any
		// layout pass. The touch listener uses it as the pull-up threshold.
		footerView.measure(0, 0);
		footerHeight = footerView.getMeasuredHeight();

		// Added as not selectable. Unlike the header, the footer starts with no negative padding
		// and grows through bottom padding while it is pulled.
		listView.addFooterView(footerView, null, false);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "zhangsan -->> iv_foot=" + footerArrow);
		}
	}

	private void addHeaderView() {
		headerView = LayoutInflater.from(context).inflate(
				R.layout.search_listview_header, null);
		headerArrow = (ImageView) headerView
				.findViewById(R.id.refresh_list_header_pull_down);
		headerProgress = (ProgressBar) headerView
				.findViewById(R.id.refresh_list_header_progressbar);
		headerText = (TextView) headerView
				.findViewById(R.id.refresh_list_header_text);
		headerArrow.setVisibility(View.VISIBLE);
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "zhangsan -->> headerView高度=" + headerHeight);
		}
		// Hides the header by pulling it up by its own height. Dragging down reduces this negative
		// padding.
		headerView.setPadding(0, -headerHeight, 0, 0);
		listView.addHeaderView(headerView, null, false);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "zhangsan -->> iv_head=" + headerArrow);
		}
	}

	private void createAnimations() {
		// Rotates from 0 to -180 degrees about the view's center in 300 ms, and fillAfter keeps
		// the arrow flipped. The header and footer arrows share both animations.
		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setDuration(300);
		flipUpAnimation.setFillAfter(true);
		// Continues from -180 to -360 degrees, so the arrow ends upright where flipUpAnimation
		// left it.
		flipDownAnimation = new RotateAnimation(-180, -360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setDuration(300);
		flipDownAnimation.setFillAfter(true);
	}

	private void setState(int curState) {

		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "zhangsan -->> currentState更新为:" + curState);
		}
		state = curState;

	}

	private void initViews() {
		this.listView.setOnTouchListener(touchListener);
		addHeaderView();
		addFooterView();
		createAnimations();
	}

	/**
	 * 更新分頁控件頁碼信息
	 * @param currentPage 当前页码
	 * @param totalPage 总页数
	 */
	public void updatePageInfo(int currentPage,final int totalPage) {
		final int pageNumber = currentPage;
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY,
					" -->> 上拉下拉刷新控件更新了页码:pageNum = " + pageNumber
							+ ",totalPage = " + totalPage);
		}
		/**前一页的文字信息*/
		final String previousLabel; 
		/**后一页的文字信息*/
		final String nextLabel;
		// Page 1 or lower has no previous page, so pulling down is disabled. For example,
		// currentPage 3 with totalPage 3 gives a previous label formatted with 2, hides the footer
		// and disables pulling up.
		if (pageNumber <= 1) {
			headerPullEnabled = false;
			previousLabel = "没有上一页";
		} else {
			previousLabel = String.format(previousPageFormat, pageNumber - 1);
			headerPullEnabled = true;
		}
		if (pageNumber >= totalPage) {
			footerView.setVisibility(View.GONE);
			footerPullEnabled = false;
			nextLabel = "没有下一页";
		} else {
			nextLabel = String.format(nextPageFormat, pageNumber + 1);
			footerView.setVisibility(View.VISIBLE);
			footerPullEnabled = true;
		}
		// The labels are final locals captured by the Runnable, which sets both texts later on
		// GlobalUtil's handler.
		GlobalUtil.getHandler().post(new Runnable() {

			@Override
			public void run() {
				footerText.setText(nextLabel);
				headerText.setText(previousLabel);
			}
		});
	}
	/**
	 * 设置刷新回调。
	 * @param refreshCallback 刷新回调
	 */
	public void setRefreshCallback(RefreshCallback refreshCallback) {
		this.refreshCallback = refreshCallback;
	}
	/**完成上下拉刷新*/
	public void completeRefresh() {
		completeRefreshState(false);
	}

	/**
	 * 完成刷新并恢复头部或底部的显示状态
	 */
	public void completeRefreshState(boolean isloadMore) {
		// footerLoading is set only by FooterHandler's loading case, so it decides which side to
		// reset. When it is false, the header is hidden again instead.
		if (footerLoading) {
			footerLoading = false;
			footerArrow.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			footerArrow.clearAnimation();
		} else {
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			headerProgress.setVisibility(View.GONE);
			headerArrow.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();

		}

		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "zhangsan -->>completeRefresh");
		}
		// Returning to STATE_IDLE ends the touch blocking that the loading states cause, and the
		// list then jumps to its first item.
		setState(STATE_IDLE);
		listView.setSelection(0);
		// 设置ListView的最上面
	}

	/**
	 * 头部消息Handler
	 */
	private static class HeaderHandler extends Handler {

		WeakReference<PullRefreshHelper> owner;

		public HeaderHandler(PullRefreshHelper helper) {
			this.owner = new WeakReference<PullRefreshHelper>(helper);
		}

		@Override
		public void handleMessage(Message msg) {
			// While header pulling is disabled, every header message is dropped, including
			// loading.
			if (!owner.get().headerPullEnabled) {
				return;
			}
			switch (msg.what) {
			case STATE_IDLE:// 普通状态
			case STATE_HEADER_RETURN:// 头部返回
				owner.get().headerArrow
						.startAnimation(owner.get().flipDownAnimation);
				break;
			case STATE_HEADER_LOADING:// 正在刷新
				owner.get().headerArrow.clearAnimation();
				owner.get().headerArrow.setVisibility(View.GONE);
				owner.get().headerProgress.setVisibility(View.VISIBLE);
				owner.get().headerText.setText("加载中...");
				break;
			case STATE_HEADER_READY:// 拉动
				owner.get().headerText.setText("松开刷新");
				owner.get().headerArrow
						.startAnimation(owner.get().flipUpAnimation);
				break;
			// 4 is STATE_HEADER_SHRINK. Each message scales the top padding by 0.75 and truncates
			// it, for example 40, 30, 22, 16, 12, 9, 6, 4, 3, 2, 1. The worker loop stops once the
			// padding is 1 or less.
			case 4:// 自动向上滚动一定距离
				owner.get().headerView.setPadding(
						owner.get().headerView.getPaddingLeft(),
						(int) (0.75f * owner.get().headerView.getPaddingTop()),
						owner.get().headerView.getPaddingRight(),
						owner.get().headerView.getPaddingBottom());
				break;
			default:
				break;
			}
		}

	}

	/** 底部消息Handler **/
	private static class FooterHandler extends Handler {

		WeakReference<PullRefreshHelper> owner;

		public FooterHandler(PullRefreshHelper helper) {
			this.owner = new WeakReference<PullRefreshHelper>(helper);
		}

		public void handleMessage(Message msg) {
			// While footer pulling is disabled, every footer message is dropped.
			if (!owner.get().footerPullEnabled) {
				return;
			}
			switch (msg.what) {
			case STATE_IDLE:// 普通状态
			case STATE_FOOTER_BACK:// 底部返回
				owner.get().footerArrow
						.startAnimation(owner.get().flipDownAnimation);
				break;
			case STATE_FOOTER_READY:// 释放加载更多
				owner.get().footerText.setText("松开刷新");
				owner.get().footerArrow
						.startAnimation(owner.get().flipUpAnimation);
				break;
			case STATE_FOOTER_LOADING:// 加载更多中
				// This flag is how completeRefreshState later knows to reset the footer rather
				// than the header.
				owner.get().footerLoading = true;
				owner.get().footerArrow.clearAnimation();
				owner.get().footerArrow.setVisibility(View.GONE);
				owner.get().footerProgress.setVisibility(View.VISIBLE);
				owner.get().footerText.setText("加载中...");
				break;
			// Shrinks the bottom padding by a factor of 0.75 per message, in the same way the
			// header shrinks its top padding.
			case STATE_FOOTER_SHRINK:// 自动向下滚动一定距离
				owner.get().footerView.setPadding(
						owner.get().footerView.getPaddingLeft(),
						owner.get().footerView.getPaddingTop(),
						owner.get().footerView.getPaddingRight(),
						(int) (0.75f * owner.get().footerView.getPaddingBottom()));
				break;
			default:
				break;
			}
		};
	};
	/**底部是否正在加载*/
	private boolean footerLoading = false;
	/**上下拉刷新-触屏监听器*/
	public View.OnTouchListener touchListener = new View.OnTouchListener() {

		// During loading or shrinking the event is consumed, so the list neither scrolls nor
		// starts another pull.
		public boolean onTouch(View v, MotionEvent event) {
			// 加载或收缩过程中拦截触摸事件
			if (state == STATE_FOOTER_LOADING
					|| state == STATE_HEADER_LOADING
					|| state == STATE_FOOTER_SHRINK
					|| state == STATE_HEADER_SHRINK) {
				return true;
			}
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:// 按下动作
				downY = (int) event.getY();
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> downY = " + downY);
				}
				break;
			case MotionEvent.ACTION_MOVE:// 移动动作
				if (downY == -1) {
					downY = (int) event.getY();// 随着滚动而变化
				}
				// A positive value means the finger has moved down since the origin.
				int deltaY = (int) (event.getY() - downY);
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> 当前刷新状态：downOpen = "
							+ headerPullEnabled + ",upOpen = "
							+ footerPullEnabled + ",deltaY = " + deltaY);
				}
				if (deltaY > 0) {// 下滑状态
					
					if (!headerPullEnabled) {
						return false;
					}
					// The state test uses the full value, but the view gets only a third of it as
					// resistance. For example, headerHeight 60 and deltaY 90 give 30, so the state
					// becomes READY while the shown padding is 10.
					int headerPadding = -headerHeight + deltaY;
					if (listView.getFirstVisiblePosition() == 0) {// 第一个位置
						headerView.setPadding(0, headerPadding / 3, 0, 0);
						if (headerPadding >= 0
								&& (state == STATE_HEADER_RETURN || state == STATE_IDLE)) {
							setState(STATE_HEADER_READY);
							headerHandler.sendEmptyMessage(STATE_HEADER_READY);

						} else if (headerPadding < 0
								&& state == STATE_HEADER_READY) {
							setState(STATE_HEADER_RETURN);
							headerHandler.sendEmptyMessage(STATE_HEADER_RETURN);
						}
					} else {
						// While the first item is not visible, the origin follows the finger. This
						// stops the delta from building up during a normal scroll.
						downY = (int) event.getY() + 1;
					}
				} else {// 上滑状态
					if (!footerPullEnabled) {
						return false;
					}
					if (listView.getLastVisiblePosition() == listView.getCount() - 1) {// 最后一个位置
						// The footer padding is the full upward distance. For example, deltaY -70
						// with footerHeight 50 gives padding 70, which is at least 50, so the
						// state becomes READY.
						int footerPadding = -1 * deltaY;
						footerView.setPadding(0, 0, 0, footerPadding);
						if (footerPadding < footerHeight
								&& state == STATE_FOOTER_READY) {
							setState(STATE_IDLE);
							footerHandler.sendEmptyMessage(STATE_IDLE);
						} else if (footerPadding >= footerHeight
								&& (state == STATE_IDLE || state == STATE_FOOTER_BACK)) {
							setState(STATE_FOOTER_READY);
							footerHandler
									.sendEmptyMessage(STATE_FOOTER_READY);
						}
					} else {
						// While the last item is not visible, the origin follows the finger, as on
						// the header side.
						downY = (int) event.getY() - 1;
					}

				}
				break;
			case MotionEvent.ACTION_UP:
				// Released before reaching the threshold, both views fall back to their hidden or
				// unpadded layout.
				switch (state) {
				case STATE_HEADER_RETURN:
				case STATE_IDLE:
					setState(STATE_IDLE);
					headerView.setPadding(0, -1 * headerHeight, 0, 0);
					footerView.setPadding(0, 0, 0, 0);
					break;
				case STATE_HEADER_READY:
					
					setState(STATE_HEADER_LOADING);
					headerHandler.sendEmptyMessage(STATE_HEADER_LOADING);
					new Thread() {
						public void run() {
							setState(STATE_HEADER_SHRINK);
							// Checks the padding every 10 ms and sends one shrink message per
							// check. The handler does the shrinking, and the callback runs on this
							// worker thread after the loop ends.
							while (headerView.getPaddingTop() > 1) {
								headerHandler.sendEmptyMessage(4);
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// The state goes back to LOADING so touches stay blocked until
							// completeRefresh sets it to idle.
							setState(STATE_HEADER_LOADING);
							if (refreshCallback != null) {
								refreshCallback.onPullDown();
							} 
						};
					}.start();
					break;
				case STATE_FOOTER_READY:
					setState(STATE_FOOTER_LOADING);
					footerHandler.sendEmptyMessage(STATE_FOOTER_LOADING);
					new Thread() {
						public void run() {
							setState(STATE_FOOTER_SHRINK);
							while (footerView.getPaddingBottom() > 1) {
								footerHandler.sendEmptyMessage(8);
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							setState(STATE_FOOTER_LOADING);
							if (refreshCallback != null) {
								refreshCallback.onPullUp();
							}  
						};
					}.start();
					break;
				default:
					break;
				}
				// Clears the origin so the next gesture starts fresh.
				downY = -1;
				break;
			default:
				break;
			}
			// Returns false so the ListView still handles the event and scrolls normally.
			return false;
		}
	};

}
