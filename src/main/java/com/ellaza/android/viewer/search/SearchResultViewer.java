/*
 * Drives the search-result screen: a sliding list of POIs over the map, with title bars, a filter
 * view and map icon viewers. appear() does the setup in stages chosen by lifecycle flags such as
 * isInitViewer, isGoing, isLayoutChange and isBacking. It takes the current NormalQueryResponse
 * from the page data's SearchHelper and passes the POIs to the shared SearchPoiController, which
 * marks them and fits the map. Integer panel states 1, 2 and 3, read from the sliding panel
 * helper, decide which titles, filter and icon viewers are visible; a showing annotation bubble
 * overrides that choice. Annotation lookup and view injection are handed to proxies that
 * SearchResultViewerAspect creates on first use.
 */
package com.ellaza.android.viewer.search;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.CompassController;
import com.ellaza.android.controller.SearchPoiController;
import com.ellaza.android.manager.StatusBarManager;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.PageNumInfo;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.view.slidingup.PanelSlideListener;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.ImageTextDrawable;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.bubble.BubbleState;
import com.ellaza.android.viewer.bubble.ContentViewProvider;
import com.ellaza.android.viewer.bubble.SlidingPanelHelper;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.MapIconViewerManager;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

@ViewerSetting(layoutIds = { R.layout.lay_search_result, R.layout.lay_land_search_result })
public class SearchResultViewer extends ViewerBase implements MapPageViewer, ContentViewProvider, InjectViewListener, AnnotationReader {

	// Both controllers are process-wide singletons, so the POI and bubble state they hold outlives
	// this viewer; onDestroy and onDisappear clear it for that reason.
	private AnnotationPanelController annotationPanelController = AnnotationPanelController.InstanceHolder.INSTANCE;
	private SearchPoiController poiController = SearchPoiController.InstanceHolder.INSTANCE;

	// Pixel height of one list item, added to the common map margin to lift the top icon viewer
	// above the list in the default layout.
	private int itemHeight = LayoutUtils.getPxByDimens(R.dimen.ITEM_H4);

	private String keyWord;

	private String city;

	private boolean online;

	@OptionalFieldId(R.id.none_view)
	SearchNoneViewer noneView;

	@FieldId(R.id.filter_view)
	View filterView;

	@OptionalFieldId
	SearchResultListViewer resultPanel;

	@FieldId(R.id.search_list_parent)
	ViewGroup searchListParent;

	@OptionalFieldId
	AnnotationPanelViewer mapViewer;

	@OptionalFieldId
	MapLocationIconViewer topViewer;

	@OptionalFieldId
	MapCompassIconViewer bottomViewer;

	@OptionalFieldId(R.id.normal_title)
	TitleViewer normalTitle;

	@OptionalFieldId(R.id.page_title)
	TitleSearchViewer pageTitle;

	@FieldId(R.id.normal_title_parent)
	View normalTitleParent;

	@OptionalFieldId
	TitleSearchViewer pageTitleBar;

	@FieldId(R.id.search_terminal)
	View searchTerminal;

	@FieldId(R.id.ll_search_terminal)
	View llSearchTerminal;

	@FieldId(R.id.search_title)
	View searchTitle;


	// --- viewer ---
	private MapPlottingScaleViewer listSubViewer;
	private MapZoomIconViewer searchSubViewer;
	private MapTrafficSwitchIconViewer terminalSubViewer;

	private SearchHelper searchHelper;
	private String searchKeyWord;
	private ArrayList<Poi> pois;
	private SlidingPanelHelper bubbleController;
	private boolean hasError;
	private ImageTextDrawable terminalDrawable;


	// Built on the first call to getMapRectProvider and never rebuilt, so it keeps the title,
	// panel and bubble helper references it captured at that moment.
	private MapRectProvider mapRectProvider;

	// Read from page data on the first initialisation. When it is non-null, the normal title stays
	// shown, the page title stays hidden, and the non-portrait button shows the purpose's own
	// label.
	private SpecifyPoiPurpose purpose;

	// Hands an initialization join point to the aspect. initStaticPart is already set here because
	// the class's static block runs before any instance is constructed.
	public SearchResultViewer() {
		org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(initStaticPart, this, this);
		SearchResultViewerAspect.aspectOf().onViewerCreated(joinPoint);
	}

