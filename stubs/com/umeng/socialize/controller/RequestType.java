// Stand-in for the older UMeng share SDK's service kinds; the SDK is not served by any registry.
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL, ANALYTICS
}
