/*
 * Fills a PoiPolicy from one policy object; ShopDetailParser calls it for each entry of the
 * "policys" array.
 */
package app.parser.detail;

import app.map.model.PoiInfo;
import app.net.client.json.JsonParser;

import org.json.JSONObject;

public class PolicyParser extends JsonParser<PoiInfo.PoiPolicy> {
    @Override
    public PoiInfo.PoiPolicy parse( JSONObject root ) {
        if( root==null ) return null;

        PoiInfo.PoiPolicy pc = new PoiInfo.PoiPolicy();

        pc.setId(getString("id", root));
        pc.setName(getString("nm", root));
        pc.setKind(getInt("putil", root));
        pc.setProductName(getString("putilnm", root));

        // Both prices are read as doubles and the payment type as an int. All the other fields,
        // time included, stay as the strings delivered.
        pc.setPrice(getDouble("price", root));
        pc.setOldPrice(getDouble("tcprice", root));
        pc.setPayType(getInt("ptype", root));

        pc.setTime(getString("time", root));
        pc.setGoMode(getString("gmode", root));
        pc.setItems(getString("cItmes", root));
        pc.setRemark(getString("remark", root));

        pc.setIntro(getString("indesc", root));
        pc.setRule(getString("rerule", root));
        pc.setLink(getString("link", root));
        return pc;
    }
}
