/*
 * Draws a navigation overlay from one inflated layout: speed, remaining time, remaining distance,
 * turn icon, next road and GPS state, plus a calibration view that swaps places with the AR
 * layout. Navigation code drives it through updateNaviEvent, which shows the top, time and
 * remaining panels on start and resets them on exit. updateNaviData and updateNaviInfo split
 * seconds into hours and minutes, and show meters as meters, kilometers or an arrival label.
 * Long-pressing the speed gauge shows the calibration view, and completing calibration restores
 * the AR layout.
 */
package com.ellaza.enavi.ar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.enavi.ar.entity.ARNaviInfo;
import com.ellaza.enavi.ar.entity.ARNaviSessionData;
import com.ellaza.enavi.ar.jni.R;
import com.ellaza.enavi.ar.utils.Utils;

public class ARView extends RelativeLayout {

    /**
     * Seconds in an hour; also the factor that turns meters per second into kilometers per hour in
     * updateNaviData.
     */
    private static final int HOUR = 60 * 60;
    private static final int MINUTE = 60;
    private ColorArcProgressBar speed_bar;
    private TextView arrive_time_h;
    private TextView arrive_time_h_unit;
    private TextView arrive_time_min;
    private TextView arrive_time_m_unit;
    private TextView remain_text;
    private TextView remain_unit;
    private TextView distance;
    private TextView distance_unit;
    private TextView next_road;
    private ImageView turn_icon;
    private LinearLayout remain_layout;
    private LinearLayout time_layout;
    private RelativeLayout top_layout;
    private RelativeLayout mRootView;
    private RelativeLayout ar_view_layout;
    private CalibrationView calibarationview;
    private ImageView mGpsIcon;
    /**
     * Last road name written to next_road, compared so the same name is not set again. After a
     * reset it is "", which forces the next name to be written.
     */
    private String preNextRoadName = "";

    public ARView(Context context) {
        this(context, null);
    }

