/*
 * Shows a vertical list split into pages and makes scrolling stop on page edges. The nested
 * adapter maps adapter positions to real positions through an offset. While a fling runs it can
 * expose only part of the data, so the fling ends at a page edge. A trailing footer item shows a
 * loading or loaded state and asks a listener for the next page. A scroll listener drives a small
 * state machine: dragging rejoins the full list, settling splits it, and going idle computes a
 * snapping offset and smooth-scrolls by it. An item decoration draws dividers, pads each page so
 * it fills the view, and masks the neighbouring page while dragging.
 */
package com.ellaza.android.mapbarmap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.InteractionUtils;

/**
 * A LinearLayoutManager and a PageRecyclerViewAdapter must both be set before the list scrolls or
 * draws. The scroll listener and the decoration dereference adapter and layoutManager with no null
 * checks.
 */
public class PageRecyclerView extends RecyclerView {
	
	/**
	 * Drawn in the gap below each normal item; when null, a plain rectangle is painted instead.
	 */
	private Drawable itemDecorationDrawable;
	/**
	 * Drawn in the gap after the last item of a page. If it is a PageDrawable it receives the page
	 * number before drawing.
	 */
	private Drawable pageDecorationDrawable;
	/**
	 * Drawn only while dragging across a page edge. When null, no mask is drawn at all.
	 */
	private Drawable pageMaskDrawable;
	
	/**
	 * No-op default, so callers never need null checks. onNextPageLoad fires after addPage once
	 * more than one page exists. onPrePageLoad fires when an upward snap targets the previous
	 * page.
	 */
	private PageChangeListener pageChangeListener = new PageChangeListener() {
		
		@Override
		public void onPrePageLoad(int pageIndex) {
		}
		
		@Override
		public void onNextPageLoad(int pageIndex) {
		}
	};
	
	private PageRecyclerViewAdapter adapter;
	
	private androidx.recyclerview.widget.LinearLayoutManager layoutManager;
	/**
	 * Placeholder heights keyed by real position. Only positive values are stored, and the
	 * adapter's clearInner empties it.
	 */
	private SparseIntArray cachePlaceholderHeight = new SparseIntArray();
	/**
	 * Item views keyed by adapter (fake) position. They stay valid only until resetCache, which
	 * runs before every new fling or drag computation.
	 */
	private SparseArray<View> cacheItemView = new SparseArray<View>();
	
	
	/**
	 * Set by fling just before a natural fling is allowed. split() acts only while this is true,
	 * and reset() clears it.
	 */
	private boolean split = false;
	/**
	 * Direction of the latest movement, true meaning content moves toward later items. reset()
	 * restores true.
	 */
	private boolean down = true;
	/**
	 * Latched true by isHalf() until resetCache(), so the page-span test runs once per gesture.
	 */
	private boolean half = false;
	/**
	 * Each of these caches uses -1 to mean "not computed since the last resetCache()".
	 */
	private int nearBottomFakePosition = -1;
	private int nearTopFakePosition = -1;
	private int firstVisibleItemPageIndex = -1;
	private int lastVisibleItemPageIndex = -1;
	private int firstVisibleItemPosition = -1;
	private int lastVisibleItemPosition = -1;
	/**
	 * Pixels still to pass to smoothScrollBy. Zero means no snap is pending, and
	 * computeScrollOffset only computes a new value while it is zero.
	 */
	private int scrollOffset = 0;
	/**
	 * Heights are in pixels and are read again each time offsets are computed.
	 */
	private int itemDecorationHeight = 10;
	private int pageDecorationHeight = 200;
	private PageItemDecoration decor;
	/**
	 * True only from DRAGGING until SETTLING or IDLE; onDraw draws the mask only while it is set.
	 */
	private boolean isScroll = false;
	/**
	 * Latched by onDraw when no page divider is on screen, so the mask keeps covering the whole
	 * view until the state leaves dragging.
	 */
	private boolean showAllScreen = false;
	private boolean isShowPageDivider = false;
	/**
	 * Sum of dy since the last state change. Its sign gives the direction, and onScrollStateChange
	 * resets it to 0.
	 */
	private int countY = 0;
	/**
	 * Set by any onScrolled callback and cleared by reset(). fling uses it to choose between the
	 * tracked direction and the velocity sign.
	 */
	private boolean isScorll = false;
	/**
	 * While false, joint() leaves the split adapter as it is. scrollOnCurrentPage clears it for
	 * the length of its call.
	 */
	private boolean canChangePage = true;
	/**
	 * Set when scrollOffset() starts a programmatic smooth scroll. The IDLE that ends that scroll
	 * then only clears the flag instead of snapping again, which avoids an endless loop.
	 */
	private boolean smoothScroll;
	/**
	 * Last state passed to onScrollStateChange. The public scroll helpers act only when it is
	 * idle.
	 */
	private int scrollState = SCROLL_STATE_IDLE;
	
	/**
	 * Default treats every position as normal, so every non-page item gets an item divider.
	 */
	private IsNormalPoi isNormalPoi = new IsNormalPoi() {
		
		@Override
		public boolean isNormalPoi(int poi) {
			return true;
		}
	};
	
	public PageRecyclerView(Context context) {
		this(context,null);
	}
	
