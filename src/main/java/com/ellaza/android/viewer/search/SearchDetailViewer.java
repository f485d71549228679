/*
 * Shows the detail screen for a single POI: a title, a distance and address block, detail text
 * that depends on the POI style, a photo strip, a menu of action rows, bottom action bars and
 * buttons. appear() drives the work through lifecycle checks. On first creation it sets up the
 * context and dialog, then loads data and builds the views and the ItemMenu, rebuilds views when
 * the orientation changes, and reloads when the data changes. initData fills poi, clonedPoi,
 * phones, kcode, isMyPoint and layoutMode, which every view method reads, so it has to run before
 * refreshViews and before an ItemMenu is built. Actions open other pages through PageManager or
 * change favorites through FavoriteProviderUtil. Annotated view fields are filled through the
 * annotation reader and inject listener that the SearchDetailViewerAspect supplies.
 */
package com.ellaza.android.viewer.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.bitmap.BitmapLoader;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.MaskWindow;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.OftenAddressSetter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.page.map.MapPoiPage;
import com.ellaza.android.page.map.MapPoisPage;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.search.SearchDetailPage;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.search.ShareKCodePage;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiTypeDescriptor;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.DeviceInfoUtil3;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.util.ShareUtil;
import com.ellaza.android.util.dialog.NoticeDialog;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.LayDialogViewer;
import com.ellaza.android.viewer.PoiSummaryViewer;
import com.ellaza.android.viewer.bubble.ContentViewProvider;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.feature_webview_lib.util.IntentLauncher;
import com.ellaza.mapdal.NaviCoreUtil;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Two layout resources are declared for this viewer, and many steps below branch on
 * isNotPortrait() to fill whichever set of views is present.
 */
@ViewerSetting(layoutIds = { R.layout.lay_search_detail, R.layout.lay_land_search_detail })
public class SearchDetailViewer extends ViewerBase implements ContentViewProvider, AnnotationReader, InjectViewListener {
    // setupButtons compares searchType with TYPE_NEARBY to decide which set of button labels and
    // actions to use.
    public static final int TYPE_NEARBY = 5;
    public static final int TYPE_ROUTE = 6;
    
    /** 页面布局 */
    private static final int LAYOUT_MODE_1 = 1;
    // initData picks the layout mode from isMyPoint and orientation: own location gives 1 when not
    // portrait and 2 in portrait, and any other POI gives 3 or 4 the same way.
    // ItemMenu.createItems picks its rows from this mode.
    private static final int LAYOUT_MODE_2 = 2;
    private static final int LAYOUT_MODE_3 = 3;
    private static final int LAYOUT_MODE_4 = 4;

    private final String tag = "SearchDetailViewer";

    // Holds one of the LAYOUT_MODE values; it is set in initData and read when ItemMenu is built.
    private int layoutMode;

    // The type mode copied from the page data in initData.
    private int searchType;

    // The POI as delivered in the page data. The title, address, favorites, sharing and page
    // navigation all use it.
    private Poi poi;

    // A copy of poi made with Poi.clonePOI. Detail text and the often-address (home or company)
    // logic read and change this copy, so a trench set here does not touch poi.
    private Poi clonedPoi;

    // The last known location; showAddressInfo measures the distance from it for POIs other than
    // the user's own location.
    private Poi myLocation;

    private ArrayList<String> photoList;

    // Phone numbers parsed in initData. It starts as an empty array, so length checks work before
    // any data arrives.
    private String[] phones = new String[] {};

    // The code NaviCoreUtil derives from the POI point, shown in the kcode menu row.
    private String kcode;

    private String placeholder = "";

    // True when the POI tags contain POIType.LOCATION. It switches the title, address format,
    // bottom bar, buttons and layout mode.
    private boolean isMyPoint;

    // Created once on first creation; setOftenAddress changes its message when home and company
    // would point at the same place.
    private NoticeDialog dialog;

    // Obtained lazily the first time the phone list is shown, then reused; onBackPressed dismisses
    // it.
    private MaskWindow maskWindow;

    // Inflated once; its adapter is built over the phones array that exists at that moment.
    private ListView phoneList;

    private ImageView enlargedImage;

    // The index order (destination, waypoint, origin) has to line up with routeIcons and
    // purposeClickListeners, because updateBottomGuide reads all three with the same index.
    private String[] purposeLabels = new String[] { "设为终点", "设为途经点", "设为起点" };

    // Index 0 is home (trench 1) and index 1 is company (trench 2), matching favoriteIcons,
    // favoriteSelectedIcons and favoriteClickListeners.
    private String[] favoriteLabels = new String[] { "家", "公司" };

    private String[] reportLabels = new String[] { "报错", "收藏" };
    
    private String lastTitle;

    private Context context;

    private Resources resources;

    // Set by the static initializer before any instance exists, so the constructor can pass it to
    // Factory.makeJP.
    private static JoinPoint.StaticPart joinPoint = null;
    
    // Builds an initialization join point for this instance and hands it to the aspect, which sets
    // up the sub-viewers.
    public SearchDetailViewer() {
        JoinPoint initJoinPoint = Factory.makeJP(joinPoint, this, this);
        SearchDetailViewerAspect.aspectOf().initSubViewers(initJoinPoint);
    }

    // The dialog shell the mask window shows; showPhoneList puts the phone list inside it.
    @OptionalFieldId
    LayDialogViewer layDialog;

    @OptionalFieldId(R.id.page_title)
    TitleViewer titleViewer;

    @FieldId(R.id.detail_photo)
    LinearLayout photoContainer;

    // The three-item bar (report error, favorite, share) that showBottomMenu fills in portrait.
    @OptionalFieldId(R.id.lay_search_bottom_func)
    BottomGuideViewer bottomFuncGuide;

    // The bar that updateBottomGuide fills with either the route-purpose items or the home/company
    // items.
    @OptionalFieldId(R.id.lay_search_center_nearby1)
    BottomGuideViewer bottomGuide;

    // Shows the distance and address in portrait; showAddressInfo styles and fills it.
    @OptionalFieldId(R.id.detail_address)
    SearchDetailText detailAddress;

    // Shows the title, distance and address when not in portrait.
    @OptionalFieldId(R.id.poi_summary)
    PoiSummaryViewer poiSummary;

    // Holds the text from buildDetailText; showDetail hides it when that text is empty.
    @OptionalFieldId(R.id.detail_text)
    SearchDetailText detailText;

    // showEnlargedPhoto is not involved here; loadPhotos adds one thumbnail ImageView per photo
    // URL to this row.
    @FieldId(R.id.id_gallery)
    LinearLayout gallery;

    LinearLayout emptyContainer;

    // setupButtons gives the three buttons different labels and actions depending on searchType
    // and isMyPoint.
    @FieldId(R.id.search_detail_see_map)
    TextView seeMapButton;

    @FieldId(R.id.search_detail_nearby)
    TextView nearbyButton;

    @FieldId(R.id.search_detail_favorite)
    TextView favoriteButton;

