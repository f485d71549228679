/*
 * Drives the find-my-car map page. When the page appears, it lays out four shared map icon viewers
 * around the page, switches to a searching state and asks FindCarController to query the car
 * position. The result arrives as one of three page events, which FindCarViewerAspect maps onto
 * showSuccessState, showErrorState or showLogoutState. Each of these toggles the three message
 * layouts and enables or disables the two buttons, whose clicks return through onClick to re-query
 * or start routing. FindCarViewerAspect also fills the sub-viewer fields after construction and
 * supplies the annotation reader and view injector that the last three methods create lazily and
 * delegate to.
 */
package com.ellaza.android.viewer.findcar;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.FindCarController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.manager.findmycar.FindMyCarManager;
import com.ellaza.android.manager.overlay.CarPositionManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;
import org.aspectj.runtime.reflect.Factory;

/**
 * Map page that queries and shows the position of the user's car.
 */
@ViewerSetting(layoutIds = {R.layout.find_car_layout, 0})
public class FindCarViewer extends ViewerBase implements MapPageViewer,AnnotationReader, InjectViewListener{
	
	// Optional sub-viewers. If one is still null after construction, the aspect's initialization
	// advice fills it; the four map icons get instances shared through BasicManager.
	@OptionalFieldId(R.id.page_title)
	TitleViewer titleViewer;
	@OptionalFieldId
	MapTrafficSwitchIconViewer trafficSwitchViewer;
	@OptionalFieldId
	MapLocationIconViewer locationIconViewer;
	@OptionalFieldId
	MapPlottingScaleViewer plottingScaleViewer;
	@OptionalFieldId
	MapZoomIconViewer zoomIconViewer;
	// Created on first use by getAnnotation and reused afterwards.
	private AnnotationReader annotationProvider;
	// Created on first use by whichever of injectView or injectViewToSubViewer runs first, then
	// shared by both.
	private InjectViewListener viewInjector;
    
    private FindCarController findMyCarController;
    
    // Built lazily by getMapRectProvider and kept from then on.
    private MapRectProvider mapRectProvider;
    
    // Computes the screen area left for the map between this page's title, its handle bar and its
    // edges, for use by ViewAlignmentShifter. It holds the viewer and title only through weak
    // references.
    private class MapRectProvider implements ViewAlignmentShifter.RectProvider {

		private final WeakReference<FindCarViewer> viewerRef;

		private final WeakReference<TitleViewer> titleViewerRef;

		private MapRectProvider(FindCarViewer viewer, TitleViewer title) {
			viewerRef = new WeakReference<FindCarViewer>(viewer);
			titleViewerRef = new WeakReference<TitleViewer>(title);
		}

		@Override
		public Rect getRect() {
			// Returns null once the viewer has been collected; a collected title only skips the
			// portrait trimming.
			FindCarViewer viewer = viewerRef.get();
			TitleViewer title = titleViewerRef.get();
			if (viewer == null) {
				return null;
			}
			Rect rect = new Rect();
			Rect pageRect = new Rect();
			viewer.getContentView().getGlobalVisibleRect(pageRect);
			rect.set(pageRect);
			// When isNotPortrait is true, the map starts to the right of the handle bar, so only
			// the left edge moves.
			if (isNotPortrait()) {
				handleBar.getGlobalVisibleRect(pageRect);
				rect.left = pageRect.right;
			} else {
				Log.e("she nb","22222");
				// In portrait the map sits between the title's bottom and the handle bar's top.
				// For a 1080x1920 page with the title ending at y=160 and the bar starting at
				// y=1500, the result is (0, 160, 1080, 1500).
				if (title != null) {
					title.getContentView().getGlobalVisibleRect(pageRect);
					rect.top = pageRect.bottom;
					handleBar.getGlobalVisibleRect(pageRect);
					rect.bottom = pageRect.top;
				}
			}
			// Applies the insets of the four getters; this class returns (0,0) from each, so the
			// rect is unchanged here.
			rect.left += getLeft().x;
			rect.top += getTop().y;
			rect.right -= getRight().x;
			rect.bottom -= getButton().y;
			return rect;
		}
	}
    
