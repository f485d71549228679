/*
 * Tracks a set of linked navigation flags as enum constants, each holding an active value, a
 * pending-change mark and an event id. Flags may change only inside commit, which sets a shared
 * static guard, runs the given changes, refreshes NaviStatusController and then sends one
 * EventManager event for each status marked changed. setActive stores the value, marks the change
 * and calls the constant's ganged hook, which may set related flags, for example keeping the
 * tracking and untracking pairs exclusive. Because setActive ignores unchanged values, these
 * chained updates stop once the flags settle.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.Arrays;

/**
 * 导航状态类
 */
public enum NaviStatus {

	/**
	 * GROUP_NAVI and FIND_CAR_NAVI share one event id, so a change to either sends the same event;
	 * activating group navigation turns walking navigation off, while deactivating it changes
	 * nothing else.
	 */
	GROUP_NAVI(R.id.event_navi_group_change) {
		@Override
		protected void ganged() {
			if (isActive()) {
				NAVI_WALK.setActive(false);
			}
		}
	},
	FIND_CAR_NAVI(R.id.event_navi_group_change) {
		@Override
		protected void ganged() {
		}
	},

	/** 步行导航状态 */
	NAVI_WALK(R.id.event_navi_walk_change) {
		@Override
		protected void ganged() {
			boolean isActive = isActive();
			if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
				Log.i(LogTag.SCENE, "是否是步行导航状态?%s", isActive);
			}
		}

	},
	NAVI_RELATED(R.id.event_navi_related_change) {
		@Override
		protected void ganged() {
			isActive();
		}
	},
	/** AR导航状态 */
	AR_NAVI(R.id.event_navi_ar) {
		@Override
		protected void ganged() {
			isActive();
		}
	},

	/** 导航状态 */
	NAVIGATING(R.id.event_navi_navigating_change) {
		@Override
		protected void ganged() {
			// Navigating picks one of the tracking pair: activation sets TRACK_NAVI, whose ganged
			// then clears UNTRACK_NAVI, and deactivation does the reverse. For example, NAVIGATING
			// going from false to true while UNTRACK_NAVI is active ends with TRACK_NAVI true,
			// UNTRACK_NAVI false, and all three marked changed.
			if (isActive()) {
				TRACK_NAVI.setActive(true);
			} else {
				UNTRACK_NAVI.setActive(true);
			}
		}

	},
	/** 真实导航 */
	REAL_NAVI(R.id.event_navi_real_change) {
		@Override
		protected void ganged() {
		}
	},
	GPS_LOG_NAVI(R.id.event_navi_gps_log_change) {
		@Override
		protected void ganged() {
		}
	},
	/** 模拟导航状态 */
	SIMULATING(R.id.event_navi_simulating_change) {
		@Override
		protected void ganged() {
		}
	},

	/** 车辆跟踪导航状态 */
	TRACK_NAVI(R.id.event_navi_track_change) {
		@Override
		protected void ganged() {
			// TRACK_NAVI and UNTRACK_NAVI clear each other on activation; the chain stops because
			// setActive returns early once the partner is already false.
			if (isActive()) {
				NaviStatus.UNTRACK_NAVI.setActive(false);
			}
		}
	},

	/** 车辆未跟踪导航状态 */
	UNTRACK_NAVI(R.id.event_navi_unTrack_change) {
		@Override
		protected void ganged() {
			if (isActive()) {
				NaviStatus.TRACK_NAVI.setActive(false);
			}
		}

		@Override
		public boolean isActive() {
			Log.isLoggable(LogTag.ROUTE, Log.DEBUG);
			Log.isLoggable(LogTag.ROUTE, Log.DEBUG);
			boolean active = super.isActive();
			Log.isLoggable(LogTag.ROUTE, Log.DEBUG);
			return active;
		}
	},

	/** 车辆未跟踪电子眼状态 */
	UNTRACK_ELECTRON_EYE(R.id.event_electron_unTrack_change) {
		@Override
		protected void ganged() {
			if (isActive()) {
				NaviStatus.TRACK_ELECTRON_EYE.setActive(false);
			}
		}

		@Override
		public boolean isActive() {
			if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
				Log.i(LogTag.ROUTE, "调用 UNTRACK_ELECTRON_EYE 的 isActive 方法");
			}
			boolean active = super.isActive();
			if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
				Log.i(LogTag.ROUTE, "UNTRACK_ELECTRON_EYE isActive 状态为:" + active);
			}
			return active;
		}
	},

	/** 车辆跟踪电子眼状态 */
	TRACK_ELECTRON_EYE(R.id.event_electron_track_change) {
		@Override
		protected void ganged() {
			if (isActive()) {
				NaviStatus.UNTRACK_ELECTRON_EYE.setActive(false);
			}
		}

	},

	/** 电子眼浏览状态 */
	ELECTRONING(R.id.event_electron_navigating_change) {
		@Override
		protected void ganged() {
			// Same pairing as NAVIGATING, applied to the electron-eye tracking states.
			if (isActive()) {
				TRACK_ELECTRON_EYE.setActive(true);
			} else {
				UNTRACK_ELECTRON_EYE.setActive(true);
			}
		}
	},

	/** gps电子眼模拟导航状态 **/
	GPS_LOG_ELECTRON(R.id.event_electron_gps_log_change) {
		@Override
		protected void ganged() {
		}
	};

	/*-----------------------------------Global variables-----------------------------------*/
	private int eventId;
	private boolean active = false;
	/**
	 * Shared by all constants; it is true only while commit runs its runnable, refreshes and sends
	 * events.
	 */
	private static boolean committing = false;
	/**
	 * Marks a status whose flag moved since the last commit finished, so commit knows to send its
	 * event.
	 */
	private boolean change = false;

	/*-----------------------------------Global functions-----------------------------------*/

	static void commit(Runnable runnable) {
		// A nested commit, including one started from the runnable, the refresh or an event
		// handler, fails here instead of running.
		if (committing) {
			throw new RuntimeException("recursion");
		}
		committing = true;
		try {
			runnable.run();

			if (Log.isLoggable(LogTag.NAVI, Log.DEBUG)) {
				String arg = Arrays.toString(NaviStatus.values());
				Log.is(LogTag.NAVI, " -->> , Arrays.toString(values()) = " + arg);
			}

			// The refresh runs after the runnable has made all its changes and before any change
			// event goes out.
			NaviStatusController.InstanceHolder.INSTANCE.naviStatusRefresh();
			for (NaviStatus naviStatus : NaviStatus.values()) {
				// Each changed status sends its event once, even if it was toggled several times:
				// going true and then back to false still leaves change set, so the event is sent.
				naviStatus.resetAndSendEvent();
			}
		} finally {
			// If the runnable throws, the guard is still cleared, but the event loop was skipped,
			// so those change marks stay set and their events go out on the next successful
			// commit.
			committing = false;
		}
	}

	private int getEventId() {
		return eventId;
	}

	public boolean isActive() {
		return active;
	}

	boolean isChange() {
		return change;
	}

	void resetAndSendEvent() {
		if (isChange()) {
			change = false;
			EventManager.getInstance().sendToCycle(getEventId());
		}
	}

	/**
	 * 修改导航状态.
	 * <p>此修改状态的方法：
	 * <li>只能在commit方法中被调用</li></p>.
	 *
	 * @param active the active
	 */
	void setActive(boolean active) {
		if (!committing) {
			throw new RuntimeException("must call in commit");
		}
		// Setting the current value does nothing, not even ganged, which is what ends the chains
		// of linked updates.
		if (isActive() == active) {
			// do nothing
			return;
		}
		this.active = active;
		change = true;
		// ganged runs after the new value is stored, so overrides read the updated state through
		// isActive.
		ganged();
	}

	public String toString() {
		String format = "NaviStatus{name=%s, active=%s, change=%s}";
		return String.format(format, name(), active, change);
	}

	/*-----------------------------------protected/package methods-----------------------------------*/

	/**
	 * 连动有关状态
	 */
	protected abstract void ganged();

	/**
	 * eventId is the Android resource id sent through EventManager when this status changes.
	 */
	NaviStatus(int eventId) {
		this.eventId = eventId;
	}

}
