package com.ellaza.android.manager.transport;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalThreadManager;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.net.NetworkUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

/**
 * 多播
 *
 */
public class MulticastBroadcaster {

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class; the private
     * constructor keeps it the only instance.
     */
    private static final class SingletonHolder {
        private static final MulticastBroadcaster INSTANCE = new MulticastBroadcaster();
    }

    public static MulticastBroadcaster getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 当前发送组播的线程
     */
    private MulticastSender sender = null;

    /**
     * While a sender is set, a second call only logs, so at most one send loop is started through
     * this method.
     */
    public void startBroadcast() {
        if (sender == null) {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "发送组播的线程为空,现在创建线程并执行发送组播");
            }
            sender = new MulticastSender();
            GlobalThreadManager.getInstance().execute(sender);
        } else {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "发送组播的线程不为空----");
            }
        }
    }

    public void stopBroadcast() {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER, "停止发送组播的线程");
        }
        // The field is cleared before the old sender is told to stop, so a later startBroadcast
        // creates a fresh sender instead of reusing one that is shutting down. The old loop ends
        // at its next flag check, up to one sleep of 1000 ms later.
        MulticastSender sender = this.sender;
        this.sender = null;
        if (sender != null) {
            sender.stop();
        }
    }

    /**
     * 循环发送组播包, 直到被停止
     */
    private class MulticastSender implements Runnable {

        /**
         * Read by the send loop before each send; set once by stop() and never reset, so a stopped
         * sender cannot be restarted.
         */
        private boolean stopped = false;

        private void stop() {
            stopped = true;
        }

        @Override
        public void run() {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "现在执行组播发送");
            }
            // Declared outside the try so the finally block can leave the group and close whatever
            // was opened before a failure.
            MulticastSocket multicastSocket = null;
            InetAddress group = null;
            try {
                multicastSocket = new MulticastSocket(6284);
                group = InetAddress.getByName("230.0.0.1");
                multicastSocket.joinGroup(group);
                // In java.net, passing false here does not disable loopback, so this host's own
                // packets can also reach local receivers.
                multicastSocket.setLoopbackMode(false);
                // The payload is empty: the datagram carries no data, only its source and
                // destination addresses.
                byte[] buffer = new byte[0];
                DatagramPacket multicastData = new DatagramPacket(buffer, 0, buffer.length, group,
                        6284);

                // An IOException from send or an interrupt during the sleep ends the loop through
                // the catch blocks below, and the sender stays stopped.
                while (!stopped) {
                    multicastSocket.send(multicastData);
                    if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                        Log.i(LogTag.TRANSPORT_SERVER, "服务器现在发送组播;服务器对应的InetAddress为:%s",
                                multicastData.getAddress());
                    }
                    if (Log.isLoggable(LogTag.LINK, Log.DEBUG)) {
                        Log.i(LogTag.LINK, " -->> send Multicast");
                    }
                    //睡眠1000ms
                    Thread.sleep(1000L);
                }
            } catch (IOException e) {
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                    Log.i(LogTag.TRANSPORT_SERVER, "io 异常,组播发送线程崩溃");
                }
                if (Log.isLoggable(LogTag.LINK, Log.DEBUG)) {
                    Log.i(LogTag.LINK, " -->> ", e);
                }
            } catch (InterruptedException e) {
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                    Log.i(LogTag.TRANSPORT_SERVER, "被打断了,组播发送线程崩溃");
                }
                if (Log.isLoggable(LogTag.LINK, Log.DEBUG)) {
                    Log.i(LogTag.LINK, " -->> ", e);
                }
            } finally {
                // Leaves the group only if the address was resolved; an IOException from leaving
                // skips the close and is only logged.
                if (multicastSocket != null) {
                    try {
                        if (group != null) {
                            multicastSocket.leaveGroup(group);
                        }
                        multicastSocket.disconnect();
                        multicastSocket.close();
                    } catch (IOException e) {
                        if (Log.isLoggable(LogTag.LINK, Log.DEBUG)) {
                            Log.i(LogTag.LINK, " -->> ", e);
                        }
                    }
                }
            }
        }
    }

    /**
     * 主动往子网上逐个探测主机
     *
     */
    private class SubnetProber implements Runnable {

        /**
         * 下一个待探测地址的最后一位
         */
        private int nextHost = 1;

        /**
         * 线程停止状态
         */
        private boolean stopped = false;

        /**
         * 获取下一个待探测的地址,最后一位依次递增并跳过本机地址,超过 255 时返回 null
         *
         * @return 返回的是 IP 的字符串地址
         */
        private String nextAddress() {
            String deviceAddress = NetworkUtils.getLocalIpAddress();
            // An empty string, like null, stops the inner loop in run(), so a device without a
            // local address probes nothing in that sweep.
            if (StringUtil.isEmpty(deviceAddress)) {
                return "";
            }
            // Anything other than four parts throws IllegalArgumentException, which none of the
            // catch blocks in run() handles.
            int[] ipNumberArray = NetworkUtils.splitIp(deviceAddress);
            if (ipNumberArray.length != 4) {
                throw new IllegalArgumentException(
                        String.format("当前 IP 地址为: %s,使用逗号分隔之后长度竟然不为 4", deviceAddress));
            } else {
                //跳过本机地址
                if (ipNumberArray[3] == nextHost && nextHost <= 255) {
                    // Skips this device's own value by recursing once. For a local address ending
                    // in 5, calls return hosts 1 to 4, then skip 5 and return host 6.
                    nextHost++;
                    return nextAddress();
                } else if (nextHost > 255) {
                    // Past 255 the method returns null on every call until run() resets nextHost
                    // to 1.
                    return null;
                } else {
                    //这表示产生可以用的地址
                    String nextHostIp = NetworkUtils.joinIp(ipNumberArray, nextHost);
                    ++nextHost;
                    return nextHostIp;
                }
            }
        }

        /**
         * Each probe runs as its own pooled task, so the sweep does not wait for reachability
         * checks. All probes share the caller's socket.
         */
        private void sendProbe(final DatagramSocket socket, final String host) throws IOException {
            GlobalThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // isReachable waits up to 200 ms; only reachable hosts receive the empty
                        // datagram on port 6283, and failures are only logged.
                        InetAddress address = InetAddress.getByName(host);
                        //即使连接不通,也不影响后续的正常,只是输出一下异常
                        if (address.isReachable(200)) {
                            byte[] buffer = new byte[0];
                            DatagramPacket datagramPacket = new DatagramPacket(buffer, 0,
                                    buffer.length, address,
                                    6283);
                            socket.send(datagramPacket);
                            if (Log.isLoggable(LogTag.LINK, Log.DEBUG)) {
                                Log.i(LogTag.LINK, " -->> , send to = " + host);
                            }
                        }
                    } catch (IOException e) {
                        if (Log.isLoggable(LogTag.LINK, Log.DEBUG)) {
                            Log.i(LogTag.LINK, " -->> ", e);
                        }
                    }
                }
            });
        }

        private void stop() {
            stopped = true;
        }

        @Override
        public void run() {
            DatagramSocket socket = null;
            try {
                socket = new DatagramSocket();
                String host = null;
                while (!stopped) {
                    host = nextAddress();
                    // One sweep: asks for addresses until nextAddress returns null or empty,
                    // starting a probe for each.
                    while (!StringUtil.isEmpty(host)) {
                        sendProbe(socket, host);
                        host = nextAddress();
                    }
                    // Resetting to 1 makes the next sweep start again from the first host.
                    nextHost = 1;
                    //睡眠1000ms
                    Thread.sleep(1000L);
                }
            } catch (SocketException e) {
                if (Log.isLoggable(LogTag.LINK, Log.DEBUG)) {
                    Log.i(LogTag.LINK, " -->> ", e);
                }
            } catch (IOException e) {
                if (Log.isLoggable(LogTag.LINK, Log.DEBUG)) {
                    Log.i(LogTag.LINK, " -->> ", e);
                }
            } catch (InterruptedException e) {
                if (Log.isLoggable(LogTag.LINK, Log.DEBUG)) {
                    Log.i(LogTag.LINK, " -->> ", e);
                }
            } finally {
                // Closes the socket when the loop ends or fails.
                if (socket != null) {
                    socket.disconnect();
                    socket.close();
                }
            }
        }

    }

    /**
     * Private so that getInstance's holder is the only way to obtain an instance.
     */
    private MulticastBroadcaster() {

    }

}
