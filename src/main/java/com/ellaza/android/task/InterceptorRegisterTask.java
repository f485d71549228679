/*
 * Registers the interceptor factories that the page framework consults, three for viewers and one
 * for pages, then finishes. Transparent page viewers get a fresh map-restore interceptor. Page
 * viewers that implement ExternalTypeListener get a fresh voice-control interceptor. Every page
 * viewer shares one status-bar interceptor, and every page shares one page interceptor that
 * handles analytics, full screen, orientation, the keyboard and the back key.
 */
package com.ellaza.android.task;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.MainActivity;
import com.ellaza.android.interceptor.MapRestoreInterceptor;
import com.ellaza.android.interceptor.VoiceControlInterceptor;
import com.ellaza.android.manager.StatusBarManager;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.CommonViewerInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorFactory;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorManager;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.core.page.ViewerInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.ViewerInterceptorFactory;
import com.ellaza.android.mapbarmap.core.page.ViewerInterceptorManager;
import com.ellaza.android.mapbarmap.core.scene.PageSceneHelper;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.viewer.ExternalTypeListener;
import com.ellaza.android.viewer.statusbar.MapStatusBarExpandViewer;
import com.umeng.social.UMengAnalysis;

/**
 * <p>
 * <b>描述:</b><br>
 * 注册拦截器
 * </p>
 * ClassName InterceptorRegisterTask
 */
public class InterceptorRegisterTask extends TaskNode {

	@Override
	public void doWork() {
		// 注册ViewerInterceptor
		ViewerInterceptorManager.registerFactory(new ViewerInterceptorFactory() {

			@Override
			public CommonViewerInterceptor getInterceptor(BaseViewer viewer) {
				// isPageViewer is checked first, so isTransparent is called only on the page of a
				// page viewer.
				BasePage page = viewer.getPage();
				if (viewer.isPageViewer() && page.isTransparent()) {
					return new MapRestoreInterceptor();
				}
				return null;
			}
		});

		// 注册VoiceControlInterceptor
		ViewerInterceptorManager.registerFactory(new ViewerInterceptorFactory() {

			@Override
			public CommonViewerInterceptor getInterceptor(BaseViewer viewer) {
				// A new interceptor is created for each matching viewer, unlike the shared
				// status-bar and page interceptors below.
				if (viewer.isPageViewer() && viewer instanceof ExternalTypeListener) {
					return new VoiceControlInterceptor();
				}

				return null;
			}
		});
		//设置statusbar 背景颜色
		ViewerInterceptorManager.registerFactory(new ViewerInterceptorFactory() {
			// This single instance is created with the factory and returned for every page viewer,
			// so it keeps no per-viewer state.
			private CommonViewerInterceptor interceptor = new CommonViewerInterceptor(){
				// The colour comes from the view tagged MapBarTitle: its ColorDrawable colour, the
				// page_title_bg resource for any other background, or transparent when there is no
				// content view or no such view. Layouts targeted as layout_landscape are left
				// unchanged.
				private void applyStatusBarColor(BaseViewer target) {
					if(target.isTargetLayout("layout_landscape")) {
						return;
					}
					StatusBarManager statusBarManager = StatusBarManager.getInstance();
					boolean needSetTransparent = true;
					if(target.getContentView() != null){
						View titleView = target.getContentView().findViewWithTag("MapBarTitle");
						if(titleView != null) {
							needSetTransparent = false;
							Drawable drawable = titleView.getBackground();
							if(drawable instanceof ColorDrawable){
								int statusColor = ((ColorDrawable)drawable).getColor();
								statusBarManager.setStatusBarColor(statusColor);
							}else{
								statusBarManager.setStatusBarColor(LayoutUtils.getColorById(R.color.page_title_bg));
							}
						}
					}
					if(needSetTransparent) {
						statusBarManager.setStatusBarColor(Color.TRANSPARENT);
					}
				}

				@Override
				public void appear(ViewerInterceptorChain chain) {
					BaseViewer target = chain.getTarget();
					// The colour is applied only while a viewer is arriving by go or back, so a
					// viewer that reappears for other reasons keeps the current bar colour.
					if(target.isGoing() || target.isBacking()){								
						applyStatusBarColor(target);
					}	
					super.appear(chain);
				}

			};

			@Override
			public CommonViewerInterceptor getInterceptor(BaseViewer viewer) {
				return viewer.isPageViewer() ? interceptor : null;
			}
		});
		// 注册PageInterceptor
		PageInterceptorManager.registerFactory(new PageInterceptorFactory() {
			// The one page interceptor shares this flag. It is set on the first onAppear and
			// cleared on each onDisappear, so the page-start event fires once per appear/disappear
			// pair even if onAppear repeats.
			private boolean pageStartLogged = false;
			private CommonPageInterceptor pageInterceptor = new CommonPageInterceptor() {
				@Override
				public View onAppear(PageInterceptorChain chain) {
					BasePage page = chain.getTarget();
					if (!pageStartLogged) {
						UMengAnalysis.onPageStart(page.getClass().getName());
						pageStartLogged = true;
					}
					((MainActivity) GlobalUtil.getMainActivity()).updateFullScreen();
					if (page.isGoing() || page.isBacking()) {
						// 校验当前页面的方向
						PageSceneHelper.verifyCurrentPageOrientation();
					}
					return super.onAppear(chain);
				}

				@Override
				public boolean onBackPressed(PageInterceptorChain chain) {
					// If the expanded status-bar popup is showing, a back press closes it and
					// returns true without calling super.
					PopupViewer popupViewer = BasicManager.getInstance().getViewer(MapStatusBarExpandViewer.class);
					if (popupViewer != null && popupViewer.isShowing()) {
						popupViewer.dismiss();
						return true;
					}
					return super.onBackPressed(chain);
				}

				@Override
				public void onDisappear(PageInterceptorChain chain) {
					BasePage page = chain.getTarget();
					// The flag is cleared before the end event, so the next onAppear logs a new
					// page start.
					pageStartLogged = false;
					UMengAnalysis.onPageEnd(page.getClass().getName());
					if (page.isGoing() || page.isBacking()) {
						GlobalUtil.hideKeyboard();
					}
					super.onDisappear(chain);
				}

				@Override
				public void onPause(PageInterceptorChain chain) {
					super.onPause(chain);
					// The keyboard is hidden on every pause, but on disappear only during go or
					// back.
					GlobalUtil.hideKeyboard();
				}

				@Override
				public int getPriorityLevel() {
					return 12999;
				}
			};

			@Override
			public CommonPageInterceptor getInterceptor(BasePage page) {
				// Every page receives the same interceptor, so pageStartLogged is shared across
				// pages.
				return pageInterceptor;
			}
		});
		finish();
	}
}
