/*
 * Wraps a native track overlay whose line width and outline colour can be read and set. The name
 * constructor creates the native object and sets the inherited mCreated flag. Each getter and
 * setter runs its native call while holding NativeEnv.SyncObject; with a zero handle the getters
 * return 0 and the setters do nothing.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

/**
 * 
 * 轨迹图层对象 可以设置轨迹的线宽,颜色等信息
 */
public class TrackOverlay extends Overlay {
	private static final String TAG = "[TrackOverlay]";
	
	private native static long nativeCreate(String trackOverlayName);
	private native static int nativeGetOutlineColor(long handle);
	private native static float nativeGetWidth(long handle);
	private native static void nativeSetOutlineColor(long handle, int color);
	private native static void nativeSetWidth(long handle, float width);
	
	/**
	 * 构造函数 不要使用此函数来调用 保留
	 * 
	 * @param handle
	 */
	private TrackOverlay(long handle){		
		// Adopts an existing handle without setting mCreated.
		super(handle);
	}
	/**
	 * 构造函数
	 * @param name 轨迹线名称
	 */
	public TrackOverlay(String name){
		super(nativeCreate(name));
		mCreated = true;
	}
	
	/**
	 * 获取轨迹线颜色值
	 * @return  颜色
	 */
	public int getOutlineColor(){
		if(mHandle != 0){
			synchronized (NativeEnv.SyncObject) {
				int color = nativeGetOutlineColor(mHandle);
				return color;
			}
		}
		return 0;
	}	
	/**
	 * 获取轨迹线宽
	 */
	public float getWidth(){
		if(mHandle != 0){
			synchronized (NativeEnv.SyncObject) {
				float width = nativeGetWidth(mHandle);
				return width;
			}
		}
		return 0.0f;
	}	
	
	/**
	 * 将轨迹线颜色设置成指定值
	 * @param color  颜色
	 */
	public void setOutlineColor(int color){
		if(mHandle != 0 ){
			synchronized (NativeEnv.SyncObject) {
				nativeSetOutlineColor(mHandle,color);
			}
			
		}
	}
	/**
	 *  设置轨迹的线宽
	 * @param width
	 */
	public void setWidth(float width){
		if(mHandle != 0){
			synchronized (NativeEnv.SyncObject) {
				nativeSetWidth(mHandle,width);
			}
			
		}		
	}	
}
