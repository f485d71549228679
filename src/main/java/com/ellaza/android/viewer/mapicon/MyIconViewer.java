/*
 * A map icon that opens the user center page when tapped, after sending an analytics event. The
 * class annotation sets flag 1 with ViewStub and FadeAnimationView as layout classes.
 * getAnnotation answers through a reader from MyIconViewerAspect, whose setting carries the same
 * values. In landscape, the background switches to a red-dot variant while the controller asks for
 * one.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.view.FadeAnimationView;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

@ViewerSetting(
        flag = 1,
        layoutClasses = {
        		ViewStub.class,
        		FadeAnimationView.class
        }
)
public class MyIconViewer extends BaseMapIconViewer {
    // Built on first annotation lookup and reused afterwards.
    private AnnotationReader annotationProvider;

    public void openUserCenter() {
        UMengAnalysis.sendEvent("map", "首页_我的");

        //打开【我的】界面
        PageManager.go(new UserCenterPage());
    }
    
    @Override
    public void appear() {
    	super.appear();
        // The listener is attached on each appear, after super.appear, so the content view must
        // exist by then.
        getContentView().setOnClickListener(this);
    }
    

    @Override
    public Annotation getAnnotation(Class annotationType) {
        if (this.annotationProvider == null) {
            this.annotationProvider = MyIconViewerAspect.aspectOf().createAnnotationProvider(this);
        }
        return this.annotationProvider.getAnnotation(annotationType);
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        boolean isLandScape = DeviceUtil.isLandscape();
        boolean showRedDotTip = Send2CarAndLastMileController.getInstance().getShouldShowRedDot();
        if(isLandScape && showRedDotTip) {
            return ContextCompat.getDrawable(GlobalUtil.getContext(), R.drawable.map_bg_icon_with_red_dot_land_selector);
        }else {
            return super.createBackgroundDrawable();
        }
    }
	    
    @Override
    protected Drawable getIconDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.my_land);
    }

    @Override
    public void onClick(View v) {
        // The parent click handling runs first, and then the user center page is opened.
        super.onClick(v);
        openUserCenter();
    }

    @Override
    public int getViewId() {
        return R.id.id_map_icon_my;
    }
}
