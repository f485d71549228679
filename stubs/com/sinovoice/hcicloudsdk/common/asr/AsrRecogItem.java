// Stand-in for the Sinovoice (hcicloud) speech SDK's recognised text; the SDK is not served by any
// registry. The stand-in recorder recognises nothing, so none is made.
package com.sinovoice.hcicloudsdk.common.asr;

public class AsrRecogItem {
    private String recogResult;

    public String getRecogResult() {
        return recogResult;
    }
}
