/*
 * Drives a head-up display screen for navigation. It pulls the latest guidance data from the
 * navigation controller and turns distance, road, speed, remaining trip and heading into text with
 * separately sized spans. It can also flip the whole display vertically to show a mirrored view.
 * The event triggers onNaviDataChange and updateSpeed do the redraws: onNaviDataChange first
 * reloads naviData and currentRoad through refreshNaviData, then renders them through showNaviData
 * and updateRoadInfo. The mirror state lives in orientationForward, which the title's right-area
 * click flips and toggleMirror applies. Annotation lookup and view injection go to helpers that
 * HUDCenterViewerAspect creates on first use.
 */
package com.ellaza.android.viewer;

import android.graphics.Point;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.electroniceye.ElectronicEyeAlertManager;
import com.ellaza.android.manager.electroniceye.ElectronicEyeHelper;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.util.TurnIconMapper;
import com.ellaza.android.viewer.title.NaviType;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.TitleViewer.TitleArea;
import com.ellaza.navi.CameraData;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(cacheData = 1, layoutIds = {R.layout.lay_hud,R.layout.lay_land_hud1})
public class HUDCenterViewer extends ViewerBase implements AnnotationReader,InjectViewListener {
    
    // Compared with getDistanceToTurn in refreshNaviData: above it the HUD names the road being
    // driven, at or below it the next road.
    private static final int DISTANCE_THRESHOLD = 100000;

    // Static description of the constructor's initialization join point, built once by
    // initJoinPoints at class load and reused by every constructor call.
    private static JoinPoint.StaticPart initStaticPart;

    // Container whose vertical scale toggleMirror sets to 1 or -1 to flip the display.
    @FieldId(R.id.hud_anim_parent)
    View animParent;

    // Marked optional for injection, unlike the other view fields.
    @OptionalFieldId(R.id.hud_title)
    TitleViewer title;

    @FieldId(R.id.hud_turn_icon)
    ImageView turnIcon;

    @FieldId(R.id.hud_roadname)
    TextView roadName;

    @FieldId(R.id.hud_distance)
    TextView distance;

    @FieldId(R.id.hud_speed)
    TextView speed;

    @FieldId(R.id.hud_direction)
    TextView direction;
    
    @FieldId(R.id.tv_remaining_time)
    TextView remainingTime;
    
    // Shown by showNaviData when there is no guidance snapshot and hidden once one arrives.
    @FieldId(R.id.tv_no_nivadata)
    TextView noNaviData;

    // Latest guidance snapshot, replaced on every refreshNaviData call; when it is null,
    // refreshNaviData stops early.
    private NaviDataChangeEventInfo naviData;

    // Kind of next-road guidance last chosen by setNaviType or by the default branch of
    // updateRoadInfo.
    private NaviType naviType;

    // Road label for the HUD: set in refreshNaviData, possibly suffixed with 方向 by setNaviType,
    // then read by updateRoadInfo.
    private String currentRoad;
    // Both helpers are created on first use and cached in these fields.
    private AnnotationReader annotationSource;
    private InjectViewListener injectListener;

    // One character long; updateRoadInfo relies on that when it sizes only index 0..1 as the
    // prefix.
    private static final String ALONG_PREFIX = "沿";
    /**
     * 是否正向显示
     * <p>
     * true : 正向
     * <p>
     * false : 镜像
     */
    private boolean orientationForward = true;

    // Right-area title click handler: flips orientationForward, records an analytics event for the
    // new state, then reapplies the mirror and the title label.
    private TitleViewer.TitleClickListener clickListener = new TitleViewer.TitleClickListener() {
        @Override
        public void onClick() {
            orientationForward = !orientationForward;
            if (orientationForward) {
                UMengAnalysis.sendEvent("navi", "导航_工具_HUD_正向");
            } else {
                UMengAnalysis.sendEvent("navi", "导航_工具_HUD_镜像");
            }
            toggleMirror();
        }
    };
    
