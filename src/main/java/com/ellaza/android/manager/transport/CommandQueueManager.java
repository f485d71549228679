/*
 * Keeps a bounded queue of pending commands for each device and lets a client pull them in
 * batches. The queues live in a static concurrent map, so every instance shares them. enqueue adds
 * a command unless an equal one is already waiting, and creates the device's queue on first use.
 * getCommandsJson drains everything queued for a device, waiting up to three seconds when nothing
 * is there yet, and wraps the batch as JSON under "commands". initDeviceQueue and resetDeviceQueue
 * swap in an empty queue, dropping pending commands, while removeDevice and clearAll forget
 * devices entirely.
 */
package com.ellaza.android.manager.transport;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.android.bean.transport.ACommand;
import com.ellaza.android.bean.transport.DefaultCommand;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.util.codec.CodecUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 命令队列管理类
 **/
class CommandQueueManager {

    /**
     * Longest time a pull blocks on an empty queue before giving up with no commands.
     */
    private static final int TIMEOUT_SECONDS = 3;//超时等待时间;
    /**
     * Capacity of each device queue; offer does not add to a full queue.
     */
    private static final int QUEUE_CAPACITY = 1000;
    //命令队列列表
    private static final Map<String, ArrayBlockingQueue<ACommand>> queuesByDevice = new
            ConcurrentHashMap<>();

    /**
     * 向指定集合中添加元素
     *
     * @param target  目标列表
     * @param command 命令
     */
    private void addIfPresent(List<ACommand> target, ACommand command) {
        // Skips nulls, which poll returns on timeout or when another consumer emptied the queue
        // first.
        if (command != null) {
            target.add(command);
        }
    }

