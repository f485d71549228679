/*
 * Keeps the mileage score aligned with the user's login state and feeds car positions to the
 * mileage tracker. The constructor registers a login listener, a navigation tracking listener and
 * a MileageManager update listener. Login and manager updates both lead to refreshScore, which
 * queries the score and broadcasts a score-update event on success, while logout resets the
 * manager. Tracking events pass the car position to MileageTracker only while real navigation is
 * active. The shared instance comes from getInstance.
 */
package com.ellaza.android.controller;

import android.graphics.Point;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.mileage.MileageInfo;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.manager.mileage.MileageCreditManager;
import com.ellaza.android.manager.mileage.MileageManager;
import com.ellaza.android.manager.mileage.MileageTracker;
import com.ellaza.android.manager.user.UserManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.DebugToast;

import java.util.ArrayList;

/**
 * Keeps the mileage score in step with the user's login state and feeds
 * real-navigation car positions to the mileage tracker.
 */
public class MileageIntegralController {

    private MileageManager mileageManager = MileageManager.getInstance();

    private MileageTracker mileagePointTracker = MileageTracker.getInstance();

    private MileageCreditManager mileageInfoStore = MileageCreditManager.getInstance();

    private MileageInfoHolder infoHolder = new MileageInfoHolder();

    private UserManager userManager = UserManager.getInstance();


    /**
     * Inner class, so each call reads the outer instance's credit store and returns its current
     * sorted list.
     */
    public class MileageInfoHolder {
        public ArrayList<MileageInfo> getMileageInfos() {
            return mileageInfoStore.getSortedInfos();
        }
    }

    /**
     * The instance is built when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    public static final class SingletonHolder {
        public static final MileageIntegralController INSTANCE =
                new MileageIntegralController();
    }

    public static MileageIntegralController getInstance() {
        return MileageIntegralController.SingletonHolder.INSTANCE;
    }

    public MileageInfoHolder getInfoHolder() {
        return infoHolder;
    }

    public void uploadMileage(MileageInfo info, MileageManager.ResultCallback callback){
        mileageManager.uploadMileage(info,callback);
    }

    /**
     * The listener fields declared below are already assigned here, because Java runs all field
     * initializers before the constructor body.
     */
    public MileageIntegralController() {
        userManager.addLoginListener(loginListener);
        NaviSessionManager.getInstance().addTrackingListener(naviPointListener);
        MileageManager.getInstance().setListener(new MileageManager.MileageListener() {
            @Override
            public void onUpdated() {
                refreshScore();
            }
        });
    }

    /**
     * The call is asynchronous: the outcome arrives in the callback, and the method itself returns
     * nothing.
     */
    public void refreshScore() {
        mileageManager.queryIntegral(new MileageManager.ResultCallback() {
            @Override
            public void onResult(MileageManager.MileageResult result) {
                int resultCode = result.getResultCode();
                // 287453970 is the success code of the score query
                if (resultCode != 287453970) {
                    // On failure the server message is shown as a debug toast, but only when
                    // StringUtil.isNull reports that it has content.
                    String message = result.getMessage();
                    if (!StringUtil.isNull(message)) {
                        DebugToast.showDebugToastNow(message);
                    }
                } else {
                    // Success broadcasts R.id.event_score_update through EventManager so that
                    // other components can reload the score.
                    EventManager.getInstance().sendToCycle(R.id.event_score_update);
                    if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
                        Log.d(LogTag.INTEGRAL," -->> 积分获取成功，发送全局通知");
                    }
                }
            }

        });

    }

    private Listener.SimpleListener<UserManager.UserLoginStatic> loginListener
            = new Listener.SimpleListener<UserManager.UserLoginStatic>() {
        @Override
        public void onEvent(UserManager.UserLoginStatic uls) {
            // Login states other than LOGIN and LOGOUT are ignored.
            switch (uls) {
                case LOGIN:
                    refreshScore();
                    break;
                case LOGOUT:
                    // Logout clears the manager's state rather than querying a score.
                    mileageManager.reset();
                    break;
            }
        }

    };

    private Listener.GenericListener<NaviDataChangeEventInfo> naviPointListener
            = new Listener.GenericListener<NaviDataChangeEventInfo>() {
        @Override
        public void onEvent(NaviDataChangeEventInfo event) {
            Point point = event.getCarPosition();
            if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
                Log.d(LogTag.INTEGRAL, " -->> point = " + point
                        + ",navigatig = " + NaviStatus.NAVIGATING.isActive());
            }
            // Positions are dropped when they are missing or when real navigation is not active,
            // so only real navigation adds points to the tracker.
            if (point != null && NaviStatus.REAL_NAVI.isActive()) {
                mileagePointTracker.updatePosition(point);
            }
        }
    };
}
