// Stand-in for the older UMeng share SDK's rich media wrapper; the SDK is not served by any
// registry. It wraps the given media.
package com.umeng.socialize.media;

public class UMRichMedia implements UMediaObject {
    private final UMediaObject media;

    private UMRichMedia(UMediaObject media) {
        this.media = media;
    }

    public static UMRichMedia toUMRichMedia(UMediaObject media) {
        return media == null ? null : new UMRichMedia(media);
    }
}
