/*
 * Stores each car and its violation report as JSON text files named by licence number, using
 * CarStorageHelper for paths and JSON conversion and FileUtils for reading and writing. One shared
 * instance holds the application context, taken from GlobalUtil when the instance is first
 * created. loadAllCars rebuilds the car map from disk in file modification order. Report reads
 * return null when the file is absent or cannot be parsed. Removing a car deletes both its car
 * file and its report file.
 */
package com.ellaza.violation.manager;

import android.content.Context;

import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.bean.CarViolation;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: 车辆信息存储类<br>
 * 负责车辆信息的本地持久化存储与读取<br>
 * </p>
 */
public class CarInfoStore {

    /** 文件最后修改时间比较器 */
    private static class FileModifiedComparator implements Comparator<File> {

        @Override
        public int compare(File file1, File file2) {
            // Sorts by ascending lastModified, so the earliest-written car file comes first and
            // the map keeps insertion order.
            if (file1.lastModified() < file2.lastModified()) {
                return -1;
            }
            return 1;
        }
    }
    
    /**
     * The holder class is initialised only on the first getInstance call, so the store and its
     * context lookup are created lazily once per process.
     */
    private static final class StoreHolder {
        private final static CarInfoStore INSTANCE = new CarInfoStore();
    }
    
    private Context context;
    
    private CarInfoStore() {
        context = GlobalUtil.getContext();
    }

    /** 删除车辆对应的违章文件 */
    private void deleteCarFile(CarInfoBean car) {
        // Deletes only the violation report; getViolationFile also creates the violation directory
        // if it is missing.
        File report = CarStorageHelper.getViolationFile(car, context);
        if (report.exists()) {
            report.delete();
        }
    }
    
    /**
     * 获得实例
     * @return
     */
    public static CarInfoStore getInstance() {
        return StoreHolder.INSTANCE;
    }

    /**
     * 移除车辆
     * @param car
     */
    public void removeCar(CarInfoBean car) {
        // Both files are keyed by getCarLicenceNum, so a bean with the same licence number removes
        // the stored car even if its other fields differ. Missing files are ignored.
        File file = CarStorageHelper.getCarFile(car, context);
        if (file.exists()) {
            file.delete();
        }

        deleteCarFile(car);
    }

    /**
     * 从文件中读取车辆
     * 
     * @return {@link String} - {@link CarInfoBean}
     */
    public LinkedHashMap<String, CarInfoBean> loadAllCars() {
        if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
            Log.d(LogTag.PUSH, " -->> 从文件中读取所有车辆信息（应该只执行一次）");
        }
        LinkedHashMap<String, CarInfoBean> localCars = new LinkedHashMap<String, CarInfoBean>();

        // 获取保存车辆信息的目录和文件列表
        File[] files = CarStorageHelper.listCarFiles(context);
        // 按照文件的最后修改时间进行排序，保持车辆显示顺序与车辆添加顺序一致
        Arrays.sort(files, new FileModifiedComparator());
        for (File file : files) {
            // The default car file sits in the same directory but is not an added car, so it must
            // not appear in the map.
            if (CarStorageHelper.DEFAULT_CAR_FILE.equals(file.getName())) {
                continue;
            }
            try {
                String contents = FileUtils.toString(file);
                JSONObject object = new JSONObject(contents);
                CarInfoBean carInfoBean = CarStorageHelper.parseCar(object);
                // If two files parse to the same licence number, the later file's bean replaces
                // the value but keeps the first one's position in the LinkedHashMap.
                localCars.put(carInfoBean.getCarLicenceNum(), carInfoBean);
            } catch (Exception e) {
                e.printStackTrace();
                if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                    Log.d(LogTag.PUSH, " -->> 车辆信息解析时异常");
                }
            }
        }

        return localCars;
    }

    /**
     * 读取本地指定车辆的报告
     * 
     * @param car 待读取报告的车辆
     * @return
     */
    public CarViolation loadReport(CarInfoBean car) {
        // 获取本地缓存报告
        File file = CarStorageHelper.getViolationFile(car, context);

        // No cached report gives null, which callers must handle.
        if (!file.exists()) {
            // 若没有本地缓存则返回null
            return null;
        }

        // 读取缓存中的文件
        try {
            String contents = FileUtils.toString(file);
            JSONObject object = new JSONObject(contents);
            CarViolation result = CarStorageHelper.parseReport(object);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将车辆信息保存保存到本地
     * 
     * @param car 保存到车辆信息
     * @throws JSONException
     */
    public void saveCar(CarInfoBean car) throws JSONException {
        // The file name comes from the licence number, so saving overwrites any earlier file for
        // that licence.
        File file = CarStorageHelper.getCarFile(car, context);
        FileUtils.toFile(CarStorageHelper.toJson(car).toString(), file);
    }

    /**
     * 将车辆的违章信息保存到本地
     * 
     * @param car 保存车辆的违章信息所对应的车辆
     * @param report 违章信息报告
     * @throws JSONException
     */
    public void saveReport(CarInfoBean car, CarViolation report) throws JSONException {
        // Overwrites the previous report for the same licence; the totals written here let
        // loadReport skip recomputing them.
        File file = CarStorageHelper.getViolationFile(car, context);
        FileUtils.toFile(CarStorageHelper.reportToJson(report).toString(), file);
    }
}
