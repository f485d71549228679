/*
 * Declares the operations a bubble panel exposes: scrolling to an offset, building show and hide
 * animators per item index, fetching item views, sizing the panel and marking items selected.
 */
package com.ellaza.android.viewer.bubble;

import android.animation.Animator;
import android.view.View;

public interface BubblePanelController {

    public abstract void scrollTo(float offset, float x, boolean animation);
    
    public abstract Animator createHideAnimator(int index);
    
    public abstract Animator createShowAnimator(int index);

    /**获取Pager的子项目View**/
    public abstract View getItemView(int index);

    public abstract void setPanelSize(int w, int h);

    public abstract int getCurrentIndex();
    
    public abstract void setPanelHeight(int h);

    public abstract void setItemSelected(int index, boolean selected);
}
