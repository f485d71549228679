/*
 * Drives the map point-picking page. It reverse-geocodes the map centre or takes the selected POI,
 * then shows the result in a portrait summary bar or in a landscape detail panel inside the
 * AssembleView. The constructor ends by running MapLocationViewerAspect.initViewer, which creates
 * the sub-viewers and registers refreshLocation for the choice and move events, so those fields
 * are filled before any lifecycle call. appear loads page data, starts the async inverse query
 * whose listener writes the shared poi field, and wires up the bottom menu and the shared location
 * icon. The nested rect provider tells map alignment code which screen area is left uncovered by
 * the title, the summary and the annotation panel.
 */
package com.ellaza.android.viewer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.manager.overlay.cursor.MapCursorHelper;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.MapLocationPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.inverse.InverseListener;
import com.ellaza.android.query.inverse.InverseQuery;
import com.ellaza.android.query.inverse.InverseResult;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.view.assemble.AssembleItem;
import com.ellaza.android.view.assemble.AssembleView;
import com.ellaza.android.view.assemble.poi.PoiDetailLand;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.ellaza.android.viewer.mapicon.MapIconViewerManager;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.title.TitleViewer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * @description 地图选点 viewer
 */
@ViewerSetting(layoutIds = { R.layout.lay_map_location,
							 R.layout.lay_land_map_location })
public class MapLocationViewer extends ViewerBase implements MapPageViewer,InjectViewListener,AnnotationReader
{
	
	// 定义要使用的组件
	@FieldId(R.id.map_location_layout)   RelativeLayout mapLocationLayout;
	// Optional in the layout. If injection leaves it null, the aspect's initViewer creates a
	// default instance, so code here treats it as non-null; the same holds for bottomGuideViewer
	// and titleViewer.
	@OptionalFieldId(R.id.v_map_location_adderss)  PoiSummaryViewer poiSummaryViewer;
	@FieldId(R.id.assemble_view)  AssembleView 		assembleView;

	@OptionalFieldId(R.id.v_map_location_submit)  BottomGuideViewer bottomGuideViewer;
	@OptionalFieldId(R.id.page_title)   TitleViewer titleViewer;
	// Not bound to a layout id. initViewer fills it with the single MapLocationIconViewer kept in
	// BasicManager, so it is shared with any other holder of that viewer.
	@OptionalFieldId    MapLocationIconViewer sharedViewer;
	
	
	// Set by initPageData from the page data. showBottomInfoMenu reads it, so initPageData must
	// run first.
	MenuMode menuMode;
	
	// Created on the first getMapRectProvider call and then reused for the life of the viewer.
	private ViewAlignmentShifter.RectProvider rectProvider;
	
	// Current location result. It is written by the inverse-query listener, by refreshLocation and
	// by showLocatingPanel, and returned by getPoi.
	private Poi poi;
	
	// Fixed at construction as the landscape panel dimension plus the landscape map margin.
	private final int panelSpace; 
	
	// Reused list handed to assembleView. refreshPanel clears it and puts only the current panel
	// in it.
	private ArrayList<AssembleItem> refreshables;
	
	// Panel view 
	private PoiDetailLand poiPanel;
	
	/**
	 * 此对象用来提供Annotion类
	 */
	private AnnotationReader annotationProvider;
	/**
	 * 此对象用来注入视图
	 */
	private InjectViewListener  viewInjector;

	public MapLocationViewer() {
		// Captures the initialization join point so the finally block can run the aspect's
		// after-construction advice. Because that call sits in finally, the advice runs even if
		// the body throws, before the exception leaves the constructor.
		JoinPoint joinPoint = Factory.makeJP(initJoinPoint, this, this);
		try {
			panelSpace = LayoutUtils.getPxByDimens( R.dimen.LAND_COMMON_PANEL_SPACE )
											+ BaseMapIconViewer.marginSlidMapCommonLand;
			refreshables = new ArrayList<AssembleItem>();
		} finally {
			// 构造完成后由切面初始化子 viewer 与事件
			MapLocationViewerAspect.getInstance().initViewer(joinPoint);
		}
	}
	
	@Override
	public void preSubUse()
	{
		
		// titleViewer cannot be null here because initViewer replaced a missing one during
		// construction.
		titleViewer.setLandscapeEnabled(false);
		/* 初始化参数 */
		if ( this.isInitViewer() ) {
			// These placeholder texts are set only on the first initialisation and show the
			// locating state until a result arrives; later calls keep the current text.
			poiSummaryViewer.setRole(PoiSummaryViewer.Role.SINGLE);
			poiSummaryViewer.setTitle( R.string.map_locating );
			poiSummaryViewer.setSubtitle( " " );
			poiSummaryViewer.setSecondaryInfo( "" );
			poiSummaryViewer.setLeadingIcon(null);
		}
		super.preSubUse();
	}

