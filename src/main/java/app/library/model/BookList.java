/*
 * Wraps an array of Book objects, which stays null until setBooks is called.
 */
package app.library.model;

public class BookList {
    public Book[] books;

    public Book[] getBooks() {
        return books;
    }

    public void setBooks(Book[] books) {
        this.books = books;
    }
}
