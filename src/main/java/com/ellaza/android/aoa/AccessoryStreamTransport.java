/*
 * Runs a framed request/reply exchange with a USB accessory over one file descriptor, using two
 * threads. An IncomingReader thread reads length-prefixed UTF-8 JSON requests, turns each into a
 * reply TransferPacket and queues it on the OutgoingWriter. The writer thread drains that queue
 * and writes each packet as a length header from DataStorePaths.longToBytes, then the JSON, and
 * for COPY replies the requested bytes of a local file. start() must build the writer before the
 * reader, because the reader holds the writer reference. shutdown() is shared by stop() and by the
 * writer after an EXIT reply, and it always ends with onStopped.
 */
package com.ellaza.android.aoa;

import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.ellaza.android.controller.CarModelManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.datastore2.DatastoreConfig;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.IOUtils;
import com.ellaza.android.config.UserPreferences;
import com.ellaza.android.page.datastore.DataStorePage;
import com.ellaza.android.page.datastore.UserToyotaDataListPage;
import com.ellaza.android.page.user.UserCenterPage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the descriptor and the two streams built on it. The reader, writer and thread fields are
 * null before start() and are null again after shutdown().
 */
public class AccessoryStreamTransport implements AccessoryTransport {

    private ParcelFileDescriptor descriptor;
    private FileInputStream inputStream;
    private FileOutputStream outputStream;
    private IncomingReader reader;
    private Thread readerThread;
    private Thread writerThread;
    private OutgoingWriter writer;
    /**
     * Gets onStarted after both threads are launched and onStopped at the end of every shutdown.
     */
    private StateListener listener;

    public interface StateListener {
        void onStopped();
        void onStarted();
    }

    /**
     * One outgoing message: the JSON payload, plus an optional file path and an inclusive byte
     * range whose bytes follow the JSON. The exit flag makes the writer end the session after this
     * packet is written. Packets with a null payload are dropped.
     */
    public static class TransferPacket {
        private String payload;
        private String filePath;
        /**
         * rangeStart and rangeEnd are inclusive, and rangeEnd below rangeStart means "to end of
         * file". For example, start 100 and end 50 sends byte 100 through the last byte.
         */
        private long rangeStart;
        private long rangeEnd;
        private boolean exit;

        public TransferPacket(String payload, String filePath, long rangeStart, long rangeEnd) {
            this.payload = payload;
            this.filePath = filePath;
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
        }

        /**
         * Leaves filePath null and the range 0,0. Used for replies that carry no file data.
         */
        public TransferPacket() {
        }
    }

    private static class IncomingReader implements Runnable {
        private FileInputStream input;
        private OutgoingWriter writer;
        private boolean stopped;
        /**
         * A request body must arrive in one read of at most this many bytes, because run()
         * compares a single read's count with the declared size.
         */
        private final int bufferSize = 1024 * 16;

        /**
         * Gives the number of file bytes a COPY reply will carry. For an inclusive range, start 10
         * and end 19 gives 10. When end is below start, the count runs to end of file: a 1000-byte
         * file with start 200 and end 0 gives 800.
         */
        private long computeValueSize(long rangeStart, long rangeEnd, String filePath) {
            if (rangeEnd >= rangeStart) {
                return rangeEnd - rangeStart + 1;
            }
            File file = new File(filePath);
            if (file.exists()) {
                return file.length() - rangeStart;
            }
            return rangeEnd - rangeStart + 1;
        }

