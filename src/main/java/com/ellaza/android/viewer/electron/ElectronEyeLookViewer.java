/*
 * Shows one saved traffic camera on the map, with its name, type, distance and address, and lets
 * the user edit or delete it. On the first appear, loadPageData reads the camera and its list
 * index from the page and starts an async reverse geocode; the callback fills selectedPoi and
 * refreshes the text. setupDialogs wires the edit viewer and a confirm dialog to two shared
 * listeners, and addAllViews places the map icon sub-viewers with constraints that depend on
 * orientation. The mode field records which action opened a dialog, so the shared listeners know
 * whether to save an edit or delete the record. View injection and annotation lookup go to helpers
 * that ElectronEyeLookViewerAspect creates lazily.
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
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.PlaceController.NaviSettingsStore;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.manager.overlay.WaterDropManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.electron.ElectronEyeLookPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.inverse.InverseListener;
import com.ellaza.android.query.inverse.InverseQuery;
import com.ellaza.android.query.inverse.InverseResult;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.ShadowDrawable;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapSpeedIconViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.navi.UserCameraData;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import org.aspectj.runtime.reflect.Factory;

/**
 * <p>Description:电子眼查看 </p>
 */
@ViewerSetting(layoutIds = {R.layout.lay_electron_look, R.layout.lay_land_electron_look})
public class ElectronEyeLookViewer extends ViewerBase implements MapPageViewer, AnnotationReader, InjectViewListener {
    // Values for mode. confirmListener and cancelListener switch on them; any other value makes
    // both listeners do nothing.
    private static final int MODE_EDIT = 1;
    private static final int MODE_DELETE = 2;

    @OptionalFieldId(R.id.electron_look_title)
    TitleViewer titleViewer;
    @FieldId(R.id.electron_look_content_left)
    View contentLeftView;
    @FieldId(R.id.electron_look_left_sub)
    RelativeLayout leftSubLayout;
    @FieldId(R.id.tv_poi_title)
    TextView titleText;
    @FieldId(R.id.tv_poi_type)
    TextView typeText;
    @FieldId(R.id.tv_poi_distance_address)
    TextView distanceAddressText;
    @FieldId(R.id.tv_poi_distance)
    TextView distanceText;
    @FieldId(R.id.tv_poi_address)
    TextView addressText;

    @OptionalFieldId(R.id.electron_look_bottom)
    BottomGuideViewer bottomGuideViewer;
    @FieldId(R.id.tv_poi_edit)
    TextView editText;
    @FieldId(R.id.tv_poi_delete)
    TextView deleteText;

    // The camera record on display. loadPageData sets it and a successful edit replaces it.
    // refreshPoiInfo dereferences it, so loadPageData must run before any refresh.
    private UserCameraData cameraData;
    private int mode = MODE_EDIT;
    // Parallel to menuIconIds, menuLandIconIds and menuActions. setupBottomGuide walks all four
    // with the same index (0 = edit, 1 = delete) and bounds the loop by this array's length, so
    // the four must stay the same length.
    private int[] menuTitleIds = new int[]{
            R.string.favorite_edit,
            R.string.favorite_delete,
    };

    private int[] menuIconIds = new int[]{
            R.drawable.ico_electron_edit,
            R.drawable.ic_electron_look_delete,
    };
    private int[] menuLandIconIds = new int[]{
            R.drawable.ico_electron_edit_land,
            R.drawable.ic_electron_look_delete_land,
    };

    @OptionalFieldId MapTrafficSwitchIconViewer topViewer;
    @OptionalFieldId MapZoomIconViewer bottomViewer;
    @OptionalFieldId MapPlottingScaleViewer bottomLeftViewer;
    @OptionalFieldId MapCompassIconViewer leftTopViewer;
    @OptionalFieldId MapSpeedIconViewer compassViewer;
    @OptionalFieldId MapLocationIconViewer bottomRightViewer;

    @OptionalFieldId
    ElectronEyeEditViewer poiEditDialog;
    // Null until the reverse geocode answers. Until then refreshPoiInfo shows only the name and
    // type.
    private Poi selectedPoi;
    private WaterDropManager mapManager;
    // Position of the camera in the stored user camera list, taken from the page data. Both the
    // update call and the delete call are keyed by it.
    private int favoriteId;

