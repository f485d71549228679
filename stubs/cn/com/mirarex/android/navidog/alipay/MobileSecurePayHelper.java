// Stand-in for the Alipay secure payment helper (the payment component's own check for its
// installed client); no registry serves it and payment services are not rebuilt. It always
// answers that the payment client is absent, so the callers' own "not paid" path runs.
package cn.com.mirarex.android.navidog.alipay;

import android.content.Context;

public class MobileSecurePayHelper {

    public MobileSecurePayHelper(Context context) {
    }

    public boolean isMobile_spExist() {
        return false;
    }
}
