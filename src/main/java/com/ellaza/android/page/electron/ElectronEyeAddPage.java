/*
 * Declares the page for adding an electron eye, drawn by ElectronEyeAddViewer. Annotation queries
 * go through a mixin fetched lazily from ElectronEyeAddPageAspect, and its typed page data carries
 * one UserCameraData.
 */
package com.ellaza.android.page.electron;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.electron.ElectronEyeAddViewer;
import com.ellaza.navi.UserCameraData;

import java.lang.annotation.Annotation;

@PageSetting(value = ElectronEyeAddViewer.class, through = true, transparent = true)
public class ElectronEyeAddPage extends MainContainerPage implements AnnotationMixin {

    /**
     * Null until the first getAnnotation call; after that the same mixin answers every query.
     */
    private AnnotationMixin annotationMixin;

    /**
     * Delegates to the mixin created lazily by {@link ElectronEyeAddPageAspect}.
     */
    @Override
    public <T extends Annotation> T getAnnotation(Class<T> type) {
        if (annotationMixin == null) {
            // aspectOf throws NoAspectBoundException here if the aspect could not be built when
            // its class loaded.
            annotationMixin = ElectronEyeAddPageAspect.aspectOf().createAnnotationMixin(this);
        }
        return annotationMixin.getAnnotation(type);
    }

    /**
     * The caller must have stored an AddPageData; any other PageData subclass makes this cast
     * throw ClassCastException.
     */
    @Override
    public AddPageData getPageData() {
        return (AddPageData) super.getPageData();
    }

    public static class AddPageData extends PageData {
		private UserCameraData camera;

		public UserCameraData getCamera() {
			return camera;
		}

		public void setCamera(UserCameraData camera) {
			this.camera = camera;
		}
    }
}
