/*
 * Page whose annotation lookups go to a reader object supplied by DataStorePageAspect rather than
 * to its own class; the class annotation names the viewer and the single-top flag.
 */
package com.ellaza.android.page.datastore;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.datastore2.DataStoreViewer;

import java.lang.annotation.Annotation;

@PageSetting(flag = BasePage.FLAG_SINGLE_TOP, value = DataStoreViewer.class)
public class DataStorePage extends MainContainerPage implements AnnotationReader {
    private AnnotationReader annotationMixin;

    @Override
    public Annotation getAnnotation(Class clazz) {
        // The reader is built on the first call and reused, so aspectOf runs at most once per page
        // instance.
        if (annotationMixin == null) {
            annotationMixin = DataStorePageAspect.aspectOf().createAnnotationMixin(this);
        }
        return annotationMixin.getAnnotation(clazz);
    }
}
