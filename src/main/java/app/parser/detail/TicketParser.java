/*
 * Builds a PoiSummary from the object it receives, which ShopDetailParser supplies as the whole
 * "extend" object. Status, totals and fee fields map onto summary setters, and the "ports" array
 * becomes PoiExtras sections through the PortParser held in portParser.
 */
package app.parser.detail;

import app.map.model.PoiInfo;
import app.net.client.json.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketParser extends JsonParser<PoiInfo.PoiSummary> {
    public PortParser portParser = new PortParser();

    @Override
    public PoiInfo.PoiSummary parse( JSONObject root ) {
        // Null input, as when a detail response has no "extend" object, gives a null summary.
        if( root==null ) return null;

        PoiInfo.PoiSummary sm = new PoiInfo.PoiSummary();

        sm.setLabel(getString( "status", root ));
        sm.setCount(getInt( "total", root ));
        sm.setRank(getInt( "sfree", root ));

        sm.setTitle(getString( "fee", root ));
        sm.setSubtitle(getString( "feew", root ));
        sm.setBadge(getString( "feeh", root ));
        sm.setColor(getString( "pay", root ));
        sm.setTags(getString( "plink", root ));

        // feep is read as a double and feelv, diff and recom as ints, while the fee strings above
        // stay as text.
        sm.setRating(getDouble( "feep", root ));
        sm.setAvgPrice(getInt( "feelv", root ));
        sm.setMinPrice(getInt( "diff",root ));
        sm.setReviewCount(getInt( "recom",root ));

        sm.setSections(parsePorts( root ));
        return sm;
    }

    /**
     * A missing or empty "ports" array gives null, so a summary without ports has null sections
     * rather than an empty array. Otherwise each element is parsed in index order.
     */
    public PoiInfo.PoiExtras[] parsePorts( JSONObject root ) {
        JSONArray items = getArray( "ports",root );
        if( items==null )return null;

        int count  = items.length();
        if( count==0 ) return null;

        PoiInfo.PoiExtras[] ports = new PoiInfo.PoiExtras[count];
        for( int i=0;i<count;i++ ){
            JSONObject item = getArrayObject( items,i );
            ports[i]=portParser.parse( item );
        }
        return ports;
    }



}