	/**
	 * @return the rectProvider
	 */
	@Override
	public ViewAlignmentShifter.RectProvider getMapRectProvider() {
		// Built on the first call with the current title and summary viewers. Later calls return
		// the same provider even if those fields have been reassigned since.
		if(rectProvider==null){
			rectProvider = new MapRectProvider(this,titleViewer,poiSummaryViewer);
		}
		return rectProvider;
	}

	// Holds its viewers through weak references, and getRect returns null once any of them has
	// been collected.
	private class MapRectProvider implements ViewAlignmentShifter.RectProvider{
		
		private final WeakReference<MapLocationViewer> owner;
		private final WeakReference<TitleViewer> titleRef;
		private final WeakReference<PoiSummaryViewer> summaryRef;
		
		private MapRectProvider(MapLocationViewer login,TitleViewer tv,PoiSummaryViewer psv) {
			owner= new WeakReference<MapLocationViewer>(login);
			titleRef=new WeakReference<TitleViewer>(tv);
			summaryRef=new WeakReference<PoiSummaryViewer>(psv);
		}
		@Override
		public Rect getRect() {
			MapLocationViewer mlv=owner.get();
			TitleViewer tv=titleRef.get();
			PoiSummaryViewer psv=summaryRef.get();
			
			if(mlv==null||tv==null||psv==null)
				return null;
			
			Rect result = new Rect();
			Rect temp = new Rect();
			
			// Starts from the whole page. For example, a portrait root of (0,0,1080,1920) with the
			// title bottom at 150 and the summary top at 1500 becomes (0,150,1080,1500) before the
			// annotation and inset adjustments.
			View rootView = mlv.getContentView();
			rootView.getGlobalVisibleRect(temp);
			result.set(temp);
			
			View titleView = tv.getContentView();
			titleView.getGlobalVisibleRect(temp);
			// In landscape the title sits on the left, so it trims the left edge; in portrait it
			// trims the top.
			if(tv.isNotPortrait()){
				result.left=temp.right;
			}else{
				result.top=temp.bottom;
			}
			
			View summaryView = psv.getContentView();
			summaryView.getGlobalVisibleRect(temp);
			// The summary trims the bottom only in portrait; in landscape its rect is read but not
			// applied.
			if(!tv.isNotPortrait()){  // 竖屏时
				result.bottom = temp.top;
			}
			
			AnnotationPanelViewer annotationPanelViewer = BasicManager.getInstance().getViewer(AnnotationPanelViewer.class);
			View annotationPanelView = ((annotationPanelViewer!=null)?annotationPanelViewer.getContentView():null);
			boolean showAnnotationPanel = AnnotationPanelController.InstanceHolder.INSTANCE.isBubbleShowing();
			if ( Log.isLoggable( LogTag.MAP,Log.VERBOSE) ) {
				Log.d( LogTag.MAP,  " -->> "
						+ ", before result = " + result 
						+ ", annotationPanelView = " + annotationPanelView
						+ ", showAnnotationPanel = " + showAnnotationPanel
						);
			}
			// The annotation panel trims the rect only while its bubble is showing: the left edge
			// if the panel itself is not portrait, otherwise the bottom edge.
			if ( annotationPanelView != null ) {
				annotationPanelView.getGlobalVisibleRect(temp);
				if ( showAnnotationPanel ) {
					if ( annotationPanelViewer.isNotPortrait() ) {
						result.left = temp.right;
					} else {
						result.bottom = temp.top;
					}
				}
			}
			// Applies per-edge insets. The four getters in this class all return (0,0), so the
			// result is unchanged here.
			result.left  += MapLocationViewer.this.getLeft().x;
			result.top   += MapLocationViewer.this.getTop().y;
			result.right -= MapLocationViewer.this.getRight().x;
			result.bottom-= MapLocationViewer.this.getButton().y;
			return result;
		}
		
	}

	
	@Override
	public void appear() {
		// Forces the map cursor to refresh every time the page appears, before any
		// layout-dependent work.
		MapCursorHelper.SingletonHolder.INSTANCE.forceUpdate();   
		// On first layout, initPageData must come before showBottomInfoMenu, which reads menuMode.
		// In landscape a locating placeholder panel is also put into the assemble view.
		if ( this.isInitLayout() ) {
			initPageData();
			
			if ( !isNotPortrait() ) {
				bottomGuideViewer.setBackgroundVisible(false);
			} else {
				showLocatingPanel();
				bottomGuideViewer.setBackgroundVisible(true);
			}
			
			showBottomInfoMenu();
		}
		// After a switch between layouts, the query is repeated and the title is set for the new
		// orientation. refreshLocation then redraws the current result into the widget that
		// orientation uses.
		if ( this.isLayoutChange() ) {
			initPageData();
			
			if ( !isNotPortrait() ) {
				titleViewer.setTitleText("地图选点", TitleViewer.TitleArea.MID);
			} else {
				titleViewer.setTitleText("", TitleViewer.TitleArea.MID);
			}

			refreshLocation();
		}

		
		// Turns annotation operation off while this page is visible; onDisappear turns it back on.
		AnnotationPanelController.InstanceHolder.INSTANCE.setOperation( false );
		
		
		// Runs only on first viewer init. It registers the map icon viewers and adds the shared
		// icon viewer to this page's root, placed according to the active layout.
		if(this.isInitViewer()){
			MapIconViewerManager.Holder.INSTANCE.addViewers(this, 17);
			sharedViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(sharedViewer) {

				@Override
				protected void doAdd(ViewGroup root, View view) {
					ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view
							.getLayoutParams();
					// Constraint id 0 is ConstraintLayout's parent id, so every branch pins the
					// icon to the parent's bottom-left corner. Portrait lifts it by 124dp plus the
					// common margin, and landscape shifts it right by the side-panel space.
					if(MapLocationViewer.this.isTargetLayout("layout_portrait")){
						layoutParams.bottomMargin = LayoutUtils.dp2px(124.0F) + BaseMapIconViewer.marginSlidMapCommon;
						layoutParams.bottomToBottom = 0;
						layoutParams.leftToLeft = 0;
					}else if(MapLocationViewer.this.isTargetLayout("layout_landscape")){
						layoutParams.leftToLeft = 0;
						layoutParams.bottomToBottom = 0;
						layoutParams.leftMargin = LayoutUtils.getPxByDimens( R.dimen.LAND_COMMON_PANEL_SPACE )
								+ BaseMapIconViewer.marginSlidMapCommonLand;
					}else if(MapLocationViewer.this.isTargetLayout("layout_square")){
						layoutParams.leftToLeft = 0;
						layoutParams.bottomToBottom = 0;
					}
					super.doAdd(root, view);
				}

				@Override
				public ViewGroup root() {
					// The icon is attached to this page's content view. doAdd casts the icon's
					// layout params to ConstraintLayout.LayoutParams, so the icon must carry that
					// type.
					return (ViewGroup) MapLocationViewer.this.getContentView();
				}
				
				
			});
		}
	}

	
	
	// Receives the async reverse-geocode result. Both callbacks replace the shared poi, tag its
	// source type, then fill it in and display it.
	private InverseListener inverseListener = new InverseListener() {
		
		@Override
		public void onPoi(Poi poi) {
			MapLocationViewer.this.poi = poi;
			MapLocationViewer.this.poi.setSourceType(4);
			fillPoiInfo();
		}
		
		@Override
		public void onInverseResult(InverseResult r) {
			MapLocationViewer.this.poi = r.toPoi();
			MapLocationViewer.this.poi.setSourceType(4);
			fillPoiInfo();
			if ( Log.isLoggable(LogTag.INVERSE,Log.DEBUG) ) {
				Log.i(LogTag.INVERSE, " -->> "
						+ ", r.getInverseGeocodeObject() = " + r.getData()
						+ ", poi = " + poi
						);
			}
		}
		
		// Computes the direction and distance (formatted with DistanceUnit.EN) from the current
		// position to the poi and stores them on it. It then shows the poi in the landscape panel
		// or the portrait summary. Here poi means the enclosing viewer's field.
		public void fillPoiInfo(){
			Point locationPoint = LocationController.LocationHolder.instance.getMyPoint().getPoint();
			MapLocationViewer.this.poi.setDirection(GISUtils.calculateDirection(
					locationPoint, MapLocationViewer.this.poi.getPoint()));
			MapLocationViewer.this.poi.setDistance(GISUtils.formatDistance(GISUtils
					.calculateDistance(locationPoint, MapLocationViewer.this.poi.getPoint()),
					GISUtils.DistanceUnit.EN));

			if (isNotPortrait()) {
				refreshPanel(false, poi);
			}else{
				poiSummaryViewer.setTitle( poi.getFitName() ); 
				poiSummaryViewer.setSubtitle(
						GISUtils.describeDistance(
								LocationController.LocationHolder.instance.getLastLocation().getPoint(),
								poi.getPoint(), 10, GISUtils.DistanceUnit.EN )
						);
				poiSummaryViewer.setSecondaryInfo(poi.getAddress());
			}
			
		}
	};
	
	
	
	// Reads the list mode from the page data and starts a reverse-geocode query at the current map
	// centre; the result arrives later through inverseListener.
	private void initPageData() 
	{
		menuMode = getPageData().getResultListMode();
		InverseQuery.queryAsync(
				MapController.InstanceHolder.INSTANCE.getMapCenter(),
				inverseListener);
	} 
	
	// 展现信息菜单
	private void showBottomInfoMenu(){
		menuMode.info(null,this,bottomGuideViewer.getContentView());
		menuMode.menu(null, this, bottomGuideViewer);
		
	}
	
	// Draws two lines of text with AutoSizeTextLayout. The layouts are built lazily on the first
	// draw after updateText, using the bounds current at that moment.
	class  TextLinesDrawable extends Drawable{
		
		private TextPaint textPaint = new TextPaint();
		private AutoSizeTextLayout.TextSettings firstLine = new AutoSizeTextLayout.TextSettings(textPaint);
		private AutoSizeTextLayout.TextSettings secondLine = new AutoSizeTextLayout.TextSettings(textPaint);
		private AutoSizeTextLayout firstLayout;
		private AutoSizeTextLayout secondLayout;
		private int firstLineHeight=30;
		private int secondLineHeight=15;
		private int lineGap=10;
		
		/**
		 * Clears only the first line's settings, so the second line's text is appended to on each
		 * call. Setting firstLayout to null makes the next draw rebuild both layouts.
		 */
		public void updateText(String text){
			firstLine.clear();
			TextUtils.isEmpty(text);
			firstLine.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
			secondLine.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
			firstLine.setOuterWidth(300);
			secondLine.setOuterWidth(300);
			firstLine.setMaxLineCount(1);
			
			firstLine.setTextPaint(textPaint);
			secondLine.setTextPaint(textPaint);
			firstLine.appendText("1233333333").setTextSize(firstLineHeight);
			secondLine.appendText("22222222222").setTextSize(secondLineHeight);
			firstLayout = null;
		}

		@Override
		public void draw(Canvas canvas) {
			// Centres the two lines around a gap. For a height of 100, firstY = (100-10-30)/2 = 30
			// and secondY = (100+10+15)/2 = 62.
			Rect rect = getBounds();
			// 两行垂直居中
			int firstY = (rect.height()-lineGap-firstLineHeight)/2;
			int secondY = (rect.height()+lineGap+secondLineHeight)/2;
			
			// Both layouts are rebuilt together, anchored 10px in from the left bound. Later
			// changes to the bounds have no effect until updateText runs again.
			if(firstLayout == null){
				MapLocationViewer.this.isNotPortrait();

				Point point = new Point(rect.left+10,firstY);
				Point point2 = new Point(rect.left+10,secondY);
				
				firstLayout = new AutoSizeTextLayout(firstLine);
				firstLayout.setAlignReferencePoint(point);
				secondLayout = new AutoSizeTextLayout(secondLine);
				secondLayout.setAlignReferencePoint(point2);
			}
			
			firstLayout.drawLayout(canvas);
			secondLayout.drawLayout(canvas);
		}

		@Override
		public void setAlpha(int alpha) {
			
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			
		}

		@Override
		public int getOpacity() {
			return 0;
		}
		
		
	}


	@Override
	public void onDisappear() {
		super.onDisappear();
		
		// Restores the annotation operation that appear switched off.
		AnnotationPanelController.InstanceHolder.INSTANCE.setOperation( true );
				
	}


	// Zero inset on this side, like the other three getters. getRect subtracts these values, so
	// the visible map rect is not shrunk any further.
	@Override
	public Point getTop() {
		return new Point(0,0);
	}

	@Override
	public Point getRight() {
		return new Point(0,0);
	}

	@Override
	public Point getButton() {
		return new Point(0,0);
	}

	@Override
	public Point getLeft() {
		return new Point(0,0);
	}

	@Override
	public void hideBottomMenu() {
		
	}


	@Override
	public MapLocationPage.MapLocationPageData getPageData() {
		// The page must have been given MapLocationPageData, or this cast throws
		// ClassCastException.
		return (MapLocationPage.MapLocationPageData) super.getPageData();
	}

	
	
	@Override
	public Annotation getAnnotation(Class annotationType) {
		// The reader is obtained from the aspect once and cached. It answers from the aspect's
		// constant annotation objects, not by reflection.
		if(annotationProvider==null){
			annotationProvider = MapLocationViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationType);
	}
	
	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one injector, created on first use by the
		// aspect.
		if(viewInjector==null){
			viewInjector = MapLocationViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if(viewInjector==null){
			viewInjector = MapLocationViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}
	
	public Poi getPoi(){
		return poi;
	}
	
	
	// Called by the receiver that initViewer registers for these two events, and directly after a
	// layout change. If EventManager holds the move-change event, it shows the locating state and
	// stops. Otherwise it shows the selected POI, or leaves the display as it is when none is
	// selected.
	@PageTrigger({ R.id.event_map_choice_success, R.id.event_map_man_move_change })
	public void refreshLocation() {
		if ( EventManager.getInstance().isContains(
												R.id.event_map_man_move_change ) ) {
			if ( isNotPortrait() ) {
				// Passing null reuses the panel made earlier by showLocatingPanel or by a previous
				// refresh.
				refreshPanel(true,null);
			} else {  // 竖屏
				poiSummaryViewer.setTitle( R.string.map_locating );
			}
			
			return;
		}
		Poi poi = MapController.InstanceHolder.INSTANCE.getSelectedPoi();
		
		if ( poi == null ) {
			return;
		}
		this.poi = poi;
		if ( Log.isLoggable( LogTag.UI,Log.VERBOSE) ) {
			Log.d( LogTag.UI,  " -->> "
					+ ", poi = " + poi
					);
		}
		// 横屏与竖屏分别显示
		if ( poi != null  ) {
			if ( isNotPortrait() ) {
				refreshPanel(false,poi);
			} else {  
				poiSummaryViewer.setTitle(  poi.getFitName() );
				poiSummaryViewer.setSubtitle(
						GISUtils.describeDistance(
								LocationController.LocationHolder.instance.getLastLocation().getPoint(),
								poi.getPoint(), 10, GISUtils.DistanceUnit.EN )
						);
				poiSummaryViewer.setSecondaryInfo(poi.getAddress());
			}
		}
	}
	
	// With a poi, builds a fresh panel for it; with null, updates the existing poiPanel, so one
	// must already exist. When isLocation is false, poi must be non-null because its fields are
	// read. The panel then becomes the only entry in refreshables.
	private void refreshPanel(boolean isLocation,Poi poi){
		if (poi != null) {
			poiPanel = new PoiDetailLand(poi);
		}
		if (isLocation) {
			poiPanel.setName(GlobalUtil.getContext().getString(
					R.string.map_locating));
		} else {
			poiPanel.setName(poi.getName());
			poiPanel.setAccuracy(poi.getDistance());
			poiPanel.setTipText(poi.getAddress());
		}
		poiPanel.setShowIcon(false);
		poiPanel.setFillColor(-1024);
		refreshables.clear();
		refreshables.add(poiPanel);
		assembleView.setRefreshables(refreshables);
	}
	
	// Sets an empty Poi and a locating panel. Unlike refreshPanel, it appends to assembleView
	// instead of replacing its list, then requests a layout.
	private void showLocatingPanel(){
		poi = new Poi();  
        poiPanel =  new PoiDetailLand(poi);  
        poiPanel.setName(GlobalUtil.getContext().getString(R.string.map_locating));
        poiPanel.setShowIcon(false);
        poiPanel.setFillColor(-1024);
        assembleView.addRefreshable(poiPanel);
        assembleView.requestLayout();

	}
	
	// Must be declared before the static block. Static initialisers run in source order, so a
	// later = null would wipe out the join point set by initJoinPoints.
	private static JoinPoint.StaticPart initJoinPoint = null;
	static {
		initJoinPoints();
	}
	private static void initJoinPoints() {
		// Builds the static part describing this class's public no-argument constructor; the
		// constructor combines it with this to form the full join point.
		Factory factory = new Factory("MapLocationViewer.java", MapLocationViewer.class);
		initJoinPoint = factory.makeSJP("initialization", 
				factory.makeConstructorSig(	"1"            // modifiers
						, "com.ellaza.android.viewer.MapLocationViewer"// Class
						, ""        // parameter types
						, ""   // parameter names
						, ""  ), 62);   // exception types
		
	}
}
