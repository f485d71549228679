/*
 * Animates the map zoom level from the renderer's current level to a target level, anchored at a
 * screen point. zoomToTargetLevelAtPoint records the start level, the target and the current rate
 * of change, then starts an AnimationController that calls onAnimationUpdated on each frame. Each
 * update computes a new level and pushes it to MapRenderer.setZoomLevelAtPoint. The end and cancel
 * callbacks commit the last computed level to mZoomLevel and zero the rate. A zoom started while
 * another is running therefore begins at the renderer's level and keeps any rate not yet reset,
 * instead of jumping.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.ellaza.mapdal.NdsPoint;

public class MapZoomController implements AnimationController.AnimationEventHandler {
	private float mZoomLevel = 13.0f;
	private float mZoomStep = 1.0f;
	
	private float mInitialZoomLevel;
	private float mTargetZoomLevel;
	private float mNewZoomLevel;
	
	private long mAnimationDuration = 300;//ms
	/**
	 * Rate of change of the zoom level, measured per whole animation duration, at the last update;
	 * it is carried into the next animation as mInitialSlope.
	 */
	private float mSlope = 0;
	private float mInitialSlope = 0;
	private Point mZoomCenter = new Point();
	private AnimationController mAnimationController = null;
	private MapRenderer mMapRenderer = null;
	
	public MapZoomController(MapRenderer mapRenderer){
		mMapRenderer = mapRenderer;
	}
	
	private void reset(){
		mSlope = 0;
		mZoomLevel = mNewZoomLevel;
	}
	
	public float getAnimationDuration() {
		return mAnimationDuration;
	}
	
	public float getZoomLevel() {
		return mZoomLevel;
	}
	
	public float getZoomStep() {
		return mZoomStep;
	}
	
	@Override
	public void onAnimationCancel() {
		reset();
	}
	
	@Override
	public void onAnimationEnd() {
		reset();
	}
	
	@Override
	public void onAnimationStart() {
		
	}
	
	@Override
	public void onAnimationUpdated(float elapsedFraction, Object userData) {
		float ratio, a, m1;
		
		// Progress comes from the controller's play time rather than from elapsedFraction, so
		// ratio runs from 0 to 1 over mAnimationDuration.
		ratio = 1.0f * mAnimationController.getCurrentPlayTime() / mAnimationDuration;
		
		// A small initial rate takes the blended path. For example, a target minus start of 1 and
		// a duration of 300 give a threshold of 0.3, so a rate of 0 blends and a rate of 1 uses
		// the cubic.
		if(Math.abs(mInitialSlope) < (Math.abs(mTargetZoomLevel - mInitialZoomLevel)*mAnimationDuration/1000.f)){
			m1 = ratio;
			// start point moved along the initial slope, then blended linearly toward the target
			float start = mInitialZoomLevel + mInitialSlope*ratio;
			a = AnimationController.naturalCurveSlope(0.f, 1.f, 1.f, ratio);
			mNewZoomLevel = start + (mTargetZoomLevel - start)*ratio;
			mSlope = (a)*mTargetZoomLevel + mInitialSlope - (a)*mInitialZoomLevel - mInitialSlope*(m1 + a*m1);
	
		}else{
			// cubic curve from the initial level/slope to the target level with zero end slope
			float a0 = mInitialZoomLevel;
		
			float a1 = mInitialSlope;

			float a2 = 3*mTargetZoomLevel - 3*mInitialZoomLevel - 2*mInitialSlope;

			float a3 = -mInitialSlope - 2*mTargetZoomLevel + 2*mInitialZoomLevel + 2*mInitialSlope;

			// Example: start 13, target 14 and slope 1 give a1 = 1, a2 = 1, a3 = -1; at ratio 0.5
			// the level is 13 + 0.5 + 0.25 - 0.125 = 13.625. At ratio 1 the curve reaches the
			// target with slope 0.
			mNewZoomLevel = a3*ratio*ratio*ratio+a2*ratio*ratio+a1*ratio+a0;
			mSlope = 3*a3*ratio*ratio+2*a2*ratio+a1;
		}
		// Clamps the level so it never passes the target in the direction of travel.
		if(mInitialZoomLevel <= mTargetZoomLevel){
			if(mNewZoomLevel > mTargetZoomLevel) mNewZoomLevel = mTargetZoomLevel;
		}else{
			if(mNewZoomLevel < mTargetZoomLevel) mNewZoomLevel = mTargetZoomLevel;
		}
		mMapRenderer.setZoomLevelAtPoint(mNewZoomLevel, mZoomCenter);
	}
	
	public void setAnimationDuration(long animationDuration) {
		mAnimationDuration = animationDuration;
	}
	
	public void setZoomLevel(float zoomLevel) {
		mZoomLevel = zoomLevel;
	}
	
	public void setZoomStep(float zoomStep) {
		mZoomStep = zoomStep;
	}
	
	public void zoom(boolean in) {
		NdsPoint ndsCenter = mMapRenderer.getWorldCenterNds();
		PointF pf = mMapRenderer.world2screenNds(ndsCenter);
		// Rounds to the nearest pixel by adding 0.5 before truncating.
		Point pt = new Point((int)(pf.x + 0.5f), (int)(pf.y + 0.5f));
		zoomAtPoint(in, pt);
	}
	
	public void zoomAtPoint(boolean in, Point pt) {
		// Steps from mZoomLevel, which already holds the previous target, so two quick zoom-ins
		// from 13 with step 1 aim at 15.
		zoomToTargetLevelAtPoint(in ? mZoomLevel + mZoomStep : mZoomLevel - mZoomStep, pt);
	}
	
	public void zoomToTargetLevelAtPoint(float zoomLevel, Point zoomCenter) {
		mZoomLevel = zoomLevel;
		// The start level is read from the renderer, not from mZoomLevel, so the animation begins
		// where the map is actually drawn.
		mInitialZoomLevel = mMapRenderer.getZoomLevel();
		mTargetZoomLevel = mZoomLevel;
		mInitialSlope = mSlope;
		
		mZoomCenter.set(zoomCenter.x, zoomCenter.y);
		
		if (mAnimationController == null) {
			mAnimationController = new AnimationController(this);
		}
		
		mAnimationController
		.setFromTo(mInitialZoomLevel, mTargetZoomLevel)
		.setCurvature(1)
		.setDuration(mAnimationDuration)
		.start();
	}

}
