/*
 * Extracts zip archives, decoding entry names as GB2312 from their raw ISO-8859-1 bytes, and
 * throws on any entry whose canonical path would fall outside the target directory. Also copies a
 * file past a header of length-prefixed blocks. entryFile maps an entry name to its output file,
 * creating the parent directories first.
 */
package com.ellaza.android.sdkota.api;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

	public static void unzip(File zipFile, String unzipDir) throws IOException {
		ZipFile zip = new ZipFile(zipFile);
		for (Enumeration entries = zip.entries(); entries.hasMoreElements();) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			// Checked once on the decoded full path and again on the file entryFile builds, since
			// the two derive the path differently.
			String entryPath = unzipDir + File.separator
					+ new String(entry.getName().getBytes("8859_1"), "GB2312");
			if (!isInsideDir(unzipDir, new File(entryPath))) {
				zip.close();
				throw new IOException("Zip entry outside of target dir: "
						+ entry.getName());
			}
			if (entry.isDirectory()) {
				Logger2.isDebug();
				String name = unzipDir + File.separator + entry.getName();
				name = new String(name.getBytes("8859_1"),"GB2312");
				Logger2.isDebug();
				File fold = new File(name);
				// mkdir creates only the last level, so a directory entry whose parent is missing
				// is not created here; file entries get their parents from entryFile.
				fold.mkdir();
				continue;
			}
			File outFile = entryFile(unzipDir, entry.getName());
			if (!isInsideDir(unzipDir, outFile)) {
				zip.close();
				throw new IOException("Zip entry outside of target dir: "
						+ entry.getName());
			}
			OutputStream os = new BufferedOutputStream(new FileOutputStream(
					outFile));
			InputStream is = new BufferedInputStream(zip.getInputStream(entry));
			byte buffer[] = new byte[1024];
			int readlen;
			while ((readlen = is.read(buffer, 0, 1024)) != -1) {
				os.write(buffer, 0, readlen);
			}
			is.close();
			os.close();
		}

		zip.close();
	}

	private static boolean isInsideDir(String dir, File target) throws IOException {
		// Canonical paths resolve ".." and links; the trailing separator keeps "/a/bc" from
		// passing as inside "/a/b".
		String basePath = new File(dir).getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	// 跳过文件头中按长度前缀存放的数据块，复制其余内容
	public static void copyWithoutHeader(String from, String to) throws Exception {
		File objFileFrom = new File(from);
		FileInputStream objFIS = new FileInputStream(objFileFrom);
		byte bytInt[] = new byte[4];
		// Layout read here: five blocks, each a 4-byte little-endian length followed by that many
		// bytes, then 4 bytes skipped, one more length-prefixed block and a final 4 bytes;
		// everything after is copied. A length of 3 consumes 4 + 3 = 7 bytes.
		objFIS.read(bytInt, 0, 4);
		int iLen = LittleEndianReader.readLittleEndianInt(bytInt);
		byte bytResult[] = new byte[iLen];
		objFIS.read(bytResult, 0, iLen);
		objFIS.read(bytInt, 0, 4);
		iLen = LittleEndianReader.readLittleEndianInt(bytInt);
		bytResult = new byte[iLen];
		objFIS.read(bytResult, 0, iLen);
		objFIS.read(bytInt, 0, 4);
		iLen = LittleEndianReader.readLittleEndianInt(bytInt);
		bytResult = new byte[iLen];
		objFIS.read(bytResult, 0, iLen);
		objFIS.read(bytInt, 0, 4);
		iLen = LittleEndianReader.readLittleEndianInt(bytInt);
		bytResult = new byte[iLen];
		objFIS.read(bytResult, 0, iLen);
		objFIS.read(bytInt, 0, 4);
		iLen = LittleEndianReader.readLittleEndianInt(bytInt);
		bytResult = new byte[iLen];
		objFIS.read(bytResult, 0, iLen);
		objFIS.read(new byte[4], 0, 4);
		objFIS.read(bytInt, 0, 4);
		iLen = LittleEndianReader.readLittleEndianInt(bytInt);
		bytResult = new byte[iLen];
		objFIS.read(bytResult, 0, iLen);
		objFIS.read(bytInt, 0, 4);
		// The parent directory comes from the text before the last "/", so to must contain one.
		String strToPath = to.substring(0, to.lastIndexOf("/"));
		File dirDex = new File(strToPath);
		if (!dirDex.exists()) {
			dirDex.mkdirs();
		}
		FileOutputStream objFOS = new FileOutputStream(to);
		byte bytBuffer[] = new byte[1024];
		do {
			// The loop stops at the first read returning 0 or -1, then flushes and closes both
			// streams.
			int readlen = objFIS.read(bytBuffer, 0, 1024);
			if (readlen > 0) {
				objFOS.write(bytBuffer, 0, readlen);
			} else {
				objFOS.flush();
				objFOS.close();
				objFIS.close();
				return;
			}
		} while (true);
	}

	public static File entryFile(String unzipDir, String entryName) {
		// For "a/b/c.txt" each segment is decoded, unzipDir/a/b is created if missing and
		// unzipDir/a/b/c.txt is returned; a root-level name is used as is, without decoding.
		String names[] = entryName.split("/");
		File currentFile = new File(unzipDir);
		if (names.length > 1) {
			int i = 0;
			for (i = 0; i < names.length - 1; i++) {
				String folderName = names[i];
				try {
					folderName = new String(folderName.getBytes("8859_1"), "GB2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				File folderFile = new File(currentFile, folderName);
				currentFile = folderFile;
			}
			if (!currentFile.exists())
				currentFile.mkdirs();
			String lastName = names[names.length - 1];
			try {
				lastName = new String(lastName.getBytes("8859_1"), "GB2312");
				Logger2.isDebug();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return new File(currentFile, lastName);
		} else {
			// 位于压缩包根目录的条目直接放在解压目录下
			return new File(currentFile, names[0]);
		}
	}

}
