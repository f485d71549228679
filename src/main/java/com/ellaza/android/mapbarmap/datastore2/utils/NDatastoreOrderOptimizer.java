/*
 * Declares an empty class that has no members and no behavior.
 */
package com.ellaza.android.mapbarmap.datastore2.utils;

public class NDatastoreOrderOptimizer {
}
