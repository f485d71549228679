/*
 * Reads and writes saved points of interest through the ContentResolver, scoped to the logged-in
 * user. insertMessage is the main path. It looks for an identical row first and refreshes its
 * update time if one is found. Otherwise it inserts a new row, and when the user already has
 * MESSAGE_LIMIT rows it first deletes the oldest by update time. data2PoiObj copies a cursor row
 * into a Poi, and the convert methods fill ContentValues from a Poi. noticeDataChange posts
 * FavoriteEvents to a shared static listener set.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.callback.CoordinateConverter;
import com.ellaza.android.util.DeviceUtil;

/**
 * Message helpers over the provider. Every call targets the table chosen by getContentUri(); the
 * user-scoped calls take the current user's id from LoginInfoManager.
 */
public class MessageProviderUtil {
    
    /**
     * Static, so every caller of noticeDataChange posts to one shared set.
     */
    private static WeakGenericListeners<FavoriteEvent> favoriteListeners = new WeakGenericListeners<FavoriteEvent>();
    
    /**
     * Name and address pass through DeviceUtil.emptyIfNull, whereas convertUniquenessData puts the
     * name in raw.
     */
    public static void convertGeneralData(ContentValues cv, Poi poi) {
        cv.put(MessageProviderConfigs.Message.POI_NAME, DeviceUtil.emptyIfNull(poi.getName()));
        cv.put(MessageProviderConfigs.Message.POI_ADDRESS, DeviceUtil.emptyIfNull(poi.getAddress()));
    }
    
    /**
     * Coordinates are stored as strings formatted by CoordinateConverter.formatCoordinate.
     */
    public static void convertUniquenessData(ContentValues cv, Poi poi) {
        String latStr = CoordinateConverter.formatCoordinate(poi.getLat());
        String lonStr = CoordinateConverter.formatCoordinate(poi.getLon());
        
        cv.put(MessageProviderConfigs.Message.LATITUDE, latStr);
        cv.put(MessageProviderConfigs.Message.LONGITUDE, lonStr);
        cv.put(MessageProviderConfigs.Message.POI_NAME, poi.getName());
    }
    
    /**
     * The cursor must already be positioned on a row. Each getter reads that row by column name.
     */
    public static void data2PoiObj(Poi poi, Cursor mCursor) {
        
        int naviLatitude = -1;
        int naviLongitude = -1;
        // Navigation coordinates are read only when the cursor has more than 22 columns. Otherwise
        // they stay -1. A cursor over the eight-column tables the helper creates takes this
        // default.
        if (mCursor.getColumnCount() > 22) {
            naviLatitude = CoordinateConverter.parseCoordinate(mCursor.getString(mCursor
                    .getColumnIndex("navilatitude")));
            naviLongitude = CoordinateConverter.parseCoordinate(mCursor.getString(mCursor
                    .getColumnIndex("navilonitude")));
        }
        
        String synchroState = "";
        String serverId = "";
        // Sync state and server id are read only above 24 columns. Otherwise both stay empty
        // strings.
        if (mCursor.getColumnCount() > 24) {
            synchroState = mCursor.getString(mCursor
                    .getColumnIndex(MessageProviderConfigs.Message.SYNCHRO_STATE));
            serverId = mCursor.getString(mCursor
                    .getColumnIndex(MessageProviderConfigs.Message.SERVER_ID));
        }
        poi.setNid(mCursor.getString(mCursor
                .getColumnIndex(MessageProviderConfigs.Message.NID)));
        
        poi.setName(mCursor.getString(mCursor
                .getColumnIndex(MessageProviderConfigs.Message.POI_NAME)));
        poi.setLat(CoordinateConverter.parseCoordinate(mCursor.getString(mCursor
                .getColumnIndex(MessageProviderConfigs.Message.LATITUDE))));
        poi.setLon(CoordinateConverter.parseCoordinate(mCursor.getString(mCursor
                .getColumnIndex(MessageProviderConfigs.Message.LONGITUDE))));
        poi.setNaviLat(naviLatitude);
        poi.setNaviLon(naviLongitude);
        poi.setAddress(mCursor.getString(mCursor
                .getColumnIndex(MessageProviderConfigs.Message.POI_ADDRESS)));
        poi.setPhone(mCursor.getString(mCursor
                .getColumnIndex(MessageProviderConfigs.Message.POIPHONE)));
        poi.setDiscription(mCursor.getString(mCursor
                .getColumnIndex(MessageProviderConfigs.Message.POIDETAIL)));
        poi.setCity(mCursor.getString(mCursor
                .getColumnIndex(MessageProviderConfigs.Message.POICITY)));
        poi.setLink(mCursor.getString(mCursor
                .getColumnIndex(MessageProviderConfigs.Message.POILINK)));
        poi.setTypeName(mCursor.getString(mCursor
                .getColumnIndex(MessageProviderConfigs.Message.POITYPE)));
        poi.setCustomName(mCursor.getString(mCursor
                .getColumnIndex(MessageProviderConfigs.Message.CUSTOM_NAME)));
        // The POI counts as a station only when the stored integer is exactly 1.
        poi.setStation(mCursor.getInt(mCursor
                .getColumnIndex(MessageProviderConfigs.Message.ISSTATION)) == 1);
        // FavID is the row key, read from "id", the same name as the _ID constant.
        poi.setFavID((mCursor.getInt(mCursor
                .getColumnIndex("id"))));
        poi.setOftenAddressTrench(mCursor.getInt(mCursor
                .getColumnIndex(MessageProviderConfigs.Message.OFTEN_ADDRESS_TRENCH)));
        poi.setSynchroState(synchroState);
        poi.setServerId(serverId);
        
        poi.setUpdateTime(mCursor
                .getLong(mCursor.getColumnIndex(MessageProviderConfigs.Message.UPDATE_TIME)));
        poi.setCategory(mCursor.getInt(mCursor.getColumnIndex(MessageProviderConfigs.Message.CATEGORY_FLAG)));
    }
    
