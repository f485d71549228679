/*
 * Singleton that owns the map camera and sits between callers and a MapRenderer: it applies
 * center, zoom, heading, elevation, viewport and view-shift changes, and reports them to weakly
 * held listener sets as START, ING and END phases. Public setters wrap their renderer call in a
 * runnable and pass it to runOrDefer, which runs it now, parks it for idle time, or drops it,
 * depending on the touch, deferral, dispatch and animation flags. The package-private dispatch
 * methods open or continue an event phase; conveyEvents later closes every open phase with END and
 * resets it. During a touch, onTouchDown disables direct changes, armDeferral re-enables them in
 * deferred form, and finishTouch releases them; setPending holds END events back while a fling
 * runs. renderer stays null until setRenderer is called, and most methods dereference it.
 */
package com.ellaza.android.intermediate.map;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.listener.MapAnimationEventType;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapView;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.NdsPoint;

public class MapCameraController {

	/**
	 * 是否可触摸
	 */
	private boolean enabled = true;
	/**
	 * 触摸事件集合
	 */
	private WeakGenericListeners<MapTouchEventInfo> touchListeners = new WeakGenericListeners<MapTouchEventInfo>();
	/**
	 * 移动事件集合
	 */
	private WeakGenericListeners<BaseMapHandler> moveListeners = new WeakGenericListeners<BaseMapHandler>();
	/**
	 * 缩放事件
	 */
	private WeakGenericListeners<BaseMapListener> zoomListeners = new WeakGenericListeners<BaseMapListener>();
	/**
	 * 偏航角
	 */
	private WeakGenericListeners<HeadingEventInfo> headingListeners = new WeakGenericListeners<HeadingEventInfo>();
	/**
	 * 俯仰角
	 */
	private WeakGenericListeners<ElevationEventInfo> elevationListeners = new WeakGenericListeners<ElevationEventInfo>();
	/**
	 * 视图
	 */
	private WeakGenericListeners<BaseMapController> viewPortListeners = new WeakGenericListeners<BaseMapController>();
	/**
	 * 延时使其生效
	 */
	private boolean deferring;
	/**
	 * 正在发布事件
	 */
	private boolean dispatching;

	/**
	 * True from the end of onTouchDown until finishTouch; each event info reports it through
	 * isTouch().
	 */
	private boolean touching = false;

	/**
	 * This is true while END events are held back for a fling, and is reported to listeners via
	 * isFling().
	 */
	private boolean conveyPending = false;

	/**
	 * Set inside beginAnimationFrom's runnable and cleared by endAnimation; while it is true,
	 * conveyEventsIfIdle keeps END events back so they are sent once, when the animation ends.
	 */
	private boolean animating = false;

	/**
	 * Non-null only while the START callback in beginAnimationFrom runs; setters called from that
	 * callback with a null source tag their events with it.
	 */
	private MapEventCallback animationSource = null;
	/**
	 * 是否处于动画监听器回调中
	 */
	private boolean inListenerCallback = false;

	/**
	 * Receives the END notice in endAnimation and is then cleared, so each animation listener is
	 * told of the end once.
	 */
	private Listener.GenericListener<MapAnimationEventInfo> animationListener = null;

	/**
	 * 地图改变中
	 */
	private boolean changing = false;
	/**
	 * 待处理的viewport
	 */
	private Rect pendingViewport;
	/**
	 * 待处理的地图偏移量
	 */
	private Vector2DF pendingViewShift;

	/**
	 * 地图范围
	 */
	private Rect viewport;
	/**
	 * 地图偏移量
	 */
	private Vector2DF viewShift;
	/**
	 * MapView在屏幕上的矩形
	 */
	private Rect mapViewRect = new Rect();

	/**
	 * Created on first use by setClipRect and holds a copy of the last rect given to the renderer,
	 * so an unchanged rect is not sent again.
	 */
	private Rect clipRect;

	/**
	 * Single slot filled by runAtIdle and emptied by applyPending.
	 */
	private Runnable pendingRunnable = null;

	/**
	 * These event objects are reused for every change; a START is sent only when the object's
	 * phase reads END, otherwise ING.
	 */
	private BaseMapHandler moveEvent = new DefaultMoveEventInfo();
	private BaseMapListener zoomEvent = new DefaultZoomEventInfo();
	private HeadingEventInfo headingEvent = new DefaultHeadingEventInfo();
	private ElevationEventInfo elevationEvent = new DefaultElevationEventInfo();
	private BaseMapController viewPortEvent = new DefaultViewPortEventInfo();
	/**
	 * Null until setRenderer; almost every method below calls into it.
	 */
	private MapRenderer renderer;

	/**
	 * 单例加载器
	 * 
	 */
	private static final class SingletonHolder {
		/**
		 * Built when SingletonHolder is first loaded, which happens on the first getInstance call.
		 */
		private static final MapCameraController instance = new MapCameraController();
	}

	/**
	 * 应用ViewPort
	 * 
	 * @param viewport
	 *            视图范围
	 */
	private void applyViewport(Rect viewport) {
		// The renderer is updated first; the cached copy is then changed in place. this.viewport
		// is non-null here because setViewport, the only source of viewports, calls getViewport
		// first.
		renderer.setViewport(viewport);
		this.viewport.set(viewport);
	}

