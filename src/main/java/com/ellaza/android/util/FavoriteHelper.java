/*
 * Keeps per-user favorites, frequent addresses, history places and search keywords in step between
 * the content providers, serialized snapshot files and the sync service. A static initializer
 * creates the singleton and sets up the four file paths under a base directory. The singleton
 * registers listeners so that provider changes trigger startSync. backupAll reads the provider
 * data, then prepareStore(true) wipes it and the snapshot is written on a background thread.
 * readList loads a snapshot back until it reaches the null marker that writeList puts at the end.
 */
package com.ellaza.android.util;

import android.content.Context;

import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.db.FavoriteEvent;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.config.UserPreferences;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.usersync.SyncManager;
import com.ellaza.android.util.storage.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 用户收藏和历史搜索等保存本地的辅助类
 */
public class FavoriteHelper {

    /**
     * Subdirectory of StoragePaths.getBaseDir() that holds all four snapshot files.
     */
    private static final String FAV_DIR_NAME = "favfiles";

    /**
     * Chooses a snapshot file. The constructor argument is not stored, and getFile does the actual
     * mapping from constant to file.
     */
    public enum Type {
        FAV(favFile), OFTEN(oftenFile), HISTORY(historyFile), SEARCH(searchFile);

        Type(File file) {
        }

    }

    /** 历史搜索的KEY */
    public static final String HISTORY_KEY = "history";
    /** 收藏夹的KEY */
    public static final String FAVORITE_KEY = "favorite";
    /** 历史关键字的 KEY */
    public static final String SEARCH_KEY = "search";
    /** 常用地址的 KEY */
    public static final String OFTEN_KEY = "often";

    /**
     * These are assigned once in the static initializer and read through getFile.
     */
    private static File favoriteDir = null;
    private static File historyFile = null;
    private static File favFile = null;
    private static File oftenFile = null;
    private static File searchFile = null;

    /**
     * Any favorite event starts a sync, which happens only when the user is logged in.
     */
    private Listener.GenericListener<FavoriteEvent> eventListener =
            new Listener.GenericListener<FavoriteEvent>() {
                public void onEvent(FavoriteEvent data) {
                    FavoriteHelper.startSync();
                };
            };

    private Listener.SuccinctListener syncListener = new Listener.SuccinctListener() {
        public void onEvent() {
            FavoriteHelper.startSync();
        }
    };

