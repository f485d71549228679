// Stand-in for the online traffic service client's road condition API (SDK served by no
// registry): asks the service at "traffic.host" for the road conditions near positions, on the
// caller's thread, and hands the parsed conditions or the error to the callback.
package traffic.online.client.core.service.announce;

import app.map.core.APIStatus;

import traffic.online.client.core.service.announce.bean.RoadConditionResult;
import traffic.online.client.core.service.announce.bean.query.LocationQuery;

public final class RoadConditionApi {

    public interface ConditionsCallback {
        void onSuccess(RoadConditionResult result);

        void onError(APIStatus status);
    }

    private RoadConditionApi() {
    }

    public static void queryByLocations(LocationQuery query, ConditionsCallback callback) {
        RoadConditionResult result;
        try {
            result = RoadConditionResult.parse(AnnounceHttp.get("/announce/v1/conditions/location", query.toParams()));
        } catch (AnnounceHttp.Failure f) {
            callback.onError(f.status);
            return;
        }
        callback.onSuccess(result);
    }
}