    public ARView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here. initView must run before resetView, because resetView
     * writes to the child views that initView looks up.
     */
    public ARView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        resetView();
    }

    /**
     * Whole hours in a count of seconds; for example, 3725 gives 1.
     */
    private int getArriveHour(int min) {
        return min / HOUR;
    }

    /**
     * Whole minutes left after removing full hours; for example, 3725 % 3600 = 125, and 125 / 60
     * gives 2.
     */
    private int getArriveMin(int min) {
        return (min % HOUR) / MINUTE;
    }

    /**
     * Maps a turn code to a drawable. Codes 0, 1 and 31 have their own images, and codes 2 to 53
     * and the listed 1000-range codes use the icon with the same number. Any other code, including
     * negatives, falls back to the icon for 41.
     */
    private int getResourceId(int icon_name) {
        switch (icon_name) {
            case 0: {
                return R.drawable.navi_big_gps_state_4;
            }
            case 1: {
                return R.drawable.navi_big_end;
            }
            case 2: {
                return R.drawable.navi_big_turn_icons2;
            }
            case 3: {
                return R.drawable.navi_big_turn_icons3;
            }
            case 4: {
                return R.drawable.navi_big_turn_icons4;
            }
            case 5: {
                return R.drawable.navi_big_turn_icons5;
            }
            case 6: {
                return R.drawable.navi_big_turn_icons6;
            }
            case 7: {
                return R.drawable.navi_big_turn_icons7;
            }
            case 8: {
                return R.drawable.navi_big_turn_icons8;
            }
            case 9: {
                return R.drawable.navi_big_turn_icons9;
            }
            case 10: {
                return R.drawable.navi_big_turn_icons10;
            }
            case 11: {
                return R.drawable.navi_big_turn_icons11;
            }
            case 12: {
                return R.drawable.navi_big_turn_icons12;
            }
            case 13: {
                return R.drawable.navi_big_turn_icons13;
            }
            case 14: {
                return R.drawable.navi_big_turn_icons14;
            }
            case 15: {
                return R.drawable.navi_big_turn_icons15;
            }
            case 16: {
                return R.drawable.navi_big_turn_icons16;
            }
            case 17: {
                return R.drawable.navi_big_turn_icons17;
            }
            case 18: {
                return R.drawable.navi_big_turn_icons18;
            }
            case 19: {
                return R.drawable.navi_big_turn_icons19;
            }
            case 20: {
                return R.drawable.navi_big_turn_icons20;
            }
            case 21: {
                return R.drawable.navi_big_turn_icons21;
            }
            case 22: {
                return R.drawable.navi_big_turn_icons22;
            }
            case 23: {
                return R.drawable.navi_big_turn_icons23;
            }
            case 24: {
                return R.drawable.navi_big_turn_icons24;
            }
            case 25: {
                return R.drawable.navi_big_turn_icons25;
            }
            case 26: {
                return R.drawable.navi_big_turn_icons26;
            }
            case 27: {
                return R.drawable.navi_big_turn_icons27;
            }
            case 28: {
                return R.drawable.navi_big_turn_icons28;
            }
            case 29: {
                return R.drawable.navi_big_turn_icons29;
            }
            case 30: {
                return R.drawable.navi_big_turn_icons30;
            }
            case 31: {
                return R.drawable.navi_big_start;
            }
            case 32: {
                return R.drawable.navi_big_turn_icons32;
            }
            case 33: {
                return R.drawable.navi_big_turn_icons33;
            }
            case 34: {
                return R.drawable.navi_big_turn_icons34;
            }
            case 35: {
                return R.drawable.navi_big_turn_icons35;
            }
            case 36: {
                return R.drawable.navi_big_turn_icons36;
            }
            case 37: {
                return R.drawable.navi_big_turn_icons37;
            }
            case 38: {
                return R.drawable.navi_big_turn_icons38;
            }
            case 39: {
                return R.drawable.navi_big_turn_icons39;
            }
            case 40: {
                return R.drawable.navi_big_turn_icons40;
            }
            case 41: {
                return R.drawable.navi_big_turn_icons41;
            }
            case 42: {
                return R.drawable.navi_big_turn_icons42;
            }
            case 43: {
                return R.drawable.navi_big_turn_icons43;
            }
            case 44: {
                return R.drawable.navi_big_turn_icons44;
            }
            case 45: {
                return R.drawable.navi_big_turn_icons45;
            }
            case 46: {
                return R.drawable.navi_big_turn_icons46;
            }
            case 47: {
                return R.drawable.navi_big_turn_icons47;
            }
            case 48: {
                return R.drawable.navi_big_turn_icons48;
            }
            case 49: {
                return R.drawable.navi_big_turn_icons49;
            }
            case 50: {
                return R.drawable.navi_big_turn_icons50;
            }
            case 51: {
                return R.drawable.navi_big_turn_icons51;
            }
            case 52: {
                return R.drawable.navi_big_turn_icons52;
            }
            case 53: {
                return R.drawable.navi_big_turn_icons53;
            }
            case 1002: {
                return R.drawable.navi_big_turn_icons1002;
            }
            case 1004: {
                return R.drawable.navi_big_turn_icons1004;
            }
            case 1007: {
                return R.drawable.navi_big_turn_icons1007;
            }
            case 1012: {
                return R.drawable.navi_big_turn_icons1012;
            }
            case 1013: {
                return R.drawable.navi_big_turn_icons1013;
            }
            case 1014: {
                return R.drawable.navi_big_turn_icons1014;
            }
            case 1015: {
                return R.drawable.navi_big_turn_icons1015;
            }
            case 1016: {
                return R.drawable.navi_big_turn_icons1016;
            }
            case 1017: {
                return R.drawable.navi_big_turn_icons1017;
            }
            case 1018: {
                return R.drawable.navi_big_turn_icons1018;
            }
            case 1019: {
                return R.drawable.navi_big_turn_icons1019;
            }
            case 1020: {
                return R.drawable.navi_big_turn_icons1020;
            }
            default:
                return R.drawable.navi_big_turn_icons41;
        }

    }

    /**
     * Passes the code unchanged to getResourceId.
     */
    private int getTurnIcon(int icon_name) {
        return getResourceId(icon_name);
    }

    private void initView() {
        // The layout is inflated without a parent and then added as this view's child, so every
        // later lookup goes through mRootView.
        mRootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.new_ar_view, null);
        arrive_time_h = (TextView) mRootView.findViewById(R.id.arrive_time_h);
        ar_view_layout = (RelativeLayout) mRootView.findViewById(R.id.ar_view_layout);
        calibarationview = (CalibrationView) mRootView.findViewById(R.id.calibarationview);
        arrive_time_h_unit = (TextView) mRootView.findViewById(R.id.arrive_time_h_unit);
        arrive_time_min = (TextView) mRootView.findViewById(R.id.arrive_time_m);
        arrive_time_m_unit = (TextView) mRootView.findViewById(R.id.arrive_time_m_unit);
        remain_unit = (TextView) mRootView.findViewById(R.id.remain_unit);
        remain_text = (TextView) mRootView.findViewById(R.id.remain_text);
        turn_icon = (ImageView) mRootView.findViewById(R.id.turn_icon);
        next_road = (TextView) mRootView.findViewById(R.id.next_road);
        distance = (TextView) mRootView.findViewById(R.id.distance);
        distance_unit = (TextView) mRootView.findViewById(R.id.distance_unit);
        speed_bar = (ColorArcProgressBar) mRootView.findViewById(R.id.speed_bar);
        mGpsIcon = (ImageView) mRootView.findViewById(R.id.gps_icon);
        top_layout = (RelativeLayout) mRootView.findViewById(R.id.top_layout);
        remain_layout = (LinearLayout) mRootView.findViewById(R.id.remain_layout);
        time_layout = (LinearLayout) mRootView.findViewById(R.id.time_layout);
        this.addView(mRootView);

        // When calibration completes, the calibration view hides and the AR layout shows again.
        calibarationview.setOnCompleteListener(new CalibrationView.OnCalibrationCompleteListener() {

            @Override
            public void onComplete(int width, int height, int widthPercent, int triangleHeightPercent,
                    int startSpaceHeightPercent) {
                calibarationview.setVisibility(View.GONE);
                ar_view_layout.setVisibility(View.VISIBLE);
            }
        });

        // Long-pressing the speed gauge is the way back into calibration; returning true marks the
        // long press as consumed.
        speed_bar.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                setCalibarationviewVisible(true);
                return true;
            }
        });
    }

    /**
     * 退出导航
     * 
     */
    protected void exitNavigation() {
        // Exiting only resets the display; no other state is touched here.
        resetView();
    }

    /**
     * 重置视图
     * 
     */
    protected void resetView() {
        // Clears every value and hides the time, remaining and top panels, so none of them shows
        // until startNavigation makes them visible.
        speed_bar.setCurrentValues(0);
        arrive_time_h.setText("0");
        arrive_time_min.setText("0");
        time_layout.setVisibility(GONE);
        remain_text.setText("0");
        remain_unit.setText("m");
        remain_layout.setVisibility(GONE);
        // Passing null removes the turn image rather than showing a default one.
        turn_icon.setBackgroundDrawable(null);
        next_road.setText("");
        // Clearing the cached name makes the next updateNaviData write the road name even if it
        // equals the one shown before the reset.
        preNextRoadName = "";
        distance.setText("");
        distance_unit.setText("");
        top_layout.setVisibility(GONE);
    }

    /**
     * 设置是否需要显示校准视图
     * 
     * @param visible
     */
    protected void setCalibarationviewVisible(boolean visible) {
        // The two views are toggled in opposite directions, so after this call exactly one of the
        // calibration view and the AR layout is visible.
        if (visible) {
            calibarationview.setVisibility(View.VISIBLE);
            ar_view_layout.setVisibility(View.GONE);
        } else {
            calibarationview.setVisibility(View.GONE);
            ar_view_layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 设置GPS是否有信号
     * 
     * @param isSignal
     */
    protected void setGpsIcon(boolean isSignal) {
        if (!isSignal) {
            mGpsIcon.setBackgroundResource(R.drawable.ar_nogps_icon);
        } else {
            mGpsIcon.setBackgroundResource(R.drawable.ar_gps_icon);
        }

    }

    /**
     * 开始导航
     * 
     */
    protected void startNavigation() {
        // Shows the panels that resetView hid; their contents keep the reset values until the next
        // update.
        time_layout.setVisibility(VISIBLE);
        remain_layout.setVisibility(VISIBLE);
        top_layout.setVisibility(VISIBLE);
    }

    /**
     * 更新导航信息
     * 
     * @param mData
     */
    protected void updateNaviData(ARNaviSessionData mData) {
        // Treats speed as meters per second: 3600 * v / 1000 gives km/h, and adding 0.5 before the
        // int cast rounds to the nearest value. For example, 13.9 m/s gives 50.04, then 50.54,
        // shown as 50.
        float meterPer_Second = mData.speed;
        float km_Hours = HOUR * meterPer_Second / 1000;
        speed_bar.setCurrentValues((int) (km_Hours + 0.5f));
        turn_icon.setBackgroundResource(getTurnIcon(mData.turnIcon));
        // A turn code of 0 clears the next road name. Any other code shows the name, writing the
        // TextView only when the name has changed.
        if (mData.turnIcon != 0) {
            if (!preNextRoadName.equals(mData.nextRoadName)) {
                next_road.setText(mData.nextRoadName);
            }
            preNextRoadName = mData.nextRoadName;
        } else {
            next_road.setText("");
            preNextRoadName = "";
        }
        int dis = mData.turnIconDistance;
        // At 1000 m or more the turn distance goes through Utils.formatDistance2String with the
        // kilometer unit, and from 2 to 999 it shows the raw meters. At 1 or less, including
        // negatives, it shows the "now" label with no unit.
        if (dis >= 1000) {
            distance.setText(Utils.formatDistance2String(dis));
            distance_unit.setText("公里");
        } else {
            if (dis <= 1) {
                distance.setText("现在");
                distance_unit.setText("");
            } else {
                distance.setText(mData.turnIconDistance + "");
                distance_unit.setText("米");
            }
        }
        int remainingTime = mData.remainingTime;// 剩余时间 单位：s
        // The hour value and unit show only when at least one whole hour remains; otherwise both
        // hide.
        if (getArriveHour(remainingTime) > 0) {
            arrive_time_h.setVisibility(View.VISIBLE);
            arrive_time_h_unit.setVisibility(View.VISIBLE);
            arrive_time_h.setText(getArriveHour(remainingTime) + "");
        } else {
            arrive_time_h.setVisibility(View.GONE);
            arrive_time_h_unit.setVisibility(View.GONE);
            arrive_time_h.setText("0");
        }

        // With 3630 s the hours are 1 and the minutes 0, so the minute text blanks and its unit
        // hides. With 45 s both are 0, so the "less than 1" text shows with the minute unit.
        if (getArriveMin(remainingTime) >= 1) {
            arrive_time_min.setText(getArriveMin(remainingTime) + "");
            arrive_time_m_unit.setVisibility(View.VISIBLE);
        } else {
            if (getArriveHour(remainingTime) > 0) {
                arrive_time_min.setText("");
                arrive_time_m_unit.setVisibility(View.GONE);
            } else {
                arrive_time_min.setText("小于1");
                arrive_time_m_unit.setVisibility(View.VISIBLE);
            }

        }
        // Remaining distance is route length minus distance travelled. 999 m shows as 999 with the
        // meter unit, 1000 m switches to the formatted kilometer text, and 1 m or less, including
        // values below zero, shows the arrival label.
        int remain = mData.routeLength - mData.travelledDistance;// 剩余距离 单位：m
        String remainStr = Utils.formatDistance2String(remain);
        if (remain >= 1000) {
            remain_text.setText(remainStr);
            remain_unit.setText("公里");
        } else {
            if (remain <= 1) {
                remain_text.setText("到达");
                remain_unit.setText("");
            } else {
                remain_text.setText(remain + "");
                remain_unit.setText("米");
            }
        }
    }

    /**
     * 导航事件：1 开始导航，3 退出导航
     * 
     * @param event
     */
    protected void updateNaviEvent(int event) {
        // Only events 1 and 3 act; every other code is ignored.
        switch (event) {
            case 1:
                startNavigation();
                break;
            case 3:
                exitNavigation();
                break;
            default:
                break;
        }
    }

    /**
     * 更新剩余距离和时间
     * 
     * @param navInfo
     */
    protected void updateNaviInfo(ARNaviInfo navInfo) {
        // Applies the same time and distance formatting as updateNaviData, but takes the remaining
        // distance straight from getLength and leaves speed, turn icon and road name untouched. A
        // null info changes nothing.
        if (navInfo == null)
            return;

        // The remaining time goes through the same hour and minute helpers, so it is handled as
        // seconds.
        int arrive_time = navInfo.getRemainingTime();
        int remain = navInfo.getLength();
        if (getArriveHour(arrive_time) > 0) {
            arrive_time_h.setVisibility(View.VISIBLE);
            arrive_time_h_unit.setVisibility(View.VISIBLE);
            arrive_time_h.setText(getArriveHour(arrive_time) + "");
        } else {
            arrive_time_h.setVisibility(View.GONE);
            arrive_time_h_unit.setVisibility(View.GONE);
            arrive_time_h.setText("0");
        }
        if (getArriveMin(arrive_time) >= 1) {
            arrive_time_min.setText(getArriveMin(arrive_time) + "");
            arrive_time_m_unit.setVisibility(View.VISIBLE);
        } else {
            if (getArriveHour(arrive_time) > 0) {
                arrive_time_min.setText("");
                arrive_time_m_unit.setVisibility(View.GONE);
            } else {
                arrive_time_min.setText("小于1");
                arrive_time_m_unit.setVisibility(View.VISIBLE);
            }

        }

        String remainStr = Utils.formatDistance2String(remain);
        // Uses the same thresholds as updateNaviData: 1000 or more shows kilometers, 2 to 999
        // shows meters, and 1 or less shows the arrival label.
        if (remain >= 1000) {
            remain_text.setText(remainStr);
            remain_unit.setText("公里");
        } else {
            if (remain <= 1) {
                remain_text.setText("到达");
                remain_unit.setText("");
            } else {
                remain_text.setText(remain + "");
                remain_unit.setText("米");
            }
        }
    }
}
