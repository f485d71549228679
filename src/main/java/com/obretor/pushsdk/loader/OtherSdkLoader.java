/*
 * Resolves classes and instances from a plugin jar in the app's files directory, through a class
 * loader that is built once and then reused. loadPluginInstance calls loadPluginClass, which asks
 * getPluginLoader for the loader. getPluginLoader picks the jar name from pluginType, builds the
 * path and hands it to createPluginLoader, which delegates to PluginLoaderManager. pluginType must
 * be set before the first successful load, because the loader is cached in a static field after
 * that.
 */
package com.obretor.pushsdk.loader;

import android.content.Context;
import android.text.TextUtils;

import com.obretor.smartlink.log.Logger2;

import java.io.File;

public final class OtherSdkLoader {
    private static ClassLoader pluginLoader;

    /** 1=xiaomi 3=meizu */
    static int pluginType;

    /**
     * Returns an object made with the class's no-argument constructor, or null when the class
     * can't be loaded or instantiated. Each failure is logged, not thrown.
     */
    public static Object loadPluginInstance(Context context, String name) {
        Object instance = null;
        try {
            Class clazz = loadPluginClass(context, name);
            if (clazz != null) {
                instance = clazz.newInstance();
            }
        } catch (InstantiationException e) {
            Logger2.logException(e);
            instance = null;
        } catch (IllegalAccessException e) {
            Logger2.logException(e);
            instance = null;
        } catch (Exception e) {
            Logger2.logException(e);
            instance = null;
        }
        return instance;
    }

    /**
     * Returns null both when no plugin loader can be built and when the class is absent from the
     * loader.
     */
    static Class loadPluginClass(Context context, String className) {
        ClassLoader classLoader = OtherSdkLoader.getPluginLoader(context);
        Class clazz;
        if (classLoader == null) {
            Logger2.logError("obretor_tag", "load other sdk failed");
            return null;
        }
        try {
            clazz = classLoader.loadClass(className);
        } catch (ClassNotFoundException e) {
            clazz = null;
            Logger2.logException(e);
        } catch (Exception e) {
            clazz = null;
            Logger2.logException(e);
        }

        return clazz;
    }

    private static ClassLoader createPluginLoader(Context context, String jarFilePath) {
        ClassLoader loader = null;
        if (TextUtils.isEmpty(jarFilePath)) {
            return null;
        }
        File file = new File(jarFilePath);
        // A missing jar yields null without reaching PluginLoaderManager.
        if (file.exists()) {
            try {
                PluginLoaderManager instance = PluginLoaderManager.getInstance(OtherSdkLoader.pluginType);
                // The app cache directory receives the optimized dex output. The app's own class
                // loader is the parent, so classes it already has are resolved from it first.
                loader = instance.loadPlugin(jarFilePath, context.getCacheDir().getAbsolutePath(), null, context.getClassLoader());
            } catch (Exception e) {
                Logger2.logException(e);
                loader = null;
            }
        }
        return loader;
    }

    static synchronized ClassLoader getPluginLoader(Context context) {
        // Only a non-null loader is cached, so after a failed build the next call tries again.
        if (OtherSdkLoader.pluginLoader == null) {
            File filesDir = context.getFilesDir();
            StringBuilder sb = new StringBuilder();
            sb.append(filesDir.getAbsolutePath()).append("/");
            String libName = "";
            switch (OtherSdkLoader.pluginType) {
                case 1:
                    libName = "mi_351.jar";
                    break;
                case 3:
                    libName = "mz_3317.jar";
                    break;
            }
            sb.append(libName);
            OtherSdkLoader.pluginLoader = createPluginLoader(context, sb.toString());
        }
        return OtherSdkLoader.pluginLoader;
    }

}
