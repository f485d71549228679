package com.ellaza.feature_webview_lib.base;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.feature_webview_lib.R;
import com.ellaza.feature_webview_lib.util.AppUtils;
import com.ellaza.feature_webview_lib.util.LoadingDialog;
import com.ellaza.feature_webview_lib.util.IntentLauncher;

import java.lang.reflect.Field;

/**
 * 内嵌式webview功能
 * <p>
 * 功能：
 * <ul>
 * <li>网络异常时绘制提示图片、提示文字及重试按钮
 * <li>点击后可重新加载网页
 * <li>支持webview调用client的系统功能
 * </ul>
 */
public class BaseWebView extends WebView {

	/**
	 * Public load outcome handed to LoadStateListener; it is separate from the private int
	 * loadState, which also has a none state.
	 */
	public enum WebLoadState {
		/** 加载完成 */
		OK,
		/** 加载错误 */
		ERROR,
		/** 重试中 */
		RETRYING
	}

	/** 网页加载监听器 */
	public interface LoadStateListener {
		/**
		 * Called with ERROR from onReceivedError or a mapbar disconnected URL, with RETRYING from
		 * retryLoad, and with OK from onPageFinished only when a retry was in progress.
		 */
		void onLoadStateChanged(WebLoadState state);
	}

	/** Dialog监听器 */
	public interface DialogListener {
		/**
		 * When a listener is set, these calls replace the shared LoadingDialog in showLoading and
		 * hideLoading.
		 */
		void onShowDialog();

		void onHideDialog();
	}

	/** 标题配置改变监听器 */
	public interface ConfigChangeListener {
		void onRightAction(String text, String action);

		void onTitleChanged(String title);
	}

	/** 加载状态：未加载 */
	private static final int LOAD_NONE = 0x00;
	/** 加载状态：加载中 */
	private static final int LOAD_LOADING = 0x01;
	/** 加载状态：加载失败 */
	private static final int LOAD_ERROR = 0x02;

	/** loadingdialog状态-没有dialog */
	private static final int DIALOG_NONE = 0x00;
	/** loadingdialog状态-已展示 */
	private static final int DIALOG_FOR_SHOW = 0x01;
	/** loadingdialog状态-已消失 */
	private static final int DIALOG_FOR_HIDE = 0x02;

	private static final int DEFAULT_NET_ERROR_IMG = R.drawable.no_net;

	public Context context;
	private DialogListener dialogListener;
	private LoadStateListener loadStateListener;
	/**
	 * Current client chain; setWebViewClient wraps it together with each later client instead of
	 * replacing it.
	 */
	private WebViewClient webViewClient;
	/** 网络异常重试按钮区域 */
	private Rect btnBounds;
	/** 网络异常重试按钮边框 */
	private Drawable netErrorDrawable;
	private TextPaint textPaint;
	/** 网络异常触摸表面 */
	private int[] pressedState = { android.R.attr.state_pressed },
			emptyState = {}, currentState = emptyState;
	/** 是否开启dialog */
	private boolean loadingDialogEnabled = true;
	/** 无网络时展示的图片 */
	private int netErrorImg = DEFAULT_NET_ERROR_IMG;
	/** 是否在无网络时绘制提示区域 */
	private boolean drawOnError = true;
	/** 当前的url */
	private String currentUrl;
	/** 网页加载状态 */
	private int loadState = LOAD_NONE;
	/** 加载框状态 */
	private int dialogState = DIALOG_NONE;

	/**
	 * Pixel sizes and colors for the error panel, filled lazily by initNoNetResources.
	 */
	private int textMarginTop, btnMarginTop, btnBgWidth, btnBgHeight,
			noNetTextSize, btnTextSize, textColor, btnColor;
	private String retryText, infoText;
	private ConfigChangeListener configChangeListener;

