package com.ellaza.mapdal;

/**
 * The download and install task of one data item of the {@link Datastore}.
 */
public class DataUpdateTask {

	/** The data item's id. */
	public String id;

	/**
	 * 0 and 1 waiting, 2 downloading, 3 waiting to install, 4 installing, 5 and 6 paused, 7 failed,
	 * 8 waiting to rename, 9 waiting, 10 deleted.
	 */
	public int state;

	/** From 0 to 1. */
	public float downloadProgress;

	/** From 0 to 1. */
	public float installProgress;

	public DataUpdateTask(String id, int state, float downloadProgress, float installProgress) {
		this.id = id;
		this.state = state;
		this.downloadProgress = downloadProgress;
		this.installProgress = installProgress;
	}

	@Override
	public String toString() {
		return "DataUpdateTask [id=" + id + ", state=" + state + ", downloadProgress="
				+ downloadProgress + ", installProgress=" + installProgress + "]";
	}
}
