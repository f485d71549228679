/*
 * Keeps a small signed XML record of device identity (an old-user flag, the MAC and a comma-joined
 * IMEI list) in a fixed file under the storage path. saveDeviceInfo writes the record together
 * with an MD5 sign computed over flag, MAC, IMEI and a fixed suffix. readDeviceInfo parses it
 * back, and isValidate recomputes that sign and compares the stored MAC with the current MAC
 * source, deleting the file on a mismatch. The Context overload reads, validates, merges the new
 * IMEI and flag, and rewrites the file only when something changed.
 */
package com.ellaza.android.mapbarmap.datastore;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.ellaza.android.mapbarmap.util.Md5Encrypt;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.storage.StoragePaths;
import com.ellaza.android.util.DeviceInfoUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class DeviceInfoUtil {
	/**
	 * Tag names of the XML record, shared by readDeviceInfo and saveDeviceInfo, so renaming one
	 * stops files written earlier from being read.
	 */
	public static final String DEVICEINFO = "deviceinfo";
	public static final String ISOLDSUER = "isOldUser";
	public static final String MAC = "mac";
	public static final String IMEI = "imei";
	public static final String MAPBARSIGN = "sign";
	private static final String KEYWORD_FILE = "deviceinfo.xml";
	/**
	 * In-memory form of the record. The no-argument constructor gives an old user with empty MAC
	 * and IMEI, and the sign stays null until it is read from the file.
	 */
	public static class DeviceInfo {
		public DeviceInfo() {
			this(true, "", "");
		}
		public DeviceInfo(boolean isOldUser, String mac, String imei) {
			super();
			bOldUser = isOldUser;
			this.mac = mac;
			this.imei = imei;
		}
		private boolean bOldUser = true;
		private String mac;
		private String imei;
		private String marparSign;
		public String getImei() {
			return imei;
		}
		public String getMac() {
			return mac;
		}
		public String getMarparSign() {
			return marparSign;
		}
		public boolean isOldUser() {
			return bOldUser;
		}
		public void setImei(String imei) {
			this.imei = imei;
		}
		public void setMac(String mac) {
			this.mac = mac;
		}
		public void setMarparSign(String marparSign) {
			this.marparSign = marparSign;
		}
		public void setbOldUser(boolean bOldUser) {
			this.bOldUser = bOldUser;
		}
	}
	/**
	 * Returns true only when the text equals "true" ignoring case; null or any other text gives
	 * false.
	 */
	public static final boolean String2Boolean(String remoting) {
		boolean bRemoting = true;  
	    try
	    {
	        bRemoting = Boolean.parseBoolean(remoting);
	    }
	    catch(Exception ex)
	    {
	    	ex.printStackTrace();
	    }
	    return bRemoting;	
	}
	// 将新的 IMEI 以逗号追加到已保存的 IMEI 列表中，已包含时保持不变
	public static String getImeis(DeviceInfo tempDeviceInfo, String tempImei) {
		String imei = tempDeviceInfo.getImei();
		if (!StringUtil.isNull(imei)) {
			// contains is a substring test on the whole joined list, not a per-entry comparison.
			if (imei.contains(tempImei))
				return imei;
			else {
				// For example, a saved "111" plus a new "222" becomes "111,222".
				imei = imei +","+ tempImei;
			}
		}else {
			imei = tempImei;
		}
		return imei;
	}
	
	public static final boolean isOldUser() {
		DeviceInfo tempInfo = readDeviceInfo(StoragePaths.getStoragePath());
		if (tempInfo==null)
			return true;
		// isValidate deletes the file when it fails, so the next call finds no file and still
		// returns true.
		if (!isValidate(tempInfo))
				return true;
		return tempInfo.isOldUser();
			
	}
	//根据验证码确定 macSource 是不是源的，未被串改核实
	public static boolean isValidate(DeviceInfo tempDeviceInfo ) {
		// Must match the concatenation in saveDeviceInfo exactly: the boolean text, then the MAC,
		// then the IMEI, then the same suffix. For example, true, MAC "m" and IMEI "i" hash
		// "truemi" followed by the suffix.
		String tempSign = tempDeviceInfo.isOldUser()+
			tempDeviceInfo.getMac()+tempDeviceInfo.getImei()+
			"SIGN_SALT_PLACEHOLDER";
		// tempSign 包含密码 所以要加密
		String OrigSign = Md5Encrypt.md5(tempSign);
		// Valid only if the stored MAC equals the current MAC source and the stored sign equals
		// the recomputed hash, so a record carried over from another device fails the MAC test.
		boolean bValidate = ((DeviceInfoUtil2.getMacSource()).equals((tempDeviceInfo.getMac())))
		    &&(OrigSign.equals(tempDeviceInfo.getMarparSign()));
		// 如果验证不通过
		if (!bValidate){
			// The file under the storage path is removed, whatever path the record was read from.
			File ketwordFile = new File(StoragePaths.getStoragePath(), KEYWORD_FILE);
			ketwordFile.delete();
		}
		return bValidate;
	}
	/**
	 * Returns null when the file is absent. On a parse or I/O error it logs and returns whatever
	 * has been built so far, which may be null or only partly filled.
	 */
	public static DeviceInfo readDeviceInfo(String filePath) {
		DeviceInfo infoObj = null;
		FileInputStream fis = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			File ketwordFile = new File(filePath, KEYWORD_FILE);
			if (!ketwordFile.exists())
				return null;
			fis = new FileInputStream(ketwordFile);
			parser.setInput(fis, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG: {
						// A field tag seen before the deviceinfo root is ignored because infoObj
						// is still null. nextText reads the element's text and moves the parser to
						// its end tag.
						if (DEVICEINFO.equals(parser.getName())) {
							infoObj = new DeviceInfo();  
						} else if (infoObj != null) {
							if (ISOLDSUER.equals(parser.getName())) {
								infoObj.setbOldUser(String2Boolean(parser.nextText()));
							}  else if (MAC.equals(parser.getName())) {
								infoObj.setMac(parser.nextText());
							} else if (IMEI.equals(parser.getName())) {
								infoObj.setImei(parser.nextText());
							} else if (MAPBARSIGN.equals(parser.getName())) {
								infoObj.setMarparSign(parser.nextText());
							}
						}
						break;
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("SearchUtil",e.toString());
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				Log.e("SearchUtil",e.toString());
			}
		}
		return infoObj;
	}
	//第一次登陆和升级登陆，保存个人 设备信息
	public static DeviceInfo saveDeviceInfo(Context context, String imei,boolean tempOldUser,boolean updateOldTag) {
		//将非法的IMEI置为空
		if(" - - ".equals(imei)||"000000-00-000000".equals(imei)){
			// These are the values LicenseCheck.changeImei produces for a blank or all-zero IMEI.
			imei="";
		}
		// Tracks whether the record differs from the file, so an unchanged record is not
		// rewritten.
		boolean bUpdate = false;
		DeviceInfo tempDeviceInfo = readDeviceInfo(StoragePaths.getStoragePath());
		if (tempDeviceInfo == null) {
			tempDeviceInfo = new DeviceInfo(tempOldUser,	DeviceInfoUtil2.getMacSource(), imei);
			bUpdate = true;
		} else {
			//校验本地文件
			if  (isValidate(tempDeviceInfo)){
				//如果新的imei不为空
				if (!StringUtil.isNull(imei)) {
					// Merges the new IMEI into the stored list; only a changed string marks the
					// record for rewriting.
					String imeiStr = getImeis(tempDeviceInfo, imei);
					if (!imeiStr.equals(tempDeviceInfo.getImei())) {
						tempDeviceInfo.setImei(imeiStr);
						bUpdate = true;
					}
				}	
				//判断是否需要修改isOldUser
				if(updateOldTag&&tempDeviceInfo.isOldUser()!=tempOldUser){
					// The flag is overwritten only when updateOldTag is set, so callers passing
					// false never change a stored flag.
					tempDeviceInfo.setbOldUser(tempOldUser);
					bUpdate = true;
				}
			} else {
				// isValidate has already deleted the file at this point, so a fresh record built
				// from the current MAC replaces it.
				tempDeviceInfo = new DeviceInfo(tempOldUser,	DeviceInfoUtil2.getMacSource(), imei);
				bUpdate = true;
			}
		}

		// The boolean result is ignored, so the returned record may not be on disk if the write
		// failed.
		if (bUpdate)
			saveDeviceInfo(StoragePaths.getStoragePath(), tempDeviceInfo);
		return tempDeviceInfo;
		
	}

	/**
	 * Overwrites the file with the record and a freshly computed sign, so any marparSign set by
	 * the caller is ignored. Returns false for null input or any exception, and true after
	 * flushing.
	 */
	public static boolean saveDeviceInfo(String filePath, DeviceInfo tempDeviceInfo) {
		FileOutputStream fos = null;
		try {
			if (tempDeviceInfo == null) {
				Log.e("SearchUtil","tempKeywords==null");
				return false;
			}
			File ketwordFile = new File(filePath, KEYWORD_FILE);
			fos = new FileOutputStream(ketwordFile);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(fos, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, DEVICEINFO);
			{
				serializer.startTag(null, ISOLDSUER);
				serializer.text(tempDeviceInfo.isOldUser()+"");
				serializer.endTag(null, ISOLDSUER);
				serializer.startTag(null, MAC);
				serializer.text(tempDeviceInfo.getMac());
				serializer.endTag(null, MAC);
				serializer.startTag(null, IMEI);
				serializer.text(tempDeviceInfo.getImei());
				serializer.endTag(null, IMEI);
				serializer.startTag(null, MAPBARSIGN);
				String tempSign = tempDeviceInfo.isOldUser()+
				  tempDeviceInfo.getMac()+tempDeviceInfo.getImei()+
				    "SIGN_SALT_PLACEHOLDER";
				serializer.text(Md5Encrypt.md5(tempSign));
				serializer.endTag(null, MAPBARSIGN);		
			}
			serializer.endTag(null, DEVICEINFO);
			serializer.endDocument();
			fos.flush();
		} catch (Exception e) {
			Log.e("SearchUtil",e.toString());
			return false;
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				Log.e("SearchUtil",e.toString());
			}
		}
		return true;
	}
}
