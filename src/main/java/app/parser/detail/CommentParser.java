/*
 * Maps one comment object onto a PoiComment, filling in score, text, timestamp and optional image
 * links.
 */
package app.parser.detail;

import app.map.model.PoiInfo;
import app.net.client.json.JsonParser;

import org.json.JSONObject;

public class CommentParser extends JsonParser<PoiInfo.PoiComment> {
    @Override
    public PoiInfo.PoiComment parse( JSONObject root ) {
        if( root==null ) return null;

        PoiInfo.PoiComment c = new PoiInfo.PoiComment();
        String s = getString( "imgurls", root );

        c.setScore( getInt( "tating", root ) );
        c.setContent( getString( "content", root ) );
        c.setTime( getLong( "time", root ) );
        // Image links arrive as one semicolon-joined string, so "a.jpg;b.jpg" becomes two entries.
        // When that key yields null, the image array stays unset.
        if( s!=null )
            c.setImageUrls( s.split( ";" ) );
        return c;
    }
}
