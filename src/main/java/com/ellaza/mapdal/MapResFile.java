package com.ellaza.mapdal;

/**
 * A resource file inside the APK's assets: its path and where its bytes lie in the APK.
 */
class MapResFile {
	String fileName;
	long offset;
	long length;
}
