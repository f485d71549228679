/*
 * Header view of the user center, with avatar, nickname and two weather text fields bound by
 * resource id. Annotation lookup and view injection are handed to objects that
 * UserCenterHeaderViewerAspect creates on first use; the viewer then keeps and reuses them. The
 * constructor passes a join point for this viewer to the aspect's registerEventReceiver.
 */
package com.ellaza.android.viewer.user;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = {
		R.layout.lay_user_center_header,R.layout.lay_land_user_center_header })
public class UserCenterHeaderViewer extends ViewerBase implements
		AnnotationReader, InjectViewListener {

	// Runs the initialization advice of UserCenterHeaderViewerAspect.
	public UserCenterHeaderViewer() {
		UserCenterHeaderViewerAspect.getInstance().registerEventReceiver(Factory.makeJP(null, this, this));
	}

	public interface HeaderCallback {
		void onHeaderAction();
	}

	@FieldId(R.id.iv_avator)
	ImageView avatarView;

	@FieldId(R.id.tv_nick)
	TextView nicknameView;

	@FieldId(R.id.tv_weather_first)
	TextView firstWeatherView;

	@FieldId(R.id.tv_weather_second)
	TextView secondWeatherView;

	private HeaderCallback headerCallback;

	@Override
	public void appear() {
		isInitViewer();
		isInitOrientation();
		if (isOrientationChange()) {

		}
	}

	/**
	 * @param headerCallback
	 *            the headerCallback to set
	 */
	public void setCallback(HeaderCallback headerCallback) {
		this.headerCallback = headerCallback;
	}

	@PageTrigger(R.id.event_user_header_refresh)
	public void onHeaderRefresh() {
	}

	public void setAvatar(Drawable avatar) {
		// This class never assigns avatarView itself, so the views must be injected first;
		// otherwise this throws NullPointerException.
		avatarView.setImageDrawable(avatar);
	}

	public void setAvatarAndName(int id, String nickname) {
		// Loads id as a drawable from the global context's resources and then updates both views,
		// so both views must already be injected.
		Drawable drawable = GlobalUtil.getContext().getResources()
				.getDrawable(id);
		setAvatar(drawable);
		setNickname(nickname);
	}

	public void setNickname(String nickname) {
		nicknameView.setText(nickname);
	}

	private AnnotationReader annotationDelegate;

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// Created on the first lookup and cached, so later calls go straight to the same delegate.
		if (annotationDelegate == null) {
			annotationDelegate = UserCenterHeaderViewerAspect.getInstance()
					.createAnnotationHolder(this);
		}
		return annotationDelegate.getAnnotation(annotationClass);
	}

	private InjectViewListener viewInjector;

	@Override
	public void injectView() {
		// Both inject methods share one injector, created by whichever of them runs first.
		if (viewInjector == null) {
			viewInjector = UserCenterHeaderViewerAspect.getInstance()
					.createInjectListener(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = UserCenterHeaderViewerAspect.getInstance()
					.createInjectListener(this);
		}
		viewInjector.injectViewToSubViewer();
	}

}
