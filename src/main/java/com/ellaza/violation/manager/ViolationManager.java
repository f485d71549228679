/*
 * Keeps the user's cars in memory as a LinkedHashMap keyed by licence number and mirrors every
 * change to files through CarInfoStore. The shared instance loads the map from disk once, when it
 * is constructed, through getStore. Add and update paths save each car file first, then replace
 * the map with a fresh copy. Delete paths remove the files and the map entries in place. Every
 * change notifies the CarInfoListener, which is called without a null check, so setListener must
 * run before any change is made.
 */
package com.ellaza.violation.manager;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.violation.bean.CarInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 车辆信息管理类<br>
 * <ul>
 * <li>提供对车辆的增删改查等操作</li>
 * </ul>
 */
public class ViolationManager {

    /**
     * deleteCar returns UNKNOW both for a null car and for a licence number not in the map.
     */
    public static enum DeleteCarStatus {
        DELETE_OK, UNKNOW
    }

    /** 车辆信息改变监听 */
    public interface CarInfoListener {
        /** 车辆信息发生变化 */
        public void onCarsChanged();

        /** 车辆信息被删除 */
        public void onCarsDeleted();
    }
    /**
     * The holder defers construction, and with it the disk load in the constructor, until the
     * first getInstance call.
     */
    private static final class ViolationManagerHolder {
        private final static ViolationManager INSTANCE = new ViolationManager();
    }

    /** 车辆数量限制 */
    public static final int LIMIT = 5;
    /** 车辆信息的本地存取 */
    private CarInfoStore store;
    /** 车辆操作权限管理 */
    private AuthorityManager authorityManager;

    /** 车辆信息 */
    private LinkedHashMap<String, CarInfoBean> cars = new LinkedHashMap<String, CarInfoBean>();

    /** 本地缓存中车辆信息变化监听 */
    private CarInfoListener listener;

    /**
     * 删除指定的车辆信息
     * 
     * @param carInfoBean 车辆信息
     */
    private void removeCar(CarInfoBean carInfoBean) {
        // 移除文件中的车辆与其对应的违章信息
        getStore().removeCar(carInfoBean);
        // Removal is by licence number only, matching how the files are named.
        cars.remove(carInfoBean.getCarLicenceNum());
        // 通知监听者车辆信息改变
        listener.onCarsDeleted();
    }

    /**
     * 获取车辆权限管理器
     * @return
     */
    private AuthorityManager getAuthorityManager() {
        if (authorityManager == null) {
            authorityManager = AuthorityManager.getInstance();
        }
        return authorityManager;
    }

    /**
     * 获取车辆信息存取器
     * @return
     */
    private CarInfoStore getStore() {
        // The first call loads the map from disk and replaces the field. The constructor makes
        // that call, so later calls only return the cached store.
        if (store == null) {
            store = CarInfoStore.getInstance();
            // 初始化车辆信息
            cars = store.loadAllCars();
        }
        return store;
    }
    
    public static ViolationManager getInstance() {
        return ViolationManagerHolder.INSTANCE;
    }
    
    /**
     * Copy-on-write: a map returned earlier by getCars does not see this addition. An existing
     * licence keeps its position and gets the new bean.
     */
    private void addToMap(CarInfoBean carInfoBean) {
        // 更新内存中的车辆信息
        LinkedHashMap<String, CarInfoBean> temp = new LinkedHashMap<String, CarInfoBean>();
        temp.putAll(cars);
        temp.put(carInfoBean.getCarLicenceNum(), carInfoBean);
        cars = temp;
    }
    
    /**
     * Entries in carList override current ones with the same licence number; new ones are appended
     * in carList's iteration order.
     */
    private void putAllCars(Map<String, CarInfoBean> carList) {
        // 更新内存中的车辆信息
        LinkedHashMap<String, CarInfoBean> carListTemp = new LinkedHashMap<String, CarInfoBean>();
        carListTemp.putAll(cars);
        carListTemp.putAll(carList);
        cars = carListTemp;
    }
    
