/*
 * Finds the product directory on the first and second storage card and creates it. ensureDirs
 * checks that each card exists, then ensureDir builds the path, creating any missing parent
 * directories first.
 */
package com.ellaza.violation.config;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ellaza.android.mapbarmap.core.util.SdcardUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;

import java.io.File;

public class ViolationDirs {
	/**
	 * 获取本地存储路径
	 */
	public static @Nullable String getSdcardDir() {
		// Returns null when no card path is known; otherwise the product sub-path is appended.
		String sdcardPath = SdcardUtil.getSdcardPath();
		if(TextUtils.isEmpty(sdcardPath)){
			return null ;
		}
		return sdcardPath + SdcardUtil.productPath;
	}
	
	/**
	 * 获取第二张存储卡上的本地存储路径
	 */
	public static @Nullable String getSdcard2Dir() {
		String sdcard2Path = SdcardUtil.getSdcard2Path();
		if(TextUtils.isEmpty(sdcard2Path)){
			return null ;
		}
		return sdcard2Path + SdcardUtil.productPath;
	}
	
	/**
	 * Recurses up the parent chain first, so ancestors exist before mkdirs runs on this level. An
	 * empty path returns without doing anything.
	 */
	private static void ensureDir(String path) {
		if(StringUtil.isEmpty(path))return;
		File dir = new File(path);
		// 文件存在，并且是个目录则不做处理
		if (dir.exists()) { 
			// A plain file with the directory's name would block mkdirs, so it is deleted and
			// replaced by a directory.
			if(!dir.isDirectory()){
				File parent = dir.getParentFile();
				if(parent!=null){
					ensureDir(parent.getAbsolutePath());
				}
				//删除文件
				dir.delete();
				dir.mkdirs();
			}
		}else{
			File parent = dir.getParentFile();
			if(parent!=null){
				ensureDir(parent.getAbsolutePath()); 
				dir.mkdirs();
			}else{
				dir.mkdirs();
			}
		}
	}
	
	/**
	 * Each card is handled on its own, so a missing second card does not stop the first directory
	 * from being created.
	 */
	public static void ensureDirs(){
		if(SdcardUtil.isExsitsSdcard()){
			ensureDir(getSdcardDir());
		}
		if(SdcardUtil.isExsitsSdcard2()){
			ensureDir(getSdcard2Dir());
		}
	}
}
