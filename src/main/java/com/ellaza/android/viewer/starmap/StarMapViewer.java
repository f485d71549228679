/*
 * Shows the GPS star-map page: a compass dial, a level ball, and text rows for accuracy, altitude,
 * GPS time and location code, all read from the shared StarMapHolder.INSTANCE. Views are bound by
 * StarMapViewerAspect through injectView(), and the aspect's after-construction advice registers
 * receivers that call onTitleChanged() and refreshStatusViews() when the matching page events
 * fire. appear() does one-time setup (drawables, click listener, GPS prompt) under isInitViewer()
 * and attaches drawables and listeners under isLayoutChange(). The other branches use fields
 * created in that setup branch, so it must run first. The pendingGpsPrompt flag links the
 * constructor, appear() and onBackPressed() around the optional wait dialog.
 */
package com.ellaza.android.viewer.starmap;

import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.StarMapController.GpsConnectStatus;
import com.ellaza.android.controller.StarMapController.StarMapHolder;
import com.ellaza.android.manager.StatusBarManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.dialog.LocationDialogHelper;
import com.ellaza.feature_webview_lib.util.IntentLauncher;
import com.ellaza.mapdal.NaviCoreUtil;

import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;

/**
 * Lists the portrait and landscape layouts; StarMapViewerAspect.viewerSetting hands back the same
 * two ids through getAnnotation().
 */
@ViewerSetting(layoutIds = {R.layout.lay_starmap_info, R.layout.lay_land_starmap_info})
public class StarMapViewer extends com.ellaza.android.viewer.ViewerBase implements AnnotationReader, InjectViewListener {
    // Static descriptor for this constructor's initialization join point, built once in
    // initJoinPoints() and passed to Factory.makeJP on every construction.
    private static JoinPoint.StaticPart initializationPart;
    @FieldId(R.id.iv_back)
    ImageView backView;
    @FieldId(R.id.tv_title_gps_status)
    TextView gpsStatusText;
    @FieldId(R.id.star_map_compass)
    ImageView compassView;
    @FieldId(R.id.star_map_level)
    ImageView levelView;
    @FieldId(R.id.tv_accuracy)
    TextView accuracyText;
    @FieldId(R.id.tv_altitude)
    TextView altitudeText;
    @FieldId(R.id.tv_gps_time)
    TextView gpsTimeText;
    @FieldId(R.id.tv_gps_location)
    TextView locationText;
    // Optional, so it may be null; the aspect's registerReceivers() creates a GpsSignalViewer when
    // it is still null, and injectViewToSubViewer() binds it only when non-null.
    @OptionalFieldId(R.id.iv_gps_info)
    GpsSignalViewer gpsSignalViewer;
    @FieldId(R.id.id_start_map_description)
    TextView descriptionText;
    // Created by ensureWaitDialog() during the first appear() setup and null before that, which is
    // why showWaitDialog() and onBackPressed() check for null.
    private LocationDialogHelper waitDialog;
    // Built in appear() setup and attached to gpsStatusText when a layout is applied; it does
    // anything only while GPS status is GPS_CLOSE.
    private View.OnClickListener gpsClickListener;
    //竖屏表盘
    private CompassPanDrawable compassDrawable;
    //横屏表盘
    private CompassPanDrawable compassDrawableLandscape;
    // One level drawable serves both orientations, unlike the two compass dials.
    private StarMapBallDrawable levelDrawable;
    // Cached on first getAnnotation() call from the aspect's factory.
    private AnnotationReader annotationReader;
    // Cached on first injection call and shared by injectView() and injectViewToSubViewer().
    private InjectViewListener injectViewListener;

    // True from construction until appear() finds GPS not closed or the user dismisses the wait
    // dialog with back; while true and GPS is closed, the first appear() setup posts the wait
    // dialog.
    private boolean pendingGpsPrompt;

    static {
        // Must run before any constructor so initializationPart is non-null when makeJP is called.
        initJoinPoints();
    }

    public StarMapViewer() {
        // The join point is made before the body so the advice receives this instance; the finally
        // block calls registerReceivers even if the body throws, so receivers are stored once per
        // constructed viewer.
        JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
        try {
            pendingGpsPrompt = true;
        } finally {
            // lets the aspect register the event receivers of this viewer
            StarMapViewerAspect.getInstance().registerReceivers(joinPoint);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("StarMapViewer.java", StarMapViewer.class);
        initializationPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.starmap.StarMapViewer", "", "", ""), 93);
    }

    // Opens the system location-source settings; CLEAR_TOP with SINGLE_TOP reuses a settings
    // activity already on the task instead of stacking another.
    private void launchGpsSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        new IntentLauncher(getContext(), intent).start();
    }

