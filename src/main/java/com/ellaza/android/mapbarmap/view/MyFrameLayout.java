/*
 * A FrameLayout that reports four kinds of activity to listeners. It reports every touch dispatch
 * after its children have handled it, and each layout pass and layout request as LayoutEvent
 * values. It reports each size change as a LayoutEventInfo, and re-measurement to a single
 * OnMeasureChangedListener. Touch, layout and size listeners are kept in listener sets, while the
 * measure listener is a plain field. No listener can change what the framework does, because
 * superclass results are returned unchanged.
 */
package com.ellaza.android.mapbarmap.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;

public class MyFrameLayout extends FrameLayout implements ViewInterface {
	private WeakGenericListeners<TouchEventInfo> touchListeners = new WeakGenericListeners<TouchEventInfo>();
	/**
	 * One object is reused for every touch, so listeners must read it during the callback; the
	 * next event overwrites it.
	 */
	private TouchEventInfo touchEventInfo = new TouchEventInfo();
	private WeakSimpleListeners<LayoutEvent> layoutListeners;
	private WeakGenericListeners<LayoutEventInfo> sizeChangeListeners = new WeakGenericListeners<LayoutEventInfo>();
	
    /**
     * Hold the specs from the first measure pass; while either is 0 (UNSPECIFIED with size 0), the
     * next pass stores both again.
     */
    private int widthMeasureSpec, heightMeasureSpec;
    
    private void conveyEvent(LayoutEvent event) {
        if (layoutListeners != null) {
            layoutListeners.conveyEvent(event);
        }
    }
    
    @Override
    public void addLayoutListener(Listener.SimpleListener<LayoutEvent> listener) {
        if (layoutListeners == null) {
            layoutListeners = new WeakSimpleListeners<LayoutEvent>();
        }
        layoutListeners.add(listener);
    }
    
    /**
     * 添加尺寸变化监听。
     * 
     * @param listener
     *            监听。
     */
    public void addSizeChangeListener(Listener.GenericListener<LayoutEventInfo> listener) {
    	if (sizeChangeListeners != null) {
        	sizeChangeListeners.add(listener);
        }
    }

	/**
	 * 默认构造方法。
	 * 
	 * @param context
	 *            上下文。
	 */
	public MyFrameLayout(Context context) {
		super(context);
	}

	/**
	 * 构造方法。
	 * 
	 * @param context
	 *            上下文。
	 * @param attrs
	 *            属性。
	 */
	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 构造方法。
	 * 
	 * @param context
	 *            上下文。
	 * @param attrs
	 *            属性。
	 * @param defStyle
	 *            默认样式资源。
	 */
	public MyFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 添加触摸事件监听器。
	 * 
	 * @param listener
	 *            触摸事件监听器。
	 */
	public void addTouchListener(Listener.GenericListener<TouchEventInfo> listener) {
		touchListeners.add(listener);
	}

	@Override
	public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.ds(LogTag.SYSTEM_ANDROID, " -->> " + ", this = " + this + ", location = " + location + ", dirty = " + dirty);
		}
		return super.invalidateChildInParent(location, dirty);
	}

	/*
	 * 分发触摸事件。
	 * 
	 * @see android.view.View#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Super runs first, so children get the event before listeners do, and its result is
		// returned unchanged.
		boolean result = super.dispatchTouchEvent(ev);
		touchEventInfo.setEvent(TouchEventType.DISPATCH);
		touchEventInfo.setMotionEvent(ev);
		touchListeners.conveyEvent(touchEventInfo);
		return result;
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.i(LogTag.SYSTEM_ANDROID, " -->> " + "measureWidth = " + getMeasuredWidth());
			Log.i(LogTag.SYSTEM_ANDROID, " -->> " + "measureHeight = " + getMeasuredHeight());
		}
        // Only the first pass stores specs; later passes call the listener even when the specs are
        // equal, with no comparison. Example: a first pass of EXACTLY 1080 by EXACTLY 1920 is
        // stored silently, and a second identical pass fires onMeasureChanged.
        if(this.widthMeasureSpec==0 || this.heightMeasureSpec==0){
        	this.widthMeasureSpec=widthMeasureSpec;
        	this.heightMeasureSpec=heightMeasureSpec;
        }else{
        	if(listener!=null){
        		listener.onMeasureChanged();
        	}
        }
    }
	
    private OnMeasureChangedListener listener;
    
    public interface OnMeasureChangedListener{
		public void onMeasureChanged();
	}
    
    /**
     * Only one listener is held; a new call replaces it, and null turns notification off.
     */
    public void setOnMeasureChangedListener(OnMeasureChangedListener listener){
    	this.listener=listener;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
    		Log.d(LogTag.SYSTEM_ANDROID, "w: " + w + "-h: " + h + "     oldw: " + oldw + "-oldh: " + oldh);
    	}    	
    	/*
    	 * 通知监听对象大小发生了变化 
    	 */
    	LayoutEventInfo layoutEventInfo = new LayoutEventInfo(h, w, oldh, oldw);
    	// A new LayoutEventInfo is built per change, in the constructor's height-first order, so
    	// listeners may keep it.
    	sizeChangeListeners.conveyEvent(layoutEventInfo);
    }
	
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.ds(LogTag.SYSTEM_ANDROID, " -->> " );
		}
        // ON is sent after super has laid out the children.
        conveyEvent(LayoutEvent.ON);
    }
    
    @Override
    public void requestLayout() {
        super.requestLayout();
        if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.ds(LogTag.SYSTEM_ANDROID, " -->> " );
		}
        // REQUEST is sent after the superclass request, once per call.
        conveyEvent(LayoutEvent.REQUEST);
    }
    
}
