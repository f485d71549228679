package cn.com.mirarex.android.navidog.weiqian;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.Callable;

/**
 * Keeps the newest maxSize material folders of a save path and deletes the older ones; answers
 * how many went.
 */
public class MaterialDelete implements Callable<String> {
	private final String savePath;
	private final int maxSize;

	public MaterialDelete(String savePath, int maxSize) {
		this.savePath = savePath;
		this.maxSize = maxSize;
	}

	@Override
	public String call() {
		File[] folders = new File(savePath).listFiles();
		int deleted = 0;
		if (folders != null && folders.length > maxSize) {
			Arrays.sort(folders, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return Long.compare(b.lastModified(), a.lastModified());
				}
			});
			for (int i = maxSize; i < folders.length; i++) {
				delete(folders[i]);
				deleted++;
			}
		}
		return "deleted " + deleted;
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
