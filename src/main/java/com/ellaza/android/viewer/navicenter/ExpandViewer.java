/*
 * Viewer that shows a junction close-up (a JunctionView) only while the expand-crossroad
 * controller says to show and no real-3D view is available. The constructor creates the list of
 * tracked junction views, then calls ExpandViewerAspect's advice, which registers a receiver that
 * calls refreshExpandView on update events. View injection and annotation lookup are delegated to
 * objects the aspect creates on first use. appear binds a tap-to-hide listener, refreshes
 * visibility and records the current JunctionView; onDestroy releases every recorded view on the
 * foreground thread.
 */
package com.ellaza.android.viewer.navicenter;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.ExpandCrossroadController;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.manager.ExpandViewManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.navi.JunctionView;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = { R.layout.expand_view, R.layout.lay_land_expand_view })
public class ExpandViewer extends ViewerBase implements InjectViewListener, AnnotationReader {

	@FieldId(R.id.expand_view)
	JunctionView junctionView;

	@FieldId(R.id.id_expand_close)
	View closeButton;
	
	
	// Holds every JunctionView seen by appear, without duplicates. onDestroy calls onDestory on
	// each, then clears the list and sets it to null.
	private ArrayList<JunctionView> junctionViews;

	public ExpandViewer() {
		JoinPoint joinPoint = Factory.makeJP(constructorJoinPoint, this, this);
		try {
			junctionViews = new ArrayList<JunctionView>();
		} finally {
			// the aspect's after-initialization advice runs even if construction fails
			ExpandViewerAspect.getAspect().beforeConstructor(joinPoint);
		}
	}

	private InjectViewListener injectViewListener;
	private AnnotationReader annotationProvider;

	@Override
	public void injectView() {
		// One delegate is created on first use by either injection method and shared by both, so
		// the aspect is asked only once per viewer.
		if (injectViewListener == null) {
			injectViewListener = ExpandViewerAspect.getAspect().createInjectViewListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = ExpandViewerAspect.getAspect().createInjectViewListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationProvider == null) {
			annotationProvider = ExpandViewerAspect.getAspect().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	@Override
	public void appear() {
		junctionView.setZOrderMediaOverlay(true);
		// Binding, refreshing and recording happen only when isViewChange reports a change.
		// setZOrderMediaOverlay is applied on every appear regardless.
		if(this.isViewChange()){
			bindContentClick();
			refreshExpandView();
			if (!junctionViews.contains(junctionView)) {
				junctionViews.add(junctionView);
			}
		}
		
	}

	@PageTrigger(receiveFlag = 2, value = { R.id.event_navi_expandview_update, R.id.event_navi_real3d_update })
	public void refreshExpandView() {
		updateVisibility(ExpandCrossroadController.ExpandCrossroadHolder.instance.isShow()
				&& !Real3dController.getInstance().isAvailable());
	}

	private void bindContentClick() {
		getContentView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap anywhere on the content view hides the expand view through the manager and
				// sends an analytics event.
				ExpandViewManager.getInstance().hide();
				UMengAnalysis.sendEvent("navi", "导航_路口放大图关闭");
			}
		});

	}

	private void updateVisibility(boolean show) {
		if (Log.isLoggable(LogTag.EXPANDVIEW, Log.DEBUG)) {
			Log.i(LogTag.EXPANDVIEW, " -->> , show = " + show);
		}
		// GONE is used rather than INVISIBLE, so hidden views take no layout space.
		junctionView.setVisibility(show ? View.VISIBLE : View.GONE);
		getContentView().setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Release runs in a Runnable handed to runInForeground. The null check makes a second run
		// do nothing, because the first run sets the list to null.
		GlobalUtil.runInForeground(new Runnable() {
			@Override
			public void run() {
				if (junctionViews != null) {
					for (JunctionView jv : junctionViews) {
						jv.onDestory();
					}
					junctionViews.clear();
					junctionViews = null;
				}
			}
		});

	}

	// Built once by the static block and passed to Factory.makeJP on every constructor call.
	private static JoinPoint.StaticPart constructorJoinPoint = null;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory(
				"ExpandViewer.java", ExpandViewer.class);
		constructorJoinPoint = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.navi.ExpandViewer", "", "", ""), 35);
	}

}
