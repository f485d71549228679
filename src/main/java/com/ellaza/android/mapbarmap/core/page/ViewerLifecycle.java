/*
 * Lifecycle callbacks shared by viewers and the interceptor manager that relays them.
 */
package com.ellaza.android.mapbarmap.core.page;

/**
 * Viewer生命周期
 */
/*package*/interface ViewerLifecycle {
	void preSubUse();

	void preCome();

	void appear();

	void onDisappear();

	void onUnbind();

	void onAttach();

	void onDetached();

	void onDestroy();
}
