/*
 * Three constants with no fields or behavior of their own.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.adapter;

public enum TreeRecyclerType {
	SHOW_ALL,
	SHOW_EXPAND,
	SHOW_DEFUTAL,
}