	public PageRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public PageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		decor = new PageItemDecoration();
		init();
	}
	
	public PageChangeListener getPageChangeListener() {
		return pageChangeListener;
	}

	public void setPageChangeListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}
	
	public void setPageMaskDrawable(Drawable drawable){
		this.pageMaskDrawable = drawable;
	}

	/**
	 * The scroll listener feeds onScrolled and onScrollStateChange; the decoration supplies
	 * offsets and draws dividers.
	 */
	private void init() {
		addOnScrollListener(new PageScrollListener());
		addItemDecoration(decor);
	}

	@Override
	public void setLayoutManager(RecyclerView.LayoutManager layout) {
		// Requires a LinearLayoutManager; any other manager throws ClassCastException here.
		layoutManager = (androidx.recyclerview.widget.LinearLayoutManager) layout;
		super.setLayoutManager(layout);
	}

	@Override
	public void setAdapter(RecyclerView.Adapter rvAdapter) {
		// Plain adapters are rejected because the decoration and snapping logic read the page
		// helper and position mapping of PageRecyclerViewAdapter.
		throw new RuntimeException("must use setAdapter(PageRecyclerViewAdapter)");
	}

	@Override
	public PageRecyclerViewAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Page and mask drawables of this type receive the page number and direction from onDraw
	 * before each draw.
	 */
	public static abstract class PageDrawable extends SimpleDrawable {
		public abstract void setPageNum(int position, boolean down);
	}
	
	public void setAdapter(final PageRecyclerViewAdapter adapter) {
		// The view is registered first because footer creation and binding read context, size and
		// child views from it.
		adapter.regiestPageRecyclerView(this);
		this.adapter = adapter;
		super.setAdapter(adapter);
	}
	
	/**
	 * No relayout is requested here; the new height applies the next time item offsets are
	 * computed.
	 */
	public void setPageDecoration(Drawable draw,int height){
		pageDecorationDrawable = draw;
		pageDecorationHeight = height;
	}
	
	public void setItemDecoration(Drawable draw,int height){
		itemDecorationDrawable = draw;
		itemDecorationHeight = height;
	}
	
	private int getItemDecorationHeight(){
		return itemDecorationHeight;
	}
	
	public int getPageDecorationHeight(){
		return pageDecorationHeight;
	}
	
	/**
	 * Called after setLoading(true), either from footer binding or from computeScrollOffset. The
	 * receiver is expected to answer with addPage or finishLoad.
	 */
	public static interface OnLoadListener {
		public void onLoad();
	}
	
	public static interface PageChangeListener{
		public void onPrePageLoad(int pageIndex);
		public void onNextPageLoad(int pageIndex);
	}
	
	/**
	 * Real positions index the whole data set: every page's items plus one trailing footer.
	 * Adapter positions are shifted by fakePositionOffset and capped by fakeCount while the list
	 * is split. Subclasses bind only real positions; the footer types are handled here.
	 */
	public static abstract class PageRecyclerViewAdapter extends RecyclerView.Adapter {
		
		/**
		 * Marks fakeCount as unused, so the adapter shows every real item.
		 */
		private static final int NO_FAKE = -1;
		
		private OnLoadListener onLoadListener = new OnLoadListener() {
			
			@Override
			public void onLoad() {
			}
		};
	
		private PageRecyclerView pageRecyclerView;
		/**
		 * True once no more pages will come. The footer then uses the loaded type and addPage
		 * refuses input.
		 */
		private boolean finishLoad = false;
		/**
		 * Number of adapter items shown while split, or NO_FAKE.
		 */
		private int fakeCount = NO_FAKE;
		/**
		 * Added to an adapter position to get the real position. It is non-zero only when the head
		 * of the list is cut off during an upward split.
		 */
		private int fakePositionOffset = 0;
		private PageNumHelper pageNumHelper = new PageNumHelper();
		/**
		 * Guards against asking the load listener twice. Set before onLoad is called and cleared
		 * at the end of addPage or in clear.
		 */
		private boolean loading = false;
		/**
		 * Which end the current split cut off: true means the tail was hidden (moving down). Used
		 * again when the list is rejoined.
		 */
		private boolean splitBottom;
		
		public void setOnLoadListener(OnLoadListener onLoadListener) {
			this.onLoadListener = onLoadListener;
		}
		
		/**
		 * addPage sets this back to false each time it is called.
		 */
		public void finishLoad(){
			finishLoad = true;
			if(Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)){
				Log.d(LogTag.PAGE_LIST, " -->> finishLoad() = true");
			}
		}
		
		public boolean isFinishLoad(){
			return finishLoad;
		}
		
		protected PageNumHelper getPageNumHelper() {
			return pageNumHelper;
		}
		
		
		/**是否是页头
		 */
		public boolean isPageTop(int realPosition){
			return pageNumHelper.isFirstItemInPage(realPosition);
		}
		
		/**是否是页尾
		 */
		public boolean isPageBottom(int realPosition){
			return pageNumHelper.isLastItemInPage(realPosition);
		}
		
		private void regiestPageRecyclerView(PageRecyclerView pageRecyclerView) {
			this.pageRecyclerView = pageRecyclerView;
		} 
		
		public static class CustomViewHolder extends RecyclerView.ViewHolder {
			
			private View contentView;
			
			public CustomViewHolder(View itemView) {
				super(itemView);
				contentView = itemView;
			}

			public View getContentView(){
				return contentView;
			}
			
		}
		
		@Override
		public final CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			CustomViewHolder result;
			switch (viewType) {
			case PageRecyclerViewAdapter.ITEM_VIEW_TYPE_LOADING:
			case PageRecyclerViewAdapter.ITEM_VIEW_TYPE_LOADED:
				View view = new BaseView(pageRecyclerView.getContext());
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 100);
				view.setLayoutParams(layoutParams);
				result = new CustomViewHolder(view);
				break;
			default:
				result = onCreateViewHolderForSub(parent, viewType);
				break;
			}
			return result;
		}
		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			int realPosition;
			int itemViewType = getItemViewType(position);
			switch (itemViewType) {
			case PageRecyclerViewAdapter.ITEM_VIEW_TYPE_LOADING:
			case PageRecyclerViewAdapter.ITEM_VIEW_TYPE_LOADED:
				// Logging only; it has no effect on the binding.
				if (pageRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
					if (Log.isLoggable(LogTag.PAGE_LIST, 1)) {
						StringBuilder sb = new StringBuilder();
						sb.append(" -->> ");
						sb.append(", this = ");
						sb.append("ITEM_VIEW_TYPE_LOADING and SCROLL_STATE_IDLE");
						Log.v(LogTag.PAGE_LIST, sb.toString());
					}
				}
				CustomViewHolder viewHolder = (CustomViewHolder) holder;
				View contentView = viewHolder.getContentView();
				Drawable draw;
				if (PageRecyclerViewAdapter.ITEM_VIEW_TYPE_LOADED == itemViewType){
					draw = loadedDrawable;
				}else {
					draw = loadingDrawable;
				}
				
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> itemViewType = " + itemViewType);
				}
				// Footer height starts at the drawable's minimum height, or at 35dp when that is
				// zero or there is no drawable. Example: density 2 gives (int)(70 + 0.5) = 70 px.
				int drawMinimumHeight = 0;
				if(null!=draw){
					drawMinimumHeight = draw.getMinimumHeight();
				}
				contentView.setBackgroundDrawable(draw);
				int height = drawMinimumHeight;
				if(height<=0){
					final float scale = pageRecyclerView.getResources().getDisplayMetrics().density;
					int thirityFivePixel= (int) (35 * scale + 0.5f);
					height  = thirityFivePixel;
				}
				// Measures the last page from its first item's top to its last item's bottom. This
				// only works when both items are laid out, which is checked through the first one.
				int pageCount = pageNumHelper.getPageCount();
				int pos = pageCount - 1;
				PageNumHelper.PageInfo pageInfo = pageNumHelper.getPageInfo(pos);
				int firstFakePosition = pageInfo.getFirstItemPosition();
				int lastFakePosition = pageInfo.getLastItemPosition();
				int firstRealPosition = fakePosition(firstFakePosition);
				View firstView = pageRecyclerView.getViewByPosition(firstRealPosition);
				if (null != firstView) {
					int top = firstView.getTop();
					int lastRealPosition = fakePosition(lastFakePosition);
					int bottom = pageRecyclerView.getViewByPosition(lastRealPosition).getBottom();
					int h = pageRecyclerView.getHeight();
					// If the free space under the last page exceeds the minimum, the footer
					// stretches to fill it and an idle loading footer starts a load. Example:
					// height 1000 and span 600 give 400, which beats 70, so the footer becomes 400
					// px.
					if(h - (bottom - top)>height){ //需要加载
						if(itemViewType== PageRecyclerViewAdapter.ITEM_VIEW_TYPE_LOADING && !isLoading()){
							setLoading(true);
							onLoadListener.onLoad();
						}
						height = h - (bottom - top);
					}
				}
				ViewGroup.LayoutParams params = contentView.getLayoutParams();
				// Layout params are only reassigned when the height changes, which avoids a
				// relayout on every bind.
				if(height != params.height){
					params.height = height;
					contentView.setLayoutParams(params);
				}
				break;
			default:
				realPosition = realPosition(position);
				onBindViewHolderForSub(holder, realPosition);
				break;
			}
		}
		
		/**
		 * Negative view types are reserved for the footer; getItemViewType throws if a subclass
		 * returns one of them.
		 */
		public static final int ITEM_VIEW_TYPE_LOADING = -1;
		public static final int ITEM_VIEW_TYPE_LOADED = -2;
		private Drawable loadedDrawable;
		private Drawable loadingDrawable;
		
		public void setLoadedDrawable(Drawable draw){
			loadedDrawable = draw;
		}
		
		public void setLoadingDrawable(Drawable draw) {
			this.loadingDrawable = draw;
		}
		
		public abstract CustomViewHolder onCreateViewHolderForSub(ViewGroup parent, int viewType);

		public abstract void onBindViewHolderForSub(RecyclerView.ViewHolder holder, int position);
		
		public abstract int getItemViewTypeForSub(int realPosition);
		
		@Override
		public final int getItemViewType(int position) {
			if (Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)) {
				Log.d(LogTag.PAGE_LIST, " -->> getItemViewType = " + position);
			}
			int itemViewType;
			int realPosition = realPosition(position);
			if (pageNumHelper.isOuterBottom(realPosition)) {
				if(isFinishLoad()){
					itemViewType = ITEM_VIEW_TYPE_LOADED;
				}else{
					itemViewType = ITEM_VIEW_TYPE_LOADING;
				}
			}  else {
				itemViewType = getItemViewTypeForSub(realPosition);
				if(ITEM_VIEW_TYPE_LOADING == itemViewType || ITEM_VIEW_TYPE_LOADED == itemViewType){
					throw new RuntimeException("can't use ITEM_VIEW_TYPE_LOADING and ITEM_VIEW_TYPE_LOADED");
				}
			}
			return itemViewType;
		}
		
		/**
		 * split=true adds or removes at the tail, split=false at the head. Example: oldCount 31,
		 * newCount 21, split false gives notifyItemRangeRemoved(0, 10).
		 */
		private void notifyItemRange(boolean split, int oldCount, int newCount){
			if (newCount < oldCount) {
				notifyItemRangeRemoved(split ? newCount : 0, oldCount - newCount);
			} else {
				notifyItemRangeInserted(split ? oldCount : 0, newCount - oldCount);
			}
		}
		
		public boolean isLoading() {
			if (Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)) {
				String thisString = String.valueOf(this);
				StringBuilder sb = new StringBuilder();
				sb.append(" -->> ");
				sb.append(", this = ");
				sb.append(thisString);
				sb.append(", loading = ");
				sb.append(loading);
				Log.d(LogTag.PAGE_LIST, sb.toString());
			}
			return loading;
		}

		public void setLoading(boolean loading) {
			if (Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)) {
				StringBuilder sb = new StringBuilder();
				sb.append(" -->> ");
				sb.append(", loading = ");
				sb.append(loading);
				Log.d(LogTag.PAGE_LIST, sb.toString());
			}
			this.loading = loading;
		}


		/**
		 * Builds the log text even when logging is off; only the result matters to callers.
		 */
		private boolean isFake() {
			StringBuilder sb = new StringBuilder();
			sb.append(" -->> ");
			boolean result = isFake(fakeCount);
			if(Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)){
				sb.append(", result = ");
				sb.append(result);
				Log.d(LogTag.PAGE_LIST, sb.toString());
			}
			return result;
		}
		
		private boolean isFake(int fakeCount){
			return NO_FAKE != fakeCount;
		}

		/**
		 * Switches between split and full modes only. A call that keeps the current mode returns
		 * early, as does one whose count equals the real count. The change is announced as a range
		 * insert or remove at the end given by split. Example: real count 31, split at top with
		 * offset 10 and count 21 removes adapter items 0 to 9.
		 */
		public void setFakeCount(boolean split, int fakeCount, int fakePositionOffset) {
			boolean isFake = isFake(fakeCount);
			
			if (isFake() == isFake || (getRealItemCount() == fakeCount)) {
				return;
			}
			
			int oldCount = getItemCount();
			if (Log.isLoggable(LogTag.PAGE_LIST, Log.DEBUG)) {
				StringBuilder sb = new StringBuilder();
				sb.append(" -->> ");
				sb.append(", fakeCount = ");
				sb.append(fakeCount);
				sb.append(", fakePositionOffset = ");
				sb.append(fakePositionOffset);
				sb.append(", oldCount = ");
				sb.append(oldCount);
				sb.append(", splitBottom = ");
				sb.append(split);
				Log.i(LogTag.PAGE_LIST, sb.toString());
			}
			this.fakeCount = fakeCount;
			if (isFake) {
				setSplitBottom(split);
				this.fakePositionOffset = fakePositionOffset;
			} else {
				// When rejoining, the stored side of the last split is reused, so the insertion
				// mirrors the earlier removal.
				split = isSplitBottom();
				this.fakePositionOffset = 0;
			}
			
			notifyItemRange(split, oldCount, getItemCount());
		}

		private boolean isSplitBottom() {
			return splitBottom;
		}

		private void setSplitBottom(boolean splitBottom) {
			this.splitBottom = splitBottom;
		}
		
		public int realPosition(int fakePosition) {
			// Example: with offset 10, adapter position 0 is real position 10; fakePosition
			// reverses this.
			return fakePosition + fakePositionOffset;
		}
		
		public int fakePosition(int realPosition) {
			return realPosition - fakePositionOffset;
		}

		private boolean isEmpty() {
			int realItemCount = getRealItemCount();
			boolean result = true;
			if(0 !=realItemCount){
				result = false;
			}
			if (Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)) {
				StringBuilder sb = new StringBuilder();
				sb.append(" -->> ");
				sb.append(", result = ");
				sb.append(result);
				Log.d(LogTag.PAGE_LIST, sb.toString());
			}
			return result;
		}

		private int getRealItemCount(){
			// Adds one item for the footer. An empty helper gives 0, so an empty list shows no
			// footer.
			int total = pageNumHelper.getTotal();
			if (0 == total) {
				total = 0;
			} else {
				total++;
			}
			if (Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)) {
				StringBuilder sb = new StringBuilder();
				sb.append(" -->> ");
				sb.append(", result = ");
				sb.append(total);
				Log.d(LogTag.PAGE_LIST, sb.toString());
			}
			return total;
		}
		
		@Override
		public final int getItemCount() {
			if (isFake()) {
				int result = fakeCount;
				if (Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)) {
					Log.d(LogTag.PAGE_LIST, " -->> , result = " + result);
				}
				return result;
			}
			int result = getRealItemCount();
			if (Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)) {
				Log.d(LogTag.PAGE_LIST, " -->> , result = " + result);
			}
			return result;
		}
		
		public void clear(){
			// Marks loading finished before the thread check. Data is only dropped when a load is
			// pending or the list is already empty.
			finishLoad();
			if(Looper.myLooper() != Looper.getMainLooper()){
				throw new RuntimeException("must call in ui thread");
			}
			if(loading || isEmpty()){
				clearInner();
				notifyDataSetChanged();
				loading = false;
			}
		}
		
		
		private void clearInner(){
			if(Log.isLoggable(LogTag.PAGE_LIST, 1)){
				StringBuilder sb = new StringBuilder();
				sb.append(" -->> ");
				Log.v(LogTag.PAGE_LIST, sb.toString());
			}
			pageNumHelper.clear();
			fakeCount = NO_FAKE;
			fakePositionOffset = 0;
			if (null != pageRecyclerView) {
				pageRecyclerView.cachePlaceholderHeight.clear();
			}
		}
		
		/**
		 * Appends a page of front, content and post counts, or replaces everything when clear is
		 * true. It must run on the UI thread. It is ignored unless a load is pending or the list
		 * is empty. It then updates notifications, split counts and scroll position.
		 */
		public void addPage(int frontCount, int contentCount, int postCount, boolean clear) {
			if(clear){
				clearInner();
			}
			finishLoad = false;
			if (Log.isLoggable(LogTag.PAGE_LIST, Log.DEBUG)) {
				StringBuilder sb = new StringBuilder();
				sb.append(" -->> ");
				sb.append(", clear = ");
				sb.append(clear);
				sb.append(", frontCount = ");
				sb.append(frontCount);
				sb.append(", contentCount = ");
				sb.append(contentCount);
				sb.append(", postCount = ");
				sb.append(postCount);
				Log.i(LogTag.PAGE_LIST, sb.toString());
			}
			
			if (Looper.myLooper() != Looper.getMainLooper()) {
				throw new RuntimeException("must call in ui thread");
			}
			
			// A page that arrives with no pending load and a non-empty list is dropped.
			if (!loading && !isEmpty()) {
				return;
			}
			
			if(isFinishLoad()){
				return;
			}
			
			// Count before the page is added; used to size the range notification.
			int oldCount = getItemCount();
			if (clear) {
				pageNumHelper.addPage(contentCount, frontCount, postCount);
				notifyDataSetChanged();
			} else {
				// For the first page on an empty list, everything from 0 is reported as inserted.
				if (isEmpty()) {
					int total = pageNumHelper.addPage(contentCount, frontCount, postCount).getTotal();
					notifyItemRange(true, oldCount, getItemCount());
				} else {
					// Split mode, split side and footer visibility must be read before addPage
					// changes the helper, because they describe the current screen.
					boolean prevFake = isFake();
					boolean prevSplitBottom = isSplitBottom();
					int lastVisibleItemPosition = pageRecyclerView.getLastVisibleItemPosition();
					int realLastVisibleItemPosition = realPosition(lastVisibleItemPosition);
					boolean prevLastVisiableItemIsBottom = pageNumHelper.isOuterBottom(realLastVisibleItemPosition);
					PageNumHelper.PageInfo pageInfo = pageNumHelper.addPage(contentCount, frontCount, postCount);
					
					// When the head was cut off, the window runs to the end of the data, so it
					// grows by the new page's total to include the new items.
					if (prevFake && !prevSplitBottom) {// 如果上次是拆分在尾部．
						fakeCount += pageInfo.getTotal();
					}
					// If the footer was on screen, the rows from the previous page's last item are
					// reported as changed. The list then auto-scrolls to the new page.
					if (prevLastVisiableItemIsBottom) {// 如果该页可见时是拉加载状态
						notifyItemRangeChanged(fakePosition(((PageNumHelper.PageInfo) pageInfo.getPrev()).getLastItemPosition()), fakePosition(realLastVisibleItemPosition));
						pageRecyclerView.loadedAutoScroll();
					}else if(!prevFake || !prevSplitBottom){//拼接
						notifyItemRange(true, oldCount, getItemCount());
					}
					// Clears the split flag, the direction and any pending offset, because
					// positions have changed under them.
					pageRecyclerView.reset();
				}
				
				
			}
			
			loading = false;
			
			if(pageNumHelper.getPageCount()>1){
				// The listener receives the new page count.
				pageRecyclerView.pageChangeListener.onNextPageLoad(pageNumHelper.getPageCount());
			}
		}
	}
	
	/**
	 * Forwards RecyclerView callbacks to the view's own direction tracking and state machine.
	 */
	private class PageScrollListener extends RecyclerView.OnScrollListener {

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			if (Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)) {
				StringBuilder sb = new StringBuilder();
				sb.append(" -->> ");
				sb.append("系统调用onScrollStateChange");
				Log.d(LogTag.PAGE_LIST, sb.toString());
			}
			onScrollStateChange(newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			PageRecyclerView.this.onScrolled(dy);
		}
		
	}
	
	public static interface IsNormalPoi{
		boolean isNormalPoi(int position);
	}
	
	/**
	 * Gives each item a bottom offset of placeholder height plus divider height, then draws
	 * dividers and the page mask in that space.
	 */
	private class PageItemDecoration extends RecyclerView.ItemDecoration {

		private TextPaint textPaint;
		private Paint paint;
		private Rect pageRect = null;
		/**
		 * Number of the last page divider drawn in this frame. The mask falls back to it when its
		 * own page number is not positive.
		 */
		private int pageNum = -1;
		
		private PageItemDecoration() {
			paint = new Paint();
			paint.setColor(Color.parseColor("red"));
			textPaint = new TextPaint();
			textPaint.setColor(Color.parseColor("blue"));
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(100);
		}
		
		public boolean isNormalPosition(int position){
			return isNormalPoi.isNormalPoi(position);
		}
		
		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State s) {
			int top, right, bottom;
			final int left = parent.getPaddingLeft();
			right = parent.getWidth() - parent.getPaddingRight();
			PageNumHelper pageNumHelper = adapter.pageNumHelper;
			int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View childAt = parent.getChildAt(i);
				int chileViewIndex = parent.getChildAdapterPosition(childAt);
				int realPosition = adapter.realPosition(chileViewIndex);
				
				DecorationPlace decorationPlace = DecorationPlace.toPlace(pageNumHelper, realPosition);
				int placeholderHeight = getPlaceholderHeight(decorationPlace, realPosition, childAt);
				top = childAt.getBottom() + placeholderHeight;
				int decorationHeight = getDecorationHeight(decorationPlace, isNormalPosition(realPosition));
				bottom = top + decorationHeight;
				Rect rect = new Rect(left, top, right, bottom);
				switch (decorationPlace) {
				case PAGE:
					// Records that a page divider overlaps the view's own top and bottom. onDraw
					// uses this to decide whether to draw the mask.
					if (top < getBottom() && bottom > getTop()) {
						isShowPageDivider = true;
					}
					pageRect = rect;
					int pageIndex = pageNumHelper.getPageIndex(realPosition);
					// The zero-based page index becomes the number shown. Moving down it names the
					// next page, moving up the current one. Example: index 0 gives 2 moving down
					// and 1 moving up.
					if (isDown()) {
						pageIndex = pageIndex + 2;
					} else {
						pageIndex++;
					}
					pageNum = pageIndex;
					if (null != pageDecorationDrawable) {
						pageDecorationDrawable.setBounds(rect);
						if(pageDecorationDrawable instanceof PageDrawable){
							((PageDrawable) pageDecorationDrawable).setPageNum(pageIndex,isDown());
						}
						pageDecorationDrawable.draw(c);
					} else {
						c.drawRect(rect, paint);
						String flag = isDown() ? "▽" : "△";
						String t = flag + pageIndex + "";
						c.drawText(t, rect.centerX(), rect.centerY(), textPaint);
					}
					break;
				case ITEM:
					if(isNormalPosition(realPosition)){
						if (null != itemDecorationDrawable) {
							itemDecorationDrawable.setBounds(rect);
							itemDecorationDrawable.draw(c);
						} else {
							c.drawRect(rect, paint);
						}
					}
					break;
				}
			}
			
			// The mask is drawn only while dragging, when a divider is visible or the full-screen
			// latch is set.
			if(isScroll && (isShowPageDivider || showAllScreen) && null != pageMaskDrawable){
				if(pageRect != null && !showAllScreen){
					// Moving up, the mask covers from the view top to the divider. Moving down, it
					// covers from the divider to the view bottom: the page being entered.
					if (!isDown()) {
						pageMaskDrawable.setBounds(getLeft(), getTop(), getRight(), pageRect.top);
					}else{
						pageMaskDrawable.setBounds(getLeft(), pageRect.bottom, getRight(), getBottom());
					}
				}else{
					// With no divider in this frame the whole view is masked, and the latch keeps
					// it so until the state changes.
					pageMaskDrawable.setBounds(getLeft(), getTop(), getRight(), getBottom());
					showAllScreen = true;
				}
				
				if(pageMaskDrawable instanceof PageDrawable){
					int pageNum;
					// The number comes from the first visible item when moving up and the last
					// visible when moving down. A page index of -1 gives 0 here, so the divider's
					// number is used instead.
					if(!isDown()){
						pageNum = adapter.pageNumHelper.getPageIndex(adapter.realPosition(layoutManager.findFirstVisibleItemPosition())) + 1;
					}else{
						pageNum = adapter.pageNumHelper.getPageIndex(adapter.realPosition(layoutManager.findLastVisibleItemPosition())) + 1;
					}
					if(Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)){
						StringBuilder sb = new StringBuilder();
						sb.append(" -->> ");
						sb.append("pageNum = ");
						sb.append(pageNum);
						Log.d(LogTag.PAGE_LIST, sb.toString());
					}
					((PageDrawable) pageMaskDrawable).setPageNum(pageNum <= 0 ? this.pageNum : pageNum, isDown());
				}
				pageMaskDrawable.draw(c);
			}
			
			// Per-frame values are cleared so a later frame without a divider does not reuse them.
			pageRect = null;
			pageNum = -1;
			super.onDraw(c, parent, s);
		}
		
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			int chileViewIndex = parent.getChildAdapterPosition(view);
			int realPosition = adapter.realPosition(chileViewIndex);
			if(Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)){
				Log.d(LogTag.PAGE_LIST, " -->> , childAdapterPosition = " + realPosition);
			}
			
			DecorationPlace decorationPlace = DecorationPlace.toPlace(adapter.pageNumHelper, realPosition);
			int placeholderHeight = getPlaceholderHeight(decorationPlace, realPosition, view);
			int decorationHeight = getDecorationHeight(decorationPlace, isNormalPosition(realPosition));
			int offset = placeholderHeight + decorationHeight;
			outRect.set(0, 0, 0, offset);
		}
	}
	
	/**
	 * PAGE always gets the page height; ITEM gets the item height only for normal positions; every
	 * other place gets 0.
	 */
	private int getDecorationHeight(DecorationPlace decorationPlace, boolean isNormalPoi){
		int result = 0;
		switch (decorationPlace) {
		case PAGE:
			result =  getPageDecorationHeight();
			break;
		case ITEM:
			if(isNormalPoi){
				result =  getItemDecorationHeight();
			}
			break;
		}
		return result;
	}
	
	/**获取占位高度，缓存中没有时重新计算。
	 * @param childView 所在位置的item，为空时按位置查找
	 * @param realPosition 当前item的位置，包含FakePositionOffset
	 */
	private int getPlaceholderHeight(View childView, int realPosition) {
		// A zero from the cache means not stored. If no view was given, the laid-out view at the
		// adapter position is used, and 0 is returned when it is off screen.
		int placeholderHeight = cachePlaceholderHeight.get(realPosition);
		if(placeholderHeight<=0){
			if(null == childView){
				int positionForPlaceholderItem = adapter.fakePosition(realPosition);
				childView = getViewByPosition(positionForPlaceholderItem);
			}
			if(null != childView){
				DecorationPlace decorationPlace = DecorationPlace.toPlace(adapter.pageNumHelper, realPosition);
				placeholderHeight = getPlaceholderHeightImpl(decorationPlace, realPosition, childView);
			}else{
				placeholderHeight = 0;
			}
		}
		
		if(Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)){
			StringBuilder sb = new StringBuilder();
			sb.append(" -->> ");
			sb.append(", result = ");
			sb.append(placeholderHeight);
			Log.d(LogTag.PAGE_LIST, sb.toString());
		}
		return placeholderHeight;
	}
	
	/**获取占位高度，缓存中没有时重新计算。
	 * @param decorationPlace 上下文位置
	 * @param realPosition item在适配器中的真实位置
	 * @param childView 所在位置的item
	 */
	private int getPlaceholderHeight(DecorationPlace decorationPlace, int realPosition, View childView){
		// Unlike the other overload, childView is used as given and must be non-null for page
		// ends.
		int placeholderHeight = cachePlaceholderHeight.get(realPosition);
		if(placeholderHeight<=0){
			placeholderHeight = getPlaceholderHeightImpl(decorationPlace, realPosition, childView);
		}
		return placeholderHeight;
	}

	// 只有页尾有占位高度：列表高度减去本页内容的高度，大于0时缓存。
	private int getPlaceholderHeightImpl(DecorationPlace decorationPlace, int realPosition, View childView) {
		// The page's first item must be laid out; otherwise the result is 0 and nothing is cached,
		// so it is measured again later. Example: view height 1000, first item top 100, last item
		// bottom 700 gives 1000 - 600 = 400, which is cached.
		int placeholderHeight;
		switch (decorationPlace) {
		case PAGE:
			PageNumHelper.PageInfo pageInfo = adapter.pageNumHelper.getPageInfoByPosition(realPosition);
			int firstFakePositionInPage = adapter.fakePosition(pageInfo.getFirstItemPosition());
			View firstItemView = getViewByPosition(firstFakePositionInPage);
			if (null != firstItemView) {
				int top = firstItemView.getTop();
				int bottom = childView.getBottom();
				int bottomToTop = bottom - top;
				int measuredHeight = getHeight();
				placeholderHeight = measuredHeight - bottomToTop;
				if(placeholderHeight > 0){
					cachePlaceholderHeight.put(realPosition, placeholderHeight);
				}
			}else{
				placeholderHeight = 0;
			}
			break;
		default:
			placeholderHeight = 0;
			break;
		}
		
		if(Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)){
			String decorationPlaceStr = String.valueOf(decorationPlace);
			String childViewStr = String.valueOf(childView);
			StringBuilder sb = new StringBuilder();
			sb.append(" -->> ");
			sb.append(", decorationPlace = ");
			sb.append(decorationPlaceStr);
			sb.append(", realPosition = ");
			sb.append(realPosition);
			sb.append(", view = ");
			sb.append(childViewStr);
			sb.append(", result = ");
			sb.append(placeholderHeight);
			Log.d(LogTag.PAGE_LIST, sb.toString());
		}
		
		return placeholderHeight;
	}
	
	private int getFirstVisibleItemPosition(){
		// The layout manager is asked once per gesture; resetCache clears the value to -1 so it is
		// asked again.
		if(-1 == firstVisibleItemPosition){
			this.firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
		}
		if(Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)){
			Log.d(LogTag.PAGE_LIST, " -->> , firstVisibleItemPosition = " + firstVisibleItemPosition);
		}
		return firstVisibleItemPosition;
	}
	
	private int getLastVisibleItemPosition(){
		if(-1 == lastVisibleItemPosition){
			this.lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
		}
		if(Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)){
			Log.d(LogTag.PAGE_LIST, " -->> , lastVisibleItemPosition = " + lastVisibleItemPosition);
		}
		return lastVisibleItemPosition;
	}
	
	private int getFirstVisibleItemPageIndex(){
		if(-1 == firstVisibleItemPageIndex){
			firstVisibleItemPageIndex = adapter.pageNumHelper.getPageIndex(adapter.realPosition(getFirstVisibleItemPosition()));
		}
		return firstVisibleItemPageIndex;
	}
	
	private int getLastVisibleItemPageIndex(){
		if(-1 == lastVisibleItemPageIndex){
			lastVisibleItemPageIndex = adapter.pageNumHelper.getPageIndex(adapter.realPosition(getLastVisibleItemPosition()));
		}
		return lastVisibleItemPageIndex;
	}
	
	private View getViewByPosition(int fakePosition){
		// A null result is stored too, but a null cache hit falls through to another lookup.
		View itemView = cacheItemView.get(fakePosition);
		if(null == itemView){
			itemView = layoutManager.findViewByPosition(fakePosition);
			cacheItemView.put(fakePosition, itemView);
		}
		return itemView;
	}
	
	/**获得item顶部的偏移。
	 * @param fakePosition
	 */
	private int getItemTop(int fakePosition){
		// -1 is RecyclerView's NO_POSITION and is rejected. An item that is not laid out reports
		// offset 0.
		if(-1 == fakePosition){
			throw new RuntimeException("is NO_POSITION");
		}
		if(Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)){
			Log.d(LogTag.PAGE_LIST, " -->> , fakePosition = " + fakePosition);
		}
		View view = getViewByPosition(fakePosition);
		int offset;
		if(null == view){
			offset = 0;
		}else{
			offset = view.getTop();
			if(Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)){
				Log.d(LogTag.PAGE_LIST, " -->> , offset = " + offset);
			}
		}
		return offset;
	}
	
	/**获得item底部（含占位高度）的偏移。
	 * @param fakePosition
	 */
	private int getItemBottom(int fakePosition){
		if(-1 == fakePosition){
			throw new RuntimeException("is NO_POSITION");
		}
		return getItemBottom(getViewByPosition(fakePosition), fakePosition);
	}
	
	/** 获取view底部（含占位高度）的偏移。
	 * @param view
	 * @param fakePosition
	 */
	private int getItemBottom(View view, int fakePosition){
		// The view must be non-null. The placeholder comes from the cache or is measured from this
		// view.
		int realPosition = adapter.realPosition(fakePosition);
		int placeholderHeight = getPlaceholderHeight(view, realPosition);
		int offset = placeholderHeight + view.getBottom();
		if(Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)){
			Log.d(LogTag.PAGE_LIST, " -->> , fakePosition = " + fakePosition + ", offset = " + offset);
		}
		return offset;
	}
	
	/**将偏移转换成距离底部的距离。
	 * @param offset 距离顶部的距离。
	 * @return 距离底部的距离。
	 */
	private int offsetToBottom(int offset){
		// Example: height 1000 and offset 900 give -100. A negative result means the point lies
		// above the bottom edge.
		int height = getHeight();
		int result = offset - height;
		if(Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)){
			Log.d(LogTag.PAGE_LIST, "offsetToBottom result = " + result);
		}
		return result;
	}

	/**
	 * Applies only when moving up. The result is cached in nearTopFakePosition, which holds the
	 * first item of the page that should stay on top.
	 */
	private boolean isNearTop(){
		if(-1 == this.nearTopFakePosition){
			if(!isDown()){
				PageNumHelper pageNumHelper = adapter.pageNumHelper;
				int firstVisibleItemPosition = getFirstVisibleItemPosition();
				int firstRealVisibleItemPosition = adapter.realPosition(firstVisibleItemPosition);
				if(pageNumHelper.isOuterBottom(firstRealVisibleItemPosition)){// 如果当前显示的第一个元素是拉加载，则此时用第一页的第一个item来对齐。
					PageNumHelper.PageInfo pageInfo = pageNumHelper.getPageInfo(0);
					this.nearTopFakePosition = adapter.fakePosition(pageInfo.getFirstItemPosition());
				}else{
					// The last item of the page holding the first visible item decides the result.
					// If its bottom, including placeholder, lies within the top fifth, the next
					// page is near.
					PageNumHelper.PageInfo pageInfo = pageNumHelper.getPageInfoByPosition(firstRealVisibleItemPosition);
					int fakePosition = adapter.fakePosition(pageInfo.getLastItemPosition());
					View itemView = getViewByPosition(fakePosition);
					if(null != itemView){
						int measuredHeight = getHeight();
						int offset = getItemBottom(itemView,fakePosition);
						// Example: height 1000 and bottom 150 are below 200, so the item after it
						// becomes nearTopFakePosition.
						if(offset < measuredHeight/5){
							this.nearTopFakePosition = fakePosition + 1;
						}
					}
				}
			}
		}
		if(Log.isLoggable(LogTag.PAGE_LIST, Log.DEBUG)){
			int need = this.nearTopFakePosition;
			StringBuilder sb = new StringBuilder();
			sb.append(" -->> ");
			sb.append(", nearTopFakePosition = ");
			sb.append(need);
			Log.i(LogTag.PAGE_LIST, sb.toString());
		}
		return -1 != this.nearTopFakePosition;
	}
	
	/**
	 * Applies only when moving down. The result is cached in nearBottomFakePosition, which holds
	 * the last item of the page whose end is near the bottom edge.
	 */
	private boolean isNearBottom(){
		if(-1 == this.nearBottomFakePosition){
			if(isDown()){
				PageNumHelper pageNumHelper = adapter.pageNumHelper;
				int lastVisibleItemPosition = getLastVisibleItemPosition();
				int realLastVisibleItemPosition = adapter.realPosition(lastVisibleItemPosition);
				if(pageNumHelper.isOuterBottom(realLastVisibleItemPosition)){// 如果可见的最后一个元素是拉加载，则用倒数第二页的最后一个item来对齐。
					int lastPageInfo = pageNumHelper.getPageCount() - 1;
					PageNumHelper.PageInfo pageInfo = pageNumHelper.getPageInfo(lastPageInfo);
					// The item just before the last page's first item is the previous page's last
					// item.
					int fakePosition = adapter.fakePosition(pageInfo.getFirstItemPosition()) - 1;
					View itemView = getViewByPosition(fakePosition);
					if(null != itemView){
						int measuredHeight = getHeight();
						int offsetToBottom = offsetToBottom(itemView.getTop());
						// Example: height 1000 and top 900 give -100, which is above -200, so the
						// footer page counts as near.
						if(offsetToBottom > -(measuredHeight/5)){
							this.nearBottomFakePosition = fakePosition;
						}
					}
				}else{
					// If the last visible item is not a page end, the previous page's last item is
					// tested instead.
					if(!pageNumHelper.isLastItemInPage(realLastVisibleItemPosition)){
						PageNumHelper.PageInfo pageInfo = pageNumHelper.getPageInfoByPosition(realLastVisibleItemPosition);
						int positionOffset = pageInfo.getFirstItemPosition() - 1;
						int fakePositionOffset = adapter.fakePosition(positionOffset);
						lastVisibleItemPosition = fakePositionOffset;
					}
					View itemView = getViewByPosition(lastVisibleItemPosition);
					if(null != itemView){
						int offset = getItemBottom(itemView, lastVisibleItemPosition);
						int offsetBottom = offsetToBottom(offset);
						// Near means the bottom sits above the view bottom by less than a fifth.
						// Example: height 1000 and bottom 900 give -100, inside (-200, 0).
						if(offsetBottom < 0 && (offsetBottom > -(getHeight()/5))){
							this.nearBottomFakePosition = lastVisibleItemPosition;
						}
					}
				}
			}
		}
		if(Log.isLoggable(LogTag.PAGE_LIST, Log.DEBUG)){
			int need = this.nearBottomFakePosition;
			StringBuilder sb = new StringBuilder();
			sb.append(" -->> ");
			sb.append(", nearBottomFakePosition = ");
			sb.append(need);
			Log.i(LogTag.PAGE_LIST, sb.toString());
		}
		return -1 != this.nearBottomFakePosition;
	}
	
	/**
	 * True when the screen shows parts of two pages. Either the footer is visible while the first
	 * visible item is not on the last page, or the first and last visible items lie on different
	 * pages.
	 */
	private boolean isHalf(){
		if(!half){
			PageNumHelper pageNumHelper = adapter.pageNumHelper;
			int lastVisibleItemPosition = getLastVisibleItemPosition();
			int realLastVisibleItemPosition = adapter.realPosition(lastVisibleItemPosition);
			int firstVisibleItemPosition = getFirstVisibleItemPosition();
			int realFirstVisibleItemPosition = adapter.realPosition(firstVisibleItemPosition);
			int firstVisibleItemPageIndex = getFirstVisibleItemPageIndex();
			if(pageNumHelper.isOuterBottom(realLastVisibleItemPosition)){
				if(firstVisibleItemPageIndex != pageNumHelper.getPageCount() - 1){
					half = true;
				}
			}else if(pageNumHelper.isOuterTop(realFirstVisibleItemPosition)){
				if(Log.isLoggable(LogTag.PAGE_LIST, Log.WARN)){
					StringBuilder sb = new StringBuilder();
					sb.append(" -->> ");
					Log.e(LogTag.PAGE_LIST, sb.toString());
				}
			}else{
				int lastVisibleItemPageIndex = getLastVisibleItemPageIndex();
				if(firstVisibleItemPageIndex != lastVisibleItemPageIndex){
					half = true;
				}
			}
		}
		if (Log.isLoggable(LogTag.PAGE_LIST, Log.DEBUG)) {
			boolean need = half;
			StringBuilder sb = new StringBuilder();
			sb.append(" -->> ");
			sb.append(", half = ");
			sb.append(need);
			Log.i(LogTag.PAGE_LIST, sb.toString());
		}
		return half;
	}
	
	@Override
	public boolean fling(int velocityX, int velocityY) {
		// Caches must be fresh because the visible range has changed since the last computation.
		resetCache();
		if(adapter.isEmpty()){
			return super.fling(velocityX, velocityY);
		}
//		抬手时滚动或者抬手时未滚动而是在抬起和点下处有滑动
		boolean down;
		// After movement the tracked direction wins; a fling with no movement uses the velocity
		// sign, positive meaning down.
		if(isScorll){
			down = isDown();
		}else{
			if (velocityY > 0) {
				down = true;
			}else{
				down = false;
			}
		}
		// reset() also zeroes scrollOffset, so it must run before computeScrollOffset and the
		// direction must be set again after it.
		reset();
		setDown(down);
		computeScrollOffset(velocityY);	
		
		if (Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)) {
			StringBuilder sb = new StringBuilder();
			sb.append("fling -->> scrollOffset = ");
			sb.append(scrollOffset);
			Log.d(LogTag.PAGE_LIST, sb.toString());
		}
		// With no snap needed, a normal fling runs with split set, so the SETTLING state cuts the
		// adapter at the page edge.
		if(scrollOffset == 0){
			reset();
			setDown(down);
			split = true;
			return super.fling(velocityX, velocityY);
		}
		// The fling is not consumed and the computed scrollOffset stays pending. The idle branch
		// then applies it through autoScroll.
		return false;
	}

	private void loadedAutoScroll(){
		// Runs only when idle. It scrolls past the second-to-last page's end and divider, bringing
		// the new page to the top.
		if(getScrollState() == SCROLL_STATE_IDLE){// 如果滚动暂停，则滚到到倒数第二页的最后一个位置。
			PageNumHelper.PageInfo pageInfo = adapter.pageNumHelper.getPageInfo(adapter.pageNumHelper.getPageCount() - 2);
			int pageDecorationHeight = getPageDecorationHeight();
			int lastFakePosition = adapter.fakePosition(pageInfo.getLastItemPosition());
			int height = getItemBottom(lastFakePosition) + pageDecorationHeight;
			int measuredHeight = getHeight();
			// At least one screen height is scrolled. Example: bottom 1400 and divider 200 give
			// max(1600, 1000) = 1600.
			scrollOffset  = Math.max(height, measuredHeight);
			scrollOffset();
		}
	}
	
	private void autoScroll() {
		if (Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)) {
			StringBuilder sb = new StringBuilder();
			sb.append("isDown() = ");
			sb.append(isDown());
			Log.d(LogTag.PAGE_LIST, sb.toString());
		}
		// Computes the snap first, rejoins the full list, then scrolls. Positions stay valid
		// because rejoining only changes the head when a split offset was in use.
		computeScrollOffset(0);
		joint();
		scrollOffset();
	}

	public boolean isDown() {
		if (Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)) {
			boolean result = down;
			StringBuilder sb = new StringBuilder();
			sb.append(" -->> ");
			sb.append(", down = ");
			sb.append(result);
			Log.d(LogTag.PAGE_LIST, sb.toString());
		}
		return down;
	}

	private void setDown(boolean down) {
		this.down = down;
	}

	/**
	 * Runs on SETTLING and acts only if fling set split. Moving down keeps items 0 through the
	 * last visible page's end. Moving up keeps that page's start through the end, so the fling
	 * cannot pass the edge.
	 */
	private void split() {
		if (split) {
			boolean down = isDown();
			int fakeCount;
			int fakePositionOffset;
			
			if (down){
				PageNumHelper pageNumHelper = adapter.pageNumHelper;
				int lastVisibleItemPosition = getLastVisibleItemPosition();
				int realLastVisibleItemPosition = adapter.realPosition(lastVisibleItemPosition);
				// With the footer visible, no split is applied.
				if(pageNumHelper.isOuterBottom(realLastVisibleItemPosition)){// 如果可见的是拉加载item，那么可见的容纳内容的第一个item就是最后一个item。
					return;
				}else{
					int lastVisibleItemPageIndex = getLastVisibleItemPageIndex();
					PageNumHelper.PageInfo pageInfo = pageNumHelper.getPageInfo(lastVisibleItemPageIndex);
					int lastFakePositionOfPageInfo = pageInfo.getLastItemPosition();
					int firstFakePositionOfPageInfo = 0;
					// Example: last visible page ending at real position 19 gives fakeCount 20 and
					// offset 0.
					fakeCount = lastFakePositionOfPageInfo + 1;
					fakePositionOffset = firstFakePositionOfPageInfo;
				}
			}else{
				PageNumHelper pageNumHelper = adapter.pageNumHelper;
				int firstVisibleItemPosition = getFirstVisibleItemPosition();
				int realFirstVisibleItemPosition = adapter.realPosition(firstVisibleItemPosition);
				if(pageNumHelper.isOuterTop(realFirstVisibleItemPosition)){
					return;
				}else{
					int firstVisibleItemPageIndex = getFirstVisibleItemPageIndex();
					PageNumHelper.PageInfo pageInfo = pageNumHelper.getPageInfo(firstVisibleItemPageIndex);
					int firstFakePositionOfPageInfo = pageInfo.getFirstItemPosition();
					int realCount = adapter.getRealItemCount();
					// Example: real count 31 and page start 10 give fakeCount 21 with offset 10.
					fakeCount = realCount - firstFakePositionOfPageInfo;
					fakePositionOffset = firstFakePositionOfPageInfo;
				}
			}
			
			if (Log.isLoggable(LogTag.PAGE_LIST_TEMP, Log.VERBOSE)) {
				StringBuilder sb = new StringBuilder();
				sb.append("split -->> down = ");
				sb.append(down);
				sb.append(",fakeCount = ");
				sb.append(fakeCount);
				sb.append(",positionOffset = ");
				sb.append(fakePositionOffset);
				Log.d(LogTag.PAGE_LIST_TEMP, sb.toString());
			}
			// down also tells the adapter which end to cut: the tail when true, the head when
			// false.
			adapter.setFakeCount(down,fakeCount, fakePositionOffset);
		}
	}
	
	private void joint() {
		if (Log.isLoggable(LogTag.PAGE_LIST_TEMP, Log.VERBOSE)) {
			Log.ds(LogTag.PAGE_LIST_TEMP, " -->> 接合,canChangePage = " + canChangePage);
		}
		// Rejoining removes the split so every real item is shown again, unless a current-page
		// scroll is running.
		if (canChangePage) {
			adapter.setFakeCount(false,PageRecyclerViewAdapter.NO_FAKE, 0);
		}
	}

	/**
	 * Computes a snap only when none is pending, in priority order: start a load at the footer,
	 * near bottom, near top, then a page straddle. Positive offsets scroll toward later items.
	 */
	private void computeScrollOffset(int velocityY) {
		if (Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)) {
			Log.d(LogTag.PAGE_LIST, " -->> 流程");
		}
		int top = adapter.pageNumHelper.getPageIndex(adapter.realPosition(getFirstVisibleItemPosition())) + 1;
		int bottom = adapter.pageNumHelper.getPageIndex(adapter.realPosition(getLastVisibleItemPosition())) + 1;
		if (Log.isLoggable(LogTag.PAGE_LIST, Log.DEBUG)) {
			StringBuilder sb = new StringBuilder();
			sb.append(" -->> ");
			sb.append(", scrollOffset = ");
			sb.append(scrollOffset);
			Log.i(LogTag.PAGE_LIST, sb.toString());
		}
		if (scrollOffset == 0) {
			// Moving down to an unfinished footer starts at most one load and leaves scrollOffset
			// at 0.
			if (isDown() && !adapter.isFinishLoad() && adapter.pageNumHelper.isOuterBottom(adapter.realPosition(getLastVisibleItemPosition()))){// 如果向下且已经显示到拉加载这一页，则尝试加载。
				if(!adapter.isLoading()){// 尝试加载。
					adapter.setLoading(true);
					adapter.onLoadListener.onLoad();
				}
			}else {
				if (isNearBottom()) {
					// A fast fling near the bottom moves to the item's decorated bottom, which is
					// the divider end, so the next page reaches the top. A slow one scrolls back,
					// aligning the page end with the view bottom.
					if(InteractionUtils.isHighVelocity(velocityY)){
						int fakePosition = nearBottomFakePosition;
						View itemView = getViewByPosition(fakePosition);
						int itemBottomOffset = layoutManager.getDecoratedBottom(itemView);
						scrollOffset = itemBottomOffset;
					}else{
						scrollOffset = offsetToBottom(getItemBottom(nearBottomFakePosition));
					}
				} else if (isNearTop()) {
					if(InteractionUtils.isHighVelocity(velocityY)){
						// A fast fling up brings the previous page's end to the bottom. A slow one
						// scrolls down so the next page's first item returns to the top.
						scrollOffset = offsetToBottom(getItemBottom(nearTopFakePosition - 1));
					}else{
						scrollOffset = getItemTop(nearTopFakePosition);
					}
				} else if (isHalf()) {
					// A page index of -1 (footer visible) falls back to the last page.
					int currentPageIndex = getLastVisibleItemPageIndex();
					if(currentPageIndex == -1){
						int pageCount = adapter.pageNumHelper.getPageCount();
						currentPageIndex = pageCount - 1;
					}
					PageNumHelper.PageInfo currentPageInfo = adapter.pageNumHelper.getPageInfo(currentPageIndex);
					int firstFakePositionOfCurrentPage = currentPageInfo.getFirstItemPosition();
					
					// Moving down, the current page's first item is brought to the top. Moving up,
					// the item before it is aligned with the bottom, showing the previous page.
					if(isDown()){
						scrollOffset = getItemTop(adapter.fakePosition(firstFakePositionOfCurrentPage));
					}else{
						scrollOffset = offsetToBottom(getItemBottom(adapter.fakePosition(firstFakePositionOfCurrentPage) -1));
						// Reports the last visible page's index, computed as bottom - 1.
						pageChangeListener.onPrePageLoad(bottom-1);
					}
				}
				if (Log.isLoggable(LogTag.PAGE_LIST, Log.DEBUG)) {
					StringBuilder sb = new StringBuilder();
					sb.append(" -->> ");
					sb.append(", scrollOffset = ");
					sb.append(scrollOffset);
					Log.i(LogTag.PAGE_LIST, sb.toString());
				}
			}
		}
	}

	private void scrollOffset() {
		if (Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)) {
			Log.d(LogTag.PAGE_LIST, " -->> 流程");
		}
		if (scrollOffset != 0) {
			if (Log.isLoggable(LogTag.PAGE_LIST, Log.DEBUG)) {
				StringBuilder sb = new StringBuilder();
				sb.append(" -->> ");
				sb.append(", scrollOffset = ");
				sb.append(scrollOffset);
				Log.i(LogTag.PAGE_LIST, sb.toString());
			}
			// The pending offset is consumed here, and smoothScroll marks the coming IDLE as
			// self-caused.
			smoothScrollBy(0, scrollOffset);
			scrollOffset = 0;
			smoothScroll = true;
		}
	}

	private void down(int countY) {
		// Zero counts as up; any positive total counts as down.
		boolean down = (countY > 0) ? true : false;
		setDown(down);
	}
	
	/**
	 * Drops every per-gesture cache. The placeholder heights survive because they depend on
	 * content, not scroll position.
	 */
	private void resetCache(){
		cacheItemView.clear();
		half = false;
		nearBottomFakePosition = -1;
		nearTopFakePosition = -1;
		firstVisibleItemPageIndex = -1;
		lastVisibleItemPageIndex = -1;
		firstVisibleItemPosition = -1;
		lastVisibleItemPosition = -1;
		if (Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)) {
			StringBuilder sb = new StringBuilder();
			sb.append(" -->> ");
			Log.d(LogTag.PAGE_LIST, sb.toString());
		}
	}
	
	private void reset() {
		// Clears gesture flags and any pending snap, and restores the default direction.
		split = false;
		isScorll = false;
		down = true;
		scrollOffset = 0;
		if (Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)) {
			Log.d(LogTag.PAGE_LIST, "reset");
		}
	}
	
	public void showTop(){
		this.scrollToPosition(0);
	}

	private void onScrolled(int dy) {
		// Direction follows the sign of the total since the last state change, not the latest
		// delta.
		countY += dy;
		down(countY);
		isScorll = true;
	}

	/**
	 * State machine for each scroll state change. Dragging rejoins the list, settling splits it,
	 * and idle snaps unless the idle came from the view's own smooth scroll.
	 */
	private void onScrollStateChange(int newState) {
		if (Log.isLoggable(LogTag.PAGE_LIST_TEMP, Log.VERBOSE)) {
			StringBuilder sb = new StringBuilder();
			sb.append(" -->> ");
			sb.append("newState = "); 
			sb.append(newState);
			Log.d(LogTag.PAGE_LIST_TEMP, sb.toString());
		}
		// Recorded before the empty check so scrollOnCurrentPage and scrollNextPage always see the
		// latest state.
		scrollState = newState;
		if(adapter.isEmpty()){
			return;
		}
		
		switch (newState) {
		case SCROLL_STATE_IDLE:
			// Ending a drag clears the mask flags, then snaps. The order of resetCache, autoScroll
			// and reset ensures the snap uses fresh positions and leaves no pending state.
			isScroll = false;
			showAllScreen = false;
			isShowPageDivider = false;
			if(!smoothScroll){
				resetCache();
				autoScroll();
				reset();
			}else{
				smoothScroll = false;
			}
			break;
		case SCROLL_STATE_DRAGGING:
			// Starting a drag rejoins the full list so the user can move freely across pages.
			isScroll = true;
			smoothScroll = false;
			resetCache();
			reset();
			joint();
			break;
		case SCROLL_STATE_SETTLING:
			// A fling splits the adapter at the page edge; split() does nothing unless fling
			// allowed a normal fling.
			isScroll = false;
			showAllScreen = false;
			split();
			reset();
			break;
		default:
			break;
		}
		// Each state starts a new dy total.
		countY = 0;
	}


	@Override
	public void scrollBy(int x, int y) {
		super.scrollBy(x, y);
	}

	/**
	 * Works only when idle. It simulates a drag start, lets fling compute any snap, then scrolls
	 * by y. canChangePage is false the whole time, so the list is not rejoined.
	 */
	public void scrollOnCurrentPage(int y) {
		if(scrollState == SCROLL_STATE_IDLE){
			if(Log.isLoggable(LogTag.PAGE_LIST_TEMP, Log.VERBOSE)){
				StringBuilder sb = new StringBuilder();sb.append(" -->> ");Log.d(LogTag.PAGE_LIST_TEMP, sb.toString());
				}
			
			canChangePage = false;
			onScrollStateChange(SCROLL_STATE_DRAGGING);
			fling(0, y);
			smoothScrollBy(0, y);
			canChangePage = true;
		}
	}
	
	/**
	 * Works only when idle. It simulates a drag, jumps four divider heights in the chosen
	 * direction, then simulates idle so the snap finishes the page change. Example: a divider of
	 * 200 jumps 800 px, or -800 px when isNext is false.
	 */
	public void scrollNextPage(boolean isNext) {
		if(scrollState == SCROLL_STATE_IDLE){
			if(Log.isLoggable(LogTag.PAGE_LIST_TEMP, Log.VERBOSE)){
				StringBuilder sb = new StringBuilder();sb.append(" -->> ");Log.d(LogTag.PAGE_LIST_TEMP, sb.toString());
			}
			
			onScrollStateChange(SCROLL_STATE_DRAGGING);
			int pageDecorationHeight = getPageDecorationHeight();
			if(!isNext){
				pageDecorationHeight *= -1;
			}
			pageDecorationHeight *= 4;
			scrollBy(0, pageDecorationHeight);
			// Feeds the jump into the direction tracking so the snap uses the right direction.
			onScrolled(pageDecorationHeight);
			onScrollStateChange(SCROLL_STATE_IDLE);
		}
	}
	
	public void setIsNormalPoi(IsNormalPoi isNormalPoi){
		this.isNormalPoi = isNormalPoi;
	}

	/**
	 * Where a real position sits relative to pages and the outer items. Only PAGE and ITEM get
	 * dividers or placeholders.
	 */
	public enum DecorationPlace{
		PAGE,
		ITEM,
		BOTTOM_LOADING_AND_BOTTOM,
		LAST_PAGE_ITEM_AND_BOTTOM_LOADING,
		TOP_LOADING_AND_FIRST_PAGE_ITEM;
		
		private static DecorationPlace toPlace(PageNumHelper pageNumHelper, int realPosition){
			// Order matters. The outer items are checked first, and the last item overall before
			// page ends, so the final page's last item never gets a PAGE divider.
			if(pageNumHelper.isOuterTop(realPosition)){
				return TOP_LOADING_AND_FIRST_PAGE_ITEM;
			}else if(pageNumHelper.isOuterBottom(realPosition)){
				return BOTTOM_LOADING_AND_BOTTOM;
			}else if(pageNumHelper.isLastItem(realPosition)){
				return LAST_PAGE_ITEM_AND_BOTTOM_LOADING;
			}else if(pageNumHelper.isLastItemInPage(realPosition)){
				return PAGE;
			}else{
				return ITEM;
			}
		}
	}
}
