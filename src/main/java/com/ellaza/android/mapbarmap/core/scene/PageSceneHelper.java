/*
 * Keeps the current page consistent with the active scene. verifySceneWhenSwitch either backs out
 * of a page that does not support the target scene or re-checks its orientation.
 * verifySceneWhenBack marks earlier back-stack pages that lack support for the target scene as
 * skipped. verifyCurrentPageOrientation picks an orientation from page support, scene config and
 * page setting, and applies it only when it differs from the activity's requested one. A static
 * custom scene list is also held, where null means unset.
 */
package com.ellaza.android.mapbarmap.core.scene;

import androidx.annotation.NonNull;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.AnnotationUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

public class PageSceneHelper {
	/**
	 * Null means no custom list is set; clearCustomSupportScene restores that state.
	 */
	private static Scene[] CUSTOM_SUPPORT_SCENE = null;
	
	public static void clearCustomSupportScene() {
		setCustomSupportScene(null);
	}
	
	public static BasePage getCurrentPage() {
		return BackStackManager.getInstance().getCurrent();
	}

	public static Scene[] getCustomSupportScene() {
		return CUSTOM_SUPPORT_SCENE;
	}

	/**
	 * Reads the orientation from the page's PageSetting annotation; a page without the annotation
	 * yields NOT_SET_ORIENTATION.
	 */
	public static int getPageOrientation(@NonNull BasePage page) {
		PageSetting pageSetting = AnnotationUtils.getAnnotation(page, PageSetting.class);
		int orientation = 0;
		if (pageSetting != null) {
			orientation = pageSetting.orientation();
			if (orientation == Scene.NOT_SET_ORIENTATION) {
				orientation = Scene.NOT_SET_ORIENTATION;
			}
		} else {
			orientation = Scene.NOT_SET_ORIENTATION;
		}
		return orientation;
	}

	public static boolean isCustomSupportSceneSetted() {
		return CUSTOM_SUPPORT_SCENE != null;
	}

	/**
	 * Matches by identity against the page's declared scenes. An empty list gives false, and the
	 * loop keeps going after a match without changing the result.
	 */
	public static boolean isSupportThisScene(BasePage page, Scene currentScene) {
		boolean isSupport = false;
		Scene[] supportScenes = page.getSupportScenes();
		for (Scene scene : supportScenes) {
			if (scene == currentScene) {
				isSupport = true;
			}
		}
		return isSupport;
	}

	public static void setCustomSupportScene(Scene[] scene) {
		CUSTOM_SUPPORT_SCENE = scene;
	}
	
