/*
 * Singleton that relays server connection events from ServerAppManager and network changes from
 * NetStatusManager as cycle events, and steers which way the manager searches for a server app. A
 * started flag, set by start and cleared by stop, suppresses the Wi-Fi search that a Wi-Fi
 * connection would otherwise trigger. pause switches the search to the ADB/USB path, and stop
 * resumes the Wi-Fi search.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.transport.ServerAppManager;
import com.ellaza.android.manager.transport.ServerAppManagerEvent;
import com.ellaza.android.manager.transport.ServerAppManagerEventType;
import com.ellaza.android.manager.transport.ServerDevice;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;

public class TransportLinkController {

	/**
	 * Read by wifiListener; true only from start until the next stop.
	 */
	private boolean started = false;

	private final Listener.GenericListener<ServerAppManagerEvent> serverEventListener = 
			new Listener.GenericListener<ServerAppManagerEvent>() {

		@Override
		public void onEvent(ServerAppManagerEvent serverEvent) {

			ServerAppManagerEventType eventId = serverEvent.getEvent();
			
			if(Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.VERBOSE)){
				String log = " -->> onEvent id = "+ eventId;
				Log.ds(LogTag.TRANSPORT_SERVER, log);
				LogUtil.printConsole(log);
			}
			// Event types without a case leave this at 0, and 0 is still passed to sendToCycle.
			int event = 0;
			switch(eventId){
			case LINKED:
				
				
				event = R.id.event_link_ok;
				break;
			case ADB:
				
				
				event = R.id.event_link_no_adb;
				break;
			case DEBUG:
				
				
				event = R.id.event_link_no_debug;
				break;
			case NONE:
				
				
				event = R.id.event_link_no_device;
				break;
			case WIRING:
				
				
				event = R.id.event_link_no_wiring;
				break;
			case INTERRUPTED:
				event = R.id.event_link_interrupt;
				break;
			case NO_WIFI:
				
				
				event = R.id.event_link_no_wifi;
				break;
			case SERVER_EXIT_FIND:
				
				
				event = R.id.event_link_server_exit_find;
				break;
			default:
				break;
			}
			EventManager.getInstance().sendToCycle(event);
		}
	};
	private ServerAppManager transportManager = ServerAppManager.getInstance();

	/**
	 * Field initializers, including wifiListener declared below, run before this body, so both
	 * listeners are non-null when registered.
	 */
	private TransportLinkController() {

		transportManager.addListener(serverEventListener);
		NetStatusManager.getInstance().addListener(wifiListener);
	}

	Listener.GenericListener<NetStatusManager.NetStatusEvent> wifiListener = 
			new Listener.GenericListener<NetStatusManager.NetStatusEvent>() {

		@Override
		public void onEvent(NetStatusManager.NetStatusEvent event) {
			// The event argument is not read; the current network type is queried from the manager
			// instead.
			switch (NetStatusManager.getInstance().getNetType()) {
			case WIFI:
				if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
					Log.i(LogTag.TRANSPORT_CLIENT, " -->>  wifi已连接");
				}
				
				if (!started) {
					transportManager.findWifiApp();
				}
				
				EventManager.getInstance().sendToCycle(R.id.event_client_wifi_open);
				break;

			default:
				
				if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
					Log.i(LogTag.TRANSPORT_CLIENT, " -->>  wifi出状况\u55bd");
				}
				EventManager.getInstance().sendToCycle(R.id.event_client_wifi_close);
				break;
			}
		}
	};

	/**
	 * Sets the flag before stopping the search, so a Wi-Fi event arriving afterwards does not
	 * start the Wi-Fi search again.
	 */
	public void start(){
		started = true;
		transportManager.stopFinding(true);
	}

	/**
	 * Returns null when no server device is known or the device has no name extra; otherwise
	 * returns the extra's toString.
	 */
	public String getDeviceName(){
		ServerDevice device = transportManager.getServerDevice();
		if(device == null){
			return null;
		}
		Object name = transportManager.getServerDevice().getExtra("name");
		return name == null ? null : name.toString();
	}

	public void pause() {
		
		transportManager.findAdbUsbApp();
	}


	public void stop() {

		started = false;
		
		transportManager.findWifiApp();
	}

	/**
	 * Alias for SingletonHolder.instance; loading it creates the controller and registers both
	 * listeners once.
	 */
	public static final class InstanceHolder {
		public static final TransportLinkController INSTANCE = SingletonHolder.instance;
	}

	public static final class SingletonHolder {

		public static final TransportLinkController instance = new TransportLinkController();
	}
}
