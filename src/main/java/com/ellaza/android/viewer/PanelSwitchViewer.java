/*
 * Shows a horizontally swipeable pager of POI summary cards taken from the page data, with a
 * shared menu bar in landscape and a per-card menu in portrait. appear() reloads the POI list when
 * the data changes, sets up the pager and its adapter on the initial orientation, then passes the
 * stored selection through onSelected(). onSelected() writes the index into the page data and
 * moves the pager after a 200 ms delay. While it moves, the recursive flag makes the resulting
 * page callback return early. It also refreshes the landscape menu and notifies the listener only
 * for pager swipes. The adapter recycles card views and rebinds every live card whenever its data
 * set changes.
 */
package com.ellaza.android.viewer;

import android.database.DataSetObserver;
import android.graphics.Point;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.page.map.MapPoisPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.mapdal.NaviCoreUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

/**
 * <pre>
 * PoiSummaryViewer, BottomGuideViewer的组合。
 * 
 *  该类是一个可以滑动的{@link #viewPager pager}，
 * 通过{@link ViewerSetting}注释设置正确的布局，
 * 通过{@link FieldId}注释设定组合中的ViewId。
 * </pre>
 * 
 */
@ViewerSetting(layoutIds = { R.layout.lay_panel_switch,
		R.layout.lay_land_panel_switch })
