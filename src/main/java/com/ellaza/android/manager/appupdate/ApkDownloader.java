/*
 * Downloads an APK into a local file with resume support, reporting progress through
 * DownloadListener. download sends one request only to read the body length, compares it with the
 * bytes already on disk, deletes the file if it is longer, then passes the start offset to
 * resumeDownload. resumeDownload requests the remaining byte range, and writeToFile appends the
 * response and converts the byte count into a percentage. All calls share one OkHttpClient and are
 * tagged with their URL, so a new request for the same URL first cancels queued ones.
 */
package com.ellaza.android.manager.appupdate;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.DeviceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @Description : apk下载类
 */
public class ApkDownloader {
    private final OkHttpClient httpClient;//拿到OkhttpClient对象

    /**
     * 下载状态回调
     */
    public interface DownloadListener {
        void onStart();

        void onFailure();

        void onSuccess();

        void onProgress(int progress);
    }

    public ApkDownloader() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(1000, TimeUnit.SECONDS);
        // TLS uses the platform default socket factory, and the verifier below delegates to the
        // platform default hostname verifier.
        builder.sslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        httpClient = builder.build();
    }

    /**
     * The result is the resume offset; a null or missing file counts as 0, so the download starts
     * from the beginning.
     */
    public static long getLocalFileLength(File apkFile) {
        long downLoadLength;
        if (null == apkFile || !apkFile.exists()) {
            downLoadLength = 0;
        } else {
            downLoadLength = apkFile.length();
            if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                Log.i(LogTag.UPDATE_APK, "apkPath--------->" + apkFile.getPath() + " downLoadLength----->" + downLoadLength);
            }
        }
        return downLoadLength;
    }

    /**
     * start is the byte count already in dest and end the expected total; append mode puts new
     * bytes after the existing part. Example: start 1000, end 4000, one more 1000 bytes makes
     * start 2000 and progress 50. onProgress fires only when the integer percent rises above the
     * last value. Any exception, including failing to open the file, becomes onFailure, and both
     * streams are always closed.
     */
    private void writeToFile(InputStream in, File dest, long start, long end, DownloadListener listener) {
        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream(dest, true);
                listener.onStart();
                byte[] buf = new byte[2048];
                int len = 0;
                int size = 0;
                while ((len = in.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    start += len;
                    final int progress = (int) (start * 1.0f / end * 100);
                    if (progress > size) {
                        listener.onProgress(progress);
                    }
                    size = progress;
                }
                fos.flush();
                listener.onSuccess();
            } catch (Exception ex) {
                listener.onFailure();
            }
        } finally {
            DeviceUtil.closeQuietly(in);
            DeviceUtil.closeQuietly(fos);
        }
    }

    /**
     * Only calls still waiting in the dispatcher queue are cancelled; running calls are untouched
     * and a null tag matches nothing.
     */
    public void cancelByTag(Object tag) {
        for (Call call : httpClient.dispatcher().queuedCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    //删除过期的apk
    public boolean deleteStaleFile(String apkUrl, long bodyLength, long start) {
        // A local file longer than the server body is deleted. Its path is rebuilt from
        // ApkUpdateManager's directory and the URL's last segment, so it is the dest only when
        // dest was built the same way. An unknown content length arrives as -1, which is below any
        // start, so the file is deleted then too.
        boolean delete = false;
        if (bodyLength < start) {
            if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                Log.i(LogTag.UPDATE_APK, "本身的长度小于已下载的长度--------->");
            }
            String fileName = ApkUpdateManager.getFileName(apkUrl);
            String apkDirectory = ApkUpdateManager.getApkDirectory();
            File file = new File(apkDirectory, fileName);
            if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                Log.i(LogTag.UPDATE_APK, "file是否存在--------->" + file.exists());
            }
            delete = file.delete();
            if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                Log.i(LogTag.UPDATE_APK, "删除状况--------->" + delete);
            }
        }
        return delete;
    }

    //断点下载
    public void resumeDownload(final String apkUrl, final File dest, final long start, final long end, final DownloadListener listener) {
        // Example: start 3000, end 8000 sends "bytes=3000-8000".
        this.cancelByTag(apkUrl);
        Request request = new Request.Builder()
                .url(apkUrl)
                .tag(apkUrl)
                .addHeader("Range", "bytes=" + start + "-" + end)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A 416 with start equal to end means every byte is already on disk, e.g. 5000 of
                // 5000, so this counts as success without writing.
                if (response.code() == 416 && start > 0 && start == end) {
                    response.close();
                    listener.onSuccess();
                    return;
                }
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onFailure();
                    return;
                }
                long from = start;
                // A resumed request answered without 206 carries the whole file; since writeToFile
                // appends, the partial file is deleted and counting restarts at 0.
                if (start > 0 && response.code() != 206) {
                    dest.delete();
                    from = 0;
                }
                InputStream in = response.body().byteStream();
                writeToFile(in, dest, from, end, listener);
            }
        });
    }

    //第一次下载
    public void download(final String apkUrl, final File dest, final DownloadListener listener) {
        // Example: the first response reports 8000 bytes and the file holds 3000, so bytes
        // 3000-8000 are requested; a 9000-byte file is deleted and the download starts at 0.
        this.cancelByTag(apkUrl);
        Request request = new Request.Builder()
                .url(apkUrl)
                .tag(apkUrl)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                long bodyLength = response.body().contentLength();
                if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                    Log.i(LogTag.UPDATE_APK, "获取--contentLength--------->" + bodyLength);
                }
                long start = 0;
                long localFileLength = getLocalFileLength(dest);
                boolean b = deleteStaleFile(apkUrl, bodyLength, localFileLength);
                if (!b) {
                    start = localFileLength;
                }
                resumeDownload(apkUrl, dest, start, bodyLength, listener);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure();
            }
        });
    }
}
