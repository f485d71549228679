// Stand-in for a traffic event of the online traffic service client SDK (served by no registry):
// one event of the service's reply, with its times, text, road and position.
package traffic.online.client.core.service.announce.bean;

import app.map.core.GeoPoint;

import org.json.JSONObject;

public class TrafficEvent {
    private final String eid, stm, etm, utm, einfo, rdir, rel, rnm;
    private final int type;
    private final GeoPoint location;

    public TrafficEvent(JSONObject json) {
        eid = json.optString("eid", null);
        stm = json.optString("stm", null);
        etm = json.optString("etm", null);
        utm = json.optString("utm", null);
        einfo = json.optString("einfo", null);
        rdir = json.optString("rdir", null);
        rel = json.optString("rel", null);
        rnm = json.optString("rnm", null);
        type = json.optInt("type");
        // An event without both coordinates has no location.
        location = json.has("lon") && json.has("lat")
                ? new GeoPoint(json.optDouble("lon"), json.optDouble("lat")) : null;
    }

    public String getEid() {
        return eid;
    }

    public String getStm() {
        return stm;
    }

    public String getEtm() {
        return etm;
    }

    public String getUtm() {
        return utm;
    }

    public String getEinfo() {
        return einfo;
    }

    public String getRdir() {
        return rdir;
    }

    public String getRel() {
        return rel;
    }

    public String getRnm() {
        return rnm;
    }

    public int getType() {
        return type;
    }

    public GeoPoint getLocation() {
        return location;
    }
}
