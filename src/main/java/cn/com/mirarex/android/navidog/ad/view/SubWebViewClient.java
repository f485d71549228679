/*
 * Combines two WebViewClients into one, so a WebView, which holds a single client, can notify
 * both. Page start, finish and error go to the old client and then the new one. URL overriding
 * asks the new one first and falls back to the old. Every other overridden callback, and equals,
 * hashCode and toString, reach only the new one; callbacks not overridden here keep the base
 * WebViewClient behaviour and reach neither client.
 */
package cn.com.mirarex.android.navidog.ad.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SubWebViewClient extends WebViewClient {
    /**
     * Either client may itself be a SubWebViewClient, which is how FeatureWebView chains three or
     * more clients.
     */
    private WebViewClient oldWebViewClient = null;

    private WebViewClient newWebViewClient = null;

    /**
     * Neither argument is checked; a null one fails with NullPointerException at the first
     * callback that uses it.
     */
    public SubWebViewClient(WebViewClient oldWebViewClient,
            WebViewClient newWebViewClient) {
        this.oldWebViewClient = oldWebViewClient;
        this.newWebViewClient = newWebViewClient;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url,
            boolean isReload) {
        newWebViewClient.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public boolean equals(Object o) {
        // this.equals(o) returns whatever newWebViewClient.equals(o) returns, so the wrapper
        // counts as equal to its newest client.
        return newWebViewClient.equals(o);
    }

    @Override
    public int hashCode() {
        return newWebViewClient.hashCode();
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend,
            Message resend) {
        newWebViewClient.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        newWebViewClient.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Old first, so the oldest client, such as FeatureWebView's internal one, sees the event
        // before clients added later.
        oldWebViewClient.onPageFinished(view, url);
        newWebViewClient.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        oldWebViewClient.onPageStarted(view, url, favicon);
        newWebViewClient.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        oldWebViewClient.onReceivedError(view, errorCode, description,
                failingUrl);
        newWebViewClient.onReceivedError(view, errorCode, description,
                failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view,
            HttpAuthHandler handler, String host, String realm) {
        newWebViewClient.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        // Only the new client decides SSL errors; the old client's handler is never asked.
        newWebViewClient.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        newWebViewClient.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg,
            Message continueMsg) {
        newWebViewClient.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        newWebViewClient.onUnhandledKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return newWebViewClient.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // For example, with old A and new B: if B returns true the URL is consumed and A is not
        // asked; if B returns false, A's answer is returned.
        boolean r = newWebViewClient.shouldOverrideUrlLoading(view, url);
        if (!r) {
            r = oldWebViewClient.shouldOverrideUrlLoading(view, url);
        }
        return r;
    }

    @Override
    public String toString() {
        return newWebViewClient.toString();
    }

}
