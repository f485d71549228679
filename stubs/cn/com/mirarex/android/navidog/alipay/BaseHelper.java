// Stand-in for the Alipay component's helper (its progress dialog); no registry serves the payment
// component. It shows the plain progress dialog asked for.
package cn.com.mirarex.android.navidog.alipay;

import android.app.ProgressDialog;
import android.content.Context;

public class BaseHelper {

    public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
                                              boolean indeterminate, boolean cancelable) {
        return ProgressDialog.show(context, title, message, indeterminate, cancelable);
    }
}
