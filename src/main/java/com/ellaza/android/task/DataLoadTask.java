/*
 * Pushes the search keyword replacement config into CallbackProxy right away, and once more on the
 * first event that config raises.
 */
package com.ellaza.android.task;

import com.ellaza.android.config.OnlineConfig;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.CallbackProxy;

/**
 * 加载检索配置，并在配置更新时重新设置
 * 
 *
 */
public class DataLoadTask extends TaskNode {
	private static Listener.SuccinctListener listener;

	@Override
	public void doWork() {
		// The listener clears the static field after handling its first event.
		listener = new Listener.SuccinctListener() {
			@Override
			public void onEvent() {
				queryFavorites();
				listener = null;
			}
		};
		OnlineConfig.searchKeywordReplace.addListener(listener);
		queryFavorites();
		finish();
	}

	private void queryFavorites() {
		CallbackProxy.setConfig(OnlineConfig.searchKeywordReplace.get());
	}

}
