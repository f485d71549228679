/*
 * Declares an empty class in the search package, with no fields or methods.
 */
package com.ellaza.android.viewer.search;

public class SearchViewerMarker {
}
