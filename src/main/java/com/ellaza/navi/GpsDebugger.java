/*
 * Controls a native GPS log player: loading a file, seeking by frame index, setting speed, and
 * playing or stopping. The native methods are static and take no handle, so every instance drives
 * the same native player. Speed and frame positions are read from native code, not from the
 * fields.
 */
package com.ellaza.navi;

import java.util.ArrayList;

public class GpsDebugger {
    private static final String TAG = "[GpsDebugger]";

    private int mSpeed;
    private ArrayList<String> mDataList;
    private boolean mIsInfoMode;

    /**
     * Sets the fields to their starting values; none of the native calls below read or change
     * them.
     */
    public GpsDebugger(){
        mSpeed       = 1;
        mDataList    = new ArrayList<String>();
        mIsInfoMode  = false;
    }
    
    public boolean load(String file){
        return nativeLoad(file);
    }
    
    public int getFrameNumber(){
        return nativeGetFrameNumber();
    }
    
    public int getCurrentFrameIndex(){
        return nativeGetCurrentFrameIndex();
    }
    
    public void setFrameByIndex(int _index){
        nativeSetFrameByIndex(_index);
    }
    
    public int getSpeed(){
        return nativeGetSpeed();
    }
    
    public void setSpeed(int speed){
        nativeSetSpeed(speed);
    }

    public void play(){
        nativePlay();
    }
    
    /**
     * Calls the same native stop as stop, so from Java a pause and a stop do the same thing.
     */
    public void pause(){
    	nativeStop();
    }
    
    public void stop(){
        nativeStop();
    }
    
    private static native boolean nativeLoad(String file);
    private static native int nativeGetFrameNumber();
    private static native int nativeGetCurrentFrameIndex();
    private static native void nativeSetFrameByIndex(int _index);
    private static native int nativeGetSpeed();
    private static native void nativeSetSpeed(int speed);
    private static native void nativePlay();
    private static native void nativeStop();
}