        /**
         * Maps the request name to a numeric case, then builds and queues the reply. Any
         * exception, including a missing required JSON key, becomes a code-7 error reply through
         * sendError. That reply echoes rangeArray if it was already read.
         */
        private void handleRequest(JSONObject json) {
            JSONArray rangeArray = null;
            try {
                // A PREPARE response with code 3 answers the writer's own sendPrepare and marks
                // the writer ready. It is checked before dispatch, so one message can carry both a
                // response and a request.
                if (json.has(ToyotaConstants.KEY_RESPONSE) && ToyotaConstants.CMD_PREPARE.equals(json.getString("response"))
                        && json.has(ToyotaConstants.KEY_CODE) && 3 == json.getInt(ToyotaConstants.KEY_CODE)) {
                    writer.setReady(true);
                }
                // A missing request key gives "", which matches no case, so code stays -1 and no
                // reply is sent.
                String request = json.has(ToyotaConstants.KEY_REQUEST) ? json.getString(ToyotaConstants.KEY_REQUEST) : "";
                int code = -1;
                switch (request) {
                    case ToyotaConstants.CMD_PREPARE :
                        code = 0;
                        break;
                    case ToyotaConstants.CMD_INFO:
                        code = 1;
                        break;
                    case ToyotaConstants.CMD_COPY:
                        code = 2;
                        break;
                    case ToyotaConstants.CMD_EXIT:
                        code = 3;
                        break;
                }
                switch (code) {
                    case 0:
                        // The params must hold both brand and model. Otherwise the request is
                        // dropped without a reply and nothing is stored.
                        if (json.has(ToyotaConstants.KEY_PARAMS)) {
                            JSONObject jsonObject = json.getJSONObject(ToyotaConstants.KEY_PARAMS);
                            if (jsonObject == null || !jsonObject.has(ToyotaConstants.KEY_VEHICLE_BRAND)
                                    || !jsonObject.has(ToyotaConstants.KEY_VEHICLE_MODEL)) {
                                return;
                            }
                            saveVehicleInfo(jsonObject);
                            writer.setReady(true);
                            CarModelManager.getInstance().pauseDownloaders();

                            // 更新中若位于数据页,则退回到用户中心页
                            if (BackStackManager.getInstance().getCurrent() instanceof DataStorePage
                                    || BackStackManager.getInstance().getCurrent() instanceof UserToyotaDataListPage) {
                                // The page is popped only while a data update is in progress.
                                if (CarModelManager.isUpdating()) {
                                    BackStackManager.getInstance().beginTransaction().backAndSkipPage(UserCenterPage.class,1).commit();
                                }
                            }
                        }
                        break;
                    case 1:
                        // Replies code 0 if the named file exists in the data store and 5 if it
                        // does not, along with the size reported by DataStorePaths.getFileSize. A
                        // missing filename is looked up as "".
                        if (json.has(ToyotaConstants.KEY_PARAMS)) {
                            JSONObject params = json.getJSONObject(ToyotaConstants.KEY_PARAMS);
                            String filename = "";
                            if (params.has(ToyotaConstants.KEY_FILENAME)) {
                                filename = params.getString(ToyotaConstants.KEY_FILENAME);
                            }
                            JSONObject json1 = new JSONObject();
                            json1.put(ToyotaConstants.KEY_RESPONSE, ToyotaConstants.CMD_INFO);
                            json1.put(ToyotaConstants.KEY_CODE, DataStorePaths.exists(filename) ? 0 : 5);
                            json1.put(ToyotaConstants.KEY_MESSAGE, ToyotaConstants.MSG_CORRECT_INSTRUCTION);
                            JSONObject result = new JSONObject();
                            result.put(ToyotaConstants.KEY_FILENAME, filename);
                            result.put(ToyotaConstants.KEY_FILE_SIZE, DataStorePaths.getFileSize(filename));
                            json1.put(ToyotaConstants.KEY_RESULT, result);
                            TransferPacket transferPacket = new TransferPacket();
                            transferPacket.payload = json1.toString();
                            writer.enqueue(transferPacket);
                        }
                        break;
                    case 2:
                        if (json.has(ToyotaConstants.KEY_PARAMS)) {
                            JSONObject params = json.getJSONObject(ToyotaConstants.KEY_PARAMS);
                            // getString, getInt and getJSONArray throw when their keys are absent,
                            // which sends the request to the catch block and an error reply.
                            String filename = params.getString(ToyotaConstants.KEY_FILENAME);
                            String filePath = DataStorePaths.resolvePath(filename);
                            // The value is discarded, so this line only makes a missing or
                            // non-integer filenameLength fail the request.
                            params.getInt(ToyotaConstants.KEY_FILENAME_LENGTH);
                            long rangeItem0 = 0;
                            long rangeItem1 = 0;
                            // Read before the existence check so that the error reply can echo the
                            // range.
                            rangeArray = params.getJSONArray(ToyotaConstants.KEY_RANGE_SIZE);

                            if (!DataStorePaths.exists(filename)) {
                                writer.sendError(new Exception("数据丢失"), rangeArray);
                                return;
                            }

                            // With fewer than two entries the range stays 0,0. computeValueSize
                            // then reports 1, and writePacket sends just the first byte.
                            if (rangeArray != null) {
                                if (rangeArray.length() >= 2) {
                                    rangeItem0 = rangeArray.getLong(0);
                                    rangeItem1 = rangeArray.getLong(1);
                                }
                            }
                            long valueSize = computeValueSize(rangeItem0, rangeItem1, filePath);
                            JSONObject json2 = new JSONObject();
                            json2.put(ToyotaConstants.KEY_RESPONSE, ToyotaConstants.CMD_COPY);
                            // Code 6 tells the head unit that valueSize raw file bytes follow this
                            // JSON in the same frame. writePacket streams them from filePath and
                            // the range.
                            json2.put(ToyotaConstants.KEY_CODE, 6);
                            json2.put(ToyotaConstants.KEY_MESSAGE, ToyotaConstants.MSG_DATA_TRANSMISSION);
                            JSONObject result = new JSONObject();
                            result.put(ToyotaConstants.KEY_RANGE_SIZE, rangeArray);
                            result.put(ToyotaConstants.KEY_VALUE_TYPE, 0);
                            result.put(ToyotaConstants.KEY_VALUE_SIZE, valueSize);
                            json2.put(ToyotaConstants.KEY_RESULT, result);
                            TransferPacket transferPacket = new TransferPacket(json2.toString(), filePath, rangeItem0, rangeItem1);
                            writer.enqueue(transferPacket);
                        }
                        break;
                    case 3:
                        // Replies code 1 and flags the packet as exit, so the writer calls
                        // shutdown(false) after writing it.
                        JSONObject json1 = new JSONObject();
                        json1.put(ToyotaConstants.KEY_RESPONSE, ToyotaConstants.CMD_EXIT);
                        json1.put(ToyotaConstants.KEY_CODE, 1);
                        json1.put(ToyotaConstants.KEY_MESSAGE, "");
                        TransferPacket transferPacket = new TransferPacket();
                        transferPacket.payload = json1.toString();
                        transferPacket.exit = true;
                        writer.enqueue(transferPacket);
                        break;
                }
            } catch (Exception e) {
                writer.sendError(e, rangeArray);
            }
        }

