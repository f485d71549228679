/*
 * Shows a panel comparing an alternative route with the first one whenever a route-change event
 * arrives. onRouteExplorerChange stores the first two routes, fills the road-name and difference
 * texts through updateRouteInfo, shows the panel, and starts a five-second timer whose finish
 * hides it; a bubble on the annotation panel and onDisappear also hide it. View fields, the
 * annotation reader and the inject listener come from NaviSwitchRoutePanelAspect, and the
 * constructor runs that aspect's advice to subscribe the panel to its events.
 */
package com.ellaza.android.viewer.navicenter;

import android.os.CountDownTimer;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.manager.RouteExplorerManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.widget.SpannableTextBuilder;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteExplorer;
import com.ellaza.navi.RouteStatus;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * <b>Description: </b> 导航显示的切换到另一条路线的信息提示面板
 */
@ViewerSetting(layoutIds = {R.layout.layout_navi_switch_route_panel, R.layout.layout_land_navi_switch_route_panel})
public class NaviSwitchRoutePanel extends ViewerBase implements AnnotationReader, InjectViewListener {
	
	// Package-private so that the aspect's inject listener, in the same package, can assign them;
	// the @FieldId ids match the ids that listener looks up.
	@FieldId(R.id.rl_routeSwitchInfoDecorView)
	ConstraintLayout decorView;
	@FieldId(R.id.tv_wayRoadName)
	TextView wayRoadNameView;
	@FieldId(R.id.tv_timeDistanceComparisonInfo)
	TextView timeDistanceView;
	@FieldId(R.id.iv_closeRoadSwitchInfoView)
	ImageView closeView;
    // Auto-hide timer; any previous one is cancelled before a new one is created, so this panel
    // runs at most one at a time.
    private SwitchCountDownTimer countDownTimer;
	
	// Last visibility set through setPanelVisible, kept apart from the view so that appear can
	// restore it on an orientation change.
	private boolean panelVisible;
	private RouteBase[] routes;
    private RouteBase firstRoute;
    private RouteBase secondRoute;

	// Calls the aspect's after-construction advice directly with this panel, which registers the
	// panel's two event receivers.
	public NaviSwitchRoutePanel() {
		NaviSwitchRoutePanelAspect.aspectOf().onInitialization(Factory.makeJP(joinPoint, this, this));
	}
	
