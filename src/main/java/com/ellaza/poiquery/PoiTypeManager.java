/*
 * Process-wide front end to a native POI type table, reached through a lazily created singleton.
 * It holds no handle or fields of its own, so every method forwards its arguments straight to a
 * static native function and returns whatever that function gives. Nothing on the Java side checks
 * whether init has been called before the lookups or after cleanup.
 */
package com.ellaza.poiquery;

public class PoiTypeManager {
	private static final String TAG = "[PoiTypeManager]";

	public static final int ALL_TYPES = 1;

	private PoiTypeManager() {
	}

	/**
	 * Holder class idiom: the instance is built when getInstance first touches SingletonHolder,
	 * and JVM class initialization makes that creation happen once even under concurrent calls.
	 */
	private static class SingletonHolder {
		public static final PoiTypeManager instance = new PoiTypeManager();
	}

	public static PoiTypeManager getInstance() {
		return SingletonHolder.instance;
	}

	public void cleanup () {
		nativeCleanup();
	}

	//exclude excludeCode from typeCodes
	public int[] excludeTypeCode(int[] typeCodes, int excludeCode) {
		return nativeExcludeTypeCode(typeCodes, excludeCode);
	}

	public int getFirstChild(int typeCode) {
		return nativeGetFirstChild(typeCode);
	}

	public int getIndexByName(String typeName) {
		return nativeGetIndexByName(typeName);
	}

	public int getIndexByType(int typeCode) {
		return nativeGetIndexByType(typeCode);
	}

	public int getKeyQueryTypeRoot() {
		return nativeGetKeyQueryTypeRoot();
	}

	public int[] getNaviInfoIds(int typeId, int type, boolean isOpen) {
		return nativeGetNaviInfoIds(typeId, type, isOpen);
	}

	public int getNextSibling(int typeCode) {
		return nativeGetNextSibling(typeCode);
	}

	public PoiType getObjectById(int typeCode) {
		return nativeGetObjectById(typeCode);
	}

	public int getObjectNumber() {
		return nativeGetObjectNumber();
	}

	public int getParent(int typeCode) {
		return nativeGetParent(typeCode);
	}

	public int getRoot() {
		return nativeGetRoot();
	}

	public String getTypeName(int typeCode) {
		return nativeGetTypeName(typeCode);
	}

	/**
	 * Takes the path of the type data file as given; the method is void, so no return value
	 * reports whether loading worked.
	 */
	public void init(String filePath) {
		nativeInit(filePath);
	}


	//JNI
	private native static void nativeCleanup();
	private native static int[] nativeExcludeTypeCode(int[] typeCodes, int excludeCode);
	private native static int nativeGetFirstChild(int typeCode);
	private native static int nativeGetIndexByName(String typeName);
	private native static int nativeGetIndexByType(int typeCode);
	private native static int nativeGetKeyQueryTypeRoot();
	private native static int[] nativeGetNaviInfoIds(int typeId, int type, boolean isOpen);
	private native static int nativeGetNextSibling(int typeCode);
	private native static PoiType nativeGetObjectById(int typeCode);
	private native static int nativeGetObjectNumber();
	private native static int nativeGetParent(int typeCode);
	private native static int nativeGetRoot();
	private native static String nativeGetTypeName(int typeCode);
	private native static void nativeInit(String filePath);
}
