/*
 * Exposes native operations to JavaScript in a WebView through @JavascriptInterface methods. The
 * top-level object hands out nested AppInterface, DeviceInfo and NetworkStatus objects that read
 * the bridge's context and webView. Opening a page and the key/value store both need webView, so
 * with the context-only constructor they do nothing. Data passed to openWebPage is kept in one
 * static PageManager shared by all bridges, and a later page reads it through getPageManager.
 * Stored values are plain files named host_key in a directory under the app's files directory.
 */
package com.ellaza.feature_webview_lib.base;

import android.app.Application;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.feature_webview_lib.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class JsBridge {

    private String lastUrl;
    private String lastData;
    private String lastName;
    private String lastTitle;

    private BaseWebView webView;
    private Context context;
    private Application application;

    public JsBridge(BaseWebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    /**
     * Leaves webView null, so startUrlForNewView, the navigation in openWebPage and all storage
     * methods become no-ops.
     */
    public JsBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void startUrlForNewView(String url, String title) {
        if (webView != null) {
            webView.startUrlForNewView(url, title);
        }
    }

    @JavascriptInterface
    public AppInterface getApp() {
        return new AppInterface();
    }

    @JavascriptInterface
    public Context getContext() {
        return context;
    }

    @JavascriptInterface
    public DeviceInfo getDevice() {
        return new DeviceInfo();
    }

    public class AppInterface {
        @JavascriptInterface
        public void openWebPage(String url, String title, String data) {
            // When NetUtil reports no connection, a toast is shown instead of navigating, but the
            // data below is stored either way.
            if (NetUtil.isNetLinked(context)) {
                startUrlForNewView(url, title);
            } else {
                Toast.makeText(context, "对不起，请检查网络连接", Toast.LENGTH_LONG).show();
            }
            // The shared manager is created once and reused, so each call replaces the previous
            // openData for every bridge.
            if (sharedPageManager == null) {
                sharedPageManager = new PageManager();
            }
            sharedPageManager.setOpenData(data);
        }

        @JavascriptInterface
        public PageManager getPageManager() {
            // If openWebPage has not been called yet, a fresh manager is returned and not kept, so
            // its getOpenData yields null.
            if (sharedPageManager == null) {
                return new PageManager();
            } else {
                return sharedPageManager;
            }
        }

        @JavascriptInterface
        public String getVersionCode() {
            return String.valueOf( AppUtils.getVersionCode(context));
        }

        /**
         * 设置localStorage, key会带上url的host
         *
         * @param key
         * @param value
         */
        @JavascriptInterface
        public void setLocalStorage(String key, String value) {
            if (webView != null) {
                String host = null;
                try {
                    // Files are keyed by the host of the page now loaded plus the key: for
                    // example, host shop with key token gives file shop_token. Pages on different
                    // hosts therefore read and write different files.
                    host = new URL(webView.getUrl()).getHost();
                    File file = getStorageFile(host, key);
                    if (file != null) {
                        AppUtils.writeFile(value, file);
                    }
                } catch (MalformedURLException e) {
                    // An unparsable current URL only prints the stack trace and writes nothing.
                    e.printStackTrace();
                }
            }
        }

        /**
         * 删除localStorage
         *
         * @param key
         */
        @JavascriptInterface
        public void removeLocalStorage(String key) {
            if (webView != null) {
                String host = null;
                try {
                    host = new URL(webView.getUrl()).getHost();
                    File file = getStorageFile(host, key);
                    if (file != null) {
                        file.delete();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 获取localStorage
         *
         * @param key
         */
        @JavascriptInterface
        public String getLocalStorage(String key) {
            if (webView != null) {
                String host = null;
                try {
                    host = new URL(webView.getUrl()).getHost();
                    File file = getStorageFile(host, key);
                    if (file != null) {
                        return AppUtils.readFile(file);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            // Reached when there is no webView, the URL cannot be parsed, or the name resolves
            // outside the storage directory.
            return null;
        }
    }

    /**
     * Builds host_key inside the storage directory and returns it only if its canonical path still
     * starts with that directory plus a separator. A key such as ../x resolves outside the
     * directory and gives null. The trailing separator stops a sibling such as webLocalStorageX
     * from matching.
     */
    private File getStorageFile(String host, String key) {
        File dir = getStorageDir();
        File file = new File(dir, host + "_" + key);
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(dirPath)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private File getStorageDir() {
        // Created on first use; later calls reuse the existing directory.
        File dir = new File(context.getFilesDir(), "webLocalStorage");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Static, so it outlives any single bridge and is shared across all of them; only openWebPage
     * sets it.
     */
    private static PageManager sharedPageManager = null;

    public class PageManager {

        private String openData;

        @JavascriptInterface
        public String getOpenData() {
            return openData;
        }

        /**
         * @param openData openWebPage传过来的值
         */
        private void setOpenData(String openData) {
            this.openData = openData;
        }
    }

    public class DeviceInfo {
        @JavascriptInterface
        public NetworkStatus getNetwork() {
            return new NetworkStatus();
        }
    }

    public class NetworkStatus {
        @JavascriptInterface
        public int getStatus() {
            // Maps the network type to the codes JavaScript sees: 0 Unknown, 1 Wifi, 2 MOBILE_2G,
            // 3 MOBILE_3G, and -1 for any other type.
            switch (NetUtil.getNetType(context)) {
                case Unknown:
                    return 0;
                case Wifi:
                    return 1;
                case MOBILE_2G:
                    return 2;
                case MOBILE_3G:
                    return 3;
                default:
                    return -1;
            }
        }
    }
}
