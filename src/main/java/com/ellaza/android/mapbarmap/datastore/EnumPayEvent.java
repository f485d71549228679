/*
 * Billing-related event type with a single pay-type response member.
 */
package com.ellaza.android.mapbarmap.datastore;

/**
 * 计费相关 Event
 * 
 */
public enum EnumPayEvent{
	GET_PAY_TYPE_RESPONSE
}