    /**
     * Deletes every row of the current user in the device's table. Rows of other users are kept.
     */
    public static void deleteAllMessage(Context context) {
        
        String userId = LoginInfoManager.getInstance().getUserInfo().getUserId();
        ContentResolver cr = context.getContentResolver();
        cr.delete(MessageProviderConfigs.Message.getContentUri(), "user_id=?", new String[] {
            userId
        });
    }
    
    /**
     * Returns the provider's count, which is -1 when the URI matched no table.
     */
    public static int deleteMessage(Context context, String where, String[] whereArgs) {
        ContentResolver cr = context.getContentResolver();
        int count = cr.delete(MessageProviderConfigs.Message.getContentUri(), where, whereArgs);
        return count;
    }
    
    /**
     * Coordinates are stored with poi.getLat() and poi.getLon() as given, not formatted.
     * UPDATE_TIME is the current epoch milliseconds as a string. The provider's insert throws
     * SQLException when no row is written.
     */
    private static Uri doInsert(Context context, Poi poi, String userId) {
        ContentValues cv = new ContentValues();
        cv.put(MessageProviderConfigs.Message.POI_NAME, poi.getName());
        cv.put(MessageProviderConfigs.Message.POI_ADDRESS, poi.getAddress());
        cv.put(MessageProviderConfigs.Message.LONGITUDE, poi.getLon());
        cv.put(MessageProviderConfigs.Message.LATITUDE, poi.getLat());
        cv.put(MessageProviderConfigs.Message.UPDATE_TIME, String.valueOf(System.currentTimeMillis()));
        cv.put(MessageProviderConfigs.Message.USER_ID, userId);
        ContentResolver cr = context.getContentResolver();
        Uri uri = cr.insert(MessageProviderConfigs.Message.getContentUri(), cv);
        return uri;
    }
    
    /**
     * Returns the updated-row count when an identical row already exists. Otherwise it returns 1
     * when a row was inserted and -1 when nothing was inserted.
     */
    public static int insertMessage(Context context, Poi poi) {
        Cursor mCursor = null;
        Uri uri = null;
        int result = -1;
        
        String userId = LoginInfoManager.getInstance().getUserInfo().getUserId();
        String poi_name = poi.getName();
        String poi_address = poi.getAddress();
        // The duplicate check compares the coordinates in their String.valueOf form.
        String latitude = String.valueOf(poi.getLat());
        String longitude = String.valueOf(poi.getLon());
        
        mCursor = querySingleMessage(
                context,
                null,
                MessageProviderConfigs.Message.POI_NAME + "=?"
                        + " AND " + MessageProviderConfigs.Message.POI_ADDRESS + "=?"
                        + " AND " + MessageProviderConfigs.Message.LATITUDE + "=?"
                        + " AND " + MessageProviderConfigs.Message.LONGITUDE + "=?"
                        + " AND " + MessageProviderConfigs.Message.USER_ID + "=?",
                new String[] {
                        poi_name, poi_address, latitude, longitude, userId
                });
        
        // Only exactly one match counts as already saved. Zero matches, or two or more, fall
        // through to the insert path.
        boolean isCollected = null != mCursor && mCursor.getCount() == 1;
        if (null != mCursor) {
            mCursor.close();
        }
        
        if (isCollected) {
            ContentValues values = new ContentValues();
            values.put(MessageProviderConfigs.Message.UPDATE_TIME, System.currentTimeMillis());
            return updateMessage(context, values, MessageProviderConfigs.Message.POI_NAME + "=?"
                    + " AND " + MessageProviderConfigs.Message.POI_ADDRESS + "=?"
                    + " AND " + MessageProviderConfigs.Message.LATITUDE + "=?"
                    + " AND " + MessageProviderConfigs.Message.LONGITUDE + "=?"
                    + " AND " + MessageProviderConfigs.Message.USER_ID + "=?", new String[] {
                    poi_name, poi_address, latitude, longitude, userId
            });
        } else {
            // Sorted by update time ascending, so the first row is the user's oldest.
            mCursor = queryAllMessageByTimeAsc(context);
            int count = null == mCursor ? 0 : mCursor.getCount();
            // Example: 5 rows inserts directly and 20 rows deletes the oldest first. With 21 or
            // more neither branch runs, uri stays null and the result is -1.
            if (count < MESSAGE_LIMIT) {
                uri = doInsert(context, poi, userId);
            } else if (count == MESSAGE_LIMIT) {
                // Full: drop the oldest message before inserting
                if (mCursor != null && mCursor.moveToFirst()) {
                    // The delete matches on user and the exact update time, so every row sharing
                    // the oldest timestamp is removed.
                    deleteMessage(context, MessageProviderConfigs.Message.USER_ID + "=?"
                            + " AND "
                            + MessageProviderConfigs.Message.UPDATE_TIME + "=?",
                            new String[] {
                                    userId, mCursor.getString(mCursor
                                            .getColumnIndex(MessageProviderConfigs.Message.UPDATE_TIME))
                            });
                }
                uri = doInsert(context, poi, userId);
            }
        }
        // Closes the time-ordered cursor. The cursor from the duplicate check was closed earlier,
        // and the update branch has already returned.
        if (mCursor != null) {
            mCursor.close();
        }
        if (null == uri) {
            result = -1;
        } else {
            result = 1;
        }
        return result;
    }
    
