/*
 * Navigation settings page in the main container, with no logic beyond an empty constructor and
 * binding UserNaviSettingViewer.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserNaviSettingViewer;

@PageSetting(value=UserNaviSettingViewer.class)
public class UserNaviSettingPage extends MainContainerPage{
	
	public UserNaviSettingPage(){
		
	}

}
