/*
 * Builds and checks the DexClassLoader used for the plugin jar. A single process-wide manager is
 * kept. loadPlugin creates a loader subclass chosen by the stored type, then isLoaderValid loads a
 * fixed list of classes from it and discards the loader if any of them is missing. A loader that
 * passes is kept and returned on later calls without being rebuilt.
 */
package com.obretor.pushsdk.loader;

import com.obretor.smartlink.log.Logger2;
import dalvik.system.DexClassLoader;

public final class PluginLoaderManager {
    /**
     * Built by loadPlugin and reused afterwards; set back to null when validation fails.
     */
    private DexClassLoader pluginLoader = null;
    private static PluginLoaderManager instance;

    /**
     * Static and written only by the constructor; getInstance creates the manager once, so the
     * type passed to later getInstance calls doesn't change it.
     */
    private static int pluginType;

    private PluginLoaderManager(int type) {
        pluginType = type;
    }

    /**
     * Not synchronized itself; OtherSdkLoader calls it from inside its synchronized
     * getPluginLoader.
     */
    public static PluginLoaderManager getInstance(int type) {
        if (instance == null) {
            instance = new PluginLoaderManager(type);
        }
        return instance;
    }

    final DexClassLoader loadPlugin(String dexPath, String optimizedDirectory, String librarySearchPath,
                                    ClassLoader parent) {
        // A loader that has already been validated is returned even when the arguments differ from
        // the first call.
        if (pluginLoader != null) {
            return pluginLoader;
        }
        // The library search path argument is ignored; plugins are loaded without native libraries
        switch (pluginType) {
            case 1:
                pluginLoader = new MiPluginClassLoader(dexPath, optimizedDirectory, null, parent);
                break;
            case 3:
                pluginLoader = new MzPluginClassLoader(dexPath, optimizedDirectory, null, parent);
                break;
        }

        // For a type other than 1 or 3, no loader is created, so the check receives null and the
        // method returns null.
        boolean invalid = !isLoaderValid(pluginLoader);
        if (invalid) {
            Logger2.logError("obretor_tag", "checkother loader error");
            pluginLoader = null;
        }

        return pluginLoader;
    }

    private boolean isLoaderValid(ClassLoader classLoader) {
        // Only types without a class list keep this value. For types 1 and 3 the class checks
        // replace it, and a null loader makes loadClass throw, which the catch turns into false.
        boolean valid = (classLoader != null);

        try {
            switch (pluginType) {
                case 1:
                    // loadClass throws instead of returning null for a missing class, so the first
                    // absent class ends the check through the ClassNotFoundException branch.
                    valid = (classLoader.loadClass("com.xiaomi.mipush.sdk.MiPushClient") != null
                            && classLoader.loadClass("com.xiaomi.push.service.XMPushService") != null
                            && classLoader.loadClass("com.xiaomi.push.service.XMJobService") != null
                            && classLoader.loadClass("com.xiaomi.mipush.sdk.MessageHandleService") != null
                            && classLoader.loadClass("com.xiaomi.mipush.sdk.PushMessageHandler") != null
                            && classLoader.loadClass("com.xiaomi.push.service.receivers.NetworkStatusReceiver") != null
                            && classLoader.loadClass("com.xiaomi.push.service.receivers.PingReceiver") != null
                            && classLoader.loadClass("com.xiaomi.mipush.sdk.PushMessageReceiver") != null
                            && classLoader.loadClass("com.xiaomi.mipush.sdk.PushMessageHelper") != null
                            && classLoader.loadClass("com.xiaomi.mipush.sdk.PushMessageHandler$a") != null
                            && classLoader.loadClass("com.xiaomi.mipush.sdk.MiPushMessage") != null
                            && classLoader.loadClass("com.xiaomi.mipush.sdk.MiPushCommandMessage") != null);
                    break;
                case 3:
                    valid = (classLoader
                            .loadClass("com.meizu.cloud.pushsdk.NotificationService") != null
                            && classLoader.loadClass("com.meizu.cloud.pushsdk.SystemReceiver") != null);
                    break;
            }
        } catch (ClassNotFoundException e) {
            Logger2.logException(e);
            valid = false;
        } catch (Exception e) {
            Logger2.logException(e);
            valid = false;
        }
        return valid;
    }


}