	public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// All three constructors run initWebSettings after super, so every instance gets the same
		// client, bridge and listeners whichever way it is created.
		initWebSettings();
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initWebSettings();
	}

	public BaseWebView(Context context) {
		super(context);
		this.context = context;
		initWebSettings();
	}

	private void initNoNetResources() {
		// textPaint doubles as the "already loaded" flag for all the fields below, so these
		// resources are read at most once, on the first error-state draw.
		if (textPaint == null) {
			textPaint = new TextPaint();
			btnBounds = new Rect();
			noNetTextSize = this.getResources().getDimensionPixelSize(
					R.dimen.webview_nonet_text_size);
			btnMarginTop = this.getResources().getDimensionPixelSize(
					R.dimen.webview_nonet_btn_marin_top);
			textMarginTop = this.getResources().getDimensionPixelSize(
					R.dimen.webview_nonet_text_marin_top);
			btnBgWidth = this.getResources().getDimensionPixelSize(
					R.dimen.webview_nonet_btn_bg_width);
			btnBgHeight = this.getResources().getDimensionPixelSize(
					R.dimen.webview_nonet_btn_bg_height);
			btnTextSize = this.getResources().getDimensionPixelSize(
					R.dimen.webview_nonet_btn_size);
			textColor = this.getResources().getColor(
					R.color.webview_not_net_text_color);
			btnColor = this.getResources().getColor(
					R.color.webview_not_net_btn_color);
			retryText = this.getResources().getString(
					R.string.not_network_try_again);
			infoText = this.getResources().getString(
					R.string.not_network_info);
				netErrorDrawable = this
						.getResources()
						.getDrawable(R.drawable.bg_blue_stroke_button);
		}
	}

	/**
	 * 安装webviewclient，设置加载进度条
	 */
	private void installWebViewClient() {
		// Goes through the overridden setWebViewClient, so this client becomes the first link in
		// the chain that later setWebViewClient calls wrap.
		this.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// loadState is LOAD_LOADING only after retryLoad, so OK is reported only for a
				// retry; resetting to LOAD_NONE lets onDraw show the page again.
				if (loadState == LOAD_LOADING ) {
					if (null != loadStateListener) {
						loadStateListener.onLoadStateChanged(WebLoadState.OK);
					}
					loadState = LOAD_NONE;
				}
				// hideLoading runs whatever the load state is.
				hideLoading();
				requestFocus();
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// showLoading acts only while dialogState is DIALOG_NONE, so the dialog appears at
				// most once per view; after hideLoading the state stays DIALOG_FOR_HIDE.
				showLoading();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (null != loadStateListener) {
					loadStateListener.onLoadStateChanged(WebLoadState.ERROR);
				}
				// Setting LOAD_ERROR makes onDraw paint the retry panel and lets retryLoad act.
				loadState = LOAD_ERROR;
			}

			@SuppressLint("NewApi")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();
				boolean override = false;
				if ("mapbar".equals(scheme)) {
					String host = uri.getHost();
					// embeddedWeb
					if ("embeddedWeb".equals(host)) {
						// 客户端提供给H5的功能
						String path = uri.getPath();
						// Any embeddedWeb path is consumed, even one that matches none of the
						// branches below, while other mapbar hosts fall through with override
						// false.
						override = true;
						if ("/system/copy".equals(path)) {
							// 拷贝
							String text = uri.getQueryParameter("text");
							ClipboardManager clipboard = (ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(text);
						} else if ("/system/browser".equals(path)) {
							// web浏览器
							String value = uri.getQueryParameter("url");
							new IntentLauncher(context).buildIntent(
									IntentLauncher.TYPE_BROWSE, value).start();
						} else if ("/browser".equals(path)) {
							String value = uri.getQueryParameter("url");
							String title = uri.getQueryParameter("title");
							// With no network the link is not opened; otherwise the subclass hook
							// startUrlForNewView receives the url and the title.
							if(!NetUtil.isNetLinked(context)){
								Toast.makeText(context, "对不起，请检查网络连接", Toast.LENGTH_LONG).show();
							}else{
								startUrlForNewView(value,title);
							}
						} else if ("/parts/title".equals(path)) {
							// 标题
							String text = uri.getQueryParameter("text");
							if (configChangeListener != null) {
								if (!AppUtils.isEmpty(text)) {
									configChangeListener.onTitleChanged(text);
								}
							}
						} else if ("/parts/title/right".equals(path)) {
							// 标题右边按钮
							String text = uri.getQueryParameter("text");
							String action = uri.getQueryParameter("action");
							if (configChangeListener != null) {
								if (!AppUtils.isEmpty(text)
										&& !AppUtils.isEmpty(action)) {
									configChangeListener.onRightAction(text,
											action);
								}
							}
						}else if("/parts/webview/disconnected".equals(path)){
							//操作请求失败时使用
							if (null != loadStateListener) {
								loadStateListener.onLoadStateChanged(WebLoadState.ERROR);
							}
							// Lets the page itself declare a failure; invalidate makes onDraw
							// paint the retry panel at once.
							loadState = LOAD_ERROR;
							invalidate();
						}
					}
				} else if ("mailto".equals(scheme) || "geo".equals(scheme)
						|| "tel".equals(scheme)) {
					// 系统支持的方式
					new IntentLauncher(context).buildIntent(
							IntentLauncher.TYPE_BROWSE, url).start();
					override = true;
				}
				// 发送log
				if (Log.isLoggable(LogTag.WEBVIEW, Log.VERBOSE)) {
					String msg = " -->> url = " + url;
					Log.d(LogTag.WEBVIEW, msg);
					LogUtil.printConsole(msg);
				}

				return override;
			}
		});
	}

	/**
	 * 安装chromeclient
	 */
	private void installChromeClient() {
		this.setWebChromeClient(new WebChromeClient());
	}
	
	/**
	 * get the text baseline
	 * @param textPaint
	 * @return
	 */
	public int getTextBaseline(TextPaint textPaint){
		Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
		// Gives the offset from a box's vertical center to the text baseline. Ascent is negative,
		// so with ascent -28 and descent 8 this is (8 + 28) / 2 - 8 = 10, and drawing at center +
		// 10 centers the glyphs.
		int baseline=(fontMetricsInt.descent-fontMetricsInt.ascent)/2-fontMetricsInt.descent;
		return baseline;
	}

	/**
	 * 隐藏loading
	 */
	public synchronized void hideLoading() {
		// Hides only a dialog this view showed, and only while dialogs are enabled; a
		// dialogListener, if set, replaces LoadingDialog.
		if (DIALOG_FOR_SHOW == dialogState && loadingDialogEnabled) {
			if (null == dialogListener) {
				LoadingDialog.setLoading(context, false);
			} else {
				dialogListener.onHideDialog();
			}
			dialogState = DIALOG_FOR_HIDE;
		}
	}

	public Context getMyContext() {
		return context;
	}

	public int getNetErrorImg() {
		return netErrorImg;
	}

	@Override
	public String getUrl() {
		// Returns the last string passed to loadUrl, not the WebView's own current URL, so
		// redirects and in-page navigation are not reflected.
		return currentUrl;
	}

	@Nullable
	public LoadStateListener getWebLoadStateListener() {
		return loadStateListener;
	}

	/**
	 * Public and called by every constructor; calling it again installs another client, which
	 * setWebViewClient adds onto the existing chain.
	 */
	public void initWebSettings() {
		// 滚动条
		this.setHorizontalScrollBarEnabled(false);
		this.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings settings = this.getSettings();
		settings.setAllowFileAccess(true); // 允许访问文件
		settings.setJavaScriptEnabled(true); // 支持js
		settings.setUseWideViewPort(true); // 设置如今的网页适合屏幕宽度
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);// 设置出现缩放工具
		settings.setBuiltInZoomControls(true);// 设置可以缩放
		settings.setDefaultTextEncodingName("utf-8");// 设置默认的编码格式
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR); // 设置密度
		settings.setDomStorageEnabled(true);// 设置WebView的存储
		settings.setAppCacheMaxSize(1024 * 1024 * 8); // 设置缓充大小
		settings.setAppCachePath(context.getCacheDir().getAbsolutePath()); // 缓存路径
		settings.setAllowFileAccess(true); // 是否允许访问内部文件
		settings.setAppCacheEnabled(true); // 是否开启缓存
		this.requestFocus();// 触屏焦点
		this.requestFocusFromTouch();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// 缓存模式
		if (NetUtil.isNetLinked(context)) {
			// 根据cache-control决定是否从网络上取数据
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			// 没网，则优先从本地缓存获取
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		settings.setDomStorageEnabled(true); // 开启DOM storage API 功能

		// Runs once per constructor call; see setWebViewClient for how repeated installs combine.
		installWebViewClient();
		installChromeClient();

		// 添加Js接口
		this.addJavascriptInterface(new JsBridge(this, context), "mapbar");

		// Downloads are not handled inside the view; the URL is passed to an external ACTION_VIEW
		// activity.
		this.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				new IntentLauncher(context).buildIntent(
						IntentLauncher.TYPE_BROWSE, url).start();
			}
		});

		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					// Copies the current scale into WebView's private mDefaultScale field by
					// reflection. If the field is absent or not accessible, the exception is
					// swallowed and the focus change does nothing more.
					float scale = getScale();
					Field declaredField = WebView.class
							.getDeclaredField("mDefaultScale");
					declaredField.setAccessible(true);
					declaredField.setFloat(BaseWebView.this, scale);
					// 刷新layout适配屏幕
					requestLayout();
					invalidate();
				} catch (Exception e) {
				}
			}
		});

		// 适配
		LayoutUtils.proportional();
	}

	public void clearConfigChangeListener() {
		configChangeListener = null;
	}

	/**
	 * 重新加载
	 * 
	 * @return true重新加载
	 */
	public boolean retryLoad() {
		// Retries only an errored load with a live connection. Moving to LOAD_LOADING keeps the
		// retry panel drawn until onPageFinished reports OK.
		if (loadState == LOAD_ERROR && NetUtil.isNetLinked(context)) {
			if (loadStateListener != null) {
				loadStateListener
						.onLoadStateChanged(WebLoadState.RETRYING);
			}
			loadState = LOAD_LOADING;
			reload();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void loadUrl(String url) {
		// 本地路径不显示加载框
		if (url != null && url.split(":")[0].equalsIgnoreCase("file"))
			loadingDialogEnabled = false;
		this.currentUrl = url;

		super.loadUrl(url);
	}

	/**
	 * 展示loading
	 */
	public synchronized void showLoading() {
		// Mirrors hideLoading: shows only from DIALOG_NONE, through dialogListener when one is
		// set, otherwise through the shared LoadingDialog.
		if (DIALOG_NONE == dialogState && loadingDialogEnabled) {
			if (null == dialogListener) {
				LoadingDialog.setLoading(context, true);
			} else {
				dialogListener.onShowDialog();
			}
			dialogState = DIALOG_FOR_SHOW;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Both the error and the retry state draw the panel instead of the page; with drawOnError
		// false nothing is drawn at all, not even the page.
		if (loadState == LOAD_LOADING || loadState == LOAD_ERROR) {
			if (drawOnError == false) {
				return;
			}
			initNoNetResources();
			int w = getWidth();
			int h = getHeight();
			Bitmap bm = BitmapUtil.decodeResourceWithHP(getResources(),
					netErrorImg);

			// The image is centered horizontally and placed a quarter of the way down the free
			// height. For a 1080x1920 view and a 300x300 image, bmLeft = 390 and bmTop = 405. The
			// message, the button and its label are stacked below it by their margins.
			int bmLeft = (w - bm.getWidth()) / 2, bmTop = (h - bm.getHeight()) / 4;
			// img
			canvas.drawBitmap(bm, bmLeft, bmTop, textPaint);
			// text1
			textPaint.setColor(textColor);
			textPaint.setTextSize(noNetTextSize);
			float textW = textPaint.measureText(infoText);
			canvas.drawText(infoText, ((float) w - textW) / 2f, bmTop
					+ bm.getHeight() + textMarginTop, textPaint);
			// rect
			int left = (w - btnBgWidth) / 2;
			int rectTop = bmTop + bm.getHeight() + btnMarginTop;
			int rectBottom = rectTop + btnBgHeight;
			// btnBounds is kept for hit testing in onTouchEvent.
			btnBounds.set(left, rectTop, left + btnBgWidth, rectBottom);
			// currentState, set by onTouchEvent, gives the button its pressed look.
			netErrorDrawable.setState(currentState);
			netErrorDrawable.setBounds(btnBounds);
			netErrorDrawable.draw(canvas);
			// text2
			textPaint.setColor(btnColor);
			textPaint.setTextSize(btnTextSize);
			textW = textPaint.measureText(retryText);
			// The button center (rectTop + btnBgHeight / 2) plus getTextBaseline places the
			// label's baseline so the text sits vertically centered in the button.
			float y = (float) (bmTop + bm.getHeight() + btnMarginTop
					+ btnBgHeight/2 + getTextBaseline(textPaint));
			canvas.drawText(retryText, ((float) w - textW) / 2f, y,
					textPaint);
		} else {
			super.onDraw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX(), y = (int) event.getY();
		int action = event.getAction();

		// btnBounds stays null until the panel has been drawn once, so touches before then never
		// change the pressed state.
		if (btnBounds != null && btnBounds.contains(x, y)) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				currentState = pressedState;
				break;
			case MotionEvent.ACTION_UP:
				currentState = emptyState;
				break;
			case MotionEvent.ACTION_MOVE:
				currentState = pressedState;
				break;
			default:
				currentState = emptyState;
			}
		} else {
			// 触摸位于按钮范围外时恢复常态
			currentState = emptyState;
		}
		invalidate();

		// retryLoad is tried on every ACTION_UP, inside the button or not; the event is consumed
		// only when a retry actually starts.
		if (action == MotionEvent.ACTION_UP) {
			if (retryLoad()) {
				return true;
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 是否在无网络时绘制提示区域
	 * 
	 * @param drawOnError
	 */
	public void setDrawOnError(boolean drawOnError) {
		this.drawOnError = drawOnError;
	}

	public void setNetErrorImg(int netErrorImg) {
		this.netErrorImg = netErrorImg;
	}

	/**
	 * 设置 标题配置改变监听器
	 * 
	 * @param listener
	 */
	public void setOnActivityConfigChangeListener(ConfigChangeListener listener) {
		// A null listener is ignored here; clearConfigChangeListener removes one.
		if (listener != null) {
			configChangeListener = listener;
		}
	}

	/**
	 * 设置加载状态监听，网页加载完成或失败及按钮重试时调用
	 * 
	 * @param listener
	 */
	public void setWebLoadStateListener(@Nullable LoadStateListener listener) {
		loadStateListener = listener;
	}

	/**
	 * 设置WebViewClient，已设置过client时将原client与新client组合后使用
	 */
	@Override
	public void setWebViewClient(WebViewClient client) {
		// The first client is stored as it is. Each later client is wrapped together with the
		// existing one in a DelegatingWebViewClient, and the WebView receives the combined client.
		if (this.webViewClient == null) {
			this.webViewClient = client;
		} else {
			this.webViewClient = new DelegatingWebViewClient(webViewClient,
					client);
		}
		super.setWebViewClient(this.webViewClient);
	}

	public void setWebViewDialogListener(DialogListener listener) {
		this.dialogListener = listener;
	}

	/**
	 * 在新页面中打开url，默认不做处理，由子类实现
	 */
	public void startUrlForNewView(String url,String isSearch) {
	}


}
