/*
 * Shows the banner ad as a mask overlay above the map's main page and tracks whether it is
 * visible. The constructor ends by calling MapBannerLayerAspect.bindDefaults, so bannerViewer is
 * non-null afterwards. appear wires the banner viewer to the map AdController, puts its content
 * into bannerLayout and sets up the close button. When the screen is not portrait, appear
 * dismisses the overlay at once. initLayers creates the MaskWindow once and shows it. showLayers
 * starts the carousel and reloads data, and dismissLayers hides the window and stops cycling. The
 * visible flag and AppPreferences.isMapAdShow follow those two calls. Annotation lookup and view
 * injection are handed to mixin objects created lazily from the aspect.
 */
package com.ellaza.android.viewer.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.controller.AdController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.MaskWindow;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.mapicon.MapActivityIconViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 地图主界面的广告遮罩层
 * 
 */
@ViewerSetting(layoutIds  = R.layout.ad_map_activity_layout)

public class MapBannerLayer extends ViewerBase implements InjectViewListener, AnnotationReader {
	/**
	 * Set true only by showLayers and false by the constructor and dismissLayers.
	 */
	private boolean visible;
	@FieldId(R.id.map_banner_layout)
	RelativeLayout bannerLayout;
	@FieldId(R.id.btn_close)
	View closeButton; // 取消按钮
	/**
	 * Stays null until initLayers runs. Before that, dismissLayers does nothing and isMaskShowing
	 * returns false.
	 */
	private MaskWindow maskWindow; // 可穿透的遮罩层
	/**
	 * If injection leaves this empty, bindDefaults creates a BannerViewer during construction.
	 * Later methods call it without a null check.
	 */
	@OptionalFieldId
	BannerViewer bannerViewer; // 广告条Viewer
	private AnnotationReader annotationProvider;
	private InjectViewListener viewInjector;

	private MapActivityIconViewer page;
	
	private boolean notPortrait;
	/**
	 * 偏好设置工具类
	 */
	private SharedPreferencesWrapper prefs;

	/**
	 * The finally block makes bindDefaults run even if the body throws. The JoinPoint passes this
	 * layer as both this and target.
	 */
	public MapBannerLayer() {
		JoinPoint thisJoinPoint = Factory.makeJP(aspectJoinPoint, this, this);// 新建对象
		try {
			visible = false;
		} finally {
			MapBannerLayerAspect.aspectOf().bindDefaults(thisJoinPoint);
		}
	}

	/**
	 * This declaration comes before the static block that assigns it. If the order were reversed,
	 * the null initializer would overwrite the value set by initJoinPoint.
	 */
	private static JoinPoint.StaticPart aspectJoinPoint = null;

	// ~ Static initializer

	static {
		initJoinPoint();
	}

