/*
 * Provides a WebView set up for scripted, zoomable, cached pages that adds the app's loading,
 * retry and link handling. Every constructor stores the Context and calls initView, which applies
 * the settings and installs the internal WebViewClient, the mapbar script bridge and a download
 * handler that opens links through IntentWrapper. The internal client shows a loading dialog on
 * the first page start and hides it on finish. It records load errors so a later tap can reload,
 * and hands mailto, geo and tel links to system apps. Later setWebViewClient calls are chained
 * with SubWebViewClient instead of replacing the internal client.
 */
package cn.com.mirarex.android.navidog.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.mirarex.android.navidog.ad.util.IntentWrapper;
import cn.com.mirarex.android.navidog.dialog.GifLoadingDialog;
import cn.com.mirarex.api.Http;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.IHttpHandler;

import java.lang.reflect.Field;
import java.util.Map;

public class FeatureWebView extends WebView {
    /**
     * The URL last passed to loadUrl, which the request listener may replace before it is loaded.
     */
    private String url;

    private Context mContext;

    /**
     * 0 means no error, 2 means the last load reported an error and a tap may retry, and 1 means a
     * tap-triggered reload is under way; onPageFinished clears only 1.
     */
    private int isError = 0;

    /**
     * Set false once a file: URL is loaded and never set back, which turns off the loading dialog
     * for the rest of this view's life.
     */
    private boolean isShowDig = true;

    // 加载中弹框
    private GifLoadingDialog loading;

    /**
     * Either the single client set so far or a SubWebViewClient chain of all of them.
     */
    private WebViewClient webViewClient;

    /**
     * Moves only from 0 to 1 in showLoading and from 1 to 2 in hideLoading, so the dialog appears
     * at most once per view.
     */
    private int loadingState = 0;

    private Http http;

    public FeatureWebView(android.content.Context context) {
        super(context);
        // mContext must be set before initView, which reads its cache directory and passes it to
        // the bridge and intent helpers.
        mContext = context;
        initView();
    }

