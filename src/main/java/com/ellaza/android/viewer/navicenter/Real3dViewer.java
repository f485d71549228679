/*
 * Hosts the Real3dView and shows or hides it, together with the whole content view, according to
 * whether the Real3dController is available. appear attaches the controller's listener once to
 * each distinct view while the controller is enabled, then refreshes visibility. refreshVisibility
 * also runs when the real3d update event reaches the receiver that Real3dAspect registers at
 * construction. onDestroy detaches the listener from every collected view and destroys it.
 */
package com.ellaza.android.viewer.navicenter;

import android.view.MotionEvent;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.map.Real3dView;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;

@ViewerSetting(layoutIds = { R.layout.layout_real3d_view,R.layout.layout_real3d_land_view })
public class Real3dViewer extends ViewerBase implements InjectViewListener, AnnotationReader {
	
	private static JoinPoint.StaticPart joinPointStaticPart;

	static {
		initJoinPoint();
	}

	@FieldId(R.id.id_real3d_view)
	Real3dView real3dView;

	private AnnotationReader annoReaderDelegate;
	private InjectViewListener viewInjector;

	private Real3dController controller;
	// Views that already carry the controller's listener; the contains check keeps a view from
	// being registered twice, and onDestroy walks this list.
	private ArrayList<Real3dView> real3dViews;
	
	public Real3dViewer() {
		JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(joinPointStaticPart, this, this);
		try {
			controller = Real3dController.getInstance();
			real3dViews =  new ArrayList<Real3dView>();
		} finally {
			Real3dAspect.getInstance().registerMonitorEvent(joinPoint);
		}
	}

	// The content view and the Real3dView change together, and GONE rather than INVISIBLE means
	// the hidden views take no layout space.
	private void setViewVisible(boolean visible){
		getContentView().setVisibility(visible ? View.VISIBLE : View.GONE);
		real3dView.setVisibility(visible? View.VISIBLE:View.GONE);
	}
	
	@Override
	public void appear() {
			// Runs on every appear, before the change check.
			real3dView.setZOrderMediaOverlay(true);
			// Listener registration happens only on a view change or when coming back, and only if
			// the controller is enabled at that moment; a view skipped while disabled is picked up
			// on a later qualifying appear.
			if (isViewChange() || isBacking() ) {
				if (!real3dViews.contains(real3dView) && Real3dController.getInstance().isEnabled()) {
					real3dViews.add(real3dView);
					real3dView.addEventHandler(controller.getListener());
				}
				refreshVisibility();
			}
			// A new touch listener is set on each appear; returning true consumes every touch on
			// the content view, so touches stop there.
			getContentView().setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
	}
	
	@PageTrigger(receiveFlag = 2, value = R.id.event_navi_real3d_update)
	public void refreshVisibility() {
			setViewVisible(controller.isAvailable());
	
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null entries are skipped; each view loses the controller listener before its own
		// onDestory call.
		for (Real3dView real3dView : real3dViews) {
			if (null != real3dView) {
				real3dView.removeEventHandler(controller.getListener());
				real3dView.onDestory();
			}
		}
	}

	// The reader from the aspect is created on the first lookup and cached.
	@Override
	public Annotation getAnnotation(@SuppressWarnings("rawtypes") Class annoType) {
		if (annoReaderDelegate == null) {
			annoReaderDelegate = Real3dAspect.getInstance().getAnnotationDelegate(this);
		}
		return annoReaderDelegate.getAnnotation(annoType);
	}

	// Both inject methods share one injector created on first use.
	@Override
	public void injectView() {
		if (viewInjector == null) {
			viewInjector = Real3dAspect.getInstance().provideViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = Real3dAspect.getInstance().provideViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	// Runs at class load; each constructor pairs this static part with the new instance to build
	// the join point passed to registerMonitorEvent.
	private static  void initJoinPoint()
	{
	     org.aspectj.runtime.reflect.Factory joinPointFactory$= new org.aspectj.runtime.reflect.Factory( "Real3dViewer.java",Real3dViewer.class );
		 joinPointStaticPart = joinPointFactory$.makeSJP("initialization", joinPointFactory$.makeConstructorSig("1","com.ellaza.android.viewer.navi.Real3dViewer","","",""),23);
	}

}
