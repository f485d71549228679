/*
 * Map view that layers a Real3d view between the main map and the small map. On each frame it
 * draws the main map, the Real3d view and the small map in that order while holding
 * NativeEnv.SyncObject, each layer behind its own flag, then calls snapshotOnDrawFrame. Real3d is
 * initialised when the GL surface is created and cleaned up in onDestroy. Its events go first to
 * the registered handlers and then open or close the view; its viewport tracks the surface size.
 */
package com.ellaza.map;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.ellaza.mapdal.NativeEnv;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NaviMapView extends MapView{
	
	private boolean mEnableRenderMap = true;
	private boolean mEnableRenderReal3d = true;
	
	private Rect mReal3dViewport = new Rect();
	private ArrayList<Real3d.Listener> mEventHandlers = new ArrayList<Real3d.Listener>();
	
	/**
	 * Set by openReal3d and by event 1; cleared by closeReal3d and by event 4.
	 */
	private boolean mIsOpenReal3d;
	/**
	 * Set by event 5 and cleared by event 4; Real3d draws only when this flag, mIsOpenReal3d and
	 * mEnableRenderReal3d are all true.
	 */
	private boolean mNeedDisplayReal3d;

	public NaviMapView(Context context) {
		super(context);
	}
	
	private void initReal3d() {
		Real3d.getInstance().init();	
		Real3d.getInstance().setListener(new Real3d.Listener() {
			@Override
			public void onReal3dEvent(int type) {
				// Handlers see each event before the view's own flags change.
				Iterator<Real3d.Listener> it = mEventHandlers.iterator();
				while (it.hasNext()) {
					Real3d.Listener listener = it.next();
					listener.onReal3dEvent(type);
				}
				switch (type) {
				case 5:
					mNeedDisplayReal3d = true;
					break;
				case 4:			
					mNeedDisplayReal3d = false;
					mIsOpenReal3d = false;
					// Requests a redraw so that the closed view stops being shown.
					onNeedsDisplay();
					break;
				// Falls through to default, which does nothing more.
				case 1:
					mIsOpenReal3d = true;
				default:
					break;
				}
			}
		});
	}
	
	public void addReal3dEventHandler(Real3d.Listener listener) {
		mEventHandlers.add(listener);
	}
	
	public void closeReal3d() {
		mIsOpenReal3d = false;
		onNeedsDisplay();
	}
	
	public void enableRenderMap(boolean enable) {
		mEnableRenderMap = enable;
	}
	
	public void enableRenderReal3d(boolean enable) {
		mEnableRenderReal3d = enable;
	}
	
	public void enableRenderSmallMap(boolean enable) {
		mSmallMapRendererVisiable = enable;
	}
	
	public boolean isReal3dViewOpen() {
		return mIsOpenReal3d;
	}
	
	public boolean isRenderMapEnabled() {
		return mEnableRenderMap;
	}
	
	public boolean isRenderReal3dEnabled() {
		return mEnableRenderReal3d;
	}
	
	public boolean isRenderSmallMapEnabled() {
		return mSmallMapRendererVisiable;
	}	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Real3d.getInstance().cleanup();
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {		

		drawBegin();
		
		synchronized (NativeEnv.SyncObject) {
			
			// map
			if (mMapRenderer != null && mEnableRenderMap) {				
				mMapRenderer.draw();
			}
			
			if (mEnableRenderReal3d && mIsOpenReal3d && mNeedDisplayReal3d) {
				// The viewport is set before each draw and covers the whole surface, as set in
				// onSurfaceChanged.
				Real3d.getInstance().setViewport(mReal3dViewport);
				Real3d.getInstance().draw(mReal3dViewport);
			} 
			
			if (mSmallMapRenderer != null && mSmallMapRendererVisiable) {
				mSmallMapRenderer.draw();
			}

		}	
		
		// Called only after all three layers have been drawn.
		snapshotOnDrawFrame(gl);
		
		drawEnd();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
		
		mReal3dViewport.set(0, 0, width, height);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		
		initReal3d();
	}
	
	public void openReal3d() {
		mIsOpenReal3d = true;
		onNeedsDisplay();
		
	}
	
	public void removeReal3dEventHandler(Real3d.Listener listener) {
		mEventHandlers.remove(listener);
	}


	public NaviMapView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	
	public NaviMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public NaviMapView(Context context, boolean aa, Rect viewport) {
		super(context, aa, viewport);
	}
	
}
