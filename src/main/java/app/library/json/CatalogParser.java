package app.library.json;

import app.library.model.Catalog;
import app.net.client.json.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a catalogue: its sections, each a title and named links.
 */
public class CatalogParser extends JsonParser<Catalog> {

    /** A null object gives null. */
    @Override
    public Catalog parse(JSONObject root) {
        if (root == null) return null;

        Catalog catalog = new Catalog();
        JSONArray sections = getArray("sections", root);
        if (sections != null) {
            catalog.sections = new Catalog.Section[sections.length()];
            for (int i = 0; i < sections.length(); i++) {
                JSONObject s = getArrayObject(sections, i);
                if (s == null) continue;
                Catalog.Section section = new Catalog.Section();
                section.title = getString("title", s);
                JSONArray items = getArray("items", s);
                if (items != null) {
                    section.items = new Catalog.Section.Item[items.length()];
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject it = getArrayObject(items, j);
                        if (it == null) continue;
                        Catalog.Section.Item item = new Catalog.Section.Item();
                        item.name = getString("name", it);
                        item.url = getString("url", it);
                        section.items[j] = item;
                    }
                }
                catalog.sections[i] = section;
            }
        }
        return catalog;
    }
}
