/*
 * Car page bound to UserCarViewer with no page data of its own. Annotation lookups go through an
 * AnnotationReader obtained once from UserCarPageAspect.requireInstance() and kept for later
 * calls.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserCarViewer;
import com.valmetec.android.anno.AnnotationReader;

import java.lang.annotation.Annotation;

/**
 * Only the viewer class is given; other page settings stay at their defaults.
 */
@PageSetting(UserCarViewer.class)
public class UserCarPage extends MainContainerPage implements AnnotationMixin {
    /**
     * Null before the first lookup, then the shared reader.
     */
    private AnnotationReader ajc$instance$com_ellaza_android_page_user_UserCarPageAspect$com_valmetec_android_anno_AnnotationMixin;

    // Delegates to the mixin supplied by the page aspect, created on first use
    @Override
    public Annotation getAnnotation(Class clazz) {
        if (ajc$instance$com_ellaza_android_page_user_UserCarPageAspect$com_valmetec_android_anno_AnnotationMixin == null) {
            ajc$instance$com_ellaza_android_page_user_UserCarPageAspect$com_valmetec_android_anno_AnnotationMixin = UserCarPageAspect.requireInstance()
                    .getAnnotationSource(this);
        }
        return ajc$instance$com_ellaza_android_page_user_UserCarPageAspect$com_valmetec_android_anno_AnnotationMixin.getAnnotation(clazz);
    }
}