    // Sub-viewers and event receivers are not ready until the advice call below has returned.
    public FindCarViewer() {
        findMyCarController = FindCarController.getInstance();
    	// Runs the initialization advice of FindCarViewerAspect.
    	FindCarViewerAspect.getInstance().onViewerConstructed(Factory.makeJP(null, this, this));
    }
    /**
     * The layout of handle bar
     */
	@FieldId(R.id.bottom_find_car_handle_bar)
    LinearLayout handleBar;
    
    /**
     * The date update date info of the car address
     */
    @FieldId(R.id.car_update_date_tv)
    TextView updateDateText;
    
    /**
     * The caring car position layout
     */
    @FieldId(R.id.msg_find_caring)
    LinearLayout caringLayout;
    
    /**
     * The error car position layout
     */
    @FieldId(R.id.msg_find_car_error)
    LinearLayout errorLayout;
    
    /**
     * The success car position layout
     */
    @FieldId(R.id.msg_find_car_success)
    LinearLayout successLayout;
    
    /**
     * The name of car position
     */
    @FieldId(R.id.car_poi_name_tv)
    TextView poiNameText;
    
    /**
     * The address of car position
     */
    @FieldId(R.id.car_poi_address_tv)
    TextView poiAddressText;
    
    /**
     * The error message
     */
    @FieldId(R.id.find_car_error_msg_tv)
    TextView errorMsgText;
    
    /**
     * Get pos button
     */
    @FieldId(R.id.get_car_position_bt)
    TextView getPositionButton;
    
    /**
     * Start pos button
     */
    @FieldId(R.id.start_find_car_position_bt)
    TextView startPositionButton;
    
	@Override
	public void hideBottomMenu() {
	}

	@Override
	public void appear() {
		// On first display, enters find-my-car mode, sets the title to "Find my car" and attaches
		// the icon panels. It shows the searching state before the query starts, so both buttons
		// stay disabled until a result event arrives.
		if (isInitViewer()) {
			NaviController.InstanceHolder.instance.setFindMyCarMode(true);
			titleViewer.setTitleText("查找我的车", TitleViewer.TitleArea.MID);
			addAllPanels();
			showCaringState();
			FindCarController.getInstance().queryCarPosition();
		}
		// When isViewChange reports true, icons whose views were set to GONE are shown again.
		if (isViewChange()) {
			showHiddenViewers();
		}
		AnnotationPanelController.InstanceHolder.instance.setOperation(false); // 去地图操作
	}

	// Runs when the success event is posted; the aspect registers the same event-to-method mapping
	// at construction.
	@PageTrigger(R.id.event_find_my_car_get_pos_success)
	public void showSuccessState() {
		this.caringLayout.setVisibility(View.GONE);
		this.errorLayout.setVisibility(View.GONE);
		this.successLayout.setVisibility(View.VISIBLE);
		this.poiNameText.setText(
				this.findMyCarController.getSavedPoi().getName());
		String message = "";

		// Distance between the saved car point and the current position from CarPositionManager.
		// Below 1000 it is shown in meters, otherwise in kilometers with one decimal: 999 gives
		// "·距您999米", and 1500 gives 1500/1000f = 1.5, shown as "·距您1.5千米".
		Point point = CarPositionManager.getInstance().getMyPoint().toPoint();
		long distance = GISUtils.calculateDistance(findMyCarController.getCarPoint(), point);
		if (distance < 1000) {
			message = "·距您" + distance + "米";
		} else {
			message = "·距您"
					+ String.format(Locale.getDefault(), "%.1f", distance / 1000f) + "千米";
		}
		// The distance text is appended directly after the saved address.
		this.poiAddressText.setText(this.findMyCarController.getSavedPoi()
				.getAddress() + message);

		// Formats the car position's update time as year, month and day with Chinese unit
		// characters, then a tab, then 24-hour hours and minutes, in the default locale.
		String date = new SimpleDateFormat("yyyy年MM月dd日\t HH:mm")
				.format(FindMyCarManager.getInstance().getCarPositionInfo().getUpdateTime());
		this.updateDateText.setVisibility(View.VISIBLE);
		this.updateDateText.setText(date);
		// Both buttons become clickable and take color FC29. These state methods pair FC29 with
		// enabled buttons and FC1 with disabled ones.
		this.getPositionButton.setTextColor(GlobalUtil.getResources().getColor(R.color.FC29));
		this.getPositionButton.setClickable(true);
		this.startPositionButton.setTextColor(GlobalUtil.getResources().getColor(R.color.FC29));
		this.startPositionButton.setClickable(true);
	}

