/*
 * Keeps a locally stored list of advertisements in step with a remote ad-log service and reports
 * when ads are shown or clicked. A refresh first gets a temporary key, either from preferences or
 * from a key request, and then posts a list request. The parsed list replaces the database rows.
 * Cached files that are no longer listed are deleted, and missing ones are downloaded when more
 * than 100 MB of free space remain. Failed show and click reports are saved as timestamps in a
 * statistics table and sent again after a network change, which also schedules a delayed refresh.
 */
package com.ellaza.android.manager.advertise;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.user.AdvertiseBean;
import com.ellaza.android.config.UserPreferences;
import com.ellaza.android.http.HttpClient;
import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.JsonResponse;
import com.ellaza.android.http.StreamResponse;
import com.ellaza.android.http.StreamResponseHandler;
import com.ellaza.android.mapbarmap.core.storage.LocalStorage;
import com.ellaza.android.mapbarmap.db.AdDataProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.net.TokenExpiredHandler;
import com.ellaza.android.receiver.NetworkChangeReceiver;
import com.ellaza.android.receiver.NetworkChangeReceiver.NetworkListener;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.Md5Util;
import com.ellaza.android.util.TimeFormatUtil;
import com.ellaza.android.util.UrlConfig;
import com.ellaza.android.util.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseManager {

    /**
     * Chooses which timestamp array recordStatistic appends to and uploads read: the show-times
     * field or the click-times field.
     */
    private enum AdEventType {
        SHOW,
        CLICK
    }

    // Static initialization holder (Initialization-on-demand holder idiom)
    public static final class InstanceHolder {
        /**
         * Built on the first getInstance call, so the constructor's directory creation, screen
         * measurement and listener registration run once and lazily.
         */
        public static final AdvertiseManager INSTANCE = new AdvertiseManager();
    }

    public static AdvertiseManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Sent as appKey in the temporary-key request; read from string resources when the instance is
     * built.
     */
    private final String appAdKey = GlobalUtil.getResources().getString(R.string.navi_app_ad_key);
    /**
     * Sent as proxyId in the list request and in every show and click record.
     */
    private final String proxyId = GlobalUtil.getResources().getString(R.string.navi_app_ad_proxy_id);


    /**
     * Common prefix for the four request paths below; each request appends one of them.
     */
    private final String adLogBaseUrl = UrlConfig.ADLOG_HOST + "/adlog/";

    private String tempKeyPath = "adsdk/key";
    private String adListPath = "adverman/Get_Adver_5day_ForSDK";
    private String clickLogPath = "abSDK/abSdkClickActionlogList";
    private String showLogPath = "abSDK/AbSdkClickActionlogInitialList";



    /**
     * Sent with the list, show and click requests; stays empty until fetchTempKey fills it from
     * preferences or from a key response.
     */
    private String tempKey = "";
    /**
     * Starts true so that the first network change schedules a refresh; saveAds clears it, and
     * after that scheduleRefresh does nothing.
     */
    private boolean refreshPending = true;

    /**
     * Filled from the database on the first successful getActiveAd load and reused by later calls
     * without reloading.
     */
    private static List<AdvertiseBean> cachedAds;

    /**
     * Folder for downloaded ad files, named by getAdFileName; the constructor creates it if it is
     * absent.
     */
    public static final String cacheDir = StoragePaths.getRootPath() + "adv";


    /**
     * Display size in pixels, captured once in the constructor and sent as width and height in the
     * list request.
     */
    private final int screenWidth;
    private final int screenHeight;

    /**
     * Held here after the constructor registers it with NetworkChangeReceiver.
     */
    private NetworkListener networkListener;


    /**
     * Returns the first cached ad whose start and end times, both parsed with the pattern
     * yyyyMMddHHmmss, strictly surround the current time. Returns null when nothing matches, when
     * nothing is stored, or when parsing throws.
     */
    public static AdvertiseBean getActiveAd() {
        AdvertiseBean advertiseBean = null;
        try {

            // A null result from the database leads to another read on the next call; an empty
            // list is kept and is not read again.
            if (cachedAds == null) {
                cachedAds = AdDataProviderUtil.getAll(GlobalUtil.getContext());
            }
            if (cachedAds != null && !cachedAds.isEmpty()) {
                long currentTime = System.currentTimeMillis();
                for (AdvertiseBean ads : cachedAds) {
                    //广告在有效期内
                    long startTime = TimeFormatUtil.parseDateWithPattern(ads.getStartTime(), "yyyyMMddHHmmss");
                    long endTime = TimeFormatUtil.parseDateWithPattern(ads.getEndTime(), "yyyyMMddHHmmss");

                    // Both comparisons are strict, so an ad is inactive at exactly its start or
                    // end instant; the first match in stored order wins.
                    if (startTime < currentTime && endTime > currentTime) {
                        advertiseBean = ads;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            if (Log.isLoggable(LogTag.NEW_ADVERTISE, Log.WARN)) {
                Log.e(LogTag.NEW_ADVERTISE, " -->> , e.getMessage() = " + e.getMessage());
            }
        }
        return advertiseBean;
    }



    /**
     * Path inside cacheDir for the ad's file, using the name that fetchAdList set from
     * getAdFileName.
     */
    public static String getAdFilePath(AdvertiseBean advertiseBean) {
        return cacheDir + "/" + advertiseBean.getAdverFileName();
    }

    /**
     * Name is the MD5 of the file URL followed by the URL's text from its last dot. For a URL
     * ending in /img/banner.png this gives the hash plus .png, so the same URL always maps to the
     * same file name, which is what saveAds relies on to match files already on disk.
     */
    public static String getAdFileName(AdvertiseBean advertiseBean) {
        return Md5Util.stringMd5(advertiseBean.getAdverFile1Url())
                + advertiseBean.getAdverFile1Url().substring(advertiseBean.getAdverFile1Url().lastIndexOf("."));
    }


    /**
     * Appends one timestamp to the ad's stored show or click JSON array in the statistics table,
     * matching rows by file URL rather than id. The caught JSONException covers a malformed stored
     * array, and in that case nothing is written.
     */
    private void recordStatistic(final AdvertiseBean bean, final String time, AdEventType adEventType) {

        try {
            List<AdvertiseBean> localResultList = AdDataProviderUtil.getAllAdStatistic(GlobalUtil.getContext());
            // A null result means no statistics exist yet, so the passed bean is inserted as a new
            // row carrying a one-element array such as ["t"].
            if (localResultList == null) {//数据库中没有数据，直接插入数据库
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(time);
                if (AdEventType.SHOW == adEventType) {
                    bean.setAdShowTimes(jsonArray.toString());
                } else { //click
                    bean.setAdClickTimes(jsonArray.toString());
                }
                AdDataProviderUtil.insertStatistic(GlobalUtil.getContext(), bean);

            } else if (!localResultList.isEmpty()) {
                for (AdvertiseBean advertiseBean : localResultList) {
                    // The first row with the same file URL is updated in place, and the early
                    // return keeps a duplicate row from being inserted below.
                    if (advertiseBean.getAdverFile1Url().equals(bean.getAdverFile1Url())) { //库中有此广告的显示/点击记录，直接修改库
                        String json;
                        if (AdEventType.SHOW == adEventType) {
                            json = advertiseBean.getAdShowTimes();
                        } else { //click
                            json = advertiseBean.getAdClickTimes();
                        }
                        JSONArray jsonArray;
                        // An empty or missing stored string starts a fresh array instead of being
                        // parsed.
                        if (TextUtils.isEmpty(json)) {
                            jsonArray = new JSONArray();
                        } else {
                            jsonArray = new JSONArray(json);
                        }
                        // For example, stored ["a"] and time b become ["a","b"].
                        jsonArray.put(time);
                        if (AdEventType.SHOW == adEventType) {
                            advertiseBean.setAdShowTimes(jsonArray.toString());
                        } else { //click
                            advertiseBean.setAdClickTimes(jsonArray.toString());
                        }

                        AdDataProviderUtil.updateStatistic(GlobalUtil.getContext(), advertiseBean);
                        return;
                    }
                }

                //库中没这条广告的显示/点击记录，直接插入
                JSONArray jsonArray = new JSONArray();
                // No row has this URL, so the bean itself becomes a new row with a one-element
                // array.
                jsonArray.put(time);
                if (AdEventType.SHOW == adEventType) {
                    bean.setAdShowTimes(jsonArray.toString());
                } else { //click
                    bean.setAdClickTimes(jsonArray.toString());
                }
                AdDataProviderUtil.insertStatistic(GlobalUtil.getContext(), bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 从网络下载广告文件
    public void downloadAdFile(final String url, final String fileName) {
        // Runs on the HTTP thread pool and returns at once.
        HttpClient.sendOnThreadPool(new StreamResponseHandler() {
            @Override
            public void prepareRequest(HttpRequest request) {
                request.setUrl(url);
                request.setMethod(HttpMethod.GET);
            }

            @Override
            public void onFailure(HttpError error) {
                if (Log.isLoggable(LogTag.NEW_ADVERTISE, Log.WARN)) {
                    Log.e(LogTag.NEW_ADVERTISE, " -->> , this = " + this
                            + ", error.getThrowable().getMessage() = " + error.getError().getMessage());
                }
                // Removing a partial file means the next saveAds no longer finds this name on disk
                // and downloads it again.
                File file = new File(cacheDir, fileName);
                if (file.exists()) {
                    file.delete();
                }
            }

            @Override
            protected void onParsed(final StreamResponse response) {

                if (Log.isLoggable(LogTag.NEW_ADVERTISE, Log.DEBUG)) {
                    Log.i(LogTag.NEW_ADVERTISE, " -->> , this = " + this
                            + ", downloadAdFile code= " + response.getStatusCode());
                }

                // The body stream is handed on; writeStreamToFile skips the write if a file of
                // that name already exists.
                writeStreamToFile(response.getInputStream(), fileName);

            }
        });
    }


    //从服务器获取广告 json 文件
    public void fetchAdList() {
        // Posts the list request with the current tempKey. On code 1 each entry becomes an
        // AdvertiseBean and the whole list goes to saveAds; any other code leaves the stored ads
        // unchanged.
        HttpClient.sendOnThreadPool(new TokenExpiredHandler() {
            @Override
            public void prepareRequest(HttpRequest request) {
                request.setMethod(HttpMethod.POST);
                request.setUrl(adLogBaseUrl + adListPath);

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tempKey", tempKey);
                    jsonObject.put("proxyId", proxyId);
                    // netType is "0" on Wi-Fi and "1" on any other network type.
                    if (NetUtil.getNetType(GlobalUtil.getContext()) == NetUtil.enumNetType.Wifi) {
                        jsonObject.put("netType", "0");
                    } else {
                        jsonObject.put("netType", "1");
                    }
                    jsonObject.put("afresh", "1");//重新拉取
                    jsonObject.put("areaCode", "110000");//城市码
                    jsonObject.put("width",String.valueOf(screenWidth));
                    jsonObject.put("height",String.valueOf(screenHeight));
                    jsonObject.put("adverPosition","3");

                    MediaType jsonType = MediaType.parse("application/json");
                    request.setBody(RequestBody.create(jsonType, jsonObject.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpError error) {
                if (Log.isLoggable(LogTag.NEW_ADVERTISE, Log.DEBUG)) {
                    Log.i(LogTag.NEW_ADVERTISE, " -->> , this = " + this + ", error = " + error.getError().getMessage());
                }
            }

            @Override
            protected void onParsed(JsonResponse response) {
                super.onParsed(response);
                if (Log.isLoggable(LogTag.NEW_ADVERTISE, Log.DEBUG)) {
                    Log.i(LogTag.NEW_ADVERTISE, " -->> , this = " + this + ", response = " + response.getJson().toString());
                }
                JSONObject editJson = response.getJson();
                ArrayList<AdvertiseBean> advertiseList = new ArrayList<>();
                try {
                    // A missing field in any entry throws JSONException and drops the whole list,
                    // so saveAds runs only when every entry parses. An empty List still reaches
                    // saveAds, which clears the stored ads and their cached files.
                    if (editJson.getInt("code") == 1) {
                        JSONArray jsonArray = editJson.getJSONArray("List");
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            AdvertiseBean bean = new AdvertiseBean();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            bean.setId(jsonObject.getInt("id"));
                            bean.setAdverFile1Url(jsonObject.getString("adverFile1Url"));
                            bean.setJumpLink(jsonObject.getString("jumpLink"));
                            bean.setAdverType(jsonObject.getString("adverType"));
                            bean.setStartTime(jsonObject.getString("startTime"));
                            bean.setEndTime(jsonObject.getString("endTime"));
                            // The file name is derived from adverFile1Url, so that field must be
                            // set before this call.
                            bean.setAdverFileName(getAdFileName(bean));
                            advertiseList.add(bean);
                        }
                        saveAds(advertiseList);
                    }
                } catch (JSONException e) {
                    if (Log.isLoggable(LogTag.NEW_ADVERTISE, Log.WARN)) {
                        Log.e(LogTag.NEW_ADVERTISE, " -->> , this = " + this + ", e = " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Returns bare file names in cacheDir. Returns null when the folder cannot be listed, for
     * example when it does not exist, and an empty list when it holds no files.
     */
    public List<String> listCachedFiles() {
        File[] files = new File(cacheDir).listFiles();
        if (files == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            list.add(files[i].getName());
        }
        return list;
    }

    /**
     * A key already saved in preferences is reused and the list is fetched at once. Otherwise a
     * key is requested first, and the list fetch is chained onto a successful reply.
     */
    public void fetchTempKey() {

        String token = UserPreferences.getAdvertiseTempKey();
        if (!TextUtils.isEmpty(token)) {
            tempKey = token;
            fetchAdList();
        } else {
            HttpClient.sendOnThreadPool(new TokenExpiredHandler() {
                @Override
                public void prepareRequest(HttpRequest request) {
                    request.setMethod(HttpMethod.POST);
                    request.setUrl(adLogBaseUrl + tempKeyPath);

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("appKey", appAdKey);
                        MediaType jsonType = MediaType.parse("application/json");
                        request.setBody(RequestBody.create(jsonType, jsonObject.toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpError error) {
                    if (Log.isLoggable(LogTag.NEW_ADVERTISE, Log.WARN)) {
                        Log.i(LogTag.NEW_ADVERTISE, " -->> , this = " + this + ", error = " + error.getError().getMessage());
                    }
                }

                @Override
                protected void onParsed(JsonResponse response) {
                    super.onParsed(response);
                    try {
                        // Only code 1 takes the key from the message field; any other code leaves
                        // tempKey as it was.
                        if (response.getJson().getInt("code") == 1) {
                            tempKey = response.getJson().getString("message");

                        }
                        if (Log.isLoggable(LogTag.NEW_ADVERTISE, 1)) {
                            Log.i(LogTag.NEW_ADVERTISE, " -->> , this = " + this + ", getTempKey = " + response.getJson().toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The key is saved and the list fetched only when tempKey is non-empty, which
                    // a key held from an earlier call also satisfies.
                    if (!TextUtils.isEmpty(tempKey)) {
                        UserPreferences.setAdvertiseTempKey(tempKey);
                        fetchAdList();
                    }
                }
            });
        }
    }


    /**
     * Replaces all stored ads with adsList, then reconciles cacheDir. For example, cached {x.png,
     * y.png} with new names {y.png, z.png} deletes x.png, keeps y.png and downloads only z.png.
     * The method is synchronized, so two list responses cannot interleave their delete-and-insert
     * on this instance.
     */
    public synchronized void saveAds(List<AdvertiseBean> adsList) {

        // 删除原数据库全部数据
        AdDataProviderUtil.deleteAll(GlobalUtil.getContext());

        // Snapshot of the files on disk, taken before any download starts in this call.
        List<String> fileCached = listCachedFiles();

        Map<String, String> adsMap = new HashMap<>();

        // 插入新数据到数据库
        for (AdvertiseBean ads : adsList) {
            AdDataProviderUtil.insert(GlobalUtil.getContext(), ads);
            // Keyed by file name, so ads with the same URL share one entry and one download.
            adsMap.put(ads.getAdverFileName(), ads.getAdverFile1Url());
        }


        // Once a list has been stored, later scheduleRefresh calls do nothing.
        refreshPending = false;

        // 删掉无用的广告文件
        if (fileCached != null) {
            for (String delFile : fileCached) {
                // A file still listed is already on disk, so it leaves the download map; any other
                // file is deleted.
                if (adsMap.containsKey(delFile)) {
                    adsMap.remove(delFile);
                } else {
                    new File(cacheDir, delFile).delete();
                }
            }
        }

        Iterator<Map.Entry<String, String>> iterator = adsMap.entrySet().iterator();

        // 可用空间>100M 时拉取所有广告
        LocalStorage localStorage = StoragePaths.getLocalStorage(true);
        if (localStorage != null) {
            // Free space in whole megabytes, truncated by integer division; for example,
            // 157,286,400 bytes gives 150.
            int availSize = (int) (localStorage.getQuota().getFreeSpace() / 1024L / 1024L);

            if (Log.isLoggable(LogTag.NEW_ADVERTISE, Log.DEBUG)) {
                Log.i(LogTag.NEW_ADVERTISE, " -->> , this = " + this + ", availSize  = " + availSize + "MB");
            }

            // At 100 MB or less, or when no storage is returned, nothing is downloaded this time,
            // but the stale-file cleanup above has already run.
            if (availSize > 100) {
                while (iterator.hasNext()) {
                    Map.Entry<String, String> mapEntry = iterator.next();
                    // Each download runs on the thread pool, so this loop finishes before any file
                    // is written.
                    downloadAdFile(mapEntry.getValue(), mapEntry.getKey());
                }
            }
        }



    }


    /**
     * Copies the stream into cacheDir/fileName in 2 KB chunks. If a file with that name already
     * exists, it is kept as it is and the method returns at once.
     */
    public void writeStreamToFile(InputStream inputStream, String fileName) {
        File file = new File(cacheDir, fileName);
        if (file.exists()) {
            return;
        }

        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[2048];
            int n = 0;
            // read returns -1 at end of stream, and each write copies only the n bytes actually
            // read.
            while ((n = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, n);
            }
            outputStream.flush();

        } catch (IOException e) {
            // Deleting the partial file keeps the exists check above from treating it as complete
            // on a later attempt.
            file.delete();
        } finally {
            // Both streams are closed whatever happened, and errors while closing are ignored.
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * While refreshPending is set, starts a new Timer that calls fetchTempKey once after 5000 ms;
     * each call made while still pending adds another timer.
     */
    public void scheduleRefresh() {
        if (refreshPending) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    fetchTempKey();
                }
            }, 5000);
        }
    }


    /**
     * Reports clicks for one ad. A live click (fromStored false) sends one record stamped now and,
     * if the request fails, saves that time through recordStatistic. A stored upload sends one
     * record per saved click time and clears them when the reply code is 1.
     */
    public synchronized void uploadClickInfo(final AdvertiseBean bean, final boolean fromStored) {
        // Taken at call time, so the record sent and any record saved on failure share the same
        // moment.
        final String timeStamp = TimeFormatUtil.formatDateTime(System.currentTimeMillis());


        HttpClient.sendOnThreadPool(new TokenExpiredHandler() {
            @Override
            public void prepareRequest(HttpRequest request) {
                request.setMethod(HttpMethod.POST);
                request.setUrl(adLogBaseUrl + clickLogPath);

                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("equipmentId", "");
                    jsonObject.put("adverId", String.valueOf(bean.getId()));
                    jsonObject.put("appName", DeviceUtil.getAppName(GlobalUtil.getContext()));
                    jsonObject.put("proxyId", proxyId);
                    jsonObject.put("clickUserId", "");
                    jsonObject.put("tempKey", tempKey);
                    jsonObject.put("appPackageName", GlobalUtil.getContext().getPackageName());


                    if (fromStored) {
                        // Each saved time gets its own copy of the shared object. For example,
                        // stored ["a","b"] yields two records whose time fields are a and b.
                        JSONArray advClickArray = new JSONArray(bean.getAdClickTimes());
                        if (advClickArray.length() > 0) {
                            for (int i = 0; i < advClickArray.length(); i++) {
                                jsonObject.put("time", advClickArray.getString(i));
                                // 每个时间单独一条记录
                                jsonArray.put(new JSONObject(jsonObject.toString()));
                            }
                        }
                    } else {
                        jsonObject.put("time", timeStamp);
                        jsonArray.put(jsonObject);
                    }


                    if (Log.isLoggable(LogTag.NEW_ADVERTISE, Log.DEBUG)) {
                        Log.i(LogTag.NEW_ADVERTISE, " -->> , this = " + this + ", jsonObject = " + jsonObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                MediaType jsonType = MediaType.parse("application/json");
                request.setBody(RequestBody.create(jsonType, jsonArray.toString()));
            }

            @Override
            public void onFailure(HttpError error) {
                // Stored uploads are not saved again on failure, because their times are still in
                // the table.
                if (!fromStored) {
                    recordStatistic(bean, timeStamp, AdEventType.CLICK);

                }
            }

            @Override
            protected void onParsed(JsonResponse response) {
                super.onParsed(response);
                try {
                    // Only a code 1 reply clears the saved click times; the show times held in the
                    // same bean are written back unchanged.
                    if (fromStored && response.getJson().getInt("code") == 1) {
                        bean.setAdClickTimes("");
                        AdDataProviderUtil.updateStatistic(GlobalUtil.getContext(), bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Same flow as uploadClickInfo but for show records: it posts to the show log path and uses
     * the show-times field.
     */
    public synchronized void uploadShowInfo(final AdvertiseBean bean, final boolean fromStored) {
        final String timeStamp = TimeFormatUtil.formatDateTime(System.currentTimeMillis());

        // 先合并上传，如果本站请求失败，则将请求记录记录到本地数据库
        HttpClient.sendOnThreadPool(new TokenExpiredHandler() {
            @Override
            public void prepareRequest(HttpRequest request) {
                request.setMethod(HttpMethod.POST);
                request.setUrl(adLogBaseUrl + showLogPath);
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("equipmentId", "");
                    jsonObject.put("adverId", String.valueOf(bean.getId()));
                    jsonObject.put("appName", DeviceUtil.getAppName(GlobalUtil.getContext()));
                    jsonObject.put("proxyId", proxyId);
                    jsonObject.put("clickUserId", "");
                    jsonObject.put("tempKey", tempKey);
                    jsonObject.put("appPackageName", GlobalUtil.getContext().getPackageName());


                    if (fromStored) {
                        JSONArray timesJsonArray = new JSONArray(bean.getAdShowTimes());
                        if (timesJsonArray.length() > 0) {
                            for (int i = 0; i < timesJsonArray.length(); i++) {
                                jsonObject.put("time", timesJsonArray.getString(i));
                                // 每个时间单独一条记录
                                jsonArray.put(new JSONObject(jsonObject.toString()));
                            }
                        }

                    } else {
                        jsonObject.put("time", timeStamp);
                        jsonArray.put(jsonObject);
                    }

                    if (Log.isLoggable(LogTag.NEW_ADVERTISE, Log.DEBUG)) {
                        Log.i(LogTag.NEW_ADVERTISE, " -->> , this = " + this + ", jsonObject = " + jsonObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                MediaType jsonType = MediaType.parse("application/json");
                request.setBody(RequestBody.create(jsonType, jsonArray.toString()));
            }

            @Override
            public void onFailure(HttpError error) {
                if (Log.isLoggable(LogTag.NEW_ADVERTISE, Log.DEBUG)) {
                    Log.i(LogTag.NEW_ADVERTISE,
                            " -->> , this = " + this + ", uploadAdShowInfo  onError= " + error.getError().getMessage());
                }
                // A failed live show is appended to the saved show times so
                // uploadPendingStatistics can retry it.
                if (!fromStored) {
                    recordStatistic(bean, timeStamp, AdEventType.SHOW);

                }
            }

            @Override
            protected void onParsed(JsonResponse response) {
                super.onParsed(response);
                try {
                    // Only a code 1 reply clears the saved show times, and the bean's click times
                    // are written back as they are.
                    if (fromStored && response.getJson().getInt("code") == 1) {
                        bean.setAdShowTimes("");
                        AdDataProviderUtil.updateStatistic(GlobalUtil.getContext(), bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取所有数据库中记录过的广告统计数据（可能会重复：上拉多次；EventType可能会重复：show和click都可能有）
    public void uploadPendingStatistics() {
        // Walks every statistics row. Rows with neither show nor click times are deleted. Every
        // other row starts one show upload, one click upload, or both, and each upload clears only
        // its own field when it succeeds.
        List<AdvertiseBean> localResultList = AdDataProviderUtil.getAllAdStatistic(GlobalUtil.getContext());
        if (localResultList != null) {
            Iterator<AdvertiseBean> iterator = localResultList.iterator();
            while (iterator.hasNext()) {
                AdvertiseBean ads = iterator.next();
                if (TextUtils.isEmpty(ads.getAdShowTimes()) && TextUtils.isEmpty(ads.getAdClickTimes())) {

                    iterator.remove();
                    AdDataProviderUtil.deleteStatistic(GlobalUtil.getContext(), ads);
                } else {
                    if (!TextUtils.isEmpty(ads.getAdShowTimes()))
                        uploadShowInfo(ads, true); //从缓存发起显示上传
                    if (!TextUtils.isEmpty(ads.getAdClickTimes()))
                        uploadClickInfo(ads, true); //从缓存发起点击上传
                }
            }
        }
    }

    /**
     * Reached only through InstanceHolder; it prepares cacheDir, records the screen size and
     * registers the listener that drives retries and refreshes.
     */
    private AdvertiseManager() {

        // Ensure cache dir exists
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders.
            dir.mkdirs();
        }

        DisplayMetrics metric = GlobalUtil.getResources().getDisplayMetrics();
        screenHeight = metric.heightPixels;
        screenWidth = metric.widthPixels;

        // Only onNetworkChanged does any work; the other three callbacks are empty.
        networkListener = new NetworkListener() {
            @Override
            public void onNetworkChanged() {

                if (Log.isLoggable(LogTag.NEW_ADVERTISE, Log.DEBUG)) {
                    Log.i(LogTag.NEW_ADVERTISE, " -->> , this = " + this + ", " + " onNetWorkConnected ");
                }
                /*网络状态改变时，对（本地数据库中）缓存的统计数据进行上传*/
                uploadPendingStatistics();
                // Pending statistics are sent first, and the refresh, if still pending, follows 5
                // s later.
                scheduleRefresh();
            }

            @Override
            public void onDisconnected() {

            }

            @Override
            public void onWifiConnected() {

            }

            @Override
            public void onMobileConnected() {

            }
        };
        // Added to NetworkChangeReceiver's static listener list; nothing in this class removes it.
        NetworkChangeReceiver.addListener(networkListener);
    }
}
