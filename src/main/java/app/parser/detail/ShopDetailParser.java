/*
 * Turns a place-detail response into a PoiInfo. Base fields come from the top-level object, and
 * every nested section (deals, comments, rooms, review, policies, ticket summary) is read from its
 * "extend" object by parser instances held in fields. parse reads every section before setting any
 * field, then attaches them all. The helpers treat empty arrays differently: comments gives null,
 * while deals, rooms and policies give zero-length arrays.
 */
package app.parser.detail;

import app.map.model.PoiInfo;
import app.net.client.json.JsonParser;
import app.route.json.CoordinateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopDetailParser extends JsonParser<PoiInfo> {
    /**
     * Each sub-parser is created once per instance and reused for every element and every call on
     * this instance.
     */
    public DealParser dealParser = new DealParser();
    public CommentParser commentParser = new CommentParser();
    public ReviewParser reviewParser = new ReviewParser();
    public RoomParser roomParser = new RoomParser();
    public PolicyParser policyParser = new PolicyParser();
    public TicketParser ticketParser = new TicketParser();

    @Override
    public PoiInfo parse( JSONObject root ) {
        if(root==null ) return null;

        PoiInfo poi = new PoiInfo();
        String la = getString( "lonlat", root );
        // ext is null when the response has no "extend" object. parsePolicies and parseReview
        // check for that themselves, parseTicket hands it to TicketParser, which returns null, and
        // the other helpers pass it straight to getArray.
        JSONObject ext = getObject( "extend", root );

        PoiInfo.PoiGroupBuying[] deals = parseDeals(ext);
        PoiInfo.PoiComment[]  comments = parseComments(ext);
        PoiInfo.PoiRoom[] rooms = parseRooms(ext);
        PoiInfo.PoiReview review = parseReview(ext);
        PoiInfo.PoiPolicy[] policies = parsePolicies(ext);
        // The ticket summary is parsed from the extend object itself, not from a nested member, so
        // its fee and port keys sit directly under "extend".
        PoiInfo.PoiSummary summary = parseTicket( ext );

        poi.setPoiId(getString( "cpid", root ));
        poi.setName(getString( "cpnm", root ));
        poi.setLocation(CoordinateUtils.parseLonLat(la));
        poi.setAddress(getString( "addr", root ));
        poi.setCity(getString( "city", root ));
        poi.setPhone(getString( "phone", root ));
        poi.setTime(getString( "otime", root ));
        poi.setCategory(getString( "type", root ));
        poi.setInfo(getString( "rinfo", root ));
        poi.setImageUrl(getString( "rimgurl", root ));
        poi.setFacilities(getString( "faci", root ));
        poi.setRecommend(getString( "rec", root ));
        // Gallery links come from a JSON array, kept apart from the single image in "rimgurl".
        poi.setImageUrls( getStringArray( getArray( "rimgurls",root ) ));

        poi.setGroupBuyings(deals);
        poi.setComments(comments);
        poi.setRooms(rooms);
        poi.setReview(review);
        poi.setPolicies(policies);
        poi.setSummary( summary );
        return poi;
    }


    /**
     * An absent "comment" array and an empty one both give null. Each element goes through
     * commentParser in index order.
     */
    public final PoiInfo.PoiComment[] parseComments( JSONObject root ) {
        JSONArray items = getArray( "comment", root );
        if( items==null ) return null;

        int count = items.length();
        if( count==0 ) return null;

        PoiInfo.PoiComment[] array = new PoiInfo.PoiComment[count];
        for( int i=0;i<count; i++ ){
            array[i] = this.commentParser.parse( getArrayObject( items, i ) );
        }
        return array;
    }

    /**
     * A null array gives null and an empty one a zero-length array; deals keep the order of the
     * response.
     */
    public final PoiInfo.PoiGroupBuying[] parseDeals( JSONObject root ) {
        JSONArray items = getArray( "deals", root );
        if( items==null ) return null;

        int count = items.length();
        PoiInfo.PoiGroupBuying[] array = new PoiInfo.PoiGroupBuying[count];
        for( int i=0;i<count; i++ ){
            array[i] = this.dealParser.parse( getArrayObject( items, i ) );
        }
        return array;
    }

    /**
     * Passes the whole extend object, so a null extend gives a null summary.
     */
    public final PoiInfo.PoiSummary parseTicket( JSONObject root ) {
        return ticketParser.parse(root);
    }

    public final PoiInfo.PoiPolicy[] parsePolicies( JSONObject root ) {
        if( root==null ) return null;

        JSONArray items = getArray( "policys", root );
        if( items==null ) return null;

        int count = items.length();
        PoiInfo.PoiPolicy[] array = new PoiInfo.PoiPolicy[count];
        for( int i=0;i<count; i++ ){
            array[i] = this.policyParser.parse( getArrayObject( items, i ) );
        }
        return array;
    }

    public final PoiInfo.PoiReview parseReview( JSONObject root ) {
        if( root==null ) return null;

        // The object handed on is the "extend" object holding the "review" member; ReviewParser
        // looks up the "review" key inside what it receives.
        JSONObject object = getObject( "review", root );
        // When "review" is absent, null is passed on, so the result is null without a second
        // lookup. Otherwise the parent object goes in, and ReviewParser finds the member again.
        return this.reviewParser.parse( object==null ? null : root );
    }

    /**
     * A null array gives null and an empty one a zero-length array. Each room goes through
     * roomParser, which in turn parses that room's products.
     */
    public final PoiInfo.PoiRoom[] parseRooms( JSONObject root ) {
        JSONArray items = getArray( "rooms", root );
        if( items==null ) return null;

        int count = items.length();
        PoiInfo.PoiRoom[] array = new PoiInfo.PoiRoom[count];
        for( int i=0;i<count; i++ ){
            array[i] = this.roomParser.parse( getArrayObject( items, i ) );
        }
        //返回房间信息
        return array;
    }

}
