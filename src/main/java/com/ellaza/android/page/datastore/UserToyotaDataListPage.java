/*
 * Page whose getAnnotation is answered by a reader that its aspect class builds; the class
 * annotation names only the viewer.
 */
package com.ellaza.android.page.datastore;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserToyotaDataListViewer;

import java.lang.annotation.Annotation;

@PageSetting(UserToyotaDataListViewer.class)
public class UserToyotaDataListPage extends MainContainerPage implements AnnotationReader {
    private AnnotationReader annotationMixin;

    @Override
    public Annotation getAnnotation(Class clazz) {
        // The reader is made on the first call and reused by every later call on this page.
        if (annotationMixin == null) {
            annotationMixin = UserToyotaDataListPageAspect.aspectOf().createAnnotationMixin(this);
        }
        return annotationMixin.getAnnotation(clazz);
    }
}
