/*
 * Page that takes its annotation lookups from a reader made by DatastoreDialectPageAspect; its
 * class annotation names only the viewer.
 */
package com.ellaza.android.page.datastore;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.datastore2.DatastoreDialectViewer;

import java.lang.annotation.Annotation;

@PageSetting(DatastoreDialectViewer.class)
public class DatastoreDialectPage extends MainContainerPage implements AnnotationReader {
    private AnnotationReader annotationMixin;

    @Override
    public Annotation getAnnotation(Class clazz) {
        // The reader is made on first use and kept, so later lookups skip aspectOf.
        if (annotationMixin == null) {
            annotationMixin = DatastoreDialectPageAspect.aspectOf().createAnnotationMixin(this);
        }
        return annotationMixin.getAnnotation(clazz);
    }
}
