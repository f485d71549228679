/*
 * Defines the JSON key names and the on-disk layout for car and violation files, and converts cars
 * and reports to and from JSON. Files live under the app files directory as
 * traffic_violation/car/<licence>.json and traffic_violation/violation/<licence>.json, with an
 * extra defaultCar file in the car directory. Each file getter also creates the parent directory
 * as a side effect. When a report is parsed, its untreated count, total fine and total points come
 * from the stored totals if present, or are derived from the individual records. Several groups of
 * keys describe server-side fields and are not read or written by the methods here.
 */
package com.ellaza.violation.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.bean.CarViolation;
import com.ellaza.violation.bean.ViolationRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description: 车辆及违章信息的文件路径与JSON转换<br>
 * 添加的车辆直接写入文件
 * </p>
 */
public class CarStorageHelper {
    
        /********************************************
         * 车辆存取相关常量
         ************************************************/
        /** 总扣分 */
        public final static String ALL_SCORE_KEY = "allScore";
        /** 总罚款 */
        public final static String ALL_MONEY_KEY = "allMoney";
        /** 总违章数 */
        public final static String ALL_COUNT_KEY = "allCount";
        
        /** 默认车辆、用于获取车辆 */
        public final static String DEFAULT_CAR_FILE = "defaultCar";
        
        /** 车辆信息存储目录 */
        public final static String TRAFFIC_DIR_NAME = "traffic_violation";

        /** 车辆保存文件夹 */
        public final static String CAR_DIR_NAME = "car";
        /** 违章信息保存文件夹 */
        public final static String VIOLATION_DIR_NAME = "violation";
        /** 文件后缀 */
        public final static String JSON_SUFFIX = ".json";
        
        /**
         * parseReport and reportToJson use this key for a record's city; CITY_ALT_KEY holds the
         * same string.
         */
        public final static String CITY_KEY = "city";
        
        public final static String CITY_PINYIN_KEY = "citypinyin";
        
        public final static String CAR_PUSH_SWITCH_KEY = "carPushSwitch";

	    public final static String PUSH_TOKEN_KEY = "push_token";
	    
	    public final static String USER_TOKEN_KEY = "userToken";
        public final static String USER_ID_KEY = "userId";
        public final static String BAIDU_ID_KEY = "baiduId";
        public final static String KEY_NAME = "key";
        public final static String VISION_KEY = "vision";
        public final static String IMEI_KEY = "imei";
        public final static String MODEL_KEY = "model";
        public final static String SYSTEM_KEY = "system";
        
        public final static String CAR_LIST_KEY = "carList";
        
        /********************************************
         * 车辆存取相关常量 【车辆】
         ************************************************/
        public final static String LICENSE_PLATE_KEY = "licensePlate";
        public final static String CLASS_NO_KEY = "classNo";
        public final static String ENGINE_NO_KEY = "engineNo";
        public final static String CHANGE_KEY = "change";
        public final static String IS_LOCAL_CAR_KEY = "isLocalCar";
        /**
         * Holds the licence plate prefix (getCarNumTop). parseCar reads it either at top level or
         * inside the carDistrict object.
         */
        public final static String ADDR_KEY = "addr";
        
        /********************************************
         * 车辆存取相关常量 【服务器接口】
         ************************************************/
        public final static String CITY_CODE_KEY = "cityCode";
        public final static String CITY_NAME_KEY = "cityName";
        public final static String CLASS_UNDERSCORE_KEY = "class_";
        public final static String REGIST_KEY = "regist";
        public final static String ENGINE_KEY = "engine";
        public final static String STATUS_KEY = "status";
        /**
         * When present in a car object, parseCar takes the plate prefix from this nested object
         * instead of the top-level addr.
         */
        public final static String CAR_DISTRICT_KEY = "carDistrict";
        public final static String CLASSNO_KEY = "classno";
        public final static String ENGINENO_KEY = "engineno";
        public final static String REGISTNO_KEY = "registno";
        