    /**
     * 获取指定设备的待执行命令列表
     *
     * @param id    设备id
     * @param queue 指定设备对应的队列
     * @return 待执行的命令列表
     */
    private List<ACommand> drainCommands(String id, ArrayBlockingQueue<ACommand> queue) {
        ArrayList<ACommand> commands = new ArrayList<>();
        try {
            // With nothing queued, the timed poll holds the caller's request open until a command
            // arrives or three seconds pass; anything that lands in the meantime is drained as
            // well.
            if (queue.isEmpty()) {
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                    Log.i(LogTag.TRANSPORT_SERVER, "暂无此设备: %s 的命令:", id);
                }
                // The start time is only read when debug logging is on, since it is used only for
                // the elapsed-time log.
                final long startTime = Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG) ? System.currentTimeMillis() : 0L;
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                    Log.i(LogTag.TRANSPORT_SERVER, "现在命令列表中无 %s 对应设备的命令,现在设置等待命令,超时时间为 %s s", id, TIMEOUT_SECONDS);
                }
                ACommand cmd = queue.poll(TIMEOUT_SECONDS, TimeUnit.SECONDS);
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                    if (cmd == null) {
                        Log.i(LogTag.TRANSPORT_SERVER, "等待获取设备: %s 对应的命令超时,等待了:%s ms", id, System.currentTimeMillis() - startTime);
                    } else {
                        Log.i(LogTag.TRANSPORT_SERVER, "现在获取到了设备: %s 对应的命令;此次操作等待了:%s ms", id, System.currentTimeMillis() - startTime);
                    }
                }
                addIfPresent(commands, cmd);
                // poll rather than take, so if another consumer empties the queue between isEmpty
                // and poll, the null it gets is skipped instead of blocking.
                while (!queue.isEmpty()) {
                    addIfPresent(commands, queue.poll());
                }
            } else {
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                    Log.i(LogTag.TRANSPORT_SERVER, "有此设备: %s 对应的命令", id);
                }
                //命令列表中有些就取出
                ACommand command = queue.poll();//此次添加命令;
                addIfPresent(commands, command);
                int i = 1;
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                    Log.i(LogTag.TRANSPORT_SERVER, "现在添加第 %s 条指令", i++);
                }

                while (!queue.isEmpty()) {
                    if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                        Log.i(LogTag.TRANSPORT_SERVER, "现在添加第 %s 条指令", i++);
                    }
                    command = queue.poll();
                    addIfPresent(commands, command);
                }
            }
        } catch (InterruptedException e) {
            // Only the timed poll can be interrupted, and it runs before anything is added, so the
            // list returned here is empty.
            e.printStackTrace();
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "获取命令列表的操作被打断了。。。 原因: %s, msg: %s", e.getCause(), e.getMessage());
            }
        }
        return commands;
    }

    private ArrayBlockingQueue<ACommand> newQueue() {
        return new ArrayBlockingQueue<>(QUEUE_CAPACITY);
    }

    private JSONObject buildCommandsJson(List<ACommand> commands) {

        // For example, two drained commands give an object whose "commands" array holds
        // CodecUtils' JSON form of each, in queue order.
        JsonObjectBuilder objectBuilder = JsonObjectBuilder.create().put("commands", CodecUtils.toJsonArray(commands));
        return objectBuilder.build();
    }

    /**
     * 给指定的设备推送一个命令
     *
     * @param deviceId 唯一标识
     * @param command  命令
     * @return 是否添加成功
     */
    boolean enqueue(String deviceId, @Nullable ACommand command) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER, "现在对 %s 设备添加命令:%s", deviceId, command == null ? "空" : command.toString());
        }
        // For a known device a null command gives false. For an unknown device a queue is created
        // even when the command is null, so enqueue(id, null) registers the device and returns
        // true.
        if (queuesByDevice.containsKey(deviceId)) {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "命令列表中已有此设备:%s", deviceId);
            }
            if (command == null) return false;
            ArrayBlockingQueue<ACommand> queue = queuesByDevice.get(deviceId);
            // Key present but no queue: debug builds throw, and other builds recreate an empty
            // queue and go on.
            if (queue == null) {
                if (GlobalUtil.isDebugMode()) {
                    throw new IllegalArgumentException("初始化过了此设备对应的命令列表,但是,此设备对应的队列竟然为空? internal error");
                }
                queue = newQueue();
                queuesByDevice.put(deviceId, queue);
            } else {
                // The duplicate check uses the command's equals, so an equal command already
                // waiting is not queued again and false is returned.
                if (queue.contains(command)) {
                    return false;
                }
            }
            queue.offer(command);
        } else {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.INFO)) {
                Log.w(LogTag.TRANSPORT_SERVER, "命令列表中尚无此设备:%s", deviceId);
            }
            ArrayBlockingQueue<ACommand> queue = newQueue();
            if (command != null) {
                queue.offer(command);
            }
            queuesByDevice.put(deviceId, queue);
        }
        return true;
    }

    public void clearAll() {
        queuesByDevice.clear();
    }

    /**
     * 初始化指定设备的命令列表
     *
     * @param id 设备的唯一标识
     */
    void initDeviceQueue(String id) {
        // Null or empty ids are ignored, so no such key is created.
        if (TextUtils.isEmpty(id)) {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "想做清空指定设备的命令列表的操作,但是没有对应的设备: %s", id);
            }
            return;
        }
        // Replaces any existing queue, discarding commands not yet pulled.
        queuesByDevice.put(id, newQueue());
    }

    void removeDevice(String deviceId){
        queuesByDevice.remove(deviceId);
    }
    /**
     * 获取指定设备的命令列表
     */

    @Nullable
    JSONObject getCommandsJson(@NonNull String deviceId) {
        // Null comes back for an empty id, an unknown device, a missing queue, or a wait that ends
        // with nothing received.
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        if (queuesByDevice.containsKey(deviceId)) {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "现在想获取 %s 对应的命令", deviceId);
            }
            ArrayBlockingQueue<ACommand> queue = queuesByDevice.get(deviceId);
            if (queue == null) {
                if (GlobalUtil.isDebugMode()) {
                    throw new IllegalArgumentException(String.format("有此设备:%s, 但是此设备对应的命令队列未初始化, internal error", deviceId));
                }
                queuesByDevice.put(deviceId, newQueue());
                return null;
            }
            //有些就取出
            List<ACommand> commands = drainCommands(deviceId, queue);
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "客户端 %s 对应的命令有 %s 条", deviceId, commands.size());
            }
            if (commands.size() > 0) {
                return buildCommandsJson(commands);
            }
        } else {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "getCommandsJson 无此设备: %s", deviceId);
            }
        }
        return null;
    }

    boolean containsCommand(String serial, String command) {
        if (queuesByDevice.containsKey(serial)) {
            // Wraps the text in a DefaultCommand and relies on its equality with queued commands.
            return queuesByDevice.get(serial).contains(new DefaultCommand(command));
        }
        return false;
    }

    /**
     * Same effect as initDeviceQueue but without the empty-id check.
     */
    void resetDeviceQueue(String id) {
        queuesByDevice.put(id, newQueue());
    }

    /**
     * Lazy holder: the shared instance is created on first access to INSTANCE.
     */
    final static class InstanceHolder {
        final static CommandQueueManager INSTANCE = new CommandQueueManager();
    }
}
