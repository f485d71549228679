/*
 * Downloads one URL into a local file on its own thread and reports the result through an
 * OnDownloadOver listener. run() deletes any existing target file, then download() makes up to
 * three connection attempts with createNetResource(), which opens the network stream and a file
 * writer positioned at mLoadedFileSize. After the first attempt that connects, downFileItem()
 * copies the body in 1024-byte chunks. updateCompeleted() then closes both streams and fires
 * exactly one callback. kill() and setIsLive() flip isLive, which both loops check between steps,
 * and the two stream fields are opened, written and closed under the instance lock.
 */
package com.ellaza.android.mapbarmap.util;

import android.net.Proxy;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 简单的下载线程实现，通过onDownloadOver回调实现通知下载完成
 */
public class DownloadThread extends Thread {
    /** 写入 */
    private RandomAccessFile mWriterLocalStream;
    /** 读取网络流 */
    private InputStream mReadNetStream;

    /**
     * Milliseconds, used as both the connect timeout and the read timeout.
     */
    private static final int TIME_OUT = 20000;
    private static final int TIME_RETRY_TIMES = 3;
    private File mDownFile;
    private String mDownloadUrl;
    /**
     * Bytes written so far; when above zero it becomes the start of the Range request and the seek
     * offset of the file writer.
     */
    private long mLoadedFileSize;
    private long mLocalSize;
    /**
     * Set only when the network stream reaches its end; it selects which callback
     * updateCompeleted() fires.
     */
    private boolean mIsSuccess = false;
    /**
     * Counts attempts made, from 0 if killed before starting up to 3, and is passed to
     * onDownloadError.
     */
    private int mRetryCount = 0;
    private boolean isLive = true;

    /**
     * Only stores the arguments; no network or file work happens until the thread is started.
     */
    public DownloadThread(final String url, final File downFile) {
        this.mDownloadUrl = url;
        this.mDownFile = downFile;
    }

    /**
     * 打开流
     */
    private boolean createNetResource() {
        URL netUrl = null;

        try {
            netUrl = new URL(mDownloadUrl);
        } catch (final MalformedURLException e1) {
            if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                Log.d(LogTag.DATA, " -->> 293创建URL出错：" + e1.getMessage());
            }
            return false;
        }

