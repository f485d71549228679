// Stand-in for the Sinovoice (hcicloud) speech SDK's recognition result; the SDK is not served by
// any registry.
package com.sinovoice.hcicloudsdk.common.asr;

import java.util.ArrayList;

public class AsrRecogResult {
    private final ArrayList<AsrRecogItem> items = new ArrayList<AsrRecogItem>();

    public ArrayList<AsrRecogItem> getRecogItemList() {
        return items;
    }
}
