/*
 * When an init viewer appears, registers a listener with the voice control manager that forwards
 * external events to that viewer. Events that arrive while the viewer is not appeared are only
 * logged and dropped. REROUTE notifies the viewer and then refreshes the route, UI_REFRESH only
 * notifies it, and other types are ignored. The target viewer must implement ExternalTypeListener
 * for the casts to succeed.
 */
package com.ellaza.android.interceptor;

import com.ellaza.android.manager.MapbarControllable;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.manager.VoiceControlManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.CommonViewerInterceptor;
import com.ellaza.android.mapbarmap.core.page.ViewerInterceptorChain;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.viewer.ExternalTypeListener;

public class VoiceControlInterceptor extends CommonViewerInterceptor {

	/**
	 * Each appear where isInitViewer is true builds and adds a fresh listener, replacing this
	 * reference.
	 */
	Listener.GenericListener<MapbarControllable.ExternalEvent> voiceListener;

	@Override
	public void appear(ViewerInterceptorChain chain) {
		super.appear(chain);
		final BaseViewer target = chain.getTarget();
		
		// Only init viewers register a listener; other viewers just run the default appear path.
		if (target.isInitViewer()) {

			voiceListener = new Listener.GenericListener<MapbarControllable.ExternalEvent>() {
				@Override
				public void onEvent(MapbarControllable.ExternalEvent externalEventInfo) {
					// The check runs at event time, not at registration, so the listener stays
					// registered but acts only while its viewer is appeared.
					if (!target.isAppeared()) {
						if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
							BasePage page = target.getPage();
							StringBuilder builder = new StringBuilder();
							builder.append(" -->> ");
							// Inside the anonymous class, this is the listener, not the
							// interceptor.
							builder.append(", this = ").append(this);
							builder.append(", 当前页不在栈顶 >> ").append(page == null ? "getPage=null" : page.getClass().getSimpleName());
							Log.i(LogTag.VOICE_CONTROL, builder.toString());
						}
						return;
					}
					switch (externalEventInfo.eventType) {
					case REROUTE:
						((ExternalTypeListener) target).onExternalTypeChanged(externalEventInfo.eventType);
						// The route is refreshed after the viewer has been told about the reroute.
						RouteManager.getInstance().refreshRoute();
						if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
							String format = " -->> " + //
									", this = " + this + //
									", viewer = " + target.getClass().getName() + //
									", ExternalEventInfo.mType =  " + externalEventInfo.eventType; //
							Log.i(LogTag.VOICE_CONTROL, format);
						}
						break;
					case UI_REFRESH:
						((ExternalTypeListener) target).onExternalTypeChanged(externalEventInfo.eventType);
						if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
							String format = " -->> " + //
									", this = " + this + //
									", viewer = " + target.getClass().getName() + //
									", ExternalEventInfo.mType =  " + externalEventInfo.eventType; //
							Log.i(LogTag.VOICE_CONTROL, format);
						}
						break;
					default:
						break;
					}
				}
			};

			VoiceControlManager.InstanceHolder.INSTANCE.addListener(voiceListener);

		}
	}
}
