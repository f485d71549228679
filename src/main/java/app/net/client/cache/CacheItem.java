package app.net.client.cache;

import app.net.client.RequestSpec;
import app.net.client.config.HttpConfig;

/**
 * Gives the settings for the requests it knows, or null for others.
 */
public interface CacheItem {

    HttpConfig createConfig(RequestSpec spec);
}
