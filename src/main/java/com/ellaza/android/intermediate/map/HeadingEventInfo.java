package com.ellaza.android.intermediate.map;

/**
 * 偏航角改变事件信息
 * 
 */
public abstract class HeadingEventInfo extends CameraChangeEvent {

}
