/*
 * Wraps ContentResolver calls for two ad tables: full ad records under CONTENT_URI and per-ad
 * statistics under STATISTIC_CONTENT_URI. Writes go through the parse…2Cursor helpers, which copy
 * bean fields into ContentValues under fixed column names. Reads go through the parseData2Ad…
 * helpers, which copy the same named columns back into a new AdvertiseBean for each cursor row.
 * Single-row update and delete address a row by appending the bean's id to the table URI.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ellaza.android.bean.user.AdvertiseBean;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.ArrayList;
import java.util.List;

public class AdDataProviderUtil {

	/**
	 * 删除全部的广告信息
	 */
	public static int deleteAll(Context context) {
		// Null selection and arguments remove every row in the ad table, and the result is the
		// number of rows the provider reports deleted.
		int i = context.getContentResolver().delete(
				AdDataProviderConfigs.CONTENT_URI, null, null);
		return i;
	}

	/**
	 * 删除指定广告的统计信息
	 * 
	 * @param ad
	 *            广告实体对象
	 */
	public static int deleteStatistic(Context context, AdvertiseBean ad) {

		if (context == null) {
			return 0;
		}

		// The id becomes the last path segment, so an ad with id 7 targets the statistics row at
		// STATISTIC_CONTENT_URI/7.
		Uri uri = getURI2Statistic(String.valueOf(ad.getId()));

		if (uri == null) {
			return 0;
		}

		return context.getContentResolver().delete(uri, null, null);
	}

	/**
	 * 返回全部的广告信息，若查询到的结果集为空，则返回null
	 * 
	 * @return 返回全部的广告信息，若查询到的结果集为空，则返回null
	 */
	public static List<AdvertiseBean> getAll(Context context) {

		if (context == null) {
			return null;
		}
		// Rows come back in descending adid order, so the list starts with the highest id.
		String order = "adid DESC";
		Cursor cur = null;
		List<AdvertiseBean> adBeans = null;
		try {
			cur = context.getContentResolver().query(
					AdDataProviderConfigs.CONTENT_URI, null, null, null, order);
			// A null or empty cursor leaves adBeans null, so callers get null rather than an empty
			// list when there is no data.
			if (cur != null && cur.getCount() > 0) {
				adBeans = new ArrayList<AdvertiseBean>(cur.getCount());
				cur.moveToFirst();
				do {
					AdvertiseBean adBean = new AdvertiseBean();
					parseData2AdBean(cur, adBean);
					adBeans.add(adBean);
				} while (cur.moveToNext());
			}

		} catch (Exception e) {

			// Any failure, including one while parsing a row, is swallowed; the partly filled list
			// is returned if it was already created, otherwise null.
			if (Log.isLoggable(LogTag.NEW_ADVERTISE, Log.WARN)) {
				String msg = e.getMessage();
				Log.e(LogTag.NEW_ADVERTISE, " -->> ,  e= " + msg);
			}

		} finally {

			// Closing in finally releases the cursor on both the normal and the exception path.
			if (cur != null) {

				cur.close();
			}
		}
		return adBeans;
	}

	/**
	 * 得到所有的广告统计信息
	 * 
	 * @param context
	 *            上下文
	 * @return List<AdvertiseBean> 查询到的广告统计信息
	 */
	public static List<AdvertiseBean> getAllAdStatistic(Context context) {

		if (context == null) {
			return null;
		}

		// 按广告ID排序
		String order = "adid";
		Cursor cur = null;
		List<AdvertiseBean> adBeans = null;
		try {
			cur = context.getContentResolver().query(
					AdDataProviderConfigs.STATISTIC_CONTENT_URI, null, null,
					null, order);

			// Same empty-to-null rule as getAll, but rows are sorted by ascending adid and only
			// the five statistics columns are read.
			if (cur != null && cur.getCount() > 0) {

				adBeans = new ArrayList<AdvertiseBean>(cur.getCount());

				cur.moveToFirst();

				do {

					AdvertiseBean adBean = new AdvertiseBean();
					parseData2AdStatistic(cur, adBean);
					adBeans.add(adBean);
				} while (cur.moveToNext());
			}

		} catch (Exception e) {

			if (Log.isLoggable(LogTag.NEW_ADVERTISE, Log.WARN)) {
				String msg = e.getMessage();
				Log.e(LogTag.NEW_ADVERTISE, " -->> ,  e= " + msg);
			}

		} finally {

			if (cur != null) {

				cur.close();
			}
		}
		return adBeans;
	}

	/**
	 * A null id yields the table URI itself; otherwise the id is appended as an encoded path
	 * segment. Callers pass String.valueOf of an id, which is never null, so they always get the
	 * per-row form.
	 */
	private static Uri getURI(String itemId) {

		if (itemId == null) {
			return AdDataProviderConfigs.CONTENT_URI;
		}
		try {
			return Uri.withAppendedPath(AdDataProviderConfigs.CONTENT_URI,
					itemId);
		} catch (Exception e) {
			// A failure to build the URI is reported as null, which update turns into a result of
			// 0.
			e.printStackTrace();
			return null;
		}
	}

	private static Uri getURI2Statistic(String itemId) {

		if (itemId == null) {
			return AdDataProviderConfigs.STATISTIC_CONTENT_URI;
		}
		try {
			return Uri.withAppendedPath(
					AdDataProviderConfigs.STATISTIC_CONTENT_URI, itemId);
		} catch (Exception e) {
			// A null result here makes deleteStatistic and updateStatistic return 0 without
			// calling the provider.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 插入广告信息，返回true则表示插入成功
	 * 
	 * @return 返回true则表示插入成功
	 */
	public static boolean insert(Context context, AdvertiseBean adBean) {
		ContentValues values = new ContentValues();
		parseAdvertiseBean2Cursor(adBean, values);
		// The context must be non-null, as there is no guard like in the other methods; the
		// provider returns the new row's URI, and null is read as failure.
		Uri uri = context.getApplicationContext().getContentResolver()
				.insert(AdDataProviderConfigs.CONTENT_URI, values);
		return uri != null;
	}

	/**
	 * 插入广告统计信息
	 * 
	 * @param context
	 *            上下文
	 * @param adBean
	 *            广告实体对象
	 * @return boolean 插入成功返回真，否则返回假
	 */
	public static boolean insertStatistic(Context context, AdvertiseBean adBean) {
		ContentValues values = new ContentValues();
		parseAdvertiseStatistic2Cursor(adBean, values);
		// Success means only that the provider returned a URI for the new statistics row.
		Uri uri = context.getApplicationContext().getContentResolver()
				.insert(AdDataProviderConfigs.STATISTIC_CONTENT_URI, values);
		return uri != null;
	}

	private static boolean parseAdvertiseBean2Cursor(AdvertiseBean adBean,
			ContentValues values) {

		// These nine column names must match the ones parseData2AdBean reads back, or those fields
		// are lost on the round trip. adid is written too, so update rewrites the id column with
		// the same value the URI addresses.
		values.put("admd5",
				adBean.getAdverFileName());
		values.put("adtype", adBean.getAdverType());
		values.put("adurl",
				adBean.getAdverFile1Url());
		values.put("adjumplink",
				adBean.getJumpLink());
		values.put("adstarttime",
				adBean.getStartTime());
		values.put("adendtime",
				adBean.getEndTime());
		values.put("adid", adBean.getId());
		values.put("adclicktimes",
				adBean.getAdClickTimes());
		values.put("adshowtimes",
				adBean.getAdShowTimes());

		return true;
	}

	/**
	 * 将广告统计信息写入ContentValues
	 * 
	 * @param adBean
	 *            广告实体对象
	 * @param values
	 *            待写入的值
	 * @return boolean 总是返回真
	 */
	private static boolean parseAdvertiseStatistic2Cursor(AdvertiseBean adBean,
			ContentValues values) {

		// Only the five statistics columns are written; the file name, jump link and time range
		// stay out of this table.
		values.put("adtype", adBean.getAdverType());
		values.put("adurl",
				adBean.getAdverFile1Url());
		values.put("adid", adBean.getId());
		values.put("adclicktimes",
				adBean.getAdClickTimes());
		values.put("adshowtimes",
				adBean.getAdShowTimes());

		return true;
	}

	/**
	 * 从cursor中解析数据并写入相应的AdvertiseBean对象
	 * 
	 * @return 总是返回true
	 */
	public static boolean parseData2AdBean(Cursor cursor, AdvertiseBean adBean) {
		// Each column is looked up by name, so the cursor must include all nine; getAll queries
		// with a null projection, which returns every column.
		adBean.setAdverFileName(cursor.getString(cursor
				.getColumnIndex("admd5")));
		adBean.setStartTime(cursor.getString(cursor
				.getColumnIndex("adstarttime")));
		adBean.setEndTime(cursor.getString(cursor
				.getColumnIndex("adendtime")));
		adBean.setJumpLink(cursor.getString(cursor
				.getColumnIndex("adjumplink")));
		adBean.setAdShowTimes(cursor.getString(cursor
				.getColumnIndex("adshowtimes")));
		adBean.setAdClickTimes(cursor.getString(cursor
				.getColumnIndex("adclicktimes")));
		// adid is the only column read as an integer; the show and click counts are read as
		// strings.
		adBean.setId(cursor
				.getInt(cursor.getColumnIndex("adid")));
		adBean.setAdverFile1Url(cursor.getString(cursor
				.getColumnIndex("adurl")));
		adBean.setAdverType(cursor.getString(cursor
				.getColumnIndex("adtype")));
		return true;
	}

	/**
	 * 从cursor中解析广告统计信息并写入adBean
	 * 
	 * @param cursor
	 *            查询结果
	 * @param adBean
	 *            广告实体对象
	 * @return boolean 总是返回真
	 */
	public static boolean parseData2AdStatistic(Cursor cursor,
			AdvertiseBean adBean) {

		adBean.setAdShowTimes(cursor.getString(cursor
				.getColumnIndex("adshowtimes")));
		adBean.setAdClickTimes(cursor.getString(cursor
				.getColumnIndex("adclicktimes")));
		adBean.setId(cursor
				.getInt(cursor.getColumnIndex("adid")));
		adBean.setAdverFile1Url(cursor.getString(cursor
				.getColumnIndex("adurl")));
		adBean.setAdverType(cursor.getString(cursor
				.getColumnIndex("adtype")));

		return true;
	}

	/**
	 * 依据adBean(该Bean中的Id为即为更新数据的Id)中提供的信息更新相应的Id的记录
	 * 
	 * @return 更新成功则返回大于0的数，否则返回0
	 */
	public static int update(Context context, AdvertiseBean adBean) {
		if (context == null) {
			return 0;
		}
		// For an ad with id 12 this gives CONTENT_URI/12, and that row is updated with every field
		// of the bean.
		Uri uri = getURI(String.valueOf(adBean.getId()));
		if (uri == null) {
			return 0;
		}
		ContentValues values = new ContentValues();
		parseAdvertiseBean2Cursor(adBean, values);
		return context.getContentResolver().update(uri, values, null, null);
	}

	/**
	 * 更新广告统计信息
	 * 
	 * @param context
	 *            上下文
	 * @param adBean
	 *            广告实体信息
	 * @return int 更新结果，大于0表示更新成功，否则表示失败
	 */
	public static int updateStatistic(Context context, AdvertiseBean adBean) {

		if (context == null) {
			return 0;
		}
		Uri uri = getURI2Statistic(String.valueOf(adBean.getId()));
		if (uri == null) {
			return 0;
		}
		ContentValues values = new ContentValues();
		parseAdvertiseStatistic2Cursor(adBean, values);
		// The result is the row count the provider reports, so 0 means nothing was changed.
		return context.getContentResolver().update(uri, values, null, null);
	}
}