	/**
	 * 应用viewShift
	 * 
	 * @param viewShift
	 *            地图偏移量
	 */
	private void applyViewShift(Vector2DF viewShift) {
		// this.viewShift is non-null here for the same reason: setViewShift calls getViewShift
		// before anything reaches this method.
		renderer.setViewShiftXY(viewShift.x, viewShift.y);
		this.viewShift.set(viewShift.x, viewShift.y);
	}

	/**
	 * 进行事件分发
	 * 
	 * @param sourceIfNull
	 *            事件来源
	 */
	private void conveyEvents(MapEventCallback sourceIfNull) {
		// While this is set, applyOrDefer parks new values and runOrDefer parks its runnable, so a
		// listener that changes the camera during END does not re-enter this loop.
		dispatching = true;
		// Only a phase that is still open gets END, together with the interrupt source; an event
		// already at END is not sent again.
		if (moveEvent.getEvent() != MapScheduleEventType.END) {
			moveEvent.setInterruptSource(sourceIfNull);
			moveEvent.setEvent(MapScheduleEventType.END);

			if (Log.isLoggable(LogTag.MAP, 1)) {
				Log.v(LogTag.MAP, " -->> , moveEventInfo = " + moveEvent);
			}
			moveListeners.conveyEvent(moveEvent);
		}
		// The reset runs only if the phase still reads END after the listeners have run.
		if (moveEvent.getEvent() == MapScheduleEventType.END) {
			moveEvent.reset();
		}

		if (zoomEvent.getEvent() != MapScheduleEventType.END) {
			zoomEvent.setInterruptSource(sourceIfNull);
			zoomEvent.setEvent(MapScheduleEventType.END);

			if (Log.isLoggable(LogTag.MAP, 1)) {
				Log.v(LogTag.MAP, " -->> , zoomEventInfo = " + zoomEvent);
			}

			zoomListeners.conveyEvent(zoomEvent);
		}
		if (zoomEvent.getEvent() == MapScheduleEventType.END) {
			zoomEvent.reset();
		}

		if (headingEvent.getEvent() != MapScheduleEventType.END) {
			headingEvent.setInterruptSource(sourceIfNull);
			headingEvent.setEvent(MapScheduleEventType.END);

			if (Log.isLoggable(LogTag.MAP, 1)) {
				Log.v(LogTag.MAP, " -->> , headingEventInfo = " + headingEvent);
			}

			headingListeners.conveyEvent(headingEvent);
		}
		if (headingEvent.getEvent() == MapScheduleEventType.END) {
			headingEvent.reset();
		}

		if (elevationEvent.getEvent() != MapScheduleEventType.END) {
			elevationEvent.setInterruptSource(sourceIfNull);
			elevationEvent.setEvent(MapScheduleEventType.END);

			if (Log.isLoggable(LogTag.MAP, 1)) {
				Log.v(LogTag.MAP, " -->> , elevationEventInfo = " + elevationEvent);
			}

			elevationListeners.conveyEvent(elevationEvent);
		}
		if (elevationEvent.getEvent() == MapScheduleEventType.END) {
			elevationEvent.reset();
		}

		if (viewPortEvent.getEvent() != MapScheduleEventType.END) {
			viewPortEvent.setInterruptSource(sourceIfNull);
			viewPortEvent.setEvent(MapScheduleEventType.END);

			if (Log.isLoggable(LogTag.MAP, 1)) {
				Log.v(LogTag.MAP, " -->> , viewPortEventInfo = " + viewPortEvent);
			}
			viewPortListeners.conveyEvent(viewPortEvent);
		}
		if (viewPortEvent.getEvent() == MapScheduleEventType.END) {
			viewPortEvent.reset();
		}
		// Both flags drop only after all five kinds are closed, so changing stays true for the
		// whole END round.
		dispatching = false;
		setChanging(false);
	}

	/**
	 * 进行抛掷事件分发
	 * 
	 * @param sourceIfNull
	 *            事件来源
	 */
	private void conveyPending(MapEventCallback sourceIfNull) {
		// Without a held fling this does nothing; with one, the held END events go out now.
		if (conveyPending) {
			conveyEvents(sourceIfNull);
			// The flag is cleared only after conveying, so END listeners still get true from
			// isFling().
			conveyPending = false;
			// Values parked during the fling are applied after the flag is cleared.
			applyPending();
		}
	}

	/**
	 * 获取地图视图控制器
	 * 
	 * @return MapCameraController
	 */
	public static MapCameraController getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * 如果处于空闲状态，则进行事件分发
	 * 
	 * @param sourceIfNull
	 *            事件来源
	 */
	private void conveyEventsIfIdle(MapEventCallback sourceIfNull) {
		// During an animation the END round is left to endAnimation, which calls conveyEvents and
		// applyPending itself.
		if (!isAnimating()) {
			conveyEvents(sourceIfNull);
			applyPending();
		}
	}

	/**
	 * 是否正在改变
	 * 
	 * @return true,正在改变.
	 */
	private boolean isChanging() {
		if (Log.isLoggable(LogTag.MAP, 1)) {
			Log.v(LogTag.MAP, " -->> , changing = " + changing);
		}
		return changing;
	}

