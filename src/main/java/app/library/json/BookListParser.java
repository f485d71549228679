package app.library.json;

import app.library.model.Book;
import app.library.model.BookList;
import app.net.client.json.JsonParser;
import app.route.json.CoordinateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a list of catalogue entries.
 */
public class BookListParser extends JsonParser<BookList> {

    /** A null object gives null. */
    @Override
    public BookList parse(JSONObject root) {
        if (root == null) return null;

        BookList list = new BookList();
        JSONArray items = getArray("books", root);
        if (items != null) {
            list.books = new Book[items.length()];
            for (int i = 0; i < items.length(); i++) {
                list.books[i] = parseBook(getArrayObject(items, i));
            }
        }
        return list;
    }

    /** One entry; a null object gives null. */
    public Book parseBook(JSONObject item) {
        if (item == null) return null;
        Book book = new Book();
        book.title = getString("title", item);
        book.year = getInt("year", item);
        book.cover = CoordinateUtils.parseLonLat(getString("cover", item));
        book.isbn = getString("isbn", item);
        book.author = getString("author", item);
        book.summary = getString("summary", item);
        book.language = getString("language", item);
        book.publisher = getString("publisher", item);
        book.edition = getString("edition", item);
        book.genre = getString("genre", item);
        return book;
    }
}
