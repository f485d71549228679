package cn.com.mirarex.android.navidog.app;

import android.content.Context;
import android.content.MutableContextWrapper;

/**
 * Context of the cached web views: it is pointed at the activity that shows the view now, so
 * calls from the page reach that activity.
 */
public class WebViewContext extends MutableContextWrapper {

	public WebViewContext(Context base) {
		super(base);
	}

	public void setContext(Context context) {
		setBaseContext(context);
	}
}
