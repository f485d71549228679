/*
 * Picks a ConfigSource for a request by asking the registered resolvers in registration order; the
 * first non-null answer wins, and null means none matched.
 */
package com.ellaza.android.http.resolve;

import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.config.ConfigSource;

import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigResolverRegistry {

    /**
     * Static, so resolvers registered through any instance are shared by all instances.
     */
    private static final CopyOnWriteArrayList<ConfigResolver> resolvers
            = new CopyOnWriteArrayList<>();

    public void register(ConfigResolver resolver) {
        // Null and already-registered resolvers are ignored.
        if (resolver != null && !resolvers.contains(resolver)) {
            resolvers.add(resolver);
        }
    }

    public ConfigSource resolve(HttpRequest req) {
        for (final ConfigResolver resolver : resolvers) {
            ConfigSource source = resolver.resolve(req);
            if (source != null) {
                return source;
            }
        }
        return null;
    }
}