    // Shown only when both photoEmpty and textEmpty are true after refreshViews.
    @FieldId(R.id.detail_null)
    TextView nullText;
    
    // The container where ItemMenu.buildViews adds its rows and dividers.
    @FieldId(R.id.search_detail_first_divider)
    LinearLayout firstDivider;

    @OptionalFieldId
    AnnotationPanelViewer pageViewer;

    // Created lazily by the aspect on the first getAnnotation call.
    private AnnotationReader annotationProvider;

    // Created lazily by whichever of injectView or injectViewToSubViewer runs first, and shared by
    // both.
    private InjectViewListener injectListener;

    // Set by loadPhotos and showDetail, then combined in refreshViews to decide whether nullText
    // is shown.
    private boolean photoEmpty;

    private boolean textEmpty;

    // buildDetailText sets this from the screen width, and measureTextHeight reads it, so detail
    // text has to be built before its height is measured.
    private float textWidth;

    // Created once by ensureTextPaint and reused for every height measurement.
    private TextPaint textPaint;

    // The lifecycle checks are independent, so one call can run several blocks; for example, a
    // first appearance runs both the first-creation block and the init-orientation block.
    @Override
    public void appear() {
        // One-time setup: the context and resources must exist before any view method, and the
        // dialog must exist before setOftenAddress can post a message to it.
        if (isInitViewer()) {
            initContext();
            ensureDialog();
            layDialog.useByCreate(this, getPageContainer());
        }

        // Data is loaded and views are filled before the ItemMenu is built, because createItems
        // reads kcode, phones and layoutMode from initData.
        if (isInitOrientation()) {
            LoadingDialogManager.dismiss();

            setupTitle();
            refreshData();
            menu = new ItemMenu();
        }

        // The layout has been reloaded, so any floating phone list and share dialog are closed and
        // every view is filled again.
        if (isOrientationChange()) {
            // 配置变化，需要重新加载布局
            updateTitle();
            if (maskWindow != null && maskWindow.isShowing()) {
                maskWindow.dismiss();
            }
            refreshViews();
            ShareUtil.dismissDialog(getContext());
        }

        pageViewer.useWithViewer(this, true);

        // New page data replaces the POI fields and the views are refilled.
        if (isDataChange()) {
            initData();
            refreshViews();
        }
        // Returning to this page in portrait rebuilds the bottom bar so the favorite label matches
        // any change made on another page.
        if (isBacking() && !isNotPortrait()) {
            showBottomMenu();
        }
    }

    // Reads the cached last location from the LocationController holder; it does not request a new
    // fix.
    public void loadLocation() {
        myLocation = LocationController.LocationHolder.instance.getLastLocation();
    }

