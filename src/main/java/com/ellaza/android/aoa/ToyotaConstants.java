/*
 * Shared string constants: the preferences file and keys used by ToyotaAoa, the JSON keys, command
 * names and messages of the protocol in AccessoryStreamTransport, and the vehicle values
 * substituted by saveVehicleInfo.
 */
package com.ellaza.android.aoa;

public class ToyotaConstants {
	public static final String PREF_FILE_NAME = "toyota_config";
	public static final String PREF_IS_TOYOTA = "is_toyota";
	public static final String PREF_AOA_CONNECT = "is_aoa_toyota_connect";
	public static final String PREF_AOA_OPEN = "is_aoa_toyota_open";
	public static final String PREF_SHOW_RED_POINT = "is_aoa_toyota_show_red_point";
	public static final String DATASTORE_ENG_FILE = "datastore_eng.json";
	public static final String DATASTORE_FILE = "datastore.json";
	public static final String LOCAL_DATA_FILE = "local_data.json";
	/**
	 * Messages carry either a request or a response key. The response is accompanied by code,
	 * message and usually result.
	 */
	public static final String KEY_REQUEST = "request";
	public static final String KEY_PARAMS = "params";
	public static final String KEY_RESPONSE = "response";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_RESULT = "result";
	/**
	 * Command names are compared with equals, so the case must match exactly.
	 */
	public static final String CMD_PREPARE = "PREPARE";
	public static final String CMD_INFO = "INFO";
	public static final String CMD_COPY = "COPY";
	public static final String CMD_EXIT = "EXIT";
	public static final String KEY_VEHICLE_BRAND = "vehicleBrand";
	public static final String KEY_VEHICLE_MODEL = "vehicleModel";
	public static final String KEY_URL = "url";
	public static final String BRAND_TOYOTA = "TOYOTA";
	public static final String MODEL_262AVN = "262AVN";
	/**
	 * Replaces MODEL_262AVN when it is stored. It is also the default model when a vehicle report
	 * has no url.
	 */
	public static final String VEHICLE_MODEL_DISPLAY_NAME = "雷凌卡罗拉竖屏";
	public static final String KEY_FILENAME = "filename";
	public static final String KEY_FILE_SIZE = "fileSize";
	public static final String KEY_FILENAME_LENGTH = "filenameLength";
	/**
	 * Holds a two-element inclusive byte range [start, end]; an end below the start means "to end
	 * of file".
	 */
	public static final String KEY_RANGE_SIZE = "rangeSize";
	public static final String KEY_VALUE = "value";
	public static final String KEY_VALUE_SIZE = "valueSize";
	public static final String KEY_CODE = "code";
	public static final String MSG_CORRECT_INSTRUCTION = "Correct instruction";
	public static final String MSG_DATA_TRANSMISSION = "Data transmission";
	public static final String KEY_VALUE_TYPE = "valueType";
}