    // Both callbacks store a POI and then recompute its direction and distance. Only
    // onInverseResult checks isReady before touching the views.
    private InverseListener poiQueryCallback = new InverseListener() {
        @Override
        public void onPoi(Poi poi) {
            selectedPoi = poi;
            updateDistance();
        }

        @Override
        public void onInverseResult(InverseResult result) {
            // The async query can finish after the viewer has stopped being ready. Returning here
            // leaves the views untouched.
            if (!isReady()) {
                return;
            }

            if (Log.isLoggable(LogTag.ELECTRONIC, Log.DEBUG)) {
                Log.i(LogTag.ELECTRONIC, "crash_ inverseGeocode method called");
            }
            selectedPoi = result.toPoi();
            updateDistance();
        }

        // Takes the current location point, computes the direction and distance from it to the
        // POI, stores them as a formatted string in the EN distance unit, then redraws.
        // selectedPoi must already be set.
        public void updateDistance() {
            Point self = LocationController.LocationHolder.instance.getMyPoint().getPoint();
            selectedPoi.setDirection(GISUtils.calculateDirection(self, selectedPoi.getPoint()));
            selectedPoi.setDistance(GISUtils.formatDistance(GISUtils.calculateDistance(self, selectedPoi
                    .getPoint()), GISUtils.DistanceUnit.EN));
            refreshPoiInfo();
        }
    };

    // Builds a join point with no static part, using this instance as both "this" and target.
    public ElectronEyeLookViewer() {
        // Runs the initialization advice of ElectronEyeLookViewerAspect.
        ElectronEyeLookViewerAspect.getAspect().initViewers(Factory.makeJP(null, this, this));
    }