    /**
     * Deletes every file directly inside the snapshot directory but keeps the directory itself. It
     * does nothing when the directory is missing.
     */
    public static void clearFiles() {
        if (favoriteDir != null && favoriteDir.exists()) {
            File[] files = favoriteDir.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * The holder class is loaded on the first getInstance call, which gives a single lazily built
     * instance.
     */
    private static class SingletonHolder {
        private static final FavoriteHelper instance = new FavoriteHelper();
    }

    public static FavoriteHelper getInstance() {
        return SingletonHolder.instance;
    }

    private static File getFile(Type type) {
        switch(type) {
        case FAV:
            return favFile;
        case OFTEN:
            return oftenFile;
        case SEARCH:
            return searchFile;
        case HISTORY:
            return historyFile;
        default:
            return null;
        }

    }

    /**
     * 重置收藏相关设置，包括数据库数据的清空等。
     */
    public static void reset() {
        UserPreferences.setCollectFlag(0);
        // Passing false switches the providers to the current user and clears the sync times,
        // without deleting any provider rows.
        prepareStore(false);
        startSync();
    }

    /**
     * A missing file, read error or unknown class ends the loop quietly, so the caller gets the
     * objects read so far. A missing file gives an empty list.
     */
    public static List<Poi> readList(Type type) {
        List<Poi> vector = new ArrayList<Poi>();
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(getFile(type)));
            boolean result = true;
            while (result) {
                Object obj = ois.readObject();
                if (obj != null) {
                    Poi info = (Poi) obj;
                    vector.add(info);
                } else {
                    // The null written last by writeList marks the end of the stream.
                    result = false;
                }
            }
        } catch (IOException e) {

        } catch (ClassNotFoundException e) {

        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            }
        }
        return vector;
    }

    /**
     * 为下次登录某个用户的时候保存好用户的数据快照(在主线程执行) <br>
     */
    public static void backupAll(Context context) {
        // All four queries run before prepareStore(true) below deletes the provider data. That
        // order is what lets the snapshot hold the data from before the wipe.
        UserPreferences.setCollectFlag(1);
        final Vector favoritePois =
                FavoriteProviderUtil.queryDatasByCategory(context, 1);
        final Vector oftenAddresses =
                FavoriteProviderUtil.queryOfenAddresses(GlobalUtil.getContext(), true,
                        false);
        final Vector historyPois =
                FavoriteProviderUtil.queryDatasByCategory(GlobalUtil.getContext(),
                        4, true);
        final List searchKeywords =
                SuggestionProviderUtil.querySearchKeywords(GlobalUtil.getContext());

        prepareStore(true);
        startSync();

        // Only the serialization to files moves off the calling thread. The queries and the wipe
        // have already finished by the time it starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeList(favoritePois, Type.FAV);
                writeList(oftenAddresses, Type.OFTEN);
                writeList(historyPois, Type.HISTORY);
                writeList(searchKeywords, Type.SEARCH);
            }
        }, "FavSyncSaveThread").start();
    }

    /**
     * This is the single entry point that all listeners and reset use. It does nothing when no
     * user is logged in.
     */
    public static void startSync() {
        // 如果用户没有登录，则不进行同步
        if (LoginInfoManager.getInstance().isLogin()) {
            if (Log.isLoggable(LogTag.QUERY, 1)) {
                Log.d(LogTag.QUERY, " -->> 开始同步...");
            }
            SyncManager.getInstance().start();
        }
    }

    /**
     * With flag true, all favorites and suggestions are also deleted after the user switch. Sync
     * times are cleared in both cases.
     */
    private static void prepareStore(boolean flag) {
        FavoriteProviderUtil.userChange(GlobalUtil.getContext());
        SuggestionProviderUtil.userChange(GlobalUtil.getContext());
        if (flag) {
            FavoriteProviderUtil.deleteAll();
            SuggestionProviderUtil.deleteSuggestion(GlobalUtil.getContext(), null,
                    5, false);
        }
        com.ellaza.android.usersync.UserPreferences.clearSyncTimes();
    }

    /**
     * Replaces the whole file for that type. A null list returns early and leaves the existing
     * file unchanged. Exceptions are swallowed, so the caller gets no failure signal.
     */
    public static void writeList(List<Poi> vector, Type type) {
        if (vector == null) {
            return;
        }
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(getFile(type)));
            for (Poi info : vector) {
                oos.writeObject(info);
            }
            // End marker that readList stops on.
            oos.writeObject(null);
            oos.close();
        } catch (Exception e) {

        }
    }

    /**
     * Called from the private constructor, so the listeners are registered once when the singleton
     * is created.
     */
    public void registerListeners() {
        FavoriteProviderUtil.addFavoriteListeners(eventListener);
        SuggestionProviderUtil.addSuggestionListeners(syncListener);
    }

    private FavoriteHelper() {
        registerListeners();
    }

    static {
        // The singleton is created first, so the provider listeners are registered as soon as the
        // class loads, before the file paths below are set.
        getInstance();
        favoriteDir = new File(StoragePaths.getBaseDir(), FAV_DIR_NAME);
        if (!favoriteDir.exists()) {
            // mkdirs also creates any missing parent directories under the base directory.
            favoriteDir.mkdirs();
        }
        favFile = new File(favoriteDir, "favfile.txt");
        oftenFile = new File(favoriteDir, "oftenAddressfile.txt");
        historyFile = new File(favoriteDir, "historyfile.txt");
        searchFile = new File(favoriteDir, "searchfile.txt");
    }
}