	// Runs on the error event: shows the error layout, hides the update time, and leaves only the
	// re-query button clickable.
	@PageTrigger(R.id.event_find_my_car_get_pos_error)
	public void showErrorState() {
		this.caringLayout.setVisibility(View.GONE);
		this.errorLayout.setVisibility(View.VISIBLE);
		this.successLayout.setVisibility(View.GONE);
		this.errorMsgText.setText("未查询到您的车辆位置");
		this.errorMsgText.setText("网络不畅，请检查后重试");
		this.updateDateText.setVisibility(View.GONE);
		this.getPositionButton.setTextColor(GlobalUtil.getResources().getColor(R.color.FC29));
		this.getPositionButton.setClickable(true);
		this.startPositionButton.setTextColor(GlobalUtil.getResources().getColor(R.color.FC1));
		this.startPositionButton.setClickable(false);
	}

	// Runs on the fail event. It uses the same layout and button states as the error state, with a
	// message that the head unit has logged out and find-car no longer works.
	@PageTrigger(R.id.event_find_my_car_get_pos_fail)
	public void showLogoutState() {
		this.caringLayout.setVisibility(View.GONE);
		this.errorLayout.setVisibility(View.VISIBLE);
		this.successLayout.setVisibility(View.GONE);
		this.updateDateText.setVisibility(View.GONE);
		this.errorMsgText.setText("车机已退出登录，找车功能已失效.");
		this.getPositionButton.setTextColor(GlobalUtil.getResources().getColor(R.color.FC29));
		this.getPositionButton.setClickable(true);
		this.startPositionButton.setTextColor(GlobalUtil.getResources().getColor(R.color.FC1));
		this.startPositionButton.setClickable(false);
	}

    // Searching state shown while a query is pending. Only the caring layout is visible and both
    // buttons are disabled, so they do not respond until a result event re-enables them.
    private void showCaringState() {
        this.caringLayout.setVisibility(View.VISIBLE);
        this.errorLayout.setVisibility(View.GONE);
        this.successLayout.setVisibility(View.GONE);
        this.updateDateText.setVisibility(View.GONE);
        this.getPositionButton.setTextColor(GlobalUtil.getResources().getColor(R.color.FC1));
        this.getPositionButton.setClickable(false);
        this.startPositionButton.setTextColor(GlobalUtil.getResources().getColor(R.color.FC1));
        this.startPositionButton.setClickable(false);
    }

