/*
 * Holds the fields of one book as a plain mutable bean: text fields such as title, author and
 * publisher, an int year and a GeoPoint cover. Every field is public and also has a getter and a
 * setter, so values can be read or changed either way with no checks.
 */
package app.library.model;

import app.map.core.GeoPoint;

public class Book {
    public String title;
    /**
     * This is a primitive int, so a book with no year set reads as 0 rather than null.
     */
    public int year;
    /**
     * setCover stores the caller's GeoPoint reference, so later changes to that object show here.
     */
    public GeoPoint cover;
    public String isbn;
    public String author;
    public String summary;
    public String language;
    public String publisher;
    public String edition;
    public String genre;

    public String getSummary() {
        return summary;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getTitle() {
        return title;
    }

    public String getIsbn() {
        return isbn;
    }

    public GeoPoint getCover() {
        return cover;
    }

    public String getGenre() {
        return genre;
    }

    public String getAuthor() {
        return author;
    }

    public String getLanguage() {
        return language;
    }

    public int getYear() {
        return year;
    }

    public String getEdition() {
        return edition;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setCover(GeoPoint cover) {
        this.cover = cover;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }
}
