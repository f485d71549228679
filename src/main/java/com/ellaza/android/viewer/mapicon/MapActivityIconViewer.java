/*
 * Shows the map activity entry icon, loading its drawable on request. updateVisibility shows the
 * view in portrait and removes it from layout otherwise. In portrait, applyLayoutByOrientation
 * asks the constraint helper to update the navigation panel, while clicks go straight to the base
 * class. Annotation lookups use a reader created lazily from MapActivityIconViewerAspect.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;
import com.valmetec.android.anno.AnnotationReader;
import java.lang.annotation.Annotation;

/**
 * 活动入口
 */
public class MapActivityIconViewer extends BaseMapIconViewer {


    public void updateVisibility() {
        if (!isNotPortrait()) {
            getContentView().setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so outside portrait the view takes no layout space.
            getContentView().setVisibility(View.GONE);
        }
    }

    @Override
    public void appear(){
        super.appear();
    }

    @Override
    protected Drawable getIconDrawable() {
        int resId;
        if(isNotPortrait()){
            // Both branches load the same resource, so orientation does not change the icon.
            resId = R.drawable.icon_map_activity;
        }else {
            resId = R.drawable.icon_map_activity;
        }
        return ContextCompat.getDrawable(getContext(), resId);
    }

    @Override
    public void onClick(android.view.View v) {
        super.onClick(v);
    }

    @Override
    protected void applyLayoutByOrientation() {
        // Only portrait triggers the navigation panel update; other orientations leave the layout
        // as it is.
        if (!isNotPortrait()) {
            constraintHelper.updateNaviPanel();
        }
    }

    @Override
    public int getViewId() {
        return R.id.id_map_icon_activity;
    }

    /**
     * Built on the first lookup and reused; getInstance throws NoAspectBoundException if the
     * aspect failed to initialise.
     */
    private AnnotationReader annotationReader;

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationReader == null) {
            annotationReader = MapActivityIconViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationReader.getAnnotation(annotationClass);
    }
}
