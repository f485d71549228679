package cn.com.mirarex.android.navidog.weiqian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class WQADWebView extends WebView {

    public static enum CUSTOMWEBVIEWCLICKTYPE{
        PAYSTORE_CHOICENESS,//付费列表
        PAYSTORE_FEATURES,//付费列表
        CHECKVIOLATION,//查违章订阅
        ECARMODULE,//车主服务进入车联网
        HTTP_BROWSER,//通过URL打开系统浏览器
        WEBVIEW_BROWSER//通过URL打开webView浏览器
    };

    /**
     * Static, so every instance shares it. It holds the last recognised click and is left as it
     * was when a link path matches none of the known ones.
     */
    public static CUSTOMWEBVIEWCLICKTYPE type;
    /**
     * Set for both browser paths from the link's url query parameter. It is null if that parameter
     * is absent.
     */
    public static String browserUrl;
    public static String webTitle;

    public static String svCarKey = null;

    public static String sPage = null;

    public WQADWebView(Context context) {
        super(context);
        initialize();
    }

    public WQADWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public WQADWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Only calls the page's pause function. The view itself is not destroyed or detached.
     */
    public void close() {
        pause();
    }

    public void play() {
        injectJavaScript("continuePlay();");
    }

    public void pause() {
        injectJavaScript("pause()");
    }

    /**
     * The context is cast to Activity, so the view must be built with an Activity context or a
     * ClassCastException is thrown. The script is posted to the UI thread because loadUrl must run
     * there, and a null script is skipped inside the posted task.
     */
    public synchronized void injectJavaScript(final String script) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(script!=null) loadUrl("javascript:" + script);
            }
        });
    }

    private void initialize() {
        
        setScrollContainer(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setBackgroundColor(Color.WHITE);
        setDrawingCacheEnabled(false);
        DisplayMetrics metrices = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The app cache and the web database go into private app folders. getDir creates the
        // "database" folder if it is missing.
        String cachePath = getContext().getCacheDir().getAbsolutePath();
        String databasePath = getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getAbsolutePath();
        WebSettings ws = getSettings();
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setAllowFileAccess(true);
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        ws.setAppCacheEnabled(true);
        ws.setAppCachePath(cachePath);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setDatabaseEnabled(true);
        ws.setDatabasePath(databasePath);
        ws.setDomStorageEnabled(true);
        if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
            Log.d(LogTag.TEMP, " -->> mWebViewClient=" + mWebViewClient);
        }
        // Field initialisers run after the WebView constructor returns and before initialize is
        // called, so both client fields are already non-null here.
        setWebViewClient(mWebViewClient);
        setWebChromeClient(mWebChromeClient);
    }
    
    /**
     * Prefix that shouldOverrideUrlLoading checks against the raw URL string rather than the
     * parsed scheme.
     */
    private final String WQ_COMMAND_PRE = "wqad://";
    
    /**
     * Returning true from the alert, confirm and prompt hooks tells WebView they are handled, so
     * the page never shows a dialog.
     */
    WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return true;
        }
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return true;
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return true;
        }
    };

    
    WebViewClient mWebViewClient = new WebViewClient() {
        
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
                Log.d(LogTag.TEMP, " -->> failingUrl=" + failingUrl);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        };
        
        @Override
        public void onPageFinished(WebView view, String url) {
            if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
                Log.d(LogTag.TEMP, " -->> url=" + url);
            }
            super.onPageFinished(view, url);
            // Asks for focus after every finished load so the page can take key input.
            requestFocus();
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("mapbar".equals(scheme)) {
                String host = uri.getHost();
                if ("embeddedWeb".equals(host)) {
                    String path = uri.getPath();
                    //付费选择列表
                    if("/android_3in1/show/page/data_store_choiceness".equals(path)){
                        type = CUSTOMWEBVIEWCLICKTYPE.PAYSTORE_CHOICENESS;
                    }else if("/android_3in1/show/page/data_store_features".equals(path)){
                        type = CUSTOMWEBVIEWCLICKTYPE.PAYSTORE_FEATURES;
                    }
                    else if ("/android_3in1/show/page/checkviolation".equals(path)) {
                        type = CUSTOMWEBVIEWCLICKTYPE.CHECKVIOLATION;
                    } else if ("/android_3in1/show/page/ecarmodule".equals(path)) {
                        type = CUSTOMWEBVIEWCLICKTYPE.ECARMODULE;
                    } else if("/browser".equals(path)){
                        browserUrl = uri.getQueryParameter("url");
                        webTitle = uri.getQueryParameter("title");
                        type = CUSTOMWEBVIEWCLICKTYPE.WEBVIEW_BROWSER;
                    } else if("/system/browser".equals(path)){
                        browserUrl = uri.getQueryParameter("url");
                        type = CUSTOMWEBVIEWCLICKTYPE.HTTP_BROWSER;
                    }
                    return true;
                }
            } else if ("mailto".equals(scheme) || "geo".equals(scheme) || "tel".equals(scheme)) {
                new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                return true;
            } else if (url.startsWith(WQ_COMMAND_PRE)) {
                String command = url.split(WQ_COMMAND_PRE)[1];
                return true;
            } else if ("http".equals(scheme) || "https".equals(scheme)) {
                return true;
            }
            return false;
        }
        @Override
        public void onLoadResource(WebView view, String url) {
            if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
                Log.d(LogTag.TEMP, " -->> url=" + url);
            }
        }
    };
}
