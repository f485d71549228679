/*
 * Page viewer that shows a web page inside webviewParent, beneath a title viewer, by embedding a
 * WebViewViewer. The constructor ends by calling WebViewerAspect.ensureViewers, so titleViewer and
 * webViewer always exist afterwards. When isInitViewer reports true, appear reads the title, URL
 * and error layouts from the page data, then sets up the embedded viewer, its client, the URL load
 * and the title and share callbacks. On a layout change it moves the embedded content view into
 * the current webviewParent and installs the error view for the current orientation. onDestroy
 * steps back through web history while any remains.
 */
package com.ellaza.android.viewer.service;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.bean.ServiceShareInfo;
import com.ellaza.android.manager.WebViewManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.page.service.WebPage;
import cn.com.mirarex.android.navidog.ad.ActivityConfigurationContent;
import com.ellaza.android.util.ShareUtil;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.feature_webview_lib.base.BaseWebView;
import com.umeng.social.PlatformCode;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 加载Web页面的Viewer
 */

@ViewerSetting(layoutIds = { R.layout.lay_web, R.layout.lay_land_web })
public class WebViewer extends ViewerBase implements AnnotationReader, InjectViewListener {

	// Built once during class loading, and reused by every constructor call to describe this
	// class's initialization join point.
	private static JoinPoint.StaticPart constructorStaticPart = null;

	static {
		initStaticParts();
	}

	// join point info of the constructor, handed to WebViewerAspect
	private static void initStaticParts() {
		// Only builds join-point metadata from the file name, the class and a constructor
		// signature; no advice runs here.
		Factory factory = new Factory("WebViewer.java", WebViewer.class);
		constructorStaticPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.service.WebViewer", "", "", ""), 68);
	}

