// Stand-in for the Sinovoice (hcicloud) speech SDK's recorder events; the SDK is not served by any
// registry.
package com.sinovoice.hcicloudsdk.recorder;

public final class ASRCommonRecorder {
    private ASRCommonRecorder() {
    }

    public enum RecorderEvent {
        RECORDER_EVENT_BEGIN_RECOGNIZE,
        RECORDER_EVENT_RECOGNIZE_COMPLETE,
        RECORDER_EVENT_DEVICE_ERROR,
        RECORDER_EVENT_ENGINE_ERROR
    }
}
