package com.umeng.social;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.reducer.MutexLastFrequencyReducer;
import com.ellaza.android.statistics.api.MapbarMobStat;

public class UMengAnalysis {
	
	/**
	 * 当前页名称
	 */
	private static String currentPage;

	/**
	 * 停止统计模块的异常捕获，参数不起作用。
	 * 
	 * @param enabled
	 */
	public static void enableCatchUncaughtExceptions(boolean enabled) {
		MapbarMobStat.stopCatchError();
	}

	/**
	 * 通过给定的eventId和eventName来创建一个{@link Event}，构建责任链的入口，使用方法：<br>
	 * 1、创建一个Event实例，通过此方法。<br>
	 * 2、连续调用它的add方法依次添加eventName。<br>
	 * 3、发送此事件{@link Event#send()}。<br>
	 * <br>
	 * 注意，本方法不会导致事件发送，事件需要通过Event的send方法发送。
	 * 
	 * @param eventId 事件ID。
	 * @param eventName 初始事件名。
	 * @return 创建好初始eventName的事件实例。
	 * @see Event
	 * @see Event#add(String)
	 * @see Event#send()
	 */
	public static Event obtainEvent(String eventId, String eventName) {
		return new Event(eventId, eventName);
	}
	
	/**
	 * 发送course结束事件。
	 * 
	 * @param course 要统计的内容名称。
	 */
	public static void onPageEnd(String course) {
		if (Log.isLoggable(LogTag.ANALYSIS, Log.VERBOSE)) {
			Log.d(LogTag.ANALYSIS, "end -->> pageName="+course);
		}
	    MapbarMobStat.onPageEnd(GlobalUtil.getContext(), course);

	}

	/**
	 * 发送course开始事件。
	 * 
	 * @param course 要统计的内容名称。
	 */
	public static void onPageStart(String course) {
		if (Log.isLoggable(LogTag.ANALYSIS, Log.VERBOSE)) {
			Log.d(LogTag.ANALYSIS, "start -->> pageName="+course);
		}
		// Only onPageStart sets this; onPageEnd leaves it unchanged.
		currentPage = course;
		MapbarMobStat.onPageStart(GlobalUtil.getContext(), course);
	}

	/**
	 * 界面暂停时调用，仅输出日志。
	 */
	@SuppressWarnings("unused")
    private static void onPause() {
		if (Log.isLoggable(LogTag.ANALYSIS, Log.VERBOSE)) {
			Log.d(LogTag.ANALYSIS, " -->> ");
		}
	}

	/**
	 * 界面恢复显示时调用，仅输出日志。
	 */
	@SuppressWarnings("unused")
    private static void onResume() {
		if (Log.isLoggable(LogTag.ANALYSIS, Log.VERBOSE)) {
			Log.d(LogTag.ANALYSIS, " -->> ");
		}
	}

	/**
	 * 空实现。
	 */
	public static void onKill() {
	}

	/**
	 * 通知统计模块发生错误。
	 * 
	 * @param error 错误消息文字。
	 */
	public static void reportError(String error) {
		MapbarMobStat.onError(GlobalUtil.getContext(), error);
	}
	/**
	 * 通知统计模块发生错误。
	 * @param level 级别，"error"对应类型0，其他对应类型1
	 * @param message 消息文字。
	 * @param error 错误消息文字。
	 */
	public static void reportErrorForMapbar(String level,String message,String error) {
		 // Anything other than exactly "error", including null, gives type 1.
		 int type = !"error".equals(level) ? 1 : 0;
		 MapbarMobStat.onError(GlobalUtil.getContext(), type,message,error);
	}
	/**
	 * 执行一个延迟的事件。<br>
	 * 事件交给延迟执行器，以delayEventId区分。
	 * 
	 * @param delayEventId 延迟执行的事件ID。
	 * @param execute 要执行的事件。
	 */
	public static void runDelayed(String delayEventId, Runnable execute) {
		
		// The holder class is loaded on the first call here, so the executor is created lazily.
		InstanceHolder.delayExecutor.runDelayed(delayEventId, execute);
	}

