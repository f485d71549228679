package com.ellaza.android.mapbarmap.core.page;

import android.view.View;

/**
 * Page lifecycle hooks. PageInterceptorChain implements this to route each call through
 * CommonPageInterceptor instances before the target page.
 */
public interface PageInterceptor {

    /**
     * @description page跳转前执行
     */
    void preGo();

    /**
     * @description page进入前执行
     */
    void preCome();

    /**
     * @description page点击返回执行
     */
    void onBack();

    /**
     * @description page按下返回键执行
     */
    boolean onBackPressed();

    void onDestroy();

    void onDisappear();

    View onAppear();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    /**
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param pageData    数据
     * @description page返回结果前执行
     */
    void onPageResult(int requestCode, int resultCode, PageData pageData);
}
