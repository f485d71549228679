package com.ellaza.mapdal;

/**
 * One offline data package: its id, name, what the new version brings and how to download it.
 */
public class NaviDataEntity {

	/** Where and how large a data package's download is. */
	public static class NaviDataDownload {
		public String url;
		/** The download's path under the download root. */
		public String tempPath;
		/** In bytes. */
		public long size;
	}

	public String dataId;
	public String name;
	public String newDescription;
	/** In bytes. */
	public long downloadSize;
	public boolean hasUpdate;
}
