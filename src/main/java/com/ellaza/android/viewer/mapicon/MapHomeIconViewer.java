/*
 * Draws the home icon on the map and, when tapped, returns the user to the device home screen. Its
 * settings come from MapHomeIconViewerAspect, whose reader is created on the first getAnnotation
 * call and then reused.
 */
package com.ellaza.android.viewer.mapicon;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;

import cn.com.mirarex.android.navidog.R;

import androidx.core.content.ContextCompat;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.view.FadeAnimationView;
import com.ellaza.feature_webview_lib.util.IntentLauncher;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutClasses = { ViewStub.class, FadeAnimationView.class }, flag = 1)
public class MapHomeIconViewer extends BaseMapIconViewer {

    @Override
    public Annotation getAnnotation(Class annoType) {
        if (annotationProvider == null) {
            // Created once per viewer and reused by later calls; an aspect that failed to
            // initialize throws here.
            annotationProvider = MapHomeIconViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annoType);
    }

    private AnnotationReader annotationProvider;

    @Override
    protected Drawable getIconDrawable() {
        if (isNotPortrait()) {
        }
        return ContextCompat.getDrawable(getContext(), R.drawable.icon_map_home);
    }

    @Override
    public void appear() {
        super.appear();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        // NEW_TASK lets the home activity start even when getContext() is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // send the app to the background by launching the home screen
        intent.addCategory(Intent.CATEGORY_HOME);
        new IntentLauncher(getContext(), intent).start();
    }
    
    @Override
    public int getViewId() {
        return R.id.id_map_icon_home;
    }

}
