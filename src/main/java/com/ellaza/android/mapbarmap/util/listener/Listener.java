package com.ellaza.android.mapbarmap.util.listener;

/**
 * 监听器接口<br/>
 */
public interface Listener {

	/**
	 * 简单监听器，事件内只有一个枚举参数<br/>
	 * 
	 * @param <E>
	 *            {@link Enum}的类型，标识事件
	 */
	public interface SimpleListener<E extends Enum<?>> extends Listener {

		/**
		 * Receives the enum constant that names the event.
		 */
		public void onEvent(E event);
	}

	/**
	 * 简洁监听器，事件内没有参数，只需要知会更新即可<br/>
	 */
	public interface SuccinctListener extends Listener {
		
		/**
		 * Carries no payload, only that something changed.
		 */
		public void onEvent();

	}

	/**
	 * 通用监听器<br/>
	 * 
	 * @param <E>
	 *            {@link BaseEventInfo}的子类事件类型
	 */
	public interface GenericListener<E extends BaseEventInfo> extends Listener {

		/**
		 * Receives the full event object.
		 */
		public void onEvent(E event);
	}
}
