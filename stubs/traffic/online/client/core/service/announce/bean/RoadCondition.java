// Stand-in for a road condition of the online traffic service client SDK (served by no registry):
// the distance to it, its traffic text and the road links it covers.
package traffic.online.client.core.service.announce.bean;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoadCondition {
    private final int distance;
    private final String tmcInfo;
    private final String[] links;

    public RoadCondition(JSONObject json) {
        distance = json.optInt("distance");
        tmcInfo = json.optString("tmcInfo", "");
        JSONArray array = json.optJSONArray("links");
        links = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < links.length; i++) {
            links[i] = array.optString(i);
        }
    }

    public int getDistance() {
        return distance;
    }

    public String getTmcInfo() {
        return tmcInfo;
    }

    public String[] getLinks() {
        return links;
    }
}
