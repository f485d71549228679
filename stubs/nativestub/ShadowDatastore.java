/*
 * Stand-in for the engine's data store (native, not part of this build; nothing is downloaded).
 * Under Robolectric a store at the voice data server's address (its URL holds "tts") lists the
 * dialect voices of stubs/nativestub/voices.csv; any other store lists map data made from the
 * region table (Regions): the country's base data "cn", the camera data "cn/cmr", and a
 * province "cn/<pinyin>" with its cities "cn/<pinyin>/<pinyin>" (a municipality is an item of its
 * own), sized by the table's dataKB. A download task moves, on the main thread, one task at a
 * time, through the engine's states: waiting (0), downloading (2, progress at 20 MB/s), waiting to
 * install (3), installing (4, at 50 MB/s), waiting to rename (8), and then leaves the item up to
 * date; each change is reported as the engine reports it (state changed, progress, began and
 * finished events). Pause, resume and delete move the task likewise. Items whose name holds a
 * keyword, or whose pinyin starts with it, are the store's search. Saving to JSON writes the
 * store's list and its installed data where the program reads them. Nothing is downloaded: an
 * installed map item is one small file on the card (its id and name), which the data transport
 * sends; a deleted one's file goes. The speech engine's voices (ShadowTTSManager) are its default
 * voice and those the voice store has installed.
 */
package nativestub;

import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.mapbarmap.datastore2.DatastoreConfig;
import com.ellaza.android.util.storage.StoragePaths;
import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.Datastore;
import com.ellaza.mapdal.DatastoreItem;
import com.ellaza.mapdal.TTSRoleDescription;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.mapdal.Datastore")
public class ShadowDatastore {

    /** Task states, as DataUpdateTask lists them. */
    private static final int WAITING = 0, DOWNLOADING = 2, WAITING_INSTALL = 3, INSTALLING = 4, PAUSED = 5,
            WAITING_RENAME = 8, DELETED = 10;
    /** DatastoreItem.State. */
    private static final int NOT_DOWNLOADED = 0, UP_TO_DATE = 2;
    private static final long STEP_MS = 200;
    private static final int DOWNLOAD_KB_PER_STEP = 20 * 1024 / 5, INSTALL_KB_PER_STEP = 50 * 1024 / 5;
    /** The camera data's size in KB. */
    private static final int CAMERA_DATA_KB = 3000;
    /** Item handles are the store's handle times this, plus the item's index + 1 (0 is the root). */
    private static final long ITEMS = 100000;

    static class Item {
        String id;
        String name;
        String pinyin;
        int sizeKB;
        int state;
        final List<Item> children = new ArrayList<Item>();
    }

    static class Task {
        String id;
        int state = WAITING;
        float download;
        float install;
    }

    static class Store {
        long handle;
        Datastore.EventHandler handler;
        final List<Item> items = new ArrayList<Item>();
        final List<Item> top = new ArrayList<Item>();
        final Map<String, Task> tasks = new LinkedHashMap<String, Task>();
        /**
         * The last posted step: the store ticks while it is queued (a step dropped with an ended
         * test's looper is posted again).
         */
        Runnable tick;
        /** The server address the store was made with; its JSON files go where the program reads them. */
        String url;
        /** A voice data store (its items are the speech engine's voices once installed). */
        boolean voices;
    }

    private static final Map<Long, Store> STORES = new HashMap<Long, Store>();
    /** The map data store (not the voice one): the data this device has. */
    private static Store mapStore;
    private static long nextHandle = 1;
    private static Handler main;

    private static Item item(Store s, Item parent, String id, String name, String pinyin, int sizeKB) {
        Item item = new Item();
        item.id = id;
        item.name = name;
        item.pinyin = pinyin;
        item.sizeKB = sizeKB;
        s.items.add(item);
        (parent != null ? parent.children : s.top).add(item);
        return item;
    }