    /**
     * 判断两辆车是否相同<br>
     * <br>
     * <b>注意</b> 此方法不会检测车辆的更换信息
     * 
     * @param carInfoBean 车辆信息
     * @return <code>true</code> 车辆相同 <code>false</code> 车辆不相同
     */
    private boolean isSameCar(CarInfoBean carInfoBean) {
        // Returns true only when a car with the same licence number is stored and its carNum,
        // classno and engineno all match under StringUtil.isEquals.
        if (Log.isLoggable(LogTag.VIOLATION, Log.DEBUG)) {
            Log.i(LogTag.VIOLATION, " -->> carNumber = " + carInfoBean.getCarNum());
        }

        // 根据车牌查找对应的车辆
        CarInfoBean localCarInfoBean = cars.get(carInfoBean.getCarLicenceNum());

        if (Log.isLoggable(LogTag.VIOLATION, Log.DEBUG)) {
            Log.i(LogTag.VIOLATION, " -->> localCarInfoBean = " + localCarInfoBean);
            Log.i(LogTag.VIOLATION, " -->> carInfoBean = " + carInfoBean);
        }

        // 车牌、车架号、发动机号都一致时车辆相同
        if (localCarInfoBean == null) {
            return false;
        }
        if (!StringUtil.isEquals(carInfoBean.getCarNum(), localCarInfoBean.getCarNum())) {
            return false;
        }
        if (!StringUtil.isEquals(carInfoBean.getClassno(), localCarInfoBean.getClassno())) {
            return false;
        }
        if (!StringUtil.isEquals(carInfoBean.getEngineno(), localCarInfoBean.getEngineno())) {
            return false;
        }
        return true;
    }

