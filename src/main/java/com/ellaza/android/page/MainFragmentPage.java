/*
 * Serves as the base for pages tied to the main activity. Each page is built against
 * MainActivity.getInstance() and placed in the main activity's page layer. When PAGE_STACK debug
 * logging is enabled, it logs its preCome and back-press calls with its class name and isBacking
 * flag.
 */
package com.ellaza.android.page;

import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.violation.R;

public abstract class MainFragmentPage extends AppBasePage {

	public MainFragmentPage() {
		super(MainActivity.getInstance());
	}

	@Override
	protected int getContainerViewId() {
		return R.id.main_activity_page_layer;
	}

	@Override
	public void preCome() {
		super.preCome();
		// The log level is checked first so the message is formatted only when PAGE_STACK debug
		// output is enabled.
		if (Log.isLoggable(LogTag.PAGE_STACK, Log.DEBUG)) {
			Log.i(LogTag.PAGE_STACK, "页面 %s 正在调用 preCome 方法;isBacking: %s", MainFragmentPage.this.getClass().getSimpleName(),
					isBacking());
		}

	}

	@Override
	public boolean onBackPressed() {
		if (Log.isLoggable(LogTag.PAGE_STACK, Log.DEBUG)) {
			Log.i(LogTag.PAGE_STACK, "页面 %s 正在调用 onBackPressed 方法;isBacking: %s", MainFragmentPage.this.getClass().getSimpleName(),
					isBacking());
		}
		// This override only adds logging, so the back-press result comes unchanged from the base
		// page.
		return super.onBackPressed();
	}

}
