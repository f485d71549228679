/*
 * Map settings page in the main container, with no logic beyond binding UserMapSettingViewer
 * through its annotation.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserMapSettingViewer;

@PageSetting(value=UserMapSettingViewer.class)
public class UserMapSettingPage extends MainContainerPage{
	
	public UserMapSettingPage(){
		
	}

}
