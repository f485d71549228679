/*
 * Shows the policy-update dialog without finishing when the stored flag is 1. Otherwise it
 * finishes immediately.
 */
package com.ellaza.android.task;

import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.manager.user.PolicyUpdateDialog;

public class UserCheckTask extends TaskNode {

	@Override
	public void doWork() {
		if(AppPreferences.naviPolicyUpdate.get() == 1){
			PolicyUpdateDialog.getInstance().show();
		}else{
			finish();
		}
	}
}
