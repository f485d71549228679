package com.ellaza.android.page.cityrestriction;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.cityrestriction.CityLimitListViewer;

/**
 * 限行城市列表page
 * 
 *
 */
@PageSetting(value = CityLimitListViewer.class)
public class CityLimitListPage extends MainContainerPage {
	
}
