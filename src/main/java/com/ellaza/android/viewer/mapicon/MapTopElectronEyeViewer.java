package com.ellaza.android.viewer.mapicon;

import cn.com.mirarex.android.navidog.R;

/**
 * Electronic-eye icon shown at the top, fixed at index 0 in the base class.
 */
public class MapTopElectronEyeViewer extends MapReal3dBaseElectronicIconViewer {

	@Override
	protected int getCurrentIndex() {
		return 0;
	}

	@Override
	public int getViewId() {
		return R.id.id_map_icon_top_mjo_electron_eye;
	}
}
