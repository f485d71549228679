/*
 * Reads the "pois" array of a search result into a PoiList. Each element goes to one shared
 * PoiItemParser, and the results keep the order of the response.
 */
package app.parser;

import app.map.core.Poi2;
import app.map.model.PoiList;
import app.net.client.json.JsonParser;
import app.parser.poi.PoiItemParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiResultParser extends JsonParser<PoiList> {
    public PoiItemParser poiItemParser = new PoiItemParser();

    @Override
    public PoiList parse( JSONObject root ) {
        if( root==null ) return null;

        PoiList poiList = new PoiList();
        poiList.setPois(parsePois(getArray( "pois", root )));
        return poiList;
    }

    public final Poi2[] parsePois( JSONArray items ) {
        // Unlike the district parser, an empty array here gives a zero-length array; only a null
        // array leaves pois null. Each slot holds whatever the item parser returns for the element
        // at that index.
        if( items!=null ){
            int count = items.length();
            Poi2[] pois = new Poi2[count];
            for( int i=0;i<count;i++ ){
                JSONObject item = getArrayObject( items,i );
                pois[i]=poiItemParser.parse(item);
            }
            return pois;
        }
        return null;
    }
}
