/*
 * Combines two WebViewClient instances behind one client. Most callbacks go only to primaryClient.
 * Page start, page finish and load errors reach fallbackClient first and then primaryClient. URL
 * overriding asks primaryClient first and consults fallbackClient only if it declines. Identity
 * methods also forward to primaryClient, so this wrapper compares, hashes and prints as that
 * client. Both clients are set once in the constructor and must be non-null, since no callback
 * checks them.
 */
package com.ellaza.feature_webview_lib.base;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 将回调分发给两个WebViewClient；primaryClient未处理的URL交给fallbackClient
 */
public class DelegatingWebViewClient extends WebViewClient {

    /**
     * Receives only the page start, page finish and error callbacks, plus URLs that primaryClient
     * declines.
     */
    private WebViewClient fallbackClient = null;
    /**
     * Receives every callback this class forwards, and its answers decide all the boolean results.
     */
    private WebViewClient primaryClient = null;

    public DelegatingWebViewClient(WebViewClient fallbackClient, WebViewClient primaryClient) {
        this.fallbackClient = fallbackClient;
        this.primaryClient = primaryClient;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        primaryClient.doUpdateVisitedHistory(webView, url, isReload);
    }

    @Override
    public boolean equals(Object o) {
        // Equality is whatever primaryClient decides for o; hashCode below uses the same client so
        // the two stay consistent.
        return primaryClient.equals(o);
    }

    @Override
    public int hashCode() {
        return primaryClient.hashCode();
    }

    @Override
    public void onFormResubmission(WebView webView, Message dontResend, Message resend) {
        primaryClient.onFormResubmission(webView, dontResend, resend);
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        primaryClient.onLoadResource(webView, url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // fallbackClient hears about the finished page before primaryClient, the same order used
        // in onPageStarted and onReceivedError.
        fallbackClient.onPageFinished(webView, url);
        primaryClient.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        fallbackClient.onPageStarted(webView, url, bitmap);
        primaryClient.onPageStarted(webView, url, bitmap);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        fallbackClient.onReceivedError(webView, errorCode, description, failingUrl);
        primaryClient.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        primaryClient.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Only primaryClient decides how the SSL error is handled; fallbackClient is never told
        // about it.
        primaryClient.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public void onScaleChanged(WebView webView, float oldScale, float newScale) {
        primaryClient.onScaleChanged(webView, oldScale, newScale);
    }

    @Override
    public void onTooManyRedirects(WebView webView, Message cancelMsg, Message continueMsg) {
        primaryClient.onTooManyRedirects(webView, cancelMsg, continueMsg);
    }

    @Override
    public void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
        primaryClient.onUnhandledKeyEvent(webView, keyEvent);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        return primaryClient.shouldOverrideKeyEvent(webView, keyEvent);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Example: if primaryClient returns false for a URL, fallbackClient is asked, and its true
        // overrides the load. If primaryClient returns true, fallbackClient never sees the URL.
        boolean result = primaryClient.shouldOverrideUrlLoading(webView, url);
        if (!result) {
            result = fallbackClient.shouldOverrideUrlLoading(webView, url);
        }
        return result;
    }

    @Override
    public String toString() {
        return primaryClient.toString();
    }
}
