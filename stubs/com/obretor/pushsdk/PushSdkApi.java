/*
 * Stand-in for the obretor push SDK's entry point (no registry serves that SDK). Push services are
 * not rebuilt: registration, tags and pausing do nothing and no message is ever pushed.
 */
package com.obretor.pushsdk;

import android.content.Context;

import java.util.List;

public class PushSdkApi {

    private PushSdkApi() {
    }

    public static void register(Context context, int appKey, String channelCode, String appVersion,
            String xiaomiAppId, String xiaomiAppKey, String meizuAppId, String meizuAppKey) {
    }

    public static void resumePush(Context context) {
    }

    public static void suspendPush(Context context) {
    }

    public static void addTags(Context context, List tags) {
    }

    public static void deleteTags(Context context, List tags) {
    }

    public static void listTags(Context context) {
    }
}
