/*
 * Configuration for leaving navigation, which adds a force-exit flag to the base target page and
 * own-config flag.
 */
package com.ellaza.android.bean;

import com.ellaza.android.mapbarmap.core.page.BasePage;

/**
 * Description: 退出导航的条件类
 */
public class ExitNaviConfig extends AConfig<BasePage> {
    
    private boolean forceExit;
    
    public ExitNaviConfig(boolean forceExit) {
        this.forceExit = forceExit;
    }
    
    /**
     * Gives the same result as the one-argument constructor, since useMine already defaults to
     * false.
     */
    public static ExitNaviConfig getExitWithDefaultConfig(boolean forceExit) {
        ExitNaviConfig config = new ExitNaviConfig(forceExit);
        config.useMine = false;
        return config;
    }
    
    /**
     * The exit is always forced here; only useMine varies.
     */
    public static ExitNaviConfig getForceExitConfigInstance(boolean useMine) {
        ExitNaviConfig config = new ExitNaviConfig(true);
        config.useMine = useMine;
        return config;
    }
    
    public boolean isForceExit() {return forceExit;}
    
    public ExitNaviConfig(boolean forceExit, boolean useMine) {
        this.forceExit = forceExit;
        this.useMine = useMine;
    }
}