    private void ensureWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new LocationDialogHelper();
        }
    }

    // Does nothing if the dialog was never created or is already visible, so a repeated post
    // cannot show it twice.
    private void showWaitDialog() {
        if (waitDialog != null && !waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    // Builds the accuracy row from StarMapHolder, treating null as empty. Portrait puts the
    // seven-character label first: value "5" gives length 8, label spans 0..7, value 7..8.
    // Landscape puts the value first, then a line break and the label, so the label is always the
    // last seven characters: value "5" gives length 9 and count 2.
    private void updateAccuracy() {
        String precisionText = StarMapHolder.INSTANCE.getAccuracyText();
        if (TextUtils.isEmpty(precisionText)) {
            precisionText = "";
        }

        if (!this.isNotPortrait()) {
            precisionText = "精度(米)  " + precisionText;
            int len = precisionText.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(precisionText);
            builder.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F3)), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(R.color.FC4)), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F26)), 7, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(R.color.white)), 7, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            accuracyText.setText(builder);
        } else {
            precisionText = precisionText + "\n精度(米)  ";
            int len = precisionText.length();
            // value plus the line break
            int count = len - 7;
            SpannableStringBuilder builder = new SpannableStringBuilder(precisionText);
            builder.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F28)), 0, count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(R.color.white)), 0, count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F9)), count, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(R.color.FC4)), count, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            accuracyText.setText(builder);
        }
    }

    // Same layout rule as updateAccuracy() with the altitude label; the fixed 7 in the spans
    // equals that label's length, so changing the label text means changing the offsets too.
    private void updateAltitude() {
        String altitudeTitle = StarMapHolder.INSTANCE.getAltitudeText();
        if (TextUtils.isEmpty(altitudeTitle)) {
            altitudeTitle = "";
        }
        if (!this.isNotPortrait()) {
            altitudeTitle = "海拔(米)  " + altitudeTitle;
            int len = altitudeTitle.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(altitudeTitle);
            builder.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F3)), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(R.color.FC4)), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F26)), 7, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            altitudeText.setText(builder);
        } else {
            altitudeTitle = altitudeTitle + "\n海拔(米)  ";
            int len = altitudeTitle.length();
            // value plus the line break
            int count = len - 7;
            SpannableStringBuilder builder = new SpannableStringBuilder(altitudeTitle);
            builder.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F28)), 0, count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F9)), count, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(R.color.FC4)), count, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            altitudeText.setText(builder);
        }
    }

    // Shows the location code only while status is GPS_CONNECTION_SUCCESS, converting the last
    // known point with NaviCoreUtil.point2KCode; a null code leaves just the prefix. Any other
    // status uses GONE, so the row takes no layout space.
    private void updateLocation() {
        if (StarMapHolder.INSTANCE.getGpsStatus() == GpsConnectStatus.GPS_CONNECTION_SUCCESS) {
            locationText.setVisibility(View.VISIBLE);
            String locationTitle = NaviCoreUtil.point2KCode(LocationController.LocationHolder.instance.getLastLocation().getPoint());
            if (locationTitle == null) {
                locationTitle = "";
            }
            locationText.setText(String.format("%s%s", "位置编码：", locationTitle));
        } else {
            locationText.setVisibility(View.GONE);
        }
    }

    // Joins StarMapHolder's date and time with one space behind the GPS time prefix.
    private void updateGpsTime() {
        String gpsTimeTitle = StarMapHolder.INSTANCE.getDateText()
                + " " + StarMapHolder.INSTANCE.getTimeText();

        gpsTimeText.setText(String.format("%s%s", "GPS时间：", gpsTimeTitle));
    }

    // The branches below are independent ifs, so one call can pass through several of them in
    // order.
    @Override
    public void appear() {
        if (isInitViewer()) {
            // Initializes the shared star-map state before any of its getters are read below.
            StarMapHolder.INSTANCE.initGpsStarMapInfo();

            ensureWaitDialog();
            // Taps on the title open location settings only while GPS is off; once it is on they
            // do nothing.
            gpsClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StarMapHolder.INSTANCE.getGpsStatus() == GpsConnectStatus.GPS_CLOSE) {
                        launchGpsSettings();
                    }
                }
            };

            if (StarMapHolder.INSTANCE.getGpsStatus() == GpsConnectStatus.GPS_CLOSE) {
                if (pendingGpsPrompt) {
                    // Posted through the shared handler so the dialog is shown later, not inside
                    // appear().
                    GlobalUtil.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showWaitDialog();
                        }
                    });
                }
            } else {
                // GPS is not closed at first setup, so this viewer will not prompt later either.
                pendingGpsPrompt = false;
            }

            // Both dials are created once and kept; the layout branch and refreshStatusViews()
            // choose between them by orientation.
            compassDrawable = new CompassPanDrawable(false);
            compassDrawableLandscape = new CompassPanDrawable(true);
            levelDrawable = new StarMapBallDrawable();
        }
        if (isInitView()) {
            if (AppPreferences.isMobile()) {
                descriptionText.setText(R.string.start_description_mobile);
            } else {
                descriptionText.setText(R.string.start_description_car);
            }
        }
        // Reattaches drawables and listeners to the views of whichever layout is now in use.
        if (isLayoutChange()) {
            if (this.isNotPortrait()) {
                compassView.setBackgroundDrawable(compassDrawableLandscape);
                levelView.setBackgroundDrawable(levelDrawable);
            } else {
                compassView.setBackgroundDrawable(compassDrawable);
                levelView.setBackgroundDrawable(levelDrawable);
            }
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageManager.back();
                }
            });

            // Copies the current title so a fresh layout shows it without waiting for the next
            // title event.
            String title = StarMapHolder.INSTANCE.getTitle();
            gpsStatusText.setText(title);
            gpsStatusText.setOnClickListener(gpsClickListener);
        }
        if (isBacking() || isGoing()) {
            // Sets the dark status bar color whenever the page is entered, either going forward or
            // coming back.
            StatusBarManager.getInstance().setStatusBarColor(Color.parseColor("#222426"));
        }
    }

    // Delegates to a reader from the aspect, created on first call and then reused; it returns the
    // aspect's viewerSetting for the type it recognizes and null for any other.
    @Override
    public Annotation getAnnotation(Class annotationType) {
        if (annotationReader == null) {
            annotationReader = StarMapViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationReader.getAnnotation(annotationType);
    }

    @Override
    public void injectView() {
        // Lazily created listener, shared with injectViewToSubViewer() so both use one instance
        // bound to this viewer.
        if (injectViewListener == null) {
            injectViewListener = StarMapViewerAspect.getInstance().createInjectListener(this);
        }
        injectViewListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectViewListener == null) {
            injectViewListener = StarMapViewerAspect.getInstance().createInjectListener(this);
        }
        injectViewListener.injectViewToSubViewer();
    }

    // Called by the aspect's receiver for the title-change event; the title is read once for the
    // verbose log and again for the view.
    @PageTrigger(R.id.event_star_map_title_change)
    public void onTitleChanged() {
        if (Log.isLoggable(LogTag.STAR_MAP, Log.VERBOSE)) {
            Log.d(LogTag.STAR_MAP, " -->> 接收title更新通知，更新title。" +
                    "starmapTitle = " + StarMapHolder.INSTANCE.getTitle());
        }

        String title = StarMapHolder.INSTANCE.getTitle();
        gpsStatusText.setText(title);
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes a visible wait dialog, clears pendingGpsPrompt and consumes the press;
        // returning false leaves back handling to the page stack.
        if (waitDialog != null && waitDialog.isShowing()) {
            pendingGpsPrompt = false;
            waitDialog.dismissIfShowing();
            return true;
        }
        return false;
    }


    // Called on GPS info or sensor events through the aspect's receivers. Rebuilds the four text
    // rows, then invalidates the dial for the current orientation and the level drawable so they
    // redraw from new state; the drawables must already exist from appear() setup.
    @PageTrigger({R.id.event_star_map_gps_info_change, R.id.event_star_map_sensor_change})
    public void refreshStatusViews() {
        updateAccuracy();
        updateAltitude();
        updateGpsTime();
        updateLocation();

        if (this.isNotPortrait()) {
            compassView.invalidateDrawable(compassDrawableLandscape);
        } else {
            compassView.invalidateDrawable(compassDrawable);
        }
        levelView.invalidateDrawable(levelDrawable);
    }

    @Override
    public void preSubUse() {
        super.preSubUse();
    }

}