	// showMap drives the top, list and search sub viewers. showButtons drives the terminal viewer
	// and also the bottom viewer, but the bottom viewer only while the compass is enabled. Hidden
	// viewers become INVISIBLE, not GONE, so they keep their layout space.
	private void setViewersVisible(boolean showMap, boolean showButtons) {
		setViewerVisible(topViewer, showMap);
		setViewerVisible(listSubViewer, showMap);
		setViewerVisible(searchSubViewer, showMap);
		setViewerVisible(terminalSubViewer, showButtons);
		setViewerVisible(bottomViewer, CompassController.InstanceHolder.INSTANCE.isCompassEnabled() && showButtons);
	}

	// With no purpose, the two titles are exclusive: true shows the normal title parent and makes
	// the page title INVISIBLE, false sets the parent GONE and shows the page title. With a
	// purpose, the argument is ignored.
	private void setTitleVisible(boolean visible) {
		if(this.purpose == null){
			normalTitleParent.setVisibility(visible ? View.VISIBLE : View.GONE);
			pageTitle.getContentView().setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
		} else {
			normalTitleParent.setVisibility(View.VISIBLE);
			pageTitle.getContentView().setVisibility(View.INVISIBLE);
		}
	}

	// State 1 hides the filter and state 2 shows it; any other state leaves its visibility
	// unchanged.
	private void updateFilterVisibility(int status) {
		if (filterView == null) {
			return;
		}
		switch (status) {
		case 1:
			filterView.setVisibility(View.GONE);
			break;
		case 2:
			filterView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	// Re-applies each new response from the SearchHelper, but drops it once this viewer is
	// detached so that views are not touched after removal.
	private Listener.GenericListener<SearchHelper.ResponseEvent> searchResultListener = new Listener.GenericListener<SearchHelper.ResponseEvent>() {

		@Override
		public void onEvent(SearchHelper.ResponseEvent event) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 监听器3开始执行");
			}
			if (!isAttached()) {
				return;
			}
			NormalQueryResponse response = event.getResponse();
			onQueryResult(response);
		}

	};

	// Registered by bindFilterTouch, so the filter reappears when the panel reaches state 2 after
	// a touch has hidden it.
	private PanelSlideListener slidingListener = new PanelSlideListener() {

		@Override
		public void onPanelSlide(float slideOffset, float slideRange) {
		}

		@Override
		public void onPanelStateChanged(int previousState, int newState) {
			if (isAttached()) {
				updateFilterVisibility(newState);
			}
		}
	};

	// Reacts only while this page is on top of the back stack. On HIDE outside portrait it
	// re-marks the focused POI. In portrait it shows the page title again (only without a purpose,
	// in panel state 1 or 2), refits the map and removes the out POI. Other bubble states are
	// ignored.
	private Listener.SimpleListener<BubbleState> bubbleStateListener = new Listener.SimpleListener<BubbleState>() {
		@Override
		public void onEvent(BubbleState data) {
			if (BackStackManager.getInstance().getCurrent() != getPage()) {
				return;
			}
			switch (data) {
			case HIDE:
				if (isNotPortrait()) {
					poiController.showMark(poiController.getFocusPoi());
				} else {
					if(purpose == null && (getCurrentState() == 2 || getCurrentState() == 1)){
						pageTitle.getContentView().setVisibility(View.VISIBLE);
					}
					poiController.fitWorldCenter(-1, 1, 6);
					poiController.removeOutPoi();
				}
				break;
			default:
				break;
			}
		};
	};
	private SearchTitleController resultController;

	private TitleViewer.TitleClickListener rightTitleListener;

	// Opens the search center page prefilled with the current response's keyword.
	private TitleSearchViewer.SearchClickListener backTitleListener = new TitleSearchViewer.SearchClickListener() {

		@Override
		public void onClick() {
			SearchCenterPage page = new SearchCenterPage();
			page.getPageData().setDefaultSearchStr(getPageData().getCurrentResponse().getKeyWord());
			PageManager.go(page);
		}
	};

	private TitleSearchViewer.SearchClickListener mapTitleListener = new TitleSearchViewer.SearchClickListener() {

		@Override
		public void onClick() {
			handleBack();
		}
	};

	private TitleViewer.TitleClickListener leftTitleListener = new TitleViewer.TitleClickListener() {

		@Override
		public void onClick() {
			handleBack();
		}
	};

