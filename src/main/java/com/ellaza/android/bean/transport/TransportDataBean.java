/*
 * Declares an empty data class with no fields or methods.
 */
package com.ellaza.android.bean.transport;

public class TransportDataBean {
}