    @Implementation
    protected static synchronized long nativeAlloc(Datastore.EventHandler eventHandler, String localDataPath,
            String serverUrl) {
        Store s = new Store();
        s.handle = nextHandle++;
        s.handler = eventHandler;
        s.url = localDataPath;
        s.voices = String.valueOf(localDataPath).contains("tts") || String.valueOf(serverUrl).contains("tts");
        if (s.voices) {
            for (String[] c : Regions.table("voices.csv")) {
                item(s, null, c[0], c[1], c[0], Integer.parseInt(c[2])).state = "1".equals(c[3]) ? UP_TO_DATE
                        : NOT_DOWNLOADED;
            }
        } else {
            item(s, null, "cn", "全国基础数据", "quanguo", Regions.byId(Regions.ROOT).dataKB);
            item(s, null, "cn/cmr", "电子眼数据", "dianziyan", CAMERA_DATA_KB);
            for (Regions.Region province : Regions.children(Regions.ROOT)) {
                Item p = item(s, null, "cn/" + province.pinyin, province.name, province.pinyin, province.dataKB);
                for (Regions.Region city : Regions.children(province.id)) {
                    p.sizeKB += city.dataKB;
                    item(s, p, p.id + "/" + city.pinyin, city.name, city.pinyin, city.dataKB);
                }
            }
            mapStore = s;
        }
        STORES.put(s.handle, s);
        return s.handle;
    }

    @Implementation
    protected static synchronized void nativeDestory(long datastore) {
        STORES.remove(datastore);
    }

    private static synchronized Store store(long handle) {
        return STORES.get(handle);
    }

    private static Item find(Store s, String id) {
        for (Item item : s.items) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The engine's item object: a new one each call, its handle naming the store and the item. */
    private static DatastoreItem toEngine(Store s, Item item) {
        try {
            Constructor<DatastoreItem> c = DatastoreItem.class.getDeclaredConstructor(long.class, String.class,
                    String.class, int.class, int.class, int.class, int.class, String.class, boolean.class);
            c.setAccessible(true);
            if (item == null) {
                return c.newInstance(s.handle * ITEMS, "root", "", NOT_DOWNLOADED, 0, 0, 0, "", true);
            }
            int state = item.state;
            if (!item.children.isEmpty()) {
                state = UP_TO_DATE;
                for (Item child : item.children) {
                    state = child.state == UP_TO_DATE ? state : NOT_DOWNLOADED;
                }
            }
            int bytes = item.sizeKB * 1024;
            return c.newInstance(s.handle * ITEMS + s.items.indexOf(item) + 1, item.name, item.id, state,
                    state == UP_TO_DATE ? bytes : 0, bytes, 0, "", !item.children.isEmpty());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static DatastoreItem[] toEngine(Store s, List<Item> items) {
        DatastoreItem[] result = new DatastoreItem[items.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = toEngine(s, items.get(i));
        }
        return result;
    }

    private static DataUpdateTask toEngine(Task t) {
        return t == null ? null : new DataUpdateTask(t.id, t.state, t.download, t.install);
    }

    @Implementation
    protected static DatastoreItem nativeGetRoot(long datastore) {
        Store s = store(datastore);
        return s != null ? toEngine(s, (Item) null) : null;
    }

    @Implementation
    protected static DatastoreItem nativeGetItemWithId(long datastore, String dataItemId) {
        Store s = store(datastore);
        Item item = s != null ? find(s, dataItemId) : null;
        return item != null ? toEngine(s, item) : null;
    }

    @Implementation
    protected static DatastoreItem[] nativeFilterNodesWithKeyword(long datastore, String keyword) {
        Store s = store(datastore);
        List<Item> found = new ArrayList<Item>();
        for (Item item : s != null ? s.items : new ArrayList<Item>()) {
            if (Regions.matches(item.name, item.pinyin, keyword)) {
                found.add(item);
            }
        }
        return toEngine(s, found);
    }

    @Implementation
    protected static DataUpdateTask nativeGetDataUpdateTaskWithId(long datastore, String dataItemId) {
        Store s = store(datastore);
        return s != null ? toEngine(s.tasks.get(dataItemId)) : null;
    }

    @Implementation
    protected static DataUpdateTask[] nativeGetDownloadTaskList(long datastore) {
        Store s = store(datastore);
        List<DataUpdateTask> tasks = new ArrayList<DataUpdateTask>();
        for (Task t : s != null ? s.tasks.values() : new ArrayList<Task>()) {
            tasks.add(toEngine(t));
        }
        return tasks.toArray(new DataUpdateTask[tasks.size()]);
    }

    /** The store's list is its own: a refresh reports it refreshed. */
    @Implementation
    protected static void nativeSetNeedsRefresh(long datastore) {
        final Store s = store(datastore);
        if (s != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    s.handler.onDatastoreRefreshed();
                }
            }, 0);
        }
    }

