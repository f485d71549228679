/*
 * Static helpers for the data store: hiding the soft keyboard, copying an asset to a file, reading
 * a file as UTF-8 text, restarting the app, and translating data package ids between old and new
 * names. The four id maps stay empty until initIds fills them from three index-matched arrays.
 * Their getters return the live maps, so any change a caller makes is seen by every other caller.
 */
package com.ellaza.android.mapbarmap.datastore;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class Util {
	public static final int timeSpacing = 400;
	/**
	 * Keyed by old .pvf id with the new id as value; filled only by initIds.
	 */
	private static HashMap<String,String> oldPvf2NewDataIds = new HashMap<String,String>();
	private static HashMap<String, String> new2OldPvfDataIds = new HashMap<String, String>();
	private static HashMap<String,String> oldDat2NewDataIds = new HashMap<String,String>();
	private static HashMap<String, String> new2OldDatDataIds = new HashMap<String, String>();
	/**
	 * The three id arrays are parallel: index i in each names the same package in its old .dat
	 * form, new form and old .pvf form, so all must keep 35 entries in the same order. Index 1 in
	 * both old arrays is "cn.base.dat.free", which maps to "cn.base".
	 */
	private static String[] oldDatDataIds = {
		"cn.base.ca2","cn.base.dat.free","cn.henan.dat","cn.2zhejiang.dat","cn.heilongjiang.dat",
		"cn.0shanghai.dat","cn.hainan.dat","cn.anhui.dat","cn.jilin.dat","cn.gansu.dat",
		"cn.shan3xi.dat","cn.guangxi.dat","cn.guizhou.dat","cn.xianggang.dat","cn.shandong.dat",
		"cn.1chongqing.dat","cn.neimenggu.dat","cn.liaoning.dat","cn.qinghai.dat","cn.2guangdong.dat",
		"cn.1tianjin.dat","cn.hubei.dat","cn.xizang.dat","cn.sichuan.dat","cn.xinjiang.dat",
		"cn.jiangsu.dat","cn.hunan.dat","cn.jiangxi.dat","cn.ningxia.dat","cn.hebei.dat",
		"cn.aomen.dat","cn.fujian.dat","cn.yunnan.dat","cn.0beijing.dat","cn.shanxi.dat"
	};
	
	private static String[] newDataIds = {
		"cn.cmr","cn.base","cn.henan","cn.2zhejiang","cn.heilongjiang","cn.0shanghai",
		"cn.hainan","cn.anhui","cn.jilin","cn.gansu","cn.shan3xi","cn.guangxi","cn.guizhou",
		"cn.xianggang","cn.shandong","cn.1chongqing","cn.neimenggu","cn.liaoning","cn.qinghai",
		"cn.2guangdong","cn.1tianjin","cn.hubei","cn.xizang","cn.sichuan","cn.xinjiang",
		"cn.jiangsu","cn.hunan","cn.jiangxi","cn.ningxia","cn.hebei","cn.aomen",
		"cn.fujian","cn.yunnan","cn.0beijing","cn.shanxi"
	};
	
	private static String[] oldPvfDataIds = {
		"cn.base.cmr.free","cn.base.dat.free","cn.henan.pvf.free","cn.2zhejiang.pvf.free","cn.heilongjiang.pvf.free",
		"cn.0shanghai.pvf.free","cn.hainan.pvf.free","cn.anhui.pvf.free","cn.jilin.pvf.free","cn.gansu.pvf.free",
		"cn.shan3xi.pvf.free","cn.guangxi.pvf.free","cn.guizhou.pvf.free","cn.xianggang.pvf.free","cn.shandong.pvf.free",
		"cn.1chongqing.pvf.free","cn.neimenggu.pvf.free","cn.liaoning.pvf.free","cn.qinghai.pvf.free","cn.2guangdong.pvf.free",
		"cn.1tianjin.pvf.free","cn.hubei.pvf.free","cn.xizang.pvf.free","cn.sichuan.pvf.free","cn.xinjiang.pvf.free",
		"cn.jiangsu.pvf.free","cn.hunan.pvf.free","cn.jiangxi.pvf.free","cn.ningxia.pvf.free","cn.hebei.pvf.free",
		"cn.aomen.pvf.free","cn.fujian.pvf.free","cn.yunnan.pvf.free","cn.0beijing.pvf.free","cn.shanxi.pvf.free"
	};
	
	// 隐藏输入法
	public static void closeInput (Context context){
		try
		{
			// Hides the keyboard for whatever view of the MainActivity instance has focus. Any
			// exception, such as there being no focused view, is caught and printed.
			InputMethodManager inputManager = 
					(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			
			MainActivity myActi = MainActivity.getInstance();
			View mView = myActi.getCurrentFocus();
			
			inputManager.hideSoftInputFromWindow(mView.getWindowToken(), 
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Opens the named asset and overwrites destPath with it. An IOException is only printed, so
	 * the caller cannot tell that the copy failed.
	 */
	public static void copyAssetJsonFile(Context context, String fileName, File destPath) {
		
		AssetManager assetManager = context.getAssets();
		InputStream is = null;
		OutputStream os = null;

		try {
		     is = assetManager.open(fileName);
		     os = new FileOutputStream(destPath);
				
		     copyFile(is, os);
			 os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeStream(is);
			IOUtils.closeStream(os);
		}
	}
	
	/**
	 * Copies in 1 KB chunks until read returns -1; it neither flushes nor closes either stream,
	 * which stay the caller's to manage.
	 */
	public static void copyFile(InputStream is, OutputStream out) throws IOException {
		byte[] buf = new byte[1024];
		int len;
		
		while ((len = is.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}
	
	public static HashMap<String,String> getNew2OldDatDataIds(){
		return new2OldDatDataIds;
	}
	
	public static HashMap<String, String> getNew2OldPvfDataIds() {
		return new2OldPvfDataIds;
	}


	public static HashMap<String,String> getOldDat2NewDataIds(){
		return oldDat2NewDataIds;
	}
	
	public static HashMap<String,String> getOldPvf2NewDataIds(){
		return oldPvf2NewDataIds;
	}

	/**
	 * Runs from the last index to the first, filling all four maps from the same index each pass.
	 * Calling it again writes the same pairs, so the maps end up unchanged.
	 */
	public static void initIds(){
		for (int i = oldDatDataIds.length - 1; i >= 0; i--) {
			oldDat2NewDataIds.put(oldDatDataIds[i], newDataIds[i]);
			new2OldDatDataIds.put(newDataIds[i], oldDatDataIds[i]);
			oldPvf2NewDataIds.put(oldPvfDataIds[i], newDataIds[i]);
			new2OldPvfDataIds.put(newDataIds[i], oldPvfDataIds[i]);
		}
	}
	
	/**
	 * Sizes the buffer from available(), reads once, and decodes the bytes as UTF-8. Returns null
	 * if the file cannot be opened or read.
	 */
	public static String readFileString(File file){
		FileInputStream fin = null;
		String str = null;
		try {
			fin = new FileInputStream(file);
			int length = fin.available();	
			byte [] buffer = new byte[length];	
			fin.read(buffer);		
			str = new String(buffer,"UTF-8");		
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (fin!=null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}
	
	//重启软件
	public static void restartApplication() {
		Context context = MainActivity.getInstance();
		final Intent intent = new Intent(context,
				RestartService.class);
		// The service must be started before System.exit(0) ends the process. Bringing the app
		// back is left to RestartService.
		context.startService(intent);
		System.exit(0);
	}

}