	/**
	 * A null current page, or one reporting isStepOver, is left alone.
	 */
	private static boolean shouldVerify(BasePage page) {
		if (page == null) {
			return false;
		}
		
		if (page.isStepOver()) {
			if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
				Log.i(LogTag.SCENE, "当前页面被 skip 掉了");
			}
			return false;
		}
		return true;
	}
	
	/**
	 * 场景匹配方向
	 *<br>
	 * 1、如果处于不支持的场景下<br>
	 *   1.1、如果指定了页面方向,那么切换到指定方向<br>
	 *   1.2、如果没有指定方向,那么切换到全局默认方向<br>
	 * 2、处于支持的场景下<br>
	 *   2.1、该场景支持自定义方向<br>
	 *      2.1.1、如果指定了页面方向,那么切换到指定方向<br>
	 *      2.1.2、如果没有指定页面方向,那么切换到场景方向<br>
	 *   2.2、该场景不支持自定义方向<br>
	 *      切换到场景默认方向<br>
	 */
	public static void verifyCurrentPageOrientation() {
		if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
			Log.is(LogTag.SCENE, "verifyCurrentPageOrientation\r\n");
		}
		
		BasePage currentPage = getCurrentPage();
		if (!shouldVerify(currentPage)) {// 当前页面不需要校验
			if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
				Log.i(LogTag.SCENE, "此页面:%s 不满足确认方向的条件,所以不对其方向进行确认",
						(currentPage == null) ? "‘null’" : currentPage.getClass()
								.getName());
			}
			return;
		}
		
		Scene currentScene = Scene.getCurrentScene();
		// Uses the page's own getPageOrientation rather than the static annotation reader above.
		int pageOrientation = currentPage.getPageOrientation();
		int sceneDefaultOrientation = currentScene.sceneDefaultOrientation();
		int currentOrientation = GlobalUtil.getMainActivity().getRequestedOrientation();// 取得当前页面的方向
		// 初始化目标方向为全局默认方向：1
		int destOrientation = Scene.GLOBAL_DEFAULT_ORIENTATION;
		
		if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
			Log.i(LogTag.SCENE, "当前页面: %s; 当前场景: %s",
					currentPage.getClass().getName(), currentScene);
		}
		
		// Example: a page that supports the current scene, in a scene whose isSupportOwnConfig is
		// true, with no page orientation set, lands in case 2.1.2 and takes
		// sceneDefaultOrientation. The same page in a scene it does not support, still with no
		// orientation, keeps GLOBAL_DEFAULT_ORIENTATION.
		if (isSupportThisScene(currentPage, currentScene)) {// 当前页面是否支持当前场景
			if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
				Log.i(LogTag.SCENE, "case 2、支持当前场景");
			}
			
			if (currentScene.isSupportOwnConfig()) { // 是否支持自定义方向
				if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
					Log.i(LogTag.SCENE, "case 2.1、当前场景支持自定义方向");
				}
				
				if (pageOrientation != Scene.NOT_SET_ORIENTATION) {
					// 情况3
					// 如果页面指定了页面方向 则无论场景方向是什么 使用该页面指定的方向
					if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
						Log.i(LogTag.SCENE, "case 2.1.1、页面指定了页面方向,那么切换到指定方向");
					}
					destOrientation = pageOrientation;
				} else {
					// 情况4
					// 如果场景支持私有的页面方向，并且页面未指定方向 则使用场景的默认方向
					if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
						Log.i(LogTag.SCENE, "case 2.1.2、页面未指定页面方向,那么切换到当前场景的默认方向");
					}
					destOrientation = sceneDefaultOrientation;
				}
			} else {
				// 情况5
				// 支持当前场景，但是场景不支持页面私有方向
				if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
					Log.i(LogTag.SCENE, "case 2.2、当前场景不支持自定义方向,那么直接切换到场景默认的方向");
				}
				destOrientation = sceneDefaultOrientation;
			}
		} else {
			if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
				Log.i(LogTag.SCENE, "case 1、不支持当前场景");
			}
			
			// 情况1
			// 如果不支持当前场景并且没有指定页面方向 则使用全局默认屏幕方向
			if (pageOrientation == Scene.NOT_SET_ORIENTATION) {
				if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
					Log.i(LogTag.SCENE, "case 1.2、未指定页面方向;切换到全局默认方向");
				}
			} else {
				// 情况2
				// 不支持当前场景，但是当前场景下，页面指定了页面方向,则使用页面指定的方向
				if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
					Log.i(LogTag.SCENE, "case 1.1、指定了页面方向,那么切换到指定方向");
				}
				 destOrientation = pageOrientation;
			}
		}
		
		// Comparing with the activity's requested orientation means changePageOrientation is only
		// called when the orientation would actually change.
		if (currentOrientation != destOrientation) {// 如果当前方向不是目标方向 那么就切换屏幕方向
			if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
				Log.i(LogTag.SCENE, "当前页面方向 与 目标场景所想要的方向不一致，现在切换页面方向 ++");
			}
			
			PageManager.changePageOrientation(destOrientation);
		} else {// 如果当前方向就是目标方向 那么就什么都不做
			if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
				Log.i(LogTag.SCENE, "当前页面方向 与 目标场景所想要的方向一致，不需要切换页面方向 --");
			}
		}
	}
	
	/**
	 * Walks back from the page below the current one, calling skip on each page that does not
	 * support targetScene. It stops at the first page that does, or at the bottom of the stack.
	 * The current page itself is not checked here.
	 */
	public static void verifySceneWhenBack(Scene targetScene) {
		BasePage currentPage = getCurrentPage();
		BasePage prev = currentPage.getPrev();
		if (prev == null) {
			return;
		}
		while (!isSupportThisScene(prev, targetScene)) {
			if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
				Log.i(LogTag.SCENE, "此页面："+prev.getClass().getSimpleName()+",不支持当前场景:"+targetScene.name());
			}
			prev.skip();
			prev = prev.getPrev();
			if (prev == null) {
				break;
			}
		}
	}
	
	/**
	 * When the current page cannot show targetScene it is backed out of before any orientation
	 * work; otherwise only its orientation is re-checked.
	 */
	public static void verifySceneWhenSwitch(Scene targetScene) {
		BasePage currentPage = getCurrentPage();
		
		if (!isSupportThisScene(currentPage, targetScene)) {
			PageManager.back();
			if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
				Log.i(LogTag.SCENE, "当前页面%s不支持目标场景，先 back", currentPage.getClass().getSimpleName());
			}
		} else {
			verifyCurrentPageOrientation();
			if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
				Log.i(LogTag.SCENE, "当前页面支持目标场景，确认页面方向");
			}
		}
	}
}
