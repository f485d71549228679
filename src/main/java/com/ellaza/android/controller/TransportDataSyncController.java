/*
 * Singleton that turns DataDownloadManager events into cycle events for the UI and keeps the
 * latest progress and remaining time for its getters. The constructor registers the listener, so
 * events start arriving once SingletonHolder is first loaded. cancleDownload does not cancel
 * directly; it hands this instance and a join point to the aspect dispatcher's around advice.
 * cancleDownloadBody is the static method that holds the cancel work: it cancels every download
 * and posts the cancel event.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.AspectDispatcher;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.manager.transport.data_download.DataDownloadManager;
import com.ellaza.android.manager.transport.data_download.DownloadEventInfo;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.TimeUtils;

import org.aspectj.lang.JoinPoint;

@TraceAnnotation
public class TransportDataSyncController {
	
	/**
	 * Built once in the static initializer and reused for every cancleDownload call; it must be
	 * set before makeJP reads it.
	 */
	private static JoinPoint.StaticPart cancelDownloadJoinPoint = null;
	
	/**
	 * Maps each download event type to a cycle event id. Only the downloading branch also updates
	 * progress and remainingMillis, so after a failure or finish the getters still return the last
	 * in-progress values.
	 */
	private final Listener.GenericListener<DownloadEventInfo> downloadListener = 
			new Listener.GenericListener<DownloadEventInfo>() {

		@Override
		public void onEvent(DownloadEventInfo event) {
			if(Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)){
				Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->> 下载状态发生变化："+event.getEvent());
			}
			switch(event.getEvent()){
			case START:
				
				EventManager.getInstance().sendToCycle(R.id.download_all_item_begin);
				break;
			case DOADLOADING:
				
				if(Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)){
					Log.i(LogTag.TRANSPORT_CLIENT, "下载进度为:%s", event.getProgress());
				}
				
				progress = event.getProgress();
				remainingMillis = DataDownloadManager.getInstance().getRemainingTime(event.getId());
				EventManager.getInstance().sendToCycle(R.id.download_all_item_downloading);
				break;
			case FAIL:
				
				if(Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)){
					Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->>  下载失败");
				}
				EventManager.getInstance().sendToCycle(R.id.download_all_item_error);
				break;
			case OVER:
				
				if(Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.VERBOSE)){
					Log.d(LogTag.TRANSPORT_CLIENT, "-->> 数据下载完成并刷新了界面");
				}
				EventManager.getInstance().sendToCycle(R.id.download_all_item_end);
				break;
			default:
				
				break;
			}
		}
	};
	
	/**
	 * Both fields start at zero and are written only by the listener's downloading branch;
	 * remainingMillis is in milliseconds.
	 */
	private double progress;
	private long remainingMillis;
	
	static {
		initJoinPoints();
	}
	
	// Builds the static join point part describing cancleDownload's execution
	private static void initJoinPoints() {
		org.aspectj.runtime.reflect.Factory factory;
		cancelDownloadJoinPoint = (factory = new org.aspectj.runtime.reflect.Factory("TransportDataSyncController.java", TransportDataSyncController.class))
				.makeSJP("method-execution",
				factory.makeMethodSig("1", "cancleDownload", "com.ellaza.android.controller.TransportDataSyncController", "", "", "",
				"void"), 78);
	}
	
	private TransportDataSyncController() {
		DataDownloadManager.getInstance().addListener(downloadListener);
	}
	
	/**
	 * Static so a closure can call it with the instance passed explicitly; neither the controller
	 * nor the join point is read here. Cancellation is requested before the cancel event is
	 * posted.
	 */
	static final void cancleDownloadBody(TransportDataSyncController controller, JoinPoint joinPoint){
		if(Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)){
			Log.d(LogTag.TRANSPORT_DOWNLOAD, " -->> cancel Download");
			LogUtil.printConsole(" -->> cancel Download");
		}
		
		DataDownloadManager.getInstance().cancelAll();
		EventManager.getInstance().sendToCycle(R.id.event_server_data_download_cancel);
	}
	
	// The body runs through the aspect's around advice
	public void cancleDownload(){
		try {
			// The join point uses this instance as both the this object and the target.
			JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(cancelDownloadJoinPoint, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.aroundExecution(new TransportDataSyncInvoke(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// Any Throwable from the advice, checked or not, is rethrown unchanged through
			// sneakyThrow, so the method needs no throws clause.
			throw sneakyThrow(thrown);
		}
	}
	
	public double getProgress() {
		return progress;
	}
	
	/**
	 * Converts milliseconds to whole seconds by truncating division before formatting; for example
	 * 125900 ms becomes 125 seconds.
	 */
	public String getRemainingTime() {
		return TimeUtils.formatMinutesApprox((int) (remainingMillis / 1000L));
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	/**
	 * Alias for SingletonHolder.instance; both fields refer to the same object.
	 */
	public static final class InstanceHolder {
		public static final TransportDataSyncController INSTANCE = SingletonHolder.instance;
	}

	/**
	 * The instance, and with it the listener registration, is created the first time this holder
	 * class is loaded, which the JVM does only once.
	 */
	public static final class SingletonHolder{
		public static final TransportDataSyncController instance = new TransportDataSyncController();
	}
}
