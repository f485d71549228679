/*
 * Static recorder that turns page, event, key-value, error, termination and location calls into
 * event objects on one in-memory eventQueue. drainEvents later converts those events into
 * LogRecords for upload. Shared state lives in MapbarStatistic (sessionId, pageSession,
 * launchRecord, launchPending) and in this class (startTime, endTime, initialized). initSdk runs
 * once under initLock: it reads the app key, creates the first session and starts the 10-second
 * flush schedule. A new session id is made when a page starts after a gap of at least the session
 * timeout since the last page end.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.statistics.api.MapbarStatistic;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class StatisticsManager {
	/**
	 * 模块初始化锁
	 */
	private final static Object initLock = new Object();
	/**
	 * 是否还需要初始化
	 */
	private static boolean initialized;

	static {
		new AtomicBoolean(true);
		// True means setup is still pending; initSdk sets it to false once the session and
		// schedule exist.
		initialized = true;
	}

	/**
	 * 该程序加载之后，初始化相应的事件队列
	 */
	private static LinkedBlockingQueue<BaseEvent> eventQueue = new LoggingEventQueue<BaseEvent>();
	/**
	 * Set by each onPageStart; onPageEnd subtracts it to get the time spent on the page.
	 */
	private static long startTime;
	/**
	 * Stays zero until the first onPageEnd, so the first page start never opens a second session.
	 */
	private static long endTime;
	/**
	 * 会话超时时间，页面间隔超过该时间则创建新的session
	 */
	private static int time_sessionToOut = MapbarStatistic.getSessionTimeout();

	/**
	 * 初始化数据，准备开始统计
	 */
	public static void init(final Context context) {
		// The unlocked read skips the lock once setup is done, and the second read under initLock
		// stops two threads from both running initSdk.
		if (initialized) {
			synchronized (initLock) {
				if (initialized) {
					initSdk(context);
				}
			}
		} else {
			if (StatLogger.isEnabled()) {
				StatLogger.log("StatisticsBeforeInit 中已经初始化过了，无需再次初始化");
			}

		}
	}

	/**
	 * 记录异常信息
	 */
	public static void recordErrorMessage(final Context context, final String errorMsg) {
		// Null or empty messages are dropped without queueing anything.
		if (TextUtils.isEmpty(errorMsg)) {
			return;
		}
		ErrorEvent evt = new ErrorEvent();
		evt.timestamp = System.currentTimeMillis();
		evt.ntpTime = DeviceInfo.getInstance(context).getNtpTime();
		evt.content = errorMsg;
		evt.setSid(MapbarStatistic.sessionId);
		eventQueue.add(evt);
		// The time of the latest recorded event is saved under event_time, the same key the other
		// record methods write.
		StatisticsHelper.getPreferences(context).edit()
				.putLong("event_time", evt.timestamp).commit();
		if (StatLogger.isEnabled()) {
			StatLogger.error("收集错误数据，并存入数据库");
		}
	}

	/**
	 * 记录异常信息
	 */
	public static void recordException(final Context context, final Exception e) {
		if (e == null) {
			return;
		}
		StringWriter writer = new StringWriter();
		PrintWriter pWriter = new PrintWriter(writer);
		String msg;
		// The event content is the full stack trace text, not only the message.
		e.printStackTrace(pWriter);
		msg = writer.toString();
		ErrorEvent evt = new ErrorEvent();
		evt.timestamp = System.currentTimeMillis();
		evt.ntpTime = DeviceInfo.getInstance(context).getNtpTime();
		evt.content = msg;
		evt.setSid(MapbarStatistic.sessionId);
		eventQueue.add(evt);
		StatisticsHelper.getPreferences(context).edit()
				.putLong("event_time", evt.timestamp).commit();
		if (StatLogger.isEnabled()) {
			StatLogger.error("收集错误数据，并存入数据库");
		}
	}

	/**
	 * 停止掉app之前需要调用
	 */
	public static void onTerminate(final Context context) {
		if (StatLogger.isEnabled()) {
			StatLogger.log("调用方法onTerminate");
		}
		// Without a current page session, nothing is queued.
		TerminateLog currentTer = MapbarStatistic.pageSession;
		if (currentTer != null) {
			TerminateLog terminate = new TerminateLog();
			terminate.init(context);
			// The snapshot gets the current page session's traces, so it reports the pages visited
			// with their recorded times.
			terminate.setTraces(currentTer.traces);
			terminate.state = 1;
			terminate.closed = true;
			eventQueue.add(terminate);
			// The snapshot's NTP and device times are saved under the same keys that makeSessionId
			// writes, replacing those values.
			StatisticsHelper
					.getPreferences(context)
					.edit()
					.putLong("ter_ntp_time",
							terminate.ntpTime)
					.putLong(
							"ter_device_time",
							terminate.deviceTime)
					.commit();
		}
	}

	/**
	 * 首次使用前的初始化：读取appKey、创建session并启动定时上传
	 */
	private static void initSdk(final Context context) {
		if (StatLogger.isEnabled()) {
			StatLogger.log("调用readyToStatic方法之前的初始化;statistic before init call init++++++++++++++++++");
		}
		if (TextUtils.isEmpty(MapbarStatistic.appKey)) {
			// The manifest meta-data key is read only when no app key was set in code.
			MapbarStatistic.appKey = StatisticsHelper.getMetaData(context, "MAPBAR_STAT_APPKEY");
		}
		// makeSessionId queues the launch and page-session events before the flush schedule
		// starts.
		makeSessionId(context);
		// 每10秒执行一次上传任务
		Executors.newSingleThreadScheduledExecutor()
				.scheduleWithFixedDelay(new StatisticsFlushTask(context), 10L, 10L, TimeUnit.SECONDS);
		// Cleared after the session and schedule are set up, so later init and record calls skip
		// setup; each run of initSdk starts its own executor.
		initialized = false;
	}

	/**
	 * 进入页面的统计
	 * 
	 * @param context
	 *            上下文环境
	 * @param view
	 *            该页面的名称
	 */
	public static void onPageStart(final Context context, final String view) {
		
		// Page start runs pending setup with no foreground check, unlike recordEvent and
		// recordKeyValueEvent.
		init(context);
		startTime = System.currentTimeMillis();
		
        if (endTime != 0) {
        	// With a timeout of, say, 30,000 ms, ending a page at 100,000 and starting the next at
        	// 130,000 gives a gap of 30,000 and a new session; a start at 129,999 keeps the old
        	// session.
        	if (startTime - endTime >= time_sessionToOut) {
        	
                makeSessionId(context);
            }
        }
        
		String tag = view;
		HashMap<String, Long> traces = new HashMap<String, Long>();
		// 页面名称为空时使用context的类名
		if (TextUtils.isEmpty(tag)) {
			// A null or empty view name falls back to the context's class name; names longer than
			// 50 characters are cut to 50.
			tag = context.getClass().getName();
		} else if (tag.length() > 50) {
			tag = tag.substring(0, 50);
		}
		// The duration starts at 0; onPageEnd fills it in by updating the last map in traces.
		traces.put(tag, 0L);
		TerminateLog pageSession = MapbarStatistic.pageSession;
		// pageSession is set by makeSessionId, which init(context) above runs on first use.
		pageSession.traces.add(traces);
		JSONObject json = new JSONObject(traces);
		if (StatLogger.isEnabled()) {
			StatLogger.log("add ter>>>" + json);
		}
		// A termination snapshot is queued on every page start, so the latest trace list is queued
		// before the page ends.
		onTerminate(context);
	}

	/**
	 * 存入session的信息和初始化session的id
	 */
	private static void makeSessionId(final Context context) {
		String key = MapbarStatistic.appKey;
		String id = "";
		// The id joins current millis, app key and device id with no separator or hashing.
		id = System.currentTimeMillis() + key
				+ MapbarStatistic.getDeviceId(context);
		if (StatLogger.isEnabled()) {
			StatLogger.log("makeSessionIDWithoutMD5ed 生成SessionID,sid=" + id);
		}
		MapbarStatistic.sessionId = id;
		// firstSessionId keeps the first id made in this process, and this method never replaces
		// it.
		if (MapbarStatistic.firstSessionId == null) {
			MapbarStatistic.firstSessionId = MapbarStatistic.sessionId;
		}
		LaunchLog oldLaunchRecord = MapbarStatistic.launchRecord;
		MapbarStatistic.launchRecord = new LaunchLog();
		MapbarStatistic.launchRecord.init(context);
		// Location fields carry over from the previous launch record, so a new session keeps the
		// last known position; the city is again cut to 50 characters.
		if (oldLaunchRecord != null) {
			MapbarStatistic.launchRecord.lat = oldLaunchRecord.lat;
			MapbarStatistic.launchRecord.lon = oldLaunchRecord.lon;
			MapbarStatistic.launchRecord.accuracy = oldLaunchRecord.accuracy;
			MapbarStatistic.launchRecord.altitude = oldLaunchRecord.altitude;
			MapbarStatistic.launchRecord.locationTime = oldLaunchRecord.locationTime;
			final String city = oldLaunchRecord.city;
			if (city != null) {
				MapbarStatistic.launchRecord.city = city.length() > 50 ?
						oldLaunchRecord.city.substring(0, 50) : oldLaunchRecord.city;
			}
		}
		MapbarStatistic.launchRecord.sid = MapbarStatistic.sessionId;
		eventQueue.add(MapbarStatistic.launchRecord);
		// Each session gets a fresh page-session log with an empty trace list; it is queued now,
		// and onPageStart and onPageEnd then change the same object.
		MapbarStatistic.pageSession = new TerminateLog();
		MapbarStatistic.pageSession.init(context);
		MapbarStatistic.pageSession
				.setTraces(new ArrayList<HashMap<String, Long>>());
		eventQueue.add(MapbarStatistic.pageSession);

		// This flag lets recordLocation queue one located launch record for this session.
		MapbarStatistic.launchPending = true;
		// is_last_sid_md5ed is set to false, with last_sid stored as the raw joined id.
		StatisticsHelper
				.getPreferences(context)
				.edit()
				.putString("last_sid",
						MapbarStatistic.sessionId)
				.putBoolean("is_last_sid_md5ed", false)
				.putLong("ter_ntp_time",
						MapbarStatistic.pageSession
								.ntpTime)
				.putLong(
						"ter_device_time",
						MapbarStatistic.pageSession
								.deviceTime)
				.commit();
	}

	/**
	 * 将事件队列中的事件转换后移入上传队列
	 */
	public static void drainEvents(final LinkedBlockingQueue<LogRecord> logQueue) {
		// A null target leaves every event in eventQueue for a later call.
		if (logQueue == null) {
			if (StatLogger.isEnabled()) {
				StatLogger.warn("掉用此方法之前应该初始化logQueue");
			}
			return;
		}
		// The loop runs until the queue is empty, including events added meanwhile; events that
		// convert to null are dropped.
		while (eventQueue.peek() != null) {
			LogRecord record = EventConverter.convert(eventQueue.poll(), false);
			if (record != null) {
				logQueue.add(record);
			}
		}
	}

	/**
	 * 退出页面的统计
	 * 
	 * @param context
	 *            上下文环境
	 */
	public static void onPageEnd(final Context context) {
		endTime = System.currentTimeMillis();
		
		List<HashMap<String, Long>> traces = MapbarStatistic.pageSession
				.traces;
		// onPageStart must have run in this session so traces is not empty; only the last page
		// visited gets its duration.
		HashMap<String, Long> terms = traces.get(traces.size() - 1);
		if (terms != null) {
			Set<String> keys = terms.keySet();
			for (String key : keys) {
				// For example, a start of 10,000 and an end of 25,500 store 15,500 ms for that
				// page name.
				terms.put(key, endTime - startTime);
			}
		}
		onTerminate(context);
	}

	public static void recordEvent(final Context context, final String eventId, final String label, final int accumulation,
			final long duration) {
		
		
        // Setup here happens only while the app is in the foreground; otherwise sessionId may stay
        // empty and the event is dropped below.
        if (initialized) {

            synchronized (initLock) {

                // 第一次记录前，仅在应用处于前台时进行初始化
                if (initialized && StatisticsHelper.isAppInForeground(context)) {
                    initSdk(context);
                }

            }
        }   
		
		
		if (TextUtils.isEmpty(MapbarStatistic.sessionId)) {
			return;
		}
		EventLog eventLog = new EventLog();
		eventLog.deviceTime = System.currentTimeMillis();
		eventLog.ntpTime = DeviceInfo.getInstance(context).getNtpTime();
		eventLog.sid = MapbarStatistic.sessionId;
		// The id and label are set only when both are non-empty, and each is cut to 50 characters.
		if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(label)) {
			eventLog.eid = eventId.length() > 50 ? eventId.substring(0, 50) : eventId;
			eventLog.lab = label.length() > 50 ? label.substring(0, 50) : label;
		}
		// Negative counts become 1 and negative durations become 0; zero is kept as it is.
		eventLog.acc = accumulation < 0 ? 1 : accumulation;
		eventLog.du = duration < 0 ? 0 : duration;
		eventQueue.add(eventLog);
		StatisticsHelper.getPreferences(context).edit()
				.putLong("event_time", eventLog.deviceTime).commit();
	}

	/**
	 * 记录用户的事件的键值
	 */
	public static void recordKeyValueEvent(final Context context, final String eventId,  HashMap<String, String> params, 
			final long duration) {
		
        if (initialized) {

            synchronized (initLock) {

                // 第一次记录前，仅在应用处于前台时进行初始化
                if (initialized && StatisticsHelper.isAppInForeground(context)) {
                    initSdk(context);
                }

            }
        }   		
		
		
		if (TextUtils.isEmpty(MapbarStatistic.sessionId)) {
			return;
		}
		EventKvRecord evt = new EventKvRecord();
		evt.deviceTime = System.currentTimeMillis();
		evt.ntpTime = DeviceInfo.getInstance(context).getNtpTime();
		evt.sid = MapbarStatistic.sessionId;
		if (!TextUtils.isEmpty(eventId)) {
			evt.eid = eventId.length() > 50 ? eventId.substring(0, 50) : eventId;
		}
		if (params != null) {
			
			// 遍历键的副本，以便在循环中替换过长的键
			for (String key : new ArrayList<String>(params.keySet())) {
				
				// The loop walks a copy of the keys, so entries can be removed and put back; a
				// shortened key that equals an existing key overwrites that key's value.
				if (key.length() > 50) {
					String paramsValue = params.get(key);
					String newKey = key.substring(0, 50);
					
					params.remove(key);
					params.put(newKey, paramsValue);
				}
			}
			// The caller's map, changed in place, is stored on the event as it is.
			evt.params = params;
		} 

		evt.du = duration < 0 ? 0 : duration;
		eventQueue.add(evt);
		StatisticsHelper.getPreferences(context).edit()
				.putLong("event_time", evt.deviceTime).commit();
	}

    
	public static void recordLocation(double lat,double lon,double acc,double alt,long locTime,String city){

		  // Acts once per session: makeSessionId sets launchPending, and this block clears it
		  // after queueing.
		  if (MapbarStatistic.launchRecord != null && MapbarStatistic.launchPending) {
		   // The new record copies timing, session and first-use data from the current launch
		   // record and adds the location, marked ready with a counter of 1.
		   LaunchLog launch = new LaunchLog();
		   launch.deviceTime = MapbarStatistic.launchRecord.deviceTime;
		   launch.ntpTime = MapbarStatistic.launchRecord.ntpTime;
		   launch.sid = MapbarStatistic.launchRecord.sid;
		   launch.firstUse = MapbarStatistic.launchRecord.firstUse;
		   launch.lat = lat;
		   launch.lon = lon;
		   launch.accuracy = acc;
		   launch.altitude = alt;
		   launch.locationTime = locTime;
		   if(city != null) {
		    launch.city = city.length() > 50 ? city.substring(0, 50) : city;
		   }
		   launch.locationReady = true;
		   launch.launchCounter = 1;
		   eventQueue.add(launch);
		   // The located record replaces launchRecord, so the next makeSessionId copies these
		   // coordinates into the new session.
		   MapbarStatistic.launchRecord = launch;
		   MapbarStatistic.launchPending = false;
		  }
		 }


}
