package com.ellaza.android.mapbarmap.util;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Closes and flushes streams, ignoring nulls and failures.
 */
public class IOUtils {

	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	public static void flush(Flushable stream) {
		if (stream != null) {
			try {
				stream.flush();
			} catch (IOException e) {
			}
		}
	}
}