        /********************************************
         * 车辆存取相关常量 【违章】
         ************************************************/
        public final static String DATE_TIME_KEY = "dateTime";
        public final static String HPHM_KEY = "hphm";
        public final static String VIOLATIONS_KEY = "violations";
        /** 违章事由 */
        public final static String ACTION_KEY = "action";
        /** 违章地点 */
        public final static String AREA_KEY = "area";
        /** 罚款 */
        public final static String MONEY_KEY = "money";
        /** 扣分 */
        public final static String SCORE_KEY = "score";
        public final static String CITY_ALT_KEY = "city";
        public final static String PROVINCE_KEY = "province";
        public final static String PROCESS_STATUS_KEY = "processStatus";
        
        /**
         * 将车辆信息转换为文件中保存的JSON数据
         * 
         * @param car 车辆
         * @return
         * @throws JSONException
         */
        static JSONObject toJson(CarInfoBean car) throws JSONException {
            // Writes exactly the fields parseCar reads back. With org.json a null value removes
            // the key, so a car with a null plate, classno, engineno or prefix produces a file
            // that parseCar rejects and loadAllCars skips.
            JSONObject object = new JSONObject();
            object.put(LICENSE_PLATE_KEY, car.getCarNum());
            object.put(CLASS_NO_KEY, car.getClassno());
            object.put(ENGINE_NO_KEY, car.getEngineno());
            // parseCar treats a missing change key as "0", so older files without it still load.
            object.put(CHANGE_KEY, car.getChange());
            object.put(IS_LOCAL_CAR_KEY, car.isLocalCar());
            object.put(ADDR_KEY, car.getCarNumTop());

            return object;
        }

        /**
         * Callers always build the file with a directory parent, so getParentFile is non-null
         * here. The result of mkdirs is not checked.
         */
        private static void ensureParentDir(File file) {
            File parent = file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
        }
        
        /**
         * 获得保存车辆的文件夹<br>
         * files/traffic_violation/car
         * 
         * @return
         */
    private static String getCarDir(Context context) {
        // For example, a files directory of /data/x/files resolves to
        // /data/x/files/traffic_violation/car.
        return getTrafficDir(context) + File.separator + CAR_DIR_NAME;
    }

        /**
         * 获得进行车辆对应的文件，如果父文件目录不存在则创建
         * 
         * @param car
         * @return
         */
        static File getCarFile(CarInfoBean car, Context context) {
            // The file name is the licence number plus ".json"; for example, licence number "ABC"
            // gives traffic_violation/car/ABC.json.
            File file = new File(getCarDir(context), car.getCarLicenceNum() + JSON_SUFFIX);
            ensureParentDir(file);
            return file;
        }

        /**
         * 获得车辆文件夹下的所有文件<br>
         * files/traffic_violation/car
         * 
         * @return
         */
        @NonNull
        static File[] listCarFiles(Context context) {
            // listFiles returns null when the directory does not exist or cannot be read. This is
            // turned into an empty array so loadAllCars can sort and loop without a null check.
            // The result includes the defaultCar file.
            File[] files = new File(getCarDir(context)).listFiles();
            return files == null ? new File[0] : files;
        }

        /**
         * 获得保存违章信息的文件夹<br>
         * files/traffic_violation/violation
         * 
         * @return
         */
    private static String getViolationDir(Context context) {
        return getTrafficDir(context) + File.separator + VIOLATION_DIR_NAME;
    }

        /**
         * 获得车辆对应的违章文件
         * 
         * @param car
         * @return
         */
        static File getViolationFile(CarInfoBean car, Context context) {
            // Uses the same file name as the car file but in the violation directory, so a car and
            // its report share the licence key.
            File file = new File(getViolationDir(context), car.getCarLicenceNum() + JSON_SUFFIX);
            ensureParentDir(file);
            return file;
        }
        