	/**
	 * 应用或者延时使其生效
	 * 
	 * @param viewport
	 *            地图范围
	 * @param viewShift
	 *            地图偏移量
	 */
	private void applyOrDefer(Rect viewport, Vector2DF viewShift) {
		// Any one of these conditions parks the values. A null argument leaves the other slot
		// untouched, and a later value replaces an earlier parked one, so only the last viewport
		// and last shift survive.
		if (deferring || dispatching || !enabled || renderer.isInAnimation()) {
			if (viewport != null) {
				pendingViewport = viewport;
			}
			if (viewShift != null) {
				pendingViewShift = viewShift;
			}
		} else {
			if (viewport != null) {
				applyViewport(viewport);
			}
			if (viewShift != null) {
				applyViewShift(viewShift);
			}
		}
	}

	/**
	 * 立即执行或者在运行中执行
	 * 
	 * @param runnable
	 *            事件
	 * @param sourceIfNull
	 *            事件来源
	 */
	private void runOrDefer(final Runnable runnable, final MapEventCallback sourceIfNull) {
		// Inside the START callback of beginAnimationFrom the change runs at once, so it lands
		// between renderer.beginAnimations and commitAnimations.
		if (inListenerCallback) {
			runnable.run();
		} else {
			// While deferring, the work is parked; when it finally runs it first flushes any held
			// fling END events. runAtIdle throws if a runnable is already parked.
			if (deferring) {
				final Runnable run = runnable;
				runAtIdle(new Runnable() {
					@Override
					public void run() {
						conveyPending(sourceIfNull);
						run.run();
					}
				});
			} else if (dispatching) {
				// During an END round the runnable waits for applyPending at the end of that
				// round.
				runAtIdle(runnable);
			} else if (enabled) {
				// Before a direct change, any renderer animation is cancelled, held fling events
				// are flushed and our own animation is ended, so listeners get END for the old
				// change before the new one starts. If none of the branches match, for example
				// during a touch before armDeferral, the runnable is not run.
				if (renderer.isInAnimation()) {
					renderer.cancelAnimations();
				}
				conveyPending(sourceIfNull);
				endAnimation(sourceIfNull);
				runnable.run();
			}
		}
	}

	/**
	 * 应用待定
	 */
	private void applyPending() {
		// Order is viewport, then view shift, then the parked runnable.
		if (pendingViewport != null) {
			applyViewport(pendingViewport);
			pendingViewport = null;
		}
		if (pendingViewShift != null) {
			applyViewShift(pendingViewShift);
			pendingViewShift = null;
		}
		// The slot is emptied before the runnable runs, so that runnable may call runAtIdle again
		// without hitting the "too many" exception.
		Runnable tmpMethod = pendingRunnable;
		pendingRunnable = null;

		if (tmpMethod != null) {
			tmpMethod.run();
		}
	}

	/**
	 * 设置是否是动画状态
	 * 
	 * @param animation
	 *            是否是动画状态
	 */
	private void setAnimating(boolean animation) {
		if (Log.isLoggable(LogTag.MAP, 1)) {
			Log.vs(LogTag.MAP, " -->> , this.animation = " + this.animating + ", animation = " + animation);
		}
		animating = animation;
	}

	/**
	 * 设置是否是改变状态
	 * 
	 * @param changing
	 *            是否是改变状态
	 */
	private void setChanging(boolean changing) {
		if (Log.isLoggable(LogTag.MAP, 1)) {
			Log.vs(LogTag.MAP, " -->> , isChanging() = " + isChanging() + ", changing = " + changing);
		}
		this.changing = changing;
	}

