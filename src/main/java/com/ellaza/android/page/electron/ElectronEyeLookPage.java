/*
 * Declares the page that shows one electron eye, drawn by ElectronEyeLookViewer. Annotation
 * queries go through a mixin fetched lazily from ElectronEyeLookPageAspect, and its typed page
 * data carries the chosen camera together with an index.
 */
package com.ellaza.android.page.electron;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.electron.ElectronEyeLookViewer;
import com.ellaza.navi.UserCameraData;

import java.lang.annotation.Annotation;

/**
 * 查看电子眼信息
 */
@PageSetting(value = ElectronEyeLookViewer.class, through = true, transparent = true)
public class ElectronEyeLookPage extends MainContainerPage implements AnnotationMixin {

    /**
     * Filled on the first getAnnotation call, then reused.
     */
    private AnnotationMixin annotationMixin;

    /**
     * Delegates to the mixin created lazily by {@link ElectronEyeLookPageAspect}.
     */
    @Override
    public <T extends Annotation> T getAnnotation(Class<T> type) {
        if (annotationMixin == null) {
            annotationMixin = ElectronEyeLookPageAspect.aspectOf().createAnnotationMixin(this);
        }
        return annotationMixin.getAnnotation(type);
    }

    /**
     * Callers must have set a LookPageData; any other PageData subclass makes this cast throw
     * ClassCastException.
     */
    @Override
    public LookPageData getPageData() {
        return (LookPageData) super.getPageData();
    }

    /**
     * 查看电子眼信息的页面参数
     */
    public static class LookPageData extends PageData {
    	/**
    	 * 电子眼的下标
    	 */
    	private int index;
    	
    	/**
    	 * Left null until setCamera runs; index likewise stays 0 until setIndex is called.
    	 */
    	private UserCameraData camera;
    	
		public int getIndex() {
			return index;
		}

		public UserCameraData getCamera() {
			return camera;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public void setCamera(UserCameraData camera) {
			this.camera = camera;
		}
    }
}