public class PanelSwitchViewer extends ViewerBase implements AnnotationReader,
		InjectViewListener {
	/**
	 * <pre>
	 * 有限的选择方式。
	 * 
	 *   {@link #MAP_POI 地图气泡}，
	 * {@link #SWITCH_CALLBACK 本Viewer的Pager切换}， {@link #INIT 初始化}
	 * </pre>
	 * 
	 */
	public enum SelectWay {
		/**
		 * appear() passes INIT and ROTATION and the pager callback passes SWITCH_CALLBACK; only
		 * SWITCH_CALLBACK reaches the listener in onSelected().
		 */
		MAP_POI, SWITCH_CALLBACK, INIT, ROTATION
	}

	@FieldId(R.id.panel_switch_viewpager)
	ViewPager viewPager;

	@OptionalFieldId(R.id.panel_switch_menu)
	BottomGuideViewer menuBar;
	// Replaced by refreshData(); getCount() and bindItem() call size() on it directly, so it must
	// be non-null once the adapter is attached.
	private ArrayList<Poi> pois;
	private MenuMode menuMode;

	// Last known location, captured in refreshData() and used for each card's distance text.
	private Point currentPoint;

	private SelectListener listener;

	@FieldId(R.id.panel_switch_vertical_image_left)
	View leftImage;

	@FieldId(R.id.panel_switch_vertical_image_right)
	View rightImage;

	private AnnotationReader annotationDelegate;

	private InjectViewListener injectDelegate;

	/** 为true时正在由代码切换Pager，忽略由此触发的选中回调。 */
	private boolean recursive;

	static {
		// Builds the static join-point description before any constructor runs, since the
		// constructor reads initializationPart.
		initJoinPoints();
	}

	public PanelSwitchViewer() {
		super();
		// The finally block hands the join point to PanelSwitchViewerAspect even if the body
		// throws.
		JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
		try {
			recursive = false;
		} finally {
			// 初始化结束后通知切面
			PanelSwitchViewerAspect.aspectOf().ensureBottomGuideViewer(joinPoint);
		}
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("PanelSwitchViewer.java",
				PanelSwitchViewer.class);
		initializationPart = factory.makeSJP("initialization", factory
				.makeConstructorSig("1",
						"com.ellaza.android.viewer.PanelSwitchViewer", "", "",
						""), 68);
	}
	
	private static JoinPoint.StaticPart initializationPart;

	// Takes the POI list from the page data, falling back to the current response's list when the
	// page data has none, then has the adapter rebind its live cards.
	private void refreshData() {
		currentPoint = LocationController.LocationHolder.instance
				.getLastLocation().getPoint();
		SearchPageData pagerData = getPageData();

		this.pois = new ArrayList<Poi>();
		pois = getPageData().getPois();

		if (pois == null && pagerData.getCurrentResponse() != null) {
			this.pois = pagerData.getCurrentResponse().getPois();
		}
		if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
			Log.d(LogTag.UI_POIS, "-->>poiList: " + pois);
		}
		// The menu mode decides each card's info and menu content and whether its summary is
		// hidden.
		menuMode = pagerData.getResultListMode();
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter != null) {
			// notifyDataSetChanged() reaches the observer registered in PoiPagerAdapter, which
			// rebinds every live card in place.
			adapter.notifyDataSetChanged();
		}
	}

	private boolean isRecursive() {
		return recursive;
	}

	private void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	@Override
	public void appear() {

		// Runs before the adapter is created, so getCount() already has a list on the first
		// layout.
		if (isDataChange()) {
			refreshData();
		}
		if (isInitOrientation()) {
			// In landscape the content view consumes every touch so none pass to views beneath it,
			// and the shared menu bar is made scrollable.
			if (isNotPortrait()) {
				menuBar.setGuideScrollable(true);
				getContentView().setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				ShadowDrawable.attachShadow(getContentView(), 3);
			} else {
				// In portrait, pages get a 5 dp gap, and two pages on each side of the current one
				// stay built off screen.
				viewPager.setPageMargin(LayoutUtils.dp2px(5.0F));
				viewPager.setOffscreenPageLimit(2);
			}
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					// ViewPager滑动时，强制刷新父布局。
					((View) viewPager.getParent()).invalidate();
				}

				@Override
				public void onPageSelected(int position) {
					if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
						StringBuilder append = new StringBuilder()
								.append(" -->> , this = ").append(this)
								.append(", i = ").append(position);
						String msg = append.toString();
						Log.d(LogTag.UI_POIS, msg);
					}
					// Reports the swipe as SWITCH_CALLBACK; onSelected() returns early while the
					// pager is being moved by code.
					onSelected(position, SelectWay.SWITCH_CALLBACK);
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			// Orientation is captured once here, because the adapter is only created on the
			// initial orientation.
			final boolean landscape = isNotPortrait();
			PagerAdapter pagerAdapter = new PoiPagerAdapter(landscape);
			viewPager.setAdapter(pagerAdapter);

		}

		// After a data change or when returning to the page, the stored selection is re-applied as
		// INIT; otherwise an orientation change re-applies it as ROTATION. Neither notifies the
		// listener.
		final boolean dataChange = isDataChange();
		if (dataChange || isBacking()) {
			onSelected(getPageData().getSelectedIndex(), SelectWay.INIT);
		} else {
			if (isOrientationChange()) {
				onSelected(getPageData().getSelectedIndex(), SelectWay.ROTATION);
			}
		}
	}

	// Each page is a card built from a PoiSummaryViewer plus, in portrait, a BottomGuideViewer;
	// views maps live positions to cards and recycledViews keeps destroyed cards for reuse.
	public class PoiPagerAdapter extends PagerAdapter {

		private static final int FLAG_ONE = 0;

		private static final int FLAG_TWO = 1;
		private static final int FLAG_THREE = 2;

		public PoiPagerAdapter(boolean landscape) {
			this.landscape = landscape;
			// onChanged forwards to onInvalidated, so notifyDataSetChanged() rebinds each live
			// card by its position without recreating pages.
			this.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					super.onChanged();
					onInvalidated();
				}

				@Override
				public void onInvalidated() {
					super.onInvalidated();
					for (int i = 0; i < views.size(); i++) {
						int key = views.keyAt(i);
						View value = views.valueAt(i);
						bindItem(key, value);
					}
				}
			});
		}

		private View bindItem(int index, View contentView) {
			// A position past the end of the list returns null; example: a live card at position 4
			// after the list shrinks to 3 entries is left as it was.
			if (index >= pois.size()) {
				return null;
			}
			BaseViewer summaryViewer;
			BottomGuideViewer guideViewer;
			final Poi poi = pois.get(index);
			Object[] tag;

			// A new card in landscape is a bare BaseView with no guide viewer; in portrait it is
			// an inflated panel whose bottom area is given to a BottomGuideViewer.
			if (contentView == null) {
				View bottom;
				View top;
				if (isLandscape()) {
					BaseView view = new BaseView(getContext());
					contentView = view;
					top = contentView;
					bottom = null;
					guideViewer = null;
				} else {
					contentView = LayoutInflater.from(getContext()).inflate(
							R.layout.lay_annotation_panel, null);
					contentView.setBackgroundResource(R.drawable.map_item_bg);
					guideViewer = BasicManager.getInstance().getOrCreateViewer(
							BottomGuideViewer.class);
					guideViewer.refuseSafeguards(true);
					bottom = contentView
							.findViewById(R.id.annotation_panel_bottom);
					guideViewer.useByAssignment(PanelSwitchViewer.this, bottom);
					top = contentView
							.findViewById(R.id.annotation_panel_top);
				}

				PoiSummaryViewer poiSummaryViewer = BasicManager.getInstance()
						.getOrCreateViewer(PoiSummaryViewer.class);
				poiSummaryViewer.refuseSafeguards(true);
				summaryViewer = poiSummaryViewer;
				summaryViewer.useByAssignment(PanelSwitchViewer.this, top);
				// The tag holds {top host, summary viewer, guide viewer} so a recycled card can be
				// rebound without lookups; the guide viewer is null in landscape, so the menu step
				// is skipped there.
				tag = new Object[] { top, summaryViewer, guideViewer };

				contentView.setTag(tag);
			} else {
				tag = (Object[]) contentView.getTag();
			}

			View top = (View) tag[0];

			// initInfos
			menuMode.info(poi, PanelSwitchViewer.this, top);
			// initMenu
			if (!isLandscape()) {
				// Portrait cards each get their own menu; in landscape onSelected() fills the
				// shared menuBar instead.
				menuMode.menu(poi, PanelSwitchViewer.this,
						(BottomGuideViewer) tag[2]);
			}

			// initSummary
			PoiSummaryViewer summaryV = (PoiSummaryViewer) tag[1];
			summaryV.setRole(PoiSummaryViewer.Role.MULTIPLE);
			if (!isLandscape()) {
				// The small blue badge and the number appear only when there are several POIs;
				// example: three POIs, index 0 shows "1", index 2 shows "3".
				if (pois.size() > 1) {
					summaryV.setIcon(getContext().getResources().getDrawable(
							R.drawable.xd_oval_blue_small));
				}
			}
			if (pois.size() > 1) {
				summaryV.setIconText(index + 1 + "");
			} else {
				summaryV.setIconText("");
			}
			summaryV.setTitle(poi.getFitName());
			summaryV.setSecondaryInfo(poi.getAddress());
			summaryV.setSubtitle(GISUtils.describeDistance(currentPoint,
					poi.getPoint(), 10, GISUtils.DistanceUnit.EN));
			summaryV.setDescription("定位编码："
					+ NaviCoreUtil.point2KCode(poi.getPoint()));
			// RETURN mode hides the summary, while any other mode shows it.
			if (menuMode == MenuMode.RETURN) {
				summaryV.setVisible(false);
			} else {
				summaryV.setVisible(true);
			}

			return contentView;
		}

		private boolean isLandscape() {
			return landscape;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
				StringBuilder append = new StringBuilder()
						.append(" -->> , this = ").append(this)
						.append(", container = ").append(container)
						.append(", position = ").append(position)
						.append(", object = ").append(object);
				String msg = append.toString();
				Log.d(LogTag.UI_POIS, msg);
			}
			// Detached cards are kept for reuse and dropped from views, so later rebinds skip
			// positions that no longer exist.
			View view = (View) object;
			
			container.removeView(view);
			recycledViews.add(view);
			views.remove(position);
		}

		@Override
		public int getCount() {
			return pois.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
				StringBuilder append = new StringBuilder()
						.append(" -->> , this = ").append(this)
						.append(", container = ").append(container)
						.append(", position = ").append(position);
				String msg = append.toString();
				Log.d(LogTag.UI_POIS, msg);
			}
			// 从回收的View中取出一个没有父布局的
			View ret = null;
			// Takes recycled cards from the front until it holds one with no parent or the list
			// runs out; example: [A with parent, B free] takes A, then B. With nothing recycled,
			// ret stays null and bindItem builds a new card.
			while (recycledViews.size() != 0) {
				if (ret == null) {
					ret = recycledViews.remove(0);
				} else if (ret.getParent() == null) {

					break;
				} else {
					ret = recycledViews.remove(0);
				}
			}
			ret = bindItem(position, ret);
			// Recorded so the data-set observer can rebind this card by position.
			views.put(position, ret);
			container.addView(ret, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return ret;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the card views themselves, so the key is compared by identity.
			return view == object;
		}

		ArrayList<View> recycledViews = new ArrayList<View>();
		SparseArray<View> views = new SparseArray<View>();
		private boolean landscape;

	}

	@Override
	public Annotation getAnnotation(Class annotation) {
		if (annotationDelegate == null) {
			annotationDelegate = PanelSwitchViewerAspect.aspectOf()
					.createAnnotationProvider(this);
		}
		return annotationDelegate.getAnnotation(annotation);
	}

	@Override
	public void injectView() {
		if (injectDelegate == null) {
			injectDelegate = PanelSwitchViewerAspect.aspectOf()
					.createInjectListener(this);
		}
		injectDelegate.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectDelegate == null) {
			injectDelegate = PanelSwitchViewerAspect.aspectOf()
					.createInjectListener(this);
		}
		injectDelegate.injectViewToSubViewer();
	}

	/**
	 * @return listener
	 */
	public SelectListener getListener() {
		return listener;
	}

	@Override
	public MapPoisPage.MapPoisPageData getPageData() {
		// The page data must be a MapPoisPageData, or this cast throws.
		return (MapPoisPage.MapPoisPageData) super.getPageData();
	}

	// Posted to the shared handler rather than run at once; INVISIBLE keeps the view's layout
	// space.
	private void setViewVisible(final View view, final boolean flag) {
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
					StringBuilder append = new StringBuilder().append(
							"-->>view:").append(view).append(" ,flag:")
							.append(flag);
					String msg = append.toString();
					Log.d(LogTag.UI_POIS, msg);
				}
				view.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	/**
	 * <pre>
	 * 底层Poi已选的index，未选时为0。
	 * </pre>
	 * 
	 * @return index
	 */
	public int getSelectedIndex() {
		int selectedIndex = getPageData().getSelectedIndex();
		if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
			StringBuilder append = new StringBuilder().append(
					" -->> , selectedIndex = ").append(selectedIndex);
			String msg = append.toString();
			Log.d(LogTag.UI_POIS, msg);
		}
		// A negative stored index means nothing is selected and maps to 0, so getSelectedPoi()
		// then returns the first POI.
		return selectedIndex < 0 ? 0 : selectedIndex;
	}

	/**
	 * 当前已选的poi。
	 * 
	 * @return poi
	 */
	public Poi getSelectedPoi() {
		return pois.get(getSelectedIndex());
	}

	/**
	 * 是否有将一个poi设为已选。
	 * 
	 * @return 已选返回true，其他flase
	 */
	public boolean hasSelection() {
		int selectedIndex = getPageData().getSelectedIndex();
		if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
			StringBuilder append = new StringBuilder().append(
					" -->> , selectedIndex = ").append(selectedIndex);
			String msg = append.toString();
			Log.d(LogTag.UI_POIS, msg);
		}
		// Unlike getSelectedIndex(), this reports the raw index, so -1 reads as no selection.
		return selectedIndex >= 0;
	}

	/**
	 * <pre>
	 * 当一个poi选中时：
	 * 1.记录选中项；
	 * 2.Pager切换到对应的item；
	 * 3.选中回调。
	 * </pre>
	 * 
	 * @param selectedIndex
	 *            当前的选中项，从0到n。
	 * @param way
	 *            poi选择方式。
	 */
	public void onSelected(final int selectedIndex, final SelectWay way) {

		if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
			StringBuilder append = new StringBuilder()
					.append(" -->> , this = ").append(this)
					.append(", selectedIndex = ").append(selectedIndex)
					.append(", way = ").append(way)
					.append(", isRecursive() = ").append(isRecursive())
					.append(", mViewPager = ").append(viewPager)
					.append(", mViewPager.getCurrentItem() = ")
					.append(viewPager.getCurrentItem());
			String msg = append.toString();
			Log.ds(LogTag.UI_POIS, msg);
		}
		// Returns during the code-driven pager move below, which can fire onPageSelected while the
		// flag is set.
		if (isRecursive()) {
			return;
		}
		getPageData().setSelectedIndex(selectedIndex);

		// Re-read through getSelectedIndex(), so a negative input becomes 0 before it drives the
		// pager.
		final int selectedIndex1 = getSelectedIndex();
		if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
			StringBuilder append = new StringBuilder()
					.append(" -->> , selectedIndex1 = ").append(selectedIndex1)
					.append(", mViewPager.getCurrentItem() = ")
					.append(viewPager.getCurrentItem());
			String msg = append.toString();
			Log.ds(LogTag.UI_POIS, msg);
		}
		Handler handler = GlobalUtil.getHandler();
		// Compares against the pager when it runs, so nothing moves if a swipe already reached the
		// index; the flag is true only around setCurrentItem().
		Runnable r = new Runnable() {
			@Override
			public void run() {

				if (viewPager.getCurrentItem() != selectedIndex1) {
					setRecursive(true);
					viewPager.setCurrentItem(selectedIndex1);
					setRecursive(false);
				}
			}
		};

		handler.postDelayed(r, 200);

		if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
			StringBuilder append = new StringBuilder()
					.append(" -->> , selectedIndex1 = ").append(selectedIndex1)
					.append(", mViewPager.getCurrentItem() = ")
					.append(viewPager.getCurrentItem());
			String msg = append.toString();
			Log.ds(LogTag.UI_POIS, msg);
		}
		// In any non-portrait orientation, the shared menu bar is rebuilt for the newly selected
		// POI.
		if (isNotPortrait()) {
			menuMode.menu(getSelectedPoi(), PanelSwitchViewer.this, menuBar);
		}
		if (listener == null) {
			return;
		}
		// Example: a swipe to page 2 calls the listener with 2 and pois.get(2); INIT and ROTATION
		// selections from appear() do not.
		if (way == SelectWay.SWITCH_CALLBACK) {
			listener.onSelected(selectedIndex1, getSelectedPoi());
		}
	}

	/**
	 * 设置Pager切换选中poi时的回调。
	 * 
	 * @param listener
	 *            aListener
	 */
	public void setListener(SelectListener listener) {
		this.listener = listener;
	}

	// Receives the index and POI when the user swipes the pager to a new page.
	public interface SelectListener {
		/**
		 * 当一个poi被选中。
		 * 
		 * @param selectedIndex
		 * @param sender
		 */
		void onSelected(int selectedIndex, Poi sender);
	}
}
