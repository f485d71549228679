/*
 * Holds process-wide request settings in static fields and, when the class is first loaded,
 * registers a cache item with RequestDispatcher that turns each RequestSpec into an HTTP
 * configuration. For each request, createConfig first strips placeholder parameters from the spec,
 * then returns an HttpConfig whose client builder sets timeouts and adds signing and body logging,
 * and whose request builder makes a GET with headers read from the static fields at that moment.
 * Setters change those fields for later requests, while setDebug also reapplies the Logger flags.
 */
package app.network;

import app.net.client.HttpMethod2;
import app.net.client.RequestSpec;
import app.net.client.RequestDispatcher;
import app.net.client.cache.CacheItem;
import app.net.client.config.ClientBuilder;
import app.net.client.config.HttpConfig;
import app.net.client.config.RequestBuilder;

import app.route.json.CoordinateUtils;
import app.route.json.Logger;

import okhttp3.logging.HttpLoggingInterceptor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NglpConfig {
    /**
     * These codes and the language go into every request's headers; they are read when each
     * request builder is made, not copied at class load.
     */
    public static String inGb = "g02";
    public static String language = "ch";
    public static boolean debug = false;
    public static String outGb = "g02";
    public static String guid = "";
    /**
     * Stays null until addHeader or addHeaders creates it; its entries are merged into the headers
     * after the standard ones.
     */
    public static HashMap<String, String> extraHeaders;

    public static String getInGb() {
        return inGb;
    }
    public static String getOutGb() {
        return outGb;
    }
    public static String getLanguage() {
        return language;
    }








    static {
        // Field initializers run before this block, so debug is still false here and only error
        // logging starts enabled until setDebug is called.
        updateLogLevel();
        RequestDispatcher.registerCacheItem(new CacheItem() {
            // Drops parameters that are null, empty, "null" or a MIN_VALUE placeholder.
            private void removeInvalidParams(RequestSpec spec) {
                Iterator iterator = spec.getParams().entrySet().iterator();
                // Placeholder strings for Integer.MIN_VALUE written as a double and as a float,
                // since callers may send either form as an unset value.
                String minDouble = String.valueOf(-2.147483648E9);
                String minFloat = String.valueOf(-2.1474836E9f);
                while(iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    // The "null" test is case-insensitive, so "NULL" is dropped too; a value of
                    // "-2147483648" matches the Integer.MIN_VALUE check and is removed.
                    if (entry.getValue() == null || ((String) entry.getValue()).isEmpty() || "null".equals(((String) entry.getValue()).toLowerCase())
                            || ((String) entry.getValue()).equals(String.valueOf(Integer.MIN_VALUE)) || ((String) entry.getValue()).equals(minDouble) || ((String) entry.getValue()).equals(minFloat)) {
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while walking the entry set.
                        iterator.remove();
                    }
                }

            }

            @Override
            public HttpConfig createConfig(RequestSpec spec) {
                // Changes the spec's own parameter map in place before any configuration is built.
                removeInvalidParams(spec);
                return new HttpConfig() {
                    @Override
                    public ClientBuilder createClientBuilder() {
                        ClientBuilder clientBuilder = new ClientBuilder();
                        // Connect, read and write each get a 10 000 ms (10 s) timeout.
                        clientBuilder.setConnectTimeout(10000L);
                        clientBuilder.setReadTimeout(10000L);
                        clientBuilder.setWriteTimeout(10000L);
                        clientBuilder.addInterceptor(new SignInterceptor());
                        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                            @Override
                            public void log(String s) {
                                Logger.logDebug("HTTP", s);
                            }
                        });
                        // BODY level logs headers and full bodies, passed to the app Logger's
                        // debug channel.
                        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                        clientBuilder.addInterceptor(interceptor);
                        return clientBuilder;
                    }

                    // Returns the given user agent, or a default one built from the SDK version and system agent.
                    private String userAgent(String userAgent) {
                        StringBuilder builder = new StringBuilder();
                        // With null or "" this falls back, e.g. "Android_NGLP_2.0.1;" followed by
                        // the system http.agent property.
                        if (userAgent != null && userAgent.length() > 0) {
                            builder.append(userAgent);
                        } else {
                            builder.append("Android_");
                            builder.append("NGLP_");
                            builder.append(NglpConfig.getVersionName() +";" );
                            builder.append(System.getProperties().getProperty("http.agent"));
                        }

                        return builder.toString();
                    }

                    @Override
                    public RequestBuilder createRequestBuilder() {
                        RequestBuilder requestBuilder = new RequestBuilder();
                        requestBuilder.setMethod(HttpMethod2.GET);
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("inGb", NglpConfig.getInGb());
                        headers.put("outGb", NglpConfig.getOutGb());
                        headers.put("language", NglpConfig.getLanguage());
                        // The guid defaults to "", so the header is left out until setGuid
                        // supplies a non-blank value.
                        if (CoordinateUtils.isNotBlank(NglpConfig.getGuid())) {
                            headers.put("guid", NglpConfig.getGuid());
                        }
                        headers.put("versionName", NglpConfig.getVersionName());
                        headers.put("versionCode", String.valueOf(NglpConfig.getVersionCode()));
                        if (NglpConfig.extraHeaders != null) {
                            // Added last, so an extra header with a standard key wins, e.g.
                            // addHeader("language", "en") replaces the configured language.
                            headers.putAll(NglpConfig.extraHeaders);
                        }
                        requestBuilder.setHeaders(headers);
                        return requestBuilder;
                    }
                };
            }
        });
    }

    public static void updateLogLevel() {
        // Error logging stays on in both branches; debug only toggles the other levels.
        if (!debug) {
            Logger.verboseEnabled = false;
            Logger.infoEnabled = false;
            Logger.traceEnabled = false;
            Logger.assertEnabled = false;
            Logger.warnEnabled = false;
            Logger.errorEnabled = true;
        } else {
            Logger.verboseEnabled = true;
            Logger.infoEnabled = true;
            Logger.traceEnabled = true;
            Logger.assertEnabled = true;
            Logger.warnEnabled = true;
            Logger.errorEnabled = true;
        }

    }

    /**
     * Returns the same fields as getInGb, getLanguage and getOutGb.
     */
    public static String getInGbCode() {
        return inGb;
    }

    public static String getLanguageCode() {
        return language;
    }

    public static String getOutGbCode() {
        return outGb;
    }

    public static String getGuid() {
        return guid;
    }

    /**
     * Sent as the versionCode header, as "11009".
     */
    public static int getVersionCode() {
        return 11009;
    }

    public static String getVersionName() {
        return "2.0.1";
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void addHeader(String key, String value) {
        if (extraHeaders == null) {
            // Created on first use so the request builder can treat null as having no extra
            // headers.
            extraHeaders = new HashMap();
        }

        extraHeaders.put(key, value);
    }

    public static void addHeaders(HashMap<String, String> headers) {
        if (extraHeaders == null) {
            extraHeaders = new HashMap();
        }
        extraHeaders.putAll(headers);
    }

    public static void removeHeader(String key) {
        if (extraHeaders == null) {
            // Nothing to remove if no header was ever added.
            return;
        }
        extraHeaders.remove(key);
    }

    public static void setDebug(boolean pDebug) {
        // Reapplies the Logger flags at once, since they are only set here and at class load.
        debug = pDebug;
        updateLogLevel();
    }

    /**
     * Affects only request builders created after this call.
     */
    public static void setInGb(String inGb) {
        NglpConfig.inGb = inGb;
    }

    public static void setLanguage(String language) {
        NglpConfig.language = language;
    }

    public static void setOutGb(String outGb) {
        NglpConfig.outGb = outGb;
    }

    public static void setGuid(String guid) {
        NglpConfig.guid = guid;
    }

}
