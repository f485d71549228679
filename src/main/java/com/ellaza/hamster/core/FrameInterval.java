package com.ellaza.hamster.core;

/**
 * 用于控制帧间隔的类。
 * 根据设定的FPS（帧每秒）来计算每一帧之间的时间间隔。
 */
class FrameInterval {
    /**
     * 最小FPS，防止出现0或负数FPS。
     */
    private static final float MIN_FPS = 1F;

    /**
     * 当前FPS。
     */
    private float fps;

    /**
     * 构造函数，初始化FrameInterval实例。
     *
     * @param fps 初始帧率。
     */
    FrameInterval(float fps) {
        // Values below 1, including zero and negatives, become 1 FPS, so the interval never
        // exceeds 1000 ms.
        this.fps = clampFps(fps);
    }

    /**
     * 限制FPS值在合理范围内。
     *
     * @param fps 待限制的帧率。
     * @return 限制后的帧率。
     */
    private float clampFps(float fps) {
        return Math.max(MIN_FPS, fps);
    }

    /**
     * 获取当前帧率对应的帧间隔时间（毫秒）。
     *
     * @return 帧间隔时间。
     */
    int getIntervalMs() {
        if (fps == 0F) {
            return 0;
        }
        // 使用四舍五入确保精度
        double interval = 1000F / fps;
        // Rounds half up. At 12 FPS, 1000 / 12 = 83.33 gives 83; at 3 FPS, 333.3 gives 333.
        return (int) (interval + 0.5);
    }

    /**
     * 设置新的帧率。
     *
     * @param fps 新的帧率。
     */
    void setFps(float fps) {
        this.fps = clampFps(fps);
    }
}
