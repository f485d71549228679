package com.ellaza.android.http.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class NetworkCheckInterceptor implements Interceptor {

    /**
     * Fetched once from the global context and shared by all instances; if that fails it stays
     * null, and the next call tries again.
     */
    private static ConnectivityManager connectivityManager;

    private static boolean canConnect(Interceptor.Chain chain) {
        if (connectivityManager == null) {
            try {
                connectivityManager = (ConnectivityManager)
                        GlobalUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        boolean result = false;
        if (connectivityManager != null) {
            try {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                boolean isWifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
                boolean isLocalhost = chain.request().url().host().equalsIgnoreCase("127.0.0.1");
                result = isWifi || isLocalhost;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!canConnect(chain)) {
            throw new IOException();
        }
        return chain.proceed(chain.request());
    }
}