	// Entering state 1 or 2 from any other state hides the normal title and clears the title
	// controller; a move between 1 and 2 does neither. Entering state 3 clears only when it comes
	// from another state, but always shows the normal title. Example: 3→2 calls
	// setTitleVisible(false) and clearResults, while 1→2 skips both. The icon viewers are then
	// updated for every new state.
	private PanelSlideListener panelStateListener = new PanelSlideListener() {

		@Override
		public void onPanelSlide(float slideOffset, float slideRange) {
		}

		@Override
		public void onPanelStateChanged(int previousState, int newState) {
			switch (newState) {
			case 1:
			case 2:
				if (Log.isLoggable(LogTag.QUERY, Log.DEBUG)) {
					Log.i(LogTag.QUERY, " -->> , this = " + this + ",onPanelStateChanged ");
				}
				if (previousState != 1 && previousState != 2) {
					setTitleVisible(false);
					clearResults();
				}
				break;
			case 3:
				if (previousState != 3) {
					clearResults();
				}
				setTitleVisible(true);
				break;
			}
			updateViewersForState(newState);
		}

	};

	// The removal must come first because Android rejects adding a View that already has a parent;
	// this lets the panel move into the list container after an orientation change.
	private void attachContentView() {
		View contentView = resultPanel.getContentView();
		ViewUtil.removeForParent(contentView);
		searchListParent.addView(contentView);
	}

	// Outside portrait, everything is shown. In portrait, a showing bubble leaves visibility as it
	// is. Otherwise state 1 shows all viewers, states 2–4 hide them, and any other value changes
	// nothing.
	private void updateViewersForState(int state) {
		if (isNotPortrait()) {
			setViewersVisible(true, true);
		} else if (annotationPanelController.isBubbleShowing()) {
			return;
		} else {
			switch (state) {
			case 1:
				setViewersVisible(true, true);
				break;
			case 2:
			case 3:
			case 4:
				setViewersVisible(false, false);
				break;
			}
		}
	}

	// resultController is created only during first initialisation in appear, so this must not run
	// before that point.
	private void clearResults() {
		resultController.clearState();
	}

	// A showing bubble is closed first, and only when there is none does the page navigate back.
	private void handleBack() {
		if (annotationPanelController.isBubbleShowing()) {
			annotationPanelController.hideAnnotationPanel();
		} else {
			PageManager.back();
		}
	}

