/*
 * Shows a trash icon on the map that clears along-route search results and map markers when
 * tapped. The icon is visible only while expanded POI markers exist, untracked navigation is
 * active and the panel is shown; tapping hides it at once.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import androidx.core.content.ContextCompat;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.manager.groupnavi.poi.PoiMarkerManager;

import java.lang.annotation.Annotation;

public class MapTrashIconViewer extends BaseMapIconViewer {

    @Override
    public Annotation getAnnotation(Class annoType) {
        if (annotationProvider == null) {
            annotationProvider = MapTrashIconViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annoType);
    }

    private AnnotationReader annotationProvider;

    @Override
    protected Drawable getIconDrawable() {
        if (isNotPortrait()) {
        }
        return ContextCompat.getDrawable(getContext(), R.drawable.icon_map_trash);
    }

    @Override
    public void onClick(View v) {
        // Does not call super.onClick. Both clears run first, then the view is hidden directly
        // without waiting for the next updateVisibility.
        SearchController.InstanceHolder.INSTANCE.clearAlongSearch();
        NaviController.InstanceHolder.INSTANCE.clearMapMarkers();
        getContentView().setVisibility(View.GONE);
    }
    
    @Override
    public int getViewId() {
        return R.id.id_map_icon_trash;
    }

    /**
     * 更新可见性
     */
    @Override
    protected void updateVisibility() {
        // All three conditions must hold; if any is false, for example when there are no expanded
        // markers, the view is set to GONE.
        if (PoiMarkerManager.getExpandedMode().size() > 0 &&
                NaviStatus.UNTRACK_NAVI.isActive() && constraintHelper.isPanelShown()) {
            getContentView().setVisibility(View.VISIBLE);
        } else {
            getContentView().setVisibility(View.GONE);
        }
    }

}
