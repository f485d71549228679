/*
 * Drives the page for adding a user electron eye camera at a point picked on the map. On first
 * appearance it starts an async reverse lookup of the map center, wires the edit dialog and
 * attaches six map icon sub-viewers to the content view with orientation-specific constraints. Map
 * events and lookup callbacks keep the poi field and the summary texts current, and mapMoving
 * blocks the add button while the map is being moved. Tapping the bottom text opens the edit
 * dialog seeded from poi; confirming commits it, asks ElectronEyeController to add the camera and
 * reports the result code. Annotation reading and view injection go to objects that
 * ElectronEyeAddViewerAspect builds lazily.
 */
package com.ellaza.android.viewer.electron;

import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.ElectronEyeController;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.inverse.InverseListener;
import com.ellaza.android.query.inverse.InverseQuery;
import com.ellaza.android.query.inverse.InverseResult;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.viewer.PoiSummaryViewer;
import com.ellaza.android.viewer.ShadowDrawable;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapSpeedIconViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.navi.UserCameraData;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;

@ViewerSetting(layoutIds = {R.layout.lay_electron_al,
		R.layout.lay_land_electron_al})
public class ElectronEyeAddViewer extends ViewerBase implements MapPageViewer, AnnotationReader, InjectViewListener {
	
	// Static part of the constructor's initialization join point
	private static JoinPoint.StaticPart initializationStaticPart = null;
	
	@FieldId(R.id.tv_poi_title)
	TextView titleText;
	@FieldId(R.id.tv_poi_distance_address)
	TextView distanceAddressText;
	@FieldId(R.id.tv_poi_distance)
	TextView distanceText;
	@FieldId(R.id.tv_poi_address)
	TextView addressText;
	@FieldId(R.id.electron_al_bottom_content)
	View bottomContentView;
	@FieldId(R.id.rel_electron_al_bottom)
	RelativeLayout bottomLayout;
	@FieldId(R.id.electron_al_left)
	RelativeLayout leftLayout;
	@FieldId(R.id.lin_electron_al_bottom)
	TextView bottomText;
	
	@OptionalFieldId(R.id.electron_al_title)
	TitleViewer titleViewer;
	
	// electronDialog is used by initDialogs, the bottom text click and onBackPressed without null
	// checks, so injection must fill it before any of these run.
	@OptionalFieldId
	ElectronEyeEditViewer electronDialog;
	@OptionalFieldId
	MapTrafficSwitchIconViewer topRightViewer;
	@OptionalFieldId
	MapZoomIconViewer bottomRightViewer;

	@OptionalFieldId
	MapPlottingScaleViewer locationViewer;
	@OptionalFieldId
	MapCompassIconViewer bottomLeftViewer;
	@OptionalFieldId
	MapSpeedIconViewer compassViewer;
	@OptionalFieldId
	MapLocationIconViewer bottomViewer;

	// Replaced on each getMapRectProvider call; it only keeps the last provider handed out.
	private ViewAlignmentShifter.RectProvider rectProvider;
	
	// Current place for the add flow, set by lookup callbacks and map selection events and read by
	// showPoi and the bottom text click. It stays null until one of these arrives, and while it is
	// null the dialog cannot open.
	private Poi poi;
	// Set to true by a man-move change event and to false by a selection event; while true, taps
	// on the bottom text do nothing.
	private boolean mapMoving;
	
	private CustomDialog successDialog;
	
	private AnnotationReader annotationHolder;
	private InjectViewListener injectViewListener;
	
	static {
		// Runs before any constructor, so initializationStaticPart is ready when the constructor
		// builds its join point.
		initStaticParts();
	}
	
	public ElectronEyeAddViewer() {
		// The join point pairs the static part with this object as both the this and the target.
		JoinPoint joinPoint = Factory.makeJP(initializationStaticPart, this, this);
		// Notify the aspect once the viewer has been initialized
		ElectronEyeAddViewerAspect.getInstance().onElectronEyeAddViewerInit(joinPoint);
	}
	
