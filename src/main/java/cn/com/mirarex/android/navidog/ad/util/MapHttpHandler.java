/*
 * Binds the library HttpHandler to a fixed task tag, so every instance is created with the same
 * tag and a Context.
 */
package cn.com.mirarex.android.navidog.ad.util;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;

/**
 * http请求处理类
 */
public class MapHttpHandler extends HttpHandler {

    private static final String TASK_TAG = "MapTask";   //任务标签

    public MapHttpHandler(Context context) {
        super(TASK_TAG, context);
    }

}
