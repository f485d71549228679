package app.library.parser;

import app.library.api.result.SearchResult;
import app.library.json.BookListParser;
import app.net.client.json.JsonParser;

import org.json.JSONObject;

/**
 * Parses the reply of a catalogue search.
 */
public class SearchResultParser extends JsonParser<SearchResult> {
    public BookListParser bookListParser = new BookListParser();

    /** A null object gives null. */
    @Override
    public SearchResult parse(JSONObject root) {
        if (root == null) return null;

        SearchResult result = new SearchResult();
        result.books = bookListParser.parse(root).books;
        return result;
    }
}
