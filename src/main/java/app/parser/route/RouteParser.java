package app.parser.route;

import app.map.model.RadiusArea;
import app.net.client.json.JsonParser;
import app.route.json.CoordinateUtils;

import org.json.JSONObject;

/**
 * Parses a found address into the circle it lies in: its center and radius.
 */
public class RouteParser extends JsonParser<RadiusArea> {

    /** A null object gives null. */
    @Override
    public RadiusArea parse(JSONObject root) {
        if (root == null) return null;

        RadiusArea area = new RadiusArea();
        area.center = CoordinateUtils.parseLonLat(getString("lonlat", root));
        area.radius = getDouble("radius", root);
        return area;
    }
}
