/*
 * Maps a request to a ConfigSource; null lets the registry ask the next resolver.
 */
package com.ellaza.android.http.resolve;

import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.config.ConfigSource;

public interface ConfigResolver {
    ConfigSource resolve(HttpRequest req);
}
