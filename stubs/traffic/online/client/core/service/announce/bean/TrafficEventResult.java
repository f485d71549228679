// Stand-in for the event reply of the online traffic service client SDK (served by no registry):
// the events of the reply's "events" array, in order.
package traffic.online.client.core.service.announce.bean;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrafficEventResult {
    private final TrafficEvent[] events;

    private TrafficEventResult(TrafficEvent[] events) {
        this.events = events;
    }

    public static TrafficEventResult parse(JSONObject json) {
        JSONArray array = json.optJSONArray("events");
        TrafficEvent[] events = new TrafficEvent[array == null ? 0 : array.length()];
        for (int i = 0; i < events.length; i++) {
            events[i] = new TrafficEvent(array.optJSONObject(i));
        }
        return new TrafficEventResult(events);
    }

    public TrafficEvent[] getEvents() {
        return events;
    }
}
