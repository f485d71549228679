package com.ellaza.hamster.core;

import com.ellaza.hamster.jni.BaseDetector;
import com.ellaza.hamster.jni.Detector;
import com.ellaza.hamster.log.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * An abstract class which extends the basic functions of Detection algorithm, such as lane detection.
 *
 * @param <T> the result type of this Detecter.
 */
abstract class DetectThread<T> extends Thread {
    // 默认检测帧率
    public static final int DETECT_FPS = 12;

    public static final int NEXT = 1;
    /**
     * resumeThread clears the queue before adding, so at most one NEXT signal is pending at a
     * time.
     */
    private static final int QUEUE_CAPACITY = 2;

    // 并发队列，用于存储检测线程的队列
    private static final ConcurrentMap<String, ArrayBlockingQueue<Integer>> QUEUES = new ConcurrentHashMap<>();

    // 信号队列，用于触发下一帧检测
    private final ArrayBlockingQueue<Integer> frameQueue = new ArrayBlockingQueue<>(QUEUE_CAPACITY);

    // 检测器实例
    private BaseDetector<T> detector = null;

    // 线程停止标志
    private volatile boolean stopped;

    // 暂停标志
    private boolean paused;

    // 帧源
    private FrameSource frameSource;

    // 帧间隔处理器
    private FrameInterval frameInterval;

    // ADAS 回调接口
    private IAdasCallBack callback;

    // 线程局部变量，用于记录开始时间
    private ThreadLocal<Long> startTime = new ThreadLocal<Long>() {
        @Override
        protected Long initialValue() {
            return now();
        }

        protected Long now() {
            return System.currentTimeMillis();
        }
    };

    /**
     * Constructor
     *
     * @param detector the detector
     * @param frames   the frame source
     */
    DetectThread(BaseDetector<T> detector, FrameSource frames, IAdasCallBack callback) {
        this.detector = detector;
        this.frameSource = frames;
        this.frameInterval = new FrameInterval(DETECT_FPS);
        this.callback = callback;
        // Registered during super construction, so subclasses must return a constant key that does
        // not depend on their own fields. Threads sharing a key share one queue entry.
        QUEUES.put(getKey(), frameQueue);
    }

    // 返回检测器的类型
    abstract DetectorType getType();

    // 返回队列的唯一标识
    abstract String getKey();

    // 解码帧数据
    abstract T decode(byte[] data, Detector<T> detecter);

    // 返回拦截器实例
    abstract Interceptor<T> getInterceptor();


    @Override
    public void run() {
        ArrayBlockingQueue<Integer> queue = QUEUES.get(getKey());
        while (!stopped) {
            try {
                // Blocks until a NEXT signal is posted. A stopped flag is rechecked after the
                // next signal arrives; exit posts one so a paused thread still wakes.
                queue.take();
                if (stopped) {
                    break;
                }
                startTime.set(System.currentTimeMillis());

                // NOTE ATTENTION 一次只取一个，下一次要等待上一次解码和识别完成
                FrameSource.Frame frame = frameSource.takeFrame(getType());

                if (frame != null) {
                    applyInterceptor(decode(frame.getData(), detector));
                }

                // Sleeps before re-arming, so detections are paced to the FPS even when decoding
                // is fast.
                waitForFrame(frame != null);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置当前的 FPS（帧率）。
     *
     * @param fps 帧率
     */
    void setFps(float fps) {
        frameInterval.setFps(fps);
    }

    /**
     * 请求停止当前线程。
     */
    public void exit() {
        stopped = true;
        QUEUES.get(getKey()).offer(NEXT);
    }

    /**
     * 请求暂停当前线程。
     */
    public void pauseThread() {
        paused = true;
    }

    /**
     * 恢复当前线程的执行，并启动新帧。
     */
    public void resumeThread() {
        paused = false;
        ArrayBlockingQueue<Integer> queue = QUEUES.get(getKey());
        queue.clear();
        queue.add(NEXT);
    }

    /**
     * 在新线程中启动检测。
     */
    void startDetecting() {
        resumeThread();
        // The queue is primed before start, so the first take() returns at once. The started
        // thread wraps this object and calls its run().
        new Thread(this, getKey()).start();
    }

    /**
     * 计算到下一帧检测前需要休眠的时间并休眠。
     *
     * @param hasFrame 是否有帧数据
     */
    private void waitForFrame(boolean hasFrame) {
        long sleepTime;
        if (!hasFrame) {
            // With no frame ready, it retries after a fifth of the interval: 83 / 5 = 16 ms at 12
            // FPS.
            sleepTime = frameInterval.getIntervalMs() / 5;
        } else {
            long consumeTime = System.currentTimeMillis() - startTime.get();
            Log.d("consumeTime  " + consumeTime);
            // 到下一帧的检测时间还有多久，减掉处理图像所消耗的时间
            sleepTime = Math.max(0, frameInterval.getIntervalMs() - consumeTime);
        }
        pauseFor(sleepTime);
    }

    /**
     * 暂停当前线程一段时间，然后可能会继续执行。
     *
     * @param sleepTime 休眠时间
     */
    private void pauseFor(long sleepTime) {
        try {
            if (sleepTime > 0) {
                Thread.sleep(sleepTime);
            }
            // The queue is re-armed only while not paused, so pauseThread takes effect after the
            // current frame.
            if (!paused) {
                resumeThread();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用拦截器对解码后的数据进行处理。
     *
     * @param data 解码后的数据
     * @return 处理后的数据
     */
    private T applyInterceptor(T data) {
        return getInterceptor() != null ? getInterceptor().intercept(data) : data;
    }
}
