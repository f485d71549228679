/*
 * Copies one group-buying deal object field by field into a PoiGroupBuying. Prices, times and
 * score stay as the strings the response gives, and only snums is read as an int, so no formatting
 * or arithmetic happens here.
 */
package app.parser.detail;

import app.map.model.PoiInfo;
import app.net.client.json.JsonParser;

import org.json.JSONObject;

public class DealParser extends JsonParser<PoiInfo.PoiGroupBuying> {
    @Override
    public PoiInfo.PoiGroupBuying parse( JSONObject root ) {
        // Null input yields null rather than an empty deal object.
        if( root==null ) return null;

        PoiInfo.PoiGroupBuying dl = new PoiInfo.PoiGroupBuying();

        dl.setId(getString( "id", root ));
        dl.setName(getString( "name", root ));
        dl.setOldPrice(getString( "oprice", root ));
        dl.setPrice(getString( "price", root ));
        dl.setStartTime(getString( "stime", root ));
        dl.setEndTime(getString( "etime", root ));
        dl.setSnums(getInt( "snums", root ));
        dl.setScore(getString( "score", root ));
        dl.setLink(getString( "link", root ));
        return dl;
    }
}
