/*
 * Answers annotation lookups by delegating to a provider that RouteBottomItemDetailPageAspect
 * creates for this page.
 */
package com.ellaza.android.viewer.routebrowse;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;

import java.lang.annotation.Annotation;

/**
 * Page that hosts {@link RouteBrowseBottomItemDetailViewer}.
 */
@PageSetting(RouteBrowseBottomItemDetailViewer.class)
public class RouteBottomItemDetailPage extends MainContainerPage implements AnnotationReader {

    private AnnotationReader annotationProvider;

    @Override
    public Annotation getAnnotation(Class cls) {
        // Created on the first lookup and reused for every later call.
        if (annotationProvider == null) {
            annotationProvider = RouteBottomItemDetailPageAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(cls);
    }
}
