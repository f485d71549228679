/*
 * Shows a panel with the title and address of IllegalInfoController's current POI, and hides it
 * when the controller reports the panel is not showing. Construction builds an AspectJ
 * initialization join point and passes it to IllegalPanelViewerAspect.registerReceivers. The
 * AnnotationReader and InjectViewListener methods delegate to objects that aspect creates on first
 * use. updateIllegalInfo runs on the two click events named in its PageTrigger, and from appear
 * after an orientation change.
 */
package com.ellaza.android.viewer;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.IllegalInfoController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ShareUtil;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = { R.layout.lay_illegal_annotation_panel,
		0 })
public class IllegalPanelViewer extends ViewerBase implements AnnotationReader, InjectViewListener {
	// 构造函数的连接点，用于触发切面的初始化通知
	private static JoinPoint.StaticPart initializationPart = null;

	@FieldId(R.id.annotation_illegal_panel_lin)
	IllegalPanelInfoViewer	illegalInfoView;
	private AnnotationReader annotationReader;
	private InjectViewListener injectViewListener;

	static {
		// Must run before any constructor, because each construction passes initializationPart to
		// makeJP.
		initJoinPoints();
	}

	public IllegalPanelViewer() {
		JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
		IllegalPanelViewerAspect.getAspect().registerReceivers(joinPoint);
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("IllegalPanelViewer.java", IllegalPanelViewer.class);
		initializationPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.IllegalPanelViewer", "", "", ""), 24);
	}
	
	@Override
	public void appear() {
		// Acts only after an orientation change: it refills the panel from the controller and
		// dismisses any share dialog for this context.
		if(isOrientationChange()){
			updateIllegalInfo();
			ShareUtil.dismissDialog(getContext());
		}
	}
	
	// Does nothing while the content view is null. Otherwise it toggles between VISIBLE and GONE
	// and invalidates the background drawable.
	private void setContentVisible(boolean visible) {
		if (getContentView() != null) {
			getContentView().setVisibility(visible ? View.VISIBLE : View.GONE);
			redrawContent();
		}
	}
	
	private void redrawContent() {
		getContentView().invalidateDrawable(getContentView().getBackground());
	}
	
	@PageTrigger(value={R.id.event_illegal_poi_clicked,R.id.event_illegal_other_clicked})
	public void updateIllegalInfo(){
		if(IllegalInfoController.InstanceHolder.INSTANCE.isPanelShowing()){
			// use() runs first while the viewer is still lazy, ahead of any access to
			// illegalInfoView.
			if (isLazy()) {
				use();
			}
			Poi currentPoi = IllegalInfoController.InstanceHolder.INSTANCE.getCurrentPoi();
			illegalInfoView.setTitle(currentPoi.getFitName());
			illegalInfoView.setDetail(currentPoi.getAddress());
			setContentVisible(true);
		} else{
			setContentVisible(false);
		}
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// The delegate is created on the first call and cached, so later lookups reuse it.
		if (annotationReader == null) {
			annotationReader = IllegalPanelViewerAspect.getAspect().createAnnotationDelegate(this);
		}
		return annotationReader.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one cached listener, and whichever runs first
		// creates it.
		if (injectViewListener == null) {
			injectViewListener = IllegalPanelViewerAspect.getAspect().createInjectListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = IllegalPanelViewerAspect.getAspect().createInjectListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}
}
