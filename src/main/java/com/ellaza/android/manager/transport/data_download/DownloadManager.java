/*
 * Downloads one file over HTTP into a temporary copy under a "navidata/temp" directory, reporting
 * progress to a listener and checking the result against an expected MD5. download() clears the
 * shared cancel flag and queues a DownloadTask on a single-thread executor. The task's run()
 * derives the file paths, checks that they stay inside the data directory and checks any existing
 * target file; if a download is needed it calls startDownload(). startDownload() sends START,
 * opens the temp file and issues a ranged GET; its onParsed callback streams the body into the
 * file and ends with OVER, a restart from zero or FAIL. cancel() sets the volatile flag that the
 * copy loop checks after every read.
 */
package com.ellaza.android.manager.transport.data_download;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ellaza.android.http.HttpClient;
import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.StreamResponse;
import com.ellaza.android.http.StreamResponseHandler;
import com.ellaza.android.manager.transport.DatastoreManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.Md5Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    /**
     * With one worker thread, queued tasks run their run() setup one after another in submission
     * order; the byte copy itself happens in the HTTP callback, on whatever thread HttpClient
     * delivers it.
     */
    public static final int POOL_SIZE = 1;
    /**
     * One flag is shared by all tasks and read on the callback thread, so it is volatile for
     * visibility; a later download() clears it again, which undoes an earlier cancel().
     */
    private volatile boolean cancelled;
    private ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);

    /**
     * Holder idiom: the instance is created on the first getInstance() call, and class
     * initialization makes that creation thread-safe.
     */
    private static final class DownloadManagerHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return DownloadManagerHolder.INSTANCE;
    }

    /**
     * Only stops the copy loop at its next check; it neither removes queued tasks nor aborts the
     * request, and after the loop stops this way no OVER or FAIL event is sent.
     */
    public void cancel() {
        if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_DOWNLOAD, Log.VERBOSE)) {
            Log.d(LogTag.TRANSPORT_CLIENT_DOWNLOAD, " -->> cancel");
        }
        cancelled = true;
    }

    /**
     * The flag is reset before queuing so that a cancel from an earlier download does not stop
     * this one.
     */
    public void download(@NonNull DownloadItem downloadItem,
                         Listener.GenericListener<DownloadEventInfo> event) {
        if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_DOWNLOAD, Log.VERBOSE)) {
            Log.d(LogTag.TRANSPORT_CLIENT_DOWNLOAD, " -->> download");
        }
        cancelled = false;
        executor.execute(new DownloadTask(downloadItem, event));
    }

    /**
     * Holds the state of one download; run() sets the file fields before startDownload() uses
     * them.
     */
    private class DownloadTask implements Runnable {

        /**
         * Each read takes at most 1 MiB, and each successful read produces one DOADLOADING event.
         */
        private static final int BUFFER_SIZE = 1024 * 1024;

        private DownloadItem item;
        private File targetFile;
        private File tempFile;

        private Listener.GenericListener<DownloadEventInfo> listener;
        /**
         * Accumulates an MD5 over every byte the copy loop writes, in the order written.
         */
        private MessageDigest digest;
        /**
         * Opened in startDownload() and closed in the onParsed finally block or in onFailure.
         */
        private RandomAccessFile raf;
        /**
         * Increments only while verbose logging is enabled, so it is not a reliable chunk count.
         */
        private int eventCount = 0;

        public DownloadTask(DownloadItem item, Listener.GenericListener<DownloadEventInfo> event) {
            this.item = item;
            this.listener = event;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
            }
        }

        /**
         * Callers in this class always pass 0. START reports finished = offset, and the Range
         * header asks for the bytes from offset onward, e.g. "bytes=0-".
         */
        private void startDownload(long offset) throws FileNotFoundException {
            final DownloadEventInfo downloadEventInfo = new DownloadEventInfo();
            downloadEventInfo.setEvent(DownloadEventInfo.DownloadState.START);
            downloadEventInfo.setTotalSize(item.getSize());
            downloadEventInfo.setFinished(offset);
            sendEvent(downloadEventInfo);
            // Mode "rw" creates the temp file if it is absent; if it cannot be opened,
            // FileNotFoundException reaches the caller after START has already been sent.
            raf = new RandomAccessFile(tempFile, "rw");
            HttpClient.sendOnThreadPool(new StreamResponseHandler() {
                @Override
                public void prepareRequest(HttpRequest request) {
                    request.setUrl(item.getDownloadUrl());
                    request.setMethod(HttpMethod.GET);
                    request.addHeader("app_token", item.getAppToken());
                    request.addHeader("mission_token", item.getMissionToken());
                    request.addHeader("RANGE", "bytes=" + offset + "-");
                }

                @Override
                protected void onParsed(StreamResponse response) {
                    // Keeps the stream opened for this attempt, so the finally block closes it
                    // even when a restart via startDownload(0) assigns a new stream to raf.
                    RandomAccessFile out = raf;
                    InputStream inputStream = null;
                    try {
                        inputStream = response.getInputStream();
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int readLen;
                        // Starts at offset, so the progress figures include bytes that were
                        // already present.
                        long finishedSize = offset;
                        raf.seek(offset);
                        // The loop ends at end of stream or when cancelled; the flag is checked
                        // after the read, so a chunk read after cancel() is dropped without being
                        // written.
                        while ((readLen = inputStream.read(buffer, 0, BUFFER_SIZE)) > 0 && !cancelled) {
                            raf.write(buffer, 0, readLen);
                            finishedSize += readLen;
                            // The same event object is mutated and sent each time, so a listener
                            // that keeps it will see later values.
                            downloadEventInfo.setEvent(DownloadEventInfo.DownloadState.DOADLOADING);
                            downloadEventInfo.setTotalSize(item.getSize());
                            downloadEventInfo.setFinished(finishedSize);
                            sendEvent(downloadEventInfo);
                            digest.update(buffer, 0, readLen);// 更新MD5 的消息
                            if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
                                String msg = " -->> 第" + (eventCount++) + "次下载数据";
                                Log.d(LogTag.TRANSPORT_DOWNLOAD, msg);
                                LogUtil.printConsole(msg);
                            }
                        }
                        if (!cancelled) {
                            String peerMD5 = item.getMd5();
                            // BigInteger(1, …) reads the digest as a positive number and
                            // toString(16) renders it in lowercase hex; the comparison is a
                            // case-sensitive equals.
                            String localMD5 = new BigInteger(1, digest.digest()).toString(16);
                            // If the item's md5 is null this throws, and the catch below reports
                            // FAIL.
                            if (peerMD5.equals(localMD5)) {
                                downloadEventInfo.setEvent(DownloadEventInfo.DownloadState.OVER);
                                downloadEventInfo.setTotalSize(item.getSize());
                                // Finished is set to the declared size rather than to the counted
                                // bytes.
                                downloadEventInfo.setFinished(item.getSize());
                                sendEvent(downloadEventInfo);

                                // TextUtils.isEmpty treats null as empty, so the install step runs
                                // only for a real key id.
                                if (!TextUtils.isEmpty(item.getKeyId())) {
                                    // 可以去安装.
                                    if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
                                        String thisMsg = String.valueOf(this);
                                        String key_id = item.getKeyId();
                                        Log.d(LogTag.TRANSPORT_DOWNLOAD,
                                                " -->>" +
                                                        " , this = " + thisMsg +
                                                        ", downLoadItem.getKey_id() = " + key_id);
                                    }
                                    if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
                                        String thisMsg = String.valueOf(this);
                                        long threadId = Thread.currentThread().getId();
                                        Log.d(LogTag.TRANSPORT_DOWNLOAD,
                                                " -->>" +
                                                        " , this = " + thisMsg +
                                                        ",  Thread.currentThread().getId() = " + threadId);
                                    }
                                    // Posting defers the install to the handler's thread instead
                                    // of running it on the callback thread.
                                    GlobalUtil.getHandler().post(new Runnable() {

                                        @Override
                                        public void run() {
                                            DatastoreManager.getInstance().
                                                    installPackage(item.getKeyId());
                                        }
                                    });
                                }
                            } else {
                                // On a checksum mismatch the temp file is removed and the whole
                                // download starts again from byte 0, inside this callback.
                                tempFile.delete();
                                startDownload(0);
                            }
                        }
                    } catch (Exception e) {
                        if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_DOWNLOAD, Log.VERBOSE)) {
                            Log.d(LogTag.TRANSPORT_CLIENT_DOWNLOAD, " -->> ", e);
                        }
                        DownloadEventInfo failInfo = new DownloadEventInfo();
                        failInfo.setEvent(DownloadEventInfo.DownloadState.FAIL);
                        failInfo.setTotalSize(item.getSize());
                        failInfo.setFinished(offset);
                        sendEvent(failInfo);
                    } finally {
                        // Closes the stream captured at the start of this attempt, even if raf now
                        // refers to a newer one.
                        DeviceUtil.closeQuietly(out);
                        DeviceUtil.closeQuietly(inputStream);
                    }
                }

                @Override
                public void onFailure(HttpError error) {
                    // onParsed does not run on this path, so the stream opened in startDownload()
                    // is closed here.
                    DeviceUtil.closeQuietly(raf);
                    if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_DOWNLOAD, Log.VERBOSE)) {
                        String errorStr = error.getError().getMessage();
                        Log.d(LogTag.TRANSPORT_CLIENT_DOWNLOAD,
                                " -->> " +
                                        ", error.getThrowable().getMessage() = " + errorStr);
                    }
                    DownloadEventInfo failInfo = new DownloadEventInfo();
                    failInfo.setEvent(DownloadEventInfo.DownloadState.FAIL);
                    failInfo.setTotalSize(item.getSize());
                    failInfo.setFinished(offset);
                    sendEvent(failInfo);
                }

            });
        }

        /**
         * Canonical paths resolve ".." and symlinks, and the appended separator stops
         * "/a/navidata2/x" from matching base "/a/navidata"; an IOException counts as outside.
         */
        private boolean isInside(File base, File file) {
            try {
                String basePath = base.getCanonicalPath() + File.separator;
                return file.getCanonicalPath().startsWith(basePath);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Calls the listener synchronously on the current thread, whether that is the executor
         * thread or the HTTP callback thread.
         */
        private void sendEvent(@NonNull DownloadEventInfo downloadEventInfo) {
            if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_DOWNLOAD, Log.VERBOSE)) {
                String str = String.valueOf(downloadEventInfo);
                Log.d(LogTag.TRANSPORT_CLIENT_DOWNLOAD,
                        " -->>" +
                                " sendEvent " +
                                ", downloadEventInfo = " + str
                );
            }
            listener.onEvent(downloadEventInfo);
        }

        @Override
        public void run() {
            // The path must contain "navidata": "/sd/navidata/map/a.dat" splits into "/sd/" and
            // "/map/a.dat", giving the temp path "/sd/navidata/temp/map/a.dat". Without
            // "navidata", message[1] is out of range and the exception leaves run().
            String localPath = item.getFilePath();
            // 临时文件放在 navidata/temp 目录下
            String[] message = localPath.split("navidata");
            String tempLocalPath = message[0] + "navidata/temp" + message[1];


            tempFile = new File(tempLocalPath);
            targetFile = new File(localPath);
            File dataDir = new File(message[0] + "navidata");
            // Rejects paths whose ".." parts or links resolve outside the data directory; FAIL is
            // sent before any file or directory is created.
            if (!isInside(dataDir, targetFile) || !isInside(dataDir, tempFile)) {
                if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_DOWNLOAD, Log.VERBOSE)) {
                    Log.d(LogTag.TRANSPORT_CLIENT_DOWNLOAD, " -->> invalid file path: " + localPath);
                }
                DownloadEventInfo failInfo = new DownloadEventInfo();
                failInfo.setEvent(DownloadEventInfo.DownloadState.FAIL);
                failInfo.setTotalSize(item.getSize());
                failInfo.setFinished(0);
                sendEvent(failInfo);
                return;
            }
            // 目录不存在时才创建
            String dirPath= tempLocalPath.substring(0, tempLocalPath.lastIndexOf("/"));
            File tempDir = new File(dirPath);
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }

            if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
                String thisMsg = String.valueOf(DownloadTask.this);
                String filePath = item.getFilePath();
                Log.d(LogTag.TRANSPORT_SERVER,
                        " -->>" +
                                " , this = " + thisMsg +
                                ",  downLoadItem.getFilePath()= " + filePath);
            }

            try {
                // When an existing target has the expected size and MD5, OVER is reported without
                // any network request. Every other case deletes it and downloads from 0, e.g. a
                // 100-byte file expected at 100 bytes whose MD5 differs.
                if (targetFile.exists()) {//文件存在
                    if (targetFile.length() == item.getSize()) {//文件大小与 服务端读到的一样
                        String md5Peer = item.getMd5();
                        String md5Local = Md5Util.fileMd5(targetFile);
                        if (md5Peer.equals(md5Local)) {//MD5码检验一致
                            final DownloadEventInfo downloadEventInfo = new DownloadEventInfo();
                            downloadEventInfo.setEvent(DownloadEventInfo.DownloadState.OVER);
                            downloadEventInfo.setTotalSize(item.getSize());
                            downloadEventInfo.setFinished(targetFile.length());
                            sendEvent(downloadEventInfo);
                        } else {//不同删除文件重新下载
                            targetFile.delete();
                            startDownload(0);
                        }
                    } else if (targetFile.length() > item.getSize()) {
                        targetFile.delete();
                        startDownload(0);
                    } else if (targetFile.length() < item.getSize()) {
                        targetFile.delete();
                        startDownload(0);
                    }
                } else {//没有该文件
                    startDownload(0);
                }
            } catch (FileNotFoundException e) {
                if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_DOWNLOAD, Log.VERBOSE)) {
                    Log.d(LogTag.TRANSPORT_CLIENT_DOWNLOAD, " -->> ", e);
                }
            } catch (IOException e) {
                if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_DOWNLOAD, Log.VERBOSE)) {
                    Log.d(LogTag.TRANSPORT_CLIENT_DOWNLOAD, " -->> ", e);
                }
            }
        }
    }
}
