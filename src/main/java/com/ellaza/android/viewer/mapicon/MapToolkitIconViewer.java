/*
 * Shows the map toolkit icon, using a landscape drawable when not in portrait. A click sets the
 * roaming map style from the current one before the base click handling runs. In portrait the
 * layout updates the navi panel constraints; other orientations reset the right-side position.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.MapStyleController;
import com.valmetec.android.anno.AnnotationReader;
import java.lang.annotation.Annotation;

public class MapToolkitIconViewer extends BaseMapIconViewer {

	@Override
    protected Drawable getIconDrawable() {
		// The drawable is chosen on each call, so it follows the current orientation.
		int id = isNotPortrait() ? R.drawable.icon_map_panel_land : R.drawable.icon_map_panel;
        return ContextCompat.getDrawable(getContext(),id);
    }

	@Override
	public void onClick(View v) {
		switchMapStyle();
		super.onClick(v);
	}
	
	private void switchMapStyle() {
		MapStyleController ctl = MapStyleController.InstanceHolder.INSTANCE;
		MapStyleController.RoamingMapStyle style = ctl.getRoamingMapStyle();
		// Each current style maps to the int passed to setRoamingMapStyle. Any other style
		// leaves the map unchanged.
		switch (style) {
		case TWO_DIMENSIONAL:
			ctl.setRoamingMapStyle(0);
			break;
		case THREE_DIMENSIONAL:
			ctl.setRoamingMapStyle(1);
			break;
		case SATELLITE:
			ctl.setRoamingMapStyle(2);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void applyLayoutByOrientation() {
		if(!isNotPortrait()){
			constraintHelper.updateNaviPanel();
		} else {
			constraintHelper.resetRightPosition();
		}
	}
	

	@Override
    public int getViewId() {
		return R.id.id_map_icon_toolkit;
	}

	@Override
	public void appear() {
		super.appear();
	}
	

	private AnnotationReader annotationReader;

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// The reader comes from MapToolkitIconViewerAspect on the first lookup and is reused
		// afterwards.
		if (annotationReader == null) {
			annotationReader = MapToolkitIconViewerAspect.requireInstance().createAnnotationHolder(this);
		}
		return annotationReader.getAnnotation(annotationClass);
	}
}
