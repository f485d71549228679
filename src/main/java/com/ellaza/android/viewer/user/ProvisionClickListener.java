/*
 * Opens a web page from the stored string, passing the private-policy config key and the same
 * portrait and landscape error layouts as the clause row, each time the provision row is tapped.
 */
package com.ellaza.android.viewer.user;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.page.service.WebPageLauncher;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import com.ellaza.android.viewer.component.SimpleItemViewer;

class ProvisionClickListener implements SimpleItemViewer.ItemClickListener {
		private final UserAboutViewer owner;
		private final String url;
		
		ProvisionClickListener(UserAboutViewer owner, String url) {
			this.owner = owner;
			this.url = url;
		} 
		
		@Override
		public void onClick() {
			// This differs from the clause listener only in the config key passed. Both rows share
			// one pair of error layouts.
			WebPageLauncher.getInstance().openWithErrorLayouts(url,
					ThirdPartyUrlConfigs.PRIVATE_POLICY,
					R.layout.lay_user_provision_error,
					R.layout.lay_land_user_provision_error);
		}
	}
