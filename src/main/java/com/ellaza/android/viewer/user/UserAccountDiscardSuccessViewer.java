/*
 * Shows the page reached after a user account is discarded, and every way out of it leads to the
 * user center: the title's left button, the back key and the confirm button all call
 * NaviDataController's goUserCenterAfterDiscardSuccess. Annotation lookups and view injection are
 * handed to helper objects that UserAccountDiscardSuccessViewerAspect creates on first use and
 * this viewer then caches in fields. The constructor passes a join point for the new instance to
 * that aspect's initTitleViewer. The title text and the left-button listener are set in appear,
 * and only when isInitViewer reports true.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.Button;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.controller.NaviDataController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;

import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutIds = { R.layout.lay_user_account_discard_success,
								R.layout.lay_land_user_account_discard_success })
public class UserAccountDiscardSuccessViewer extends ViewerBase implements InjectViewListener, AnnotationReader {

	// Created from the aspect on the first call of either inject method, then reused by both, so
	// both calls go through one injector.
	private InjectViewListener injectListener;

	private com.valmetec.android.anno.AnnotationReader annotationProvider;
	@OptionalFieldId(R.id.user_discard_success_title)
	TitleViewer titleViewer;
	@FieldId(R.id.user_discard_account_success_button)
	Button confirmButton;
	// Set by the static block through initStaticPart before any instance exists, so the join point
	// the constructor builds from it carries the initialization kind and this class's constructor
	// signature.
	private static org.aspectj.lang.JoinPoint.StaticPart staticPart;

	public UserAccountDiscardSuccessViewer() {
		UserAccountDiscardSuccessViewerAspect
						.getInstance()
						.initTitleViewer(
								Factory
										.makeJP(staticPart, this, this));
		// Runs the initialization advice of UserAccountDiscardSuccessViewerAspect.
		UserAccountDiscardSuccessViewerAspect.getInstance().initTitleViewer(Factory.makeJP(null, this, this));
	}

	static {
		initStaticPart();
	}

	private static void initStaticPart() {
		Factory factory = new Factory(
				"UserAccountDiscardSuccessViewer.java",
				UserAccountDiscardSuccessViewer.class);
		staticPart = factory.makeSJP(
				"initialization",
				factory
						.makeConstructorSig("1",
								"com.ellaza.android.viewer.user.UserAccountDiscardSuccessViewer",
								"", "", ""), 20);
	}

	@Override
	public void appear() {
		// The title text and the left-button listener are set only when isInitViewer reports true;
		// otherwise appear does nothing.
		if (isInitViewer()) {
			initTitleBar();
		}
	}

	private void initTitleBar() {
		titleViewer.setTitleText(GlobalUtil.getResources().getString(
				R.string.user_discard_account), TitleViewer.TitleArea.MID);
		titleViewer.setClickListener(new TitleViewer.TitleClickListener() {
			@Override
			public void onClick() {
				NaviDataController.getInstance().goUserCenterAfterDiscardSuccess();
			}
		}, TitleViewer.TitleArea.LEFT);
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// Built lazily from the aspect and cached, so every lookup after the first goes to the
		// same provider.
		if (annotationProvider == null)
			annotationProvider = UserAccountDiscardSuccessViewerAspect
							.getInstance()
							.createAnnotationProvider(
									this);
		return annotationProvider.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		if (injectListener == null)
			injectListener = UserAccountDiscardSuccessViewerAspect
							.getInstance()
							.createViewInjector(
									this);
		injectListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectListener == null)
			injectListener = UserAccountDiscardSuccessViewerAspect
							.getInstance()
							.createViewInjector(
									this);
		injectListener.injectViewToSubViewer();
	}

	@Override
	public boolean onBackPressed() {
		// A back press always leads to the user center, the same as the title's left button and
		// the confirm button, and true is returned for every press.
		NaviDataController.getInstance().goUserCenterAfterDiscardSuccess();
		return true;
	}

	@MethodIds(R.id.onClick)
	public void onClick(View view) {
		// Only the confirm button's id is acted on; any other view id falls through the switch
		// with no effect.
		switch (view.getId()) {
		case R.id.user_discard_account_success_button:
			NaviDataController.getInstance().goUserCenterAfterDiscardSuccess();
			break;

		}
	}
}