    // Listeners that return true consume every touch on the info panel, so touches there do not
    // reach the views below. Landscape covers leftSubLayout and portrait covers contentLeftView.
    private void setTouchBlocker() {
        if (isNotPortrait()) {
            leftSubLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            contentLeftView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    // Called at the end of every appear. onDisappear sets the same operation flag back to true.
    private void resetMapState() {
        AnnotationPanelController.InstanceHolder.instance.setOperation(false);
        NaviSettingsStore.instance.exit();
    }

    // The type label comes from cameraData.type: 1 gives the speed-limit text plus the limit
    // truncated to an int (60.7 gives "… 60km/h"), 2 gives the light-photo text, and 12 or any
    // other value gives the monitor text.
    private void refreshPoiInfo() {
        String typeStr;
        switch (cameraData.type) {
            case 1:
                typeStr = getContext().getString(R.string.electron_setting_speed_limit) + " " + (int) cameraData.speedLimit + "km/h";
                break;
            case 2:
                typeStr = getContext().getString(R.string.electron_setting_light_photo);
                break;
            case 12:
                typeStr = getContext().getString(R.string.electron_setting_electron_monitor);
                break;
            default:
                typeStr = getContext().getString(R.string.electron_setting_electron_monitor);
                break;
        }
        titleText.setText(cameraData.name);
        typeText.setText(typeStr);

        if (selectedPoi == null) {
            return;
        }

        // Landscape has separate distance and address views. Portrait joins both on one line with
        // a bullet, e.g. prefix + "1.2km • " + address.
        if (isNotPortrait()) {
            distanceText.setText("距您" + selectedPoi.getDistance());
            addressText.setText(selectedPoi.getAddress());
        } else {
            distanceAddressText.setText("距您" + selectedPoi.getDistance() + " • " + selectedPoi.getAddress());
        }
    }

    // Only resets the edit viewer's state. The callers dismiss dialogs separately.
    private void closeEditDialog() {
        poiEditDialog.resetState();
    }

    // Each call attaches one map icon viewer to this viewer's content view. appear calls this
    // once, in the first-init phase.
    private void addAllViews() {
        addTopRightView();
        addBottomLeftView();
        addBottomView();
        addLeftTopView();
        addCompassView();
        addBottomRightView();
    }

    // All the add methods share one pattern. The root is this viewer's content view, and doAdd
    // rewrites the child's ConstraintLayout params before super.doAdd adds it. The child's params
    // must already be ConstraintLayout params, or the cast throws.
    private void addBottomLeftView() {
        bottomLeftViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(bottomLeftViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }

            @Override
            protected void doAdd(ViewGroup root, View child) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) child
                        .getLayoutParams();
                // A constraint value of 0 means the parent. Landscape pins this view 15dp from the
                // bottom and 72dp to the right of the left panel; portrait sits 10dp above the
                // content panel, 51dp from the left.
                if (isNotPortrait()) {
                    layoutParams.bottomToBottom = 0;
                    layoutParams.bottomMargin = LayoutUtils.dp2px(15);
                    layoutParams.leftToRight = R.id.electron_look_left_sub;
                    layoutParams.leftMargin = LayoutUtils.dp2px(72);
                } else {
                    layoutParams.bottomToTop = R.id.electron_look_content_left;
                    layoutParams.bottomMargin = LayoutUtils.dp2px(10);
                    layoutParams.leftToLeft = 0;
                    layoutParams.leftMargin = LayoutUtils.dp2px(51);
                }
                super.doAdd(root, child);
            }
        });
    }

    private void addBottomView() {
        bottomViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(bottomViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }

            @Override
            protected void doAdd(ViewGroup root, View child) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) child
                        .getLayoutParams();
                // Bottom-right corner in both orientations: 15dp from the edges in landscape, and
                // in portrait above the content panel with 10dp margins.
                if (isNotPortrait()) {
                    layoutParams.bottomToBottom = 0;
                    layoutParams.bottomMargin = LayoutUtils.dp2px(15);
                    layoutParams.rightToRight = 0;
                    layoutParams.rightMargin = LayoutUtils.dp2px(15);
                } else {
                    layoutParams.bottomToTop = R.id.electron_look_content_left;
                    layoutParams.bottomMargin = LayoutUtils.dp2px(10);
                    layoutParams.rightToRight = 0;
                    layoutParams.rightMargin = LayoutUtils.dp2px(10);
                }
                super.doAdd(root, child);
            }
        });
    }

    private void addBottomRightView() {
        bottomRightViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(bottomRightViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }

            @Override
            protected void doAdd(ViewGroup root, View child) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) child
                        .getLayoutParams();
                // Landscape sits beside the left panel at the bottom. Portrait sits above the
                // content panel at the left edge.
                if (isNotPortrait()) {
                    layoutParams.bottomToBottom = 0;
                    layoutParams.bottomMargin = LayoutUtils.dp2px(15);
                    layoutParams.leftToRight = R.id.electron_look_left_sub;
                    layoutParams.leftMargin = LayoutUtils.dp2px(15);
                } else {
                    layoutParams.leftToLeft = 0;
                    layoutParams.bottomToTop = R.id.electron_look_content_left;
                    layoutParams.bottomMargin = LayoutUtils.dp2px(10);
                    layoutParams.leftMargin = LayoutUtils.dp2px(10);
                }
                super.doAdd(root, child);
            }
        });
    }

    private void addLeftTopView() {
        leftTopViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(leftTopViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }

            @Override
            protected void doAdd(ViewGroup root, View child) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) child
                        .getLayoutParams();
                // Top-left area: next to the left panel in landscape, and under the title in
                // portrait.
                if (isNotPortrait()) {
                    layoutParams.leftToRight = R.id.electron_look_left_sub;
                    layoutParams.topToTop = 0;
                    layoutParams.topMargin = LayoutUtils.dp2px(15);
                    layoutParams.leftMargin = LayoutUtils.dp2px(15);
                } else {
                    layoutParams.leftToLeft = 0;
                    layoutParams.topToBottom = R.id.electron_look_title;
                    layoutParams.topMargin = LayoutUtils.dp2px(10);
                    layoutParams.leftMargin = LayoutUtils.dp2px(10);
                }
                super.doAdd(root, child);
            }
        });
    }

    private void addCompassView() {
        compassViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(compassViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }

            @Override
            protected void doAdd(ViewGroup root, View child) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) child
                        .getLayoutParams();
                // Chained below the view with id id_map_icon_compass, with no margins set here, so
                // it stacks under that icon.
                if (isNotPortrait()) {
                    layoutParams.leftToRight = R.id.electron_look_left_sub;
                    layoutParams.topToBottom = R.id.id_map_icon_compass;
                } else {
                    layoutParams.leftToLeft = 0;
                    layoutParams.topToBottom = R.id.id_map_icon_compass;
                }
                super.doAdd(root, child);
            }
        });
    }

    private void addTopRightView() {
        topViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(topViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }

            @Override
            protected void doAdd(ViewGroup root, View child) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) child
                        .getLayoutParams();
                // Top-right: the parent top in landscape, and below the title in portrait, because
                // the portrait title occupies the top.
                if (isNotPortrait()) {
                    layoutParams.topToTop = 0;
                    layoutParams.topMargin = LayoutUtils.dp2px(15);
                    layoutParams.rightToRight = 0;
                    layoutParams.rightMargin = LayoutUtils.dp2px(15);
                } else {
                    layoutParams.topToBottom = R.id.electron_look_title;
                    layoutParams.topMargin = LayoutUtils.dp2px(10);
                    layoutParams.rightToRight = 0;
                    layoutParams.rightMargin = LayoutUtils.dp2px(10);
                }
                super.doAdd(root, child);
            }
        });
    }

    // Only the portrait title gets text and a background. preSubUse has already turned off the
    // title's landscape mode.
    private void setupTitle() {
        if (!isNotPortrait()) {
            titleViewer.setTitleRes(R.string.electron_look_text, TitleViewer.TitleArea.MID);
            titleViewer.setContentBackground(R.color.electron_center_background_color);
        }
    }

    // Three phases run in order: first init (data, dialogs, icons), orientation init (marker, map
    // center, shadow, touch blocking), and orientation change (title and text). loadPageData must
    // come first because the later phases read cameraData and mapManager.
    @Override
    public void appear() {
        if (Log.isLoggable(LogTag.ELECTRONIC, Log.DEBUG)) {
            Log.i(LogTag.ELECTRONIC, "crash_ appear method called");
        }
        if (isInitViewer()) {
            loadPageData();

            setupDialogs();

            addAllViews();
        }

        if (isInitOrientation()) {
            if (isNotPortrait()) {
                // The shadow is attached only in landscape, where the content panel sits beside
                // the map.
                ShadowDrawable.attachShadow(contentLeftView, 3);
            }
            if (!isNotPortrait()) {
                setupBottomGuide();
            }

            // Places the marker at the camera position and sets its icon before the map is
            // centered on the same point.
            mapManager.showWaterDrop(cameraData.position);
            mapManager.setIcon(2012);
            //将地图中心点设置为电子眼坐标
            MapCameraController.getInstance().setWorldCenter(cameraData.position);
            setTouchBlocker();
        }

        // The text views in use differ by orientation, so the info is rewritten after each change.
        if (isOrientationChange()) {
            setupTitle();
            refreshPoiInfo();
        }

        resetMapState();
    }

    // The edit viewer and the confirm dialog share the same two listeners. On the confirm dialog
    // they are attached crosswise: the cancel button runs confirmListener and the confirm button
    // runs cancelListener. The confirm button shows the cancel text, and the delete action gives
    // the cancel button the delete text.
    private void setupDialogs() {
        poiEditDialog.setConfirmListener(confirmListener);
        poiEditDialog.setCancelListener(cancelListener);

        confirmDialog = new CustomDialog(getContext());
        confirmDialog.setCancelListener(confirmListener);
        confirmDialog.setConfirmListener(cancelListener);
        confirmDialog.setConfirmText(getContext().getString(R.string.cancel));
    }

    private void setupBottomGuide() {
        // 设置BottomGuide
        ArrayList<BottomGuideViewer.ViewData> bottomGuideItems = new ArrayList<>();
        // Builds one horizontal item per menu entry, pairing title i with icon i and action i.
        // Landscape swaps in the landscape icon, white colors and the F4 text size.
        for (int i = 0; i < menuTitleIds.length; i++) {
            String poiTitle = getContext().getResources().getString(menuTitleIds[i]);
            BottomGuideViewer.ViewData item = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal,
                    isNotPortrait() ? menuLandIconIds[i] : menuIconIds[i], poiTitle, menuActions[i]);
            if (isNotPortrait()) {
                item.setColors(getContext().getResources().getColor(R.color.white), getContext().getResources().getColor(R.color.white));
                item.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F4));
            }

            bottomGuideItems.add(item);
        }
        // 设置Menu显示可用状态
        bottomGuideViewer.setBackgroundVisible(true);
        // Turns on the menu background before the items are set.
        bottomGuideViewer.setBackgroundEnabled(true);
        bottomGuideViewer.setItems(bottomGuideItems);
    }

    // getPage must be an ElectronEyeLookPage, or the cast throws. The reverse geocode starts at
    // the camera position, and its answer arrives later through poiQueryCallback.
    private void loadPageData() {
        mapManager = WaterDropManager.getInstance();
        // 加载左边浏览的POI信息和样式
        ElectronEyeLookPage.LookPageData pageData = ((ElectronEyeLookPage) getPage()).getPageData();
        this.favoriteId = pageData.getIndex();
        cameraData = pageData.getCamera();
        InverseQuery.queryAsync(cameraData.position, poiQueryCallback);
    }

    /*---------编辑操作------------*/

    private CustomDialog confirmDialog;

    // In both modes the edit state is reset first. Edit mode then dismisses the edit viewer, and
    // delete mode dismisses the confirm dialog.
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            switch (mode) {
                case MODE_EDIT:
                    closeEditDialog();
                    poiEditDialog.dismiss();
                    break;
                case MODE_DELETE:
                    closeEditDialog();
                    confirmDialog.dismiss();
                    break;
            }
        }
    };

    // Edit mode does nothing while commit returns false, so the dialog stays open. On success the
    // edited data is written to the store at favoriteId and saved to file only when the store
    // returns 0. The dialog is closed and the text redrawn whatever the store returned.
    private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            switch (mode) {
                case MODE_EDIT:
                    if (poiEditDialog.commit()) {
                        cameraData = poiEditDialog.getCameraData();
                        int ret = NaviSettingsStore.instance.updateUserCamera(favoriteId, cameraData);
                        // 保存电子眼信息到内存卡中
                        if (ret == 0) {
                            NaviSettingsStore.instance.saveUserCamera2File();
                            closeEditDialog();
                        }
                        poiEditDialog.dismiss();
                        refreshPoiInfo();
                    }
                    break;
                case MODE_DELETE:
                    // Calls the store with the camera's index, saves the list to file, closes the
                    // dialog and returns to the previous page.
                    NaviSettingsStore.instance.isFilteredType(favoriteId);
                    NaviSettingsStore.instance.saveUserCamera2File();
                    confirmDialog.dismiss();
                    PageManager.back();
                    break;
            }
        }
    };

    // Moves focus back into the edit field whenever the dialog's focus changes.
    private CustomDialog.FocusListener focusListener = new CustomDialog.FocusListener() {
        @Override
        public void onFocusChanged(boolean focused) {
            poiEditDialog.getEditText().requestFocus();
        }
    };

    // The edit action shows the edit viewer before loading the current camera into it, then
    // focuses the text field. The delete action fills the confirm dialog's title, message and
    // button text before showing it. Each action sets mode last; the listeners read mode only when
    // a button is clicked.
    private BottomGuideViewer.ClickCallback[] menuActions = new BottomGuideViewer.ClickCallback[]{

            new BottomGuideViewer.ClickCallback() {
                @Override
                public void onClick() {
                    UMengAnalysis.sendEvent("camera", "电子眼查看地图：编辑按钮");
                    poiEditDialog.show();
                    poiEditDialog.setCameraData(cameraData);
                    poiEditDialog.showCameraData();
                    poiEditDialog.getEditText().requestFocus();
                    mode = MODE_EDIT;
                }
            },
            new BottomGuideViewer.ClickCallback() {
                @Override
                public void onClick() {
                    // 设置确定对话框
                    UMengAnalysis.sendEvent("camera", "电子眼查看地图：删除按钮");
                    confirmDialog.setTitle(getContext().getString(R.string.electron_list_delete_hint));
                    String name = cameraData.name;
                    // The message quotes the camera's name, so it always matches the record being
                    // deleted.
                    confirmDialog.setMessageText("确定要删除“" + name + "”吗？");
                    confirmDialog.setCancelText(getContext().getString(R.string.electron_list_delete_delete));
                    confirmDialog.show();
                    mode = MODE_DELETE;
                }
            },
    };

    // getLeft, getTop, getRight and getButton all return zero, so getRect applies no extra inset.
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

    /**
     * 电子眼查看矩形区域
     */
    public class LookRectProvider implements ViewAlignmentShifter.RectProvider {

        /**
         * Weak references keep the provider from holding the viewer and its views in memory.
         */
        private final WeakReference<ElectronEyeLookViewer> viewerRef;
        private final WeakReference<TitleViewer> titleRef;
        private final WeakReference<View> viewRef;

        private LookRectProvider(ElectronEyeLookViewer viewer, TitleViewer titleViewer, View contentLeftView) {
            this.viewerRef = new WeakReference<ElectronEyeLookViewer>(viewer);
            this.titleRef = new WeakReference<TitleViewer>(titleViewer);
            this.viewRef = new WeakReference<View>(contentLeftView);
        }

        @Override
        public Rect getRect() {
            ElectronEyeLookViewer viewer = viewerRef.get();
            TitleViewer titleViewer = titleRef.get();
            View contentLeftView = viewRef.get();
            if (viewer == null || titleViewer == null) {
                return null;
            }

            Rect rect = new Rect();
            Rect rectTmp = new Rect();
            viewer.getContentView().getGlobalVisibleRect(rectTmp);
            rect.set(rectTmp);
            titleViewer.getContentView().getGlobalVisibleRect(rectTmp);
            if (titleViewer.isNotPortrait()) {
                rect.left = rectTmp.right;
            } else {
                rect.top = rectTmp.bottom;
            }

            if (contentLeftView != null) {
                contentLeftView.getGlobalVisibleRect(rectTmp);
            }

            if (!ElectronEyeLookViewer.this.isNotPortrait()) {
                rect.bottom = rectTmp.top;
            }
            rect.left += ElectronEyeLookViewer.this.getLeft().x;
            rect.top += ElectronEyeLookViewer.this.getTop().y;
            rect.right -= ElectronEyeLookViewer.this.getRight().x;
            rect.bottom -= ElectronEyeLookViewer.this.getButton().y;
            return rect;
        }
    }

    private ViewAlignmentShifter.RectProvider rectProvider;

    @Override
    public ViewAlignmentShifter.RectProvider getMapRectProvider() {

        // Each call builds a new provider and stores it in rectProvider.
        return rectProvider = new LookRectProvider(this, titleViewer, contentLeftView);
    }

    @Override
    public Point getLeft() {
        return new Point(0, 0);
    }

    @Override
    public void hideBottomMenu() {

    }


    @Override
    public void preSubUse() {
        // Turns off the title's landscape mode before the base setup runs.
        titleViewer.setLandscapeEnabled(false);
        super.preSubUse();
    }

    @MethodIds({2131232355, 2131232352,})
    public void onClick(View v) {
        // Sends the edit and delete text buttons to the same callbacks as the bottom menu, so both
        // paths set mode the same way.
        switch (v.getId()) {
            case R.id.tv_poi_edit:
                menuActions[0].onClick();
                break;
            case R.id.tv_poi_delete:
                menuActions[1].onClick();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the open edit viewer is closed, which consumes the back press.
        // Otherwise the marker is removed and false is returned, so normal back handling goes on.
        if (poiEditDialog.isShowing()) {
            poiEditDialog.dismiss();
            return true;
        }

        mapManager.removeWaterDrop();
        return false;
    }

    // Created on the first call to either inject method and then shared by both.
    private InjectViewListener viewInjector;

    @Override
    public void injectView() {
        if (viewInjector == null)
            viewInjector = ElectronEyeLookViewerAspect.getAspect()
                    .createInjectViewListener(this);
        viewInjector.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (viewInjector == null)
            viewInjector = ElectronEyeLookViewerAspect.getAspect()
                    .createInjectViewListener(this);
        viewInjector.injectViewToSubViewer();
    }

    // Created on the first getAnnotation call and reused afterwards.
    private AnnotationReader annotationDelegate;

    @Override
    public Annotation getAnnotation(Class anno) {
        if (annotationDelegate == null)
            annotationDelegate = ElectronEyeLookViewerAspect.getAspect()
                    .createAnnotationLookup(this);
        return annotationDelegate.getAnnotation(anno);
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
        if (Log.isLoggable(LogTag.ELECTRONIC, Log.DEBUG)) {
            Log.i(LogTag.ELECTRONIC, "crash_ onDisappear method called");
        }
        // Sets back the operation flag that resetMapState turns off on each appear.
        AnnotationPanelController.InstanceHolder.instance.setOperation(true);
    }

}