        /**
         * Merges the reported vehicle into the JSON array stored as the accessory model info,
         * keyed by brand, and records it as the current model. On a JSONException the error is
         * logged, and any steps not yet run are skipped.
         */
        private void saveVehicleInfo(JSONObject jsonObject) {
            try {
                JSONArray modelArray;
                String modelInfo = UserPreferences.getAoaModelInfo();
                if (TextUtils.isEmpty(modelInfo)) {
                    modelArray = new JSONArray();
                } else {
                    modelArray = new JSONArray(modelInfo);
                }
                if ((jsonObject != null)
                        && jsonObject.has(ToyotaConstants.KEY_VEHICLE_BRAND)
                        && jsonObject.has(ToyotaConstants.KEY_VEHICLE_MODEL)) {
					// This brand and model pair is stored under the display-name constant instead
					// of the raw model code.
					if (ToyotaConstants.BRAND_TOYOTA.equals(jsonObject.getString(ToyotaConstants.KEY_VEHICLE_BRAND))
							&& ToyotaConstants.MODEL_262AVN.equals(jsonObject.getString(ToyotaConstants.KEY_VEHICLE_MODEL))) {
						jsonObject.put(ToyotaConstants.KEY_VEHICLE_MODEL, ToyotaConstants.VEHICLE_MODEL_DISPLAY_NAME);
					}
                    // Without a non-empty url, the brand, model and url are all overwritten with
                    // the defaults and the download URL from DatastoreConfig.
                    if (!jsonObject.has(ToyotaConstants.KEY_URL) || TextUtils.isEmpty(jsonObject.getString(ToyotaConstants.KEY_URL))) {
                        jsonObject.put(ToyotaConstants.KEY_VEHICLE_BRAND, ToyotaConstants.BRAND_TOYOTA);
                        jsonObject.put(ToyotaConstants.KEY_VEHICLE_MODEL, ToyotaConstants.VEHICLE_MODEL_DISPLAY_NAME);
                        jsonObject.put(ToyotaConstants.KEY_URL, DatastoreConfig.getDownloadDataUrlForToyota());
                    }
                    UserPreferences.setAoaCurrentModelInfo(jsonObject.toString());
                    CarModelManager.setSelectedModel(jsonObject.getString(ToyotaConstants.KEY_VEHICLE_BRAND));
                    // The text search over the whole array is a coarse filter. The loop then
                    // replaces the first entry whose brand matches exactly, or appends if none
                    // does. For example, stored [A] plus incoming A replaces index 0, while
                    // incoming B is appended.
                    if (modelArray.toString().contains(jsonObject.getString(ToyotaConstants.KEY_VEHICLE_BRAND))) {
                        boolean exist = false;
                        for (int i = 0; i < modelArray.length(); i++) {
                            if (modelArray.getJSONObject(i).getString(ToyotaConstants.KEY_VEHICLE_BRAND)
                                    .equals(jsonObject.getString(ToyotaConstants.KEY_VEHICLE_BRAND))) {
                                modelArray.put(i, jsonObject);
                                exist = true;
                                break;
                            }
                        }
                        if (!exist) {
                            modelArray.put(jsonObject);
                        }
                    } else {
                        modelArray.put(jsonObject);
                    }
                    UserPreferences.setAoaModelInfo(modelArray.toString());
                }
            } catch (JSONException e) {
                Log.e(LogTag.DATA_STORE, e.getMessage());
            }
        }

