/*
 * Routes in-app links from the service web page. URLs with one custom scheme and host are mapped
 * by path to native pages and reported as handled, other paths on that host return false, and
 * every other URL gets the default WebViewClient handling. The message-box path builds an
 * ActivityConfigurationContent, reads its URL through the around advice of UrlConfigAspect using a
 * MessageUrlFetcher closure, and opens a new ServicePage with it under serviceView. Any throwable
 * raised along the way is rethrown unchanged.
 */
package com.ellaza.android.viewer.service;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellaza.android.aspect.url.UrlConfigAspect;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.service.RescuePage;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.page.violation.AddCarPage;
import com.ellaza.android.page.violation.ViolationCarListPage;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import cn.com.mirarex.android.navidog.ad.ActivityConfigurationContent;
import com.ellaza.violation.controller.ViolationController;

public class ServiceWebViewClient extends WebViewClient {
    /**
     * Set in the static initializer, before any instance exists.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart messageUrlPart = null;

    static {
        initStaticParts();
    }

    /**
     * Target of the closure's run: ignores both arguments and returns the field directly.
     */
    static final String getMessageUrl(ServiceWebViewClient client, org.aspectj.lang.JoinPoint joinPoint) {
        return ThirdPartyUrlConfigs.MESSAGE_URL;
    }

    // Static part of the join point for reading ThirdPartyUrlConfigs.MESSAGE_URL
    private static void initStaticParts() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("MapbarWebViewClient.java", ServiceWebViewClient.class);
        messageUrlPart = factory.makeSJP("field-get",
                factory.makeFieldSig("9", "MESSAGE_URL", "com.ellaza.android.util.ThirdPartyUrlConfigs", "java.lang.String"), 49);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            Uri uri = Uri.parse(url);
            if ("mapbar".equals(uri.getScheme()) && "embeddedWeb".equals(uri.getHost())) {
                String path = uri.getPath();
                //如果是查违章，判断当前车架信息 没有的话直接添加 有的话直接进入车架列表
                if ("/android_3in1/show/page/checkviolation".equals(path)) {
                    // An empty car list opens the add-car page; otherwise the car list page opens.
                    if (ViolationController.InstanceHolder.instance.getCarList().isEmpty()) {
                        PageManager.go(new AddCarPage());
                    } else {
                        PageManager.go(new ViolationCarListPage());
                    }
                } else if ("/android_3in1/show/page/searchnearby".equals(path)) {
                    PageManager.go(new SearchNearbyPage());
                } else if ("/android_3in1/show/page/rescue".equals(path)) {
                    PageManager.go(new RescuePage());
                } else if ("/android_3in1/show/page/messagebox".equals(path)) {
                    ActivityConfigurationContent activityContentInfo = new ActivityConfigurationContent();
                    activityContentInfo.setActivityTitle("消息盒子");
                    // MESSAGE_URL is read through the around advice of the URL config aspect
                    org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(messageUrlPart, this, null);
                    UrlConfigAspect urlAspect = UrlConfigAspect.aspectOf();
                    Object[] closureState = {this, joinPoint};
                    activityContentInfo.setPageUrl(
                            (String) urlAspect.aroundFieldGet(new MessageUrlFetcher(closureState).linkClosureAndJoinPoint(4096)));
                    activityContentInfo.setMapAdCheckBoxShow(false);
                    ServicePage servicePage = new ServicePage();
                    Bundle bd = new Bundle();
                    bd.putSerializable("serviceView", activityContentInfo);
                    servicePage.getPageData().mergeBundle(bd);
                    PageManager.go(servicePage);
                } else {
                    // Unknown paths on the custom host return false, so the web view loads the URL
                    // itself.
                    return false;
                }
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw here only satisfies the compiler's return
            // check.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable from the advice unchanged, checked or not
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
