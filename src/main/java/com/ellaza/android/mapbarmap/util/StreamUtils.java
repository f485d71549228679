package com.ellaza.android.mapbarmap.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Reads and writes whole streams and files. Only readFromSocket reports failures; the file
 * writers log them and return.
 */
public class StreamUtils {

	/**
	 * Reads the stream to its end as UTF-8 text, and closes it.
	 */
	public static String readFromSocket(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		} finally {
			IOUtils.closeStream(in);
		}
	}

	public static void writeStringToFile(String content, File file) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeStream(out);
		}
	}

	/**
	 * Writes the object with Java serialization; it must be Serializable.
	 */
	public static void writeObjToFile(Object object, File file) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(object);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeStream(out);
		}
	}

	public static void copyFile(File source, File target) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(target);
			copy(in, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeStream(in);
			IOUtils.closeStream(out);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}
}