    /** A task for a leaf item that is not up to date. */
    @Implementation
    protected static boolean nativeCreateUpdateTaskForItem(long datastore, String dataItemId) {
        Store s = store(datastore);
        Item item = s != null ? find(s, dataItemId) : null;
        if (item == null || !item.children.isEmpty() || item.state == UP_TO_DATE || s.tasks.containsKey(dataItemId)) {
            return false;
        }
        Task t = new Task();
        t.id = dataItemId;
        s.tasks.put(dataItemId, t);
        changed(s, t, WAITING);
        tick(s);
        return true;
    }

    @Implementation
    protected static boolean nativePauseDataItem(long datastore, String dataId) {
        Store s = store(datastore);
        Task t = s != null ? s.tasks.get(dataId) : null;
        if (t == null || (t.state != WAITING && t.state != DOWNLOADING)) {
            return false;
        }
        changed(s, t, PAUSED);
        return true;
    }

    @Implementation
    protected static boolean nativeResumeDataItem(long datastore, String dataId) {
        Store s = store(datastore);
        Task t = s != null ? s.tasks.get(dataId) : null;
        if (t == null || t.state != PAUSED) {
            return false;
        }
        changed(s, t, WAITING);
        tick(s);
        return true;
    }

    /** Drops the item's data (and any task on it): the task shows deleted, then goes. */
    @Implementation
    protected static void nativeDeleteDataItem(long datastore, String dataId) {
        final Store s = store(datastore);
        final Item item = s != null ? find(s, dataId) : null;
        if (item == null) {
            return;
        }
        Task t = s.tasks.get(dataId);
        if (t == null) {
            t = new Task();
            t.id = dataId;
            s.tasks.put(dataId, t);
        }
        final Task deleted = t;
        changed(s, deleted, DELETED);
        post(new Runnable() {
            @Override
            public void run() {
                item.state = NOT_DOWNLOADED;
                dataFile(item).delete();
                s.tasks.remove(deleted.id);
                s.handler.onDataItemStateChanged(deleted.id);
            }
        }, STEP_MS);
    }

