package cn.com.mirarex.android.navidog.weiqian;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads an ad material (a zip) into its folder, unzips it there and marks it unzipped; a
 * folder already marked is left alone. Answers the folder.
 */
public class MaterialDownloadAndUnzip implements java.util.concurrent.Callable<String> {
	private final String url;
	private final String materialSavePath;

	public MaterialDownloadAndUnzip(String url, String materialSavePath) {
		this.url = url;
		this.materialSavePath = materialSavePath;
	}

	@Override
	public String call() throws IOException {
		if (WQADMaterialManager.isUnzipOk(materialSavePath)) {
			return materialSavePath;
		}
		File dir = new File(materialSavePath);
		dir.mkdirs();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			unzip(connection.getInputStream(), dir);
		} finally {
			connection.disconnect();
		}
		WQADMaterialManager.markUnzipOk(materialSavePath);
		return materialSavePath;
	}

	static void unzip(InputStream in, File dir) throws IOException {
		ZipInputStream zip = new ZipInputStream(in);
		try {
			byte[] buffer = new byte[8192];
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				File file = new File(dir, entry.getName());
				String dirPath = dir.getCanonicalPath();
				String filePath = file.getCanonicalPath();
				if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
					throw new IOException("Zip entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					int n;
					while ((n = zip.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
