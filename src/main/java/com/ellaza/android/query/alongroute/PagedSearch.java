/*
 * The paging contract: start a search, step forward or back through pages, then cancel or release
 * it.
 */
package com.ellaza.android.query.alongroute;

public interface PagedSearch {
    void start();

    void next() throws IllegalAccessException;
    
    void previous() throws IllegalAccessException;
    
    void cancel();
    
    void release();
}
