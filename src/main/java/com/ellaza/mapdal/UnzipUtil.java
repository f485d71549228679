package com.ellaza.mapdal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks single files from a zip archive such as the APK.
 */
class UnzipUtil {

	private UnzipUtil() {
	}

	/** Writes the entry into the directory under the entry's file name. */
	static void extractFile(String zipPath, String entryName, String destDir) throws IOException {
		ZipFile zip = new ZipFile(zipPath);
		try {
			ZipEntry entry = zip.getEntry(entryName);
			if (entry == null) {
				throw new IOException(entryName + " is not in " + zipPath);
			}
			File dest = new File(destDir, new File(entryName).getName());
			InputStream in = zip.getInputStream(entry);
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			zip.close();
		}
	}
}
