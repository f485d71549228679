/*
 * Turns a JSON district object into a Region with its naming, code and level fields and a center
 * point, then descends into nested children so that one parse call returns a whole district
 * hierarchy. parse delegates to parseDistrict, which hands the child array to parseDistricts, and
 * parseDistricts calls parseDistrict again for each element. The recursion stops at a node with no
 * children array or with an empty one.
 */
package app.parser;

import app.map.model.Region;
import app.net.client.json.JsonParser;
import app.route.json.CoordinateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a Region tree; child regions come from the nested "dists" array and are parsed
 * recursively with the same flatLonlats setting.
 */
public class DistrictParser extends JsonParser<Region> {
    /**
     * Chosen per instance, and shared by every level of one parse. When true, "lonlats" is read as
     * a single semicolon-separated point list into points; when false, it is read as segments into
     * bounds. Whichever field is not chosen is left unset.
     */
    public boolean flatLonlats;

    public DistrictParser() {
        this( false );
    }

    public DistrictParser( boolean flatLonlats ){
        this.flatLonlats = flatLonlats;
    }

    @Override
    public Region parse( JSONObject root ) {
        return parseDistrict( root );
    }

    public final Region parseDistrict( JSONObject object ) {
        // Null input gives null. optJSONObject returns null for array entries that are not
        // objects, so those entries become null slots in the children array instead of throwing.
        if( object==null ) return null;

        String la = getString( "lonlat", object );
        String ls = getString( "lonlats",object );

        Region district = new Region();
        district.setCountryCode(getString( "ccode", object ));
        district.setParents(getString( "parents", object ));
        district.setName(getString( "nm", object ));
        district.setShortName(getString( "snm", object ));
        district.setAdcode(getString( "adcode", object ));
        district.setLevel(getInt( "lv", object ));
        district.setCenter(CoordinateUtils.parseLonLat( la ));
        if( this.flatLonlats ){
            district.setPoints(CoordinateUtils.parseLonLats( ls, ";" ));
        }
        else {
            district.setBounds(CoordinateUtils.parseSegments( ls ));
        }
        district.setSubRegions(parseDistricts( getArray( "dists", object ) ));
        return district;
    }

    public final Region[] parseDistricts( JSONArray items ) {
        if( items==null ) return null;

        int count = items.length();
        // An empty children array gives null rather than a zero-length array, so leaf regions are
        // recognised by null sub-regions.
        if( count==0 ) return null;

        Region[] districts = new Region[count];
        for( int i=0;i<count;i++ ){
            JSONObject object = items.optJSONObject( i );
            districts[i] = parseDistrict( object );
        }
        return districts;
    }
}
