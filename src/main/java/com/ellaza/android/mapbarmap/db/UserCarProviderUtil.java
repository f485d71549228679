/*
 * Converts between UserCarBean objects and provider rows, going through the ContentResolver so
 * every change reaches the provider's notifications. Reads query the collection URI, walk the
 * cursor once, map each row through parseData2UserCarbean, and close the cursor in finally. Writes
 * build ContentValues from the bean and target either the collection URI or an item URI that
 * getURI makes from one column value: the plate number for delete, the original value for update.
 * Read methods return null, not an empty list, when the context is missing or no row matches.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ellaza.android.bean.user.UserCarBean;
import com.ellaza.android.mapbarmap.db.UserCarProviderConfigs.UserCar;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户车辆
 *
 */

public class UserCarProviderUtil {

    /**
     * A null, empty or all-space plate returns 0 without calling the provider. A non-blank plate
     * is appended as given, untrimmed.
     */
    public static int delete(Context context, UserCarBean userCar) {
        if (context == null || userCar.getCarPlateNum()==null
                   || userCar.getCarPlateNum().trim().length()==0) {
            return 0;
        }



        Uri uri = getURI(userCar.getCarPlateNum());

        if (uri == null) {
            return 0;
        }

        return context.getContentResolver().delete(uri, null, null);
    }

    public static List<UserCarBean> getAll(Context context) {
        if (context == null) {
            return null;
        }

        List<UserCarBean> list = null;
        Cursor cursor = null;
        try {
        cursor = context.getContentResolver().query(
                UserCarProviderConfigs.CONTENT_URI, null, null, null,
                UserCar.DEFAULT_SORT_ORDER);
        // getCount is checked before moveToFirst, so the do-while never reads from an empty
        // cursor.
        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<UserCarBean>(cursor.getCount());
            cursor.moveToFirst();
            do {
                UserCarBean userCar = new UserCarBean();
                if (parseData2UserCarbean(cursor, userCar)) {
                    list.add(userCar);
                }
            } while (cursor.moveToNext());
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The selection string goes to the provider with no arguments, so any values must be written
     * into the string itself.
     */
    public static List<UserCarBean> getDataBySelection(Context context, String selection){
        if (context == null) {
            return null;
        }
        List<UserCarBean> list = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    UserCarProviderConfigs.CONTENT_URI, null, selection, null,
                    UserCar.DEFAULT_SORT_ORDER);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<UserCarBean>(cursor.getCount());
                cursor.moveToFirst();
                do {
                    UserCarBean userCar = new UserCarBean();
                    if (parseData2UserCarbean(cursor, userCar)) {
                        list.add(userCar);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }



    /**
     * A null number gives the collection URI. Otherwise the number is appended as one encoded
     * segment. If building fails, the trace is printed and null is returned, which callers turn
     * into 0.
     */
    private static Uri getURI(String carNum) {


        if (carNum ==null) {
            return UserCarProviderConfigs.CONTENT_URI;
        }

        Uri uri = null;
        try{
            uri = Uri.withAppendedPath(UserCarProviderConfigs.CONTENT_URI, carNum);
        }catch(Exception e){
            e.printStackTrace();
            uri = null;
        }

        return uri;
    }

    /**
     * No picture column is written, so the provider fills unset columns from table defaults.
     * Success means the provider returned a URI, which it does only when SQLite reports a row id
     * above zero.
     */
    public static boolean insert(Context context, UserCarBean userCar ) {

        ContentValues values = new ContentValues();
        values.put(UserCar.CAR_PLATE_NUM,userCar.getCarPlateNum());
        values.put(UserCar.CAR_TYPE,userCar.getCarType());
        values.put(UserCar.CAR_DYNAMIC_TYPE,userCar.getCarDynamicType());
        values.put(UserCar.COMMON_CAR,userCar.isCommonlyCar()?1:0);
        values.put(UserCar.CAR_ORIGINAL,userCar.getCarOriginal());

        Uri ret = context.getApplicationContext().getContentResolver().insert(
                UserCarProviderConfigs.CONTENT_URI, values);
        return ret != null;
    }

    public static boolean isCommonCarSet(){

        // Reads every row to look for one flagged as common; an empty table or a null result gives
        // false.
        List<UserCarBean> userCarListDB = UserCarProviderUtil
                .getAll(GlobalUtil.getContext());
        if (userCarListDB == null || userCarListDB.size()==0) {
            return false;
        }

        for (UserCarBean userCar :userCarListDB) {
            if (userCar.isCommonlyCar()){
                return true;
            }
        }

        return false;
    }


     /**
      * Looks up each column by name on every row. It returns true in every case, so every row is
      * kept.
      */
     private static boolean parseData2UserCarbean(Cursor cursor,UserCarBean userCar){
         userCar.setCarPlateNum(cursor.getString(cursor.getColumnIndex(UserCar.CAR_PLATE_NUM)));
         userCar.setCarDynamicType(cursor.getString(cursor.getColumnIndex(UserCar.CAR_DYNAMIC_TYPE)));
         userCar.setCarType(cursor.getString(cursor.getColumnIndex(UserCar.CAR_TYPE)));
         userCar.setCommonlyCar(cursor.getInt(cursor.getColumnIndex(UserCar.COMMON_CAR)) !=0);
         userCar.setCarOriginal(cursor.getString(cursor.getColumnIndex(UserCar.CAR_ORIGINAL)));
         return true;
     }

    /**
     * Unlike insert, this also copies the picture column; the other columns match what insert
     * writes.
     */
    private static boolean parseUserCarBean2Cursor(UserCarBean userCar, ContentValues cursor){
        cursor.put(UserCar.CAR_PLATE_NUM,userCar.getCarPlateNum());
        cursor.put(UserCar.CAR_DYNAMIC_TYPE,userCar.getCarDynamicType());
        cursor.put(UserCar.CAR_TYPE,userCar.getCarType());
        cursor.put(UserCar.CAR_PIC,userCar.getCarPic());
        cursor.put(UserCar.COMMON_CAR,userCar.isCommonlyCar()?1:0);
        cursor.put(UserCar.CAR_ORIGINAL,userCar.getCarOriginal());

        return true;
    }



    public static int update(Context context,UserCarBean userCar){
        if(  context == null) {
            return 0;
        }
        String carOriginal = userCar.getCarOriginal();
        // The item URI built from the original value makes the provider match rows on the
        // original-value column. Every column taken from the bean is then overwritten on the
        // matching rows.
        Uri urlCar = getURI(carOriginal);
        if(urlCar==null){
           return 0;
        }
        ContentValues value=new ContentValues();
        int ret =0;
        if(parseUserCarBean2Cursor(userCar,value)){
            ret = context.getContentResolver().update(urlCar,value,null,null);
        }
        return ret;
    }


}
