package app.net.client.cache;

import java.util.concurrent.CopyOnWriteArrayList;

import app.net.client.RequestSpec;
import app.net.client.config.HttpConfig;

/**
 * The registered cache items, asked in the order they were added.
 */
public class CacheStore {

    private final CopyOnWriteArrayList<CacheItem> items = new CopyOnWriteArrayList<CacheItem>();

    public void addItem(CacheItem item) {
        items.add(item);
    }

    /** The settings of the first item that gives some, or null. */
    public HttpConfig findConfig(RequestSpec spec) {
        for (CacheItem item : items) {
            HttpConfig config = item.createConfig(spec);
            if (config != null) {
                return config;
            }
        }
        return null;
    }
}