	/**
	 * 空闲时执行
	 * 
	 * @param runnable
	 *            事件
	 */
	private void runAtIdle(Runnable runnable) {
		/*
		 * 现在只支持保存一个待执行的Runnable
		 */
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.ds(LogTag.ENGINE_MAP, " -->> ");
		}
		// Only one runnable can wait; a second request before applyPending throws instead of
		// replacing the first.
		if (pendingRunnable != null) {
			if (Log.isLoggable(LogTag.ENGINE_MAP, Log.WARN)) {
				Log.es(LogTag.ENGINE_MAP, " too many runAtIdle -->> ");
			}
			throw new RuntimeException("too many runAtIdle");
		}
		pendingRunnable = runnable;
	}

	/**
	 * 断是否允许改变地图状态
	 */
	private void assertEnabled() {
		// Throws when enabled is false, which is the state between onTouchDown and armDeferral.
		if (!enabled) {
			if (Log.isLoggable(LogTag.ENGINE_MAP, Log.WARN)) {
				Log.es(LogTag.ENGINE_MAP, " not allow change camera in touch -->> ");
			}
			throw new RuntimeException("not allow change camera in touch");
		}
	}

	/**
	 * 中心点是否发生了改变
	 * 
	 * @param newCenter
	 *            新中心点
	 * @return true，发生了改变
	 */
	private static boolean isWorldCenterChanged(NdsPoint newCenter) {
		// Compares the renderer's current center with the given point by equals.
		return !getInstance().getWorldCenterNds().equals(newCenter);
	}

	/**
	 * 开始动画
	 * 
	 * @param listener
	 *            动画监听器
	 */
	public void beginAnimation(Listener.GenericListener<MapAnimationEventInfo> listener) {
		beginAnimationFrom(listener, null);
	}

	/**
	 * 释放触摸状态
	 */
	void finishTouch() {
		// Touch and deferral are cleared before any END is sent, so isTouch() is false for those
		// listeners. If a fling is pending, its END events are skipped here and sent later by
		// setPending(false).
		deferring = false;
		// finishTouch leaves enabled as it is; only armDeferral and setTouchEnabled set it back to
		// true.
		touching = false;
		if (!conveyPending) {
			conveyEvents(null);
		}
		// Runs even when a fling holds END events, so values and a runnable parked during the
		// touch are applied now.
		applyPending();
	}

	/**
	 * 开始动画
	 * 
	 * @param listener
	 *            动画监听器
	 * @param source
	 *            动画来源
	 */
	public void beginAnimationFrom(final Listener.GenericListener<MapAnimationEventInfo> listener, final MapEventCallback source) {
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , listener = " + listener + ", source = " + source);
		}
		runOrDefer(new Runnable() {
			@Override
			public void run() {
				// The animation is opened before the START callback so that changes made in the
				// callback are part of it.
				renderer.beginAnimations();
				setAnimating(true);
				animationSource = source;

				final MapAnimationEventInfo animationEventInfo = new MapAnimationEventInfo();
				animationEventInfo.setEvent(MapAnimationEventType.START);

				// runOrDefer checks this flag, so setters called by the listener run directly
				// instead of being parked or dropped.
				inListenerCallback = true;
				listener.onEvent(animationEventInfo);
				inListenerCallback = false;

				animationListener = listener;
				// Cleared after the callback so later setters with a null source do not inherit
				// this animation's source.
				animationSource = null;
				renderer.commitAnimations(200, 0);
			}
		}, source);
	}

	/**
	 * 获取MapView的矩形
	 * 
	 * @param mapView
	 *            地图视图
	 */
	void updateMapViewRect(MapView mapView) {
		// Fills mapViewRect with the view's visible area in screen coordinates;
		// fitWorldAreaToRectFrom uses its left and top to turn screen rects into view-local ones.
		mapView.getGlobalVisibleRect(mapViewRect);
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.i(LogTag.ENGINE_MAP, " -->> , mapViewRect = " + mapViewRect);
		}
	}

	/**
	 * 进行视图改变事件分发
	 */
	void dispatchViewPortEvent() {
		// The cached viewport is refreshed only if getViewport has already created it.
		if (viewport != null) {
			viewport.set(renderer.getViewport());
		}
		// First dispatch after an END round gives START and sets changing; later ones give ING
		// until conveyEvents closes the phase. Example: three drags in a row send START, ING, ING.
		if (viewPortEvent.getEvent() == MapScheduleEventType.END) {
			setChanging(true);
			viewPortEvent.setEvent(MapScheduleEventType.START);
		} else {
			viewPortEvent.setEvent(MapScheduleEventType.ING);
		}

		if (Log.isLoggable(LogTag.MAP, 1)) {
			Log.v(LogTag.MAP, " -->> , viewPortEventInfo = " + viewPortEvent);
		}

		viewPortListeners.conveyEvent(viewPortEvent);
		// onCleared is called after every listener has seen the event.
		viewPortEvent.onCleared();
	}

	/**
	 * 进行偏移量同步
	 */
	void syncViewShift() {
		// Like the viewport, the cached shift is refreshed only once getViewShift has created it.
		if (viewShift != null) {
			viewShift.set(renderer.getViewShiftXY());
		}
	}

	/**
	 * 进行俯仰角改变事件分发
	 */
	void dispatchElevationEvent() {
		// Same START/ING choice as dispatchViewPortEvent, for the elevation event.
		if (elevationEvent.getEvent() == MapScheduleEventType.END) {
			setChanging(true);
			elevationEvent.setEvent(MapScheduleEventType.START);
		} else {
			elevationEvent.setEvent(MapScheduleEventType.ING);
		}

		if (Log.isLoggable(LogTag.MAP, 1)) {
			Log.v(LogTag.MAP, " -->> , elevationEventInfo = " + elevationEvent);
		}

		elevationListeners.conveyEvent(elevationEvent);
		elevationEvent.onCleared();
	}

	/**
	 * 进行缩放事件分发
	 */
	void dispatchZoomEvent() {
		// Same START/ING choice, for the zoom event.
		if (zoomEvent.getEvent() == MapScheduleEventType.END) {
			setChanging(true);
			zoomEvent.setEvent(MapScheduleEventType.START);
		} else {
			zoomEvent.setEvent(MapScheduleEventType.ING);
		}

		if (Log.isLoggable(LogTag.MAP, 1)) {
			Log.v(LogTag.MAP, " -->> , zoomEventInfo = " + zoomEvent);
		}

		zoomListeners.conveyEvent(zoomEvent);
		zoomEvent.onCleared();
	}

	/**
	 * 缩放到需要展示的地图区域
	 * 
	 * @param mapArea
	 *            矩形区域
	 */
	public void fitWorldArea(Rect mapArea) {
		fitWorldAreaFrom(mapArea, null);
	}

	/**
	 * 缩放到需要展示的地图区域
	 * 
	 * @param mapArea
	 *            矩形区域
	 * @param source
	 *            事件来源
	 */
	public void fitWorldAreaFrom(final Rect mapArea, final MapEventCallback source) {

		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , mapArea = " + mapArea + ", source = " + source);
		}

		runOrDefer(new Runnable() {

			@Override
			public void run() {
				final MapEventCallback sourceIfNull;
				// A null source falls back to animationSource, which is non-null only when this
				// runs inside an animation's START callback.
				if (source == null) {
					sourceIfNull = animationSource;
				} else {
					sourceIfNull = source;
				}

				moveEvent.setSource(sourceIfNull);
				zoomEvent.setSource(sourceIfNull);
				renderer.fitWorldArea(mapArea);

				// Outside an animation the END round follows the change at once; inside one it
				// waits for endAnimation.
				conveyEventsIfIdle(sourceIfNull);
			}
		}, source);

	}

	/**
	 * 缩放到矩形区域
	 * 
	 * @param worldArea
	 *            矩形区域
	 * @param screenRect
	 *            地图展示范围
	 */
	public void fitWorldAreaToRect(Rect worldArea, Rect screenRect) {
		fitWorldAreaToRectFrom(worldArea, screenRect, null);
	}

	/**
	 * 缩放到矩形区域
	 * 
	 * @param worldArea
	 *            矩形区域
	 * @param screenRect
	 *            地图展示范围
	 * @param source
	 *            事件来源
	 */
	public void fitWorldAreaToRectFrom(final Rect worldArea, final Rect screenRect, final MapEventCallback source) {

		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , mapArea = " + worldArea + ", screenRect = " + screenRect + ", source = " + source);
		}
		// The caller's Rect is changed in place, before runOrDefer decides whether to run.
		// Example: mapViewRect top 75 turns a screen rect with top 200 into one with top 125.
		screenRect.offset(-mapViewRect.left, -mapViewRect.top);

		runOrDefer(new Runnable() {

			@Override
			public void run() {
				final MapEventCallback sourceIfNull;
				if (source == null) {
					sourceIfNull = animationSource;
				} else {
					sourceIfNull = source;
				}

				moveEvent.setSource(sourceIfNull);
				zoomEvent.setSource(sourceIfNull);
				// With a null worldArea nothing is fitted, but open events are still closed.
				if (worldArea != null) {
					renderer.fitWorldAreaToRect(worldArea, screenRect);
				}
				conveyEventsIfIdle(sourceIfNull);
			}
		}, source);
	}

	/**
	 * 设置是否等候
	 * 
	 * @param pending
	 *            是否等候
	 */
	void setPending(boolean pending) {
		// True only raises the flag; false sends the held END events and applies parked values
		// through conveyPending.
		if (pending) {
			conveyPending = true;
		} else {
			conveyPending(null);
		}
	}

	/**
	 * @return elevation
	 */
	public float getElevation() {
		float elevation = renderer.getElevation();
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_MAP, " -->> , elevation = " + elevation);
		}
		return elevation;
	}

	/**
	 * 获取偏航角
	 * 
	 * @return
	 */
	public float getHeading() {
		// Wraps the renderer heading into a positive range: -90 gives 270 and 450 gives 90. Java's
		// float % keeps the dividend's sign, so the result is in [0, 360) for inputs of -360 or
		// more.
		float heading = (renderer.getHeading() + 360) % 360;
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_MAP, " -->> , heading = " + heading);
		}
		return heading;
	}

	/**
	 * MapView在屏幕上的矩形
	 * 
	 * @return mapviewrect
	 */
	public Rect getMapViewRect() {
		// Returns the field itself, which updateMapViewRect overwrites in place.
		return mapViewRect;
	}

	/**
	 * 获取最小缩放等级
	 * 
	 * @return
	 */
	public float getMinZoomLevel() {
		return renderer.getZoomLevelRange().x;
	}

	/**
	 * 获取最大缩放等级
	 * 
	 * @return
	 */
	public float getMaxZoomLevel() {
		return 16;
	}

	/**
	 * 获取地图范围
	 * 
	 * @return
	 */
	public Rect getViewport() {
		// Created once from the renderer; applyViewport and dispatchViewPortEvent then keep this
		// same object current, and callers get that object rather than a copy.
		Rect tmpViewport = viewport;
		if (tmpViewport == null) {
			tmpViewport = new Rect();
			tmpViewport.set(renderer.getViewport());
			viewport = tmpViewport;
		}
		return tmpViewport;
	}

	/**
	 * 获取地图偏移量
	 * 
	 * @return
	 */
	public Vector2DF getViewShift() {
		// Created once from the renderer; applyViewShift and syncViewShift then keep this same
		// object current.
		Vector2DF tmpViewShift = viewShift;
		if (tmpViewShift == null) {
			tmpViewShift = new Vector2DF();
			tmpViewShift.set(renderer.getViewShiftXY());
			viewShift = tmpViewShift;
		}
		return tmpViewShift;
	}

	/**
	 * 获得地图中心点
	 * 
	 * @return 地图中心点的x,y
	 */
	public Point getWorldCenter() {
		Point worldCenter = renderer.getWorldCenter();
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.ds(LogTag.ENGINE_MAP, " -->> , worldCenter = " + worldCenter);
		}
		return worldCenter;
	}

	/**
	 * 获置地图中心点经纬度
	 * 
	 * @return 地图中心点经纬度
	 */
	public NdsPoint getWorldCenterNds() {
		NdsPoint worldCenterNds = renderer.getWorldCenterNds();
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_MAP, " -->> , worldCenterNds = " + worldCenterNds);
		}
		return worldCenterNds;
	}

	/**
	 * 获取缩放等级
	 * 
	 * @return 缩放等级
	 */
	public float getZoomLevel() {
		float zoomLevel = renderer.getZoomLevel();
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.i(LogTag.ENGINE_MAP, " -->> , zoomLevel = " + zoomLevel);
		}
		// The renderer level is capped at getMaxZoomLevel: a renderer level of 17.3 is reported as
		// 16.
		return zoomLevel >= getMaxZoomLevel() ? getMaxZoomLevel() : zoomLevel;
	}

	/**
	 * 进行偏航角改变事件分发
	 */
	void dispatchHeadingEvent() {
		if (headingEvent.getEvent() == MapScheduleEventType.END) {
			setChanging(true);
			headingEvent.setEvent(MapScheduleEventType.START);
		} else {
			headingEvent.setEvent(MapScheduleEventType.ING);
		}

		if (Log.isLoggable(LogTag.MAP, 1)) {
			Log.v(LogTag.MAP, " -->> , headingEventInfo = " + headingEvent);
		}

		headingListeners.conveyEvent(headingEvent);
		headingEvent.onCleared();
	}

	void onStateChanged(boolean isTouch) {

	}

	void onReset() {

	}

	public boolean isAnimating() {
		return animating;
	}

	public boolean isTouchEnabled() {
		return enabled;
	}

	/**
	 * 进行移动事件分发
	 */
	void dispatchMoveEvent() {
		// Same START/ING choice, for the move event.
		if (moveEvent.getEvent() == MapScheduleEventType.END) {
			setChanging(true);
			moveEvent.setEvent(MapScheduleEventType.START);
		} else {
			moveEvent.setEvent(MapScheduleEventType.ING);
		}

		if (Log.isLoggable(LogTag.MAP, 1)) {
			Log.v(LogTag.MAP, " -->> , moveEventInfo = " + moveEvent);
		}

		moveListeners.conveyEvent(moveEvent);
		moveEvent.onCleared();
	}

	/**
	 * 设置是否允许触摸
	 * 
	 * @param enable
	 *            是否允许触摸
	 */
	public void setTouchEnabled(boolean enable) {
		// Only sets the flag; it does not replay anything that was dropped while it was false.
		enabled = enable;
	}

	/**
	 * 设置俯仰角
	 * 
	 * @param elevation
	 *            俯仰角
	 */
	public void setElevation(float elevation) {
		setElevationFrom(elevation, null);
	}

	/**
	 * 设置俯仰角
	 * 
	 * @param elevation
	 *            俯仰角
	 * @param source
	 *            事件来源
	 */
	public void setElevationFrom(final float elevation, final MapEventCallback source) {
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , elevation = " + elevation + ", source = " + source);
		}

		// The change runs, waits, or is dropped according to runOrDefer, with the same rules as
		// every other setter.
		runOrDefer(new Runnable() {
			@Override
			public void run() {
				final MapEventCallback sourceIfNull;
				if (source == null) {
					sourceIfNull = animationSource;
				} else {
					sourceIfNull = source;
				}

				elevationEvent.setSource(sourceIfNull);

				renderer.setElevation(elevation);

				conveyEventsIfIdle(sourceIfNull);
			}
		}, source);

	}

	/**
	 * 设置偏航角
	 * 
	 * @param heading
	 *            偏航角
	 */
	public void setHeading(float heading) {
		setHeadingFrom(heading, null);
	}

	/**
	 * 设置偏航角
	 * 
	 * @param heading
	 *            偏航角
	 * @param source
	 *            事件来源
	 */
	public void setHeadingFrom(final float heading, final MapEventCallback source) {
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , heading = " + heading + ", source = " + source);
		}

		// As with elevation, only the heading event gets the source before the renderer call.
		runOrDefer(new Runnable() {
			@Override
			public void run() {
				final MapEventCallback sourceIfNull;
				if (source == null) {
					sourceIfNull = animationSource;
				} else {
					sourceIfNull = source;
				}

				headingEvent.setSource(sourceIfNull);

				renderer.setHeading(heading);

				conveyEventsIfIdle(sourceIfNull);
			}
		}, source);
	}

	/**
	 * 添加俯仰角改变事件监听器
	 * 
	 * @param listener
	 *            事件监听器
	 */
	public void addElevationListener(Listener.GenericListener<ElevationEventInfo> listener) {
		elevationListeners.add(listener);
	}

	/**
	 * 设置Map渲染器
	 * 
	 * @param renderer
	 *            Map渲染器
	 */
	public void setRenderer(MapRenderer renderer) {
		this.renderer = renderer;
	}

	/**
	 * 添加触摸事件监听器
	 * 
	 * @param listener
	 *            事件监听器
	 */
	public void addTouchListener(Listener.GenericListener<MapTouchEventInfo> listener) {
		touchListeners.add(listener);
	}

	/**
	 * 添加移动事件监听器
	 * 
	 * @param listener
	 *            事件监听器
	 */
	public void addMoveListener(Listener.GenericListener<BaseMapHandler> listener) {
		moveListeners.add(listener);
	}

	/**
	 * 设置地图范围
	 * 
	 * @param viewport
	 *            地图范围
	 */
	public void setViewport(Rect viewport) {
		// getViewport creates the cache if needed; a rect equal in all four edges causes no work.
		Rect oldViewport = getViewport();

		if (oldViewport.left != viewport.left || oldViewport.top != viewport.top || oldViewport.right != viewport.right || oldViewport.bottom != viewport.bottom) {
			applyOrDefer(viewport, null);
		}
	}

	/**
	 * 添加偏航角改变事件监听器
	 * 
	 * @param listener
	 *            事件监听器
	 */
	public void addHeadingListener(Listener.GenericListener<HeadingEventInfo> listener) {
		headingListeners.add(listener);
	}

	/**
	 * 设置地图偏移量
	 * 
	 * @param x
	 *            偏移量横坐标
	 * @param y
	 *            偏移量纵坐标
	 */
	public void setViewShift(float x, float y) {
		// Maps a 0..1 fraction onto -1..1: x 0.5 gives 0, x 0 gives -1, x 1 gives 1.
		float left = x * 2 - 1;
		float top = y * 2 - 1;

		Vector2DF currentViewShift = getViewShift();

		// The comparison uses the applied shift, not a parked one, so a value equal to what is
		// already applied is ignored even if another value is parked.
		if (currentViewShift.x != left || currentViewShift.y != top) {
			if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
				Log.i(LogTag.ENGINE_MAP, " -->> , x = " + left + ", y = " + top);
			}
			// A new vector is built so the parked value does not share state with the cached one.
			applyOrDefer(null, new Vector2DF(left, top));
		}
	}

	/**
	 * 添加视图改变事件监听器
	 * 
	 * @param listener
	 *            事件监听器
	 */
	public void addViewPortListener(Listener.GenericListener<BaseMapController> listener) {
		viewPortListeners.add(listener);
	}

	/**
	 * 设置地图中心点
	 * 
	 * @param center
	 *            地图中心点
	 */
	public void setWorldCenter(Point center) {
		setWorldCenterFrom(center, null);
	}

	/**
	 * 添加缩放事件监听器
	 * 
	 * @param listener
	 *            事件监听器
	 */
	public void addZoomListener(Listener.GenericListener<BaseMapListener> listener) {
		zoomListeners.add(listener);
	}

	/**
	 * 设置地图中心点
	 * 
	 * @param center
	 *            地图中心点
	 * @param source
	 *            事件来源
	 */
	public void setWorldCenterFrom(final Point center, final MapEventCallback source) {

		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , center = " + center + ", source = " + source + ", animationSource = " + animationSource);
		}

		runOrDefer(new Runnable() {
			@Override
			public void run() {

				final MapEventCallback sourceIfNull;
				if (source == null) {
					sourceIfNull = animationSource;
				} else {
					sourceIfNull = source;
				}

				if (Log.isLoggable(LogTag.ENGINE_MAP, 1)) {
					Log.v(LogTag.ENGINE_MAP, " -->> , source = " + source + ", animationSource = " + animationSource + ", animation = " + animating);
				}

				moveEvent.setSource(sourceIfNull);
				// Only the move event gets the source; zoom and the others keep whatever source
				// they had.
				renderer.setWorldCenter(center);
				conveyEventsIfIdle(sourceIfNull);
			}
		}, source);
	}

	/**
	 * 结束动画
	 * 
	 * @param sourceIfNull
	 *            事件来源
	 */
	void endAnimation(MapEventCallback sourceIfNull) {
		// With no animation running this does nothing. The order is: END events first, then the
		// flag is cleared, then the animation listener is told, then parked values are applied.
		if (animating) {
			conveyEvents(sourceIfNull);
			setAnimating(false);
			final MapAnimationEventInfo allAnimationEnd = new MapAnimationEventInfo();
			allAnimationEnd.setEvent(MapAnimationEventType.END);

			if (animationListener != null) {
				animationListener.onEvent(allAnimationEnd);
				// Cleared so a later endAnimation does not notify the same listener again.
				animationListener = null;
			}

			applyPending();
		}
	}

	/**
	 * 设置地图中心点经纬度
	 * 
	 * @param centerNds
	 *            地图中心点经纬度
	 */
	public void setWorldCenterNds(NdsPoint centerNds) {
		setWorldCenterNdsFrom(centerNds, null);
	}

	/**
	 * 延时使其生效
	 */
	void armDeferral() {
		// Called after onTouchDown has cleared enabled; from here setters take the deferring
		// branch in runOrDefer until finishTouch clears deferring.
		enabled = true;
		deferring = true;
	}

	/**
	 * 设置地图中心点经纬度
	 * 
	 * @param centerNds
	 *            地图中心点经纬度
	 * @param source
	 *            事件来源
	 */
	public void setWorldCenterNdsFrom(final NdsPoint centerNds, final MapEventCallback source) {
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , center = " + centerNds + ", source = " + source + ", animationSource = " + animationSource);
		}

		runOrDefer(new Runnable() {
			@Override
			public void run() {

				final MapEventCallback sourceIfNull;
				if (source == null) {
					sourceIfNull = animationSource;
				} else {
					sourceIfNull = source;
				}

				moveEvent.setSource(sourceIfNull);

				// As in setWorldCenterFrom, only the move event receives the source.
				renderer.setWorldCenterNds(centerNds);

				conveyEventsIfIdle(sourceIfNull);
			}
		}, source);
	}

	/**
	 * 设置缩放等级
	 * 
	 * @param zoomLevel
	 *            缩放等级
	 */
	public void setZoomLevel(float zoomLevel) {
		setZoomLevelFrom(zoomLevel, null);
	}

	/**
	 * 设置缩放等级
	 * 
	 * @param zoomLevel
	 *            缩放等级
	 * @param source
	 *            事件来源
	 */
	public void setZoomLevelFrom(final float zoomLevel, final MapEventCallback source) {
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , zoomLevel = " + zoomLevel + ", getZoomLevel = " + getZoomLevel() + ", source = " + source);
		}

		// The test uses the capped level, so asking for 16 while the renderer is at 17 returns
		// here without a change.
		if (zoomLevel == getZoomLevel()) {
			return;
		}

		runOrDefer(new Runnable() {

			@Override
			public void run() {
				final MapEventCallback sourceIfNull;
				if (source == null) {
					sourceIfNull = animationSource;
				} else {
					sourceIfNull = source;
				}

				zoomEvent.setSource(sourceIfNull);
				// The renderer is handed the requested level unchanged; only getZoomLevel applies
				// the cap.
				renderer.setZoomLevel(zoomLevel);

				conveyEventsIfIdle(sourceIfNull);
			}
		}, source);
	}

	/**
	 * 设置裁剪矩形
	 * 
	 * @param rect
	 *            裁剪矩形
	 */
	public void setClipRect(Rect rect) {
		// Without a renderer the request is ignored and not kept for later.
		if (renderer == null) {
			return;
		}
		if (clipRect == null) {
			clipRect = new Rect();
		}
		// clipRect starts as an empty Rect, so a first request for an all-zero rect is treated as
		// unchanged. The values are copied, so later changes to the caller's rect do not affect
		// the cache.
		if (clipRect.left != rect.left || clipRect.top != rect.top || clipRect.right != rect.right || clipRect.bottom != rect.bottom) {
			clipRect.set(rect);
			renderer.setClipRect(clipRect);
			if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
				Log.i(LogTag.ENGINE_MAP, " -->> " + rect);
			}
		}
	}

	/**
	 * 屏幕上按下手指时触发
	 */
	void onTouchDown() {
		// DOWN goes to touch listeners before enabled is cleared. Then any renderer animation is
		// cancelled and our own animation and held fling events are closed, both tagged with
		// TOUCH_DOWN.
		MapTouchEventInfo mapTouchEventInfo = new MapTouchEventInfo();
		mapTouchEventInfo.setEvent(MapTouchEventType.DOWN);
		touchListeners.conveyEvent(mapTouchEventInfo);
		enabled = false;
		if (renderer.isInAnimation()) {
			renderer.cancelAnimations();
		}
		endAnimation(MapCameraChangeSource.TOUCH_DOWN);
		conveyPending(MapCameraChangeSource.TOUCH_DOWN);
		// This is set last, so the END events sent above report isTouch() false.
		touching = true;
	}

	/**
	 * Only SingletonHolder creates the instance.
	 */
	private MapCameraController() {}

	/**
	 * 默认触摸事件改变信息
	 * 
	 */
	private class DefaultMoveEventInfo extends BaseMapHandler {
		/**
		 * These getters read the controller's fields at call time, so a listener sees the flags as
		 * they are during dispatch, not as they were when this object was made.
		 */
		@Override
		public boolean isAnimation() {
			return animating;
		}

		@Override
		public boolean isFling() {
			return conveyPending;
		}

		@Override
		public boolean isTouch() {
			return touching;
		}
	}

	/**
	 * 默认缩放事件改变信息
	 */
	private class DefaultZoomEventInfo extends BaseMapListener {
		/**
		 * Same live reads of the controller's flags as the move event info.
		 */
		@Override
		public boolean isAnimation() {
			return animating;
		}

		@Override
		public boolean isFling() {
			return conveyPending;
		}

		@Override
		public boolean isTouch() {
			return touching;
		}
	}

	/**
	 * 偏航角改变事件信息 默认
	 * 
	 */
	private class DefaultHeadingEventInfo extends HeadingEventInfo {
		/**
		 * Same live reads of the controller's flags, for heading events.
		 */
		@Override
		public boolean isAnimation() {
			return animating;
		}

		@Override
		public boolean isFling() {

			return conveyPending;
		}

		@Override
		public boolean isTouch() {

			return touching;
		}
	};

	/**
	 * 俯仰角改变事件信息 默认
	 */
	private class DefaultElevationEventInfo extends ElevationEventInfo {
		/**
		 * Same live reads of the controller's flags, for elevation events.
		 */
		@Override
		public boolean isAnimation() {

			return animating;
		}

		@Override
		public boolean isFling() {

			return conveyPending;
		}

		@Override
		public boolean isTouch() {

			return touching;
		}
	};

	/**
	 * 视图改变事件信息 默认
	 */
	private class DefaultViewPortEventInfo extends BaseMapController {
		/**
		 * Same live reads of the controller's flags, for viewport events.
		 */
		@Override
		public boolean isAnimation() {

			return animating;
		}

		@Override
		public boolean isFling() {

			return conveyPending;
		}

		@Override
		public boolean isTouch() {

			return touching;
		}
	};
}
