// Stand-in for the Pangle (bytedance openadsdk) base of a custom dislike dialog; the ad SDK is not
// served by any registry. It shows the subclass's layout.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

public abstract class TTDislikeDialogAbstract extends Dialog {

    public TTDislikeDialogAbstract(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    public abstract int getLayoutId();

    public abstract int[] getTTDislikeListViewIds();

    public abstract ViewGroup.LayoutParams getLayoutParams();
}
