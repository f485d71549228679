/*
 * Process-wide holder of two thread pools, created lazily through the holder class on the first
 * getInstance() call. execute() uses an unbounded cached pool, while executeChatMsg() runs at most
 * three chat tasks at once and queues the rest.
 */
package com.ellaza.android.mapbarmap.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlobalThreadManager {
    private ExecutorService executorService;
    private ExecutorService msgExecutorService;
    
    public static GlobalThreadManager getInstance() {
        return SingletonHolder.instance;
    }
    
    private static final class SingletonHolder {
        private static final GlobalThreadManager instance = new GlobalThreadManager();
    }
    
    private GlobalThreadManager() {
        executorService = Executors.newCachedThreadPool();
        msgExecutorService = Executors.newFixedThreadPool(3);
    }
    
    public void execute(Runnable task) {
        executorService.execute(task);
    }
    
    public void executeChatMsg(Runnable task) {
        msgExecutorService.execute(task);
    }
}
