/*
 * VIP types, including NONE for having no VIP type.
 */
package com.ellaza.android.mapbarmap.datastore;

/**
 * VipType
 * 
 */
public enum EnumVipType {

	NORMAL,
	LONG,
	NONE,
}