	// A touch-down on the filter sets the panel to state 1 and hides the filter. Returning false
	// leaves the event unconsumed, so the view's own handling still receives it. bubbleController
	// must already be set, and this is called only on the first view setup.
	private void bindFilterTouch() {
		if (this.filterView == null) {
			return;
		}
		this.filterView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (androidx.core.view.MotionEventCompat.getActionMasked(motionEvent)) {
				case MotionEvent.ACTION_DOWN:
					bubbleController.setPanelState(1);
					filterView.setVisibility(View.GONE);
					break;
				}
				return false;
			}
		});
		bubbleController.addPanelListener(slidingListener);
	}

	// The top viewer is anchored by layout: to the right of the search title and bottom-aligned in
	// landscape, to the parent's left and bottom in square, and otherwise to the bottom with a
	// margin of itemHeight plus the common margin. In ConstraintLayout a value of 0 is the parent
	// id. Both viewers are inserted at child index 0 whatever index was asked for, so they are
	// drawn beneath the other children. The sub viewers are looked up only after addViewers has
	// registered them.
	private void setupViewers() {
		MapIconViewerManager.Holder.INSTANCE.addViewers(this, 17);
		topViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(topViewer) {
			@Override
			protected void doAdd(ViewGroup parentView, View contentView, int childIndex) {
				ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
				if (isTargetLayout("layout_landscape")){
					layoutParams.leftToRight = R.id.search_title;
					layoutParams.bottomToBottom = 0;
				} else if (isTargetLayout("layout_square")) {
					layoutParams.leftToLeft = 0;
					layoutParams.bottomToBottom = 0;
				} else {
					layoutParams.bottomToBottom = 0;
					layoutParams.bottomMargin = itemHeight + BaseMapIconViewer.marginMapCommon;
				}
				super.doAdd(parentView, contentView, 0);
			}
			@Override
			public ViewGroup root() {
				return (ViewGroup) SearchResultViewer.this.getContentView();
			}
		});
		bottomViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(bottomViewer) {
			@Override
			protected void doAdd(ViewGroup parentView, View contentView, int childIndex) {
				ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
				if (isNotPortrait()) {
					layoutParams.leftToRight = R.id.search_title;
					layoutParams.topToTop = 0;
				}else{
					layoutParams.topToBottom = R.id.normal_title_parent;
					layoutParams.leftToLeft = 0;
				}
				super.doAdd(parentView, contentView, 0);
			}
			@Override
			public ViewGroup root() {
				return (ViewGroup) SearchResultViewer.this.getContentView();
			}
		});
		listSubViewer = MapIconViewerManager.Holder.INSTANCE.findViewer(this, MapPlottingScaleViewer.class);
		searchSubViewer = MapIconViewerManager.Holder.INSTANCE.findViewer(this, MapZoomIconViewer.class);
		terminalSubViewer = MapIconViewerManager.Holder.INSTANCE.findViewer(this, MapTrafficSwitchIconViewer.class);
	}

	// Assigned once by the static block below and read by every constructor.
	private static org.aspectj.lang.JoinPoint.StaticPart initStaticPart;

	static {
		initStaticParts();
	}

	private static void initStaticParts() {
	    org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("SearchResultViewer.java", SearchResultViewer.class);
	    initStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.search.SearchResultViewer", "", "", ""), 123);
	}

	// Applies only outside portrait. With a purpose, the button shows the purpose's label and the
	// ll_search_terminal view is hidden; otherwise it shows an icon on the left with fixed text. A
	// click goes to the controller's terminal action.
	private void setupLandscapeButton() {
		if (!isNotPortrait()) {
			return;
		}
		terminalDrawable = new ImageTextDrawable(getContext());
		terminalDrawable.setBackgroundRes(R.drawable.land_bubble_btn_go_there);
		if (purpose != null) {
			terminalDrawable.setText(purpose.getSearchResultButtonName());
			llSearchTerminal.setVisibility(View.GONE);
		} else {
			terminalDrawable.setIcon(R.drawable.plane);
			terminalDrawable.setDrawableDirect(ImageTextDrawable.DrawableDirect.LEFT);
			terminalDrawable.setText("到这去");
		}

		searchTerminal.setOnClickListener(new SearchPoiClickListener());
		searchTerminal.setBackgroundDrawable(terminalDrawable);
	}

	// In portrait the result panel takes the normal title parent as its secondary view and the
	// page title as its panel view; the title controller state is cleared in every orientation.
	private void setupLayoutOnChange() {
		if (!isNotPortrait()) {
			resultPanel.setSecondaryView(normalTitleParent);
			resultPanel.setPanelView(pageTitle.getContentView());
		}
		clearResults();
	}

	// Copies the response into fields. Any non-zero status code counts as an error: status 1 maps
	// to error type 8, any other non-zero code to 10, and the bubble is closed. searchKeyWord
	// comes from the page data's current response, not from the argument. Once the viewer is
	// initialised, the title is refreshed and cleared, and when page info exists the map markers
	// are rebuilt and fitted with (0,2,6) outside portrait or (-1,1,6) in portrait. On first
	// initialisation appear pushes the POIs itself.
	private void onQueryResult(NormalQueryResponse response) {
		pois = response.getPois();
		keyWord = response.getKeyWord();
		online = response.isOnline();
		city = response.getCity();
		this.hasError = response.getStatusCode() != 0;
		response.getSortOrFilter();
		if (hasError) {
			noneView.setHasError(hasError);
			noneView.setErrorType(response.getStatusCode() == 1 ? 8 : 10);
			annotationPanelController.hideAnnotationPanel();
		}
		searchKeyWord = getPageData().getCurrentResponse().getKeyWord();

		if (!isInitViewer()) {// 说明这个界面已经有了
			resultController.refreshTitle();
			clearResults();
		}

		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> title = " + this.keyWord + ",pois = " + this.pois + ",isOnline = " + online);
		}

		PageNumInfo pageInfo = response.getPageNumInfo();

		if (pageInfo != null && !isInitViewer()) {
			poiController.clearAll();
			poiController.setPoiStyle(response.getPoiStyle());
			poiController.setPageNumber(pageInfo.getPageNum());
			poiController.setPois(pois);

			poiController.fitWorldCenter(isNotPortrait() ? 0 : -1, //
					(isNotPortrait() ? 2 : 1), //
					6);
		}
	}

	private class SearchPoiClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			poiController.terminalClick();
		}

	}

	// Does nothing for a viewer that is missing or has no content view yet.
	private void setViewerVisible(BaseViewer viewer, boolean visible) {
		if (viewer == null || viewer.getContentView() == null) {
			return;
		}
		viewer.getContentView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	// The order matters. The first init block creates resultController and reads purpose before
	// the second block calls refreshTitle. The second block assigns bubbleController, which
	// refreshViewersLayout and the panel listeners read later in this method. Later steps depend
	// on the flags: POIs are pushed on init or going, the panel is reattached on orientation
	// change, and layout changes rebuild the portrait panel views and the button.
	@Override
	public void appear() {
		if (isGoing()) {
			// On a repeat visit the listener is added again and the latest response is re-applied,
			// because onQueryResult only refreshes the map when the viewer is not being
			// initialised.
			if (!isInitViewer()) {
				searchHelper = getPageData().getSearchHelper();
				searchHelper.addChangeListener(this.searchResultListener);
				this.onQueryResult(searchHelper.getCurrentResponse());
			}
		}
		if (isInitViewer()) {
			pageTitleBar.setInputLocked(false);
			pageTitleBar.useByCreate(this, null);
			pageTitleBar.setSearchListener(backTitleListener);
			pageTitleBar.setSearchListener(backTitleListener);
			pageTitle.setSearchListener(backTitleListener);
			pageTitle.setSearchListener(backTitleListener);
			pageTitle.setClearListener(mapTitleListener);
			pageTitleBar.setTitleViewer(null);

			this.rightTitleListener = new TitleViewer.TitleClickListener() {

				@Override
				public void onClick() {
					bubbleController.setPanelState(2);
					resultPanel.adjustLayoutOffset();
				}
			};
			normalTitle.setClickListener(rightTitleListener, TitleViewer.TitleArea.RIGHT);
			normalTitle.setClickListener(leftTitleListener, TitleViewer.TitleArea.LEFT);
			// Must exist before the init block below calls refreshTitle, and before any
			// clearResults call.
			resultController = new SearchTitleController(this);
			resultController.bindTitleViewers(normalTitle, pageTitleBar, pageTitle);

			this.purpose = getPageData().getSpecifyPoiPurpose();
			annotationPanelController.addBubbleStateChangeListener(bubbleStateListener);
		}
		// Sets up the sub viewers and the result panel, then takes bubbleController from the
		// panel; every panel-state check after this point depends on it.
		if (isInitViewer()) {
			this.setupViewers();
			resultPanel.useByCreate(this, null);
			searchHelper = getPageData().getSearchHelper();
			searchHelper.addChangeListener(this.searchResultListener);
			this.onQueryResult(searchHelper.getCurrentResponse());
			searchKeyWord = getPageData().getCurrentResponse().getKeyWord();
			bubbleController = resultPanel.getBubbleManager();
			// The title shows the keyword from the first result on.
			resultController.refreshTitle();
		}
		if (isInitViewer() || isGoing()) {
			poiController.setPoiStyle(getPageData().getCurrentResponse().getPoiStyle());
			poiController.setPois(pois);
			poiController.setKeyword(searchKeyWord);

			refreshViewersLayout();
		}

		if (isOrientationChange()) {
			attachContentView();
		}
		mapViewer.useWithViewer(this, true);

		if (isLayoutChange()) {
			setupLayoutOnChange();
			setupLandscapeButton();
			refreshViewersLayout();
			if (!isNotPortrait()) {
				bubbleController.addPanelListener(panelStateListener);
			}
		}


		if (isInitLayout() && !isNotPortrait()) {// 竖屏
			setTitleVisible(false);
		}
		// Outside portrait the map fits around the focused POI. In portrait, focus is cancelled
		// unless a bubble is open, and the fit uses (-1,1,6) on the first layout and (0,4,5)
		// afterwards.
		if (isLayoutChange() || isGoing()) {
			if(isNotPortrait()){
				poiController.fitWorldCenter(poiController.getFocusIndex(), 2, 6);
			}else{
				if(!annotationPanelController.isBubbleShowing()){
					poiController.cancelFocus();
				}
				if(isInitLayout()){
					poiController.fitWorldCenter(-1, 1, 6);
				}else{
					poiController.fitWorldCenter(0, 4, 5);
				}
			}
		}

		if(isBacking()){
			poiController.restore();
		}
		if (isBacking() || isLayoutChange()) {
			// The panel state may have changed while the page was away or relaid out, so the icon
			// viewers are brought back in line with it.
			updateViewersForState(bubbleController.getPanelState());
		}
		if (isInitView()) {
			bindFilterTouch();
		}
		if (isBacking() || isGoing()) {
			StatusBarManager.getInstance().setStatusBarColor(Color.TRANSPARENT);
		}
	}

	// Raw panel state of the sliding helper; the bubble listener compares it against states 1 and
	// 2.
	int getCurrentState() {
		return bubbleController.getPanelState();
	}

	// Outside portrait it returns null. In portrait state 3 it returns the page title while a
	// bubble shows, otherwise the normal title parent. In other states it returns the normal title
	// when a purpose is set, and the page title when there is none.
	@Override
	public View getView() {
		if (this.isNotPortrait()) {
			return null;
		}
		if (this.bubbleController.getPanelState() == 3) {
			if (annotationPanelController.isBubbleShowing()) {
				return pageTitle.getContentView();
			} else {
				return normalTitleParent;
			}
		} else if (this.purpose != null) {
			return normalTitleParent;
		} else {
			return pageTitle.getContentView();
		}
	}

	@Override
	public void hideBottomMenu() {
	}

	// The aspect's provider is created on the first lookup and cached; every lookup is delegated
	// to it.
	@Override
	public <T extends Annotation> T getAnnotation(Class<T> clazz) {
		if (annotationProxy == null) {
			annotationProxy = SearchResultViewerAspect.aspectOf().createAnnotationProvider(this);
		}
		return annotationProxy.getAnnotation(clazz);
	}

	private AnnotationReader annotationProxy;

	// Each of these four returns a new Point at the origin on every call.
	@Override
	public Point getLeft() {
		return new Point(0, 0);
	}

	@Override
	public Point getTop() {
		return new Point(0, 0);
	}

	@Override
	public Point getRight() {
		return new Point(0, 0);
	}

	@Override
	public Point getButton() {
		return new Point(0, 0);
	}

	@Override
	public ViewAlignmentShifter.RectProvider getMapRectProvider() {
		if (mapRectProvider == null) {
			mapRectProvider = new MapRectProvider(normalTitle, this, bubbleController, resultPanel);
		}
		return mapRectProvider;
	}

	private InjectViewListener injectViewProxy;

	@Override
	public SearchPageData getPageData() {
		return (SearchPageData) super.getPageData();
	}

	// injectView and injectViewToSubViewer share one proxy, created by whichever of the two is
	// called first.
	@Override
	public void injectView() {
		if (injectViewProxy == null) {
			injectViewProxy = SearchResultViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectViewProxy.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewProxy == null) {
			injectViewProxy = SearchResultViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectViewProxy.injectViewToSubViewer();
	}

	// The back press is offered first to the map viewer, then absorbed while a bubble shows
	// (without closing it), then offered to the result panel. In portrait, when the panel is not
	// at state 2, it moves to state 2 and scrolls the list to the top. Returning false lets the
	// page handle the back press.
	@Override
	public boolean onBackPressed() {
		if (mapViewer.onBackPressed()){
			return true;
		}
		if (this.annotationPanelController.isBubbleShowing()) {
			return true;
		}
		if (resultPanel.onBackPressed()) {
			return true;
		}
		if (!isNotPortrait() && bubbleController.getPanelState() != 2) {
			bubbleController.setPanelState(2);
			resultPanel.getRecyclerView().smoothScrollToPosition(0);
			resultPanel.adjustLayoutOffset();
			return true;
		}
		return false;
	}

	// The POI controller is a singleton, so its markers would otherwise stay after this viewer is
	// gone.
	@Override
	public void onDestroy() {
		super.onDestroy();
		poiController.clearAll();
	}

	@Override
	public void onDetached() {
		super.onDetached();
		resultController.refreshTitle();
	}

	// The shared controller is cleared only when isGoing() is true.
	@Override
	public void onDisappear() {
		super.onDisappear();
		if (isGoing()) {
			poiController.goClear();
		}
	}

	@Override
	public void preSubUse() {
		super.preSubUse();
		pageTitleBar.setTitleViewer(normalTitle);
	}

	// Outside portrait, only the search title changes, hidden while a bubble shows. In portrait
	// with a bubble, the filter is hidden, and so is the normal title in state 3. Without a
	// bubble, the filter follows the state, states 1 and 2 show the page title unless a purpose is
	// set, and state 3 shows the normal title. The viewer update is posted to the main handler so
	// it runs after this call, and it is skipped if the viewer detaches in the meantime.
	@PageTrigger(R.id.viewer_search_result)
	public void refreshViewersLayout() {
		boolean isAnnotationBubbleShowing = annotationPanelController.isBubbleShowing();
		if (isNotPortrait()) {
			if (isAnnotationBubbleShowing) {
				searchTitle.setVisibility(View.INVISIBLE);
			} else {
				searchTitle.setVisibility(View.VISIBLE);
			}
		} else {
			int status = bubbleController.getPanelState();
			if (isAnnotationBubbleShowing) {
				filterView.setVisibility(View.GONE);
				if (status == 3) {
					normalTitleParent.setVisibility(View.GONE);
				}
			} else {
				updateFilterVisibility(status);
				switch (status) {
				case 1:
				case 2:
					if(purpose == null)
						pageTitle.getContentView().setVisibility(View.VISIBLE);
					break;
				case 3:
					normalTitleParent.setVisibility(View.VISIBLE);
					break;
				}
				GlobalUtil.getHandler().post(new Runnable() {

					@Override
					public void run() {
						if (isAttached()) {
							updateViewersForState(bubbleController.getPanelState());
						}
					}
				});
			}
		}
	}

	// Computes the map area left uncovered by the title and the panels, which ViewAlignmentShifter
	// uses.
	private class MapRectProvider implements ViewAlignmentShifter.RectProvider {

		private TitleViewer titleViewer;
		private SearchResultViewer owner;
		/**
		 * A copy of the outer helper taken at construction; it is not refreshed when the outer
		 * field changes.
		 */
		private SlidingPanelHelper bubbleController;
		private SearchResultListViewer panelController;

		public MapRectProvider(TitleViewer normalTitle, SearchResultViewer owner, SlidingPanelHelper bubbleController, SearchResultListViewer panelController) {
			this.titleViewer = normalTitle;
			this.owner = owner;
			this.bubbleController = bubbleController;
			this.panelController = panelController;
		}

		@Override
		public Rect getRect() {
			Rect rect = new Rect();
			View titleView = titleViewer.getContentView();
			View view = owner.getContentView();
			// Outside portrait, the area runs from the title's right and top edges to the
			// bottom-right corner of the content.
			if (isNotPortrait()) {
				rect.left = titleView.getRight();
				rect.top = titleView.getTop();
				rect.right = view.getRight();
				rect.bottom = view.getBottom();
			} else {
				AnnotationPanelViewer annotationPanelViewer = BasicManager.getInstance().getViewer(AnnotationPanelViewer.class);
				// With a bubble, state 1 takes its top from the result panel's slide offset and
				// state 2 uses 0. Other states keep 0 from the new Rect. The bottom is raised by
				// the bubble panel's height.
				if (annotationPanelController.isBubbleShowing() && annotationPanelViewer != null && annotationPanelViewer.getContentView() != null) {
					int state = annotationPanelController.getPanelState();
					switch (state) {
					case 1:
						rect.top = panelController.getSlideOffset();
						break;
					case 2:
						rect.top = 0;
						break;
					}
					rect.left = 0;
					rect.right = view.getRight();
					rect.bottom = view.getBottom() - annotationPanelController.getPanelHeight();
				} else {
					switch (bubbleController.getPanelState()) {
					case 1:
						int height = bubbleController.getCollapsedHeight();
						rect.bottom = view.getBottom() - height;
						break;
					// The offset is anchorPoint × slideRange truncated to an int; for example, an
					// anchor of 0.5 with a range of 800 gives an offset of 400, so the bottom sits
					// 400px above the view's bottom.
					case 2:
						int offset = (int) (bubbleController.getAnchorPoint() * bubbleController.getSlideRange());
						rect.bottom = view.getBottom() - offset;
						break;
					}
					rect.left = 0;
					rect.top = LayoutUtils.getPxByDimens(R.dimen.CT2);
					rect.right = view.getRight();
				}
			}
			if (Log.isLoggable(LogTag.QUERY, Log.DEBUG)) {
				Log.i(LogTag.QUERY, " -->> , this = " + this + ", rect = " + rect);
			}
			return rect;
		}

	}

}
