/*
 * Map icon viewer bound to id_map_icon_bottom_mjo_electron_eye. It reports index 1 from
 * getCurrentIndex and answers annotation lookups through a reader from
 * BottomReal3dEyeIconViewerAspect.
 */
package com.ellaza.android.viewer.mapicon;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;

import java.lang.annotation.Annotation;

/**
 * <b>Description: </b> <br/>
 * 底部 联动电子眼图标viewer<br/>
 */
public class BottomElectronEyeIconViewer extends MapReal3dBaseElectronicIconViewer {
    private AnnotationReader annotationReader;

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        // The reader is created on the first lookup and reused for every later lookup.
        if (annotationReader == null) {
            annotationReader = BottomReal3dEyeIconViewerAspect.aspectOf().createAnnotationProvider(this);
        }
        return annotationReader.getAnnotation(annotationClass);
    }

    @Override
    public int getViewId() {
        return R.id.id_map_icon_bottom_mjo_electron_eye;
    }

    @Override
    protected int getCurrentIndex() {
        return 1;
    }
}
