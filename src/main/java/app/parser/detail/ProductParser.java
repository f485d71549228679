package app.parser.detail;

import app.map.model.PoiInfo;
import app.net.client.json.JsonParser;

import org.json.JSONObject;

/**
 * Maps one product object from a room's "pros" array onto a PoiRating. Each JSON key feeds a
 * setter with a different name, so this key list is where to check when a field comes out empty.
 */
public class ProductParser extends JsonParser<PoiInfo.PoiRating> {

    @Override
    public PoiInfo.PoiRating parse( JSONObject root ) {
        if( root==null ) return null;

        PoiInfo.PoiRating pt = new PoiInfo.PoiRating();
        pt.setBrand(getString("pid", root));
        pt.setDistrict(getString("pnm", root));
        // price is the only value read as a number; the other values are copied as strings.
        pt.setScore(getDouble("price", root));
        pt.setStreet(getString("isbf", root));
        pt.setCover(getString("ptype", root));
        pt.setWebsite(getString("pdesc", root));
        pt.setNotice(getString("link", root));
        return pt;
    }
}
