// Stand-in for the Alipay secure payment call; no registry serves the payment component and
// payment services are not rebuilt. A payment is never started: pay() answers false.
package cn.com.mirarex.android.navidog.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

    public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
        return false;
    }
}