    public FeatureWebView(android.content.Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public FeatureWebView(android.content.Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Retries on finger lift only after an error and only with network. Setting isError to 1
        // stops further taps from reloading until the page finishes, and returning true consumes
        // the tap.
        if (event.getAction() == MotionEvent.ACTION_UP
                && isError == 2
                && http.isNetWorkEnable()) {
            isError = 1;
            this.reload();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void initView() {
        http = new Http();
        setHorizontalScrollBarEnabled(false);
        // 下面方法可以去除滚动条空白
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = getSettings();
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);

        webSettings.setJavaScriptEnabled(true);

        webSettings.setUseWideViewPort(true);
        // 支持wap页面里面加载的图片大小自适应
        webSettings.setLoadWithOverviewMode(true);
        // 支持页面缩放
        webSettings.setSupportZoom(true);
        // 内置缩放
        webSettings.setBuiltInZoomControls(true);
        // 设置默认编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // 设置默认缩放为最远
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // 启用DOM存储
        webSettings.setDomStorageEnabled(true);
        // 设置appcache缓存空间 8MB
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        // 路径
        String appCacheDir = mContext.getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCacheDir);
        // 开启使用建立应用程序缓存
        webSettings.setAppCacheEnabled(true);
        // 获取焦点
        this.requestFocus();
        this.requestFocusFromTouch();
        webSettings
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // The network check runs once here, so the cache mode stays as chosen at construction even
        // if connectivity changes later.
        if (http.isNetWorkEnable()) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // 無網路情況就讀緩存
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setDomStorageEnabled(true);
        // Goes through the overridden setWebViewClient, so this client becomes the oldest link in
        // any later chain.
        initWebViewClient();

        setWebChromeClient();
        addJavascriptInterface(new MapbarJavaScript(this, mContext), "mapbar");
        // Downloads are not handled in the page; the URL is given to a VIEW intent so another app
        // can fetch it.
        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype, long contentLength) {
                // 调用系统的Intent加载页面
                new IntentWrapper(mContext).generateIntent(
                        IntentWrapper.TYPE_ACTION_VIEW, url)
                        .tryStartActivity();
            }
        });

        this.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    // 反射设置mDefaultScale为当前缩放
                    float scale = FeatureWebView.this.getScale();
                    // If the field is missing or cannot be set, the exception is swallowed and the
                    // focus change has no further effect.
                    Field field = WebView.class
                            .getDeclaredField("mDefaultScale");
                    field.setAccessible(true);
                    field.setFloat(FeatureWebView.this, scale);
                    FeatureWebView.this.requestLayout();
                    FeatureWebView.this.invalidate();
                } catch (Exception e) {
                }

            }
        });
    }

    private void setWebChromeClient() {
        setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void loadUrl(String url) {
        if (url != null) {
            String[] fileHead = url.split(":");
            if (fileHead[0].equalsIgnoreCase("file")) {
                isShowDig = false;
            }
        }
        this.url = url;
        // When a global request listener exists, it is handed a handler whose setRequestUrl
        // overwrites this.url, the value loaded below.
        if (HttpHandler.getRequestListener() != null) {
            HttpHandler.getRequestListener().setTestEnvironment(
                    new IHttpHandler() {

                        @Override
                        public String getRequestUrl() {
                            return FeatureWebView.this.url;
                        }

                        @Override
                        public void setRequestUrl(String urlString) {
                            Log.d(FeatureWebView.Tag, "替换前 -->> url=" + FeatureWebView.this.url);
                            FeatureWebView.this.url = urlString;
                            Log.d(FeatureWebView.Tag, "替换后 -->> url=" + FeatureWebView.this.url);
                        }

                        @Override
                        public Map<String, String> getPostParams() {
                            return null;
                        }

                        @Override
                        public String getHttpMethod() {
                            return null;
                        }

                    });
        }
        // Loads the field rather than the parameter, so a URL replacement made through the handler
        // above before this line takes effect here.
        super.loadUrl(this.url);

    }

    /**
     * 多次设置时将已有的WebViewClient与新的组合使用
     * 
     * @param webViewClient
     */
    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        // For example the internal client A is stored first; a caller's B then gives
        // SubWebViewClient(A, B), and C gives SubWebViewClient(that chain, C).
        if (this.webViewClient == null) {
            this.webViewClient = webViewClient;
        } else {
            this.webViewClient = new SubWebViewClient(this.webViewClient,
                    webViewClient);
        }
        super.setWebViewClient(this.webViewClient);
    }

    /**
     * loadingState 0：未显示 1：正在加载 2：完成
     */
    private synchronized void showLoading() {
        if (loadingState == 0 && isShowDig) {
            loadingState = 1;
            loading = new GifLoadingDialog.Builder(mContext).create();
            loading.show();
        }
    }

    private synchronized void hideLoading() {
        // Only state 1 means a dialog was created and not yet dismissed, so loading is non-null
        // whenever dismiss runs.
        if (1 == loadingState) {// 表示还没有消除
            if (isShowDig) {
                loadingState = 2;
                loading.dismiss();
            }
        }
    }

    private void initWebViewClient() {
        // 视图
        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(Tag, "url=" + url);
                boolean isSolve = false;
                Uri uri = Uri.parse(url);
                if ("mapbar".equals(uri.getScheme())) {
                    String host = uri.getHost();
                    if ("embeddedWeb".equals(host)) {
                        isSolve = true;
                    }

                } else if ("mailto".equals(uri.getScheme())
                        || "geo".equals(uri.getScheme())
                        || "tel".equals(uri.getScheme())) {
                    // mailto, geo and tel links, such as tel:123, go to a system VIEW intent and
                    // are kept out of the page by returning true.
                    new IntentWrapper(mContext).generateIntent(
                            IntentWrapper.TYPE_ACTION_VIEW, url)
                            .tryStartActivity();
                    isSolve = true;
                }
                return isSolve;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the retry marker is cleared; a value of 2 stays so the next tap can reload
                // again.
                if (isError == 1) {// 先注销
                    isError = 0;
                }
                hideLoading();
                FeatureWebView.this.requestFocus();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Marks the failure so the next finger lift in onTouchEvent reloads when the
                // network is available.
                isError = 2;
            }
        });

    }

    private static final String Tag = "FEATURE_WEB";
}
