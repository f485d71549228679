/*
 * Reads and writes point-of-interest rows in one content-provider table, where the poiflag column
 * separates favorites (1), the rows written by addWechatHistory (2), five numbered address slots
 * kept in the state column (3), history (4) and shortcut rows (5). convertUniquenessData and
 * convertGeneralData turn a Poi into ContentValues, encrypting coordinates through
 * CoordinateConverter, and data2PoiObj turns a cursor row back into a Poi. Rows carry synchrostate
 * and serverid for server sync: in favorite, history and bulk deletes, a row never uploaded (empty
 * server id) is deleted outright, while an uploaded one is marked delete and kept until
 * synchroData reconciles it with the server copy. Many writes announce themselves as FavoriteEvent
 * objects to the listeners registered through addFavoriteListeners. Slot lookups seed the five
 * default slots on an empty table first, so slot updates find a row to change.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.usersync.SyncManager;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.callback.CoordinateConverter;
import com.ellaza.android.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * data's helper
 * 
 */
public class FavoriteProviderUtil {
	/** history's limit */
	public static final int HISTORY_LIMIT = 50;
	/**
	 * Values stored in poiflag and also used as event category flags and slot numbers. The same
	 * numbers serve several meanings: 1 is the favorites flag and also the home slot and home
	 * event flag, 2 is the flag of rows written by addWechatHistory and also the company slot, 3
	 * is the flag of the slot rows, 4 is history, and 5 is both the shortcut-row flag and the
	 * batch event flag.
	 */
	public static final int OVERLAY_HOME = 1;
	public static final int OVERLAY_COMPANY = 2;
	public static final int OVERLAY_FAVORITE = 3;
	public static final int OVERLAY_HISTORY = 4;
	public static final int OVERLAY_BATCH = 5;
	/**
	 * Shared by every notifying method; noticeDataChange and renameOftenAddress hand each
	 * FavoriteEvent to it through conveyEvent, and addFavoriteListeners registers receivers.
	 */
	private static WeakGenericListeners<FavoriteEvent> favoriteListeners = new WeakGenericListeners<>();
	
