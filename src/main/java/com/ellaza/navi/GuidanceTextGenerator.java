/*
 * Creates a native guidance-text generator and receives its text and distance changes through one
 * inner listener, which passes each change to every added listener in order. The native object is
 * reached through a handle that release frees once and then zeroes; finalize also calls release.
 */
package com.ellaza.navi;

import java.util.ArrayList;

public class GuidanceTextGenerator {
    private static final String TAG = "[GuidanceTextGenerator]";
    
    public interface GuidanceTextGeneratorChangedListener{
    	void onTextChanged(GuidanceText text);
        void onDistanceChanged(int distance);
    }
    
    private GuidanceTextGeneratorChangedListener mInnerListener = new GuidanceTextGeneratorChangedListener() {
		@Override
		public void onTextChanged(GuidanceText text) {
			for(GuidanceTextGeneratorChangedListener listener:mOutListeners){
				listener.onTextChanged(text);
			}
		}
		@Override
		public void onDistanceChanged(int distance) {
			for(GuidanceTextGeneratorChangedListener listener:mOutListeners){
				listener.onDistanceChanged(distance);
			}
		}
	};
    /**
     * Plain ArrayList iterated directly by the relay, so adding or removing a listener from inside
     * a callback breaks that iteration with ConcurrentModificationException.
     */
    private ArrayList<GuidanceTextGeneratorChangedListener> mOutListeners;

    private long mHandle;
    
    /**
     * The list exists before nativeCreate receives the inner listener, so a callback never finds
     * it null.
     */
    public GuidanceTextGenerator(){
        mHandle = 0;
        mOutListeners = new ArrayList<GuidanceTextGeneratorChangedListener>();
        mHandle = nativeCreate(mInnerListener);
    }
    
    @Override
    protected void finalize() throws Throwable {
        // Runs super.finalize first and then frees the native object.
        super.finalize();
        release();
    }
    
    public void release(){
        if(mHandle == 0){
            return;
        }
        // The handle is copied and zeroed before the native release, so a second release or the
        // finalizer sees zero and returns.
        long handle = mHandle;
        mHandle = 0;
        nativeRelease(handle);
    }
    
    private static native long nativeCreate(GuidanceTextGeneratorChangedListener listener);
    private static native void nativeRelease(long handle);

    public void addListener(GuidanceTextGeneratorChangedListener aListener){
    	mOutListeners.add(aListener);
    }
    
    /**
     * Removes one occurrence of the listener; a listener added twice stays once.
     */
    public void removeListener(GuidanceTextGeneratorChangedListener aListener){
    	mOutListeners.remove(aListener);
    }
}
