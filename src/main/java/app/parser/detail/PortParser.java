/*
 * Builds a PoiExtras from a port object: name and type become title and note, and the "lonlats"
 * string becomes the list of points through CoordinateUtils.
 */
package app.parser.detail;

import app.map.model.PoiInfo;
import app.net.client.json.JsonParser;
import app.route.json.CoordinateUtils;

import org.json.JSONObject;

public class PortParser extends JsonParser<PoiInfo.PoiExtras> {
    @Override
    public PoiInfo.PoiExtras parse( JSONObject root ) {
        if( root==null ) return null;

        PoiInfo.PoiExtras ep = new PoiInfo.PoiExtras();

        ep.setTitle(getString("nm", root));
        ep.setNote(getString("type", root));

        // The points string uses ";" between coordinate pairs, the same splitter the flat district
        // outlines use.
        String lonlats = getString("lonlats",root);
        ep.setItems(CoordinateUtils.parseLonLats(lonlats,";"));
        return ep;
    }
}
