/*
 * Registers factories and builds from them, per viewer, a chain of interceptors ending in a
 * default one; the single instance lives in the nested holder class.
 */
package com.ellaza.android.mapbarmap.core.page;

import java.util.ArrayList;

public class ViewerManager {
    private ArrayList<ViewerInterceptorFactory> factories = new ArrayList<ViewerInterceptorFactory>();

    private ViewerManager() {

    }

    public void registerViewerInterceptorFactory(ViewerInterceptorFactory factory) {
        this.factories.add(factory);
    }

    /**
     * 返回所有的 ViewerInterceptor
     * 根据注册 ViewerInterceptorFactory 生产的个数，会动态产生 ViewerInterceptor
     */
    ViewerInterceptor getViewerInterceptors(BaseViewer baseViewer) {
        ViewerInterceptor next = new DefaultViewerInterceptor(baseViewer);
        for (ViewerInterceptorFactory factory : factories) {
            CommonViewerInterceptor instance = factory.getInstance(baseViewer);
            if (instance != null) {
                // Factories that return null are skipped, and each other product goes in front of
                // the chain built so far, so with factories A then B the chain runs B, A, default.
                instance.setNext(next);
                next = instance;
            }
        }
        return next;
    }

    /**
     * 单例辅助类
     */
    public static final class InstanceHolder {
        public static final ViewerManager viewerManager = new ViewerManager();
    }
}