	private static void initJoinPoint() {
		Factory factory = new Factory("MapBannerLayer.java",
				MapBannerLayer.class);
		// Builds the static part describing this class's constructor initialization, which the
		// constructor passes to Factory.makeJP.
		aspectJoinPoint = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.ad.MapBannerLayer",
						"", "", ""), 60);
	}
	
	/**
	 * Set in appear before initAdCloseView runs. CloseIconDrawable's constructor reads it, so the
	 * drawable must not be built before appear.
	 */
	private Context context;
	@Override
	public void appear() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->>MapBannerLayer appear");
		}
		// 偏好初始化
		prefs = new SharedPreferencesWrapper(getContext() , "MAP_AD_VIEW_STATE", Context.MODE_PRIVATE);
		//判断当前是横屏还是竖屏
		notPortrait = isNotPortrait();
		
		context = GlobalUtil.getContext();
		// The banner setup runs only when isInitViewer() is true. The controller is given to the
		// banner viewer before useByCreate initializes it with this layer as parent.
		if (isInitViewer()) {
			AdController.getMapController().setMapActivity(true);
			bannerViewer.setController(AdController.getMapController());
			bannerViewer.useByCreate(this, null); // 将广告条Viewer初始化

			View contentView = bannerViewer.getContentView();
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// Android's addView throws IllegalStateException if contentView already has a parent.
			bannerLayout.addView(contentView, layoutParams);
			initAdCloseView();//初始化关闭按钮
		}
		
		// This only takes effect if the mask is already showing, because dismissLayers checks that
		// first.
		if(notPortrait){//非竖屏时不显示广告
			dismissLayers();
		}
	}

	/**
	 * @desp 取消界面
	 */
	public void dismissLayers() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->>dismissLayers 消去广告");
		}
	
		// Both checks must pass, so repeated calls or calls before initLayers change nothing,
		// including the preference and the visible flag.
		if (maskWindow != null && maskWindow.isShowing()) {
			AppPreferences.isMapAdShow.set(false);
			maskWindow.dismiss();
			// 停止轮播
			bannerViewer.stopCycle();
			visible = false;
		}
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationProvider == null) {
			annotationProvider = MapBannerLayerAspect.aspectOf()
					.createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	public boolean isVisible() {
		return visible;
	}

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one lazily created injector.
		if (null == viewInjector) {
			viewInjector = MapBannerLayerAspect.aspectOf().createViewInjector(
					this);
		}
		viewInjector.injectView();

	}

	@Override
	public void injectViewToSubViewer() {
		if (null == viewInjector) {
			viewInjector = MapBannerLayerAspect.aspectOf().createViewInjector(
					this);
		}
		viewInjector.injectViewToSubViewer();
	}

	/**
	 * @desp 弹出可穿透的遮罩层界面
	 */
	public void initLayers() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->>initLayers 初始化地图主页面广告遮罩层");
		}
		
		// The window is fetched and given content once. The background, pass-through view and
		// outside-tap listener are applied again on every initLayers call.
		if (null == maskWindow) {
			maskWindow = MaskWindow.getMaskWindow();
			maskWindow.setContentView(getContentView());
		}

		// 设置遮罩背景
		maskWindow.setMaskBackgroundResource(R.drawable.lay_dialog_translucent);
		// 设置穿透view
		maskWindow.addEventThroughView(getContentView());
		maskWindow.setNoThroughAreaListener(new MaskWindow.INoThroughAreaListener() {
			@Override
			public void onAreaClick() {
				dismissLayers(); // 点击非穿透区域消失界面
			}
		});
		showLayers();
	}
	/**
	 * @desp 判断是否显示广告
	 */
	public boolean isMaskShowing() {
		if(maskWindow!=null){
			return maskWindow.isShowing();
		}else{
			return false;
		}
		
	}
	/**
	 * @desp 再次请求广告数据
	 */
	public void requestAdData() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->> reqAdData 再次请求数据");
		}
		if (bannerViewer != null) {
			bannerViewer.reloadAdData(); // 再次请求数据
		}

	}

	/**
	 * @desp 按页面内容的位置对齐关闭按钮和广告条
	 */
	public void alignLayers() {
		// page must be set first, or this throws NullPointerException. Both parents must be
		// FrameLayouts for the casts to work. For example, with a 1080x1920 screen and the
		// content's right edge at 1000, rightMargin = 1080 - 1000 = 80.
		final View contentView = page.getContentView();
		int contentViewTop = contentView.getTop();
		int contentViewRight = contentView.getRight();
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) closeButton
				.getLayoutParams();
		// 对齐上边缘
		layoutParams.topMargin = contentViewTop;
		// 对齐右边缘
		int[] screenWH = LayoutUtils.getScreenWH();
		// Uses the shorter screen side, so the margins come out the same whichever way the screen
		// reports its width and height.
		int shorSide = screenWH[0];
		if (screenWH[0] > screenWH[1]) {
			shorSide = screenWH[1];
		}
		layoutParams.rightMargin = shorSide - contentViewRight;
		// 重新设置
		closeButton.setLayoutParams(layoutParams);

		FrameLayout.LayoutParams bannerLayoutParams = (FrameLayout.LayoutParams) bannerLayout
				.getLayoutParams();
		// 对齐上边缘
		bannerLayoutParams.topMargin = contentViewTop - LayoutUtils.dp2px(8f);
		// For example, with shorSide 1080, banner width 600, content width 120, dp2px(6.5f) = 13
		// and rightMargin 80, leftMargin is 1080 - 600 - 120 - 13 - 80 = 267.
		int bannerW = shorSide - bannerLayout.getWidth()
				- contentView.getWidth() - LayoutUtils.dp2px(6.5f)
				- layoutParams.rightMargin;
		bannerLayoutParams.leftMargin = bannerW;
		bannerLayout.setLayoutParams(bannerLayoutParams);
	}

	/**
	 * alignLayers reads page, so it is called only after the field is set.
	 */
	public void setPage(MapActivityIconViewer page) {
		this.page = page;
		alignLayers();
	}
	/**
	 * @desp 弹出遮罩
	 */
	public void showLayers() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->> showLayers 弹出广告");
		}
		// The window is centered on the content view on both axes. If it was never built,
		// dismissLayers is called, and its own guard makes that a no-op.
		if (null != maskWindow){
				maskWindow.showAtLocation(getPageContainer(), new ViewAlignmentShifter.Align(getContentView(),
					ViewAlignmentShifter.Mode.CenterHorizontal, 0),
					new ViewAlignmentShifter.Align(getContentView(), ViewAlignmentShifter.Mode.CenterVertical, 0));
			bannerViewer.startCycle(); // 开启广告轮播
			// 更新数据
			bannerViewer.reloadAdData(); 
			visible = true;
			AppPreferences.isMapAdShow.set(true);
		}else {
			dismissLayers(); // 不构造出来就消失
		}
	
	}

	public void stopCycle() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->> stopCycle 停止轮播");
		}
		if (null != bannerViewer) {
			bannerViewer.stopCycle();
		}
	}
	
	/**
	 * A stateful drawable that paints the selector background over the full bounds and then the
	 * icon centered inside them.
	 */
	class CloseIconDrawable extends Drawable {

		private Drawable background;
		private Drawable icon;
		private Rect iconBounds;
		CloseIconDrawable() {
			background = context.getResources().getDrawable(
					R.drawable.map_bg_icon_selector);
		}
		/**
		 * A resId of 0 leaves the current icon unchanged. draw needs both icon and iconBounds set
		 * first, or it throws NullPointerException.
		 */
		public void setIconResource(int resId) {
			if (resId == 0) {
				return;
			} else {
				icon = ContextCompat.getDrawable(context,
						resId);
			}
		}
		public void setIconBounds(Rect bounds) {
			iconBounds = bounds;
		}
		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			background.setState(getState());
			background.setBounds(bounds);
			background.draw(canvas);
			int iconW = iconBounds.width();
			int iconH = iconBounds.height();
			// For example, with 100x100 bounds and a 40x40 icon, l = t = 30 and the icon is drawn
			// at (30,30,70,70).
			int l = (bounds.width() - iconW) / 2;
			int t = (bounds.height() - iconH) / 2;
			Rect rect = new Rect(l,
					t, l + iconW, t + iconH);
			icon.setState(getState());
			icon.setBounds(rect);
			icon.draw(canvas);
		}
		/**
		 * Alpha and color filters are ignored, so the close button cannot be faded or tinted
		 * through this drawable.
		 */
		@Override
		public void setAlpha(int alpha) {
		}
		@Override
		public void setColorFilter(ColorFilter cf) {
		}
		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
		/**
		 * Returning true after invalidating makes the pressed or focused state redraw both layers.
		 */
		@Override
		protected boolean onStateChange(int[] state) {
			invalidateSelf();
			return true;
		}
		@Override
		public boolean isStateful() {
			return true;
		}
	}

	private void initAdCloseView() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->>initAdCloseView 初始化关闭按钮");
		}
		CloseIconDrawable closeIconDrawable = new CloseIconDrawable();
		// The icon is a 20dp square. Its size is fixed here while the button's own bounds come
		// from layout.
		int iconW = LayoutUtils.dp2px(20f);
		int iconH = LayoutUtils.dp2px(20f);
		closeIconDrawable.setIconBounds(new Rect(0, 0, iconW, iconH));
		closeIconDrawable
				.setIconResource(R.drawable.icon_map_activity_close);
		closeButton.setBackgroundDrawable(closeIconDrawable);
		// Tapping close follows the same guarded path as an outside tap.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissLayers();
			}
		});
	}

	private void alignCloseButton() {
		ViewAlignmentShifter.Alignment alignment = new ViewAlignmentShifter.Alignment(closeButton);
		if (page == null) {
			return;
		}
		alignment.setAlign(new ViewAlignmentShifter.Align(page.getContentView(),
				ViewAlignmentShifter.Mode.AlginLeft, 0));
		alignment.setAlign(new ViewAlignmentShifter.Align(page.getContentView(),
				ViewAlignmentShifter.Mode.AlginTop, 0));
		ViewAlignmentShifter.getInstance().addAlignment(alignment,
				1011);

	}
} // end class MapBannerLayer
