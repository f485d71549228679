/*
 * Assigns the fallback source to requests whose URL starts with any configured prefix, ignoring
 * case; otherwise it returns null so other resolvers can answer.
 */
package com.ellaza.android.http.resolve;

import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.config.ConfigRegistry;
import com.ellaza.android.http.config.ConfigSource;

import java.util.List;

public class UrlPrefixResolver implements ConfigResolver {

    private List<String> prefixes;

    public UrlPrefixResolver(List<String> prefixes) {
        this.prefixes = prefixes;
    }

    @Override
    public ConfigSource resolve(HttpRequest req) {
        String url = req.getUrl();
        List<String> prefixes = this.prefixes;
        for (int i = 0, size = prefixes.size(); i < size; i++) {
            // Both sides are lower-cased, so prefix "Api/" matches URL "api/v1"; an empty prefix
            // list yields null.
            if (url.toLowerCase().startsWith(prefixes.get(i).toLowerCase())) {
                return ConfigRegistry.fallbackSource;
            }
        }
        return null;
    }
}
