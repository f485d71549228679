/*
 * Declares a portrait, phone-only page that uses RouteDetailMsgView, the same view as
 * RouteDetailMsgPage, and answers annotation lookups through a mixin that its own factory builds
 * on first use.
 */
package com.ellaza.android.page.route;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.page.MainFragmentPage;
import com.ellaza.android.viewer.route.RouteDetailMsgView;

import java.lang.annotation.Annotation;

@PageSetting(value = RouteDetailMsgView.class, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
@SceneSetting(supportScenes = Scene.PHONE)
public class RouteDetailMsgForWalkPage extends MainFragmentPage implements AnnotationMixin {

    private AnnotationMixin annotationMixin;
    @Override
    public Annotation getAnnotation(Class annotationClass) {
        // The mixin comes from RouteDetailMsgForWalkAnnotationFactory rather than the non-walk
        // page's factory, is created on the first lookup, and is reused afterwards.
        if(annotationMixin == null){
            annotationMixin = RouteDetailMsgForWalkAnnotationFactory.aspectOf().createAnnotationMixin(this);
        }
        return annotationMixin.getAnnotation(annotationClass);
    }
}
