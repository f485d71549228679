// Stand-in for the road condition reply of the online traffic service client SDK (served by no
// registry): the conditions of the reply's "conditions" array, in order.
package traffic.online.client.core.service.announce.bean;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoadConditionResult {
    private final RoadCondition[] conditions;

    private RoadConditionResult(RoadCondition[] conditions) {
        this.conditions = conditions;
    }

    public static RoadConditionResult parse(JSONObject json) {
        JSONArray array = json.optJSONArray("conditions");
        RoadCondition[] conditions = new RoadCondition[array == null ? 0 : array.length()];
        for (int i = 0; i < conditions.length; i++) {
            conditions[i] = new RoadCondition(array.optJSONObject(i));
        }
        return new RoadConditionResult(conditions);
    }

    public RoadCondition[] getConditions() {
        return conditions;
    }
}
