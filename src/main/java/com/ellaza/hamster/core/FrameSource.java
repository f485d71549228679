package com.ellaza.hamster.core;

/**
 * FrameSource 负责存储车辆检测系统中的当前视频帧，并为各类检测者分别记录帧是否就绪：
 * <ul>
 * <li>车道线检测。</li>
 * <li>车道数检测。</li>
 * <li>车辆检测。</li>
 * <li>车辆跟踪。</li>
 * </ul>
 *
 * And it only stores the last frame, and never keep a buffer of any frame.
 * <p>
 */
class FrameSource {
    /**
     * 当前帧。
     */
    private Frame currentFrame;

    /**
     * 车道线检测帧是否就绪。
     */
    private boolean laneReady = false;

    /**
     * 车辆检测帧是否就绪。
     */
    private boolean vehicleDetectReady = false;

    /**
     * 车辆跟踪帧是否就绪。
     */
    private boolean vehicleTrackReady = false;

    private boolean nlaneReady = false;

    public FrameSource() {
    }

    /**
     * 发布新的帧数据。
     * 调用该方法将会把所有帧的准备状态设置为true
     *
     * @param data 帧数据。
     */
    public synchronized void publish(byte[] data) {
        // Replaces the frame rather than queueing it, so a busy detector skips intermediate
        // frames. Raising every flag lets each type take this frame once.
        currentFrame = new Frame(System.currentTimeMillis(), data);
        vehicleDetectReady = true;
        laneReady = true;
        vehicleTrackReady = true;
        nlaneReady = true;
    }

    /**
     * 根据检测器类型获取相应的帧数据。
     * 该方法会将对应类型的 ready 标志设置为 false，以避免同一帧被同一类检测者重复消费。
     *
     * @param type 检测器类型。
     * @return 获取到的帧数据，如果没有准备好则返回null。
     */
    Frame takeFrame(DetectorType type) {
        // Each type clears only its own flag, so one type never gets the same frame twice.
        switch (type) {
            case LANE:
                if (laneReady) {
                    laneReady = false;
                    return currentFrame;
                }
                break;
            case NLANE:
                // When NLANE is disabled in config, the flag stays set and null is returned.
                if (nlaneReady && AdasCore.getInstance().getAdasConfig().isNldwEnable()) {
                    nlaneReady = false;
                    return currentFrame;
                }
                break;
            case VEHICLE_T:
                if (vehicleTrackReady) {
                    vehicleTrackReady = false;
                    return currentFrame;
                }
                break;
            case PVS:
                // No flag applies, so every call returns the current frame, which is null before
                // the first publish.
                return currentFrame;
            case VEHICLE_D:
                if (vehicleDetectReady) {
                    vehicleDetectReady = false;
                    return currentFrame;
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * 获取当前帧的原图数据。该方法不检查帧是否准备好，直接返回当前帧的数据。
     *
     * @return 当前帧的原图数据。
     */
    public byte[] getFrameData() {
        // Throws NullPointerException if called before the first publish.
        return currentFrame.getData();
    }

    /**
     * 帧数据及其时间戳。
     */
    public class Frame {
        // 时间戳。
        private long timestamp;
        // 帧数据。
        private byte[] data;

        /**
         * 构造函数。
         *
         * @param timestamp 时间戳。
         * @param data      帧数据。
         */
        public Frame(long timestamp, byte[] data) {
            this.timestamp = timestamp;
            // Stores the caller's array as passed, without copying it.
            this.data = data;
        }

        /**
         * 获取帧数据。
         *
         * @return 帧数据。
         */
        public byte[] getData() {
            return data;
        }

        /**
         * 获取时间戳。
         *
         * @return 时间戳。
         */
        public long getTimestamp() {
            return timestamp;
        }
    }
}
