package com.ellaza.android.location;

/**
 * How a {@link LocationClient} locates: which sources it uses (the priority bits), which network
 * it may reach, the coordinate type and the kind of result.
 */
public class LocationClientOption {

	/** Priority bit: satellites. */
	public static final int GPS = 1;
	/** Priority bit: cell towers and wifi. */
	public static final int NETWORK = 16;
	/** Priority bit: positions other applications asked for. */
	public static final int PASSIVE = 256;

	/** The networks the client may use to reach its server. */
	public static class HostType {
		public static final int WIRELESS = 1;
	}

	private int priority = GPS | NETWORK;
	private int hostType = HostType.WIRELESS;
	private String gpsCoorType = "wd";
	private int resultType;

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setHostType(int hostType) {
		this.hostType = hostType;
	}

	/** "wd" for WGS-84 longitude and latitude. */
	public void setGPSCoorType(String gpsCoorType) {
		this.gpsCoorType = gpsCoorType;
	}

	public void setResultType(int resultType) {
		this.resultType = resultType;
	}
}
