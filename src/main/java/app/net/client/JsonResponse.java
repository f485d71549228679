/*
 * Parses the body as a JSONObject only for HTTP 200 or 403; other codes leave json null, and a
 * body that is not a JSON object makes parse throw.
 */
package app.net.client;

import org.json.JSONObject;

public class JsonResponse extends BaseResponse {

    public JSONObject json;

    public JsonResponse(ResponseBody response) {
        super(response);
    }

    @Override
    public void parse() throws Throwable {
        if (response.getStatusCode() == 200 || response.getStatusCode() == 403) {
            String text = response.getText();
            json = new JSONObject(text);
        }
    }

    public JSONObject getJson() {
        return json;
    }

}
