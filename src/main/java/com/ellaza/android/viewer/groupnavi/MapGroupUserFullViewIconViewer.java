/*
 * A map icon button that, when clicked, moves the camera so the car position and the group members
 * from GroupUserController fit inside a screen area. fitMapToUsers grows a map rectangle from the
 * car position over each member's coordinates. It insets a copy of fullViewRect by 40dp, then
 * starts a camera animation. On the animation's START event, that animation sets a top-down,
 * north-up view and fits the map rectangle into the inset area. The screen area comes from
 * setFullViewRect. Annotations are answered by a reader from MapGroupUserFullViewIconViewerAspect,
 * created on first request.
 */
package com.ellaza.android.viewer.groupnavi;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.bean.groupnavi.GroupNaviUser;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.manager.overlay.CarPositionManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.util.ViewRectUtil;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

public class MapGroupUserFullViewIconViewer extends BaseMapIconViewer{
    /**
     * Created lazily by getAnnotation and reused afterwards.
     */
    private AnnotationReader annotationProvider;
    /**
     * Screen area supplied by setFullViewRect; the START handler checks it for null before
     * fitting.
     */
    private Rect fullViewRect;
    // 地图范围的矩形
    private Rect finalRect;
    // 左、上 预留40dp
    private Rect offsetRect;

    /**
     * 适应用户之间的位置
     */
    private void fitMapToUsers(final boolean isLandscape) {
        // A null list leaves the rectangle covering only the car position.
        ArrayList<GroupNaviUser> naviUsers = GroupUserController.getInstance()
                .getGroupNaviUsers();
        // mypoint 转换为 post 像素
        Point post = CarPositionManager.getInstance().getMyPoint().toPoint();
        Log.d(LogTag.GROUP_NAVI, "======================================");
        Log.d(LogTag.GROUP_NAVI, "point x = " + post.x);
        Log.d(LogTag.GROUP_NAVI, "point y = " + post.y);
        Log.d(LogTag.GROUP_NAVI, "======================================");
        // Starts from a 2x2 box around the car so each union only grows it. Example: car at
        // (100,200) gives (99,199,101,201); a member at lon 150, lat 180 grows it to
        // (99,180,150,201).
        final Rect rect = new Rect(post.x - 1, post.y - 1, post.x +
                1, post.y + 1);
        if (naviUsers != null) {
            for (GroupNaviUser groupUser : naviUsers) {
                Log.d(LogTag.GROUP_NAVI, "======================================");
                Log.d(LogTag.GROUP_NAVI, "point x = " + groupUser.getLat());
                Log.d(LogTag.GROUP_NAVI, "point y = " + groupUser.getLon());
                Log.d(LogTag.GROUP_NAVI, "======================================");
                // Longitude is used as x and latitude as y.
                rect.union(groupUser.getLon(), groupUser.getLat());
            }
        }
        // 矩形范围
        finalRect = rect;
        // Copies fullViewRect so the insets below leave the caller's rectangle unchanged.
        offsetRect = new Rect(fullViewRect);
        int dp40 = LayoutUtils.dp2px(40.0f);
        // 设置偏移量，横屏左上，竖屏上
        if (isLandscape) {
            offsetRect.left += dp40;
            offsetRect.top += dp40;
        } else {
            offsetRect.top += dp40;
        }
        // The inset area is further adjusted by ViewRectUtil.shrinkRect before use.
        ViewRectUtil.shrinkRect(offsetRect);
        Log.d(LogTag.GROUP_NAVI, "======================================");
        Log.d(LogTag.GROUP_NAVI, "finalRect.left = " + finalRect.left);
        Log.d(LogTag.GROUP_NAVI, "finalRect.top = " + finalRect.top);
        Log.d(LogTag.GROUP_NAVI, "finalRect.right = " + finalRect.right);
        Log.d(LogTag.GROUP_NAVI, "finalRect.bottom = " + finalRect.bottom);
        Log.d(LogTag.GROUP_NAVI, "======================================");
        Log.d(LogTag.GROUP_NAVI, "======================================");
        Log.d(LogTag.GROUP_NAVI, "fullViewRect.left = " + fullViewRect.left);
        Log.d(LogTag.GROUP_NAVI, "fullViewRect.top = " + fullViewRect.top);
        Log.d(LogTag.GROUP_NAVI, "fullViewRect.right = " + fullViewRect.right);
        Log.d(LogTag.GROUP_NAVI, "fullViewRect.bottom = " + fullViewRect.bottom);
        Log.d(LogTag.GROUP_NAVI, "======================================");
        final MapCameraController camera = MapCameraController.getInstance();
        // Camera changes happen when the animation reports START, and all other events are
        // ignored. finalRect and offsetRect are fields read at that moment, so a later click
        // replaces them.
        camera.beginAnimation(new Listener.GenericListener<MapAnimationEventInfo>() {
            @Override
            public void onEvent(MapAnimationEventInfo info) {
                switch (info.getEvent()) {
                    case START:
                        camera.setElevation(90f);
                        camera.setHeading(0.0f); // 朝向正北
                        // With no fullViewRect the fit is skipped, but elevation and heading are
                        // still applied.
                        if (fullViewRect != null) {
                            camera.fitWorldAreaToRect(finalRect, offsetRect);
                            Log.d(LogTag.GROUP_NAVI, "fullViewRect 不为空");
                        } else {
                            Log.d(LogTag.GROUP_NAVI, "fullViewRect 为空");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private boolean isNaviCenterPage() {
        return getPage() instanceof NaviCenterPage;
    }

    private boolean isRouteBrowsePage() {
        return getPage() instanceof RouteBrowsePage;
    }

    /**
     * Sends an analytics event only when the hosting page is a route browse or navigation center
     * page.
     */
    private void trackPageEvent() {
        if (isRouteBrowsePage()) {
            UMengAnalysis.sendEvent("Group_navi", "好友列表:路线选择界面");
        } else if (isNaviCenterPage()) {
            UMengAnalysis.sendEvent("Group_navi", "好友列表:导航界面");
        }
    }

    public void setFullViewRect(Rect rect) {
        fullViewRect = rect;
    }

    @Override
    public void appear() {
        super.appear();
    }

    /**
     * Creates the reader through the aspect's factory on first use; getInstance throws
     * NoAspectBoundException if the aspect failed to initialize.
     */
    @Override
    public Annotation getAnnotation(Class annotationType) {
        if (annotationProvider == null) {
            annotationProvider = MapGroupUserFullViewIconViewerAspect.getInstance()
                    .createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annotationType);
    }

    @Override
    protected Drawable getIconDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.icon_navi_group_user_full_view);
    }

    @Override
    public void onClick(View v) {
        // Fits the map before the base click handling, passing the orientation from isNotPortrait.
        fitMapToUsers(isNotPortrait());
        super.onClick(v);
    }

    @Override
    protected void applyLayoutByOrientation() {
        // Landscape resets the right position; portrait updates the navi panel only when
        // isFrontNavi2 is true.
        if (isNotPortrait()) {
            constraintHelper.resetRightPosition();
        } else {
            if (NaviController.InstanceHolder.INSTANCE.isFrontNavi2()) {
                constraintHelper.updateNaviPanel();
            }
        }
    }

    @Override
    public int getViewId() {
        return R.id.id_map_icon_group_user_full_show;
    }
}
