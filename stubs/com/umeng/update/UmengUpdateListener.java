// Stand-in for the UMeng update SDK's callback; the SDK is not served by any registry.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse response);
}