    // Matches the first integer or decimal run, such as 1.2, so updateRoadInfo can size the number
    // apart from its unit.
    private final Pattern numberPattern = Pattern.compile("\\d+(\\.\\d+)?");

    static {
        // Runs at class load, so initStaticPart is ready before any constructor builds a join
        // point from it.
        initJoinPoints();
    }

    public HUDCenterViewer() {
        // Runs the aspect's advice for the initialization join point
        JoinPoint joinPoint = Factory.makeJP(initStaticPart, this, this);
        HUDCenterViewerAspect.getInstance().onAfterConstruct(joinPoint);
    }

    // Builds the initialization static part through the AspectJ runtime Factory from the source
    // file name, the declaring class and a constructor signature.
    private static void initJoinPoints() {
        Factory factory = new Factory("HUDCenterViewer.java", HUDCenterViewer.class);
        initStaticPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.HUDCenterViewer", "", "", ""), 94);
    }

    // Fills the road and distance views according to the next-road type from the controller; it
    // reads naviData and currentRoad, so refreshNaviData must have set them first.
    private void updateRoadInfo() {
        NaviType type = NaviController.InstanceHolder.INSTANCE.getNextRoadType();
        String shortName = type.getKey();
        Matcher matcher = null;
        String infoHead = "";
        
        switch (type) {
            case NO_NEXT_ROAD:
                // With no next road, only the type's key is shown, in the distance view; the
                // road-name view keeps its earlier text.
                distance.setText(shortName);
                break;
            case NEXT_EQUALS_CURRENT:
                // Example: for a formatted string such as 1.2公里 the pattern finds 1.2, so infoHead
                // is 1.2 and infoTail is 公里.
                String info = GISUtils.formatDistance(naviData.getDistanceToTurn(),GISUtils.DistanceUnit.CN);
                matcher = numberPattern.matcher(info);
                int numStart = 0,numEnd = 0;
                // With no digits, start and end stay 0, so infoHead is empty, infoTail is the
                // whole string, and the substrings and spans below still succeed.
                if (matcher.find()) {
                    numStart = matcher.start();
                    numEnd = matcher.end();
                }
                infoHead = info.substring(numStart, numEnd);
                String infoTail = info.substring(numEnd, info.length());
                String direHead = ALONG_PREFIX + currentRoad;
                SpannableStringBuilder dss = new SpannableStringBuilder(direHead);
                AbsoluteSizeSpan dTSpan1
                = new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F14));
                AbsoluteSizeSpan dTSpan2
                    = new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F22));
                // The one-character along prefix is drawn at F14 and the road name after it at
                // F22.
                dss.setSpan(dTSpan1, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                dss.setSpan(dTSpan2, 1, direHead.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Type key, number and unit are joined, then sized F14, F24 and F14 by their
                // lengths, so the number stands out.
                String dis = shortName + infoHead + infoTail;
                SpannableStringBuilder ss = new SpannableStringBuilder(dis);
                AbsoluteSizeSpan tSpan1 =
                        new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F14));
                AbsoluteSizeSpan tSpan2 =
                        new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F24));
                AbsoluteSizeSpan tSpan3 =
                         new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F14)); 
                ss.setSpan(tSpan1, 0,
                        shortName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(tSpan2, shortName.length(),
                        shortName.length() + infoHead.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(tSpan3, shortName.length() + infoHead.length(), dis
                        .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // In this branch the along-road phrase goes to the distance view and the distance
                // phrase goes to the road-name view.
                distance.setText(dss);
                roadName.setText(ss);
                
                break;
            default:
                String info2 = GISUtils.formatDistance(naviData.getDistanceToTurn(),GISUtils.DistanceUnit.CN);
                naviType = type;
                matcher = numberPattern.matcher(info2);
                int numStart1 = 0,numEnd1 = 0;
                if (matcher.find()) {
                    numStart1 = matcher.start();
                    numEnd1 = matcher.end();
                }
                infoHead = info2.substring(numStart1, numEnd1);
                // Example: 500米 becomes the number 500 at F22, followed by 米后 and the type key at
                // F14.
                String infoTail2 = info2.substring(numEnd1, info2.length()) + "后" + naviType.getKey();
                info2 = infoHead + infoTail2;
                SpannableStringBuilder ss2 = new SpannableStringBuilder(info2);
                AbsoluteSizeSpan tSpan21 =
                        new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F22));
                ss2.setSpan(tSpan21, 0, infoHead.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan tSpan22 =
                        new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F14));
                ss2.setSpan(tSpan22, infoHead.length(), info2.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                distance.setText(ss2);
                
                // Here the road name goes to its own view as plain text.
                roadName.setText(currentRoad);
                break;
        }
    
    }

    // Fallback heading taken from the route itself: the bearing from the first to the second point
    // of the first point group.
    private void updateDirection() {
        // 方向
        Point[] points =
                NaviManager.getInstance().getCurrentRoute().getRoutePointGroups().get(0);
        // A bearing needs two points; with a null or one-point group the direction view keeps its
        // old text.
        if (points != null && 1 < points.length) {
            Point p1 = points[0];
            Point p2 = points[1];
            float direct = (float) GISUtils.calculateAngel(p1, p2);
            direction.setText(GISUtils.agl2Str(direct, true));
        }
    }

    // Reloads naviData from the controller. Except during walking navigation, it also recomputes
    // currentRoad and the next-road type.
    private void refreshNaviData() {
        naviData = NaviController.InstanceHolder.INSTANCE.getNaviInfo();
        if (naviData == null) {
            return;
        }

        if (!NaviStatus.NAVI_WALK.isActive()) {
            // Example: a distance to turn of 150000 is over the threshold, so the current road is
            // named; 800 names the next road.
            if(naviData.getDistanceToTurn()>DISTANCE_THRESHOLD){
                currentRoad = naviData.getRoadName();
            }else{
                currentRoad = naviData.getNextRoadName();
            }
            NaviType tmpDirection = NaviController.InstanceHolder.INSTANCE.getNextRoadType();
            // Runs after currentRoad is set, because setNaviType may append 方向 to it.
            setNaviType(tmpDirection);
        }
    }
    
    // Clears the middle title text. It then either writes the 正向 label into the right area or
    // makes an existing right layout visible.
    private void updateTitle() {
        title.setTitleText("", TitleArea.MID);
        if (title.getRightLayout() == null) {
            title.setTitleText("正向", TitleArea.RIGHT);
        } else {
            if (title.getRightLayout().getVisibility() != View.VISIBLE) {
                title.setAreaVisibility(View.VISIBLE, TitleArea.RIGHT);
            }
        }
    }

    // Renders one snapshot: road and distance text, the HUD turn icon mapped from the raw turn
    // icon, rounded speed and remaining trip; a null snapshot only shows the no-data view.
    private void showNaviData(NaviDataChangeEventInfo naviData) {
        if( naviData != null ){
            noNaviData.setVisibility(View.GONE);
            refreshRoadText();
            // 图标(转向提示)
            setTurnIcon(TurnIconMapper.getHudTurnIcon(naviData.getTurnIcon()));
            // 速度
            updateSpeedText(Math.round(naviData.getSpeedKmh()));
            updateRemaining(naviData);
        } else {
            noNaviData.setVisibility(View.VISIBLE);
        }
    }

    // Applies orientationForward to the container's vertical scale and sets the right title label
    // to 正向 or 镜像 to match the flag.
    private void toggleMirror() {
        if (orientationForward) {
            animParent.setScaleY(-1);
        } else {
            animParent.setScaleY(1);
        }
        title.setTitleText("", TitleArea.MID);
        title.setTitleText(orientationForward ? "正向" : "镜像", TitleArea.RIGHT);
    }
    
    // Builds 剩余 plus remaining distance and rounded duration; with a null snapshot it falls back
    // to the route's total length and estimated time.
    private void updateRemaining(NaviDataChangeEventInfo naviData) {
        StringBuilder builder = new StringBuilder();
        int tmpRemainingDis = 0;
        int tmpRemainingTime = 0;
        if (naviData != null) {
            tmpRemainingDis = naviData.getRemainingDistance();
            tmpRemainingTime = naviData.getRemainingTime();
        } else {
            tmpRemainingDis = NaviController.InstanceHolder.INSTANCE.getRouteInfo().getLength();
            tmpRemainingTime = NaviController.InstanceHolder.INSTANCE.getRouteInfo().getEstimateTime();
        }
        builder.append("剩余");
        builder.append(GISUtils.formatDistance(tmpRemainingDis,GISUtils.DistanceUnit.CN));
        // Portrait keeps both values on one line with a comma; otherwise a line break splits them.
        if (!isNotPortrait()) {
            builder.append(", ");
        } else {
            builder.append("\n");
        }
        
        builder.append(TimeUtils.formatDurationRounded(tmpRemainingTime));
        remainingTime.setText(builder.toString());
    }

    // Sizes the number and the km/h unit separately. Example: 60 gives 60km/h, 6 characters long,
    // so 0..2 takes the number size and 2..6 takes F26.
    private void updateSpeedText(long speed2) {
        int startSize = R.dimen.F27;
        // The number is drawn at F27 unless the screen is portrait, where it drops to F14.
        if (!isNotPortrait()) {
            startSize = R.dimen.F14;
        }
        String speedValue = speed2 + "km/h";
        int speedValueLen = speedValue.length();
        int dynSize = 4;// "km/h".lenth 为4
        SpannableStringBuilder speedV = new SpannableStringBuilder(speedValue);
        AbsoluteSizeSpan speedSpan1 = new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(startSize));
        AbsoluteSizeSpan speedSpan2 = new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F26));
        speedV.setSpan(speedSpan1, 0, speedValueLen - dynSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        speedV.setSpan(speedSpan2, speedValueLen - dynSize, speedValueLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        speed.setText(speedV);
    }
    
    // Posts a delayed simulated navi-data event to the cycle, but only while debug logging is on
    // for the TMCRSS tag; otherwise it does nothing.
    private void postRefresh(long timeMillis) {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            GlobalUtil.getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    EventManager.getInstance().sendToCycle(R.id.simulate_navi_data_change);
                }
            }, timeMillis);
        }
    }

    // Copies the type into naviType; for the direction and exit types it also appends 方向 to
    // currentRoad, so it must run after currentRoad is reset.
    private void setNaviType(NaviType naviType) {
        switch (naviType) {
            case NO_NEXT_ROAD:
                this.naviType = NaviType.NO_NEXT_ROAD;
                break;
            case NEXT_HAS_DIRECTION:
                this.naviType = NaviType.NEXT_HAS_DIRECTION;
                currentRoad += "方向";
                break;
            case NEXT_EQUALS_CURRENT:
                this.naviType = NaviType.NEXT_EQUALS_CURRENT;
                break;
            case NEXT_EQUALS_END:
                this.naviType = NaviType.NEXT_EQUALS_END;
                break;
            case NEXT_HAS_EXIT:
                this.naviType = NaviType.NEXT_HAS_EXIT;
                currentRoad += "方向";
                break;
            case FORMAL_NEXT:
                this.naviType = NaviType.FORMAL_NEXT;
                break;
            default:
                break;
        }
    }

    private void refreshRoadText() {
        updateRoadInfo();
    }

    // On show: refreshes the title and attaches the mirror click handler on first orientation
    // setup. On an orientation change it repaints the background black, reapplies the mirror and
    // redraws data, speed and direction.
    @Override
    public void appear() {
        updateTitle();
        if (isInitOrientation()) {
            title.setClickListener(clickListener, TitleArea.RIGHT);
        }
        if (isOrientationChange()) {
            title.getContentView().setBackgroundColor(
                    0xFF000000);
            toggleMirror();
            // refreshNaviData runs here even if onNaviDataChange then skips its reload because the
            // navi-data event is absent.
            refreshNaviData();
            onNaviDataChange();
            updateSpeed();
        }
    }
    
    
    // ------AnnotationReader------
    
    @Override
    public Annotation getAnnotation(Class annotationClass) {
        // Created on the first call and kept, so later lookups reuse the same reader.
        if (annotationSource == null) {
            annotationSource = HUDCenterViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationSource.getAnnotation(annotationClass);
    }


    // ------InjectViewListener------

    @Override
    public void injectView() {
        // injectView and injectViewToSubViewer share one listener; whichever is called first
        // creates it.
        if (injectListener == null) {
            injectListener = HUDCenterViewerAspect.getInstance().createInjectListener(this);
        }
        injectListener.injectView();
        
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectListener == null) {
            injectListener = HUDCenterViewerAspect.getInstance().createInjectListener(this);
        }
        injectListener.injectViewToSubViewer();
    }


    @Override
    public boolean onBackPressed() {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            // Queues ten simulated refreshes at i squared milliseconds, 1, 4, 9 up to 100, before
            // the normal back handling.
            for (int i = 1; i <= 10; i++) {
                int v = i*i;
                postRefresh(v);
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void preSubUse() {
        super.preSubUse();
        // Turns off landscape handling for the title after the base sub-use setup.
        title.setLandscapeEnabled(false);
    }

    public void setTurnIcon(int imgId) {
        turnIcon.setImageDrawable(getContext().getResources().getDrawable(imgId));
    }
    
    @PageTrigger({R.id.event_navi_data_change})
    public void onNaviDataChange() {
        // Redraws only while the event manager holds the navi-data change event.
        if (EventManager.getInstance().isContains(R.id.event_navi_data_change)) {
            refreshNaviData();
            showNaviData(naviData);
        }
    }
    
    /**
     * 刷新视图界面的限速、速度和方向
     */
    @PageTrigger({R.id.event_navi_car_speed_update,R.id.event_navi_data_change})
    public void updateSpeed() {
        // Priority order: a nonzero limit from the first electronic-eye camera replaces the
        // direction text; otherwise live guidance gives speed and on-screen car angle; otherwise
        // the route's own bearing is used.
        CameraData camera = ElectronicEyeAlertManager.getInstance().getFirstCamera();
        short speed = 0;
        if (camera != null) {
             speed = camera.speedLimit;
        }
        if (speed != 0) {
            String speedLimit;
            int speed50;
            // The raw limit is converted to a speed grade before it is shown as 限速 plus the
            // number.
            speed50 = ElectronicEyeHelper.toSpeedGrade(speed);
            speedLimit = "";
            speedLimit += speed50;
            direction.setText(String.format("限速%s", speedLimit));
        } else if (NaviController.InstanceHolder.INSTANCE.getNaviInfo() != null) { // 有导航数据时显示速度和方向
            NaviDataChangeEventInfo naviInfo = NaviController.InstanceHolder.INSTANCE.getNaviInfo();
            if (naviInfo != null) {
                long speedIntValue = Math.round(NaviController.InstanceHolder.INSTANCE.getNaviInfo().getSpeedKmh());
                updateSpeedText(speedIntValue);

                // Here the heading comes from the car's on-screen angle, not from route points.
                float carAngle = naviInfo.getCarAngleOnScreen();
                direction.setText(GISUtils.agl2Str(carAngle, true));
            }
        } else {
            updateDirection();
        }
    }
}
