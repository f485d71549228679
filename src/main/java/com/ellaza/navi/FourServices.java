/*
 * Singleton front for a native service search module that queries places near a point by name,
 * type, region or brand, and exposes car-brand and car-type lists. A static mInited flag, set by
 * init and cleared by cleanup, gates every call; before init, queries do nothing and getters
 * return null, 0, false, an empty array or INVALID_INDEX. init needs NativeEnv to be initialized
 * first and runs on the main thread, as does cleanup. Results and car types are read back from
 * native code by index range.
 */
package com.ellaza.navi;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;

public class FourServices {
	private static final String TAG = "[FourServices]";
	
	//## native methods
	// 初始化FourService模块
    private static native boolean nativeInit();
    // 发出查询
    private static native boolean nativeQuery(int x, int y, int iMaxAcquire, String strName, String strType, String strRegion, int sortRule);
    
    private static native boolean nativeQueryByBrand(int x, int y, int iMaxAcquire, String strBrand, int sortRule);
    // 选择排序规则
    private static native void nativeRequestSort(int iRule);
    // 车型搜索
    private static native int nativeQueryCarBrands(String strBrand, String strType);
    // 获取车型
    private static native String[] nativeGetAllBrands();
    
    private static native int nativeGetCarTypeNumber();
    
    private static native String[] nativeGetCarTypeByIndex(int iStartIndex, int iEndIndex);
    
    private static native String nativeGetCarBrandByIndex(int iIndex);
    
    private static native int nativeGetCarBrandIndex(String strCarType);
    // 获取结果
    private static native int nativeGetResultNumber();
    
    private static native FourServicesInfo[] nativeGetResultByIndex(int iStartIndex, int iEndIndex);
    // 清理数据
    private static native void nativeCleanup();
    
    /**
     * Static, so it stays shared with the native module's state; it is written only in init and
     * cleanup, both of which enforce the main thread.
     */
    private static boolean mInited = false;
    
    /**
     * Returned by getCarBrandIndex when the module is not initialized.
     */
    public static final int INVALID_INDEX = -1;
    
    /**
     * Values for the sort arguments; the overloads without a sort argument pass -1 instead.
     */
    public class SortRule {
    	public static final int distance = 0;
		public static final int keyword = 1;
	}
    
    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
    	public final static FourServices instance = new FourServices();
    }
    
    public static FourServices getInstance(){
    	return SingletonHolder.instance;
    }
    
    private FourServices(){
    }

    /**
     * Clears the flag before the native teardown, so a second cleanup does nothing.
     */
    public void cleanup() {
    	NativeEnv.enforceMainThread();
    	
    	if(mInited){
    		mInited = false;
    		nativeCleanup();
    	}
    }

    public String[] getAllBrands() {
    	if(mInited){
    		return nativeGetAllBrands();
    	}
    	return new String[0];
    }

    public String getCarBrandByIndex(int iIndex) {
    	if(mInited){
    		// Both null and empty strings from native code come back as null.
    		String brand = nativeGetCarBrandByIndex(iIndex);
    		if(TextUtils.isEmpty(brand)){
    			return null;
    		}
    		else{
    			return brand;
    		}
    	}
    	return null;
    }

    public int getCarBrandIndex(String strCarType) {
    	if(mInited){
    		return nativeGetCarBrandIndex(strCarType);
    	}
    	return INVALID_INDEX;
    }

    public String getCarTypeByIndex(int iIndex) {
    	if(mInited){
    		// Passes 1 as the second argument and keeps only the first element; an empty array or
    		// an empty first string gives null.
    		String[] types = nativeGetCarTypeByIndex(iIndex,1);
    		if(types.length == 0){
    			return null;
    		}
    		else{
    			if(TextUtils.isEmpty(types[0])){
    				return null;
    			}
    			else{
    				return types[0];
    			}
    		}
    	}
    	return null;
    }

    /**
     * @return 获取车型数量
     */
    public int getCarTypeNumber() {
    	if(mInited){
    		return nativeGetCarTypeNumber();
    	}
    	return 0;
    }

    /**
     * Both indices go to native code unchanged, unlike getResultByIndex.
     */
    public String[] getCarTypes(int iStartIndex, int iEndIndex) {
    	if(mInited){
    		return nativeGetCarTypeByIndex(iStartIndex, iEndIndex);
    	}
    	return null;
    }

    public FourServicesInfo[] getResultByIndex(int iStartIndex, int iEndIndex) {
    	if(mInited){
    		// Turns the inclusive end index into a count: 3..7 asks for 5 entries. Reversed
    		// ranges and a negative start or end return null; the single-entry range 0..0
    		// asks for 1 entry.
    		if(iStartIndex > iEndIndex){
    			return null;
    		}
    		if(iStartIndex < 0 || iEndIndex < 0){
    			return null;
    		}
    		return nativeGetResultByIndex(iStartIndex, iEndIndex - iStartIndex + 1);
    	}
    	return null;
    }

    public int getResultNumber() {
    	if(mInited){
    		return nativeGetResultNumber();
    	}
    	return 0;
    }

    /**
     * Passes the second argument unchanged, whereas getResultByIndex turns an inclusive end into a
     * count: getResults(3, 7) sends 7, getResultByIndex(3, 7) sends 5.
     */
    public FourServicesInfo[] getResults(int iStartIndex, int iEndIndex) {
    	if(mInited){
    		return nativeGetResultByIndex(iStartIndex, iEndIndex);
    	}
    	return null;
    }

    /**
     * Throws InitializationException before touching any state if NativeEnv is not ready; once
     * initialized, further calls return at once without the main-thread check.
     */
    public void init() throws Exception {
    	if (!NativeEnv.isInited()) {
    		throw new InitializationException("NativeEnv is not initialized, so that FourService cann't be initialized!");
    	}
    	
    	if (!mInited) {
    		NativeEnv.enforceMainThread();
    		nativeInit();
    		mInited = true;
    	}
    }

    /**
     * @return 返回FourService模块是否已经初始化
     */
    public boolean isInited() {
    	return mInited;
    }
    
    /**
     * @param center 中心点
     * @param maxAcquire 最大查询个数
     * @param name 查询关键字
     * @param type 数据类型
     * @param region 隶属市名称
     */
    public void query(Point center, int maxAcquire, String name, String type, String region){
    	// Sort rule -1 is passed, and the native boolean result is not returned to the caller.
    	if(mInited){
    		nativeQuery(center.x, center.y, maxAcquire, name, type, region, -1);
    	}
    }

    public void query(Point center, int maxAcquire, String name, String type, String region, int sort){
    	if(mInited){
    		nativeQuery(center.x, center.y, maxAcquire, name, type, region, sort);
    	}
    }

    public boolean queryByBrand(Point center, int maxAcquire, String brand) {
    	if(mInited){
    		return nativeQueryByBrand(center.x, center.y, maxAcquire, brand, -1);
    	}
    	return false;
    }

    public boolean queryByBrand(Point center, int maxAcquire, String brand, int sort){
    	if(mInited){
    		return nativeQueryByBrand(center.x, center.y, maxAcquire, brand, sort);
    	}
    	return false;
    }

    /**
     * Returns 0 when the module is not initialized.
     */
    public int queryCarBrands(String name, String type){
    	if(mInited){
    		return nativeQueryCarBrands(name, type);
    	}
    	return 0;
    }

    public void requestSort(int rule){
    	if(mInited){
    		nativeRequestSort(rule);
    	}
    }

}
