// Stand-in for the Sinovoice (hcicloud) speech SDK's recognition settings; the SDK is not served
// by any registry.
package com.sinovoice.hcicloudsdk.common.asr;

public class AsrConfig extends AsrParam {
}
