// Stand-in for the Sinovoice (hcicloud) cloud speech recorder; the SDK is not served by any
// registry and the cloud recognition service is not rebuilt. The engine never becomes ready
// (state STATE_NOT_READY), and a start reports an engine error with no data (code 8), so the
// callers' own error handling runs.
package com.sinovoice.hcicloudsdk.android.asr.recorder;

import com.sinovoice.hcicloudsdk.recorder.ASRCommonRecorder;
import com.sinovoice.hcicloudsdk.recorder.ASRRecorderListener;

public class ASRRecorder {
    public static final int STATE_NOT_READY = 0;
    public static final int STATE_IDLE = 1;
    static final int ERROR_NO_DATA = 8;

    private ASRRecorderListener listener;

    public void init(String initConfig, ASRRecorderListener listener) {
        this.listener = listener;
    }

    public int getRecorderState() {
        return STATE_NOT_READY;
    }

    public void start(String config, String grammar) {
        if (listener != null) {
            listener.onRecorderEventError(ASRCommonRecorder.RecorderEvent.RECORDER_EVENT_ENGINE_ERROR, ERROR_NO_DATA);
        }
    }

    public void cancel() {
    }
}