    /**
     * The old key is set only for a non-null poi, because generateKey needs an instance. Both
     * branches deliver the event with the given mode and category flag.
     */
    private static void noticeDataChange(Poi poi, FavoriteEvent.EventMode eventMode, int categoryFlag) {
        if (poi != null) {
            FavoriteEvent poiDataEvent = new FavoriteEvent();
            poiDataEvent.setNewPoi(poi);
            poiDataEvent.setOldKey(poi.generateKey());
            poiDataEvent.setEventMode(eventMode);
            poiDataEvent.setCategoryFlag(categoryFlag);
            favoriteListeners.conveyEvent(poiDataEvent);
        } else {
            FavoriteEvent poiDataEvent = new FavoriteEvent();
            poiDataEvent.setNewPoi(poi);
            poiDataEvent.setEventMode(eventMode);
            poiDataEvent.setCategoryFlag(categoryFlag);
            favoriteListeners.conveyEvent(poiDataEvent);
        }
    }
    
    /**
     * The maximum number of rows insertMessage keeps per user before it evicts the oldest one.
     */
    public static final int MESSAGE_LIMIT = 20;
    
    /**
     * Returns all of the current user's rows, oldest update time first. The caller must close the
     * cursor, which can be null.
     */
    public static Cursor queryAllMessageByTimeAsc(Context context) {
        String userId = LoginInfoManager.getInstance().getUserInfo().getUserId();
        ContentResolver cr = context.getContentResolver();
        Cursor mCursor = cr.query(MessageProviderConfigs.Message.getContentUri(), null,
                MessageProviderConfigs.Message.USER_ID + "=?", new String[] {
                    userId
                },
                MessageProviderConfigs.Message.UPDATE_TIME + " ASC");
        return mCursor;
    }
    
    /**
     * Same selection as the ascending query, newest first.
     */
    public static Cursor queryAllMessageByTimeDesc(Context context) {
        String userId = LoginInfoManager.getInstance().getUserInfo().getUserId();
        ContentResolver cr = context.getContentResolver();
        Cursor mCursor = cr.query(MessageProviderConfigs.Message.getContentUri(), null,
                MessageProviderConfigs.Message.USER_ID + "=?", new String[] {
                    userId
                },
                MessageProviderConfigs.Message.UPDATE_TIME + " DESC");
        return mCursor;
    }
    
    /**
     * Passes no sort order, so the provider orders rows by "id". It can return any number of rows.
     */
    public static Cursor querySingleMessage(Context context, String[] projection, String where,
            String[] whereArgs) {
        
        ContentResolver cr = context.getContentResolver();
        Cursor mCursor = cr.query(MessageProviderConfigs.Message.getContentUri(), projection, where,
                whereArgs, null);
        
        return mCursor;
    }
    
    /**
     * If values lacks UPDATE_TIME, the provider adds the current time. The result is the number of
     * rows changed, or -1 for an unmatched URI.
     */
    public static int updateMessage(Context context, ContentValues values, String where,
            String[] whereArgs) {
        ContentResolver cr = context.getContentResolver();
        int result = cr.update(MessageProviderConfigs.Message.getContentUri(), values, where, whereArgs);
        
        return result;
        
    }
    
}
