/*
 * Decides whether the highway guide panel is shown, and passes expand, close and collapse requests
 * on to HighWayGuideManager. The single instance, reached through SingletonHolder, registers
 * listeners on the guide manager, ExpandViewManager and RoadLineManager. Each of their events
 * calls update, which works out visibility again from navigation status, screen orientation, lane
 * and expand-view state, and the guide list. Every public mutator builds a join point from a
 * static part prepared in the static block and hands a closure to TraceAspect.aroundTrace. The
 * matching static method holds the real work. A change in visibility posts
 * event_navi_highway_update to EventManager.
 */
package com.ellaza.android.controller;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.aop.trace.TraceAspect;
import com.ellaza.android.manager.ExpandViewManager;
import com.ellaza.android.manager.HighWayGuideManager;
import com.ellaza.android.manager.RoadLineManager;
import com.ellaza.android.manager.bean.HighwayGuideInfo;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

import java.util.ArrayList;

/**
 * 高速引导信息面板的显示控制。
 */
@TraceAnnotation
public class HighWayGuideController {

    /**
     * Static join point parts, one for each traced method. They are built once in
     * initJoinPointStaticParts and reused by every call to describe that method.
     */
    private static JoinPoint.StaticPart updatePart;

    private static JoinPoint.StaticPart setShowPart;

    private static JoinPoint.StaticPart expandPart;

    private static JoinPoint.StaticPart deferAutoCollapsePart;

    private static JoinPoint.StaticPart temporaryClosePart;
    
    /**
     * Current panel visibility. It starts true and changes only through setShowBody, which ignores
     * a call that would not change it.
     */
    private boolean visible = true;
    
    /**
     * Set by roadLineListener. It is true only while the last lane event was VISIBILITY, and
     * applyVisibility reads it only in portrait.
     */
    private boolean laneVisible = false;
    
    private final HighWayGuideManager guideManager = HighWayGuideManager.getInstance();
    
    /**
     * The holder class delays building the instance until INSTANCE is first read, and building it
     * registers all three listeners.
     */
    public static final class SingletonHolder {
        public static final HighWayGuideController INSTANCE = new HighWayGuideController();
    }
    
    /**
     * Listener for ExpandViewManager events; it only works out visibility again.
     */
    private final Listener.SuccinctListener refreshListener = new Listener.SuccinctListener() {
        @Override
        public void onEvent() {
            update();
        }
    };
    
    /**
     * Listener for guide manager events. It works out visibility again, then posts the update
     * event even when visibility did not change, while setShowBody posts it only on a change.
     */
    private Listener.SuccinctListener eventListener = new Listener.SuccinctListener() {
        @Override
        public void onEvent() {
            update();
            EventManager.getInstance().sendToCycle(R.id.event_navi_highway_update);
        }
    };
    
    /**
     * Records lane visibility before calling update, so applyVisibility sees the new value.
     */
    Listener.GenericListener<RoadLineManager.LaneInfo> roadLineListener = new Listener.GenericListener<RoadLineManager.LaneInfo>() {
        @Override
        public void onEvent(RoadLineManager.LaneInfo arg) {
            if (arg.getEvent() == RoadLineManager.LaneVisibility.VISIBILITY) {
                laneVisible = true;
            } else {
                laneVisible = false;
            }
            update();
        }
    };

    static {
        // Runs once when the class loads, so the static parts exist before any traced method
        // builds a join point.
        initJoinPointStaticParts();
    }

