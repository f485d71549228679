/*
 * Whitelists the sort expressions the composite search accepts: supported field|direction strings
 * pass through unchanged, and everything else becomes null.
 */
package com.ellaza.android.query.bean.request;

import android.text.TextUtils;

/**
 * 该类用于去使用复合搜索时的排序参数拼接，
 * 只返回支持的排序参数，其余返回null
 */ 

public class PoiSortUtil {
    
    
    /**
     * Matching is exact and case-sensitive. "price|DESC" comes back unchanged, while "Price|DESC"
     * or "dis|DESC" match no case and return null. Null or empty input returns null before the
     * switch, which would otherwise throw NullPointerException on a null string.
     */
    public static String validateSort(String sort) {
        if(TextUtils.isEmpty(sort)) {
            return null;
        }
        String returnSort = null;
        switch (sort) {
            case "dis|ASC":
                returnSort = "dis|ASC";
                break;
            case "default|ASC":
                returnSort = "default|ASC";
                break;
            case "envi|DESC":
                returnSort = "envi|DESC";
                break;
            case "service|DESC":
                returnSort = "service|DESC";
                break;
            case "taste|DESC":
                returnSort = "taste|DESC";
                break;
            case "price|ASC":
                returnSort = "price|ASC";
                break;
            case "price|DESC":
                returnSort = "price|DESC";
                break;
            case "rank|ASC":
                returnSort = "rank|ASC";
                break;
            case "rank|DESC":
                returnSort = "rank|DESC";
                break;
        }
        return returnSort;
    }
    

}
