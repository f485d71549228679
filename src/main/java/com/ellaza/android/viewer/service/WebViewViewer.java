/*
 * Holds a WebViewManager inside a FrameLayout content view, with an optional custom view laid over
 * it that is visible only while the load state is ERROR. When isInitViewer reports true, appear
 * creates the manager, adds it full size and binds the load-state listener; on other appear calls
 * it rebinds that listener, which onDisappear unbinds. Each load-state change updates loadState,
 * shows or hides the custom view, then forwards the state to the outside listener.
 * setCustomViewWithId, loadUrl and setCacheMode need the viewer attached and use webViewManager,
 * so they expect initWebView to have run.
 */
package com.ellaza.android.viewer.service;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.manager.WebViewManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.feature_webview_lib.base.BaseWebView;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * WebView
 */
@ViewerSetting(layoutClasses = { FrameLayout.class })
public class WebViewViewer extends ViewerBase implements AnnotationReader {

	// Created on the first getAnnotation call and reused afterwards; the lookup is delegated to
	// WebViewViewerAspect.
	private AnnotationReader annotationProvider;

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationProvider == null) {
			annotationProvider = WebViewViewerAspect.requireInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	private WebViewManager webViewManager;
	private View customView = null;

	private String url;

	// One listener shared by whichever view setCustomViewWithId wires up; it retries only once a
	// manager exists.
	private View.OnClickListener retryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Log.isLoggable(LogTag.WEBVIEW, Log.VERBOSE)) {
				Log.d(LogTag.WEBVIEW, " -->> retryForError");
				LogUtil.printConsole(" -->> retryForError");
			}
			if (webViewManager != null) {
				webViewManager.retryLoad();
			}
		}
	};

	public WebViewManager getWebViewManager() {
		return webViewManager;
	}

	// Outside listener set through setLoadStateListener; it may be null and is called after the
	// internal handling.
	private BaseWebView.LoadStateListener loadStateListener;
	// Starts as OK, so a custom view added before any load begins stays hidden.
	private BaseWebView.WebLoadState loadState = BaseWebView.WebLoadState.OK;

	// Guards the public setters: each throws RuntimeException when the viewer is not attached.
	private void checkAttached() {
		if (!isAttached()) {
			throw new RuntimeException("need attach");
		}
	}

	public void setCustomLayout(@LayoutRes int layoutResId) {
		checkAttached();
		// With a null parent, the attributes on the layout root's own layout_ entries are not
		// applied when it is inflated.
		View view = LayoutInflater.from(getContext()).inflate(layoutResId, null);
		setCustomView(view);
	}

	public void setCustomView(@NonNull View customView) {
		setCustomViewWithId(customView, View.NO_ID);
	}

	public void setCustomViewWithId(@NonNull View view, int retryBtn) {
		checkAttached();
		// Detaches the previous custom view before the field is replaced, so only one custom view
		// sits in the content view.
		ViewUtil.removeForParent(customView);
		this.customView = view;
		// The new view must have no parent, because ViewGroup.addView throws if the child is still
		// attached elsewhere.
		ViewUtil.removeForParent(view);
		// When retryBtn is View.NO_ID (as passed by setCustomView), findViewById returns null, so
		// the whole view becomes the retry target.
		View childAt = view.findViewById(retryBtn);
		if (childAt != null) {
			childAt.setClickable(true);
			childAt.setOnClickListener(retryListener);
		} else {
			view.setClickable(true);
			view.setOnClickListener(retryListener);
		}
		// The view is hidden when added; updateErrorView then shows it right away if the current
		// state is already ERROR.
		view.setVisibility(View.GONE);
		((ViewGroup) getContentView()).addView(view);
		updateErrorView();
		webViewManager.setDrawOnError(false);
	}

	/**
	 * 更新Error页面状态
	 */
	private void updateErrorView() {
		if (customView == null) {
			return;
		}

		// Only ERROR shows the view; every other state hides it.
		if (loadState == BaseWebView.WebLoadState.ERROR) {
			customView.setVisibility(View.VISIBLE);
		} else {
			customView.setVisibility(View.GONE);
		}
	}

	// Built once and reused, so each bind after an unbind registers the same instance again.
	private BaseWebView.LoadStateListener webLoadStateListener = null;

	private void bindLoadStateListener(WebViewManager webView) {
		if (webLoadStateListener == null) {
			webLoadStateListener = new BaseWebView.LoadStateListener() {
				@Override
				public void onLoadStateChanged(BaseWebView.WebLoadState loadState) {
					if (Log.isLoggable(LogTag.WEBVIEW, Log.VERBOSE)) {
						String msg = " -->> WebPageLoadState = " + loadState;
						Log.d(LogTag.WEBVIEW, msg);
						LogUtil.printConsole(msg);
					}
					// The state is stored before updateErrorView, because updateErrorView decides
					// visibility from loadState.
					WebViewViewer.this.loadState = loadState;
					updateErrorView();
					if (WebViewViewer.this.loadStateListener != null) {
						WebViewViewer.this.loadStateListener.onLoadStateChanged(loadState);
					}
				}
			};
		}
		webView.setWebLoadStateListener(webLoadStateListener);
	}

	private void unbindLoadStateListener(WebViewManager webView) {
		webView.setWebLoadStateListener(null);
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
		if (webViewManager != null) {
			// Nothing is cleaned up if the manager was never created.
			fixInputMethodLeak(getContext());
			unbindLoadStateListener(webViewManager);
		}
	}

	/**
	 * @see #onDisappear()
	 * 
	 * @param context
	 *            the context whose views are released from the InputMethodManager
	 */
	private void fixInputMethodLeak(Context context) {
		// Applies only on API levels 19 through 22 (KITKAT to LOLLIPOP_MR1); on other levels the
		// method does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
			if (context == null)
				return;
			InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager == null)
				return;
			// 反射InputMethodManager获取内部成员变量
			String[] arr = new String[] { "mCurRootView", "mServedView", "mNextServedView" };
			// For each of the three names, the field is read by reflection and set to null when it
			// holds a View with this same context. A View from any other context ends the whole
			// method, so later names are skipped. A throw for one name is printed and the loop
			// moves on to the next.
			for (String param : arr) {
				try {
					Field declaredField = inputMethodManager.getClass().getDeclaredField(param);
					if (declaredField == null)
						return;
					declaredField.setAccessible(true);
					Object obj = declaredField.get(inputMethodManager);
					// Null values and values that are not Views are passed over, and the next name
					// is tried.
					if (obj != null && obj instanceof View) {
						View view = (View) obj;
						// 判断是否是 view 的上下文
						if (view.getContext() == context) {
							declaredField.set(inputMethodManager, null);
						} else {
							return;
						}
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}

	@Override
	public void appear() {
		// The init path needs no separate rebind, because initWebView binds the listener itself.
		// The other path undoes the unbind done in onDisappear.
		if (isInitViewer()) {
			if (Log.isLoggable(LogTag.WEBVIEW, Log.VERBOSE)) {
				Log.d(LogTag.WEBVIEW, " -->> isInitViewer ");
				LogUtil.printConsole(" -->> isInitViewer ");
			}
			initWebView();
		} else {
			if (webViewManager != null) {
				bindLoadStateListener(webViewManager);
			}
		}
	}

	public void loadUrl(@NonNull String url) {
		checkAttached();
		// A URL equal to the last one requested is ignored: loadUrl("a") twice loads it once. A
		// null url throws NullPointerException at equals.
		if (url.equals(this.url)) {
			return;
		}
		this.url = url;
		webViewManager.loadUrl(url);
	}

	public void setCacheMode(int cacheMode) {
		checkAttached();
		// The value goes straight to the manager's settings, so it takes the platform's
		// WebSettings cache-mode constants.
		webViewManager.getSettings().setCacheMode(cacheMode);
	}

	public void setLoadStateListener(BaseWebView.LoadStateListener listener) {
		this.loadStateListener = listener;
	}

	private void initWebView() {
		// Layout params fall back to MATCH_PARENT in both directions when the new manager has
		// none, so it fills the FrameLayout.
		webViewManager = new WebViewManager(getContext());
		bindLoadStateListener(webViewManager);
		ViewGroup.LayoutParams layoutParams = webViewManager.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		webViewManager.setLayoutParams(layoutParams);
		((ViewGroup) getContentView()).addView(webViewManager);
	}

}