        /**
         * 获得默认车牌对应的车辆文件，用来查询车辆以外的信息，非实际添加的车辆
         * 
         * @return
         */
        public static File getDefaultCarFile(Context context) {
            // Has no .json suffix and lives beside the real car files. loadAllCars recognises it
            // by this exact name and skips it.
            File defaultCarFile = new File(getCarDir(context), DEFAULT_CAR_FILE);
            ensureParentDir(defaultCarFile);
            return defaultCarFile;
        }

        /**
         * 获得保存车辆信息的文件夹<br>
         * files/traffic_violation
         * 
         * @return
         */
    private static String getTrafficDir(Context context) {
        // getFilesDir is app-private internal storage, so both the car and the violation
        // directories sit under it.
        return context.getFilesDir().getAbsoluteFile() + File.separator + CarStorageHelper.TRAFFIC_DIR_NAME;
    }

        /**
         * 从JSON中解析车辆
         * 
         * @return {@link CarInfoBean}
         */
        static CarInfoBean parseCar(JSONObject object) throws JSONException {
            // licensePlate, classNo, engineNo and isLocalCar are required, and a missing one
            // throws JSONException, which loadAllCars catches by skipping the file.
            CarInfoBean carInfoBean = new CarInfoBean();
            carInfoBean.setCarNum(object.getString(LICENSE_PLATE_KEY));
            carInfoBean.setClassno(object.getString(CLASS_NO_KEY));
            carInfoBean.setEngineno(object.getString(ENGINE_NO_KEY));
            carInfoBean.setLocalCar(object.getBoolean(IS_LOCAL_CAR_KEY));
            // 更换信息，缺省为"0"
            if (object.has(CHANGE_KEY)) {
                carInfoBean.setChange(object.getString(CHANGE_KEY));
            } else {
                carInfoBean.setChange("0");
            }
            // 车牌前缀
            if (object.has(CAR_DISTRICT_KEY)) {
                // The nested carDistrict.addr is preferred. Files written by toJson have only the
                // top-level addr and take the else branch, where a missing addr throws.
                JSONObject temp = object.getJSONObject(CAR_DISTRICT_KEY);
                carInfoBean.setCarNumTop(temp.getString(ADDR_KEY));
            } else {
                carInfoBean.setCarNumTop(object.getString(ADDR_KEY));
            }
            return carInfoBean;
        }

        /**
         * 解析车辆违章信息
         * 
         * @param object 车辆违章信息
         * @return
         */
        static CarViolation parseReport(JSONObject object) throws JSONException {

            // A missing violations array throws, so loadReport returns null for such a file.
            CarViolation carViolation = new CarViolation();
            // 获取违章信息的Json对象
            JSONArray violationsArray = object.getJSONArray(VIOLATIONS_KEY);

            List<ViolationRecord> violations = new ArrayList<ViolationRecord>();
            ViolationRecord violationRecord;
            for (int i = 0; i < violationsArray.length(); i++) {
                JSONObject vJsonObject = violationsArray.getJSONObject(i);
                violationRecord = new ViolationRecord();
                
                // city, province and processStatus are optional and stay unset when absent. The
                // five fields read below are required, and any one missing throws and fails the
                // whole report.
                if (vJsonObject.has(CITY_KEY)) {
                    violationRecord.setCity(vJsonObject.getString(CITY_KEY));
                }
                if (vJsonObject.has(PROVINCE_KEY)) {
                    violationRecord.setProvince(vJsonObject.getString(PROVINCE_KEY));
                }
                if (vJsonObject.has(PROCESS_STATUS_KEY)) {
                    violationRecord.setProcessStatus(vJsonObject.getString(PROCESS_STATUS_KEY));
                }
                
                // 时间
                violationRecord.setTime(vJsonObject.getString(DATE_TIME_KEY));
                // 违章事由
                violationRecord.setReason(vJsonObject.getString(ACTION_KEY));
                // 违章地点
                violationRecord.setAddress(vJsonObject.getString(AREA_KEY));
                // 罚款
                violationRecord.setFine(vJsonObject.getString(MONEY_KEY));
                // 扣分
                violationRecord.setPoint(vJsonObject.getString(SCORE_KEY));
                violations.add(violationRecord);
            }

            carViolation.setViolations(violations);

            // 未处理数
            if (object.has(ALL_COUNT_KEY)) {
                // A stored allCount is used as is. Otherwise the count of records is used; for
                // example, three records give "3".
                carViolation.setUntreated(object.getString(ALL_COUNT_KEY));
            } else {
                carViolation.setUntreated("" + violations.size());
            }
            
            // 总罚款
            if (object.has(ALL_MONEY_KEY)) {
                // The stored allMoney wins. Otherwise the fines are summed in the branch below.
                carViolation.setTotalFine(object.getString(ALL_MONEY_KEY));
            } else {
                // 罚款总数
                double sumAllPenalty = 0d;
                for (ViolationRecord carVio : violations) {
                    String allPoints = carVio.getFine();
                    try {
                        // A fine that does not parse as a double, such as an empty string, is
                        // logged and left out of the sum without failing the report.
                        double point = Double.parseDouble(allPoints);
                        sumAllPenalty += point;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
                            Log.d(LogTag.VIOLATION, " -->> 数字转换出现异常");
                            LogUtil.printConsole(" -->> 数字转换出现异常");
                        }
                    }
                }
                // Double-to-string concatenation keeps a decimal part; for example, fines "200",
                // "50" and "abc" sum to 250.0 and are stored as "250.0".
                carViolation.setTotalFine(sumAllPenalty + "");
            }