	// Needs closeView already injected; the click hides the panel without cancelling the timer.
	private void bindCloseClick() {
	    closeView.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	          setPanelVisible(false);
	        }
	    });
	}
	
	// Hidden means GONE, so the decor view takes no layout space; decorView must be injected
	// before any call.
	private void setPanelVisible(boolean visible) {
	    if (visible) {
            panelVisible = true;
            decorView.setVisibility(View.VISIBLE);
        } else {
            panelVisible = false;
            decorView.setVisibility(View.GONE);
        }
	}
	
	@Override
	public void appear() {
        // When isOrientationChange() is false, appear does nothing; when it is true, appear
        // rebinds the close click and redraws the text and visibility from the saved fields.
        if (isOrientationChange()) {
            bindCloseClick();
            updateRouteInfo(firstRoute, secondRoute);
            setPanelVisible(panelVisible);
        }
	}
	
	@PageTrigger(R.id.event_map_annotation_panel_operation)
	public void onAnnotationPanelOperation() {
	    AnnotationPanelController controler = AnnotationPanelController.InstanceHolder.INSTANCE;
        // The panel is hidden only while the controller reports a bubble; the timer is cancelled,
        // but the field keeps its reference.
        if(controler.isBubbleShowing()) {
            if(countDownTimer!=null) {
                countDownTimer.cancel();
            }
            setPanelVisible(false);
        }
	}

	@PageTrigger(R.id.event_navi_explorer_change_rode)
	public void onRouteExplorerChange() {
	     //获取路线数组
        routes = RouteExplorerManager.getInstance().getRouteArray();
        //获取第一条路线
        firstRoute = routes[0];
        //获取另一条路线
        secondRoute = routes[1];
        // The old timer is cancelled before the null check, so a change with a missing route stops
        // any pending auto-hide and leaves the panel as it is.
        if(countDownTimer!=null) {
            countDownTimer.cancel();
        }
        // 前置条件
        if (firstRoute == null || secondRoute == null) {
            return;
        }
        // 1.更新路线差异信息
        updateRouteInfo(firstRoute, secondRoute);
        // 2.启动定时器关闭布局
        countDownTimer = new SwitchCountDownTimer(5*1000, 1000);
        countDownTimer.start();
        // 3.显示布局
        setPanelVisible(true);
	}
	
	class SwitchCountDownTimer extends CountDownTimer {
        public SwitchCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {
            setPanelVisible(false);
        }
    }

	@Override
	public void injectView() {
		if (injectListener == null) {
			injectListener = NaviSwitchRoutePanelAspect.aspectOf().createInjectViewListener(this);
		}
		injectListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectListener == null) {
			injectListener = NaviSwitchRoutePanelAspect.aspectOf().createInjectViewListener(this);
		}
		injectListener.injectViewToSubViewer();
	}
	
	/**
    * <b>Description: </b> 更新路线信息
    */
	public void updateRouteInfo(RouteBase rootRoute, RouteBase newRoute) {
	    // Both routes and both of their statuses must be non-null, or the texts keep their
	    // previous content.
	    if(rootRoute==null||newRoute==null) {
            return;
        }
        RouteStatus status1 = RouteExplorer.getInstance().getStatusByRoute(rootRoute);
        RouteStatus status2 = RouteExplorer.getInstance().getStatusByRoute(newRoute);
        if (status1==null||status2==null) {
            return;
        }
        String description = newRoute.getDescription();
        if(description==null) {
        	wayRoadNameView.setVisibility(View.GONE);
        }  else {
        	wayRoadNameView.setVisibility(View.VISIBLE);
        	//1.设置路线必经道路
            wayRoadNameView.setText("途经 " + description);
        }
        //2.设置时间距离
        int distanceDiff = status2.remainingDistance - status1.remainingDistance;
        boolean isDis = distanceDiff > 0;
        int timeDiff = status2.remainingTime - status1.remainingTime;
        boolean isTimeDis = timeDiff > 0;
        String distanceStr = GISUtils.formatDistance(Math.abs(distanceDiff),
                GISUtils.DistanceUnit.CN);
        // Integer division plus one always adds a minute: 120 gives 3, 0 gives 1, and 3700 gives
        // 62, which splits into hour 1 and minute 2.
        int minutes = Math.abs(timeDiff) / 60 + 1;
        int hour = minutes / 60;
        int minute = minutes % 60;
        // With hour 0 the hour parts are empty and the unit is 分钟, so 300 reads as 6分钟; otherwise
        // 3700 reads as 1小时2分.
        Spannable span = SpannableTextBuilder.create(getContext())
            .append(isDis?"多":"少", R.dimen.F2, R.color.white)
            .append(distanceStr + "  ", R.dimen.F2, R.color.white)
            .append(isTimeDis?"慢":"快", R.dimen.F2, R.color.white)
            .append(hour==0?"":hour+"", R.dimen.F2, R.color.white)
            .append(hour==0?"":"小时", R.dimen.F2, R.color.white)
            .append(minute + "", R.dimen.F2, R.color.white)
            .append(hour==0?"分钟":"分", R.dimen.F2, R.color.white).build();
        timeDistanceView.setText(span);
	}
	
	@Override
    public void onDisappear() {
        super.onDisappear();
        if(countDownTimer!=null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        setPanelVisible(false);
    }
	
	private AnnotationReader annotationReader;
    private InjectViewListener injectListener;

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationReader == null) {
            annotationReader = NaviSwitchRoutePanelAspect.aspectOf().createAnnotationReader(this);
        }
        return annotationReader.getAnnotation(annotationClass);
    }

    // Declared before the static block, so its = null initializer runs first and the block's
    // assignment stands; each constructor call passes it to Factory.makeJP.
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("NaviSwitchRoutePanel.java", NaviSwitchRoutePanel.class);
        joinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.navi.NaviSwitchRoutePanel", "", "", ""), 31);
    }
}
