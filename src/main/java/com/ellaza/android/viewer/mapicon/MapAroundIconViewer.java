/*
 * Supplies the nearby-search map icon: a fixed drawable and view id, and a click that logs an
 * analytics event and opens SearchNearbyPage after the base click handling. Annotation lookups go
 * through a reader that MapAroundIconViewerAspect builds once.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.view.FadeAnimationView;
import com.umeng.social.UMengAnalysis;
import com.valmetec.android.anno.AnnotationReader;
import java.lang.annotation.Annotation;

@ViewerSetting(flag = 1, layoutClasses = { ViewStub.class, FadeAnimationView.class })
public class MapAroundIconViewer extends BaseMapIconViewer {

	@Override
    protected Drawable getIconDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.around_land);
    }
	
	@Override
    public int getViewId() {
		return R.id.id_map_icon_around;
	}

	@Override
	public void appear() {
		super.appear();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Runs after super.onClick, so the base click handling finishes before the page change.
		openNearbySearch();
	}

	public void openNearbySearch(){
		UMengAnalysis.sendEvent("map", "首页_附近");
		PageManager.go(new SearchNearbyPage());
	}
	

	private AnnotationReader annotationReader;

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// The reader is built on the first lookup and reused after that; if the aspect failed to
		// initialize, getInstance throws here instead.
		if (annotationReader == null) {
			annotationReader = MapAroundIconViewerAspect.getInstance().createAnnotationHolder(this);
		}
		return annotationReader.getAnnotation(annotationClass);
	}
}
