/*
 * Stand-in for the device's microphone (not part of this build). Under Robolectric the media
 * recorder records nothing and writes no file; with this shadow a recording runs from start to
 * stop, and its stop writes at the output file the code set an AMR-NB file: its header "#!AMR\n"
 * and one NO_DATA frame (the byte 0x7C, silence) for each 20 ms recorded. The other settings
 * (source, format, encoder, rate) change nothing.
 */
package nativestub;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaRecorder.class)
public class ShadowMediaRecorder {

    private String outputPath;
    /** When the running recording started (the device's clock, ms); -1 while none runs. */
    private long started = -1;

    @Implementation
    protected void setOutputFile(String path) {
        outputPath = path;
    }

    @Implementation
    protected void prepare() {
    }

    @Implementation
    protected void start() {
        started = SystemClock.elapsedRealtime();
    }

    @Implementation
    protected void stop() {
        if (started < 0) {
            return;
        }
        long frames = (SystemClock.elapsedRealtime() - started) / 20;
        started = -1;
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            for (long frame = 0; frame < frames; frame++) {
                out.write(0x7C);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
