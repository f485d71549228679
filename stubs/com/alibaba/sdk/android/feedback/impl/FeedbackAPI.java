// Stand-in for the Alibaba user feedback SDK; it is not served by any registry and the feedback
// service behind it is not rebuilt: no feedback screen opens, and its fragment is empty.
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.concurrent.Callable;

public final class FeedbackAPI {
    private static Fragment feedbackFragment;

    private FeedbackAPI() {
    }

    public static void init(Context appContext, String appKey, String appSecret) {
    }

    public static void setAppExtInfo(JSONObject extInfo) {
    }

    public static void openFeedbackActivity() {
    }

    public static Fragment getFeedbackFragment() {
        if (feedbackFragment == null) {
            feedbackFragment = new Fragment();
        }
        return feedbackFragment;
    }

    public static void setFeedbackFragment(Callable<Object> onReady, Callable<Object> onFail) {
    }

    public static void addLeaveCallback(Callable<Object> callback) {
    }

    public static void cleanFeedbackFragment() {
        feedbackFragment = null;
    }

    public static void cleanActivity() {
    }
}
