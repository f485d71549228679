package com.ellaza.android.intermediate.map;

/**
 * 俯仰角改变事件信息
 * 
 */
public abstract class ElevationEventInfo extends CameraChangeEvent {

}
