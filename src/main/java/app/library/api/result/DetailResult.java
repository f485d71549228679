package app.library.api.result;

import app.library.model.Book;

/**
 * One catalogue entry in full.
 */
public class DetailResult {
    public Book book;
}
