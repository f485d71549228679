/*
 * Makes the runtime log's maximum size follow OnlineConfig.memoryCacheLogSize, read on each call,
 * and registers MapTaskFactory as the HTTP handler factory; NaviApplication calls this from its
 * static initializer.
 */
package com.ellaza.android;

import com.ellaza.android.config.OnlineConfig;
import com.ellaza.android.mapbarmap.log.RuntimeLog;
import com.ellaza.android.net.MapTaskFactory;
import com.ellaza.android.util.HttpHandlerHolder;

class AppInitializer {
    static void initRuntimeLog() {
        RuntimeLog.setRelation(new RuntimeLog.Relation() {
            @Override
            public int getRuntimeLogMaxSize() {
                return OnlineConfig.memoryCacheLogSize.get();
            }
        });
        HttpHandlerHolder.setFactory(MapTaskFactory.getInstance());
    }
}
