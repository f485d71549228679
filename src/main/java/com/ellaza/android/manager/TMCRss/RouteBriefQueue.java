/*
 * Runs route-brief queries one at a time over a single RouteBriefQuerier, using a list whose head
 * is the request in flight. enqueueRequest starts the querier only when the list was empty. Each
 * querier callback builds an event, and completeCurrent then drops the head, starts the next
 * request and notifies the finished request's listener. A waiting request is cancelled by removing
 * it, while the head is only asked to cancel and leaves the list through the callback path.
 */
package com.ellaza.android.manager.TMCRss;

import com.ellaza.navi.RouteBrief;
import com.ellaza.navi.RouteBriefQuerier;

import java.util.ArrayList;

/**
 * 用于依次请求概要路线
 *
 */
public class RouteBriefQueue {

	/**
	 * Index 0 is the request the querier is working on, and later entries wait in arrival order.
	 */
	private ArrayList<RouteBriefRequest> requestQueue = new ArrayList<RouteBriefRequest>();
	
	private RouteBriefQuerier querier;
	
	private QuerierListener querierListener = new QuerierListener();
	
	public static final int DEFAULT_TI_BAR_LENGTH = 100;
	
	/**
	 * 静态内部类的单例实现模式
	 *
	 */
	public static class InstanceHolder {
		
		private static final RouteBriefQueue INSTANCE = new RouteBriefQueue();
	}
	
	/**
	 * Each instance creates its own querier and registers the listener on it once, here.
	 */
	public RouteBriefQueue() {
		if (querier == null) {
			querier = new RouteBriefQuerier();
			querier.addRouteBriefRequestListener(querierListener);
		}
	}

	/**
	 * 获取实例
	 */
	public static RouteBriefQueue getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * 是否包含指定的请求
	 * @param request 请求
	 * @return true：包含；false：不包含
	 */
	boolean containsRequest(RouteBriefRequest request) {
		return requestQueue.indexOf(request) != -1 ? true : false;
	}
	
	/**
	 * 将请求入队
	 * @param request 实体类
	 */
	public void enqueueRequest(RouteBriefRequest request) {
		// Emptiness is read before adding, so only a request that enters an idle queue starts at
		// once. For example, with [A] in flight, adding B leaves B waiting until A completes.
		boolean isEmpty = requestQueue.isEmpty();
		requestQueue.add(request);
		
		if(isEmpty) {
			startRequest(request);
		}
	}
	
	/**
	 * 取消指定的请求
	 * @return true：取消成功；false：取消失败
	 */
	boolean cancelRequest(RouteBriefRequest request) {
		boolean succeeded = false;
		
		final int index = requestQueue.indexOf(request);
		RouteBriefEventInfo eventInfo;
		// For an unknown request nothing happens and false is returned.
		if(index == -1) {
		} else if(index == 0) {
			// The head is in flight, so it stays queued for now; it is removed when a querier
			// callback reaches completeCurrent.
			querier.cancel();
			succeeded = true;
		} else {
			requestQueue.remove(index);
			
			eventInfo = new RouteBriefEventInfo();
			eventInfo.setEvent(BriefRouteEventType.CANCELLED);
			request.notifyListener(eventInfo);
			
			succeeded = true;
		}
		
		return succeeded;
	}
	
	/**
	 * 开始以当前请求请求概要路线
	 */
	private void startRequest(RouteBriefRequest request) {
		querier.setStartPosition(request.getStartPoint());
		querier.setEndPosition(request.getEndPoint());
		querier.enableEtaRequired(request.isEtaRequired());
		querier.enableTrafficLightCountRequired(request.isTrafficLightCountRequired());
		querier.enableTiBarRequired(request.isTiBarRequired());
		querier.setTiBarLength(request.getTiBarLength());
		querier.startRequest();
	}
	
	/**
	 * 查看当前正在执行的概要路线请求
	 */
	private RouteBriefRequest peekCurrent() {
		return requestQueue.get(0);
	}
	
	/**
	 * 完成当前请求
	 */
	private void completeCurrent(RouteBriefEventInfo eventInfo) {
		// The head is removed and the next request started before the listener is notified, so a
		// listener that enqueues a new request finds the queue already advanced.
		final RouteBriefRequest request = requestQueue.remove(0);
		startNextRequest();
		request.notifyListener(eventInfo);
	}
	
	/**
	 * 开始以头部请求请求概要路线
	 */
	private void startNextRequest() {
		// This guard is needed because peekCurrent calls get(0), which throws on an empty list.
		if(requestQueue.size() > 0) {
			startRequest(peekCurrent());
		}
	}
	
	private class QuerierListener implements RouteBriefQuerier.RouteBriefRequestListener {

		@Override
		public void onRouteBriefRequestFailed(int errorCode, String description) {
			RouteBriefEventInfo eventInfo = new RouteBriefEventInfo();
			eventInfo.setEvent(BriefRouteEventType.FAILED);
			eventInfo.setErrorInfo(new RouteBriefEventInfo().new ErrorInfo(errorCode, description));
			completeCurrent(eventInfo);
		}

		@Override
		public void onRouteBriefRequestCancelled() {
			RouteBriefEventInfo eventInfo = new RouteBriefEventInfo();
			eventInfo.setEvent(BriefRouteEventType.CANCELLED);
			completeCurrent(eventInfo);
		}

		@Override
		public void onRouteBriefRequestSucceeded(RouteBrief routeBrief) {
			RouteBriefEventInfo eventInfo = new RouteBriefEventInfo();
			eventInfo.setEvent(BriefRouteEventType.SUCCESSED);
			eventInfo.setRouteBrief(routeBrief);
			completeCurrent(eventInfo);
		}
		
	}
	
}
