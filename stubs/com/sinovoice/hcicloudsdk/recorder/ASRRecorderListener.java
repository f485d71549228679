// Stand-in for the Sinovoice (hcicloud) speech SDK's recorder callback; the SDK is not served by
// any registry.
package com.sinovoice.hcicloudsdk.recorder;

import com.sinovoice.hcicloudsdk.common.asr.AsrRecogResult;

public interface ASRRecorderListener {
    void onRecorderEventError(ASRCommonRecorder.RecorderEvent event, int errorCode);

    void onRecorderEventRecogFinsh(ASRCommonRecorder.RecorderEvent event, AsrRecogResult result);

    void onRecorderEventStateChange(ASRCommonRecorder.RecorderEvent event);

    void onRecorderRecording(byte[] data, int volume);
}
