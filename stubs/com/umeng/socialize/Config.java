// Stand-in for the UMeng share SDK's global switches; the SDK is not served by any registry.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
