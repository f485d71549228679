package app.library.json;

import app.library.model.Facet;
import app.library.model.FacetList;
import app.net.client.json.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the facets of a search: each a name, a count and its values.
 */
public class FacetListParser extends JsonParser<FacetList> {

    /** A null object gives null. */
    @Override
    public FacetList parse(JSONObject root) {
        if (root == null) return null;

        FacetList list = new FacetList();
        JSONArray items = getArray("facets", root);
        if (items != null) {
            list.facets = new Facet[items.length()];
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = getArrayObject(items, i);
                if (item == null) continue;
                Facet facet = new Facet();
                facet.name = getString("name", item);
                facet.count = getInt("count", item);
                facet.values = getStringArray(getArray("values", item));
                list.facets[i] = facet;
            }
        }
        return list;
    }
}