        /**
         * Each request takes two reads. The first fills buf with a header that is decoded
         * big-endian into size; the second must return exactly size bytes, which are parsed as
         * JSON. An oversize header, a length mismatch, bad JSON or input closed by shutdown ends
         * the loop, queues a generic error and closes input. Exceptions inside handleRequest are
         * caught there and do not end the loop.
         */
        @Override
        public void run() {
            byte[] buf = new byte[bufferSize];
            stopped = false;
            int len = 0;
            try {
                while (!stopped) {
                    input.read(buf, 0, bufferSize);
                    long size = DataStorePaths.bytesToLongBigEndian(buf);
                    // A size above Integer.MAX_VALUE cannot be a Java array length.
                    if (size > Integer.MAX_VALUE) {
                        throw new IOException("data is to large !!!");
                    }
                    len = input.read(buf, 0, bufferSize);
                    if (len != size) {
                        throw new IllegalStateException("readSize != size");
                    }
                    byte[] payload = new byte[len];
                    System.arraycopy(buf, 0, payload, 0, len);
                    String request = new String(payload, "utf-8");
                    handleRequest(new JSONObject(request));
                }
            } catch (Exception e) {
                writer.sendError(new RuntimeException("读取车机请求过程中异常"), null);
            }
            DataStorePaths.closeQuietly(input);
        }

        private IncomingReader(FileInputStream input, OutgoingWriter writer) {
            this.input = input;
            this.writer = writer;
        }
    }

    /**
     * Closing the reader's input makes a blocked read throw, so the reader thread leaves its loop.
     * doClose is true from stop() and also posts the poison pill for the writer. The writer passes
     * false on EXIT because it breaks out of its own loop. onStopped fires even when nothing was
     * running.
     */
    private synchronized void shutdown(boolean doClose) {
        if (reader != null) {
            reader.stopped = true;
            DataStorePaths.closeQuietly(reader.input);
        }
        if (doClose && writer != null) {
            writer.requestStop();
        }
        if (descriptor != null) {
            DataStorePaths.closeQuietly(descriptor);
        }
        writer = null;
        reader = null;
        writerThread = null;
        readerThread = null;
        if (listener != null) {
            listener.onStopped();
        }
    }