    private void initContext() {
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, "-->>init");
        }
        context = getContext();
        resources = context.getResources();
    }

    // Reads the page data into the fields that every view method uses, then picks the layout mode.
    // A null POI leaves poi, phones and kcode as they were from the previous call.
    private void initData() {
        loadLocation();

        SearchDetailPage.SearchDetailPageData pageData = getPageData();
        // This local shadows the clonedPoi field; it is the page's own POI object, which becomes
        // poi, and the field gets a fresh copy of it.
        Poi clonedPoi = pageData.getPoiReturn();
        searchType = pageData.getTypeMode();

        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, "-->>myPointFLag：" + isMyPoint);
        }
        if (clonedPoi != null) {
            Set<PoiTypeDescriptor> poiTags = clonedPoi.getPOITags();
            if (poiTags != null) {
                // A POI without tags counts as another place, not the user's own location.
                isMyPoint = poiTags.contains(POIType.LOCATION);
            } else {
                isMyPoint = false;
            }

            this.poi = clonedPoi;

            this.clonedPoi = Poi.clonePOI(clonedPoi);
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, "SearchDetailViewer.initData -->>poi: " + poi);
            }
            
            String photos = poi.getPhoto();
            photoList = poi.getPhotoList();

            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, "SearchDetailViewer.initData -->>photos: " + photos);
            }

            // An empty main phone falls back to the sale phone.
            String phones = poi.getPhone();
            if (StringUtil.isEmpty(phones)) {
                phones = poi.getSalePhone();
            }
            if (!StringUtil.isNull(phones)) {
                // A comma takes priority over a pipe. For example, "123|456,789" splits on the
                // comma into "123|456" and "789"; "123|456" alone splits into two numbers, and any
                // other string becomes one entry.
                if (phones.contains(",")) {
                    // 逗号分隔
                    this.phones = phones.split(",");
                } else if (phones.contains("|")) {
                    this.phones = phones.split("\\|");
                } else {
                    this.phones = new String[] { phones };
                }
            } else {
                this.phones = new String[] {};
            }
            // The kcode is derived only when a POI is present; otherwise the previous value stays.
            kcode = NaviCoreUtil.point2KCode(poi.getPoint());
        } else {
            // With no POI both empty flags are cleared, but refreshViews sets them again through
            // showDetail and loadPhotos.
            textEmpty = false;
            photoEmpty = false;
        }

        if (isMyPoint) {
            layoutMode = isNotPortrait() ? LAYOUT_MODE_1 : LAYOUT_MODE_2;
        } else {
            layoutMode = isNotPortrait() ? LAYOUT_MODE_3 : LAYOUT_MODE_4;
        }
    }

    // Rebuilds the thumbnail row from photoList. Each thumbnail loads its bitmap asynchronously
    // and opens an enlarged view when tapped, once the bitmap is in the memory cache.
    private void loadPhotos() {
        gallery.removeAllViewsInLayout();

        if (photoList != null && photoList.size() > 0) {
            photoEmpty = false;
            for (int i = 0; i < photoList.size(); i++) {
                final String url = photoList.get(i);
                if (!url.startsWith("http://")) {
                    photoContainer.setVisibility(View.GONE);
                    photoEmpty = true;
                    return;
                }

                photoContainer.setVisibility(View.VISIBLE);
                final ImageView image = new ImageView(context);
                // The callback tags the image with its URL and stores the bitmap in memory first,
                // because loadPhotoDrawable finds the bitmap through that tag.
                BitmapLoader.getInstance().loadBitmap(url, new BitmapLoader.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, String url, boolean needException) {
                        image.setTag(url);
                        BitmapLoader.getInstance().putToMemory(url, bitmap);
                        image.setImageDrawable(loadPhotoDrawable(image));
                    }
                });

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutUtils.getPxByDimens(R.dimen.space_91_5),
                        LayoutUtils.getPxByDimens(R.dimen.space_91_5));
                lp.leftMargin = LayoutUtils.getPxByDimens(resources, R.dimen.space_5);
                lp.gravity = Gravity.CENTER;

                image.setLayoutParams(lp);
                // The click looks the bitmap up by the view's tag; until the load callback has
                // run, there is no cached bitmap and the click does nothing.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bitmap bitmap = BitmapLoader.getInstance().getFromMemory("" + view.getTag());

                        if (bitmap != null) {
                            showEnlargedPhoto(bitmap);
                        }
                    }
                });
                gallery.addView(image, lp);
            }
        } else {
            photoEmpty = true;
            photoContainer.setVisibility(View.GONE);
        }
    }

    // Returns the cached bitmap for the image's tag wrapped in a BitmapDrawable, or the
    // placeholder drawable on a cache miss.
    private Drawable loadPhotoDrawable(ImageView image) {
        Drawable drawable;
        String url = "" + image.getTag();
        Bitmap mem = BitmapLoader.getInstance().getFromMemory(url);
        if (mem == null) {
            drawable = resources.getDrawable(R.drawable.result_cater_img);
            ((BitmapDrawable) drawable).getBitmap();
        } else {
            drawable = new BitmapDrawable(resources, mem);
        }
        return drawable;
    }

    // Shows the bitmap stretched with FIT_XY into a fixed 400-by-400 pixel image, centered in a
    // dialog that closes on back or on a touch outside.
    private void showEnlargedPhoto(Bitmap drawable) {
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, "-->>drawable: " + drawable);
        }

        FrameLayout frame = new FrameLayout(context);
        enlargedImage = new ImageView(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(400, 400);
        params.gravity = Gravity.CENTER;
        enlargedImage.setLayoutParams(params);
        frame.addView(enlargedImage, params);

        enlargedImage.setImageBitmap(drawable);
        enlargedImage.setScaleType(ImageView.ScaleType.FIT_XY);

        CustomDialog dlg = new CustomDialog(context);
        dlg.setContentView(frame);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        dlg.show();
    }

    /**
     * 更新底部三栏引导条上的文字
     */
    private void updateBottomGuide() {
        // For the user's own location, the bar offers "home" and "company" and highlights the slot
        // that the stored often-address for clonedPoi already occupies; other POIs get the three
        // route-purpose actions.
        if (isMyPoint) { // 加入判定是不是已被设置为家或者公司了
            Poi oftenAddress = FavoriteProviderUtil.queryOftenAddressByUniqueness(context, clonedPoi);
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " -->> , obj = " + oftenAddress + ", \n cloneObj = " + clonedPoi);
            }
            // Stays -1 when the place has no stored often-address, so neither icon is replaced.
            int trench = -1;
            if (oftenAddress != null) {
                trench = oftenAddress.getOftenAddressTrench();
            }
            BottomGuideViewer.ViewData data;
            // This writes the selected icon into favoriteIcons itself, so the highlight stays in
            // the array for every later call on this instance.
            switch (trench) {
            case 1:
                favoriteIcons[0] = favoriteSelectedIcons[0];
                break;
            case 2:
                favoriteIcons[1] = favoriteSelectedIcons[1];
                break;
            default:
                break;
            }
            // favoriteLabels has two entries, so favoriteIcons and favoriteClickListeners must
            // each have at least two as well.
            for (int i = 0; i < favoriteLabels.length; i++) {
                String label = favoriteLabels[i];
                data = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, favoriteIcons[i], label,
                        favoriteClickListeners[i]);
                bottomGuide.setItem(i, data);
            }
        } else {
            BottomGuideViewer.ViewData data;
            // purposeLabels has three entries; routeIcons and purposeClickListeners are read with
            // the same indexes.
            for (int i = 0; i < purposeLabels.length; i++) {
                String label = purposeLabels[i];
                data = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, routeIcons[i], label,
                        purposeClickListeners[i]);
                bottomGuide.setItem(i, data);
            }
        }
    }

    // Order matches purposeLabels: destination, waypoint, origin.
    private int[] routeIcons = { R.drawable.ico_search_btns_end, R.drawable.ico_search_btns_waypoint,
            R.drawable.ico_search_btns_start };

    // Default icons for the home and company slots; updateBottomGuide can replace entries with the
    // ones from favoriteSelectedIcons.
    private int[] favoriteIcons = { R.drawable.ico_favorite_home, R.drawable.ico_favorite_company };

    private int[] favoriteSelectedIcons = { R.drawable.ico_favorite_home_blue, R.drawable.ico_favorite_company_blue };

    private int[] bottomIcons = { R.drawable.ico_report_error, 
            R.drawable.user_favorites, 
            R.drawable.ico_share } ;

    // Each callback logs, sends an analytics event, then opens route planning with poi in the
    // matching role.
    private BottomGuideViewer.ClickCallback[] purposeClickListeners = new BottomGuideViewer.ClickCallback[] { 
            new BottomGuideViewer.ClickCallback() {
                @Override
                public void onClick() {
                    if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                        Log.d(LogTag.QUERY, " -->>点击终点");
                    }
                    UMengAnalysis.sendEvent("poi", "POI详情页_设为终点");
                    goRoutePlan(SpecifyPoiPurpose.TERMINAL);
                }
            }, new BottomGuideViewer.ClickCallback() {
                @Override
                public void onClick() {
                    if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                        Log.d(LogTag.QUERY, " -->>设为途经点");
                    }
                    UMengAnalysis.sendEvent("poi", "POI详情页_设为途经点");
                    goRoutePlan(SpecifyPoiPurpose.VIA1);
                }
            }, new BottomGuideViewer.ClickCallback() {
                @Override
                public void onClick() {
                    if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                        Log.d(LogTag.QUERY, " -->>点击起点");
                    }
                    UMengAnalysis.sendEvent("poi", "POI详情页_设为起点");
                    goRoutePlan(SpecifyPoiPurpose.ORIGIN);
                }
            }

    };

    /** 设为家、设为公司 */
    private BottomGuideViewer.ClickCallback[] favoriteClickListeners = new BottomGuideViewer.ClickCallback[] { new BottomGuideViewer.ClickCallback() {
        // Stores clonedPoi as home (trench 1), then redraws the bar so the new highlight shows.
        @Override
        public void onClick() {
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " -->>点击设置家");
            }
            setOftenAddress(1);
            updateBottomGuide();
        }
    }, new BottomGuideViewer.ClickCallback() {
        // Stores clonedPoi as company (trench 2), then redraws the bar.
        @Override
        public void onClick() {
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " -->>点击设置公司");
            }
            setOftenAddress(2);
            updateBottomGuide();
        }
    } };

    // Shows the style-specific detail text, or hides its view and sets textEmpty when the built
    // text is empty.
    private void showDetail() {
        String detail = buildDetailText();
        if (StringUtil.isEmpty(detail)) {
            textEmpty = true;
            detailText.getContentView().setVisibility(View.GONE);
        } else {
            textEmpty = false;
            showDetailText(detail);
        }
    }

    // Switches the favorite state of poi: an existing favorite is deleted by uniqueness with
    // category 1, and anything else is added. Callers redraw their labels afterwards.
    private void toggleFavorite() {
        if (FavoriteProviderUtil.isFavorite(context, poi)) {
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, "SearchDetailViewer.onClick -->>poi: " + "取消收藏");
            }
            FavoriteProviderUtil.deleteDataByUniquenessAndCategory(context, poi, 1);
        } else {

            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, "SearchDetailViewer.onClick -->>poi:" + "收藏");
            }
            FavoriteProviderUtil.addFavorite(context, poi);
        }
    }

    // Does nothing when clonedPoi is already a favorite. Otherwise it writes the trench onto the
    // copy and checks the other slot: home (1) is compared with the stored company (2), and the
    // reverse for company. An exact coordinate match posts a repeat message to the dialog on the
    // main handler; any other case stores the address through OftenAddressSetter.strategy2 and
    // shows a confirmation toast.
    private void setOftenAddress(int trench) {
        Poi otherOftenAddress;
        StringBuffer sb;
        String msg = "已设置";
        if (!FavoriteProviderUtil.isFavorite(context, clonedPoi)) {
            clonedPoi.setOftenAddressTrench(trench);
            sb = new StringBuffer(msg);

            switch (trench) {
            case 1:
                otherOftenAddress = FavoriteProviderUtil.queryOftenAddressByTrench(getContext(), 2, false);
                if (isSamePoi(clonedPoi, otherOftenAddress)) {
                    // Posted to the main handler, and skipped while the dialog is already showing,
                    // so a second tap does not change a visible message.
                    GlobalUtil.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog == null || !dialog.isShowing()) {
                                showCompanyRepeat();
                            }
                        }
                    });

                } else {
                    msg = sb.append("家").toString();
                    // The event listener has an empty body, so the outcome of the store is not
                    // reported back to this viewer.
                    OftenAddressSetter.strategy2(context, clonedPoi, trench, new OftenAddressSetter.OnEventListener() {
                        @Override
                        public void onEvent(OftenAddressSetter.Event event) {
                        }
                    }, this);
                    DebugToast.showDebugToastNow(msg);
                }
                break;
            case 2:
                otherOftenAddress = FavoriteProviderUtil.queryOftenAddressByTrench(getContext(), 1, false);
                if (isSamePoi(clonedPoi, otherOftenAddress)) {
                    GlobalUtil.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog == null || !dialog.isShowing()) {
                                showHomeRepeat();
                            }

                        }
                    });
                } else {
                    msg = sb.append("公司").toString();
                    OftenAddressSetter.strategy2(context, clonedPoi, trench, new OftenAddressSetter.OnEventListener() {
                        @Override
                        public void onEvent(OftenAddressSetter.Event event) {
                        }
                    }, this);
                    DebugToast.showDebugToastNow(msg);
                }
                break;
            }
        }
    }

    // Latitude and longitude must match exactly, with no tolerance. A null cloneObj2 is no match.
    private boolean isSamePoi(Poi one, Poi cloneObj2) {
        return cloneObj2 != null && cloneObj2.getLat() == one.getLat() && cloneObj2.getLon() == one.getLon();
    }

    // Only sets the message text of the notice dialog; it does not show the dialog.
    private void showHomeRepeat() {
        dialog.setMessageRes(R.string.favorite_dialog_repeat_home);
    }

    private void showCompanyRepeat() {
        dialog.setMessageRes(R.string.favorite_dialog_repeat_company);
    }

    // Hands poi and the context to DeviceUtil to create a home-screen shortcut.
    private void addDesktopShortcut() {
        DeviceUtil.addShortcut(poi, context);
    }

    // With more than one number it shows the list; otherwise it dials phones[0], which needs at
    // least one entry.
    private void onPhoneClick(int size) {
        if (size > 1) {
            showPhoneList();
        } else {
            dialPhone(phones[0]);
        }
    }

    // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
    private void dialPhone(String number) {
        Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        new IntentLauncher(context, call).start();
    }

    // The first call sets up the shared mask window with the layDialog content and a fixed width
    // from dimensions; every call then shows it centered on this viewer's content view.
    private void showMaskWindow() {
        if (maskWindow == null) {
            ensureMaskWindow();
            maskWindow.setDisappear(true);
            maskWindow.setMaskBackgroundResource(R.drawable.lay_dialog_translucent);
            maskWindow.setContentView(layDialog.getContentView());
            layDialog.getContentView().setLayoutParams(
                    new FrameLayout.LayoutParams(LayoutUtils.getPxByDimens(R.dimen.layer_check_location_land_width),
                            FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        maskWindow.showAtLocation(this,
                new ViewAlignmentShifter.Align(getContentView(), ViewAlignmentShifter.Mode.CenterHorizontal, 0),
                new ViewAlignmentShifter.Align(getContentView(), ViewAlignmentShifter.Mode.CenterVertical, 0));
    }

    // Gets the mask window from MaskWindow.getMaskWindow once and caches it in the field.
    private MaskWindow ensureMaskWindow() {
        if (maskWindow == null) {
            maskWindow = MaskWindow.getMaskWindow();
        }
        return maskWindow;
    }

    // The list is built only on the first call; tapping a row dials that entry of phones and
    // closes the mask window.
    private void showPhoneList() {
        if (phoneList == null) {
            phoneList = (ListView) View.inflate(context, R.layout.lay_simple_list, null);
            phoneList.setAdapter(new ArrayAdapter<String>(context, R.layout.simple_list_item, phones));
            phoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialPhone(phones[position]);
                    maskWindow.dismiss();
                }
            });
            // Clears the dialog shell before placing the list in it and removing its title.
            layDialog.reset();
            layDialog.setCustomView(phoneList);
            int width =  LayoutUtils.getPxByDimens(R.dimen.layer_check_location_land_width);
            phoneList.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
            layDialog.setTitleText(null);
        }
        showMaskWindow();
    }

    /**
     * 刷新页面标题
     */
    private void updateTitle() {
        // When not in portrait the title is a fixed detail string. In portrait it is the location
        // string for the user's own place, or the POI's fit name otherwise, and only other POIs
        // get a right-side "map" entry.
        if (isNotPortrait()) {
            titleViewer.setTitleText(context.getString(R.string.location_courier_detail), TitleViewer.TitleArea.MID);
        } else {
            String title = isMyPoint ? context.getString(R.string.location_courier_location) : poi.getFitName();
            titleViewer.setTitleText(title, TitleViewer.TitleArea.MID);
        }
        if (!isNotPortrait()) {
            if (!isMyPoint) {
                titleViewer.setTitleRes(R.string.map, TitleViewer.TitleArea.RIGHT);
            }
        }
    }

    // Builds the distance text and the address, then fills poiSummary when not in portrait, or
    // detailAddress in portrait.
    private void showAddressInfo() {
        StringBuilder sb = new StringBuilder();
        String distance;

        // The own-location distance is wrapped as "(精确到" + distance + "m)"; a distance of "30"
        // becomes "(精确到30m)". The builder is then cleared so it can be reused.
        if (isMyPoint) {
            distance = poi.getDistance();
            // 直接取distance是精确距离的 加上“精确到”的修饰
            sb.append("(").append("精确到").append(distance).append("m").append(")");
            distance = sb.toString();
            sb.setLength(0);

        } else {
            // Other POIs get a distance from the last location described by GISUtils with the
            // argument 10 and EN units; this needs myLocation to be non-null.
            distance = GISUtils
                    .describeDistance(myLocation.getPoint(), poi.getPoint(), 10, GISUtils.DistanceUnit.EN);
        }

        String address = poi.getAddress();
        // 判空处理
        if (StringUtil.isEmpty(address)) {
            address = context.getString(R.string.location_courier_no_address);
        }

        // Here the own-location distance goes into the name slot, and other distances go into the
        // subtitle slot.
        if (isNotPortrait()) {
            poiSummary.setTitle(poi.getFitName());
            if (isMyPoint) { // 精确距离
                poiSummary.setName(distance);
            } else {
                poiSummary.setSubtitle(distance);
            }
            poiSummary.setSecondaryInfo(address);
        } else {
            if (isMyPoint) { // 精确距离
                sb.append(distance).append("\n");
            } else {
                sb.append(distance).append("\n");
            }
            sb.append(address);

            detailAddress.setBackgroundColor(com.ellaza.enavi.ar.jni.R.color.BC2);
            detailAddress.setTextColor(R.color.detail_text1_color);
            detailAddress.setTextSize(R.dimen.detail_text_size);
            
            if (!isNotPortrait()) {
                detailAddress.setOffset(new Point((int) resources
                        .getDimension(R.dimen.detail_text1_margin_left), 0));
                detailAddress.setPadding(R.dimen.detail_text1_margin_left);
                detailAddress.setRightPadding(R.dimen.space_10);
                detailAddress.setItemSpacing( LayoutUtils.getPxByDimens(resources, R.dimen.space_8) );
            } else {
                detailAddress.setOffset(new Point((int) resources
                        .getDimension(R.dimen.space_20), 0));
                detailAddress.setPadding(R.dimen.space_15);
            }

            // A right-hand label appears only when the POI has a center string and there is a
            // current response: the brand for "gasstation", "brand" and "chargestation" styles,
            // and the type name for "park" and "pic_star_price".
            if (!StringUtil.isNull(poi.getCenterStr()) && getPageData().getCurrentResponse() != null) {
                if ("gasstation".equals(getPageData().getCurrentResponse().getPoiStyle())) {
                    detailAddress.setRightText(1, poi.getBrand());
                } else if ("park".equals(getPageData().getCurrentResponse().getPoiStyle())) {
                    detailAddress.setRightText(1, poi.getTypeName());
                } else if ("pic_star_price".equals(getPageData().getCurrentResponse().getPoiStyle())) {
                    detailAddress.setRightText(1, poi.getTypeName());
                } else if ("brand".equals(getPageData().getCurrentResponse().getPoiStyle())) {
                    detailAddress.setRightText(1, poi.getBrand());
                } else if ("chargestation".equals(getPageData().getCurrentResponse().getPoiStyle())) {
                    detailAddress.setRightText(1, poi.getBrand());
                }
            }
            detailAddress.setText(sb.toString());
            detailAddress.invalidateContent();
        }
    }

    // Lays the text out with ensureTextPaint at the current textWidth, using 1.5 line spacing, and
    // adds 20dp to the layout height for the view.
    private int measureTextHeight(String content) {
        AutoSizeTextLayout.TextSettings settings = new AutoSizeTextLayout.TextSettings(ensureTextPaint(), 1,
                Integer.MAX_VALUE, 1.5f, (int) textWidth);
        settings.appendText(content);
        AutoSizeTextLayout layout = new AutoSizeTextLayout(settings);
        return layout.getHeight() + LayoutUtils.dp2px(20.0F);
    }

    // Creates the anti-aliased paint once, sized from the detail text dimension, so its size
    // matches the one showDetailText gives detailText.
    private TextPaint ensureTextPaint() {
        if (textPaint == null) {
            textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.detail_text_size));
        }
        return textPaint;
    }

    /**
     * 按给定宽度在字符间插入换行
     */
    private String wrapText(String origin, float width, int textSize) {
        // Adds up the measured width of each character and inserts a newline before any character
        // that would push the line past width, then restarts the sum with that character's width.
        // With width 100 and three characters of 40 each, the sums are 40 and 80, and the third
        // would make 120, so the result is "ab\nc". Newlines already in origin are counted like
        // other characters and do not reset the sum.
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(LayoutUtils.getPxByDimens(textSize));
        char[] chars = origin.toCharArray();
        float[] fontWidths = new float[origin.length()];
        int count = paint.getTextWidths(origin, fontWidths);
        StringBuffer sb = new StringBuffer();
        float counter = 0;
        for (int i = 0; i < count; i++) {
            counter += fontWidths[i];
            if (counter > width) {
                sb.append("\n");
                counter = fontWidths[i];
            }
            sb.append(chars[i]);
        }
        return sb.toString();
    }

    // Sets the content view's height from measureTextHeight so the block fits the wrapped text;
    // that height uses the textWidth that buildDetailText just computed.
    private void showDetailText(String detail) {
        detailText.getContentView().setVisibility(View.VISIBLE);
        detailText.setText(detail);
        detailText.setTextColor(R.color.detail_text2_color);
        detailText.setTextSize(R.dimen.detail_text_size);
        detailText.setTopOffset(R.dimen.space_20);
        detailText.setRightPadding(R.dimen.space_10);
        detailText.setLeftPadding(R.dimen.space_1);
        detailText.setItemSpacing(LayoutUtils.getPxByDimens(resources, R.dimen.space_10));
        detailText.getContentView().getLayoutParams().height = measureTextHeight(detail);
        detailText.invalidateContent();
    }

    private ItemMenu menu;

    // Returns an empty string when there is no current response. Otherwise it sets textWidth to
    // the screen width minus 241dp (not portrait) or 71dp (portrait) and builds text from
    // clonedPoi according to the response's POI style; unknown styles also give an empty string.
    private String buildDetailText() {
        StringBuilder sb = new StringBuilder();
        Poi poi = clonedPoi;

        if (getPageData().getCurrentResponse() != null) {
            String style = getPageData().getCurrentResponse().getPoiStyle();

            if (isNotPortrait()) {
                textWidth = LayoutUtils.getScreenWH()[0] - LayoutUtils.dp2px(241.0F);
            } else {
                textWidth = LayoutUtils.getScreenWH()[0] - LayoutUtils.dp2px(71.0F);
            }

            // For parking, the fee text is split on ';' or '|' with each part wrapped; parking
            // counts follow when the total is positive, and the free count only when the POI has a
            // cpid.
            if ("park".equals(style)) {
                sb.delete(0, sb.length());
                String feeInfo = poi.getFeeText();
                if (!StringUtil.isEmpty(feeInfo)) {
                    sb.append("收费信息：").append("\n");
                    if (feeInfo.contains(";") || feeInfo.contains("|")) {
                        String[] fees = feeInfo.split("[;|]");
                        for (String string : fees) {
                            sb.append(wrapText(string, textWidth, R.dimen.detail_text_size)).append("\n");
                        }
                    } else {
                        sb.append(wrapText(feeInfo, textWidth, R.dimen.detail_text_size)).append("\n");
                    }
                }

                if (poi.getSpaceTotal() > 0) {
                    sb.append(wrapText("车位信息（信息仅供参考，请以实地情况为准）" + "\n", textWidth, R.dimen.detail_text_size));

                    if (!StringUtil.isEmpty(poi.getCpid())) {
                        sb.append("空车位：").append(poi.getSpaceFree()).append("\n");
                    }
                    if (poi.getSpaceTotal() > 0) {
                        sb.append("总车位：").append(poi.getSpaceTotal()).append("\n");
                    }
                }
            } else if ("gasstation".equals(style)) {
                sb.delete(0, sb.length());
                // For gas stations, prices come from the sorted price map, one line per entry
                // formatted as "key#  value"; a note is added at the end only when some section
                // was written.
                Map map = Poi.mapSort(poi.getOilPriceMap());
                if (map != null && map.size() != 0) {
                    sb.append("油价：").append("\n");
                    Set<String> siteinfos = map.keySet();
                    for (String key : siteinfos) {
                        sb.append(String.format("%s#  %s", key, map.get(key))).append("\n");
                    }
                }

                if (!StringUtil.isEmpty(poi.getOpeningTime())) {
                    sb.append("营业时间：").append("\n");
                    sb.append(poi.getOpeningTime()).append("\n");
                }

                if (!StringUtil.isEmpty(poi.getPayment())) {
                    sb.append("支付方式：").append("\n");
                    sb.append(poi.getPayment()).append("\n");
                }

                if (sb.length() > 0) {
                    sb.append("\n以上信息仅供参考").append("\n");
                }
            } else if ("pic_star_price".equals(style)) {
                sb.delete(0, sb.length());

                // For "pic_star_price", the price text is used only when the numeric price is
                // positive, and recommended dishes are wrapped.
                if (poi.getPrice() > 0.0F) {
                    String text = poi.getPriceText();
                    if (!StringUtil.isEmpty(text)) {
                        sb.append(text).append("\n");
                    }
                }
                String recommend = poi.getRecommend();
                if (!StringUtil.isEmpty(recommend)) {
                    sb.append("推荐菜：").append("\n");
                    sb.append(wrapText(recommend, textWidth, R.dimen.detail_text_size)).append("\n");
                }
            } else if ("brand".equals(style)) {
                sb.delete(0, sb.length());

                // For "brand", sale phones are split on commas and each one is wrapped on its own
                // line.
                if (!StringUtil.isEmpty(poi.getSalePhone())) {
                    sb.append("销售电话：").append("\n");
                    String[] phones = poi.getSalePhone().split(",");
                    for (String string : phones) {
                        sb.append(wrapText(string, textWidth, R.dimen.detail_text_size)).append("\n");
                    }
                }
            } else if ("chargestation".equals(style)) {
                sb.delete(0, sb.length());

                if (!StringUtil.isEmpty(poi.getDesciption())) {
                    sb.append("简介：").append("\n");
                    sb.append(wrapText(poi.getDesciption(), textWidth, R.dimen.detail_text_size)).append("\n");
                }

                if (!StringUtil.isEmpty(poi.getPayment())) {
                    sb.append("支付方式：").append("\n");
                    sb.append(wrapText(poi.getPayment(), textWidth, R.dimen.detail_text_size)).append("\n");
                }

                // Each digit 1, 2 or 3 in the mode string adds one charging label, and the spaces
                // between labels become commas; mode "13" gives "标准,快速". Labels always follow the
                // order 1, 2, 3, whatever order the digits appear in.
                if (!StringUtil.isEmpty(poi.getMode())) {
                    StringBuilder strBuilder = new StringBuilder();
                    if (poi.getMode().contains("1")) {
                        strBuilder.append("标准").append(" ");
                    }
                    if (poi.getMode().contains("2")) {
                        strBuilder.append("中速").append(" ");
                    }
                    if (poi.getMode().contains("3")) {
                        strBuilder.append("快速").append(" ");
                    }
                    sb.append("充电类别：").append("\n");
                    sb.append(wrapText(strBuilder.toString().trim().replace(" ", ","), textWidth, R.dimen.detail_text_size)).append("\n");
                }

                if (poi.getElectricBoxNum() > 0) {
                    sb.append("换电箱数量：").append(poi.getElectricBoxNum()).append("\n");
                }
                if (poi.getChargerNum() > 0) {
                    sb.append("充电桩数量：").append(poi.getChargerNum()).append("\n");
                }

                if (sb.length() > 0) {
                    sb.append("\n").append("以上信息仅供参考");
                }
            }
        }

        return sb.toString();
    }

    // Opens the map page. If that page has no POI list yet, it gets a one-element list holding
    // poi; otherwise only this page's selected index is copied over.
    private void goToMap() {
        MapPoisPage page = new MapPoiPage();
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> selectedIndex=" + getPageData().getSelectedIndex() + " ,page.getPageData().getPoiList():"
                    + page.getPageData().getPois());
        }
        if (page.getPageData().getPois() == null) {
            ArrayList<Poi> poiList = new ArrayList<Poi>();
            poiList.add(poi);
            page.getPageData().setPois(poiList);
        } else {
            page.getPageData().setSelectedIndex(getPageData().getSelectedIndex());
        }
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, "-->>selectedIndex: " + page.getPageData().getSelectedIndex());
        }
        PageManager.go(page);
    }

    /**
     * 跳转到如何去
     */
    private void planRouteFromHere() {
        // Starts route planning with poi as the origin.
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, "-->>路线规划");
        }
        goRoutePlan(SpecifyPoiPurpose.ORIGIN);
    }

    /**
     * 路线规划页面
     * 
     */
    private void goRoutePlan(SpecifyPoiPurpose pointPurpose) {
        // Opens route planning with poi and the role it should take.
        RoutePlanPage routePlanPage = new RoutePlanPage();
        // 设置选择点的用途
        routePlanPage.getPageData().setSpecifyPoiPurpose(pointPurpose);
        // 设置用于路线规划的点
        routePlanPage.getPageData().setPoiReturn(poi);
        PageManager.go(routePlanPage);
    }

    // Opens the kcode share page for poi with viewer type 1.
    private void shareKCode() {
        ShareKCodePage shareKCodePage = new ShareKCodePage();
        shareKCodePage.getPageData().setShareObj(poi);
        shareKCodePage.getPageData().setViewerType(1);
        PageManager.go(shareKCodePage);
    }

    // Opens a nearby search centered on poi instead of the current location.
    private void goNearby() {
        SearchNearbyPage page = new SearchNearbyPage();
        SearchNearbyPage.SearchNearbyPageData pageData = page.getPageData();
        pageData.setUseLocation(false);
        pageData.setCenterPoi(poi);
        PageManager.go(page);
    }

    // The favorite label is "取消收藏" when poi is already a favorite. In nearby mode the buttons
    // become nearby, favorite, and share or route-to-here depending on isMyPoint; in any other
    // mode they are map, nearby and favorite. Favorite clicks call this method again so the label
    // flips.
    private void setupButtons() {
        String label = "收藏";
        if (FavoriteProviderUtil.isFavorite(context, poi)) {
            label = "取消收藏";
        }

        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> , typeMode = " + searchType + ", myPoint = " + isMyPoint);
        }
        if (searchType != TYPE_NEARBY) {
            seeMapButton.setText(R.string.search_see_map);
            nearbyButton.setText(R.string.search_nearby);
            favoriteButton.setText(label);

            seeMapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToMap();
                }
            });
            nearbyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goNearby();
                }
            });
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFavorite();
                    setupButtons();
                }
            });
        } else {
            seeMapButton.setText(R.string.search_nearby);
            seeMapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengAnalysis.sendEvent("poi", "POI详情页_查周边");
                    goNearby();
                }
            });
            
            nearbyButton.setText(label);
            nearbyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengAnalysis.sendEvent("poi", "POI详情页_收藏");
                    toggleFavorite();
                    setupButtons();
                }
            });
            
            if (isMyPoint) {
                favoriteButton.setText(R.string.share);
                favoriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UMengAnalysis.sendEvent("poi", "POI详情页_分享");
                        sharePoi();
                    }
                });
            } else {
                favoriteButton.setText(R.string.to_here);
                favoriteButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 如何到达
                        RouteManager.getInstance().routeToEndPoi(poi);
                    }
                });
            }
        }
    }

    // Creates the notice dialog only once.
    private void ensureDialog() {
        if (dialog == null) {
            dialog = new NoticeDialog(this);
        }
    }

    // Loads the page data into the fields, then fills every view from them.
    private void refreshData() {
        initData();

        refreshViews();
    }

    // showDetail and loadPhotos must both run before setEmptyVisible, because they set the two
    // flags it combines. Buttons are set up only when not in portrait.
    private void refreshViews() {
        updateTitle();

        showAddressInfo();
        
        refreshBottom();
        
        showDetail();
        loadPhotos();

        setEmptyVisible(photoEmpty && textEmpty);

        if (isNotPortrait()) { // 横屏下处理下侧 按钮
            setupButtons();
        }
    }

    // The bottom guide is always refreshed; the three-item function bar is used only in portrait.
    private void refreshBottom() {
        updateBottomGuide();
        if (!isNotPortrait()) { // 竖屏情况
            showBottomMenu();
        }
    }

    // Attaches the map listener to the right title area; updateTitle decides whether that area
    // shows a label.
    private void setupTitle() {
        titleViewer.setClickListener(mapClickListener, TitleViewer.TitleArea.RIGHT);

    }

    // Sends an analytics event and opens the map page when the right title area is tapped.
    TitleViewer.TitleClickListener mapClickListener = new TitleViewer.TitleClickListener() {
        @Override
        public void onClick() {
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, "SearchDetailViewer -->> 跳转地图");
            }
            UMengAnalysis.sendEvent("poi", "POI详情页_地图");
            goToMap();
        }
    };

    // Rebuilds all three items on every call, so the favorite icon and label always match the
    // current favorite state of poi; the favorite item calls this method again after toggling.
    private void showBottomMenu() {
        // 当前是否已被收藏
        boolean favorite = FavoriteProviderUtil.isFavorite(context, poi);

        ArrayList<BottomGuideViewer.ViewData> list = new ArrayList<BottomGuideViewer.ViewData>();
        list.add(0, new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, R.drawable.ico_report_error, "报错",
                new BottomGuideViewer.ClickCallback() {

                    @Override
                    public void onClick() {
                        UMengAnalysis.sendEvent("poi", "POI详情页_报错");
                        openFeedback();
                    }
                }));
        list.add(1, new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal,
                favorite ? R.drawable.ico_favorite_cancel : R.drawable.user_favorites, favorite ? "取消收藏" : "收藏",
                new BottomGuideViewer.ClickCallback() {

                    @Override
                    public void onClick() {
                        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                            Log.d(LogTag.QUERY, "SearchDetailViewer.onClick -->>poi: " + poi);
                        }
                        UMengAnalysis.sendEvent("poi", "POI详情页_收藏");
                        toggleFavorite();
                        showBottomMenu();
                    }
                }));
        list.add(2, new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, R.drawable.ico_share, "分享",
                new BottomGuideViewer.ClickCallback() {

            @Override
            public void onClick() {
                UMengAnalysis.sendEvent("poi", "POI详情页_分享");
                sharePoi();
            }
        }));

        bottomFuncGuide.setItems(list);
    }

    // Shares only while NetStatusManager reports a connection; otherwise it shows a network toast.
    private void sharePoi() {
        if (NetStatusManager.getInstance().isConnected()) {
            ShareUtil.shareNaviPoi(context, poi);
        } else {
            DebugToast.showDebugToastNow("请检查网络连接");
        }
    }

    private void setEmptyVisible(boolean visible) {
        nullText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 进入问题反馈页面
     */
    private void openFeedback() {
        // Opens the feedback activity through the feedback library.
        FeedbackAPI.openFeedbackActivity();
    }

    // Builds the vertical list of action rows in firstDivider. appear() creates it after the data
    // is loaded, because the rows read kcode, phones and layoutMode.
    private class ItemMenu {

        private List<MenuItem> items;

        private String selectedTitle;

        public ItemMenu() {
            init();
        }

        private void init() {
            createItems();
            buildViews();
        }

        /**
         * Clears firstDivider, then adds one SimpleItemViewer row per item with a thin divider
         * between rows but none after the last; three items give three rows and two dividers. The
         * row whose title equals selectedTitle gets no arrow and no click listener.
         */
        private void buildViews() {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LayoutUtils.getPxByDimens(R.dimen.ITEM_H1));

            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                int list = items.size();
                Log.d(LogTag.QUERY, " -->> , list = " + list);
            }
            if (firstDivider != null) {
                firstDivider.removeAllViews();
            }
            for (int i = 0; i < items.size(); i++) {
                View devider = new View(context);
                devider.setBackgroundResource(R.drawable.ico_search_devider);
                SimpleItemViewer itemViewer = BasicManager.getInstance().getOrCreateViewer(SimpleItemViewer.class);
                itemViewer.useByCreate(SearchDetailViewer.this, null);
                MenuItem holder = items.get(i);
                itemViewer.setTitle(holder.getTitle());
                if (holder.getTitle().equals(selectedTitle)) {
                    itemViewer.setRightType(SimpleItemViewer.ItemRightType.Empty);
                } else {
                    itemViewer.setRightType(SimpleItemViewer.ItemRightType.Arrow);
                    itemViewer.setClickListener(holder.getListener());
                }
                itemViewer.setIconResource(holder.getIcon());
                if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                    Log.d(LogTag.QUERY, " -->>  itemViewer.parent = " + itemViewer.getContentView().getParent());
                }
                firstDivider.addView(itemViewer.getContentView(), params);

                if (i < items.size() - 1) {
                    firstDivider.addView(devider, -1, LayoutUtils.getPxByDimens(R.dimen.space_1));
                }
            }
        }

        /**
         * Skips the item entirely when DeviceInfoUtil3 reports one-key navigation as hidden;
         * createItems uses this only for the desktop-shortcut row.
         */
        private void addItem(MenuItem item) {
            if (DeviceInfoUtil3.isOneKeyNaviHidden()) {
                return;
            }
            items.add(item);
        }

        /**
         * Creates every possible row, then adds only those the current layout mode needs, in that
         * mode's order.
         */
        private void createItems() {
            items = new ArrayList<MenuItem>();
            MenuItem route = new MenuItem(R.drawable.ion_path_planning, getString(R.string.route_plan),
                    new SimpleItemViewer.ItemClickListener() {

                        @Override
                        public void onClick() {
                            planRouteFromHere();
                        }

                    });
            // The kcode row's title is also stored as selectedTitle, so buildViews shows that row
            // without an arrow and does not attach its click listener.
            selectedTitle = getString(R.string.search_kcode) + kcode;
            MenuItem kcodeItem = new MenuItem(R.drawable.ico_kcode, selectedTitle, new SimpleItemViewer.ItemClickListener() {

                @Override
                public void onClick() {
                    shareKCode();
                }
            });

            MenuItem desktopItem = new MenuItem(R.drawable.icon_desktop_shortcut, getString(R.string.search_shortcut),
                    new SimpleItemViewer.ItemClickListener() {

                        @Override
                        public void onClick() {
                            UMengAnalysis.sendEvent("poi", "POI详情页_添加桌面快捷方式");
                            addDesktopShortcut();
                        }

                    });
            MenuItem nearbyItem = new MenuItem(R.drawable.ico_map_find_normal, getString(R.string.search_nearby),
                    new SimpleItemViewer.ItemClickListener() {

                        @Override
                        public void onClick() {
                            goNearby();
                        }

                    });
            MenuItem reportItem = new MenuItem(R.drawable.ico_report_error, getString(R.string.report_error),
                    new SimpleItemViewer.ItemClickListener() {

                        @Override
                        public void onClick() {
                            openFeedback();
                        }

                    });
            MenuItem shareItem = new MenuItem(R.drawable.icon_share, getString(R.string.share),
                    new SimpleItemViewer.ItemClickListener() {

                        @Override
                        public void onClick() {
                            sharePoi();
                        }

                    });
            // The row title lists every number; a tap dials directly when there is exactly one
            // number and opens the list otherwise.
            MenuItem phone = new MenuItem(R.drawable.ico_search_phone, joinPhones(), new SimpleItemViewer.ItemClickListener() {

                @Override
                public void onClick() {
                    if (phones != null && phones.length == 1) {
                        dialPhone(phones[0]);
                    } else {
                        showPhoneList();
                    }
                }
            });

            int phoneNum = phones.length;

            // Modes 1 and 2 are the user's own location, and only modes 3 and 4 can show the phone
            // row, which is added only when there is at least one number.
            switch (layoutMode) {
                case LAYOUT_MODE_1:
                    items.add(route);
                    items.add(kcodeItem);
                    items.add(reportItem);

                    addItem(desktopItem);
                    break;
                case LAYOUT_MODE_2:
                    items.add(nearbyItem);
                    items.add(route);

                    items.add(kcodeItem);
                    addItem(desktopItem);
                    break;
                case LAYOUT_MODE_3:
                    if (phoneNum > 0) {
                        items.add(phone);
                    }
                    items.add(kcodeItem);
                    items.add(reportItem);
                    items.add(shareItem);

                    addItem(desktopItem);
                    break;
                case LAYOUT_MODE_4:
                    items.add(nearbyItem);
                    if (phoneNum > 0) {
                        items.add(phone);
                    }
                    items.add(kcodeItem);
                    addItem(desktopItem);
                    break;
            }

        }

        private String getString(int stringId) {
            return context.getResources().getString(stringId);
        }
    }

    // A plain holder of an icon resource, a title and a click listener for one menu row.
    private class MenuItem {

        private int icon;

        private String title;

        private SimpleItemViewer.ItemClickListener listener;

        public MenuItem(int icon, String title, SimpleItemViewer.ItemClickListener listener) {
            super();
            this.icon = icon;
            this.title = title;
            this.listener = listener;
        }

        public int getIcon() {
            return icon;
        }

        public SimpleItemViewer.ItemClickListener getListener() {
            return listener;
        }

        public String getTitle() {
            return title;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public void setListener(SimpleItemViewer.ItemClickListener listener) {
            this.listener = listener;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    // Joins the numbers with "、" and then removes the trailing separator, which is a single
    // character; {"1","2"} gives "1、2", and an empty array gives "".
    private String joinPhones() {
        String result = "";
        if (phones.length != 0) {
            StringBuilder sb = new StringBuilder();
            for (String phone : phones) {
                sb.append(phone);
                sb.append("、");
            }
            sb.delete(sb.length() - 1, sb.length());
            result = sb.toString();
        }
        return result;
    }

    // Delegates to an annotation provider from the aspect, created on first use.
    @Override
    public Annotation getAnnotation(@SuppressWarnings("rawtypes") Class cls) {
        if (annotationProvider == null) {
            annotationProvider = SearchDetailViewerAspect.aspectOf().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(cls);
    }

    // Delegates to the shared inject listener, creating it on first use.
    @Override
    public void injectView() {
        if (injectListener == null) {
            injectListener = SearchDetailViewerAspect.aspectOf().createInjectViewListener(this);
        }
        injectListener.injectView();
    }

    // Uses the same lazily created inject listener as injectView.
    @Override
    public void injectViewToSubViewer() {
        if (injectListener == null) {
            injectListener = SearchDetailViewerAspect.aspectOf().createInjectViewListener(this);
        }
        injectListener.injectViewToSubViewer();
    }

    // Narrows the base page data to this page's data type; the page must supply
    // SearchDetailPageData for the cast to succeed.
    @Override
    public SearchDetailPage.SearchDetailPageData getPageData() {
        return (SearchDetailPage.SearchDetailPageData) super.getPageData();
    }

    // Provides the title viewer's content view as this viewer's content view for
    // ContentViewProvider.
    @Override
    public View getView() {
        return titleViewer.getContentView();
    }

    // Calls the base handler first, then closes the mask window and the notice dialog if they are
    // showing. It returns true only when one of them was open, so back presses with nothing
    // floating are left to other handlers.
    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        boolean win = false;
        if (maskWindow != null && maskWindow.isShowing()) {
            maskWindow.dismiss();
            win = true;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissIfShowing();
            win = true;
        }
        return win;
    }

    static {
        // Runs once when the class loads, so joinPoint is set before any constructor uses it.
        initJoinPoint();
    }

    // Builds the static join point for constructor initialization with AspectJ's Factory, using
    // this class as its source.
    private static void initJoinPoint() {
        Factory factory = new Factory("SearchDetailViewer.java", SearchDetailViewer.class);
        joinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1",
                "com.ellaza.android.viewer.search.SearchDetailViewer", "", "", ""), 89);
    }

}
