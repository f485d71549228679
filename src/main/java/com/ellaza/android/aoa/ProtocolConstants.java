/*
 * Holds the accessory protocol version as a shared constant.
 */
package com.ellaza.android.aoa;

public class ProtocolConstants {
	public static final double PROTOCOL_VERSION = 2.0;

}
