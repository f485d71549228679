/*
 * Feature switches; debug and trial modes are both hard-wired off.
 */
package com.ellaza.android.util;

/**
 * 功能开关
 *
 */
public class FeatureSwitch {

    public static boolean isDebugEnabled() {
        return false;
    }

    public static boolean isTrialEnabled() {
        return false;
    }
}
