/*
 * Parses nothing from the response payload and opts out of analytics reporting, leaving callers
 * only what the AbsRespBean base records, such as status.
 */
package com.ellaza.android.bean.user.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoRespBean extends AbsRespBean {

    @Override
    public boolean needUMengAnalysis() {
        return false;
    }

    @Override
    public String getUMengAnalysisName() {
        return "";
    }

    @Override
    protected void parseRespData(JSONObject data) throws JSONException {

    }

}
