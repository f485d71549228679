// Stand-in for the older UMeng share SDK's media type; the SDK is not served by any registry.
package com.umeng.socialize.media;

public interface UMediaObject {
}
