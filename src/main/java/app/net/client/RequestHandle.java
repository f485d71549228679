/*
 * Tracks cancellation of one dispatched request: before a Call is attached the canceled flag
 * answers, and afterwards the Call's own state does.
 */
package app.net.client;

import okhttp3.Call;

public class RequestHandle {
    public Call call;
    public boolean canceled = false;

    public void setCall(Call call) {
        this.call = call;
        synchronized (this) {
            if (canceled) {
                call.cancel();
            }
        }
    }

    public boolean isCanceled() {
        return call != null ? call.isCanceled() : canceled;
    }
}
