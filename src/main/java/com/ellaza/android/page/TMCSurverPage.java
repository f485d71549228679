/*
 * Traffic survey page, single-top on TMCSurveyViewer, that keeps the chosen city in its page data.
 * A result for request TMCSURVEY_CHANGE_CITY brings back a TMCSurverPageData, and onPageResult
 * copies its city into this page's own data. The setter stores the city in the bundle and then
 * calls change().
 */
package com.ellaza.android.page;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.viewer.TMCSurveyViewer;

/**
 * 路况页面
 */
@PageSetting(
		flag = BasePage.FLAG_SINGLE_TOP,
		value = TMCSurveyViewer.class)
public class TMCSurverPage extends MainContainerPage {
	
	public static final int TMCSURVEY_CHANGE_CITY = 1;
	
	@Override
	public void onPageResult(int requestCode, int resultCode, PageData data) {
		super.onPageResult(requestCode, resultCode, data);
		// Only an OK result of the city request carries a TMCSurverPageData; any other result
		// leaves the selected city unchanged.
		if(data == null || requestCode != TMCSURVEY_CHANGE_CITY || resultCode != RESULT_OK){
			return;
		}
		// The result must be a TMCSurverPageData or the cast throws. Example: request 1,
		// RESULT_OK, data holding city X stores X in this page's data and calls change().
		getPageData().setSelectedCity(((TMCSurverPageData) data).getSelectedCity());
	}
	
    public static class TMCSurverPageData extends SearchPageData {
    	
            //获取选中的城市
            public PoiCity getSelectedCity(){
               // Getter and setter each spell out the bundle key, so both literals must stay
               // equal. This returns null when no city was set.
               return (PoiCity) getBundle().getSerializable("select_city_viewer_result_for_city");
            }
            
            public void setSelectedCity(PoiCity city){
            	if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> 设置了城市："+(city == null ? "null" : city.getName()));
				}
            	// A null city is stored too, and change() runs only after the bundle has been
            	// updated.
            	getBundle().putSerializable("select_city_viewer_result_for_city", city);
            	change();
            }
        
    }

    @Override
    public TMCSurverPageData getPageData() {
        return (TMCSurverPageData) super.getPageData();
    }
   
}
