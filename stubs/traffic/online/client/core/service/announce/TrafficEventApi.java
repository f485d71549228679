// Stand-in for the online traffic service client's event API (SDK served by no registry): asks the
// service at "traffic.host" for traffic events along route links or near positions, on the
// caller's thread, and hands the parsed events or the error to the callback.
package traffic.online.client.core.service.announce;

import app.map.core.APIStatus;

import traffic.online.client.core.service.announce.bean.TrafficEventResult;
import traffic.online.client.core.service.announce.bean.query.LocationQuery;
import traffic.online.client.core.service.announce.bean.query.RouteEventQuery;

public final class TrafficEventApi {

    public interface EventsCallback {
        void onSuccess(TrafficEventResult result);

        void onError(APIStatus status);
    }

    private TrafficEventApi() {
    }

    public static void queryByRoute(RouteEventQuery query, EventsCallback callback) {
        query("/announce/v1/events/route", query.toParams(), callback);
    }

    public static void queryByLocations(LocationQuery query, EventsCallback callback) {
        query("/announce/v1/events/location", query.toParams(), callback);
    }

    private static void query(String path, java.util.Map<String, String> params, EventsCallback callback) {
        TrafficEventResult result;
        try {
            result = TrafficEventResult.parse(AnnounceHttp.get(path, params));
        } catch (AnnounceHttp.Failure f) {
            callback.onError(f.status);
            return;
        }
        callback.onSuccess(result);
    }
}
