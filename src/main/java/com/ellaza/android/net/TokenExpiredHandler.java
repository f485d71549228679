/*
 * Abstract JSON handler whose parsing only clears the stored advertise temp key when the response
 * code is 3.
 */
package com.ellaza.android.net;

import com.ellaza.android.config.UserPreferences;
import com.ellaza.android.http.JsonResponse;

public abstract class TokenExpiredHandler extends com.ellaza.android.http.JsonResponseHandler {

	@Override
	protected void onParsed(JsonResponse response) {
		if(response.getJson().optInt("code") == 3) {
			UserPreferences.setAdvertiseTempKey("");
		}
	}
}