    /**
     * 保存车辆到本地
     * 
     * @param car 车辆
     */
    private void saveCar(CarInfoBean car) {
        // A null car is logged and ignored, with no notification.
        if (car == null) {
            if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
                Log.d(LogTag.VIOLATION, " -->> 添加车辆失败，原因：车辆信息为空");
            }
            return;
        }
        try {
            // A JSON failure is only logged; callers still add the car to memory, so the map can
            // hold a car that has no file.
            getStore().saveCar(car);
        } catch (JSONException e) {
            e.printStackTrace();
            if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
                Log.d(LogTag.VIOLATION, " -->> 将车辆信息写入文件是产生异常，由于json解析错误");
            }
        }
        // 通知监听者车辆信息改变
        listener.onCarsDeleted();
    }

    /**
     * 删除所有的车辆，只保留手动添加车辆
     */
    public void deleteNonLocalCars() {
        // 从临时map中获取需要删除的车辆
        Map<String, CarInfoBean> carList = new HashMap<String, CarInfoBean>();
        // Selects cars whose isLocalCar is false; those flagged local are kept.
        for (CarInfoBean carInfoBean : cars.values()) {
            // 根据车辆是否为手动添加车辆进行必要的删除操作
            if (!carInfoBean.isLocalCar()) {
                carList.put(carInfoBean.getCarLicenceNum(), carInfoBean);
            }
        }
        if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
            Log.d(LogTag.VIOLATION, " -->> 待删除车辆列表：carList = " + carList);
        }
        deleteCars(new ArrayList<CarInfoBean>(carList.values()));
    }

    /**
     * 删除指定的车辆列表
     */
    public void deleteCars(List<CarInfoBean> carList) {
        // An empty list removes nothing but still fires onCarsChanged.
        for (CarInfoBean carInfoBean : carList) {
            removeCar(carInfoBean);
        }
        // 通知监听者车辆信息改变
        listener.onCarsChanged();
    }

    /**
     * 删除车辆<br>
     * <br>
     * <b>注意</b> 此方法会根据车牌判断车辆是否存在，如果车牌相同则删除，否则不删除
     * 
     * @param carInfoBean 待删除车辆
     * @return {@link DeleteCarStatus}
     *         <code>DELETE_OK</code> 删除成功 <code>UNKNOW</code> 车辆信息为空或车辆不存在
     */
    public DeleteCarStatus deleteCar(CarInfoBean carInfoBean) {
        DeleteCarStatus result;
        // Only the licence number is compared, so a bean whose other fields differ still deletes
        // the stored car.
        if (carInfoBean != null && cars.containsKey(carInfoBean.getCarLicenceNum())) {
            removeCar(carInfoBean);
            listener.onCarsChanged();
            result = DeleteCarStatus.DELETE_OK;
        } else {
            if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
                Log.d(LogTag.VIOLATION, " -->> 删除车辆失败，原因：" + (carInfoBean == null ? "车辆信息为空" : "车辆不存在"));
            }
            result = DeleteCarStatus.UNKNOW;
        }
        return result;
    }

    /**
     * 获取车辆列表
     * 
     * @return 车辆信息
     */
    public Map<String, CarInfoBean> getCars() {
        // Returns the live map. Removals change it in place, but adds and updates swap in a new
        // map, so a reference held by a caller stops seeing those changes.
        return cars;
    }

    /**
     * 获取车辆数量
     * @return
     */
    public int getCarCount() {
        // Makes sure the disk load has happened before counting.
        getStore();
        return cars.size();
    }

    /**
     * 添加车辆到本地
     * 
     * @param carInfoBean 待添加车辆
     */
    public void updateCar(CarInfoBean carInfoBean) {
        // A car identical in plate, classno and engineno causes no write and no notification.
        if (isSameCar(carInfoBean)) {
            if (Log.isLoggable(LogTag.VIOLATION, Log.DEBUG)) {
                Log.i(LogTag.VIOLATION, " -->> 更新违章信息所用车辆信息与内存中的一致，则不进行缓存 ");
            }
            return;
        }
        if (Log.isLoggable(LogTag.VIOLATION, Log.DEBUG)) {
            Log.i(LogTag.VIOLATION, " -->> 更新车辆相关信息");
        }
        // A known car keeps its stored isLocalCar flag; a car that is not yet known and arrives by
        // this path is marked local.
        if (cars.containsKey(carInfoBean.getCarLicenceNum())) {
            boolean localCar = cars.get(carInfoBean.getCarLicenceNum()).isLocalCar();
            carInfoBean.setLocalCar(localCar);
        } else {
            carInfoBean.setLocalCar(true);
        }
        // Saves the file, which fires onCarsDeleted, then updates the map; onCarsChanged follows
        // below.
        addCar(carInfoBean);

        if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
            Log.d(LogTag.VIOLATION, " -->> 本地添加单个车辆成功");
        }

        listener.onCarsChanged();
    }

    /**
     * 添加单个车辆<br>
     * 此方法会使车辆被保存到本地，并添加到内存中
     * 
     * @param carInfoBean 待添加的车辆
     */
    public void addCar(CarInfoBean carInfoBean) {
        // 保存车辆到本地
        saveCar(carInfoBean);
        // 添加车辆信息到Map中
        addToMap(carInfoBean);
    }

    /**
     * 更新车辆列表信息
     * 
     * @param carList 车辆列表
     */
    public void updateCars(Map<String, CarInfoBean> carList) {
        // 更新车辆信息，保存到本地
        for (CarInfoBean carInfoBean : carList.values()) {
            // Unknown cars from this bulk path are marked non-local, unlike updateCar, so
            // deleteNonLocalCars will remove them.
            if (getCars().containsKey(carInfoBean.getCarLicenceNum())) {
                boolean localCar = cars.get(carInfoBean.getCarLicenceNum()).isLocalCar();
                carInfoBean.setLocalCar(localCar);
            } else {
                carInfoBean.setLocalCar(false);
            }
            saveCar(carInfoBean);
        }

        // The map is merged only after every file is saved; each saveCar call has already fired
        // onCarsDeleted.
        putAllCars(carList);

        // 通知监听者车辆信息已更新
        if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
            Log.d(LogTag.VIOLATION, " -->> onCarInfoChangeListener = " + listener);
        }
        listener.onCarsChanged();
    }

    /**
     * 设置车辆信息监听器，用于车辆信息改变时通知其他模块车辆改变
     * @param listener 车辆信息改变监听器
     */
    public void setListener(CarInfoListener listener) {
        if(Log.isLoggable(LogTag.VIOLATION,Log.VERBOSE)){
            Log.d(LogTag.VIOLATION, " -->> 初始化了车辆信息监听器 = " + listener);
        }
        // Replaces any previous listener; only one listener is kept.
        this.listener = listener;
    }

    /**
     * 构造函数，加载本地保存的车辆信息
     */
    private ViolationManager() {
        // 获取本地保存的车辆信息
        getStore();
    }
}