            // 总扣分
            if (object.has(ALL_SCORE_KEY)) {
                carViolation.setTotalPoints(object.getString(ALL_SCORE_KEY));
            } else {
                // 扣分总数
                int sumAllPoints = 0;
                for (ViolationRecord carVio : violations) {
                    String allPoints = carVio.getPoint();
                    try {
                        // Integer.parseInt rejects decimals, empty strings and null, so such
                        // points are logged and skipped; for example, "3", "6" and "" give 9.
                        int point = Integer.parseInt(allPoints);
                        sumAllPoints += point;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
                            Log.d(LogTag.VIOLATION, " -->> 数字转换出现异常");
                            LogUtil.printConsole(" -->> 数字转换出现异常");
                        }
                    }
                }
                // Stored without a decimal part; for example, 9 becomes "9".
                carViolation.setTotalPoints(sumAllPoints + "");
            }

            return carViolation;
        }

        /**
         * Writing the three totals lets parseReport read them directly on load. If a total is
         * null, org.json drops the key and parseReport recomputes that total from the records.
         */
        static JSONObject reportToJson(CarViolation report) throws JSONException {
            JSONObject object = new JSONObject();

            object.put(ALL_SCORE_KEY, report.getTotalPoints());
            object.put(ALL_MONEY_KEY, report.getTotalFine());
            object.put(ALL_COUNT_KEY, report.getUntreated());

            JSONArray array = new JSONArray();
            List<ViolationRecord> list = report.getViolations();
            // A null list still writes an empty violations array, which parseReport needs because
            // that key is required.
            if (list != null) {
                for (ViolationRecord violation : list) {
                    JSONObject o = new JSONObject();
                    o.put(DATE_TIME_KEY, violation.getTime());
                    o.put(ACTION_KEY, violation.getReason());
                    o.put(AREA_KEY, violation.getAddress());
                    o.put(MONEY_KEY, violation.getFine());
                    o.put(SCORE_KEY, violation.getPoint());
                    // Null optional values drop their keys, which matches parseReport's checks for
                    // their presence.
                    o.put(PROVINCE_KEY, violation.getProvince());
                    o.put(CITY_KEY, violation.getCity());
                    o.put(PROCESS_STATUS_KEY, violation.getProcessStatus());
                    array.put(o);
                }
            }
            object.put(VIOLATIONS_KEY, array);
            return object;
        }
}
