// Stand-in for the Weiqian ad platform's show tracking; ad tracking is not rebuilt, so the
// beacons are not called and the send completes at once.
package cn.com.mirarex.android.navidog.weiqian;

public abstract class TracksSender {

    public void send(WQADInfo info) {
        onComplete();
    }

    protected abstract void onComplete();
}
