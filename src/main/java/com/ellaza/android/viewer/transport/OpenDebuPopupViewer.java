/*
 * Popup whose layout setting, annotation lookups, view injection and title sub viewer are supplied
 * by OpenDebuPopupViewerAspect. The constructor pairs the static initialization join point, built
 * once in the class initializer, with this instance and passes it to adviceConstructor, which
 * creates titleViewer when it is null. getAnnotation and the two inject methods each fetch their
 * helper from the aspect on first call and then delegate to it.
 */
package com.ellaza.android.viewer.transport;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Popup that guides the user to open USB debugging.
 */
@ViewerSetting(layoutIds = { 0, R.layout.lay_land_trtorial_open_usb_debug })
public class OpenDebuPopupViewer extends PopupViewer implements AnnotationReader, InjectViewListener {
	@OptionalFieldId(R.id.title_open_usb_debu_mviewer)
	TitleViewer titleViewer;

	@Override
	public void appear() {
		setDisappear(false);
	}
	@Override
	public void preSubUse() {
		// titleViewer is non-null by now because the constructor's advice call creates one when
		// the field is null.
		titleViewer.setLeftShown(true);
		super.preSubUse();
	}
	// Aspect-start
	private static JoinPoint.StaticPart joinPoint = null;

	private static void initJoinPoint() {
		Factory factory;
		joinPoint = (factory = new Factory("OpenDebuPopupViewer.java",
				OpenDebuPopupViewer.class)).makeSJP(
				"initialization",
				factory.makeConstructorSig("1",
						"com.ellaza.android.viewer.transport.OpenDebuPopupViewer",
						"", "", ""), 13);
	}

	static {
		initJoinPoint();
	}

	private AnnotationReader annotationAccessor;

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
		if (annotationAccessor == null) {
			// Built on first use and cached, so later lookups reuse the same reader.
			annotationAccessor = OpenDebuPopupViewerAspect.aspectOf()
					.createAnnotationAccessor(this);
		}
		return annotationAccessor.getAnnotation(annotationClass);
	}

	private InjectViewListener injectListener;

	@Override
	public void injectView() {
		if (injectListener == null) {
			// Both inject methods share this one listener, and whichever runs first creates it.
			injectListener = OpenDebuPopupViewerAspect.aspectOf()
					.createInjectViewListener(this);
		}
		injectListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectListener == null) {
			injectListener = OpenDebuPopupViewerAspect.aspectOf()
					.createInjectViewListener(this);
		}
		injectListener.injectViewToSubViewer();
	}

	public OpenDebuPopupViewer() {
		super();
		JoinPoint joinPoint = Factory.makeJP(
				OpenDebuPopupViewer.joinPoint, this, this);
		OpenDebuPopupViewerAspect.aspectOf().adviceConstructor(joinPoint);
	}

	// Aspect-end
}
