package app.parser.district;

import app.map.model.District2;
import app.map.model.DistrictList;
import app.net.client.json.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the administrative districts of a city or province: each with its sub-districts, down to
 * the leaves.
 */
public class DistrictListParser extends JsonParser<DistrictList> {

    /** A null object gives null. */
    @Override
    public DistrictList parse(JSONObject root) {
        if (root == null) return null;

        DistrictList list = new DistrictList();
        JSONArray items = getArray("dists", root);
        if (items != null) {
            list.districts = new District2[items.length()];
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = getArrayObject(items, i);
                if (item == null) continue;
                District2 district = new District2();
                district.name = getString("nm", item);
                district.adcode = getString("adcode", item);
                district.subDistricts = parseSubDistricts(getArray("dists", item));
                list.districts[i] = district;
            }
        }
        return list;
    }

    private District2.SubDistrict[] parseSubDistricts(JSONArray items) {
        if (items == null) return null;
        District2.SubDistrict[] subs = new District2.SubDistrict[items.length()];
        for (int i = 0; i < subs.length; i++) {
            JSONObject item = getArrayObject(items, i);
            if (item == null) continue;
            District2.SubDistrict sub = new District2.SubDistrict();
            sub.name = getString("nm", item);
            sub.adcode = getString("adcode", item);
            sub.districts = parseSubDistricts(getArray("dists", item));
            sub.leaf = sub.districts == null || sub.districts.length == 0;
            subs[i] = sub;
        }
        return subs;
    }
}
