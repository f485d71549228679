/*
 * Registers objects as being read in a static weak map from object to description, so an entry
 * disappears once its object is garbage-collected. All map access synchronizes on the map;
 * lockForReading refuses an object already registered, unlockForReading removes it, and
 * printObjects logs what is registered.
 */
package com.ellaza.mapdal;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 数据更新对象类
 */
public class DataUpdateObjectsManager {

    private static final String TAG = "[DataUpdateObjectsManager]";
    
    private static WeakHashMap<Object, String> mObjectMap = new WeakHashMap<Object, String>();
    
    /**
     * Throws a RuntimeException if obj is already registered with a non-null description; one
     * registered with a null des looks absent, so it can be locked again.
     */
    public static void lockForReading(Object obj,String des){
        synchronized (mObjectMap) {
            String name = mObjectMap.get(obj);
            if(name != null){
                throw new RuntimeException("Object "+obj+" has existed!");
            }
            Logger.d(TAG,"[lockForReading] object "+obj+", des "+des);
            mObjectMap.put(obj, des);
        }
    }
    public static void printObjects(){
        Logger.d(TAG,"[printObjects] before");
        synchronized (mObjectMap) {
            
            for (Map.Entry<Object, String> r : mObjectMap.entrySet()) {
                Logger.d(TAG,"[printObjects] key is "+r.getKey()+", description is "+r.getValue());
            }
        }
        Logger.d(TAG,"[printObjects] after");
        
    }
    /**
     * Removing an object that was never registered changes nothing.
     */
    public static void unlockForReading(Object obj){
        Logger.d(TAG,"[unlockForReading] object "+obj);
        synchronized (mObjectMap) {
            mObjectMap.remove(obj);
            
        }
    }

    
}
