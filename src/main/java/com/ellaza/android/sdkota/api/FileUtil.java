/*
 * Helpers for module files on disk: recursive deletion, a copy that moves a file into a target
 * directory, and parsing a module description JSON into a SplitJson with one OTAPath per listed
 * file. Each helper catches its own failures and reports them through its return value instead of
 * throwing.
 */
package com.ellaza.android.sdkota.api;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ellaza.android.sdkota.model.OTAPath;
import com.ellaza.android.sdkota.model.SplitJson;

public class FileUtil {

	public static void deleteRecursively(final File node) {
		File childNodes[];
		// listFiles returns null for a plain file or an unreadable directory, so the loop is
		// skipped and only the final delete runs.
		childNodes = node.listFiles();
		if (childNodes != null) {
			File childNode[];
			int i = (childNode = childNodes).length;
			for (int j = 0; j < i; j++) {
				final File f = childNode[j];
				if (f.isDirectory()) {
					deleteRecursively(f);
					try {
						f.delete();
					} catch (Exception e) {
					}
				} else if (f.exists()) {
					// For a plain file this call lists nothing and just deletes it.
					deleteRecursively(f);
					try {
						f.delete();
					} catch (Exception e) {
					}
				}
			}
		}
		try {
			// The node itself goes last, after its children, because File.delete fails on a
			// non-empty directory.
			node.delete();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the file's lines each followed by a newline, or an empty string when the path is a
	 * directory or cannot be opened or read.
	 */
	private static String readFileText(String fileName) {
		File f = new File(fileName);
		String content = "";

		if (f.isDirectory()) {
			Log.d("TestFile", "The File doesn't not exist.");
		} else {
			try {
				InputStream instream = new FileInputStream(f);
				InputStreamReader inputreader = new InputStreamReader(
						instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line = "";
				while ((line = buffreader.readLine()) != null) {
					content += line + "\n";
				}
				instream.close();
			} catch (FileNotFoundException e) {
				Log.d("TestFile", "The File doesn't not exist.");
			} catch (IOException e) {
				Log.d("TestFile", e.getMessage());
			}
		}
		return content;
	}

	/**
	 * Moves the file at fromDir into toDir under the last path segment of moduleName, creating
	 * toDir first: toDir "/a/b" and moduleName "x/y.jar" give "/a/b/y.jar". The source is deleted
	 * only after the whole copy succeeded; any exception returns false.
	 */
	public static boolean copyFile(String fromDir, String toDir,
			String moduleName) {
		boolean bResult = true;
		File orderFile = new File(toDir);
		if (!orderFile.exists()) {
			orderFile.mkdirs();
		}
		toDir = toDir + "/" + (new File(toDir + "/" + moduleName).getName());
		Logger2.isDebug();
		try {
			InputStream read = new FileInputStream(fromDir);
			FileOutputStream objFosFrom = new FileOutputStream(toDir);
			byte[] buffer = new byte[1024];
			for (int len; (len = read.read(buffer)) > 0;)
				objFosFrom.write(buffer, 0, len);
			read.close();
			objFosFrom.close();
			File from = new File(fromDir);
			if (from.isFile()) {
				from.delete();
			}
		} catch (Exception e) {
			bResult = false;
			Logger2.isDebug();
		}
		return bResult;
	}

	public static SplitJson parseModuleInfo(String jsonPath) {
		Logger2.isDebug();
		SplitJson json = new SplitJson();
		// An empty path or empty file text yields null, but a missing file or a parse failure
		// yields the SplitJson filled only up to the point reached.
		if ("".equals(jsonPath))
			return null;
		String moduleName, version, platform;
		try {
			File f = new File(jsonPath);
			if (f.exists()) {
				String jsonString = readFileText(jsonPath);
				Log.e("TAG", "jsonText=============" + jsonString);
				if ("".equals(jsonString))
					return null;
				JSONObject objJSON = new JSONObject(jsonString);
				json.setJsonString(jsonString);
				// getString and getJSONArray throw when a key is absent, which the catch turns
				// into a partly filled result.
				moduleName = objJSON.getString("moduleName");
				json.setModuleName(moduleName);
				version = objJSON.getString("version");
				json.setVersion(version);
				platform = objJSON.getString("platform");
				json.setPlatform(platform);
				List<OTAPath> otaPathsList = new ArrayList<OTAPath>();
				JSONArray moduleArrayInfo = objJSON.getJSONArray("fileList");
				for (int i = 0; i < moduleArrayInfo.length(); i++) {
					JSONObject fileObj = moduleArrayInfo.getJSONObject(i);
					OTAPath path = new OTAPath();
					path.setFileName(fileObj.getString("fileName"));
					path.setTargetPath(fileObj.getString("targetPath"));
					// A type other than dex, so or ext leaves the path's type unset but still adds
					// it to the list.
					if ("dex".equals(fileObj.getString("type"))) {
						path.setType(OTAPath.PathType.DEX);
					} else if ("so".equals(fileObj.getString("type"))) {
						path.setType(OTAPath.PathType.SO);
					} else if ("ext".equals(fileObj.getString("type"))) {
						path.setType(OTAPath.PathType.EXT);
					}
					otaPathsList.add(path);
				}

				json.setSpiltFiles(otaPathsList);
				json.setJsonString(jsonString);
				Log.e("TAG", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;

	}

}
