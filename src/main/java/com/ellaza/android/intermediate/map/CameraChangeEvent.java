package com.ellaza.android.intermediate.map;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * 相机变换改变的事件信息。<br>
 * 包含了信息：事件类型，变换源和中断的变换源<br>
 * 这里的变换源是指引起相机状态改变的原因，例如手势引起，如：带有惯性的滚动等，双击等。
 */
public abstract class CameraChangeEvent extends BaseEventInfo<MapScheduleEventType> {
	/**
	 * This set is static and shared by every instance and subclass. The static block below fills
	 * it when the class is loaded.
	 */
	private static Set<MapEventCallback> definedSources = new HashSet<MapEventCallback>();
	/**
	 * 相机变换的源.
	 */
	private MapEventCallback source = null;
	/**
	 * 相机变换中断的源.
	 */
	private MapEventCallback interruptSource = null;
	
	// 定义已知的相机变换源，源必须以一个枚举类型的方式定义
	static {
		// These three are registered at class load, so calling defineSource again for any of them
		// throws.
		defineSource(MapCameraChangeSource.HAND_MAP);
		defineSource(MapCameraChangeSource.MECHANISM);
		defineSource(MapCameraChangeSource.TOUCH_DOWN);
	}
	
	/**
	 * 检测源 {@code source} 是否已定义.
	 * <p>
	 * 如果没有定义将抛出异常，请使用 {@link #defineSource(MapEventCallback)} 来定义.
	 * </p>
	 * 
	 * @param source 源
	 */
	private void checkSourceDefined(final MapEventCallback source) {
		// Null always passes this check, so setSource(null) and setInterruptSource(null) are
		// allowed and clear the value.
		if (source != null && !definedSources.contains(source)) {
			throw new RuntimeException("source must definition at first: " + source);
		}
	}
	
	/**
	 * 定义源，供 {@link #setSource(MapEventCallback)} 和 {@link #setInterruptSource(MapEventCallback)} 使用<br>
	 * 源必须以一个枚举类型的方式定义，且不能重复定义，否则将抛出异常。在设置源的时候，检测源是否已定义，如果没有定义将抛出异常。
	 * 
	 * @param source 源
	 */
	public static void defineSource(MapEventCallback source) {
		// add returns false for a source already present, so both a non-enum value and a repeated
		// definition throw.
		if (!(source instanceof Enum) || !definedSources.add(source)) {
			throw new RuntimeException("must enum and different");
		}
	}
	
	/**
	 * 初始事件为 {@link MapScheduleEventType#END}
	 */
	public CameraChangeEvent() {
		// Every new event starts as END until setEvent changes it.
		setEvent(MapScheduleEventType.END);
	}
	
	/**
	 * @return 如果 {@code interruptSource} 是当前的中断源，返回 true，否则返回 false
	 */
	public boolean isInterruptSource(MapEventCallback interruptSource) {
		checkSourceDefined(interruptSource);
		return this.interruptSource == interruptSource;
	}
	
	/**
	 * @return 如果 {@code source} 是当前的源，返回 true，否则返回 false
	 */
	public boolean isSource(MapEventCallback source) {
		checkSourceDefined(source);
		// HAND_MAP and MECHANISM come from isTouch and isFling, not from the stored source.
		// Exactly one of them is true at any moment.
		if (source == MapCameraChangeSource.HAND_MAP) {// 触摸或滑动时视为 HAND_MAP
			return isTouch() || isFling() ? true : false;
		} else if (source == MapCameraChangeSource.MECHANISM) {// 既非触摸也非滑动时视为 MECHANISM
			return (!isTouch() && !isFling()) ? true : false;
		}
		// Other defined sources are compared by identity against the value last passed to
		// setSource.
		return this.source == source;
	}
	
	/**
	 * @return 是否为滑动
	 */
	abstract public boolean isFling();
	
	/**
	 * @return 是否为属性动画
	 */
	abstract public boolean isAnimation();
	
	/**
	 * @return 是否为触摸
	 */
	abstract public boolean isTouch();
	
	/**
	 * 重置
	 */
	void reset() {
		if (Log.isLoggable(LogTag.MAP, 1)) {
			Log.vs(LogTag.MAP, " -->> , this = " + this);
		}
		// Only the two sources are cleared. The event type keeps its current value.
		source = null;
		interruptSource = null;
	}
	
	void onCleared(){
		
	}
	
	/**
	 * 设置中断的变换源
	 */
	void setInterruptSource(MapEventCallback interruptSource) {
		if (Log.isLoggable(LogTag.MAP, 1)) {
			Log.vs(LogTag.MAP, " -->> , interruptSource = " + interruptSource + ", this = " + this);
		}
		checkSourceDefined(interruptSource);
		this.interruptSource = interruptSource;
	}
	
	/**
	 * 设置变换源
	 */
	void setSource(MapEventCallback newSource) {
		if (Log.isLoggable(LogTag.MAP, 1)) {
			Log.vs(LogTag.MAP, " -->> , source = " + newSource + ", this = " + this);
		}
		checkSourceDefined(newSource);
		this.source = newSource;
	}
	
	@Override
	public String toString() {
		// This calls the abstract isTouch, isFling and isAnimation. Because reset and the
		// setters log "this", subclasses must answer them safely whenever logging is on.
		return getClass().getSimpleName() + "{" + "getEvent()=" + getEvent() + ", source=" + source + ", interruptSource="
				+ interruptSource + ", isTouch()=" + isTouch() + ", isFling()=" + isFling() + ", isAnimation()="
				+ isAnimation() + ", isSource(ChangeSource.HAND_MAP)="
				+ isSource(MapCameraChangeSource.HAND_MAP) + ", isSource(ChangeSource.MECHANISM)="
				+ isSource(MapCameraChangeSource.MECHANISM) + '}';
	}
	
	
	
	
}
