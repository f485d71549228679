package app.library.parser;

import app.library.api.result.DetailResult;
import app.library.json.BookListParser;
import app.net.client.json.JsonParser;

import org.json.JSONObject;

/**
 * Parses the reply of a catalogue entry's detail.
 */
public class DetailResultParser extends JsonParser<DetailResult> {
    public BookListParser bookListParser = new BookListParser();

    /** A null object gives null. */
    @Override
    public DetailResult parse(JSONObject root) {
        if (root == null) return null;

        DetailResult result = new DetailResult();
        result.book = bookListParser.parseBook(getObject("book", root));
        return result;
    }
}
