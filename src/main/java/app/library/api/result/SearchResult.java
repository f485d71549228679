package app.library.api.result;

import app.library.model.Book;

/**
 * The entries a catalogue search found.
 */
public class SearchResult {
    public Book[] books;
}
