/*
 * Shows an exit icon over the real-3D map view, setting it visible when Real3dController reports
 * it is available and gone otherwise. The constructor builds an AspectJ join point from a static
 * part prepared when the class loads. In a finally block it hands that join point to
 * MapReal3DExitIconViewerAspect, which registers updateVisibility5 for the real3d-update and
 * track-change event ids. appear reruns the same check, and a click calls the controller's
 * temClose after the base click handling.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.view.FadeAnimationView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(flag = 1, layoutClasses = { ViewStub.class,
		FadeAnimationView.class })
public class MapReal3DExitIconViewer extends BaseMapIconViewer {

	// Static part of the constructor's initialization join point
	private static JoinPoint.StaticPart initializationPart = null;

	private AnnotationReader annotationReader;

	private Real3dController controller;

	static {
		// This block comes after the null initializer of initializationPart, so the value set here
		// is the one that stays; placed above that declaration, the initializer would reset it to
		// null.
		initStaticParts();
	}

	public MapReal3DExitIconViewer() {
		JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
		// The finally block runs even when Real3dController.getInstance() throws, so registration
		// is attempted before the exception propagates.
		try {
			controller = Real3dController.getInstance();
		} finally {
			// Registers this viewer for its monitored events
			MapReal3DExitIconViewerAspect.getInstance().onInitialization(joinPoint);
		}
	}

	private static void initStaticParts() {
		Factory factory = new Factory("MapReal3DExitIconViewer.java", MapReal3DExitIconViewer.class);
		initializationPart = factory.makeSJP("initialization", factory.makeConstructorSig("1",
				"com.ellaza.android.viewer.mapicon.MapReal3DExitIconViewer", "", "", ""), 24);
	}

	@Override
	public int getViewId() {
		return R.id.id_map_icon_mjo_exit;
	}

	@PageTrigger(value = { R.id.event_navi_real3d_update, R.id.event_navi_track_change })
	public void updateVisibility5() {
		View view = getContentView();
		// Without a content view there is nothing to show or hide, so the event is ignored.
		if (view == null) {
			return;
		}
		boolean available = controller.isAvailable();
		if (available) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void appear() {
		super.appear();
		updateVisibility5();
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationReader == null) {
			annotationReader = MapReal3DExitIconViewerAspect.getInstance().createAnnotations(this);
		}
		return annotationReader.getAnnotation(annotationClass);
	}

	@Override
	protected Drawable getIconDrawable() {
		isNotPortrait();
		return ContextCompat.getDrawable(getContext(), R.drawable.icon_real3d_exit_land);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		controller.temClose();
	}
}
