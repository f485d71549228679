/*
 * Page that hands annotation lookups to a reader from DownloadDataPageAspect, while its class
 * annotation names DownloadDataViewer.
 */
package com.ellaza.android.page.datastore;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.datastore.DownloadDataViewer;

import java.lang.annotation.Annotation;

@PageSetting(DownloadDataViewer.class)
public class DownloadDataPage extends MainContainerPage implements AnnotationReader {
    private AnnotationReader annotationMixin;

    @Override
    public Annotation getAnnotation(Class clazz) {
        // Created lazily; a failed aspect setup surfaces here as NoAspectBoundException from
        // aspectOf.
        if (annotationMixin == null) {
            annotationMixin = DownloadDataPageAspect.aspectOf().createAnnotationMixin(this);
        }
        return annotationMixin.getAnnotation(clazz);
    }
}
