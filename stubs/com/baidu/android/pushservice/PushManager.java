/*
 * Stand-in for the Baidu push SDK's PushManager (no registry serves that SDK). Push services are
 * not rebuilt: starting, stopping and tags do nothing and no message is ever pushed.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public class PushManager {

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void stopWork(Context context) {
    }

    public static void setTags(Context context, List<String> tags) {
    }

    public static void delTags(Context context, List<String> tags) {
    }
}
