/*
 * Exposes an object to page scripts under the name mapbar. It carries a back-handling flag that is
 * static and so shared by every instance and web view. getApp hands scripts a fresh helper for the
 * app version, channel and analytics events. Both constructors ignore their arguments.
 */
package cn.com.mirarex.android.navidog.ad.view;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.mirarex.android.navidog.ad.ContextUtil;

import com.umeng.analytics.MobclickAgent;

public class MapbarJavaScript {
    /**
     * 返回时由Android处理
     */
    public static final int BACKBYANDROID = 0;
    /**
     * 返回时由js处理
     */
    public static final int BACKBYJS = 1;

    /**
     * Scripts may store any int here, not only BACKBYANDROID or BACKBYJS; the value lasts for the
     * process and is read back through getUseAndroidGoBack.
     */
    public static int useAndroidGoBack = BACKBYANDROID;

    public static void addJavaScriptInterface(WebView webView, Context context) {
        if (webView != null) {
            webView.addJavascriptInterface(new MapbarJavaScript(context),
                    "mapbar");
        }
    }

    public MapbarJavaScript(Context context) {

    }

    public MapbarJavaScript(FeatureWebView webView, Context context) {

    }

    @JavascriptInterface
    public int getUseAndroidGoBack() {
        return useAndroidGoBack;
    }

    @JavascriptInterface
    public void setUseAndroidGoBack(int useAndroidGoBack) {
        MapbarJavaScript.useAndroidGoBack = useAndroidGoBack;
    }

    @JavascriptInterface
    public MapbarApp getApp() {

        return new MapbarApp();
    }

    private class MapbarApp {

        @JavascriptInterface
        public String getVersionCode() {
            return String.valueOf(ContextUtil.getInstance().getVersionCode());
        }

        @JavascriptInterface
        public String getChannelName() {
            return ContextUtil.getInstance().getChannel();
        }

        /**
         * 统计接口
         */
        @JavascriptInterface
        public void statistical(String pageName, String type) {
            // Forwards pageName and type unchanged to the analytics library, using the Context
            // from ContextUtil rather than a page's Context.
            MobclickAgent.onEvent(ContextUtil.getInstance().getContext(),
                    pageName, type);
        }
    }

}
