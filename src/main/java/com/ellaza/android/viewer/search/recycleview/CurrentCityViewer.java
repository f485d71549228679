/*
 * Viewer for the current-city row. It uses item_search_result in portrait and reuses that layout
 * in landscape. Annotation lookups go through a mixin proxy, obtained from CurrentCityViewerAspect
 * on first use and then kept.
 */
package com.ellaza.android.viewer.search.recycleview;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;

import java.lang.annotation.Annotation;

@ViewerSetting(layouts = {@Layout(layoutId = R.layout.item_search_result, name = "layout_portrait"),
        @Layout(name = "layout_landscape", useView = "layout_portrait")})
public class CurrentCityViewer extends PressStateViewer implements AnnotationReader {

    private AnnotationReader annotationReader;

    @Override
    public Annotation getAnnotation(Class annotationType) {
        if (annotationReader == null) {
            // Throws NoAspectBoundException if the aspect failed to initialise.
            annotationReader = CurrentCityViewerAspect.getAspect().createAnnotationProxy(this);
        }
        return annotationReader.getAnnotation(annotationType);
    }

    @Override
    public void appear() {
    }

}