	/**
	 * Returns 0 when a row was inserted or an uploaded, deleted one revived, 1 when a matching
	 * favorite already exists in any other state, and 2 on null input or a failed lookup. The poi
	 * is changed first: its category becomes 1 and an empty custom name takes the poi's name, so
	 * both the stored row and the event carry that name.
	 */
	public static int addFavorite(Context context,Poi poi){
		if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)){
			Log.i(LogTag.USER_CENTER, "poi="+poi);
		}
		if(poi==null){
			return 2;
		}
		poi.setCategory(1);
		if(StringUtil.isNull(poi.getCustomName())){
			poi.setCustomName(poi.getName());
		}
		Poi savedPoi;
		try {
			savedPoi = queryFavoriteByUniqueness(context, poi);
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		int result=0;
		if(savedPoi!=null){
			// A match that was uploaded and then marked delete still holds its server id, so it is
			// revived in place under its existing _id rather than duplicated by a second insert.
			if(!StringUtil.isNull(savedPoi.getServerId()) && "delete".equals(savedPoi.getSynchroState())){
				poi.setFavID(savedPoi.getFavID());
				result =revertFavortite(context,poi);
			}else{
				result=1;
			}
		}else{
			result = insertFavorite(context,poi);
		}
		setPoiCategory(poi,1);
		// Listeners receive the ADD event whichever branch ran, including results 1 and 2.
		noticeDataChange(poi, FavoriteEvent.EventMode.ADD,OVERLAY_FAVORITE);
		return result;
	}
	
	/**
	 * Registers a receiver for every later FavoriteEvent sent from this class.
	 */
	public static void addFavoriteListeners(Listener.GenericListener<FavoriteEvent> listener) {
		favoriteListeners.add(listener);
	}
	
	/**
	 * Keeps the flag-2 rows (OVERLAY_COMPANY, the same number as the company slot) as a
	 * most-recent list capped at HISTORY_LIMIT. The lookup runs before the try, so its failure
	 * reaches the caller. Inside the try the insert and delete helpers swallow their own errors,
	 * so the result is 0 in nearly every case and 2 only when something else there throws.
	 */
	public static int addWechatHistory (Context context ,Poi poi){
		if(poi==null){
			return 2;
		}
		int result=0;
		poi.setCategory(OVERLAY_COMPANY);
		Poi savedPoi=queryWechatHistoryById(context,poi);
		try {
			if(savedPoi==null){
				//eg:support 50 records to save
				Vector<Poi> wechatHistory=queryDatasByCategory(context, OVERLAY_COMPANY);
				// The list comes newest first (updatetime desc) and holds only available rows not
				// marked delete. Everything from index HISTORY_LIMIT-1 on is removed so that after
				// the insert the count is at most the limit: with 50 stored, index 49 goes, 49
				// remain and the new row makes 50; with 52 stored, indices 49 to 51 go.
				if(wechatHistory.size()>=HISTORY_LIMIT){
					for(int i=HISTORY_LIMIT-1;i<wechatHistory.size();i++){
						deleteDataByUniquenessAndCategory(context, wechatHistory.get(i), OVERLAY_COMPANY);
					}
				}
				insertWechatHistory(context,poi);
			}else{
				// A place already stored is not inserted again; its row gets an update with no
				// columns, leaving any effect of it to the provider.
				context.getContentResolver().update(
						Uri.withAppendedPath(
								FavoriteProviderConfigs.Favorite.CONTENT_URI,
								"" + savedPoi.getFavID()), new ContentValues(), null, null);
			}
		} catch (Exception e) {
			result=2;
		}
		return result;
	}
	
	/**
	 * Fills the descriptive columns used by every insert and update path. It writes no poiflag,
	 * state, synchrostate, serverid or updatetime; callers add those themselves. Navigation
	 * coordinates are stored encrypted and strings pass through DeviceUtil.toDbString.
	 */
	public static void convertGeneralData(ContentValues cv, Poi poi) {
		cv.put("navilatitude", CoordinateConverter
				.encrypt(poi.getNaviLat()));
		cv.put("navilonitude", CoordinateConverter
				.encrypt(poi.getNaviLon()));
		cv.put("poiaddress",
				DeviceUtil.toDbString(poi.getAddress()));
		cv.put("poiphone",
				DeviceUtil.toDbString(poi.getPhone()));
		cv.put("poidetail",
				DeviceUtil.toDbString(poi.getDiscription()));
		cv.put("poicity",
				DeviceUtil.toDbString(poi.getCity()));
		cv.put("poilink",
				DeviceUtil.toDbString(poi.getLink()));
		cv.put("poitype",
				DeviceUtil.toDbString(poi.getTypeName()));
		// The custom name is stored as given, without toDbString, so a null name stays null; the
		// shortcut queries test oftenaddressname IS NULL to fall back to poiname.
		cv.put("oftenaddressname",
				poi.getCustomName());
		// Stored as 1 or 0; data2PoiObj reads it back as true only for 1.
		cv.put("isstation", poi.isStation() ? 1
				: 0);
	}

	/**
	 * Writes the identifying columns: the position encrypted through CoordinateConverter, plus
	 * poiname and nid. Every full write pairs this with convertGeneralData, and the erasure paths
	 * pass a blank Poi to clear a slot.
	 */
	public static void convertUniquenessData(ContentValues cv,
			Poi poi) {
		String encryptNumLat = CoordinateConverter.encrypt(poi.getLat());
		String encryptNumLon = CoordinateConverter.encrypt(poi.getLon());

		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {

			Log.d(LogTag.USER_CENTER, " -->> encryptNumLat=" + encryptNumLat
					+ ", encryptNumLon=" + encryptNumLon);

		}

		cv.put("latitude", encryptNumLat);
		cv.put("longitude", encryptNumLon);
		cv.put("poiname", poi.getName());
		cv.put("nid", poi.getNid());
	}
	
	/**
	 * Copies the cursor's current row into poi, so the cursor must already be positioned. Columns
	 * are found by name, so projection order does not matter, but the navigation coordinates are
	 * read only when the cursor has more than 22 columns and the sync columns only when it has
	 * more than 24. Narrower cursors leave naviLat and naviLon at -1 and synchroState and serverId
	 * as empty strings.
	 */
	public static void data2PoiObj(Poi poi, Cursor cursor) {
		String decryptNumLat = "";
		String decryptNumLon = "";
		int naviLat = -1;
		int naviLon = -1;
		
		if (cursor.getColumnCount() > 22) {
			naviLat = CoordinateConverter.decrypt(cursor
					.getString(cursor
							.getColumnIndex("navilatitude")));
			naviLon = CoordinateConverter.decrypt(cursor
					.getString(cursor
							.getColumnIndex("navilonitude")));
		}
		String synchroState = "";
		String serverId = "";
		if (cursor.getColumnCount() > 24) {
			synchroState = cursor.getString(cursor
					.getColumnIndex("synchrostate"));
			serverId = cursor.getString(cursor
					.getColumnIndex("serverid"));
		}
		poi.setNid(cursor.getString(cursor
				.getColumnIndex("nid")));
		poi.setName(cursor.getString(cursor
				.getColumnIndex("poiname")));
		decryptNumLat = cursor.getString(cursor
				.getColumnIndex("latitude"));
		poi.setLat(CoordinateConverter.decrypt(decryptNumLat));
		decryptNumLon = cursor.getString(cursor
				.getColumnIndex("longitude"));
		poi.setLon(CoordinateConverter.decrypt(decryptNumLon));

		poi.setNaviLat(naviLat);
		poi.setNaviLon(naviLon);

		poi.setAddress(cursor.getString(cursor
				.getColumnIndex("poiaddress")));

		poi.setPhone(cursor.getString(cursor
				.getColumnIndex("poiphone")));

		poi.setDiscription(cursor.getString(cursor
				.getColumnIndex("poidetail")));
		poi.setCity(cursor.getString(cursor
				.getColumnIndex("poicity")));
		poi.setLink(cursor.getString(cursor
				.getColumnIndex("poilink")));
		poi.setTypeName(cursor.getString(cursor
				.getColumnIndex("poitype")));
		poi.setCustomName(cursor.getString(cursor
				.getColumnIndex("oftenaddressname")));
		poi.setStation(cursor.getInt(cursor
				.getColumnIndex("isstation")) == 1);
		// _id becomes favID, the key that the id-based updates and deletes append to the content
		// URI.
		poi.setFavID(cursor.getInt(cursor
				.getColumnIndex("_id")));

		// state holds the slot number; initOftenAddresses seeds slots 1 to 5.
		poi.setOftenAddressTrench(cursor.getInt(cursor
				.getColumnIndex("state")));

		poi.setSynchroState(synchroState);
		poi.setServerId(serverId);
		poi.setUpdateTime(cursor.getLong(cursor
				.getColumnIndex("updatetime")));
		// poiflag is read back as the category, so a Poi loaded here carries the flag of the
		// section it came from.
		poi.setCategory(cursor.getInt(cursor
				.getColumnIndex("poiflag")));
	}

	/**
	 * Clears flags 1, 3 and 4 through deleteAlls without notifying listeners, while flag-2 and
	 * flag-5 rows stay. Slot rows are treated like the others: uploaded slots end up marked delete
	 * and slots never uploaded are removed.
	 */
	public static void deleteAll() {
		deleteAlls(GlobalUtil.getContext(), 1, -1,false);
		deleteAlls(GlobalUtil.getContext(), OVERLAY_FAVORITE, -1,false);
		deleteAlls(GlobalUtil.getContext(), OVERLAY_HISTORY, -1,false);
	}

	/**
	 * Removes a whole category in two passes. Rows never uploaded (serverid empty) are deleted,
	 * and uploaded rows are only marked delete so a later sync can report them. The passes select
	 * disjoint rows, and a row whose serverid is NULL matches neither SQL comparison and is left
	 * as it is. Each pass catches its own failure, so a failed delete does not stop the marking.
	 */
	public static void deleteAlls(Context context, int categoryFlag,
			int poiMark, boolean isUserid) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		try {
			context.getContentResolver().delete(
					FavoriteProviderConfigs.Favorite.CONTENT_URI,
					"poiflag = "
							+ categoryFlag + " AND serverid = ''", null);

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			ContentValues values = new ContentValues();
			values.put("synchrostate", "delete");
			context.getContentResolver().update(
					FavoriteProviderConfigs.Favorite.CONTENT_URI,
					values,
					"poiflag = "
							+ categoryFlag + " AND serverid != ''", null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only callers passing isUserid true get the batch DELETE event, and that event carries no
		// poi.
		if (isUserid) {
			noticeDataChange(null, FavoriteEvent.EventMode.DELETE,OVERLAY_BATCH);
		}
	}
	/**
	 * delete datas from the db
	 * @param context
	 * @param poi 
	 * 	<li>delete dats from the db by latitude,longitude,cusrenanme,category </li>
	 * @param askPara    POICategory
	 * <li>4:history</li>
	 * <li>1:favorite</li>
	 */
	public static void deleteDataByUniquenessAndCategory(Context context, Poi poi, int askPara) {
		
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> "
					+ ", poi = "
					+ poi
					+ ", categoryFlag = "
					+ askPara
			);
		}
		
		Vector<Poi> datas;
		try {
			// A failed lookup ends the call with nothing changed.
			datas = queryDatasByUniquenessAndCategory(context, poi, askPara);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Only the first matching row is removed, even when several match.
		if (datas != null && datas.size() > 0) {
			Poi queryPoi = datas.get(0);
			queryPoi.generateKey();
			if (queryPoi != null) {
				// Rows never uploaded are deleted by _id; uploaded ones are kept and marked delete
				// so synchroData can report the deletion to the server.
				if (StringUtil.isNull(queryPoi.getServerId())) {
					try {
						context.getContentResolver().delete(
								Uri.withAppendedPath(
										FavoriteProviderConfigs.Favorite.CONTENT_URI,
										queryPoi.getFavID() + ""), null, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ContentValues values = new ContentValues();
					values.put("synchrostate",
							"delete");
					queryPoi.setSynchroState("delete");
					try {
						context.getContentResolver()
								.update(Uri.withAppendedPath(
												FavoriteProviderConfigs.Favorite.CONTENT_URI,
												queryPoi.getFavID() + ""),
										values, null, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Events go out only for the history and favorite flags, so other flags, such as 2
			// when addWechatHistory trims, change the table without notice. The event carries the
			// stored row, while the tag and the category reset land on the caller's poi.
			if (askPara == FavoriteProviderUtil.OVERLAY_HISTORY) {
				poi.addPOITag(POIType.HISTORY);
				noticeDataChange(queryPoi,FavoriteEvent.EventMode.DELETE,OVERLAY_HISTORY);
			}
			if (askPara == 1) {
				poi.addPOITag(POIType.FAVORITE);
				poi.setCategory(0);
				noticeDataChange(queryPoi,FavoriteEvent.EventMode.DELETE,OVERLAY_FAVORITE);
			}
		}
	}
	/**
	 * delete often address data which from user setup by user
	 * @param context
	 * @param trench 
	 *  <li>home or company</li>
	 * @param poi
	 * 	<li>Poi may be GpsPoi,PointPoi or SearchPoi</li>
	 * @return
	 * <li>0:db success</li>
	 * <li>2:db error</li>
	 */
	public static int erasureOftenAddress(Context c, int trench, Poi poi) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		
		// The slot row is never deleted. It is overwritten in place with this blank Poi's fields,
		// keeping only its slot number, so all five slots still exist for later setupOftenAddress
		// calls.
		Poi oldPoi = new Poi();
		oldPoi.setOftenAddressTrench(trench);
		Poi queryOftenAddress;
		try {
			// Rows marked delete are included (isUserid false). If no row has this slot number,
			// the lookup returns null and generateKey throws, which the catch turns into 2 with
			// nothing written.
			queryOftenAddress = queryOftenAddressByTrench(c, trench, false);
			queryOftenAddress.generateKey();
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		String where = "poiflag"
				+ " = " + OVERLAY_FAVORITE+" AND "
				+ "state"
				+ " = " + trench;
		int result = 0;
		oldPoi.revertCustomName();
		ContentValues cv = new ContentValues();
		convertUniquenessData(cv, oldPoi);
		convertGeneralData(cv, oldPoi);
		// A slot never uploaded is marked add with its blank content; an uploaded one is marked
		// delete, leaving synchroData to reconcile it with the server.
		if (StringUtil.isNull(queryOftenAddress
				.getServerId())) {
			cv.put("synchrostate", "add");
			oldPoi.setSynchroState("add");
		} else {
			cv.put("synchrostate", "delete");
			oldPoi.setSynchroState("delete");
		}
		try {
			c.getContentResolver().update(
					FavoriteProviderConfigs.Favorite.CONTENT_URI, cv,
					where, null);
			result = 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}

		setPoiCategory(oldPoi, trench);

		// Only slots 1 and 2 notify, as home and company, and the event carries the caller's poi
		// rather than the cleared row.
		if (trench == 1) {
			noticeDataChange(poi,FavoriteEvent.EventMode.DELETE,OVERLAY_HOME);
		} else if (trench == 2) {
			noticeDataChange(poi,FavoriteEvent.EventMode.DELETE,OVERLAY_COMPANY);
		}
		return result;
	}

	/**
	 * delete often address data which from data server request by syn process
	 * @param c
	 * @param poi
	 * @return
	 */
	public static int erasureOftenAddressForSynchro(Context c,Poi poi) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		// Clears the slot named by poi's slot number as erasureOftenAddress does, but without a
		// lookup or an event. It always resets the slot to add with an empty server id, so the
		// cleared slot counts as a local row not yet uploaded. Returns 0, or 2 when the update
		// throws.
		Poi oldPoi=new Poi();
		oldPoi.setOftenAddressTrench(poi.getOftenAddressTrench());
		String where = "poiflag"
				+ " = " + OVERLAY_FAVORITE+" AND "
				+ "state"
				+ " = " + poi.getOftenAddressTrench();
		int result = 0;
	
		oldPoi.revertCustomName();
		ContentValues cv = new ContentValues();
		convertUniquenessData(cv, oldPoi);
		convertGeneralData(cv, oldPoi);
		cv.put("synchrostate", "add");
		oldPoi.setSynchroState("add");
		cv.put("serverid", "");
		oldPoi.setServerId("");
		try {
			c.getContentResolver().update(
					FavoriteProviderConfigs.Favorite.CONTENT_URI, cv,
					where, null);
			result = 0;
		} catch (Exception e) {
			result = 2;
			e.printStackTrace();
		}
		
		return result;
	}
	/**
	 * query the count from the db
	 * @param context
	 * @param mFlag  field poiflag
	 * @param marker field poimark, -1 for any
	 * @param trench field state, -1 for any
	 * @return
	 */
	public static int getCount(Context context, int mFlag, int marker, int trench) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		// Passing -1 for marker or trench leaves that column out of the filter; for example
		// getCount(c, 3, -1, 2) counts rows with poiflag 3 and state 2. synchrostate is not
		// filtered, so rows marked delete are counted too. A null cursor or any query error yields
		// 0.
		String where = "poiflag"
				+ " = " + mFlag;
		if (marker!=-1) {
			where += " AND "+"poimark"+" = " + marker;
		}
		if (trench!=-1) {
			where += " AND "+"state"+" = " + trench;
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					FavoriteProviderConfigs.Favorite.CONTENT_URI,
					FavoriteProviderConfigs.Favorite.project, where, null, null);
			if (cursor == null) {
				return 0;
			}
			return cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * check shortCutName is used by other data
	 * @param context
	 * @param shortCutName
	 * @return
	 * <li>true:the shortcutname was used by other data</li>
	 * <li>false:the shortcutname was not used</li>
	 */
	public static boolean hasShortcut(Context context, String shortCutName){
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		// Matches flag-5 rows by their custom name, or, for a row whose custom name is NULL, by
		// poiname; the same name is bound to both placeholders.
		String where = "poiflag = 5"
				        +" AND (oftenaddressname = ? OR ( oftenaddressname IS NULL AND poiname = ?  ))";
		Cursor cursor=null;
		try {
			// A null or empty name returns false before any query runs.
			if(StringUtil.isNull(shortCutName)){
				return false;
			}
			cursor=context.getContentResolver().query(FavoriteProviderConfigs.Favorite.CONTENT_URI,
					FavoriteProviderConfigs.Favorite.project, where, new String[]{shortCutName,shortCutName}, null);
			if(cursor!=null&&cursor.getCount()>0){
				cursor.moveToFirst();
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			// A query failure also reads as false, the same answer as an unused name.
			return false;
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}
	/**
	 * init a datas "家"，"公司"，"地址1"，"地址2"，"地址3" by default host of a user
	 * @param context
	 */
	public static void initOftenAddresses(Context context){
		// Seeds only when the flag-3 section is completely empty, counting rows marked delete and
		// unavailable ones, because the query runs with isAll true. A table holding some but not
		// all slots is left as it is. The Vector created on this line is replaced by the query
		// result on the next.
		Vector<Poi> vector=new Vector<Poi>();
		vector = queryOfenAddresses(context,false);
		if(vector.size()<1){
			String []trenchs=new String[]{"家","公司","地址1","地址2","地址3"};
			// Slots are numbered 1 to 5 in array order. Each gets only a custom name and no
			// position, and insertPoiData stores it with flag 3 and updatetime 0.
			for(int i=0;i<5;i++){
				Poi poi=new Poi();
				poi.setCustomName(trenchs[i]);
				poi.setOftenAddressTrench(i+1);
				insertPoiData(context, poi, OVERLAY_FAVORITE, -1);
			}
		}
	}
	/**
	 * insert a data to favorite table
	 * @param context
	 * @param poi
	 * 	<li>the parement value will to store to db</li>
	 * @return
	 * <li>0:success</li>
	 * <li>2:db error</li>
	 */
	private static int insertFavorite(Context context, Poi poi) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		int result = 0;
		ContentValues cv = new ContentValues();
		convertUniquenessData(cv, poi);
		convertGeneralData(cv, poi);
		// Flag 1 is written here, but no state, synchrostate or serverid, so those columns take
		// whatever the provider or table supplies.
		cv.put("poiflag", 1);
		try {
			context.getContentResolver().insert(FavoriteProviderConfigs.Favorite.CONTENT_URI, cv);
			result = 0;
		} catch (Exception e) {
			result = 2;
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * insert datas to histroy table
	 * @param context
	 * @param poi
	 * <li> the parement value to effect value which will store to the db</li>
	 */
	private static void insertHistory(Context context, Poi poi) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		ContentValues cv = new ContentValues();
		convertUniquenessData(cv, poi);
		convertGeneralData(cv, poi);

		// Errors are swallowed, so recordHistory still tags the poi and sends its ADD event after
		// a failed insert.
		cv.put("poiflag", OVERLAY_HISTORY);
		try {
			context.getContentResolver().insert(FavoriteProviderConfigs.Favorite.CONTENT_URI, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * add a datas to default table
	 * @param context
	 * @param poi
	 *      <li>the parement value which to set to attributes in the Poi will to saved</li>
	 * @param mFlag
	 *      <li>field poiflag value</li>
	 * @param mMark
	 *      <li>field poimark value</li>
	 * @return
	 * <li>0:success</li>
	 * <li>2:db error</li>
	 */
	public static int insertPoiData(Context context, Poi poi, int mFlag, int mMark) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		int result = 0;
		if (poi == null) {
			return 2;
		}
		try {
			ContentValues cv = new ContentValues();

			convertUniquenessData(cv, poi);
			convertGeneralData(cv, poi);
			// updatetime is forced to 0 only for flag 3. Until a later write changes it, such a
			// slot falls into synchroData's server-wins branch, because the local-change branch
			// needs an update time above the last sync time.
			cv.put("poiflag", mFlag);
			if (mFlag == OVERLAY_FAVORITE) {
				cv.put("updatetime", "0");
			}
			// state is written for every flag, taken from the poi's slot number.
			cv.put("state", poi.getOftenAddressTrench());
			context.getContentResolver().insert(
					FavoriteProviderConfigs.Favorite.CONTENT_URI, cv);
			result = 0;
		} catch (Exception e) {
			result = 2;
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * insert a wechat histroy data to db
	 * @param context
	 * @param poi
	 */
	private static void insertWechatHistory (Context context,Poi poi){
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		ContentValues cv = new ContentValues();
		// An empty custom name takes the poi's name, as in addFavorite, before both column sets
		// are filled.
		if(StringUtil.isNull(poi.getCustomName())){
			poi.setCustomName(poi.getName());
		}
		convertUniquenessData(cv, poi);
		convertGeneralData(cv, poi);

		// Stored with flag 2, the section that addWechatHistory trims and queryWechatHistoryById
		// searches.
		cv.put("poiflag", OVERLAY_COMPANY);
		try {
			context.getContentResolver().insert(FavoriteProviderConfigs.Favorite.CONTENT_URI, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * check the poi is favorite record by uniqueness which exit in favorite db or not
	 * @param c
	 * @param poi
	 * @return
	 * <li>true:is a favorite record </li>
	 * <li>false:not a favorite record </li>
	 */
	public static boolean isFavorite(Context c, Poi poi) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, "poi="+poi);
		}
		boolean result;
		if (poi == null) {
			return false;
		}
		Poi savedPoi=null;
		try {
			// A failed lookup is logged and treated as no match, so the caller gets false rather
			// than an exception.
			savedPoi=queryFavoriteByUniqueness(c, poi);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A row still present but marked delete and waiting for sync does not count as a favorite.
		result=savedPoi!=null&&!"delete".equals(savedPoi.getSynchroState());
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, "savedPoi="+savedPoi+",result="+result);
		}
		return result;
	}
	/**
	 * check the data is exit in  oftenaddress table
	 * @param c     Context
	 * @param poi   
	 *     <li>include name,longitude,latitude</li>
	 * @return
	 *     <li>true:exit in db</li>
	 *     <li>false:not exit in db</li>
	 */
	public static boolean isOftenAddress(Context c, Poi poi) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		boolean result=false;
		if (poi == null) {
			return false;
		}
		Poi savedPoi = null;
		try {
			// Searches every flag-3 slot by the uniqueness condition rather than one slot number;
			// a slot marked delete gives false.
			savedPoi=queryOftenAddressByUniqueness(c, poi);
		} catch (Exception e) {
			e.printStackTrace();
		}
		result=savedPoi!=null&&!"delete".equals(savedPoi.getSynchroState());
		return result;
	}
	/**
	 * change event notice and record log
	 * @param poi
	 * <li> map will to show the new add poi to map view</li>
	 * <li> the old poi to record log</li>
	 * @param eventMode
	 * @param categoryFlag
	 * <li>1.home</li>
	 * <li>2.company</li>
	 * <li>3.favorite</li>
	 * <li>4.history</li>
	 * <li>5.batch</li>
	 */
	private static void noticeDataChange(Poi poi,FavoriteEvent.EventMode eventMode,int categoryFlag){
		// generateKey runs at notification time, after any change the caller has already made to
		// the poi; renameOftenAddress builds its events itself so it can send a key taken before
		// its change. With a null poi, as for batch deletes, the event has no old key.
		if (poi != null) {
			FavoriteEvent event = new FavoriteEvent();
			event.setNewPoi(poi);
			event.setOldKey(poi.generateKey());
			event.setEventMode(eventMode);
			event.setCategoryFlag(categoryFlag);
			favoriteListeners.conveyEvent(event);
		}else {
			FavoriteEvent event = new FavoriteEvent();
			event.setNewPoi(poi);
			event.setEventMode(eventMode);
			event.setCategoryFlag(categoryFlag);
			favoriteListeners.conveyEvent(event);
		}
	}
	/**
	 * find out datas from db
	 * @param context
	 * @param askPara field poiflag; history data beyond the limit is deleted
	 * @return
	 * 	<li>data's wrapper Object of Vector</li>
	 */
	public static Vector<Poi> queryDatasByCategory(Context context, int askPara) {
		// Runs with isUserid true, so only available rows not marked delete come back, newest
		// first by updatetime.
		Vector<Poi> vector = queryDatasByCategory(context, askPara,true);
		// Only history is trimmed. With 53 rows, indices 52, 51 and 50 (the oldest) are removed
		// from the vector and from the table, leaving 50. Each removal goes through
		// deleteDataByUniquenessAndCategory, so listeners get one history DELETE event per trimmed
		// row, and uploaded rows are only marked delete.
		if (askPara == OVERLAY_HISTORY && vector != null
				&& vector.size() > HISTORY_LIMIT) {
			for (int i = vector.size() - 1; i >= HISTORY_LIMIT; i--) {
				deleteDataByUniquenessAndCategory(context, vector.remove(i), askPara);
			}
		}
		return vector;
	}
	private static Vector<Poi> queryDatasByUniquenessAndCategory(Context context,Poi poi,int categoryFlag){
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		Vector<Poi> datas=new Vector<Poi>();
		StringBuilder whereBuilder=new StringBuilder();
		ArrayList<String> strings=new ArrayList<String>();
		// Poi.uniquenessWhere writes the identifying condition into the builder and its bound
		// values into strings; the category condition is appended after it as a literal.
		Poi.uniquenessWhere(poi, whereBuilder, strings);
		String where = whereBuilder.append(" AND "+"poiflag"+" = "+categoryFlag).toString();
		String[] strs=toStrings(strings);
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> "
									+ ", where = "
									+ where
									+ ", strings = "
								+ Arrays
									.toString(strs));
		}
		Cursor cursor = null;
		try {
			// Query errors are not caught here and reach the caller; addFavorite, isFavorite and
			// others catch them. Rows in every sync state are returned, those marked delete
			// included, and the result is an empty Vector, never null, when nothing matches.
			cursor = context.getContentResolver()
					.query(FavoriteProviderConfigs.Favorite.CONTENT_URI,
							FavoriteProviderConfigs.Favorite.project, where, strs, null);
			if (cursor!=null&&cursor.getCount()>0) {
				cursor.moveToFirst();
				do{
					Poi findPoi=new Poi();
					data2PoiObj(findPoi, cursor);
					datas.add(findPoi);
				}while(cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> "
									+ ", list = "
									+ datas
									+ ", list.size() = "
								+ datas.size());
		}
		return datas;
	}
	/**
	 * find out favorite data from db
	 * @param context
	 * @param poi
	 * 	<li>may be GPSPoint or Poi or PointPoi include name,longitude,latitude</li>
	 * @return
	 * <li>a data</li>
	 */
	private static Poi queryFavoriteByUniqueness(Context context,Poi poi) {
		// Returns the first flag-1 match in any sync state, so a favorite marked delete is still
		// found here and callers check its state themselves.
		Vector<Poi> vector = queryFavoritesByUniqueness(context ,poi);
		if (vector.size() > 0) {
			return vector.get(0);
		}
		return null;
	}
	private static Vector<Poi> queryFavoritesByUniqueness(Context context,Poi poi){
		return queryDatasByUniquenessAndCategory(context, poi, 1);
	}
	/**
	 * find out history data from db
	 * @param context
	 * @param poi
	 * 	<li>may be GPSPoint or Poi or SearchPoi include name,longitude,latitude</li>
	 * @return
	 * <li>a data</li>
	 */
	private static Poi queryHistoryByUniqueness(Context context,Poi poi) {
		// History counterpart of queryFavoriteByUniqueness, used by recordHistory and synchroData.
		Vector<Poi> vector = queryHistorysByUniqueness(context, poi);
		if (vector.size() > 0) {
			return vector.get(0);
		}
		return null;
	}

	private static Vector<Poi> queryHistorysByUniqueness(Context context, Poi poi) {
		return queryDatasByUniquenessAndCategory(context, poi, OVERLAY_HISTORY);
	}
	/**
	 * query often address data from db
	 * @param context
	 * @param isUserId
	 * 	true:only available data without deleted ones false:all data
	 * @return
	 */
	public static Vector<Poi> queryOfenAddresses(Context context,boolean isUserId) {
		// isUserId true returns only available slots not marked delete; false returns every slot
		// row. Results are ordered by slot number.
		return queryOfenAddresses(context, isUserId, !isUserId);
	}

	/**
	 * Returns null when no row has this slot number or none passes the filters.
	 * erasureOftenAddress, renameOftenAddress and setupOftenAddress call generateKey on the result
	 * inside a try, which turns that null into their return code 2.
	 */
	public static Poi queryOftenAddressByTrench(Context context, int trench,boolean isUserid) {
		Vector<Poi> vector = queryOftenAddressesByTrench(context,trench,isUserid);
		if (vector.size() > 0) {
			return vector.get(0);
		}
		return null;
	}
	
	/**
	 * find out Often Address data from db
	 * @param context
	 * @param poi
	 * 	<li>may be GPSPoint or Poi or SearchPoi include name,longitude,latitude</li>
	 * @return
	 * <li>a data</li>
	 */
	public static Poi queryOftenAddressByUniqueness(Context context,Poi poi) {
		Vector<Poi> vector = queryOftenAddressesByUniqueness(context, poi);
		if (vector.size() > 0) {
			return vector.get(0);
		}
		return null;
	}
	
	public static Vector<Poi> queryOftenAddressesByTrench(Context context, int trench,boolean isUserId) {
		// Same pairing of filters as queryOfenAddresses: isAll is the inverse of isUserId.
		return queryOftenAddressesByTrench(context, trench, isUserId, !isUserId);
	}
	private static Vector<Poi> queryOftenAddressesByUniqueness(Context context, Poi poi) {
		return queryDatasByUniquenessAndCategory(context, poi, OVERLAY_FAVORITE);
	}
	/**
	 * find out the exit and valid data from db by shortcut name
	 * @param context
	 * @param sshortCutName
	 * @param shortCutFlag
	 * @return
	 */
	public static Poi queryShortcutPoi(Context context,String sshortCutName,int shortCutFlag) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		// Uses the same flag-5 name match as hasShortcut. When several rows match, the last row of
		// the unordered result is used.
		String where = "poiflag = 5"
		        		+" AND (oftenaddressname = ? OR ( oftenaddressname IS NULL AND poiname = ?  ))";
		Cursor cursor=null;
		try {
			cursor=context.getContentResolver().query(FavoriteProviderConfigs.Favorite.CONTENT_URI,
					FavoriteProviderConfigs.Favorite.project, where, new String[]{sshortCutName,sshortCutName}, null);
			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToLast();
				Poi findPoi;
				findPoi=new Poi();
				// Projection columns 1 and 2 are decrypted into naviLat and naviLon as a check. If
				// either gives -1, null is returned; otherwise the whole row is loaded by column
				// name. Query errors also give null.
				int naviLat =CoordinateConverter.decrypt(cursor.getString(1));
				int naviLon =CoordinateConverter.decrypt(cursor.getString(2));
				if(naviLat!=-1 && naviLon !=-1){
					data2PoiObj(findPoi, cursor);
				}else{
					return null;

				}
				return findPoi;
			}else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}
	
	private static Poi queryWechatHistoryById (Context context,Poi poi){
		// Applies the uniqueness condition within the flag-2 section and returns the first hit or
		// null.
		Vector<Poi> vector = queryDatasByUniquenessAndCategory(context, poi, OVERLAY_COMPANY);
		if (vector != null && vector.size() > 0) {
			return vector.get(0);
		}
		return null;
	}
	/**
	 * add poi data to histroy table
	 * <li> this poi must be include the latitude and longitude</li>
	 * @param context 
	 * @param poi
	 */
	public static void recordHistory(Context context, Poi poi) {
		if (poi == null) {
			return;
		}
		// The category is set before the lookup, so the poi carries flag 4 whether or not it gets
		// inserted.
		poi.setCategory(OVERLAY_HISTORY);
		Poi history;
		try {
			history = queryHistoryByUniqueness(context, poi);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// A place already in history is not duplicated: its stored row gets the new poi's fit name
		// as custom name and a refreshed sync state through updateHistoryById, and no event is
		// sent. A failed lookup ends the call without writing.
		if (history != null) {
			history.setCustomName(poi.getFitName());
			updateHistoryById(context,history);
		} else {
			// Home and company places are stored under their plain name instead of any custom name
			// they carry.
			if(poi.isHome() || poi.isCompany()){
				poi.setCustomName(poi.getName());
			}
			insertHistory(context,poi);
			poi.addPOITag(POIType.HISTORY);
			noticeDataChange(poi,FavoriteEvent.EventMode.ADD,OVERLAY_HISTORY);
		}
	}
	/**
	 * rename the favorite name by the new name
	 * @param context
	 * @param oldPOI
	 * @param newName
	 * @return
	 * <li>0:success</li>
	 * <li>2:db error</li>
	 */
	public static int renameFavorite(Context context, Poi oldPOI,String newName) {
		oldPOI.generateKey();
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, "oldPoi=" + oldPOI);
		}
		if (oldPOI == null) {
			return 2;
		}
		oldPOI.setCategory(1);
		// An empty new name falls back to the poi's own name.
		if(StringUtil.isNull(newName)){
			newName=oldPOI.getName();
		}
		Poi savedPoi;
		try {
			savedPoi=queryFavoriteByUniqueness(context, oldPOI);
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		int result = 0;
		// A missing row is not turned into a return code; a RuntimeException is thrown to the
		// caller.
		if (savedPoi == null) {
			throw new RuntimeException("no record match");
		} else {
			ContentValues cv = new ContentValues();
			cv.put("oftenaddressname", newName);
			// A favorite never uploaded stays add, and an uploaded one becomes modify so the next
			// sync sends the rename. Only oftenaddressname and synchrostate change.
			if (StringUtil.isNull(savedPoi.getServerId())) {
				cv.put("synchrostate", "add");
			} else {
				cv.put("synchrostate", "modify");
			}
			try {
				context.getContentResolver().update(
						Uri.withAppendedPath(
								FavoriteProviderConfigs.Favorite.CONTENT_URI,
								savedPoi.getFavID() + ""), cv, null, null);
				result = 0;
			} catch (Exception e) {
				result = 2;
				e.printStackTrace();
			}
			oldPOI.generateKey();
		}

		// The caller's poi takes the new name even after a failed update, but the UPDATE event
		// goes out only on result 0.
		oldPOI.setCustomName(newName);
		if (result == 0) {
			noticeDataChange(oldPOI,FavoriteEvent.EventMode.UPDATE,OVERLAY_FAVORITE);
		}
		return result;
	}
	/**
	 * rename old field state by new field state
	 * @param context
	 * @param trench
	 *   <li>must be a valid field state</li>
	 * @param newName
	 *   <li>the new name </li>
	 * @return
	 * <li>0:success</li>
	 * <li>2:db error</li>
	 */
	public static int renameOftenAddress(Context context, int trench, String newName) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		Poi oldPOI;
		Poi.PoiKey key;
		try {
			// Rows marked delete are included. A missing slot gives null, generateKey throws and 2
			// is returned.
			oldPOI=queryOftenAddressByTrench(context,trench,false);
			// The key is taken before the rename. The events below are built by hand with it,
			// whereas noticeDataChange would compute the key at notification time, after
			// setCustomName.
			key=oldPOI.generateKey();
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		String where = "poiflag"+" = "
				+OVERLAY_FAVORITE+" AND "+"state"+" = "+trench;
		int result = 0;
		ContentValues cv = new ContentValues();
		// The slot is addressed by flag and slot number, not _id, so every row sharing that number
		// is renamed.
		cv.put("oftenaddressname", newName);
		oldPOI.setCustomName(newName);
		
		if (StringUtil.isNull(oldPOI.getServerId())) {
			cv.put("synchrostate", "add");
			oldPOI.setSynchroState("add");
		} else {
			cv.put("synchrostate", "modify");
			oldPOI.setSynchroState("modify");
		}
		try {
			context.getContentResolver().update(
					FavoriteProviderConfigs.Favorite.CONTENT_URI, cv, where,
					null);
			result = 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		// Events go out only for the home (1) and company (2) slots.
		if (trench == 1) {
			FavoriteEvent event = new FavoriteEvent();
			event.setNewPoi(oldPOI);
			event.setOldKey(key);
			event.setEventMode(FavoriteEvent.EventMode.UPDATE);
			event.setCategoryFlag(OVERLAY_HOME);
			favoriteListeners.conveyEvent(event);
		} else if (trench == 2) {
			FavoriteEvent event = new FavoriteEvent();
			event.setNewPoi(oldPOI);
			event.setOldKey(key);
			event.setEventMode(FavoriteEvent.EventMode.UPDATE);
			event.setCategoryFlag(OVERLAY_COMPANY);
			favoriteListeners.conveyEvent(event);
		}
		return result;
	}
	
	/**
	 * Overwrites the row with the poi's favID with all of the poi's identifying and descriptive
	 * columns and marks it modify, leaving serverid and poiflag as they are. addFavorite calls it
	 * only for an uploaded row marked delete, so the server copy is later updated rather than
	 * removed. Returns 0, or 2 when the update throws.
	 */
	public static int revertFavortite(Context context,Poi poi) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		int result = 0;
		ContentValues cv = new ContentValues();
		convertUniquenessData(cv, poi);
		convertGeneralData(cv, poi);
		cv.put("synchrostate", "modify");
		try {
			context.getContentResolver().update(
					Uri.withAppendedPath(FavoriteProviderConfigs.Favorite.CONTENT_URI,
									poi.getFavID() + ""), cv, null, null);
			result = 0;
		} catch (Exception e) {
			result = 2;
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Adds the POIType tag for a flag: 4 gives HISTORY, 2 COMPANY and 1 HOME, while any other
	 * flag, including 3 and 5, adds nothing. Returns the same poi.
	 */
	private static Poi setPoiCategory(Poi poi,int categoryFlag){
		switch(categoryFlag){
			case OVERLAY_HISTORY:
				poi.addPOITag(POIType.HISTORY);
				break;
			case OVERLAY_COMPANY:
				poi.addPOITag(POIType.COMPANY);
				break;
			case OVERLAY_HOME:
				poi.addPOITag(POIType.HOME);
				break;
	 }
		return poi;
	}
	/**
	 * 
	 * @param context
	 * @param poi
	 * @param trench
	 * @return
	 */
	public static int setupOftenAddress(Context context, Poi poi,int trench) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, "poi=" + poi);
		}
		// The place is written over the current row of slot trench rather than inserted as a new
		// row.
		poi.setCategory(OVERLAY_FAVORITE);
		Poi oldPoi;
		try {
			// Rows marked delete count. A missing slot makes generateKey throw and returns 2
			// before anything is written.
			oldPoi=queryOftenAddressByTrench(context,trench, false);
			oldPoi.generateKey();
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		String where = "poiflag"+" = "
					+OVERLAY_FAVORITE+" AND "
					+"state"+" = "+trench;
		int result = 0;
		ContentValues cv = new ContentValues();

		// The slot keeps its label: the new place takes over the old row's custom name, so only
		// the address changes.
		poi.setCustomName(oldPoi.getCustomName());
		convertUniquenessData(cv, poi);
		convertGeneralData(cv, poi);

		// A slot never uploaded stays add; an uploaded one becomes modify.
		if (StringUtil.isNull(oldPoi.getServerId())) {

			cv.put("synchrostate", "add");
			poi.setSynchroState("add");

		} else {
			cv.put("synchrostate", "modify");
			poi.setSynchroState("modify");

		}
		try {
			context.getContentResolver().update(
					FavoriteProviderConfigs.Favorite.CONTENT_URI, cv, where,
					null);
			result = 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		// If the slot held a live address (isAvailable and not marked delete), listeners first get
		// a DELETE for it and then an ADD for the new place, both only for home and company. An
		// empty or cleared slot gets only the ADD.
		if (oldPoi.isAvailable() && !"delete".equals(oldPoi.getSynchroState())) {
			setPoiCategory(oldPoi,trench);
			if (trench == 1) {
				noticeDataChange(oldPoi,FavoriteEvent.EventMode.DELETE,OVERLAY_HOME);
			} else if (trench == 2) {
				noticeDataChange(oldPoi,FavoriteEvent.EventMode.DELETE,OVERLAY_COMPANY);
			}
		}

		setPoiCategory(poi,trench);
		if (trench == 1) {
			noticeDataChange(poi,FavoriteEvent.EventMode.ADD,OVERLAY_HOME);
		} else if (trench == 2) {
			noticeDataChange(poi,FavoriteEvent.EventMode.ADD,OVERLAY_COMPANY);
		}
		return result;
	}
	
	
	
	/**
	 * synchro data from data server by syn process
	 * @param context
	 * @param poi
	 * 	<li>from data server</li>
	 * @param categoryFlag
	 * <li>1:favorite</li>
	 * <li>3:often address</li>
	 * <li>4:history</li>
	 */
	public static void synchroData(Context context, Poi poi, int categoryFlag) {
		
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, "poi=" + poi);
		}
		// Merges one server record into the local table. The local counterpart is found by
		// position and name for favorites (1) and history (4), and by slot number for slots (3), a
		// lookup that also seeds the slots. Any other category skips the lookup and goes straight
		// to the insert branch. Lookup errors are not caught and reach the caller.
		Poi queryPoi = null;
		switch (categoryFlag) {
		case 1:
			queryPoi = queryFavoriteByUniqueness(context, poi);
			break;
		case OVERLAY_FAVORITE:
			queryPoi = queryOftenAddressByTrench(context, poi.getOftenAddressTrench(),false);
			break;
		case OVERLAY_HISTORY:
			queryPoi = queryHistoryByUniqueness(context, poi);
			break;
		default:
			break;
		}

		if (queryPoi != null) {

			// Local row changed since the last sync (update time after the last sync time and not
			// in the future): the local change wins and only the sync columns are adjusted. For
			// example, with last sync 1000, local update time 1500 and now 2000 this branch runs,
			// while a local time of 900 falls to the server-wins branch below.
			if (queryPoi.getUpdateTime() > SyncManager.getInstance().getLastSyncTime()
					&& queryPoi.getUpdateTime() < System.currentTimeMillis()) {

				if ("modify".equals(queryPoi.getSynchroState())
						|| "add".equals(queryPoi.getSynchroState())) {

					// The server record has no id, so the local row is kept as add and gets
					// uploaded again.
					if (StringUtil.isNull(poi.getServerId())) {

						try {
							ContentValues values = new ContentValues();
							values.put("synchrostate",
									"add");
							context.getContentResolver().update(
									FavoriteProviderConfigs.Favorite.CONTENT_URI,
									values,
									"_id" + " = "
											+ queryPoi.getFavID(), null);

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						try {
							// A slot no longer available locally takes the server's content but is
							// marked delete with the server id, so the next upload removes it from
							// the server; its local update time is written back unchanged.
							if (categoryFlag == OVERLAY_FAVORITE
									&& !queryPoi.isAvailable()) {
								try {
									ContentValues values = new ContentValues();
									convertUniquenessData(values, poi);
									convertGeneralData(values, poi);
									values.put(
											"synchrostate",
											"delete");
									values.put("serverid",
											poi.getServerId());
									values.put("updatetime",
											queryPoi.getUpdateTime() + "");

									context.getContentResolver()
											.update(FavoriteProviderConfigs.Favorite.CONTENT_URI,
													values,
													"_id"
															+ " = "
															+ queryPoi.getFavID(),
													null);
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								// Otherwise the local edit is kept and only linked to the server
								// id as modify, so it is uploaded as an update.
								ContentValues values = new ContentValues();
								values.put(
										"synchrostate",
										"modify");
								values.put("serverid",
										poi.getServerId());
								context.getContentResolver()
										.update(FavoriteProviderConfigs.Favorite.CONTENT_URI,
												values,
												"_id" + " = "
														+ queryPoi.getFavID(), null);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else if ("delete".equals(queryPoi.getSynchroState())) {

					// Local row marked delete. With no server id there is nothing to delete
					// remotely, so a slot is cleared and reset to add through
					// erasureOftenAddressForSynchro and any other row is removed. With a server id
					// the row stays delete and stores the id, so the deletion can be sent.
					if (StringUtil.isNull(poi.getServerId())) {
						try {

							if (categoryFlag == OVERLAY_FAVORITE) {
								erasureOftenAddressForSynchro(context,poi);
							} else {
								context.getContentResolver().delete(
										FavoriteProviderConfigs.Favorite.CONTENT_URI,
										"_id = " + queryPoi.getFavID(), null);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							ContentValues values = new ContentValues();
							values.put("serverid",
									poi.getServerId());

							context.getContentResolver().update(
									FavoriteProviderConfigs.Favorite.CONTENT_URI, values,
									"_id = " + queryPoi.getFavID(), null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}

			} else {

				// The local row has not changed since the last sync, so the server decides. State
				// none removes the local copy, clearing a slot instead of deleting it. A server
				// copy older than the local row, with any other state, leaves the row untouched.
				if ("none".equals(poi.getSynchroState())) {
					try {

						if (categoryFlag == OVERLAY_FAVORITE) {
							erasureOftenAddressForSynchro(context, poi);
						} else {
							context.getContentResolver().delete(
									FavoriteProviderConfigs.Favorite.CONTENT_URI,
									"_id = " + queryPoi.getFavID(), null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (poi.getUpdateTime() >= queryPoi.getUpdateTime()) {
					// The server copy overwrites the local row unless the local row is newer. On
					// equal times (a record just uploaded, a slot filled from the server) the row
					// takes the server's id and state.
					try {
						ContentValues values = new ContentValues();
						convertUniquenessData(values, poi);
						convertGeneralData(values, poi);
						values.put("synchrostate",
								poi.getSynchroState());
						values.put("serverid",
								poi.getServerId());
						values.put("updatetime",
								poi.getUpdateTime() + "");

						context.getContentResolver().update(
								FavoriteProviderConfigs.Favorite.CONTENT_URI,
								values,
								"_id" + " = "
										+ queryPoi.getFavID(), null);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}

		} else {

			// No local counterpart: a record flagged server-to-client is inserted with the
			// server's state, id and time under the given category.
			if (poi.isServerToClient()) {
				try {
					ContentValues values = new ContentValues();
					convertUniquenessData(values, poi);
					convertGeneralData(values, poi);
					values.put("synchrostate",
							poi.getSynchroState());
					values.put("serverid",
							poi.getServerId());
					values.put("updatetime",
							poi.getUpdateTime() + "");
					values.put("poiflag", categoryFlag);

					context.getContentResolver().insert(
							FavoriteProviderConfigs.Favorite.CONTENT_URI, values);

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (!StringUtil.isNull(poi.getServerId())) {

				try {
					// Otherwise a server record with an id is still inserted, but marked delete,
					// so the next upload removes it from the server. A record with neither the
					// flag nor an id is ignored.
					ContentValues values = new ContentValues();
					convertUniquenessData(values, poi);
					convertGeneralData(values, poi);
					values.put("synchrostate", "delete");
					values.put("serverid",
							poi.getServerId());
					values.put("updatetime",
							poi.getUpdateTime() + "");
					values.put("poiflag", categoryFlag);

					context.getContentResolver().insert(
							FavoriteProviderConfigs.Favorite.CONTENT_URI, values);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}
	
	/**
	 * Copies the list into an array in order, for use as selection arguments; an empty list gives
	 * a zero-length array.
	 */
	public static String[] toStrings(ArrayList<String> arrayList){
		String[] strings=new String[arrayList.size()];
		for(int i=0;i<arrayList.size();i++){
			strings[i]=arrayList.get(i);
		}
		return strings;
	}
	/**
	 * Updates the row with the poi's favID: the custom name comes from getFitName, and
	 * synchrostate becomes add for a row never uploaded or modify for an uploaded one. Errors are
	 * swallowed.
	 */
	public static void updateHistoryById(Context context, Poi keyPoi) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		ContentValues cv = new ContentValues();
		if (StringUtil.isNull(keyPoi.getServerId())) {
			cv.put("synchrostate", "add");
		} else {
			cv.put("synchrostate", "modify");
		}
		cv.put("oftenaddressname",
				keyPoi.getFitName());
		try {
			context.getContentResolver().update(
					Uri.withAppendedPath(
							FavoriteProviderConfigs.Favorite.CONTENT_URI,
							keyPoi.getFavID() + ""), cv, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * update shortcut Data by ashortCutName and point name
	 * @param context
	 * @param updatePoi  update data args
	 * @param shortCutFlag
	 * @return
	 * <li>0:success</li>
	 * <li>2:db error</li>
	 */
	public static int updateShortcutData(Context context,Poi updatePoi, int shortCutFlag){
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		// Rows are matched by the poi's custom name, or, for rows without a custom name, by the
		// poi's name. poiflag and the sync columns are not written, so matched rows keep flag 5
		// and their sync state. Every matching row is overwritten, and 0 is returned even when
		// none matched.
		String where = "poiflag = 5"
			        +" AND (oftenaddressname = ? OR ( oftenaddressname IS NULL AND poiname = ?  ))";
		 int result=0;
		try {
			ContentValues cv = new ContentValues();
			convertGeneralData(cv, updatePoi);
			convertUniquenessData(cv, updatePoi);
			context.getContentResolver().update(FavoriteProviderConfigs.Favorite.CONTENT_URI,
					cv, where, new String[]{updatePoi.getCustomName(),updatePoi.getName()});
			result=0;
		} catch (Exception e) {
			result=2;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * when user session is changed, update all data' synchrostate and serverId
	 * @param context
	 */
	public static void userChange(Context context){

		// A null where clause reaches every row of every flag, rows marked delete included: all
		// become add with an empty server id, so every check in this class that tests serverid
		// treats them as not yet uploaded.
		try {
			ContentValues values =new ContentValues();
			values.put("synchrostate", "add");
			values.put("serverid", "");

			context.getContentResolver().update(
					FavoriteProviderConfigs.Favorite.CONTENT_URI, values, null,
					null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Sorted by slot number (state) rather than update time; initOftenAddresses calls it with
	 * isAll true to see whether any slot row exists.
	 */
	public static Vector<Poi> queryOfenAddresses(Context c,boolean isUserid,boolean isAll) {
		return queryDatasByCategory(c, OVERLAY_FAVORITE, "state", isUserid, isAll);
	}
	/**
	 * Filters by flag 3 and the slot number. isAll false drops rows marked delete, and isUserid
	 * true also keeps only rows whose isAvailable holds after loading. Query errors propagate; the
	 * cursor is closed either way.
	 */
	public static Vector<Poi> queryOftenAddressesByTrench(Context c, int trench,boolean isUserid,boolean isAll){
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		// On a table without slot rows the five default slots are created first, so that this
		// query finds its slot among them (the sync fills home's slot from the server, instead
		// of adding home as a row of slot 0).
		initOftenAddresses(c);
		Vector<Poi> poies = new Vector<Poi>();
		StringBuilder whereBuilder = new StringBuilder();
		whereBuilder.append("poiflag");
		whereBuilder.append(" = ");
		whereBuilder.append(OVERLAY_FAVORITE);
		whereBuilder.append(" AND ");
		whereBuilder.append("state");
		whereBuilder.append(" = ");
		whereBuilder.append(trench);
		if(!isAll){
			whereBuilder.append(" AND ");
			whereBuilder.append("synchrostate");
			whereBuilder.append(" != '");
			whereBuilder.append("delete");
			whereBuilder.append("'");
		}
		Cursor cursor = null;
		try {
			cursor = c.getContentResolver().query(
					FavoriteProviderConfigs.Favorite.CONTENT_URI,
					FavoriteProviderConfigs.Favorite.project, whereBuilder.toString(),
					null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Poi poi = new Poi();
					data2PoiObj(poi, cursor);
					if (!isUserid || poi.isAvailable()) {
						poies.add(poi);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return poies;
	}
	
	/**
	 * query db's data
	 * @param context
	 * @param categoryFlag field poiflag
	 * <li>1.favorite</li>
	 * <li>2.wechat history</li>
	 * <li>3.often address</li>
	 * <li>4.history</li>
	 * <li>5.batch</li>
	 * @param isUserid
	 * <li>only the available data is returned when isUserid is true</li>
	 * @return
	 *  <li>record set wrapped in Vector Object</li>
	 */
	public static Vector<Poi> queryDatasByCategory(Context context,int categoryFlag,boolean isUserid){
		// isAll is the inverse of isUserid: user-facing calls get only available rows not marked
		// delete, and other calls get every row, deleted ones included.
		return queryDatasByCategory(context, categoryFlag, isUserid, !isUserid);
	}
	/**
	 * query db's data
	 * @param context
	 * @param categoryFlag field poiflag
	 * @param isUserid
	 * <li>only the available data is returned when isUserid is true</li>
	 * @param isAll
	 * <li>fetch deleted data too when isAll is true</li>
	 * @return
	 * <li> 
	 * record set wrapped in Vector Object
	 * </li>
	 */
	public static Vector<Poi> queryDatasByCategory(Context context,int categoryFlag,boolean isUserid,boolean isAll) {

		// Newest first by updatetime; the history trimming in the two-argument overload relies on
		// this order to drop the oldest rows.
		return queryDatasByCategory(context, categoryFlag, "updatetime desc", isUserid, isAll);
	}

	/**
	 * Shared loader for the category queries. It builds poiflag = flag, excludes rows marked
	 * delete unless isAll, loads each row with data2PoiObj and keeps only isAvailable rows when
	 * isUserid. Query errors propagate to the caller, and the cursor is closed either way.
	 */
	private static Vector<Poi> queryDatasByCategory(Context c, int categoryFlag,String orderString, boolean isUserid, boolean isAll) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		StringBuilder whereBuilder = new StringBuilder();
		whereBuilder.append("poiflag");
		whereBuilder.append(" = ");
		whereBuilder.append(categoryFlag);
		if(!isAll){
			whereBuilder.append(" AND ");
			whereBuilder.append("synchrostate");
			whereBuilder.append(" != '");
			whereBuilder.append("delete");
			whereBuilder.append("'");
		}
		Vector<Poi> poies = new Vector<Poi>();

		Cursor cursor = null;
		try {
			cursor = c.getContentResolver().query(
					FavoriteProviderConfigs.Favorite.CONTENT_URI,
					FavoriteProviderConfigs.Favorite.project, whereBuilder.toString(),
					null, orderString);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Poi poi = new Poi();
					data2PoiObj(poi, cursor);
					// History rows get source type 1 and favorites (flag 1) get 8; other flags
					// keep the Poi's own value.
					if(categoryFlag == OVERLAY_HISTORY){
						poi.setSourceType(1);
					}else if (categoryFlag == 1) {
						poi.setSourceType(8);
					}
					if (!isUserid || poi.isAvailable()) {
						poies.add(poi);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> "
									+ ", list = "
									+ poies
									+ ", list.size() = "
								+ poies.size());
		}
		return poies;
	}
}
