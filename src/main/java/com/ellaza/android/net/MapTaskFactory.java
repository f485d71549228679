/*
 * Singleton built lazily through a holder class on first getInstance. Each getHttpHandler call
 * returns a new MapTaskHttpHandler bound to the global context.
 */
package com.ellaza.android.net;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.net2.HttpHandlerProvider;

public class MapTaskFactory implements HttpHandlerProvider {

	private static final class SingletonHolder {
		private static final MapTaskFactory INSTANCE = new MapTaskFactory();
	}

	private MapTaskFactory() {
	}

	public static MapTaskFactory getInstance() {
		return SingletonHolder.INSTANCE;
	}

	@Override
	public MapTaskHttpHandler getHttpHandler() {
		return new MapTaskHttpHandler(GlobalUtil.getContext());
	}
}
