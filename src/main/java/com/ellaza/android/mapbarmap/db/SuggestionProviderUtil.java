/*
 * Keeps a content-provider table of saved suggestion rows, such as search history, city history
 * and often-used places, up to date and in step with a server copy. Each row is grouped by its
 * integer "mark" column and found by its "keyword" column. Rows are read into Poi objects (all
 * columns), Bean objects (a fixed projection) or CityInfo objects, always newest "updatetime"
 * first. Changes go through insert and update with a "synchrostate" of "add", "modify" or "delete"
 * and an optional "serverid": rows with an empty serverid are deleted outright, others are only
 * marked "delete". Some writes then fire the static listener set that callers join through
 * addSuggestionListeners.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.pojo.CityInfo;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.android.usersync.SyncManager;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.callback.CoordinateConverter;
import com.ellaza.android.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SuggestionProviderUtil {

    /**
     * Shared by every caller in the process: addSuggestionListeners adds to it and
     * noticeDataChange fires it, but only some write paths call noticeDataChange.
     */
    private static WeakSuccinctListeners suggestionListeners = new WeakSuccinctListeners();

    //添加搜索历史记录的最大数目
    public static final int HISTORY_LIMIT = 50;

    
    /**
     * The empty-string concatenation turns a null location into the text "null" rather than
     * leaving the name's city empty.
     */
    private static void bean2CityInfo(CityInfo info, Bean bean) {
        info.setName(bean.getKeyword());
        info.setLocation(bean.getLocation() + "");
    }
    
    /**
     * Builds one CityInfo per Bean in the same order, so the newest-first order of the query is
     * kept; an empty list gives an empty list.
     */
    private static List<CityInfo> beanList2CityInfoList(List<Bean> beans){
        List<CityInfo> infos = new ArrayList<CityInfo>();
        CityInfo info  = null;
        for(Bean bean : beans){
            info = new CityInfo();
            bean2CityInfo(info, bean);
            infos.add(info);
        }
        return infos;
    }
    
    /**
     * Clears whole categories at once using the same two steps as the keyword-less branch of
     * deleteSuggestion. A null or empty varargs array only logs and changes nothing, and no
     * listener is notified in either case.
     */
    public static void clearSearchHistory(Context context,
            int... categories) {
        if (categories != null && categories.length > 0) {
            StringBuffer selectionSb = new StringBuffer();
            // 构造条件
            for (int i = 0; i < categories.length; i++) {
                if (i == 0) {
                    // Builds the OR chain term by term; for categories {1, 5} the loop yields
                    // "mark = 1 OR mark = 5".
                    selectionSb.append("mark = " + categories[i]);
                } else {
                    selectionSb.append(" OR mark = " + categories[i]);
                }
            }
            // The parentheses are needed because an AND suffix is added next; without them "mark =
            // 1 OR mark = 5 AND serverid == ''" would apply the serverid test only to the last
            // category.
            String selection = "(" + selectionSb.toString() + ")";
            //没有serverId的本地数据直接删除，有serverId的标记为删除
            String deleteSelection = selection + " AND serverid == ''";
            // Rows never sent to the server are removed outright, since there is nothing remote to
            // tell about them.
            context.getContentResolver().delete(SuggestionProviderConfigs.Suggestion.CONTENT_URI, deleteSelection, null);
            ContentValues updateValues = new ContentValues();
            updateValues.put("synchrostate", "delete");
            // The same grouped selection is reused with the opposite serverid test, so the delete
            // and the update touch separate rows and the rows the server knows about stay in
            // place, marked "delete".
            selection = selection + " AND serverid != ''";
            context.getContentResolver().update(SuggestionProviderConfigs.Suggestion.CONTENT_URI, updateValues, selection, null);
        } else {
            if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)){
                Log.e(LogTag.USER_CENTER, " -->> clearSearchHistory parameter exception ");
            }
        }
    }

    /**
     * 将搜索到cursor转化到list中(其中cursor不能为空, 并且必须有数据)
     * 
     * @param poiList
     * @param cursor
     */
    private static void convert2SearchHistoryBean(@NonNull List<Poi> poiList,
            @NonNull Cursor cursor) {
        // Precondition: the cursor must hold at least one row, because the do-while reads the
        // current row before it ever checks moveToNext; every caller checks getCount() > 0 first.
        cursor.moveToFirst();
        do {
            Poi searchPoi = getSearchHistoryBean(cursor);
            poiList.add(searchPoi);
        } while (cursor.moveToNext());
    }

    /**
     * Converts a Poi into a full row that is always filed under category 5. Coordinates are stored
     * as text from CoordinateConverter.formatCoordinate, and getSearchHistoryBean reads them back
     * with parseCoordinate. synchrostate and serverid are put only when non-empty, so an update
     * built from this map leaves the stored sync values as they are.
     */
    public static ContentValues convertPoi2ContentValues(Poi poi) {
        ContentValues cv = new  ContentValues();
        // The name is written both as keyword, which all lookups match on, and as poiname, which
        // getSearchHistoryBean uses as a fallback when keyword is empty.
        cv.put("keyword", poi.getName());
        cv.put("location", poi.getCity());
        
        String latiTude = CoordinateConverter.formatCoordinate(poi.getLat());
        String longTude = CoordinateConverter.formatCoordinate(poi.getLon());
        cv.put("mark", 5);
        cv.put("latitude",  latiTude);
        cv.put("longitude", longTude);
        cv.put("poiname",     poi.getName());
        cv.put("nid",         poi.getNid());
        cv.put("navilatitude",  CoordinateConverter.formatCoordinate(poi.getNaviLat()));
        cv.put("navilonitude", CoordinateConverter.formatCoordinate(poi.getNaviLon()));
        cv.put("poiaddress", DeviceUtil.safeString(poi.getAddress()));
        cv.put("poiphone", DeviceUtil.safeString(poi.getPhone()));
        cv.put("poidetail", DeviceUtil.safeString(poi.getDiscription()));
        cv.put("poicity",     DeviceUtil.safeString(poi.getCity()));
        cv.put("poilink",    DeviceUtil.safeString(poi.getLink()));
        cv.put("poitype",    DeviceUtil.safeString(poi.getTypeName()));
        cv.put("oftenaddressname", poi.getCustomName());
        // Stored as 1 or 0; getSearchHistoryBean treats only 1 as true.
        cv.put("isstation", poi.isStation() ? 1 : 0);
        String synchroState = poi.getSynchroState();
        if(!StringUtil.isEmpty(synchroState)) {
            cv.put("synchrostate", synchroState);
        }
        if(!StringUtil.isEmpty(poi.getServerId())) {
            cv.put("serverid", poi.getServerId());
        }
        return cv;
    }

    
    
    /**
     * Reads only the six columns the Bean holds, by name, from the cursor's current row; the
     * cursor must come from a query whose projection contains them, as the two Bean queries below
     * use SuggestionProviderConfigs.Suggestion.project.
     */
    private static void data2Bean(Bean bean, Cursor cursor) {
        bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        bean.setKeyword(cursor.getString(cursor.getColumnIndex("keyword")));
        bean.setLocation(cursor.getString(cursor.getColumnIndex("location")));
        bean.setServerId(cursor.getString(cursor.getColumnIndex("serverid")));
        bean.setSynchroState(cursor.getString(cursor.getColumnIndex("synchrostate")));
        bean.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updatetime")));
    }

    /***
     * 删除缓存数据
     * 
     * @param context
     * @param keyword 为空时删除该类别的所有数据
     * @param category 类别
     * @param needNotice 是否通知数据变化
     */
    public static void deleteSuggestion(Context context, String keyword,
            int category, boolean needNotice) {
        if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER, " -->> ");
        }
        // With no keyword the whole category is cleared: unsynced rows are deleted and synced ones
        // are marked "delete", as in clearSearchHistory.
        if (StringUtil.isNull(keyword)) {

            String where = "mark"
                    + " = "
                    + category
                    + " AND "
                    + "serverid"
                    + " == ''";
            context.getContentResolver().delete(
                    SuggestionProviderConfigs.Suggestion.CONTENT_URI, where,
                    null);
            ContentValues updateValues = new ContentValues();
            updateValues
                    .put("synchrostate",
                            "delete");
            where = "mark"
                    + " = "
                    + category
                    + " AND "
                    + "serverid"
                    + " != ''";
            context.getContentResolver().update(
                    SuggestionProviderConfigs.Suggestion.CONTENT_URI,
                    updateValues, where, null);
        } else {
            // An exact lookup that also finds rows already marked "delete". Only the newest
            // matching row is touched, so older rows with the same keyword stay as they are;
            // nothing happens when no row matches.
            Bean bean = SuggestionProviderUtil
                    .queryDataByKeywordAndCategory(context, keyword, category, true);
            if (bean != null) {
                // A row that has a server id is kept and marked, so the deletion can still be sent
                // to the server; a row without one is deleted by its row URI.
                if (!StringUtil.isNull(bean.getServerId())) {
                    // 有服务器id的，标记为删除
                    ContentValues values = new ContentValues();
                    values.put(
                            "synchrostate",
                            "delete");
                    // Addresses a single row by appending its _id; for id 12 the URI becomes
                    // CONTENT_URI followed by "/12", so no selection is needed.
                    Uri uri = Uri.withAppendedPath(SuggestionProviderConfigs.Suggestion.CONTENT_URI, ""+bean.getId());
                    context.getContentResolver().update(uri, values, null, null);
                } else {
                    // 如果是没有服务器id的，直接删除即可
                    Uri uri = Uri.withAppendedPath(SuggestionProviderConfigs.Suggestion.CONTENT_URI, ""+bean.getId());
                    context.getContentResolver().delete(
                            uri, null,
                            null);
                }
            }
        }
        // The trimming code in getAllKeywordsWithDelete and getAllKeywordsWithoutDelete passes
        // false, so one read that trims several rows does not fire the listeners once per row.
        if (needNotice) {
            noticeDataChange();
        }
    }

    /**
     * 返回keyword有关的搜索历史
     * 
     * @param context
     * @param keyword
     * @return
     */
    public static List<Poi> findAlls(Context context, String keyword,
            int category) {
        if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER, " -->> ");
        }
        List<Poi> searchPoiList = new ArrayList<Poi>();
        // With no keyword, this returns every row in the category that is not marked "delete" and
        // also trims the category to HISTORY_LIMIT, so a read can delete rows. With a keyword it
        // runs a substring match that skips no sync state and trims nothing.
        if (StringUtil.isNull(keyword)) {
            // 空，去所有历史记录
            List<Poi> searchHistoryList = SuggestionProviderUtil.getAllKeywordsWithoutDelete(context, category, true);
            // Both helpers always return a list and never null, so this check only skips empty
            // results; the result is a fresh list either way.
            if (searchHistoryList != null && !searchHistoryList.isEmpty()) {
                searchPoiList.addAll(searchHistoryList);
            }
        } else {
            // 返回模糊匹配的结果
            List<Poi> tempList = SuggestionProviderUtil.queryPoiExistInDB(context, keyword
                    , category, false);
            if (tempList != null && !tempList.isEmpty()) {
                searchPoiList.addAll(tempList);
            }
        }
        return searchPoiList;
    }

    /**
     * 返回一个相似的poi, 只查询keyword匹配的
     * 
     * @param context
     * @param keyword
     * @return
     */
    public static Poi findSearchHistoryBean(Context context, String keyword,
            int category) {
        // Both branches of findAlls sort newest first, so index 0 is the most recently updated
        // match; null means nothing matched.
        List<Poi> searchPoiList = findAlls(context, keyword, category);
        if (searchPoiList != null && !searchPoiList.isEmpty()) {
            return searchPoiList.get(0);
        } else {
            return null;
        }
    }

    /**
     * 返回指定类别的所有数据（包含标记为删除的），最新的在前面<br>
     * 超过50条的多余数据会被删除
     * 
     * @param context
     * @param category
     * @return
     */
    public static List<Poi> getAllKeywordsWithDelete(Context context,
            int category) {
        // No synchrostate condition is added, so rows already marked "delete" are returned too.
        String where = "mark"
                + " = " + category;
        Cursor cursor = null;
        List<Poi> searchPoiList = new ArrayList<Poi>();
        try {
            cursor = context.getContentResolver().query(
                    SuggestionProviderConfigs.Suggestion.CONTENT_URI, null, where, null,
                    "updatetime"
                            + " desc");
            // A null cursor or an empty result leaves the list empty and skips
            // convert2SearchHistoryBean, whose precondition needs at least one row.
            if (cursor != null && cursor.getCount() > 0) {

                convert2SearchHistoryBean(searchPoiList, cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // 删除多余的
        int tempSize = searchPoiList.size();
        
        // The list is newest first, so the rows past index HISTORY_LIMIT - 1 are the oldest. With
        // 53 rows, indexes 52, 51 and 50 are removed, leaving 50.
        if (tempSize > HISTORY_LIMIT) {
            List<Poi> deleteList = new ArrayList<Poi>();
            // Removing from the end backwards keeps each index valid, because only entries after i
            // move.
            for (int i = tempSize - 1; i >= HISTORY_LIMIT; i--) {
                deleteList.add(searchPoiList.remove(i));
            }
            for(Poi poi : deleteList) {
                // Each trimmed entry is deleted by exact name within category 5 and without
                // notification, so the listeners do not fire during the read.
                deleteSuggestion(context, poi.getName(), 5, false);
            }
        }

        return searchPoiList;
    }

    /**
     * 返回指定类别中未标记为删除的数据
     * 
     * @param context
     * @param category
     * @param delSurplus 是否删除超过50条的多余数据
     * @return 有顺序，最新的在前面
     */
    public static List<Poi> getAllKeywordsWithoutDelete(Context context, int category, boolean delSurplus) {
        // For category 5 this builds "mark = 5 AND synchrostate != 'delete'", which hides rows
        // marked "delete".
        StringBuilder sb = new StringBuilder();
        sb.append("mark")
                .append(" = ").append(category).append(" AND ")
                .append("synchrostate")
                .append(" != '")
                .append("delete")
                .append("'");
        List<Poi> searchPoiList = new ArrayList<Poi>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(SuggestionProviderConfigs.Suggestion.CONTENT_URI,
                            null, sb.toString(), null,
                            "updatetime"
                                    + " desc");
            // A null cursor or an empty result leaves the list empty and skips
            // convert2SearchHistoryBean, whose precondition needs at least one row.
            if (cursor != null && cursor.getCount() > 0) {
                convert2SearchHistoryBean(searchPoiList, cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // 删除多余的
        if(delSurplus) {
            // Trimming happens only when delSurplus is true, and it drops the oldest rows past
            // HISTORY_LIMIT in the same way as getAllKeywordsWithDelete.
            int tempSize = searchPoiList.size();
            if (tempSize > HISTORY_LIMIT) {
                List<Poi> deleteList = new ArrayList<Poi>();
                for (int i = tempSize - 1; i >= HISTORY_LIMIT; i--) {
                    deleteList.add(searchPoiList.remove(i));
                }
                for(Poi poi : deleteList) {
                    // Unlike getAllKeywordsWithDelete, this deletes within the category that was
                    // passed in, again without notification.
                    deleteSuggestion(context, poi.getName(), category, false);
                }
            }
        }
        return searchPoiList;
    }

    /**
     * "weather_flag" selects category 6. A null where selects all of category 1. Any other text is
     * looked up exactly in category 1 and returned as a one-element list, or an empty list when
     * it is not stored.
     */
    public static List<CityInfo> getHistoryCityList(Context context,String where) {
        if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER, " -->> ");
        }
        // This empty list is a default that both category branches replace.
        List<Bean> beans = new ArrayList<SuggestionProviderUtil.Bean>();
        if("weather_flag".equals(where)){//天气
            // Category 6 rows that are not marked "delete", newest first.
            beans = queryDatasByCategory(context, 6);
        }else{
            if (StringUtil.isNull(where)) {// 获取所有历史城市
                beans = queryDatasByCategory(context, 1);
            } else {
                // This lookup does not filter on synchrostate, so a city marked "delete" is still
                // returned here, while the null-where branch hides it.
                Bean bean = SuggestionProviderUtil.queryDataByKeywordAndCategory(context, where,
                        1, false);
                List<CityInfo> list = new ArrayList<CityInfo>();
                if (bean != null) {
                    CityInfo info = new CityInfo();
                    bean2CityInfo(info, bean);
                    list.add(info);
                }
                return list;
            }
        }
        List<CityInfo> infos = beanList2CityInfoList(beans);
        return infos;
    }

    /**
     * 把cursor当前行的数据转换成一个实体
     * 
     * @param cursor
     * @return
     */
    private static Poi getSearchHistoryBean(@NonNull Cursor cursor) {
        // Maps every column of the current row, so the cursor must come from a query with a null
        // projection, as its callers use. keyword and location are preferred, with poiname and
        // poicity used when they are empty. The row's _id becomes the favourite id and poiflag
        // becomes the Poi category, which is a different column from "mark".
        Poi searchPoi = new Poi();
        searchPoi.setName(cursor.getString(cursor.getColumnIndex("keyword")));
        searchPoi.setCity(cursor.getString(cursor.getColumnIndex("location")));
        searchPoi.setServerId(cursor.getString(cursor.getColumnIndex("serverid")));
        searchPoi.setSynchroState(cursor.getString(cursor.getColumnIndex("synchrostate")));
        searchPoi.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updatetime")));
        // Navigation coordinates are parsed here but set later; both pairs are text that
        // convertPoi2ContentValues wrote with formatCoordinate.
        int navilatitude = CoordinateConverter.parseCoordinate(cursor.getString(cursor.getColumnIndex("navilatitude")));
        int navilonitude = CoordinateConverter.parseCoordinate(cursor.getString(cursor.getColumnIndex("navilonitude")));
        String nid = cursor.getString(cursor.getColumnIndex("nid"));
        searchPoi.setNid(nid);
        // Falls back to poiname only when keyword is empty, which happens for rows written without
        // a keyword.
        if (StringUtil.isEmpty(searchPoi.getName())) {
            searchPoi.setName(cursor.getString(cursor.getColumnIndex("poiname")));
        }
        if (StringUtil.isEmpty(searchPoi.getCity())) {
            searchPoi.setCity(cursor.getString(cursor.getColumnIndex("poicity")));
        }
        searchPoi.setLat(CoordinateConverter.parseCoordinate(cursor.getString(cursor.getColumnIndex("latitude"))));
        searchPoi.setLon(CoordinateConverter.parseCoordinate(cursor.getString(cursor.getColumnIndex("longitude"))));
        searchPoi.setNaviLat(navilatitude);
        searchPoi.setNaviLon(navilonitude);
        searchPoi.setAddress(cursor.getString(cursor.getColumnIndex("poiaddress")));
        searchPoi.setPhone(cursor.getString(cursor.getColumnIndex("poiphone")));
        searchPoi.setDiscription(cursor.getString(cursor.getColumnIndex("poidetail")));
        searchPoi.setLink(cursor.getString(cursor.getColumnIndex("poilink")));
        searchPoi.setTypeName(cursor.getString(cursor.getColumnIndex("poitype")));
        searchPoi.setCustomName(cursor.getString(cursor.getColumnIndex("oftenaddressname")));
        searchPoi.setStation(cursor.getInt(cursor.getColumnIndex("isstation")) == 1);
        searchPoi.setFavID(cursor.getInt(cursor.getColumnIndex("_id")));
        searchPoi.setOftenAddressTrench(cursor.getInt(cursor.getColumnIndex("state")));
        searchPoi.setCategory(cursor.getInt(cursor.getColumnIndex("poiflag")));
        return searchPoi;
    }
    
    /**
     * 按关键字和类别精确查找，存在则更新location和同步状态，否则插入新数据
     * 
     * @param context
     * @param key
     * @param mark
     * @param citiId
     */
    public static void insertOrUpdateSuggestion(Context context, String key,
            int mark, String citiId) {
        if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER, " -->> ");
        }
        try {
            // The exact lookup also finds rows marked "delete", so calling this on a deleted
            // keyword brings the row back with "add" or "modify".
            Bean bean = queryDataByKeywordAndCategory(context, key, mark, true);
            if (bean != null) {
                ContentValues values = new ContentValues();
                // 如果有，更新location和同步状态
                values.put(
                        "location",
                        citiId);
                // A row the server has never given an id stays "add", because there is nothing on
                // the server to modify yet; a row with a server id becomes "modify".
                if (StringUtil.isNull(bean.getServerId())) {
                    values.put(
                            "synchrostate",
                            "add");
                } else {
                    values.put(
                            "synchrostate",
                            "modify");
                }
                Uri uri = Uri.withAppendedPath(
                        SuggestionProviderConfigs.Suggestion.CONTENT_URI, ""
                                + bean.getId());
                context.getContentResolver().update(uri,
                        values, null, null);
            } else {
                // 不存在则插入
                ContentValues values = new ContentValues();
                // A new row gets only mark, keyword and location; synchrostate and serverid are
                // not set here.
                values.put(
                        "mark",
                        mark);
                values.put(
                        "keyword",
                        key);
                values.put(
                        "location",
                        citiId);
                context.getContentResolver().insert(
                        SuggestionProviderConfigs.Suggestion.CONTENT_URI, values);
            }
            // Listeners fire after either branch; if the provider throws, the exception is printed
            // and no notification is sent.
            noticeDataChange();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    
    /**
     * @param context
     * @param poi
     */
    public static void insertOrUpdateSuggestion(Context context, Poi poi ) {
        // A null poi returns silently without notifying listeners.
        if(poi == null) {
            return;
        }
        try {
            // Looks up the exact name in category 5, the category convertPoi2ContentValues writes,
            // and also finds rows marked "delete".
            List<Poi> poiList = queryPoiExistInDB(context, poi.getName(),5, true);
            if(poiList != null && !poiList.isEmpty()) {
                Poi tempPoi = poiList.get(0);
                //更新的时候，需要更新导航数据
                ContentValues cv = null;
                // The whole row is rewritten only when the new poi has navigation data and the
                // stored one does not; otherwise only synchrostate changes, and the update also
                // touches nothing else.
                if(poi.isNaviAvailable() && !tempPoi.isNaviAvailable()) {
                    cv = convertPoi2ContentValues(poi);
                } else {
                    cv = new ContentValues();
                }
                // The new state depends on the stored row's server id, not the incoming poi's, and
                // these puts replace any synchrostate that convertPoi2ContentValues copied from
                // poi.
                if(StringUtil.isNull(tempPoi.getServerId())) {
                    cv.put(
                            "synchrostate",
                            "add");
                } else {
                    cv.put(
                            "synchrostate",
                            "modify");
                }
                // Matches on keyword within category 5, the category the lookup used.
                String whereClause= "mark = 5 AND keyword"
                        + " = "
                        + "?";
                // The selection uses "=" rather than "like", so every category-5 row whose keyword
                // equals the stored name is updated, not only the newest one.
                context.getContentResolver().update(SuggestionProviderConfigs.Suggestion.CONTENT_URI, cv, whereClause, new String[] {tempPoi.getName()});
            } else {
                // A poi not found in category 5 is inserted as a full row, with synchrostate and
                // serverid taken from poi only when they are set.
                ContentValues cv = convertPoi2ContentValues(poi);
                context.getContentResolver().insert(SuggestionProviderConfigs.Suggestion.CONTENT_URI, cv);
            }
            noticeDataChange();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }


    /**
     * Fires the shared listener set.
     */
    private static void noticeDataChange() {
        suggestionListeners.conveyEvent();
    }

    /**
     * 根据传入的值，查询相对应的值, exactQuery为true时精确匹配<br>
     * 只返回第一个
     * 
     * @param context
     * @param keyword
     * @param category
     * @return
     */
    private static Bean queryDataByKeywordAndCategory(Context context,
            String keyword, int category, boolean exactQuery) {
        // queryDatasByKeywordAndCategory sorts by updatetime descending, so the first element is
        // the newest match; null means there is no match.
        Bean insertBean = null;
        List<Bean> beanList = queryDatasByKeywordAndCategory(context, keyword, category, exactQuery);
        if (beanList.size() > 0) {
            insertBean = beanList.get(0);
        }
        return insertBean;
    }

    private static List<Bean> queryDatasByCategory(Context context,
            int category) {
        // The default view: newest first, with rows marked "delete" left out.
        return queryDatasByCategory(context, category,
                "updatetime" + " desc", false);
    }
    
    /***
     * 获取查找到的缓存
     * 
     * @param context
     * @param category
     * @param sortOrder <code>
     * "updatetime desc"
     * </code>
     * @param includeDelete true，包含标记为删除，false，标记为删除的不显示
     * @return
     */
    private static Vector<Bean> queryDatasByCategory(Context context,
            int category, String sortOrder, boolean includeDelete) {
        if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER, " -->> ");
        }
        // @formatter:off
        StringBuilder sb = new StringBuilder();
        sb.append("mark").append(" = ").append(category);
        // When includeDelete is false, "AND synchrostate != 'delete'" is appended; when it is
        // true, only the category filter applies.
        if (!includeDelete) {
            sb.append(" AND ").append("synchrostate")
                    .append(" != '")
                    .append("delete")
                    .append("'");
        }
        // @formatter:on
        Vector<Bean> beanList = new Vector<SuggestionProviderUtil.Bean>();
        Cursor cursor = null;
        try {
            // Uses the fixed projection so that the columns data2Bean reads are present.
            cursor = context.getContentResolver().query(
                    SuggestionProviderConfigs.Suggestion.CONTENT_URI,
                    SuggestionProviderConfigs.Suggestion.project, sb.toString(), null, sortOrder);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean bean = new Bean();
                    data2Bean(bean, cursor);
                    beanList.add(bean);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beanList;
    }

    private static List<Bean> queryDatasByKeywordAndCategory(Context context,
            String keyword, int category, boolean exactQuery) {
        if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER, " -->> ");
        }
        List<Bean> beanList = new ArrayList<SuggestionProviderUtil.Bean>();
        // @formatter:off
        StringBuilder sb = new StringBuilder();
        ArrayList<String> args = new ArrayList<String>();
        // Builds "mark = <category> AND keyword like ?". The keyword goes in as a bound argument,
        // not as part of the selection text.
        sb.append("mark").append(" = ").append(category)
              .append(" AND ")
              .append("keyword").append(" like ?");
        // The exact mode binds the keyword as it is; the fuzzy mode wraps it in "%...%", so "caf"
        // becomes "%caf%" and matches any keyword that contains it.
        if(exactQuery) {
            args.add(keyword);
        } else {
            args.add("%"+keyword+"%");
        }
        // Only the selection with its "?" placeholder is logged, not the bound keyword.
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->>sql : " + sb.toString());
        }
        // @formatter:on
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    SuggestionProviderConfigs.Suggestion.CONTENT_URI,
                    SuggestionProviderConfigs.Suggestion.project,
                    sb.toString(), toStrings(args),
                    "updatetime" + " desc");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean bean = new Bean();
                    data2Bean(bean, cursor);
                    beanList.add(bean);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beanList;
    }

    /**
     * 
     * @param context
     * @param keyword 
     * @param category
     * @param exactQuery true表示完成匹配，false表示模糊匹配
     * @return
     */
    private static List<Poi> queryPoiExistInDB(Context context, String keyword,int category, boolean exactQuery) {
        if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER, " -->> ");
        }
        StringBuilder sb = new StringBuilder();
        ArrayList<String> temps = new ArrayList<String>();
        sb.append("mark").append(" = ").append(category)
                .append(" AND ")
                .append("keyword").append(" like ?");
        if(exactQuery) {
            temps.add(keyword);
        } else {
            temps.add("%"+keyword+"%");
        }
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->>sql : " + sb.toString());
        }
        List<Poi> poiList = new ArrayList<Poi>();
        Cursor cursor = null;
        try {
            // Same selection and ordering as queryDatasByKeywordAndCategory, but with a null
            // projection, because getSearchHistoryBean reads every column. No synchrostate filter
            // is applied, so rows marked "delete" are included.
            cursor = context.getContentResolver()
                    .query(SuggestionProviderConfigs.Suggestion.CONTENT_URI, null, sb.toString(), toStrings(temps),
                            "updatetime"
                                    + " desc");
            if (cursor != null && cursor.getCount() > 0) {
                convert2SearchHistoryBean(poiList, cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return poiList;
    }

    /***
     * 查询所有搜索关键字记录（类别5，包含标记为删除的）
     * 
     * @param context
     * @return 有顺序，最新的在前面
     */
    public static List<Poi> querySearchKeywords(Context context) {
        // Goes through getAllKeywordsWithDelete, so this read also deletes category-5 entries
        // beyond HISTORY_LIMIT.
        List<Poi> entryList = getAllKeywordsWithDelete(context,
                5);
        return entryList;
    }

    /**
     * 增加,修改，删除，同步
     * 
     * @param context
     * @param searchPoi
     * @param category
     */
    public static void synchroData(Context context, Poi searchPoi, int category) {
        if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER, "poi=" + searchPoi);
        }
        // Merges one server record into the local row with the same exact name in the given
        // category. If the local updatetime lies strictly between the last sync time and now,
        // local changes are kept; otherwise the server record wins. For example, with a last sync
        // at 1000 and now at 5000, a local time of 3000 keeps the local data, while 900 takes the
        // server's. No branch notifies the listeners.
        Bean bean = SuggestionProviderUtil.queryDataByKeywordAndCategory( context, searchPoi.getName(), category, true);
        if (bean != null) {
            // 缓存里面存在同类别同关键字的数据
            if (bean.getUpdateTime() > SyncManager.getInstance().getLastSyncTime()
                    && bean.getUpdateTime() < System.currentTimeMillis()) {
                // 本地数据在上次同步之后有修改
                // 判断bean.getSynchroState()是否为add或者modify
                if ("modify".equals(bean.getSynchroState())
                        || "add".equals(bean.getSynchroState())) {
                    // A local add or modify stays "add" when the server record has no id, or
                    // becomes "modify" and takes the server's id when it has one, so a later
                    // upload can address the server copy.
                    if (StringUtil.isNull(searchPoi.getServerId())) {
                        try {
                            // 1，服务器数据没有serverId，则本地synchrostate设为add
                            ContentValues values = new ContentValues();
                            values.put(
                                    "synchrostate",
                                    "add");
                            context.getContentResolver()
                                    .update(SuggestionProviderConfigs.Suggestion.CONTENT_URI,
                                            values,
                                            "_id"
                                                    + " = " + bean.getId(), null);
                        } catch (Exception e) {
                            
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // 2，服务器数据有serverId，则synchroState设为modify，serverId设为服务器返回的serverId
                            ContentValues values = new ContentValues();
                            values.put(
                                            "synchrostate",
                                            "modify");
                            values.put(
                                            "serverid",
                                            searchPoi.getServerId());
                            context.getContentResolver()
                                    .update(SuggestionProviderConfigs.Suggestion.CONTENT_URI,
                                            values,
                                            "_id"
                                                    + " = " + bean.getId(), null);
                        } catch (Exception e) {
                            
                            e.printStackTrace();
                        }
                    }
                } else if ("delete".equals(bean.getSynchroState())) {
                    // For a locally deleted row, a missing server id means there is nothing to
                    // delete remotely, so the row is removed. Otherwise the row stays marked
                    // "delete" but takes the server's id.
                    if (StringUtil.isNull(searchPoi.getServerId())) {
                        // 服务器数据没有serverId，直接删除本地数据
                        try {
                            context.getContentResolver()
                                    .delete(SuggestionProviderConfigs.Suggestion.CONTENT_URI,
                                            "_id"
                                                    + " = " + bean.getId(), null);
                        } catch (Exception e) {
                            
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            ContentValues values = new ContentValues();
                            values.put(
                                    "serverid",
                                    searchPoi.getServerId());
                            context.getContentResolver().update(
                                    SuggestionProviderConfigs.Suggestion.CONTENT_URI,
                                    values,
                                    "_id" + " = "
                                            + bean.getId(), null);
                        } catch (Exception e) {
                            
                            e.printStackTrace();
                        }
                    }
                }
            } else {// 本地数据在上次同步之后没有修改，以服务器数据为准
                // With no local change since the last sync, a server state of "none" removes the
                // local row; any other state overwrites keyword, location, sync state, server id
                // and update time with the server's values.
                if ("none"
                        .equals(searchPoi.getSynchroState())) {
                    try {
                        context.getContentResolver()
                                .delete(SuggestionProviderConfigs.Suggestion.CONTENT_URI,
                                        "_id"
                                                + " = " + bean.getId(), null);
                    } catch (Exception e) {
                        
                        e.printStackTrace();
                    }
                } else {
                    try {
                        ContentValues values = new ContentValues();
                        values.put(
                                "keyword",
                                searchPoi.getFitName());
                        values.put(
                                "location",
                                searchPoi.getCity());
                        values.put(
                                "synchrostate",
                                searchPoi.getSynchroState());
                        values.put(
                                "serverid",
                                searchPoi.getServerId());
                        // updatetime is written as the decimal text of the long value.
                        values.put(
                                "updatetime",
                                searchPoi.getUpdateTime() + "");
                        context.getContentResolver()
                                .update(SuggestionProviderConfigs.Suggestion.CONTENT_URI,
                                        values,
                                        "_id" + " = "
                                                + bean.getId(), null);
                    } catch (Exception e) {
                        
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // With no local row, a record flagged isServerToClient is inserted in full.
            // convertPoi2ContentValues files it under category 5 whatever category was passed.
            if (searchPoi.isServerToClient()) {
                try {
                    ContentValues cv = convertPoi2ContentValues(searchPoi);
                    context.getContentResolver().insert(SuggestionProviderConfigs.Suggestion.CONTENT_URI, cv);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Otherwise a record is inserted only if it has a server id, and it is stored as
                // "delete", so the local side keeps a marked row for it instead of showing it.
                if (!StringUtil.isNull(searchPoi.getServerId())) {
                    // 本地不存在，服务器存在，插入并标记为删除
                    try {
                        ContentValues cv = convertPoi2ContentValues(searchPoi);
                        cv.put("synchrostate", "delete");
                        context.getContentResolver().insert(SuggestionProviderConfigs.Suggestion.CONTENT_URI, cv);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static String[] toStrings(ArrayList<String> temps) {
        // Copies the list into an array in the same order, for use as selection arguments; an
        // empty list gives an empty array.
        String[] args = new String[temps.size()];
        for(int i = 0 ;i < temps.size();i++) {
            args[i] = temps.get(i);
        }
        return args;
    }


    public static void userChange(Context context) {
        try {
            // Updates every row, because the selection is null, setting it to "add" with an empty
            // server id. Afterwards every row counts as never synced, so later deletions remove
            // rows outright instead of marking them. No listener is notified and failures are only
            // printed.
            ContentValues values = new ContentValues();
            values.put("synchrostate","add" );
            values.put("serverid", "");
            context.getContentResolver().update(SuggestionProviderConfigs.Suggestion.CONTENT_URI, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addSuggestionListeners(Listener.SuccinctListener l) {
        // Joins the shared listener set that noticeDataChange fires after the two
        // insertOrUpdateSuggestion methods and after deleteSuggestion calls with needNotice set.
        suggestionListeners.add(l);
    }


    /**
     * Holds the six columns data2Bean reads, used for keyword and category lookups where the full
     * Poi mapping is not needed.
     */
    public static class Bean {
        /**
         * The id stays -1 until data2Bean sets it from the row's _id, so -1 marks a Bean that was
         * not loaded from the table.
         */
        private int id = -1;
        private String keyword = null;
        private String location = null;
        private String serverId = null;
        private String synchroState = null;
        private long updateTime = 0;

        public int getId() {
            return id;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getLocation() {
            return location;
        }

        public String getServerId() {
            return serverId;
        }

        public String getSynchroState() {
            return synchroState;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public void setSynchroState(String synchroState) {
            this.synchroState = synchroState;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        @Override
        public String toString() {
            return "Bean [id=" + id + ", keyword=" + keyword + ", location="
                    + location + ", serverId=" + serverId + ", synchroState="
                    + synchroState + ", updateTime=" + updateTime + "]";
        }
    }
}
