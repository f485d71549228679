/*
 * Holds channel name strings as shared constants, one per client channel.
 */
package com.quatevik.nglp.api.common.constant;

/**
 * 渠道信息
 * 
 */
public class ChannelNames
{
	/**
	 * 车机渠道
	 */
	public static final String CHANNEL_CARNAVI = "carnavi";

	/**
	 * 手机渠道
	 */
	public static final String CHANNEL_PHONE = "phone";
	
	public static final String CHANNEL_SWEAR = "swear";

}
