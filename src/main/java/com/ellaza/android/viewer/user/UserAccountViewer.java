/*
 * Builds a vertical linear page whose content is the user head-portrait sub-viewer followed by the
 * weather title sub-viewer, which is added only when cached weather info exists. appear() creates
 * both sub-viewers on first init and gives the root full-size params. On each orientation change
 * it rebuilds the children: the header first, with a height that depends on orientation, then
 * layoutHeader() for the weather view. layoutHeader() also runs as the weather-change page
 * trigger, so it detaches the title view from any parent before re-adding it. Header clicks,
 * annotation lookup and view injection go through a stored callback or lazily created delegates
 * from UserAccountViewerAspect.
 */
package com.ellaza.android.viewer.user;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.WeatherController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleWeatherViewer;

import java.lang.annotation.Annotation;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class})
public class UserAccountViewer extends ViewerBase implements AnnotationReader, InjectViewListener {

	// Runs the initialization advice of UserAccountViewerAspect.
	public UserAccountViewer() {
		// Builds an AspectJ join point with this viewer as both this and target and passes it to
		// the aspect singleton's ensureTitleViewer.
		UserAccountViewerAspect.requireInstance().ensureTitleViewer(Factory.makeJP(null, this, this));
	}

	@OptionalFieldId
	TitleWeatherViewer titleViewer;

	@OptionalFieldId
	UserHeadPortraitViewer headerViewer;

	// headerViewer must already be set, or this throws NullPointerException; the callback is also
	// kept for notifyClick.
	public void setClickCallback(ClickCallback l) {
		clickCallback = l;
		headerViewer.setListener(clickCallback);
	}

	private ClickCallback clickCallback;
	
	public void setIcon(Drawable d ){
		headerViewer.setNicknameAndPortrait(null,d);
	}
	
	@Override
	public void appear() {
		// Both sub-viewers are created only on first init, with this viewer as their parent.
		if (isInitViewer()) {
			titleViewer.useByCreate(this, null);
			headerViewer.useByCreate(this, null);
		}

		if (isInitOrientation()) {
			LinearLayout ll = (LinearLayout) getContentView();
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// Every child is removed and re-added so the params fit the new orientation: the header is
		// 145dp tall when not portrait, and 120dp with a 10dp top margin in portrait.
		if (isOrientationChange()) {
			LinearLayout ll = (LinearLayout) getContentView();
			ll.removeAllViews();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dp2px(isNotPortrait() ? 145.0F : 120.0F));
			lp.gravity = Gravity.CENTER;
			if (!isNotPortrait()) {
				lp.setMargins(0, LayoutUtils.dp2px(10.0F), 0, 0);
			}
			View contentView = headerViewer.getContentView();
			// A view can have only one parent, and addView on a view that is still attached throws
			// IllegalStateException.
			if (contentView.getParent() != null)
				((ViewGroup) contentView.getParent()).removeView(contentView);
			ll.addView(headerViewer.getContentView(), lp);
			// Re-adds the weather view after the header, because removeAllViews above dropped it.
			layoutHeader();
		}
	}


	public void setTitleAndIcon(int resID,String title){
		// resID must name a drawable resource, or getDrawable throws Resources.NotFoundException.
		headerViewer.setNicknameAndPortrait(title, GlobalUtil.getContext().getResources().getDrawable(resID));
	}

	public void setTitle(String title){
		headerViewer.setNicknameAndPortrait(title, null);
	}

	/**
	 * 进行天气视图布局的函数。
	 */
	@PageTrigger(R.id.page_trigger_weather_change)
	public void layoutHeader() {
		// 没有天气信息时不布局
		if (WeatherController.InstanceHolder.INSTANCE.getCachedWeatherInfo() == null) {
			return;
		}
		// Reached both from appear() and from the weather-change trigger, so the title view may
		// already be a child of this layout.
		LinearLayout parent = (LinearLayout) this.getContentView();

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutUtils.dp2px(80.0F));
		// The negative top margin (15dp when not portrait, 20dp in portrait) pulls the 80dp
		// weather view up over the bottom of the header.
		lp.setMargins(0, -LayoutUtils.dp2px(isNotPortrait() ? 15.0F : 20.0F), 0, LayoutUtils.dp2px(0.0F));
		lp.gravity = Gravity.CENTER;

		View contentView = titleViewer.getContentView();
		// Detaches first for the same single-parent reason as in appear().
		if (contentView.getParent() != null)
			((ViewGroup) contentView.getParent()).removeView(contentView);
		parent.addView(contentView, lp);
	}

	private AnnotationReader annotationDelegate;

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// Created on the first lookup and reused for every later one.
		if (annotationDelegate == null) {
			annotationDelegate = UserAccountViewerAspect.requireInstance().createAnnotationProvider(this);
		}
		return annotationDelegate.getAnnotation(annotationClass);
	}

	public interface ClickCallback {
		public void onClick();
	}

	// With no callback registered, a click only produces a verbose log line.
	private void notifyClick() {
		if (clickCallback != null) {
			clickCallback.onClick();
		} else {
			if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
				Log.d(LogTag.USER_CENTER, " -->> " + "未设置任何监听器");
			}
		}
	}

	private BottomGuideViewer.ClickCallback guideClickListener;
	{
		// Instance initializer runs before the constructor body, adapting BottomGuideViewer clicks
		// to notifyClick.
		guideClickListener = new BottomGuideViewer.ClickCallback() {

			@Override
			public void onClick() {
				notifyClick();
			}
		};
	}

	private InjectViewListener viewInjector;

	@Override
	public void injectView() {
		// Both injection entry points share one lazily created listener, so whichever is called
		// first creates it.
		if (viewInjector == null) {
			viewInjector = UserAccountViewerAspect.requireInstance().createViewListener(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = UserAccountViewerAspect.requireInstance().createViewListener(this);
		}
		viewInjector.injectViewToSubViewer();
	}
}
