// Stand-in for the Sinovoice (hcicloud) speech SDK's engine settings; the SDK is not served by any
// registry.
package com.sinovoice.hcicloudsdk.common.asr;

public class AsrInitParam extends AsrParam {
}
