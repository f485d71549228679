/*
 * Assembles an int from the first four bytes of an array, least significant first: {1, 2, 0, 0}
 * gives 1 + 2×256 = 513.
 */
package com.ellaza.android.sdkota.api;

public class LittleEndianReader {

	public static int readLittleEndianInt(byte data[]) {
		int i = 0;
		int mask = 255;
		i += (data[0] & mask);
		mask <<= 8;
		i += (data[1] << 8 & mask);
		mask <<= 8;
		i += (data[2] << 16 & mask);
		mask <<= 8;
		i += (data[3] << 24 & mask);
		return i;
	}

	public LittleEndianReader() {
	}
}
