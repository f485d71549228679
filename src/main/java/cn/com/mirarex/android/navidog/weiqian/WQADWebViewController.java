/*
 * A WQADController that shows an ad by loading its URI into a WebView it is given. doShow posts
 * its work to the handler from ContextUtil, so the view is changed on that handler's thread. For
 * every ad type except SPLASH_SCREENS, it also sizes the view to the given ad width and height and
 * makes it visible.
 */
package cn.com.mirarex.android.navidog.weiqian;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.com.mirarex.android.navidog.ad.ContextUtil;

public class WQADWebViewController extends WQADController {

    private WebView webView;

    public WQADWebViewController(WQADType type, WQADAction action, int width, int height, WebView webView) {
        super(type, action, width, height);
        this.webView = webView;
    }

    @Override
    protected void doShow(final String webUri, final int adWidth,final int adHeight) {
        ContextUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(webUri);
                if (type != WQADType.SPLASH_SCREENS) {
                    // getLayoutParams must not return null here, so the view must already sit in a
                    // parent or have layout params set.
                    ViewGroup.LayoutParams lp = webView.getLayoutParams();
                    lp.width = adWidth;
                    lp.height = adHeight;
                    webView.setLayoutParams(lp);
                    // 强制设置界面显示大小
                    webView.setVisibility(View.VISIBLE);
                    webView.requestLayout();
                }
            }
        });
    }

}
