/*
 * Shows a web page inside a service page, with a title bar whose left button, like the back key,
 * steps back through web history before leaving the page. The URL and title come from an
 * ActivityConfigurationContent stored in the page data under the key serviceView, the same key
 * ServiceWebViewClient uses for the message box. The web view's config listener updates the title
 * and, on a right action, installs a share button. The screen is set to portrait on each appear
 * and back to landscape on disappear.
 */
package com.ellaza.android.viewer.service;

import android.content.res.Configuration;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.bean.ServiceShareInfo;
import com.ellaza.android.manager.WebViewManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.service.ServicePage;
import cn.com.mirarex.android.navidog.ad.ActivityConfigurationContent;
import com.ellaza.android.util.ShareUtil;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.feature_webview_lib.base.BaseWebView;
import com.ellaza.violation.controller.ViolationController.CarList;
import com.umeng.social.PlatformCode;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutIds = R.layout.lay_service)
public class ServiceViewer extends ViewerBase implements AnnotationReader, InjectViewListener{

	private static org.aspectj.lang.JoinPoint.StaticPart initializationPart = null;

	private CarList violationInfo;
	@OptionalFieldId(R.id.service_top)
	TitleViewer titleViewer;
	
	/**
	 * Built once in the constructor and reused as the left title action.
	 */
	TitleViewer.TitleClickListener backAction;
	
	/**
	 * Replaced on each right action from the web page, capturing that action's share data.
	 */
	TitleViewer.TitleClickListener shareAction;

	static {
		initStaticParts();
	}

	public ServiceViewer() {
		// The join point is made before backAction is built; the finally block passes it to the
		// aspect even if building the listener fails.
		org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(initializationPart, this, this);
		try {
			backAction = new TitleViewer.TitleClickListener() {
				
				@Override
				public void onClick() {
					// With web history, the web view goes back and the close button is shown; only
					// with no history does the page itself close.
					if (webView.canGoBack()) {
						webView.goBack();
						titleViewer.setCloseButtonVisible(true);
					} else {
						PageManager.back();
					}
				}
			};
		} finally {
			// Lets the aspect create the sub viewers that were not injected
			ServiceViewerAspect.requireInstance().ensureTitleViewer(joinPoint);
		}
	}

	// Static part of the constructor's initialization join point
	private static void initStaticParts() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("ServiceViewer.java", ServiceViewer.class);
		initializationPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.service.ServiceViewer", "", "", ""), 41);
	}

	@FieldId(R.id.service_webview)
	WebViewManager webView;

	/**
	 * The first-init branch wires the client, URL, titles and listeners once, while the portrait
	 * request at the end runs on every appear.
	 */
	@Override
	public void appear() {

		if(isInitViewer()){
			webView.setWebViewClient(new ServiceWebViewClient());
			// The page data must be a ServicePage's data holding the content under serviceView, as
			// ServiceWebViewClient stores it.
			ActivityConfigurationContent content = (ActivityConfigurationContent) ((ServicePage.ServicePageData) getPageData())
					.getSerializable("serviceView");
			String pageUrl = content.getPageUrl();

			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, " -->> , this = " + this + ", url = " + pageUrl);
			}
			webView.loadUrl(content.getPageUrl());
			titleViewer.setTitleText(content.getActivityTitle(), TitleViewer.TitleArea.MID);
			titleViewer.setClickListener(backAction, TitleViewer.TitleArea.LEFT);
			// 分享回调接口
			webView.setOnActivityConfigChangeListener(new BaseWebView.ConfigChangeListener() {

				@Override
				public void onTitleChanged(String title) {

					titleViewer.setTitleText(title, TitleViewer.TitleArea.MID);
				}

				@Override
				public void onRightAction(final String title, String str) {
					// Right actions are ignored unless a ServicePage is the current back-stack
					// page.
					if(!(BackStackManager.getInstance().getCurrent() instanceof ServicePage)){
						return;
					}
					titleViewer.setTitleText(title, TitleViewer.TitleArea.RIGHT);
					// str is JSON for ServiceShareInfo. Only actionType "UmengShare" shares; any
					// other type, or a str that is no such JSON, leaves the button without effect.
					final ServiceShareInfo shareInfo = ServiceShareInfo.fromJson(str);
					// The share data is parsed once per right action and captured, so a click
					// shares what that action sent.
					shareAction = new TitleViewer.TitleClickListener() {

						@Override
						public void onClick() {
							if (shareInfo != null && "UmengShare".equals(shareInfo.getActionType())) {
								ShareUtil.shareWebPageWithIconUrl(shareInfo.getTitle(), shareInfo.getContent(), shareInfo.getWebUrl(), shareInfo.getIconUrl(),
										PlatformCode.WEIXIN, PlatformCode.WEIXIN_CIRCLE, PlatformCode.SINA,PlatformCode.SMS);
							}
						}
					};
					titleViewer.setClickListener(shareAction, TitleViewer.TitleArea.RIGHT);
				}
			});
		}
		
		((NaviApplication)GlobalUtil.getContext()).setScreenOrientation(getContext(), Configuration.ORIENTATION_PORTRAIT);
	}
	
	/**
	 * Restores landscape when the page leaves the screen, pairing the portrait request in appear.
	 */
	@Override
	public void onDisappear() {
		super.onDisappear();
		((NaviApplication)GlobalUtil.getContext()).setScreenOrientation(getContext(), Configuration.ORIENTATION_LANDSCAPE);
	}
	
	/**
	 * Gets the annotation reader from the service aspect on the first call and keeps it.
	 */
	@Override
    public Annotation getAnnotation(Class aclass) {
        if (annotationProvider == null) {
            annotationProvider = ServiceViewerAspect.requireInstance().
                    createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(aclass);
    }

    private AnnotationReader annotationProvider;
    
    /**
     * Both inject methods share one listener, created by whichever runs first.
     */
    @Override
    public void injectView() {
        if (viewInjector == null) {
            viewInjector = ServiceViewerAspect.requireInstance().
                    createInjectListener(this);
        }
        viewInjector.injectView();
    }

    private InjectViewListener viewInjector;
    @Override
    public void injectViewToSubViewer() {
       
    	if (viewInjector == null) {
    		viewInjector = ServiceViewerAspect.requireInstance().
            createInjectListener(this);
        }
        viewInjector.injectViewToSubViewer(); 
    }
    
    
    @Override
    public boolean onBackPressed() {
    	// Same rule as the title back button. On the last history entry, the config listener is cleared before
    	// the default back handling.
    	if (webView.canGoBack()) {
			webView.goBack();
			titleViewer.setCloseButtonVisible(true);
			// Returning true consumes the press, so the page stays open.
			return true;
		} else {
			webView.clearConfigChangeListener();
		}
    	return super.onBackPressed();
    }
}
