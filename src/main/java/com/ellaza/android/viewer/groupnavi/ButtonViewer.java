/*
 * Shows the map icon that opens the group friend list, choosing a portrait or landscape image and
 * placement by screen orientation. A click first logs an analytics event tagged by the hosting
 * page, then goes to the friend list page, then runs the base class click handling. Annotation
 * lookups are handed to a reader from GroupListIconViewerAspect, which is created on first use and
 * kept.
 */
package com.ellaza.android.viewer.groupnavi;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.groupnavi.GroupUserListPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

/**
 * 地图上的群组导航图标
 */
public class ButtonViewer extends BaseMapIconViewer {


    @Override
    public void appear() {
        super.appear();
    }

    @Override
    protected void applyLayoutByOrientation() {
        // In landscape the icon goes back to its right-side position; in portrait it is moved only
        // while isFrontNavi2 holds and is otherwise left as it is.
        if (isNotPortrait()) {
            constraintHelper.resetRightPosition();
        } else {
            if (NaviController.InstanceHolder.NaviControl.isFrontNavi2()){
                constraintHelper.updateNaviPanel();
            }
        }
    }
    @Override
    public void onClick(View v) {
        sendUmengEvent();
        PageManager.go(new GroupUserListPage());
        super.onClick(v);
    }

    private boolean isNaviCenterPage() {
        if (getPage() instanceof NaviCenterPage) {
            return true;
        }
        return false;
    }

    private boolean isRouteBrowsePage() {
        if (getPage() instanceof RouteBrowsePage) {
            return true;
        }
        return false;
    }

    /**
     * Only route browsing and navigation-centre pages are logged, with a different label for each;
     * a click from any other page sends no event.
     */
    private void sendUmengEvent() {
        if (isRouteBrowsePage()) {
            UMengAnalysis.sendEvent("Group_navi", "好友列表:路线选择界面");
        } else if (isNaviCenterPage()) {
            UMengAnalysis.sendEvent("Group_navi", "好友列表:导航界面");
        }
    }

    private com.valmetec.android.anno.AnnotationReader annotationReader;
    @Override
    public Annotation getAnnotation(Class annoClass) {

        // The reader is built on the first lookup and reused for every later one.
        if (annotationReader==null){
            annotationReader = GroupListIconViewerAspect.getAspect().createAnnotationProvider(this);
        }
        return annotationReader.getAnnotation(annoClass);
    }
    @Override
    public int getViewId() {
        return R.id.id_map_icon_group_list;
    }

    @Override
    protected Drawable getIconDrawable() {
        int drawable = R.drawable.icon_navi_group;
        if (isNotPortrait()) {
            drawable = R.drawable.icon_navi_group_land;
        }
        return ContextCompat.getDrawable(getContext(),drawable);
    }
}
