/*
 * Builds per-module paths inside the app's files directory, laid out as
 * model/platVersion/dexVersion, plus archive names. Each method strips ".", "-" and "/"; the
 * directory methods strip only platVersion, while the name methods strip the whole concatenation
 * including model.
 */
package com.ellaza.android.sdkota.api;

import android.content.Context;

import java.io.File;

public class PathUtil {

	/**
	 * With files dir "/f", model "m1", platVersion "2.1-b" and dexVersion 3 this returns
	 * "/f/m1/21b/3"; the so and decode directories add one further segment.
	 */
	public static String getModuleDir(Context context, String model,
			String platVersion, int dexVersion) {
		String dir = context.getFilesDir().getAbsolutePath();
		platVersion = platVersion.replace(".", "");
		platVersion = platVersion.replace("-", "");
		platVersion = platVersion.replace("/", "");
		return (dir + File.separator + model + File.separator
				+ platVersion + File.separator + dexVersion);
	}

	public static String getSoDir(Context context, String model,
			String platVersion, int dexVersion) {
		String dir = context.getFilesDir().getAbsolutePath();
		platVersion = platVersion.replace(".", "");
		platVersion = platVersion.replace("-", "");
		platVersion = platVersion.replace("/", "");
		return (dir + File.separator + model + File.separator
				+ platVersion + File.separator + dexVersion + File.separator + "soFile");
	}

	public static String getDecodeDir(Context context, String model,
			String platVersion, int dexVersion) {
		String dir = context.getFilesDir().getAbsolutePath();
		platVersion = platVersion.replace(".", "");
		platVersion = platVersion.replace("-", "");
		platVersion = platVersion.replace("/", "");
		return (dir + File.separator + model + File.separator
				+ platVersion + File.separator + dexVersion + File.separator + "DecodeFile");
	}

	/**
	 * Model "m1", platVersion "2.1-b" and dexVersion 3 give "m121b3.jar".
	 */
	public static String jarName(String model, String platVersion,
			int dexVersion) {
		String name = model + platVersion + dexVersion;
		name = name.replace(".", "");
		name = name.replace("-", "");
		name = name.replace("/", "");
		name += ".jar";
		return name;
	}

	public static String zipName(String model, String platVersion,
			int dexVersion) {
		String name = model + platVersion + dexVersion;
		name = name.replace(".", "");
		name = name.replace("-", "");
		name = name.replace("/", "");
		name += ".zip";
		return name;
	}

}
