package app.parser.poi;

import app.map.model.DistrictSearchResult;
import app.net.client.json.JsonParser;
import app.parser.DistrictParser;

import org.json.JSONObject;

/**
 * Parses the reply of a keyword search in districts: the districts found.
 */
public class PoiParser extends JsonParser<DistrictSearchResult> {
    public DistrictParser districtParser = new DistrictParser();

    /** A null object gives null. */
    @Override
    public DistrictSearchResult parse(JSONObject root) {
        if (root == null) return null;

        DistrictSearchResult result = new DistrictSearchResult();
        result.dists = districtParser.parseDistricts(getArray("dists", root));
        return result;
    }
}