    // Click handler that the aspect's injectView attaches to both buttons; it dispatches on the
    // view id. Re-querying first resets the page to the searching state, while starting a route is
    // left to the controller.
    @MethodIds({R.id.get_car_position_bt, R.id.start_find_car_position_bt})
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.get_car_position_bt:
        	showCaringState();
            findMyCarController.queryCarPosition();
            break;
        case R.id.start_find_car_position_bt:
        	findMyCarController.startRouteToCar();
            break;
        default:
        	break;
        }
    }
	// Only views set to GONE are restored; INVISIBLE views and viewers without a content view are
	// left as they are.
	private void showIfHidden(BaseViewer viewer) {
		View contentView = viewer.getContentView();
		if (contentView != null && contentView.getVisibility() == View.GONE) {
			contentView.setVisibility(View.VISIBLE);
		}
	}

	private void showHiddenViewers() {
		showIfHidden(trafficSwitchViewer);
		showIfHidden(locationIconViewer);
		showIfHidden(plottingScaleViewer);
		showIfHidden(zoomIconViewer);
	}
	// The location icon is added before the scale panel, because the scale panel's portrait
	// constraint anchors to the location icon's view id.
	private void addAllPanels() {
		addLeftPanel();
		addTitlePanel();
		addRightPanel();
		addBottomPanel();
	}

	// Attaches the shared traffic switch to this page's content view. In portrait it is pinned
	// below the page title at the right edge; otherwise its existing layout params are kept. The
	// cast requires the icon view to carry ConstraintLayout params.
	private void addTitlePanel() {
		BaseMapIconViewer panel = trafficSwitchViewer;
		panel.useByCreateWithAdd(this, new AutoAddContentViewListener(panel) {
			@Override
			public ViewGroup root() {
				return (ViewGroup) getContentView();
			}

			@Override
			protected void doAdd(ViewGroup root, View view) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view
						.getLayoutParams();
				if (!isNotPortrait()) { // 不是横屏
					lp.topToBottom = R.id.page_title;
					lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.rightMargin = LayoutUtils
							.getPxByDimens(R.dimen.margin_slid_map_common);
				}
				// The constraints are adjusted before the view is added, so they apply when it is
				// attached.
				super.doAdd(root, view);
			}
		});
	}

	// Zoom icon: in portrait, aligned to the right edge just above the handle bar.
	private void addBottomPanel() {
		BaseMapIconViewer panel = zoomIconViewer;
		panel.useByCreateWithAdd(this, new AutoAddContentViewListener(panel) {
			@Override
			public ViewGroup root() {
				return (ViewGroup) getContentView();
			}

			@Override
			protected void doAdd(ViewGroup root, View view) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view
						.getLayoutParams();
				if (!isNotPortrait()) { // 不是横屏
					lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.bottomToTop = R.id.bottom_find_car_handle_bar;
					lp.bottomMargin = LayoutUtils
							.getPxByDimens(R.dimen.margin_slid_map_common);
				}
				
				super.doAdd(root, view);
			}
		});
	}

	// Location icon: in portrait, aligned to the left edge just above the handle bar.
	private void addLeftPanel() {
		BaseMapIconViewer leftPanel = locationIconViewer;
		leftPanel.useByCreateWithAdd(this, new AutoAddContentViewListener(
				leftPanel) {
			@Override
			public ViewGroup root() {
				return (ViewGroup) getContentView();
			}

			@Override
			protected void doAdd(ViewGroup root, View view) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view
						.getLayoutParams();
				if (!isNotPortrait()) { // 不是横屏
					lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.bottomToTop = R.id.bottom_find_car_handle_bar;
					lp.leftMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
				}
				super.doAdd(root, view);
			}
		});
	}

	// Scale bar: in portrait, placed to the right of the location icon and above the handle bar.
	private void addRightPanel() {
		BaseMapIconViewer rightPanel = plottingScaleViewer;
		rightPanel.useByCreateWithAdd(this, new AutoAddContentViewListener(
				rightPanel) {
			@Override
			public ViewGroup root() {
				return (ViewGroup) getContentView();
			}
			@Override
			protected void doAdd(ViewGroup root, View view) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view
						.getLayoutParams();
				if (!isNotPortrait()) { // 不是横屏
					lp.leftToRight = locationIconViewer.getViewId();
					lp.bottomToTop = R.id.bottom_find_car_handle_bar;
					lp.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
				}
				super.doAdd(root, view);
			}
		});
	}
	// No extra inset at the bottom of the map rect; getRect subtracts this y from the bottom edge.
	@Override
	public Point getButton() {
		return new Point(0, 0);
	}

	@Override
	public Point getLeft() {
		return new Point(0, 0);
	}

	// Created once and cached. It captures the titleViewer held at the first call, so a later
	// replacement of that field is not seen.
	@Override
	public ViewAlignmentShifter.RectProvider getMapRectProvider() {
		if (mapRectProvider == null) {
			mapRectProvider = new MapRectProvider(this, titleViewer);
		}
		return mapRectProvider;
	}

	@Override
	public Point getRight() {
		return new Point(0, 0);
	}

	@Override
	public Point getTop() {
		return new Point(0, 0);
	}

	// Delegates to the aspect's reader, which answers only for the one annotation type it
	// recognises and returns null for any other.
	@Override
	public Annotation getAnnotation(Class annoType) {
		if (annotationProvider == null) {
			annotationProvider = FindCarViewerAspect.getInstance()
					.createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annoType);
	}

	// Binds layout views and click listeners through the aspect's injector, which searches the
	// current content view, so that view must already exist.
	@Override
	public void injectView() {
		if (viewInjector == null) {
			viewInjector = FindCarViewerAspect.getInstance()
					.createInjectListener(this);
		}
		viewInjector.injectView();
	}

	// Binds the title sub-viewer to the page_title view, using the same injector as injectView.
	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = FindCarViewerAspect.getInstance()
					.createInjectListener(this);
		}
		viewInjector.injectViewToSubViewer();
	}
}