	/**
	 * 发送一个真实的事件，供责任链的入口调用。
	 * 
	 * @param eventId 事件ID。
	 * @param eventName 事件名。
	 */
	public static void sendEvent(String eventId, String eventName) {
		if (Log.isLoggable(LogTag.ANALYSIS, Log.DEBUG)) {
			Log.i(LogTag.ANALYSIS, " -->> , eventId = " + eventId + ", eventName = " + eventName);
		}

		MapbarMobStat.onEvent(GlobalUtil.getContext(), eventId, eventName);
	}

	/**
	 * 通过{@link #runDelayed(String, Runnable)}延迟发送一个事件，
	 * 事件名为delayEventId与eventName的拼接。
	 * 
	 * @param eventId 要发送的事件ID。
	 * @param delayEventId 延迟发送的事件ID，同时作为事件名的前缀。
	 * @param eventName 事件名的后缀。
	 */
	public static void sendEventDelayed(final String eventId, final String delayEventId, final String eventName) {
		runDelayed(delayEventId, new Runnable() {
			@Override
			public void run() {
				// Plain concatenation with no separator: "map_" and "zoom" give "map_zoom".
				sendEvent(eventId, delayEventId + eventName);
			}
		});
	}

	/**
	 * 持有事件的延迟执行器。
	 */
	private static final class InstanceHolder {
		/**
		 * 延迟执行器。
		 * 
		 * @see MutexLastFrequencyReducer
		 */
		private static final MutexLastFrequencyReducer delayExecutor = new MutexLastFrequencyReducer(10 * 1000);
	}

	/**
	 * 建造者模式，封装多层事件名。<br>
	 * 通过上面的方法{@link UMengAnalysis#obtainEvent(String, String)}获得实例，或者直接构造实例。<br>
	 * 在获得实例后调用add函数，填写Event名称，可以连续调用。<br>
	 * 最终调用{@link #send()}来完成事件的发送。
	 * 
	 */
	public static class Event {
		/**
		 * 保存的事件ID。
		 */
		private String eventId = null;

		/**
		 * Event的名字缓存器，用于拼接多个event的名字。
		 */
		private StringBuilder eventNameStringBuilder = new StringBuilder();

		/**
		 * 是否调用过add方法添加过事件名，用于决定是否拼接“+”。
		 */
		private boolean added = false;

		/**
		 * 通过给定的eventId和eventName来创建一个Event，使用方法：<br>
		 * 1、创建一个Event实例，通过本方法。<br>
		 * 2、连续调用它的add方法，依次添加eventName。<br>
		 * 3、发送此事件{@link Event#send()}。<br>
		 * <br>
		 * 注意，本方法不会导致事件发送，事件需要通过Event的send方法发送。
		 * 
		 * @param eventId 设置保存的事件ID。
		 * @param eventName 设置最底层的事件名。
		 */
		public Event(String eventId, String eventName) {
			super();
			
			this.eventId = eventId;
			
			// The initial name is appended without a separator and added stays false. So the first
			// add also gets no "+": Event("e", "a").add("b").add("c") produces "ab+c".
			this.eventNameStringBuilder.append(eventName);
		}

		/**
		 * 添加一个事件。<br>
		 * 添加的事件将拼接到当前事件名称的最后。<br>
		 * 将会使用“+”符号拼接，可以调用多次。
		 * 
		 * @param eventName
		 * @return 当前实例。
		 */
		public Event add(String eventName) {
			return add(true, eventName);
		}

		/**
		 * 进行事件发送。<br>
		 * 将拼接好的事件名与事件ID一起发送给统计模块。
		 */
		public void send() {
			// The builder is never cleared, so calling send again reports the same accumulated
			// name.
			sendEvent(eventId, eventNameStringBuilder.toString());
		}

		/**
		 * 在条件判断的前提下，添加一个事件。<br>
		 * 添加的事件将拼接到当前事件名称的最后。<br>
		 * 将会使用“+”符号拼接，可以调用多次。
		 * 
		 * @param addCurrent 满足条件才执行添加的布尔类值。
		 * @param eventName
		 * @return 当前实例。
		 */
		public Event add(boolean addCurrent, String eventName) {
			// A false condition leaves both the name and the separator state untouched.
			if (addCurrent == false) {
				return this;
			}

			if (added) {
				eventNameStringBuilder.append("+");
			} else {
				added = true;
			}

			eventNameStringBuilder.append(eventName);

			return this;
		}


	}
}