	// Created on the first getAnnotation call through WebViewerAspect and cached after that.
	private AnnotationReader annotationProvider;

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationProvider == null) {
			annotationProvider = WebViewerAspect.requireInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	private String pageTitle;
	private String pageUrl;

	// Both optional viewers are filled by ensureViewers when still null after construction.
	// webviewParent is filled by injectView.
	@OptionalFieldId
	WebViewViewer webViewer;
	@OptionalFieldId(R.id.title_user_disclaimer)
	TitleViewer titleViewer;
	@FieldId(R.id.webview_parent)
	FrameLayout webviewParent;

	// Created lazily by whichever inject method runs first, then shared by both.
	private InjectViewListener injectListener;

	@Override
	public void injectView() {
		if (injectListener == null) {
			injectListener = WebViewerAspect.requireInstance().createInjectListener(this);
		}
		injectListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectListener == null) {
			injectListener = WebViewerAspect.requireInstance().createInjectListener(this);
		}
		injectListener.injectViewToSubViewer();
	}

	// Marks an error layout id as absent in loadPageData.
	public static final int NO_ID = View.NO_ID;

	private View portraitView = null;
	private View landscapeView = null;

	@Override
	public WebPage.WebPageData getPageData() {
		return (WebPage.WebPageData) super.getPageData();
	}

	// getPageData casts, so the page data must be a WebPage.WebPageData. An error layout is
	// inflated only when its id is not NO_ID. For example, a portrait id with landscape set to
	// NO_ID leaves landscapeView null, so landscape gets no custom error view.
	private void loadPageData() {
		WebPage.WebPageData pageData = getPageData();
		ActivityConfigurationContent content = pageData.getConfiguration();
		pageTitle = content.getActivityTitle();
		pageUrl = content.getPageUrl();
		int errorLayoutId = pageData.getErrorLayoutId();
		int errorLandLayoutId = pageData.getErrorLandLayoutId();
		if (errorLayoutId != NO_ID) {
			portraitView = LayoutInflater.from(getContext()).inflate(errorLayoutId, null);
		}
		if (errorLandLayoutId != NO_ID) {
			landscapeView = LayoutInflater.from(getContext()).inflate(errorLandLayoutId, null);
		}
	}

	private void initWebView() {
		// getWebViewManager is read right after this, so the embedded viewer has to be set up by
		// useByCreate first.
		webViewer.useByCreate(this, null);
		BaseWebView webView = webViewer.getWebViewManager();
		webView.setWebViewClient(new ServiceWebViewClient());

		// Goes through WebViewViewer.loadUrl, which checks that it is attached and skips a URL
		// equal to the last one.
		webViewer.loadUrl(pageUrl);

		webView.setOnActivityConfigChangeListener(new BaseWebView.ConfigChangeListener() {
			@Override
			public void onTitleChanged(String title) {
				// A title sent by the page replaces the title appear set from pageTitle.
				titleViewer.setTitleText(title, TitleViewer.TitleArea.MID);
			}

			@Override
			public void onRightAction(String actionType, String value) {
				// The right-hand share action is set up only when the current back-stack page is a
				// ServicePage.
				if (!(BackStackManager.getInstance().getCurrent() instanceof ServicePage)) {
					//如果当前界面不是在ServicePage上不给予显示分享图标
					return;
				}
				titleViewer.setTitleText(actionType, TitleViewer.TitleArea.RIGHT);

				// shareInfo may be null. The click shares only when it is non-null and its action
				// type equals the expected string, offering the four listed platform codes.
				final ServiceShareInfo shareInfo = ServiceShareInfo.fromJson(value);

				TitleViewer.TitleClickListener listener = new TitleViewer.TitleClickListener() {
					@Override
					public void onClick() {
						if (shareInfo != null && "UmengShare".equals(shareInfo.getActionType())) {
							//分享
							ShareUtil.shareWebPageWithIconUrl(
									shareInfo.getTitle(),
									shareInfo.getContent(),
									shareInfo.getWebUrl(),
									shareInfo.getIconUrl(),
									PlatformCode.WEIXIN,
									PlatformCode.WEIXIN_CIRCLE,
									PlatformCode.SINA,
									PlatformCode.SMS);
						}
					}
				};
				titleViewer.setClickListener(listener, TitleViewer.TitleArea.RIGHT);
			}
		});
	}

	public WebViewer() {
		super();
		// The join point is made before the body, so the advice in finally gets this instance.
		JoinPoint joinPoint = Factory.makeJP(constructorStaticPart, this, this);
		try {
			portraitView = null;
			landscapeView = null;
		} finally {
			// Being in finally, the viewer defaults are filled even if the body throws.
			WebViewerAspect.requireInstance().ensureViewers(joinPoint);
		}
	}

	// Moves the embedded content view out of any earlier parent, such as the previous
	// orientation's layout, into the current webviewParent.
	private void attachContentView() {
		View contentView = webViewer.getContentView();
		ViewUtil.removeForParent(contentView);
		webviewParent.addView(contentView);
	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			loadPageData();
			initWebView();
		}

		// The title text is reapplied whenever isInitView reports true, so a newly built title
		// view gets pageTitle again.
		if (isInitView()) {
			titleViewer.setTitleText(pageTitle, TitleViewer.TitleArea.MID);
		}

		if (isLayoutChange()) {
			attachContentView();
			View view = null;
			// isNotPortrait picks landscapeView; otherwise portraitView is used. A null choice
			// leaves the custom view unchanged.
			if (isNotPortrait()) {
				view = landscapeView;
			} else {
				view = portraitView;
			}
			if (view != null) {
				// Passing R.id.retry makes only that button reload when the error view has it;
				// otherwise the whole error view reloads.
				webViewer.setCustomViewWithId(view, R.id.retry);
			}
		}

	}

	@Override
	public void onDestroy() {
		// With web history, this goes back one step, shows the close button and sets the page not
		// backable. Without history, it clears the config-change listener and allows back.
		WebViewManager webView = webViewer.getWebViewManager();
		if (webView.canGoBack()) {
			webView.goBack();
			titleViewer.setCloseButtonVisible(true);
			getPage().setBackable(false);
		} else {
			webView.clearConfigChangeListener();
			getPage().setBackable(true);
		}
	}
}
