/*
 * Builds a PoiRoom from one room object: its descriptive strings, a list of image links, and the
 * room's products. Each product goes through the ProductParser held in productParser.
 * ShopDetailParser calls parse once for every element of its "rooms" array.
 */
package app.parser.detail;

import app.map.model.PoiInfo;
import app.net.client.json.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomParser extends JsonParser<PoiInfo.PoiRoom> {
    public ProductParser productParser = new ProductParser();

    @Override
    public PoiInfo.PoiRoom parse( JSONObject root ) {
        if( root==null ) return null;

        PoiInfo.PoiRoom rm = new PoiInfo.PoiRoom();

        String id = getString("rid",root);
        String name = getString("rnm",root);
        String url = getString("picurl",root);
        String area = getString("area",root);
        String type = getString("btype",root);
        String fl = getString("floor",root);
        String net = getString("bnet",root);
        String cp = getString("capcity",root);
        // Here the image links come as a JSON array of strings, unlike the comment parser, where
        // they are one semicolon-joined string.
        String[] urls = getStringArray(getArray("imgurls",root));
        PoiInfo.PoiRating[] products = parseProducts( getArray("pros",root) );

        rm.setRoomId(id);
        rm.setName(name);
        rm.setImageUrl(url);
        rm.setArea(area);
        rm.setBedType(type);
        rm.setFloor(fl);
        rm.setNetwork(net);
        rm.setCapacity(cp);
        rm.setImageUrls(urls);
        rm.setProducts( products );
        return rm;
    }

    public final PoiInfo.PoiRating[] parseProducts( JSONArray items ) {
        // A null products array gives null, and an empty one gives a zero-length array. Elements
        // are parsed in index order, so positions match the response.
        if( items==null ) return null;

        int count = items.length();
        PoiInfo.PoiRating[] pros = new PoiInfo.PoiRating[count];
        for( int i=0;i<count;i++ ){
            JSONObject item = getArrayObject(items,i);
            pros[i]= this.productParser.parse( item );
        }
        return pros;
    }
}