    private static void initJoinPointStaticParts() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("HighWayGuideController.java", HighWayGuideController.class);
        updatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "update", "com.ellaza.android.controller.HighWayGuideController", "", "", "", "void"), 68);
        setShowPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setShow", "com.ellaza.android.controller.HighWayGuideController", "boolean", "show", "",
                "void"), 90);
        expandPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "expand", "com.ellaza.android.controller.HighWayGuideController", "boolean", "expand", "",
                "void"), 105);
        deferAutoCollapsePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deferAutoCollapse", "com.ellaza.android.controller.HighWayGuideController", "", "", "",
                "void"), 112);
        temporaryClosePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "temporaryClose", "com.ellaza.android.controller.HighWayGuideController", "boolean", "close",
                "", "void"), 119);
    }
    
    /**
     * Field initializers run before this body, so the three listeners already exist when they are
     * registered here.
     */
    private HighWayGuideController() {
        guideManager.addListener(eventListener);
        ExpandViewManager.getInstance().addListener(refreshListener);
        RoadLineManager.getInstance().addListener(roadLineListener);
    }

    /**
     * True while the guide manager has more items, whatever the visible flag says.
     */
    public boolean isActive() {
        return guideManager.hasMoreItems();
    }

    /**
     * 可见性
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Builds a join point with no arguments and gives TraceAspect an UpdateInvocation whose run
     * calls applyVisibility with this controller. Any Throwable from the advice is rethrown
     * unchanged.
     */
    public void update() {
        try {
            JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(updatePart, this, this);
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.aroundTrace(new UpdateInvocation(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    
    public HighWayGuideManager.Mode getMode() {
        return guideManager.getMode();
    }

    /**
     * Never null. Returns a new list of the manager's items, so an empty manager gives an empty
     * list, which applyVisibility treats as nothing to show.
     */
    @NonNull
    public ArrayList<HighwayGuideInfo> getGuides() {
        // The loop only logs each guide's type, name, establishment and gas brand values when
        // debug logging is on; it changes nothing.
        ArrayList<HighwayGuideInfo> list = guideManager.getItems();
        for (int i = 0; i < list.size(); i++) {
            HighwayGuideInfo guideInfo = list.get(i);
            HighwayGuideInfo.HighWayGuideType guideType =  guideInfo.getType();
            int showEstablishmentValue = guideInfo.getServiceAreaEstablishment();
            int gasBrandValue = guideInfo.getServiceAreaGasBrand();
            String guideInfoName = guideInfo.getName();
            
            if(Log.isLoggable(LogTag.HIGHWAY, Log.DEBUG)) {
                Log.i(LogTag.HIGHWAY, " -->> , this = " + this + ", guideType = " + guideType
                    + ", guideInfo=" + guideInfoName+ " 设施信息="+ showEstablishmentValue + ", 加油站品牌="+ gasBrandValue);
            }
            
        }
        
        // 传递副本
        return new ArrayList<HighwayGuideInfo>(list);
    }
    /**
     * 延迟收缩
     */
    public void deferAutoCollapse() {
        // Same trace wrapping as update; the state array holds only the receiver and the join
        // point.
        try {
            JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(deferAutoCollapsePart, this, this);
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.aroundTrace(new DeferAutoCollapseInvocation(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Work behind deferAutoCollapse: asks the guide manager to refresh its reducer.
     */
    static final void deferAutoCollapseBody(HighWayGuideController controller, JoinPoint joinPoint) {
        controller.guideManager.refreshReducer();
    }

    public void setShow(boolean show) {
        // The flag is boxed twice: once as the join point argument, and once in the state array
        // that the closure reads back.
        try {
            JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(setShowPart, this, this, org.aspectj.runtime.internal.Conversions.booleanObject(show));
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] state = {this, org.aspectj.runtime.internal.Conversions.booleanObject(show), joinPoint};
            aspect.aroundTrace(new SetShowInvocation(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void setShowBody(HighWayGuideController controller, boolean show, JoinPoint joinPoint) {
        // A call with the same value returns early and posts no event. A change stores the flag
        // and posts event_navi_highway_update.
        if (controller.visible == show) {
            return;
        }
        controller.visible = show;
        EventManager.getInstance().sendToCycle(R.id.event_navi_highway_update);
    }
    
    public void expand(final boolean expand) {
        try {
            JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(expandPart, this, this, org.aspectj.runtime.internal.Conversions.booleanObject(expand));
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] state = {this, org.aspectj.runtime.internal.Conversions.booleanObject(expand), joinPoint};
            aspect.aroundTrace(new ExpandInvocation(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void expandBody(HighWayGuideController controller, boolean expand, JoinPoint joinPoint) {
        // Hands the flag straight to the guide manager's setExpand.
        controller.guideManager.setExpand(expand);
    }
    
    public void temporaryClose(boolean close) {
        try {
            // Same wrapping as expand, with the close flag boxed into both the join point and the
            // state.
            JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(temporaryClosePart, this, this, org.aspectj.runtime.internal.Conversions.booleanObject(close));
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] state = {this, org.aspectj.runtime.internal.Conversions.booleanObject(close), joinPoint};
            aspect.aroundTrace(new TemporaryCloseInvocation(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void temporaryCloseBody(HighWayGuideController controller, boolean close, JoinPoint joinPoint) {
        // Hands the close flag straight to the guide manager's setClose.
        controller.guideManager.setClose(close);
    }
    
    /**
     * The checks run in order, and the first match hides the panel: not in track navigation;
     * portrait with lanes visible; not true landscape with the expand view visible; no guides.
     * Otherwise the panel follows isOpen of the guide manager's mode. Example: track navigation
     * active, true landscape, guides present and mode open gives setShow(true), whatever the lane
     * flag. Each setShow call goes back through the trace wrapping.
     */
    static final void applyVisibility(HighWayGuideController controller, JoinPoint joinPoint) {
        if (!NaviStatus.TRACK_NAVI.isActive()) {
            // 非轨迹导航时直接不显示
            controller.setShow(false);
        } else if (!LayoutUtils.isNotPortrait() && controller.laneVisible) {
            // 竖屏且车道线可见时不显示
            controller.setShow(false);
            
        } else if (!LayoutUtils.isRealLandscape() && ExpandViewManager.getInstance().isVisible()) {
            // 非真实横屏且扩展视图可见时不显示
            controller.setShow(false);
        } else if (controller.getGuides().isEmpty()) {
            // 没有高速引导信息时不显示
            controller.setShow(false);
        } else {
            controller.setShow(controller.guideManager.getMode().isOpen());
        }
    }

    /**
     * value 非负且与 mask 有共同置位时返回 true
     */
    public boolean hasFlag(int value, int mask) {
        // A negative value fails whatever its bits: value -1 with mask 1 gives false, value 6 with
        // mask 2 gives true, and mask 0 always gives false.
        if (value < 0) {
            return false;
        }
        return (value & mask) != 0;
    }

    /**
     * Throws the given Throwable as it is, checked or not, without declaring it. The cast to T is
     * unchecked, and the RuntimeException return type only lets callers write throw rethrow(t),
     * since the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
