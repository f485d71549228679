/*
 * Turns JSON API replies into onSuccess calls or logged errors. A reply passes only when HTTP is
 * 200 or 403, the body's own status field is 200 and a data key exists. An array under data is
 * wrapped under the "array" key of a new object, and an object under data is passed as is. Every
 * other outcome, transport failures from onError included, ends in showError, which only logs.
 */
package app.net.client;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.map.core.APIStatus;
import app.map.core.TextBlock;
import app.route.json.Logger;

public abstract class ApiResponseHandler extends JsonHandler {
    /**
     * Read by RequestDispatcher, which hands it to QueryParamWriter before send fills the request.
     */
    public TextBlock textBlock;

    public ApiResponseHandler(final TextBlock textBlock) {
        this.textBlock = textBlock;
    }

    @Override
    public void onError(ErrorSource error) {
        Logger.logException("HTTP_ERROR", error.getError());
        // The fixed status 100000 matches no case in showError, so the failure is logged a second
        // time under the default branch.
        showError(new APIStatus(100000, error.getError().getMessage()));
    }

    @Override
    public void handleResponse(JsonResponse response) {
        if (response.getStatusCode() == 200 || response.getStatusCode() == 403) {

            // optInt yields 0 when status is missing, so such bodies reach showError with status
            // 0.
            if (response.getJson().optInt("status") == 200 && response.getJson().has("data")) {
                // A JSONArray's string form starts with "[", so a data value of [1,2] reaches
                // onSuccess as {"array":[1,2]}.
                if (response.getJson().optString("data").startsWith("[")) { // 判断是否JSONArray
                    JSONArray array = response.getJson().optJSONArray("data");
                    JSONObject object = new JSONObject();
                    try {
                        object.putOpt("array", array);
                    } catch (JSONException e) {
                        onError(new ThrowableError(response.getCall(), e));
                    }
                    // 处理JSONArray

                    onSuccess(object);
                } else {
                    // optJSONObject returns null when data is a string or number, and onSuccess
                    // then receives null.
                    onSuccess(response.getJson().optJSONObject("data"));
                }

            } else {

                // For example a body {"status":401,"msg":"x"} gives showError with status 401 and
                // message x.
                showError(new APIStatus(response.getJson().optInt("status"), response.getJson().optString("msg")));
            }
        } else {
            showError(new APIStatus(response.getStatusCode(), "网络错误"));
        }
    }

    public abstract void onSuccess(JSONObject data);

    public TextBlock getTextBlock() {
        return textBlock;
    }

    /**
     * Overridable; only 404, 500 and unlisted codes are logged, while 1001 to 1011 and 2001 to
     * 2004 produce no output.
     */
    public void showError(final APIStatus status) {
        switch (status.getStatus()) {
            case 404:
                Logger.logError("服务未找到: 404");
                break;
            case 500:
                Logger.logError("服务器异常崩溃: 500");
                break;
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
            case 1010:
            case 1011:
                break;
            case 2001:
            case 2002:
            case 2003:
            case 2004:
                break;
            default:
                Logger.logError("未知错误: " + status);
                break;
        }
    }


}
