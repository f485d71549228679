package com.ellaza.android.mapbarmap.util.listener;

/**
 * 事件信息的基类，持有事件类型。
 */
public class BaseEventInfo<E extends Enum<?>> implements IEventInfo<E> {

	private E event;

	@Override
	public E getEvent() {
		return event;
	}

	@Override
	public void setEvent(E event) {
		this.event = event;
	}
}
