/*
 * Viewer with three buttons that open the USB transport page, the Wi-Fi transport page or the user
 * help page. The first two also send an analytics event. The layout setting, click wiring and
 * title sub viewer come from TransportCarMViewerAspect. The aspect's injectView attaches listeners
 * that forward to onClick, and the constructor's advice call creates titleViewer when it is null.
 * Each time the viewer appears it asks the sync controller singleton for its progress.
 */
package com.ellaza.android.viewer.transport;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.controller.TransportDataSyncController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.transport.TransportCarUserHelperPage;
import com.ellaza.android.page.transport.UsbTransportPage;
import com.ellaza.android.page.transport.WiFiTransportPage;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = R.layout.lay_transport_car_viewer)
public class TransportCarMViewer extends ViewerBase implements AnnotationReader, InjectViewListener {

	@OptionalFieldId(R.id.title_transport_car_mviewer)
	TitleViewer titleViewer;

	@Override
	public void appear() {
		// The returned value is not kept, so only the call's own effect matters each time the
		// viewer appears.
		TransportDataSyncController.InstanceHolder.INSTANCE.getProgress();
	}

	@MethodIds(value = { R.id.to_usb_connect, R.id.to_wifi_connect,
			R.id.to_user_helper })
	public void onClick(View v) {
		// The aspect wires these three ids to this method. Any other id falls through the switch
		// without action.
		switch (v.getId()) {
		case R.id.to_usb_connect:
			PageManager.go(new UsbTransportPage());
			UMengAnalysis.sendEvent("data_syn",
					"\u6570\u636e\u540c\u6b65_USB\u65b9\u5f0f\uff08\u8f66\u673a\uff09");
			break;
		case R.id.to_wifi_connect:
			PageManager.go(new WiFiTransportPage());
			UMengAnalysis.sendEvent("data_syn",
					"\u6570\u636e\u540c\u6b65_wifi\u70ed\u70b9\u65b9\u5f0f\uff08\u8f66\u673a\uff09");
			break;
		// The help branch opens its page but sends no analytics event, unlike the two transport
		// branches.
		case R.id.to_user_helper:
			PageManager.go(new TransportCarUserHelperPage());
			break;
		}
	}

	// Aspect-start
	private static JoinPoint.StaticPart joinPoint = null;

	private static void initJoinPoint() {
		Factory factory;
		joinPoint = (factory = new Factory("TransportCarMViewer.java",
				TransportCarMViewer.class)).makeSJP("initialization",
				factory.makeConstructorSig("1",
						"com.ellaza.android.viewer.transport.TransportCarMViewer",
						"", "", ""), 26);
	}

	static {
		initJoinPoint();
	}

	private AnnotationReader annotationAccessor;

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
		if (annotationAccessor == null) {
			annotationAccessor = TransportCarMViewerAspect.aspectOf()
					.createAnnotationAccessor(this);
		}
		return annotationAccessor.getAnnotation(annotationClass);
	}

	private InjectViewListener injectListener;

	@Override
	public void injectView() {
		if (injectListener == null) {
			// Created on the first call from either inject method and shared by both afterwards.
			injectListener = TransportCarMViewerAspect.aspectOf()
					.createInjectViewListener(this);
		}
		injectListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectListener == null) {
			injectListener = TransportCarMViewerAspect.aspectOf()
					.createInjectViewListener(this);
		}
		injectListener.injectViewToSubViewer();
	}

	public TransportCarMViewer() {
		super();
		// Runs the advice by hand for this instance, so titleViewer exists before
		// injectViewToSubViewer assigns it a view.
		JoinPoint joinPoint = Factory.makeJP(
				TransportCarMViewer.joinPoint, this, this);
		TransportCarMViewerAspect.aspectOf().adviceConstructor(joinPoint);
	}

	// Aspect-end
}
