package com.ellaza.android.controller;

/**
 * The electronic-eye controller under the names the navigation settings give it: its single
 * instance, reached through either holder.
 */
public class PlaceController {

	public static final class InstanceHolder {
		public static final ElectronEyeController INSTANCE = ElectronEyeController.Holder.instance;
		public static final ElectronEyeController instance = INSTANCE;
	}

	public static final class NaviSettingsStore {
		public static final ElectronEyeController INSTANCE = ElectronEyeController.Holder.instance;
		public static final ElectronEyeController instance = INSTANCE;
	}
}