        if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
            Log.d(LogTag.DATA, " netUrl-->> " + mDownloadUrl);
        }

        final HttpURLConnection urlConnection = getURLConnection(netUrl);
        if (urlConnection == null) {
            return false;
        }

        if (mLoadedFileSize > 0) {
            urlConnection.setRequestProperty("User-Agent", "NetFox");
            urlConnection.setRequestProperty("Range",
                    "bytes=" + mLoadedFileSize + "-");
            if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                Log.d(LogTag.DATA, " -->> 306断点续传：");
            }
        } else {
            if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                Log.d(LogTag.DATA, " -->> 312重新下载：");
            }
        }

        urlConnection.setRequestProperty("Keep-Alive", "300");
        urlConnection.setRequestProperty("Connection", "keep-alive");

        urlConnection.setConnectTimeout(TIME_OUT);
        urlConnection.setReadTimeout(TIME_OUT);

        try {
            urlConnection.connect();
        } catch (final IOException e1) {
            if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                Log.d(LogTag.DATA, " -->> 327打开连接出错：" + e1.getMessage());
            }
            return false;
        }

        int rps;
        try {
            rps = urlConnection.getResponseCode();
        } catch (final IOException e1) {
            if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                Log.d(LogTag.DATA, " -->> 335获取返回码出错：" + e1.getMessage());
            }
            return false;
        }

        // Only 200 and 206 are accepted; any other code, such as 404, makes this attempt fail and
        // download() tries again.
        if (rps != HttpURLConnection.HTTP_OK
                && rps != HttpURLConnection.HTTP_PARTIAL) {
            if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                Log.d(LogTag.DATA, " -->> 340连接返回码出错：" + rps);
            }

            return false;
        }
        mReadNetStream = null;
        try {
            mReadNetStream = urlConnection.getInputStream();
        } catch (final IOException e1) {
            if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                Log.d(LogTag.DATA, " -->> 350获取连接流出错："
                        + e1.getMessage());
            }
            return false;
        }

        // The writer is created and positioned under the same lock that downFileItem() and
        // destoryNetResource() hold when writing or closing it.
        synchronized (this) {
            mWriterLocalStream = null;
            try {
                // Mode "rw" creates the file if missing and keeps existing content, so the seek
                // below can append after it.
                mWriterLocalStream = new RandomAccessFile(
                        mDownFile, "rw");
            } catch (final FileNotFoundException e) {
                if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                    Log.d(LogTag.DATA, " -->> 361创建文件写入流出错："
                            + e.getMessage());
                }
                return false;
            }

            try {
                mWriterLocalStream.seek(mLoadedFileSize);
            } catch (final IOException e) {
                if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                    Log.d(LogTag.DATA, " -->> 368移植文件写位置出错：seek:"
                            + mLoadedFileSize);
                }

                // Closes the file that was just opened so the next attempt starts with a fresh
                // writer.
                if (mWriterLocalStream != null) {
                    try {
                        mWriterLocalStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    mWriterLocalStream = null;
                }
                return false;
            }
        }

        return true;
    }

    /**
     * 下载相应的资源
     */
    private void download() {

        // Loops until kill() clears isLive or an attempt connects. When mRetryCount reaches
        // TIME_RETRY_TIMES the loop stops, so failed connects are tried at most three times.
        while (this.isLive && !mIsSuccess) {
            if (this.mRetryCount >= TIME_RETRY_TIMES) {
                return;
            }
            this.mRetryCount++;

            // A failed attempt still counts toward the limit, and the next attempt starts at once
            // with no delay.
            if (!createNetResource()) {
                continue;
            }

            downFileItem();
            // The loop ends after a single copy whether it completed, was killed or hit a read or
            // write error; errors inside the copy are never retried.
            this.isLive = false;
        }

    }

    /**
     * 下载相应文件项的内容
     */
    private void downFileItem() {

        final byte[] arByte = new byte[1024];
        int ch = 0;

        while (this.isLive) {
            try {
                ch = mReadNetStream.read(arByte);
                // read returns -1 at end of stream, which is the only way mIsSuccess becomes true.
                if (ch <= 0) {
                    mIsSuccess = true;
                    break;
                }
            } catch (final IOException e1) {
                if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                    Log.d(LogTag.DATA, " -->> 432读取网络文件出错："
                            + e1.getMessage());
                }
                return;
            }

            synchronized (this) {
                // If the writer is gone the copy stops without marking success, so the error
                // callback fires.
                if (mWriterLocalStream != null) {

                    try {
                        mWriterLocalStream.write(arByte, 0, ch);
                        mLoadedFileSize += ch;
                        mLocalSize += ch;
                    } catch (final IOException e) {
                        if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                            Log.d(LogTag.DATA, " -->> 447写入出错："
                                    + e.getMessage());
                        }
                        return;
                    }
                } else {
                    if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                        Log.d(LogTag.DATA, " -->> mWriterLocalStream 为空");
                    }
                    break;
                }
            }
        }

    }

    /**
     * 关闭流
     */
    private void destoryNetResource() {
        // Each stream is closed and cleared on its own; a failed close is only logged and the
        // field is still set to null.
        if (mReadNetStream != null) {
            synchronized (this) {
                try {
                    mReadNetStream.close();
                } catch (final IOException e) {
                    if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                        Log.d(LogTag.DATA, " -->> 390关闭网络流出错："
                                + e.getMessage());
                    }
                }
                mReadNetStream = null;
            }
        }
        if (mWriterLocalStream != null) {
            synchronized (this) {
                try {
                    mWriterLocalStream.close();
                } catch (final IOException e) {
                    if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                        Log.d(LogTag.DATA, " -->> 400关闭写入流出错："
                                + e.getMessage());
                    }
                }
                mWriterLocalStream = null;
            }
        }
    }

    /**
     * The copy stops before its next chunk and no new attempt starts; updateCompeleted() still
     * runs and reports an error unless the stream had already ended.
     */
    public void kill() {
        this.isLive = false;
    }

    @Override
    public void run() {

        try {
            // A malformed URL is only printed here; run() goes on, every attempt then fails and
            // onDownloadError receives 3.
            new URL(mDownloadUrl);
        } catch (final MalformedURLException e2) {
            e2.printStackTrace();
        }

        // With the file removed and mLoadedFileSize at zero, the first attempt requests the whole
        // resource and writes from offset 0.
        if (mDownFile.exists())
            mDownFile.delete(); // 清除以前的文件

        download();
        updateCompeleted();
    }

    private void updateCompeleted() {
        // Runs on every exit path of download(): finished, failed or killed. The listener gets
        // onDownloadOver only when the stream was read to its end, otherwise onDownloadError.
        destoryNetResource();
        if (mIsSuccess) {
            onDownloadOver.onDownloadOver(mDownFile);
        } else {
            onDownloadOver.onDownloadError(mRetryCount);
        }
    }

    /**
     * Uses the Android system default HTTP proxy when it has a host, mapping port -1 to 80. If no
     * proxy is set or opening through it fails, it opens a direct connection, and returns null
     * only when that also fails.
     */
    private HttpURLConnection getURLConnection(final URL url) {
        HttpURLConnection httpURLConnection = null;
        final String host = Proxy.getDefaultHost();

        java.net.Proxy proxy = null;
        if (host != null) {
            proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
                    new InetSocketAddress(Proxy.getDefaultHost(),
                            Proxy.getDefaultPort() == -1 ? 80 : Proxy
                                    .getDefaultPort()));
            try {
                httpURLConnection = (HttpURLConnection) url
                        .openConnection(proxy);
                if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                    Log.d(LogTag.DATA, " -->>732打开代理连接成功："
                            + proxy.toString());
                }
            } catch (final IOException e) {
                if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                    Log.d(LogTag.DATA, " -->>735打开代理连接出错："
                            + e.getMessage());
                }
            }
        }
        if (httpURLConnection == null) {
            try {
                httpURLConnection = (HttpURLConnection) url
                        .openConnection();
                if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                    Log.d(LogTag.DATA, " -->>743打开连接成功：");
                }
            } catch (final IOException e) {
                if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                    Log.d(LogTag.DATA, " -->>746打开连接出错："
                            + e.getMessage());
                }
            }
        }
        return httpURLConnection;
    }

    /**
     * The default listener ignores both events, so a thread started without setOnDownloadOver
     * still finishes without a null dereference; callbacks run on this download thread.
     */
    private OnDownloadOver onDownloadOver = new OnDownloadOver() {

        @Override
        public void onDownloadOver(final File downloadedFile) {

        }

        @Override
        public void onDownloadError(final int retryCount) {

        }

    };

    /**
     * The listener in place when updateCompeleted() runs is the one called.
     */
    public void setOnDownloadOver(final OnDownloadOver onDownloadOver) {
        this.onDownloadOver = onDownloadOver;
    }

    public void setIsLive(final boolean isLive) {
        this.isLive = isLive;
    }

    /**
     * Exactly one of the two methods is called per run: onDownloadOver with the target file after
     * a full read, otherwise onDownloadError with the number of attempts made.
     */
    public interface OnDownloadOver {
        public void onDownloadOver(File downedFile);

        public void onDownloadError(int retryCount);
    }
}
