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

    private WebViewClient fallbackClient = null;
    private WebViewClient primaryClient = null;

    public DelegatingWebViewClient(WebViewClient fallbackClient, WebViewClient primaryClient) {
        this.fallbackClient = fallbackClient;
        this.primaryClient = primaryClient;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
        primaryClient.doUpdateVisitedHistory(webView, s, b);
    }

    @Override
    public boolean equals(Object o) {
        return primaryClient.equals(o);
    }

    @Override
    public int hashCode() {
        return primaryClient.hashCode();
    }

    @Override
    public void onFormResubmission(WebView webView, Message message, Message message1) {
        primaryClient.onFormResubmission(webView, message, message1);
    }

    @Override
    public void onLoadResource(WebView webView, String s) {
        primaryClient.onLoadResource(webView, s);
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        fallbackClient.onPageFinished(webView, s);
        primaryClient.onPageFinished(webView, s);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        fallbackClient.onPageStarted(webView, s, bitmap);
        primaryClient.onPageStarted(webView, s, bitmap);
    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        fallbackClient.onReceivedError(webView, i, s, s1);
        primaryClient.onReceivedError(webView, i, s, s1);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String s, String s1) {
        primaryClient.onReceivedHttpAuthRequest(webView, httpAuthHandler, s, s1);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        primaryClient.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public void onScaleChanged(WebView webView, float v, float v1) {
        primaryClient.onScaleChanged(webView, v, v1);
    }

    @Override
    public void onTooManyRedirects(WebView webView, Message message, Message message1) {
        primaryClient.onTooManyRedirects(webView, message, message1);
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
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        boolean result = primaryClient.shouldOverrideUrlLoading(webView, s);
        if (!result) {
            result = fallbackClient.shouldOverrideUrlLoading(webView, s);
        }
        return result;
    }

    @Override
    public String toString() {
        return primaryClient.toString();
    }
}