    /**
     * Writes the store's list (datastore.json: each item's id, name, size and sub-items) and its
     * installed data (local_data.json: each up-to-date item's id and size) where the program reads
     * them (DatastoreConfig.getJsonPath of the store's address).
     */
    @Implementation
    protected static void nativeSaveLocalDataToJson(long datastore) {
        Store s = store(datastore);
        if (s == null || s.url == null || !s.url.contains("/datastore")) {
            return;
        }
        try {
            JSONArray list = new JSONArray(), local = new JSONArray();
            for (Item item : s.top) {
                list.put(toJson(item));
            }
            for (Item item : s.items) {
                if (item.children.isEmpty() && item.state == UP_TO_DATE) {
                    local.put(new JSONObject().put("id", item.id).put("size", item.sizeKB * 1024));
                }
            }
            write(DatastoreConfig.getJsonPath(s.url, DatastoreConfig.JsonType.DATA_STORE),
                    new JSONObject().put("items", list));
            write(DatastoreConfig.getJsonPath(s.url, DatastoreConfig.JsonType.LOCAL_DATA),
                    new JSONObject().put("items", local));
        } catch (JSONException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject toJson(Item item) throws JSONException {
        JSONArray children = new JSONArray();
        for (Item child : item.children) {
            children.put(toJson(child));
        }
        return new JSONObject().put("id", item.id).put("name", item.name).put("size", item.sizeKB * 1024)
                .put("subnodes", children);
    }

    private static void write(String path, JSONObject json) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A map item's installed data on the card: one file in the item's folder under the data
     * directory, named by the item ("cn/cn.dat", "cn/jiangsu/nanjing/nanjing.dat").
     */
    private static File dataFile(Item item) {
        return new File(StoragePaths.getDataDir() + item.id, item.id.substring(item.id.lastIndexOf('/') + 1) + ".dat");
    }

    /** A root item of the map data store, for the local store's tree (ShadowMiniDatastore). */
    static synchronized DatastoreItem root() {
        return mapStore != null ? toEngine(mapStore, (Item) null) : null;
    }

    /**
     * The data this device has, as the engine's items: the up-to-date leaves of the map data store,
     * a province with those of its cities as sub-items.
     */
    static synchronized DatastoreItem[] installed() {
        List<DatastoreItem> top = new ArrayList<DatastoreItem>();
        Store s = mapStore;
        for (Item item : s != null ? s.top : new ArrayList<Item>()) {
            List<Item> cities = new ArrayList<Item>();
            for (Item city : item.children) {
                if (city.state == UP_TO_DATE) {
                    cities.add(city);
                }
            }
            if (item.children.isEmpty() ? item.state == UP_TO_DATE : !cities.isEmpty()) {
                DatastoreItem engineItem = toEngine(s, item);
                engineItem.setSubnodes(item.children.isEmpty() ? null : toEngine(s, cities));
                top.add(engineItem);
            }
        }
        return top.toArray(new DatastoreItem[top.size()]);
    }

    private static void changed(Store s, Task t, int state) {
        t.state = state;
        s.handler.onDataItemStateChanged(t.id);
    }

    private static void post(Runnable r, long delay) {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        main.postDelayed(r, delay);
    }

    /** Moves the first running task on by one step, every STEP_MS while one runs. */
    private static void tick(final Store s) {
        if (s.tick != null && main.hasCallbacks(s.tick)) {
            return;
        }
        post(s.tick = new Runnable() {
            @Override
            public void run() {
                if (store(s.handle) == null) {
                    return;
                }
                for (Task t : new ArrayList<Task>(s.tasks.values())) {
                    if (t.state != PAUSED && t.state != DELETED) {
                        step(s, t);
                        tick(s);
                        return;
                    }
                }
            }
        }, STEP_MS);
    }

    private static void step(Store s, Task t) {
        Item item = find(s, t.id);
        float size = Math.max(1, item.sizeKB);
        switch (t.state) {
        case WAITING:
            changed(s, t, DOWNLOADING);
            s.handler.onDatastoreDownloadingDataItemBegan(t.id);
            break;
        case DOWNLOADING:
            t.download = Math.min(1f, t.download + DOWNLOAD_KB_PER_STEP / size);
            s.handler.onDatastoreDownloadingDataItemProgressUpdated(t.id, t.download);
            if (t.download >= 1f) {
                s.handler.onDatastoreDownloadingDataItemCompleted(t.id);
                changed(s, t, WAITING_INSTALL);
            }
            break;
        case WAITING_INSTALL:
            changed(s, t, INSTALLING);
            s.handler.onDatastoreInstallDataItemBegan(t.id);
            break;
        case INSTALLING:
            t.install = Math.min(1f, t.install + INSTALL_KB_PER_STEP / size);
            s.handler.onDatastoreInstallDataItemProgressUpdated(t.id, t.install);
            if (t.install >= 1f) {
                changed(s, t, WAITING_RENAME);
                s.handler.onDatastoreInstallDataItemFinished(t.id);
            }
            break;
        default:
            item.state = UP_TO_DATE;
            s.tasks.remove(t.id);
            if (s == mapStore) {
                try {
                    write(dataFile(item).getPath(), new JSONObject().put("id", item.id).put("name", item.name));
                } catch (JSONException | IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            s.handler.onDataItemStateChanged(t.id);
            break;
        }
    }

    /** Stand-in for the engine's data store items: an item's sub-items. */
    @Implements(className = "com.ellaza.mapdal.DatastoreItem")
    public static class ShadowDatastoreItem {

        @Implementation
        protected static DatastoreItem[] nativeGetSubnodes(long datastoreItem) {
            Store s = store(datastoreItem / ITEMS);
            if (s == null) {
                return null;
            }
            int index = (int) (datastoreItem % ITEMS) - 1;
            List<Item> items = index < 0 ? s.top : index < s.items.size() ? s.items.get(index).children : null;
            return items != null && !items.isEmpty() ? toEngine(s, items) : null;
        }
    }

    /** Stand-in for the speech engine's voices: its default voice and each voice a voice store has installed. */
    @Implements(className = "com.ellaza.mapdal.TTSManager")
    public static class ShadowTTSManager {

        @Implementation
        protected static TTSRoleDescription[] enumTTSRoles() {
            List<TTSRoleDescription> roles = new ArrayList<TTSRoleDescription>();
            roles.add(new TTSRoleDescription(DatastoreConfig.DIALECT_DEFAULT));
            synchronized (ShadowDatastore.class) {
                for (Store s : STORES.values()) {
                    for (Item item : s.items) {
                        if (s.voices && item.state == UP_TO_DATE) {
                            roles.add(new TTSRoleDescription(item.name));
                        }
                    }
                }
            }
            return roles.toArray(new TTSRoleDescription[roles.size()]);
        }
    }
}
