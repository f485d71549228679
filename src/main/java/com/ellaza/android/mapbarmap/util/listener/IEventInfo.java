/*
 * Carries an enum value naming an event; it can be read and replaced.
 */
package com.ellaza.android.mapbarmap.util.listener;

/** 
 * 事件接口，用于触发事件，携带事件信息<br/> 
 */
public interface IEventInfo<E extends Enum<?>> {
	
	public E getEvent();
	
	public void setEvent(E event);

	
}
