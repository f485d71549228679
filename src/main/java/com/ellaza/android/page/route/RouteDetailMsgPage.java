/*
 * Declares a page shown with RouteDetailMsgView with no orientation or scene setting, and answers
 * annotation lookups through a mixin that is created on the first call and reused afterward.
 */
package com.ellaza.android.page.route;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainFragmentPage;
import com.ellaza.android.viewer.route.RouteDetailMsgView;

import java.lang.annotation.Annotation;

@PageSetting(value = RouteDetailMsgView.class)
public class RouteDetailMsgPage extends MainFragmentPage implements AnnotationMixin {

    private AnnotationMixin annotationMixin;
    @Override
    public Annotation getAnnotation(Class annotationClass) {
        // The factory is asked only once per page instance.
        if(annotationMixin == null){
            annotationMixin = RouteDetailMsgAnnotationFactory.aspectOf().createAnnotationMixin(this);
        }
        return annotationMixin.getAnnotation(annotationClass);
    }
}