	private static void initStaticParts() {
		Factory factory = new Factory("ElectronEyeAddViewer.java", ElectronEyeAddViewer.class);
		initializationStaticPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.electron.ElectronEyeAddViewer", "", "", ""),
				135);
	}
	
	// Receives the async lookup started by registerPoiCallback; both callbacks store their result
	// in poi and refresh the summary from it.
	private InverseListener poiCallback = new InverseListener() {
		
		@Override
		public void onPoi(Poi poi) {
			ElectronEyeAddViewer.this.poi = poi;
			refreshPoi();
		}
		
		@Override
		public void onInverseResult(InverseResult inverseResult) {
			ElectronEyeAddViewer.this.poi = inverseResult.toPoi();
			refreshPoi();
		}
		
		// Direction and distance are measured from the device's current point to the poi's point,
		// and the distance is formatted as text in DistanceUnit.EN; both values are written back
		// onto the shared poi object before showing it.
		private void refreshPoi() {
			Point location = LocationController.LocationHolder.instance
					.getMyPoint().getPoint();
			
			poi.setDirection(GISUtils.calculateDirection(location, poi.getPoint()));
			poi.setDistance(GISUtils.formatDistance(
					GISUtils.calculateDistance(location, poi.getPoint()), GISUtils.DistanceUnit.EN));
			
			showPoi(PoiSummaryViewer.Role.SINGLE, poi.getFitName(),
					poi.getDistance(), poi.getAddress(), R.color.BC22, false);
		}
	};
	
	// Only resets the edit dialog's state; the listeners below call dismiss separately to close
	// it.
	private void dismissDialog() {
		electronDialog.resetState();
	}
	
	private void registerPoiCallback() {
		InverseQuery.queryAsync(
				MapController.InstanceHolder.INSTANCE.getMapCenter(),
				poiCallback);
	}
	
	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dismissDialog();
			electronDialog.dismiss();
		}
	};

	private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			// Without electron eye data the page gives up: it closes and resets the dialog, leaves
			// the page through PageManager.back and shows a toast, never reaching commit.
			if (!ElectronEyeController.Holder.instance.isElectronEyeAvailable()) {
				electronDialog.dismiss();
				dismissDialog();
				PageManager.back();
				DebugToast.showDebugToastNow("添加电子眼失败，请下载电子眼数据");
				return;
			}
			
			UMengAnalysis.sendEvent("camera", "电子眼列表：确认添加按钮");
			
			// If commit returns false, the dialog stays open and nothing is added; if it returns
			// true, the camera data is submitted and the dialog is closed whatever the result
			// code.
			if (electronDialog.commit()) {
				UserCameraData userData = electronDialog.getCameraData();
				
				int result = ElectronEyeController.Holder.instance.addUserCamera(userData);
				
				// Result 0 shows successDialog and saves the user cameras to file; codes 1, 2, 4,
				// 5, 6 and 7 each show their own failure toast, while 3 or any other value shows
				// nothing.
				switch (result) {
				case 0:
					successDialog.show();
					ElectronEyeController.Holder.instance.saveUserCamera2File();
					break;
				case 1:
					DebugToast.showDebugToastNow("添加电子眼失败，请下载电子眼数据");
					break;
				case 2:
					DebugToast.showDebugToastNow("数量已经达到上限，请删除后再添加");
					break;
				case 4:
					DebugToast.showDebugToastNow("自定义电子眼抓路失败");
					break;
				case 5:
					DebugToast.showDebugToastNow("此位置已经添加电子眼，请删除后再添加");
					break;
				case 6:
					DebugToast.showDebugToastNow("自定义电子眼ID无效");
					break;
				case 7:
					DebugToast.showDebugToastNow("经纬度坐标值无效");
					break;
				default:
					break;
				}
				
				electronDialog.dismiss();
				dismissDialog();
			}
		}
	};
	
	// Must run after injection, since electronDialog receives both listeners here; successDialog
	// is built on first appearance with an empty title string, then string resources for its title
	// and single neutral button.
	private void initDialogs() {
		electronDialog.setConfirmListener(confirmListener);
		electronDialog.setCancelListener(cancelListener);
		
		successDialog = new CustomDialog(getContext());
		successDialog.setTitle("");
		successDialog.setTitleId(R.string.electron_add_success_text);
		successDialog.setMessageTextColor(R.color.pass_point_item_text_color, true);
		successDialog.setNeutralTextId(R.string.electron_add_success_btn);
	}
	
	// Each add method attaches one sub-viewer to this viewer's content view. In every doAdd
	// override, a constraint target of 0 means the parent ConstraintLayout. The child is inserted
	// at index 0 whatever index was requested, so it sits lowest in the host's drawing order.
	private void addViews() {
		addTopRightViewer();
		addLocationViewer();
		addBottomRightViewer();
		addBottomLeftViewer();
		addCompassViewer();
		addBottomViewer();
		
	}
	
	private void addLocationViewer() {
		locationViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(locationViewer) {
					
					@Override
					protected void doAdd(ViewGroup host, View child, int index) {
						
						ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) child
								.getLayoutParams();
						// In both orientations locationViewer is pinned right of the location icon
						// and bottom-aligned with it; only the left margin depends on orientation.
						lp.bottomToBottom = R.id.id_map_icon_location;
						lp.leftToRight = R.id.id_map_icon_location;
						lp.leftMargin = ElectronEyeAddViewer.this.isNotPortrait() ? BaseMapIconViewer.marginMapCommonLand
								: BaseMapIconViewer.marginMapCommon;
						lp.bottomMargin = 0;
						
						super.doAdd(host, child, 0);
					}
					
					@Override
					public ViewGroup root() {
						return (ViewGroup) ElectronEyeAddViewer.this.getContentView();
					}
				});
	}

	private void addCompassViewer() {
		compassViewer
				.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(compassViewer) {

					@Override
					protected void doAdd(ViewGroup host, View child, int index) {

						ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) child
								.getLayoutParams();
						// Landscape places this viewer right of the left panel, portrait aligns it
						// to the parent's left edge, and both put it below the compass icon.
						if(ElectronEyeAddViewer.this.isNotPortrait()) {
							lp.leftToRight = R.id.electron_al_left;
							lp.topToBottom = R.id.id_map_icon_compass;
						}
						else {
							lp.leftToLeft = 0;
							lp.topToBottom = R.id.id_map_icon_compass;
						}
						super.doAdd(host, child, 0);
					}

					@Override
					public ViewGroup root() {
						return (ViewGroup) ElectronEyeAddViewer.this.getContentView();
					}
				});
	}

	// Portrait only; in landscape the title viewer is left as it is.
	private void updateTitle() {
		if(!isNotPortrait()) {
			titleViewer.setTitleResWithAction(R.string.electron_add_text, TitleViewer.TitleArea.MID, Type.PORTRAIT, null);
			titleViewer.setContentBackground(R.color.electron_center_background_color);
		}
	}
	
	private void addTopRightViewer() {
		topRightViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(topRightViewer) {
					
					@Override
					protected void doAdd(ViewGroup host, View child, int index) {
						
						ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) child
								.getLayoutParams();
						// Landscape anchors to the parent's top-right corner with 15 dp margins;
						// portrait places it under the title with 10 dp margins.
						if(ElectronEyeAddViewer.this.isNotPortrait()) {
							lp.topToTop = 0;
							lp.topMargin = LayoutUtils.dp2px(15);
							lp.rightToRight = 0;
							lp.rightMargin = LayoutUtils.dp2px(15);
						}
						else {
							lp.topToBottom = R.id.electron_al_title;
							lp.topMargin = LayoutUtils.dp2px(10);
							lp.rightToRight = 0;
							lp.rightMargin = LayoutUtils.dp2px(10);
						}
						
						super.doAdd(host, child, 0);
					}
					
					@Override
					public ViewGroup root() {
						return (ViewGroup) ElectronEyeAddViewer.this.getContentView();
					}
				});
	}
	
	private void addBottomRightViewer() {
		bottomRightViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(bottomRightViewer) {
					
					@Override
					protected void doAdd(ViewGroup host, View child, int index) {
						
						ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) child
								.getLayoutParams();
						// Landscape anchors to the parent's bottom-right corner with 15 dp
						// margins; portrait sits just above the bottom panel with 10 dp margins.
						if(ElectronEyeAddViewer.this.isNotPortrait()) {
							lp.bottomToBottom = 0;
							lp.bottomMargin = LayoutUtils.dp2px(15);
							lp.rightToRight = 0;
							lp.rightMargin = LayoutUtils.dp2px(15);
						}
						else {
							lp.bottomToTop = R.id.rel_electron_al_bottom;
							lp.bottomMargin = LayoutUtils.dp2px(10);
							lp.rightToRight = 0;
							lp.rightMargin = LayoutUtils.dp2px(10);
						}
						
						super.doAdd(host, child, 0);
					}
					
					@Override
					public ViewGroup root() {
						return (ViewGroup) ElectronEyeAddViewer.this.getContentView();
					}
				});
	}
	
	private void addBottomLeftViewer() {
		bottomLeftViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(bottomLeftViewer) {

			@Override
			protected void doAdd(ViewGroup host, View child, int index) {

				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) child
						.getLayoutParams();
				// Landscape puts it at the top, right of the left panel, with 15 dp margins;
				// portrait puts it at the parent's left, under the title, with 10 dp margins.
				if (ElectronEyeAddViewer.this.isNotPortrait()) {
					lp.leftToRight = R.id.electron_al_left;
					lp.topToTop = 0;
					lp.topMargin = LayoutUtils.dp2px(15);
					lp.leftMargin = LayoutUtils.dp2px(15);
				}
				else {
					lp.leftToLeft = 0;
					lp.topToBottom = R.id.electron_al_title;
					lp.topMargin = LayoutUtils.dp2px(10);
					lp.leftMargin = LayoutUtils.dp2px(10);
				}

				super.doAdd(host, child, 0);
			}

			@Override
			public ViewGroup root() {
				return (ViewGroup) ElectronEyeAddViewer.this.getContentView();
			}
		});
	}
	
	private void addBottomViewer() {
		bottomViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(bottomViewer) {
					
					@Override
					protected void doAdd(ViewGroup host, View child, int index) {
						
						ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) child
								.getLayoutParams();
						// Chosen by layout name rather than isNotPortrait, so the square layout
						// gets its own bottom-left corner of the parent; if no name matches, no
						// constraints are set before insertion.
						if (ElectronEyeAddViewer.this.isTargetLayout("layout_landscape")) {
							lp.bottomToBottom = 0;
							lp.leftToRight = R.id.electron_al_left;
						}
						else if (ElectronEyeAddViewer.this.isTargetLayout("layout_portrait")) {
							lp.leftToLeft = 0;
							lp.bottomToTop = R.id.rel_electron_al_bottom;
						}
						else if (ElectronEyeAddViewer.this.isTargetLayout("layout_square")) {
							lp.leftToLeft = 0;
							lp.bottomToBottom = 0;
						}
						
						super.doAdd(host, child, 0);
					}
					
					@Override
					public ViewGroup root() {
						return (ViewGroup) ElectronEyeAddViewer.this.getContentView();
					}
				});
	}
	
	// Triggered by either event id; when both are present, the selection branch wins because it is
	// checked first.
	@PageTrigger(value = {R.id.event_map_choice_success, R.id.event_map_man_move_change})
	public void onMapChoiceEvent() {
		if (EventManager.getInstance().isContains(R.id.event_map_choice_success)) {
			// The selected poi may be null; mapMoving is then still cleared, but the texts keep
			// their previous content.
			poi = MapController.InstanceHolder.INSTANCE.getSelectedPoi();
			mapMoving = false;
			if (poi != null) {
				showPoi(PoiSummaryViewer.Role.SINGLE, poi.getFitName(),
							poi.getDistance(), poi.getAddress(), R.color.BC22, false);
			}
		}
		else if(EventManager.getInstance().isContains(R.id.event_map_man_move_change)) {
			titleText.setText(R.string.map_locating);
			mapMoving = true;
		}
	}

	// Separate state checks gate each block, so one appear call may run several of them:
	// first-time setup, per-orientation wiring, orientation refresh and panel reset.
	@Override
	public void appear() {
		
		if (isInitViewer()) {
			registerPoiCallback();
			initDialogs();
			addViews();
		}

		// Per-orientation wiring: a shadow on the left panel in landscape, a fresh click listener
		// on bottomText, and touch blocking on the info panel for this orientation.
		if (isInitOrientation()) {
			if(isNotPortrait()) {
				ShadowDrawable.attachShadow(leftLayout, 3);
			}
			
			bottomText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (poi != null && !mapMoving) {
						electronDialog.show();
						electronDialog.getEditText().requestFocus();
						// The dialog is shown and focused first; then camera data built from the
						// poi's point and name is filled in and displayed.
						UserCameraData data = new UserCameraData(poi.getPoint(), 12, (short) 60, poi.getFitName());
						electronDialog.setCameraData(data);
						electronDialog.showCameraData();
					}
				}
			});
			
			disableTouch();
		}
		
		if (isOrientationChange()) {
			updateTitle();
			if (poi != null) {
				showPoi(PoiSummaryViewer.Role.SINGLE, poi.getFitName(),
						poi.getDistance(), poi.getAddress(), R.color.BC22, false);
			}
		}
		
		if (isGoing()) {
			resetPanels();
		}
	}
	
	// Only title and distance come from the arguments; the address is read from the poi field, so
	// poi must be non-null here. Landscape fills separate distance and address views; portrait
	// joins them on one line, so distance D and address A give the fixed prefix, then D, " • ", A.
	private void showPoi(PoiSummaryViewer.Role role, String title,
			String distance, String address, int colorId, boolean isLikeIvduored) {
		titleText.setText(title);
		if (isNotPortrait()) {
			distanceText.setText("距您" + distance);
			addressText.setText(poi.getAddress());
		}
		else {
			String distanceAddress = poi.getAddress();
			distanceAddressText.setText("距您" + distance + " \u2022 " + distanceAddress);
		}
	}
	
	// A touch listener that returns true consumes every touch on the info panel, so presses on it
	// do not reach views beneath it.
	private void disableTouch() {
		if (isNotPortrait()) {
			leftLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
		else {
			bottomLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
	}

	// Runs when isGoing holds: it clears AnnotationPanelController's operation flag and exits
	// ElectronEyeController; onDisappear sets the flag back to true.
	private void resetPanels() {
		AnnotationPanelController.InstanceHolder.instance.setOperation(false);
		ElectronEyeController.Holder.instance.exit();
	}

	// The holder comes from the aspect on the first call and is reused after that.
	@Override
	public Annotation getAnnotation(Class anno) {
		if(annotationHolder == null) {
			annotationHolder = ElectronEyeAddViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationHolder.getAnnotation(anno);
	}
	
	// All four edge offsets are zero, so ElectronRectProvider applies no extra insets.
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
	
	// A new provider is made on each call; its weak references keep it from holding this viewer,
	// its title or the bottom content view alive.
	@Override
	public ViewAlignmentShifter.RectProvider getMapRectProvider() {
		rectProvider = new ElectronRectProvider(this, titleViewer, bottomContentView);
		return rectProvider;
	}
	
	public class ElectronRectProvider implements ViewAlignmentShifter.RectProvider {
		private final WeakReference<ElectronEyeAddViewer> viewerRef;
		private final WeakReference<TitleViewer> titleRef;
		private final WeakReference<View> viewRef;
		
		private ElectronRectProvider(ElectronEyeAddViewer viewer,
				TitleViewer titleViewer, View view) {
			viewerRef = new WeakReference<>(viewer);
			titleRef = new WeakReference<>(titleViewer);
			viewRef = new WeakReference<>(view);
		}
		
		/**
		 * Starts from the viewer's visible window rect and cuts off the title: landscape moves the
		 * left edge to the title's right, portrait moves the top to the title's bottom and the
		 * bottom up to the bottom content's top. Example: content 0,0,1080,1920, title bottom 160,
		 * bottom view top 1500 gives 0,160,1080,1500 in portrait. Returns null once the viewer or
		 * title has been collected.
		 */
		@Override
		public Rect getRect() {
			ElectronEyeAddViewer viewer = viewerRef.get();
			TitleViewer titleViewer = titleRef.get();
			View view = viewRef.get();
			if (viewer == null || titleViewer == null) {
				return null;
			}
			
			Rect windowRect = new Rect();
			Rect rect = new Rect();
			viewer.getContentView().getGlobalVisibleRect(rect);
			windowRect.set(rect);
			
			titleViewer.getContentView().getGlobalVisibleRect(rect);
			if (titleViewer.isNotPortrait()) {
				windowRect.left = rect.right;
			} else {
				windowRect.top = rect.bottom;
			}

			if (view != null) {
				view.getGlobalVisibleRect(rect);
			}
			// isNotPortrait here is the outer viewer's method, while the title check above asks
			// the title viewer.
			if (!isNotPortrait()) {
				windowRect.bottom = rect.top;
			}

			windowRect.left += getLeft().x;
			windowRect.top += getTop().y;
			windowRect.right -= getRight().x;
			windowRect.bottom -= getButton().y;
			return windowRect;
		}
	}

	// Both injection entry points share one listener, created from the aspect on first use.
	@Override
	public void injectView() {
		if(injectViewListener == null) {
			injectViewListener = ElectronEyeAddViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if(injectViewListener == null) {
			injectViewListener = ElectronEyeAddViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	// Consumes the back press only while the edit dialog is showing; otherwise returning false
	// leaves back handling to the caller.
	@Override
	public boolean onBackPressed() {
		if (electronDialog.isShowing()) {
			electronDialog.dismiss();
			return true;
		}
		return false;
	}

	@Override
	public void onDisappear() {
		super.onDisappear();

		AnnotationPanelController.InstanceHolder.instance.setOperation(true);
	}

	// Landscape is turned off on the title viewer before the base class prepares its sub-viewers.
	@Override
	public void preSubUse() {
		titleViewer.setLandscapeEnabled(false);
		super.preSubUse();
	}

	@Override
	public void hideBottomMenu() {}
}