    /**
     * The only thread that writes to output. The reader and sendError only enqueue. The queue uses
     * LinkedBlockingQueue's default capacity of Integer.MAX_VALUE, so offer fails only at that
     * size.
     */
    private static class OutgoingWriter implements Runnable {
        private AccessoryStreamTransport owner;
        private FileOutputStream output;
        private BlockingQueue<Object> queue = new LinkedBlockingQueue<>();
        /**
         * Compared by identity, and it is never a TransferPacket, so no real packet can match it.
         */
        private Object poisonPill = new Object();
        private boolean ready = false;

        private static final int BUFFER_SIZE = 8192;
        private final byte[] buffer = new byte[BUFFER_SIZE];

        /**
         * Always answers as a COPY response with code 7 and the exception message. A null
         * exception uses fixed text instead. If building the JSON throws, the partly filled object
         * is still queued.
         */
        private void sendError(Exception e, JSONArray rangeSize) {
            JSONObject json = new JSONObject();
            String message = e == null ? "未知异常" : e.getMessage();
            try {
                json.put(ToyotaConstants.KEY_RESPONSE, ToyotaConstants.CMD_COPY);
                json.put(ToyotaConstants.KEY_CODE, 7);
                json.put(ToyotaConstants.KEY_MESSAGE, message);
                JSONObject jsonObject = new JSONObject();
                if (rangeSize != null) {
                    jsonObject.put(ToyotaConstants.KEY_RANGE_SIZE, rangeSize);
                }
                json.put(ToyotaConstants.KEY_RESULT, jsonObject);
            } catch (JSONException ex) {
                Log.e(LogTag.DATA_STORE, ex.getMessage());
            }
            TransferPacket packet = new TransferPacket(json.toString(), null, 0, 0);
            enqueue(packet);
        }

        private boolean enqueue(TransferPacket packet) {
            return queue.offer(packet);
        }

        /**
         * Writes one frame: a header holding the JSON byte count, the JSON, then any file bytes,
         * and finally a flush. When rangeStart is at or past the file length, no file bytes follow
         * and the method returns before the flush.
         */
        private void writePacket(TransferPacket packet) throws IOException {
            if (packet == null) {
                return;
            }
            if (packet.payload == null) {
                return;
            }
            byte[] jsonData = packet.payload.getBytes("utf-8");
            int jsonSize = jsonData.length;
            String filePath = packet.filePath;

            byte[] jsonSizeBytes = DataStorePaths.longToBytes(jsonSize);
            output.write(jsonSizeBytes);
            output.write(jsonData);

            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                long fileLen;
                long start = packet.rangeStart;
                long end = packet.rangeEnd;
                if (start >= file.length()) {
                    return;
                }
                FileInputStream finput = null;
                BufferedInputStream binput = null;
                try {
                    finput = new FileInputStream(file);
                    binput = new BufferedInputStream(finput);
                    // Moves the buffered stream to the first requested byte.
                    if (start > 0) {
                        binput.skip(start);
                    }
                    // With an open-ended range, the file is copied from start to end of file in
                    // BUFFER_SIZE chunks.
                    if (end < start) {
                        int len;
                        while ((len = binput.read(buffer)) != -1) {
                            output.write(buffer, 0, len);
                        }
                    } else {
                        fileLen = end - start + 1;
                        // A long range is copied chunk by chunk, and the chunk that overshoots is
                        // trimmed. For fileLen 20000, reads of 8192 and 8192 total 16384; the
                        // third read brings the total to 24576, so it writes 20000-16384=3616
                        // bytes and stops. If a chunk ends exactly at fileLen, the next read is
                        // trimmed to zero bytes.
                        if (fileLen > BUFFER_SIZE) {
                            int len;
                            long totalLen = 0;
                            while ((len = binput.read(buffer)) != -1) {
                                totalLen += len;
                                if (totalLen > fileLen) {
                                    output.write(buffer, 0, (int) (fileLen - (totalLen - len)));
                                    break;
                                }
                                output.write(buffer, 0, len);
                            }
                        } else {
                            // A range that fits in the buffer is read in a single call of fileLen
                            // bytes.
                            int len = binput.read(buffer, 0, (int) fileLen);
                            output.write(buffer, 0, len);
                        }
                    }
                } catch (IOException e) {
                    // File errors are logged after the JSON header has already been written, and
                    // the flush below still runs.
                    Log.e(LogTag.DATA_STORE, e.getMessage());
                } finally {
                    IOUtils.closeStream(finput);
                    IOUtils.closeStream(binput);
                }
            }
            output.flush();
        }

