// Stand-in for the older UMeng share SDK's service factory; the SDK is not served by any
// registry. One service a descriptor.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public final class UMServiceFactory {
    private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

    private UMServiceFactory() {
    }

    public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
        UMSocialService service = services.get(descriptor);
        if (service == null) {
            service = new UMSocialService();
            services.put(descriptor, service);
        }
        return service;
    }
}
