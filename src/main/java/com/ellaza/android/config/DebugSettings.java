/*
 * Keeps a log-initialisation flag in a separate private preferences file named debug. Reading the
 * flag also checks whether the running package is debuggable, so the stored value only matters for
 * non-debuggable builds.
 */
package com.ellaza.android.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;

public class DebugSettings {

	/**
	 * Created at class load from GlobalUtil's context, apart from the shared user store.
	 */
	private static final SharedPreferencesWrapper prefs = new SharedPreferencesWrapper(GlobalUtil.getContext(), "debug", Context.MODE_PRIVATE);
	
	// 可调试的包总是返回 true
	public static final BooleanPreferences needInitLog = new BooleanPreferences(prefs, "NEED_INIT_LOG", false) {
		@Override
		public boolean get() {
			// FLAG_DEBUGGABLE is a single bit, so masking the flags and comparing with it is true
			// exactly when that bit is set; it is read again on every call.
			boolean isDebug = (GlobalUtil.getContext().getApplicationInfo().flags & (ApplicationInfo.FLAG_DEBUGGABLE))  == (ApplicationInfo.FLAG_DEBUGGABLE);
			if(!isDebug) {
				// Non-debuggable builds fall back to the stored value, which is false when unset.
				return super.get();
			} else{
				return true;
			}
		}
	};
}