        /**
         * The first packet of every run. It asks the head unit for the parameter names listed. The
         * head unit's PREPARE request carrying them is handled by case 0 of handleRequest.
         */
        private void sendPrepare() {
            JSONObject json = new JSONObject();
            try {
                json.put(ToyotaConstants.KEY_REQUEST, ToyotaConstants.CMD_PREPARE);
                JSONArray params = new JSONArray();
                params.put(ToyotaConstants.KEY_VEHICLE_BRAND);
                params.put(ToyotaConstants.KEY_VEHICLE_MODEL);
                params.put(ToyotaConstants.KEY_URL);
                json.put(ToyotaConstants.KEY_PARAMS, params);
            } catch (JSONException ex) {
                Log.e(LogTag.DATA_STORE, ex.getMessage());
            }
            TransferPacket packet = new TransferPacket(json.toString(), null, 0, 0);
            enqueue(packet);
        }

        public void setReady(boolean value) {
            this.ready = value;
        }

        /**
         * Uses the same FIFO queue, so packets queued earlier are written before the writer sees
         * the pill.
         */
        public void requestStop() {
            this.queue.add(poisonPill);
        }

        /**
         * Sends PREPARE first, then blocks on take. A failure while writing one packet, or an
         * interrupt, is logged and the loop goes on. The loop ends only on the pill or after an
         * exit packet, and output is closed afterwards.
         */
        @Override
        public void run() {
            ready = false;
            sendPrepare();
            TransferPacket packet;
            while (true) {
                try {
                    Object entity = queue.take();
                    if (entity == poisonPill) {
                        break;
                    }
                    if (entity instanceof TransferPacket) {
                        packet = (TransferPacket) entity;
                        writePacket(packet);
                        if (packet.exit) {
                            // Passes false because this thread is already leaving the loop, so no
                            // pill is needed.
                            owner.shutdown(false);
                            break;
                        }
                    }
                } catch (Exception e) {
                    Log.e(LogTag.DATA_STORE, e.getMessage());
                }
            }
            DataStorePaths.closeQuietly(output);
        }

        private OutgoingWriter(AccessoryStreamTransport owner, FileOutputStream output) {
            this.owner = owner;
            this.output = output;
        }
    }

    /**
     * Rejects a null descriptor. Both streams share its file descriptor, and no thread runs until
     * start().
     */
    AccessoryStreamTransport(ParcelFileDescriptor descriptor, StateListener listener) {
        if (descriptor == null) {
            throw new NullPointerException("mParcelFileDescriptor == null");
        }
        this.listener = listener;
        this.descriptor = descriptor;
        FileDescriptor fd = descriptor.getFileDescriptor();
        this.inputStream = new FileInputStream(fd);
        this.outputStream = new FileOutputStream(fd);
    }

    /**
     * Each field is created only if null, so a second call while running adds no threads but does
     * report onStarted again. The writer is built first because the reader needs it, and it may
     * queue PREPARE before the reader exists.
     */
    @Override
    public synchronized void start() {
        if (writer == null) {
            writer = new OutgoingWriter(this, outputStream);
        }
        if (writerThread == null) {
            writerThread = new Thread(writer);
            writerThread.start();
        }
        if (reader == null) {
            reader = new IncomingReader(inputStream, writer);
        }
        if (readerThread == null) {
            readerThread = new Thread(reader);
            readerThread.start();
        }
        if (listener != null) {
            listener.onStarted();
        }
    }

    @Override
    public synchronized void stop() {
        shutdown(true);
    }

}
