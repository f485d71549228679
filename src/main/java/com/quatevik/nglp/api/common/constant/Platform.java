/*
 * Lists the two platform kinds as a plain enum without fields.
 */
package com.quatevik.nglp.api.common.constant;

public enum Platform {
	
	ANDROID,
	JAVA,
}
