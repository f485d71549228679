/*
 * Declares no fields or methods, so it holds no status itself.
 */
package com.ellaza.android.sync.poi;

public class SyncStatusHolder {

}
