/*
 * Keeps the four route-avoidance preferences from ManagerPreferences in an in-memory map owned by
 * one eagerly built shared instance. Reads go through isAvoidChoice and writes through setValue,
 * which then calls checkAvoidChoice to keep the highway options consistent. Turning highway or
 * toll avoidance on turns HIGHWAY_STATE off, and turning HIGHWAY_STATE on turns both avoidances
 * off. Writes change only the map, and reloadAllValue replaces it with fresh preference values.
 */
package com.ellaza.android.manager;

import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.config.ManagerPreferences;

import java.util.HashMap;

@TraceAnnotation
public class AvoidChoiceHelper {
    /**
     * Holds exactly the four AvoidChoiceKeys keys after each load. getAvoidChoices hands out this
     * live map, and reloadAllValue clears it before swapping in a new one, so a reference taken
     * earlier ends up empty.
     */
    private HashMap<String, Boolean> avoidChoices = new HashMap<String, Boolean>();

    public class AvoidChoiceKeys {
        public static final String KEY_AVOID_HIGHWAY = "AVOIDROADTYPE_HIGHWAY";
        public static final String KEY_AVOID_TOLL = "AVOIDROADTYPE_TOLL";
        public static final String KEY_AVOID_TMC = "AVOIDROADTYPE_TMC";
        public static final String KEY_HIGHWAY_STATE = "HIGHWAY_STATE";
    }

    /**
     * Holder
     */
    public static final class InstanceHolder {
        /**
         * Built when InstanceHolder is first touched, which reads the preferences at that moment;
         * instance is a second name for the same object.
         */
        public static final AvoidChoiceHelper INSTANCE = new AvoidChoiceHelper();
        public static final AvoidChoiceHelper instance = INSTANCE;
    }

    private AvoidChoiceHelper() {
        // 初始化时，把对应的值保存在map中
        reloadAllValue();
    }

    public void reloadAllValue() {
        // 每次用时重新加载相应的值
        avoidChoices.clear();
        avoidChoices = loadChoicesFromSettings();
    }

    /**
     * 通过key，获取value
     * 
     * @param key 偏好的key
     */
    public boolean isAvoidChoice(String key) {
        // Keys outside the loaded four read as false instead of failing.
        if (avoidChoices.containsKey(key)) {
            return avoidChoices.get(key);
        } else {
            return false;
        }
    }

    public HashMap<String, Boolean> getAvoidChoices() {
        return avoidChoices;
    }

    /**
     * 设置值
     * 
     * @param key 偏好的key
     * @param value 值
     */
    public void setValue(String key, boolean value) {
        // Unknown keys are ignored, so the map never grows and no cascade runs. The cascade always
        // ends because checkAvoidChoice only sets values to false, and a false value triggers
        // nothing further. Example: setValue(HIGHWAY_STATE, true) clears AVOID_HIGHWAY and
        // AVOID_TOLL, then stops.
        if (avoidChoices.containsKey(key)) {
            avoidChoices.put(key, value);
            // 对相应的值查看其他值是否需要改变，比如当前要修改的高速，如果它开启了路线避开高速，则意味着路线偏好中的高速要设置为不避开。
            checkAvoidChoice(key, value);
        }
    }

    /**
     * 进行相应的值的关联设置
     * 
     * @param key 被修改的偏好的key
     * @param value 被修改的值
     */
    private void checkAvoidChoice(String key, boolean value) {
        switch (key) {
            case AvoidChoiceKeys.KEY_AVOID_HIGHWAY:
                if (value) {
                    setValue(AvoidChoiceKeys.KEY_HIGHWAY_STATE, false);
                }
                break;
            case AvoidChoiceKeys.KEY_HIGHWAY_STATE:
                if (value) {
                    setValue(AvoidChoiceKeys.KEY_AVOID_HIGHWAY, false);
                    setValue(AvoidChoiceKeys.KEY_AVOID_TOLL, false);
                }
                break;
            case AvoidChoiceKeys.KEY_AVOID_TOLL:
                if (value) {
                    setValue(AvoidChoiceKeys.KEY_HIGHWAY_STATE, false);
                }
                break;
            // TMC avoidance is independent of the highway options and changes nothing else.
            case AvoidChoiceKeys.KEY_AVOID_TMC:
                break;
            default:
                break;
        }
    }

    /**
     * 从设置中重新加载所有偏好的值
     * 
     * @return 各偏好的值
     */
    public HashMap<String, Boolean> loadChoicesFromSettings() {
        HashMap<String, Boolean> choicesMap = new HashMap<String, Boolean>();
        choicesMap.put(AvoidChoiceKeys.KEY_AVOID_HIGHWAY, ManagerPreferences.avoidHighway.get());
        choicesMap.put(AvoidChoiceKeys.KEY_AVOID_TOLL, ManagerPreferences.avoidToll.get());
        choicesMap.put(AvoidChoiceKeys.KEY_AVOID_TMC, ManagerPreferences.avoidTmc.get());
        choicesMap.put(AvoidChoiceKeys.KEY_HIGHWAY_STATE, ManagerPreferences.highwayState.get());
        return choicesMap;
    }

}
