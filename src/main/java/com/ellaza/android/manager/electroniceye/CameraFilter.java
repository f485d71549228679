package com.ellaza.android.manager.electroniceye;

import com.ellaza.android.manager.CameraManager;
import com.ellaza.navi.CameraData;

import java.util.ArrayList;

/**
 * Keeps cameras by type and distance, and returns a list only when it differs from the previous
 * result.
 */
public class CameraFilter {
	private ArrayList<CameraData> lastResult = new ArrayList<CameraData>();

	private int[] types = null;

	private int distanceLimit = 0;

	private boolean force = false;

	/**
	 * @return the force
	 */
	private boolean isForce() {
		return force;
	}

	/**
	 * Returns the accepted cameras, or null when nothing changed since the last result and force is off.
	 */
	public ArrayList<CameraData> filter(CameraData[] cds) {
		ArrayList<CameraData> list = new ArrayList<CameraData>();
		boolean same = true;
		if (cds != null) {
			for (int i = 0; i < cds.length; i++) {
				CameraData cd = cds[i];
				if (isAcceptedType(cd.type) && isWithinDistance(cd.distance)) {
					list.add(cd);
					if (i >= this.lastResult.size() || CameraManager.isSameCamera(cd, this.lastResult.get(i))==false) {
						same = false;
					}
				}
			}
		}
		// A shorter list always counts as a change, so an input emptied after a non-empty result
		// returns an empty list and listeners can clear.
		if (list.size() < lastResult.size()) {
			same = false;
		}
		if (isForce() || !same) {
			lastResult = list;
			return list;
		} else {
			return null;
		}
	}

	public boolean isWithinDistance(int distance) {
		// 0 means no limit. Otherwise the check is strict: with 600, a camera at 600 is dropped
		// and one at 599 is kept.
		return distanceLimit == 0 || distance < distanceLimit;
	}

	public boolean isAcceptedType(int type) {
		// setTypes must be called before the first filter call with cameras, or this loop throws.
		for (int i : types) {
			if (i == type) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the distanceLimit
	 */
	public int getDistanceLimit() {
		return distanceLimit;
	}

	/**
	 * @return the types
	 */
	public int[] getTypes() {
		return types;
	}

	/**
	 * @param force
	 *            the force to set
	 */
	public void setForce(boolean force) {
		this.force = force;
	}

	/**
	 * @param distanceLimit
	 *            the distanceLimit to set
	 */
	public void setDistanceLimit(int distanceLimit) {
		this.distanceLimit = distanceLimit;
	}

	/**
	 * @param types
	 *            the types to set
	 */
	public void setTypes(int... types) {
		this.types = types;
	}
}
