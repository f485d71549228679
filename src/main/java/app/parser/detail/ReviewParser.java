package app.parser.detail;

import app.map.model.PoiInfo;
import app.net.client.json.JsonParser;

import org.json.JSONObject;

/**
 * Reads the good, poor and total counts and the score from the "review" member inside the object
 * it is given. Callers therefore pass the parent object, not the review itself.
 */
public class ReviewParser extends JsonParser<PoiInfo.PoiReview> {
    @Override
    public PoiInfo.PoiReview parse( JSONObject root ) {
        JSONObject view = getObject( "review", root );
        // A missing "review" member gives null rather than a review with zeroed counts.
        if( view==null ) return null;

        PoiInfo.PoiReview rv = new PoiInfo.PoiReview();
        rv.setGood( getInt( "good", view ) );
        rv.setPoor( getInt( "poor",view ) );
        rv.setCount( getInt( "count", view ) );
        rv.setScore( getString( "score", view ) );
        return rv;
    }
}
