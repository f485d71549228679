package com.ellaza.android.mapbarmap.core.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 文件读写与路径工具。读写失败时不抛出受检异常。
 */
public class FileUtils {
	private static final long ONE_KB = 1024;
	private static final long ONE_MB = ONE_KB * ONE_KB;
	private static final long ONE_GB = ONE_KB * ONE_MB;

	/**
	 * 例：1536 -> "1.5 KB"，3 * 1024 * 1024 -> "3.0 MB"。
	 */
	public static String byteCountToDisplaySize(long size) {
		if (size >= ONE_GB) {
			return String.format(Locale.US, "%.1f GB", size / (double) ONE_GB);
		} else if (size >= ONE_MB) {
			return String.format(Locale.US, "%.1f MB", size / (double) ONE_MB);
		} else if (size >= ONE_KB) {
			return String.format(Locale.US, "%.1f KB", size / (double) ONE_KB);
		}
		return size + " bytes";
	}

	/**
	 * 用一个分隔符连接两段路径，例："/a/" + "/b" -> "/a/b"。
	 */
	public static String join(String parent, String child) {
		return fixSlashes(parent + File.separator + child);
	}

	/**
	 * 把连续的 '/' 合并成一个。
	 */
	public static String fixSlashes(String path) {
		return path == null ? null : path.replaceAll("/{2,}", "/");
	}

	public static boolean isDir(String path) {
		return path != null && new File(path).isDirectory();
	}

	/**
	 * @return <br>路径可读且可写<br>
	 */
	public static boolean isWRable(String path) {
		File file = new File(path);
		return file.canRead() && file.canWrite();
	}

	/**
	 * 目录不存在时创建。
	 */
	public static boolean checkDirExist(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * 在目录下新建（或取得已有的）文件，目录不存在时先创建；失败返回 null。
	 */
	public static File createFile(String dir, String name) {
		checkDirExist(dir);
		File file = new File(dir, name);
		try {
			if (file.exists() || file.createNewFile()) {
				return file;
			}
		} catch (IOException e) {
		}
		return null;
	}

	public static boolean delete(File file) {
		return file != null && file.delete();
	}

	/**
	 * 以 UTF-8 读出整个文件；读取失败返回 null。
	 */
	public static String toString(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 以 UTF-8 覆盖写入文件，父目录不存在时先创建。
	 * @return <br>写入成功<br>
	 */
	public static boolean toFile(String content, File file) {
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
