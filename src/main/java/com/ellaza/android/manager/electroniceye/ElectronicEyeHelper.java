/*
 * Base for the camera subscribers. Each instance registers itself with CameraManager when
 * constructed, runs each CameraDataEvent through its own CameraFilter, and, when the filter
 * returns a list, stores it and calls the subclass's refresh. The stored list is the same object
 * the filter keeps as its last result, so clearing or reordering it here or in a subclass changes
 * the filter's next comparison. Static helpers map a speed to an index in a fixed twelve-grade
 * table.
 */
package com.ellaza.android.manager.electroniceye;

import com.ellaza.android.manager.CameraManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.NumberUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.navi.CameraData;

import java.util.ArrayList;

public abstract class ElectronicEyeHelper implements
		Listener.GenericListener<CameraDataEvent> {

	/**
	 * Null until the first changed result arrives, and null again after clear().
	 */
	private ArrayList<CameraData> cameras = null;

	private CameraFilter filter = null;

	/**
	 * @return the filter
	 */
	private CameraFilter getFilter() {
		return filter;
	}

	/**
	 * @param filter
	 *            the filter to set
	 */
	private void setFilter(CameraFilter filter) {
		this.filter = filter;
	}

	/**
	 * @param cameras
	 *            the cameras to set
	 */
	private void setCameras(ArrayList<CameraData> cameras) {
		if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
			Log.d(LogTag.ELECTRONIC, " set -->> ");
		}
		this.cameras = cameras;
	}

	public static int toSpeedGrade(int speed) {
		return NumberUtils.grade(speed, 10, 120, 10);
	}

	/**
	 * Looks up the graded speed's position in getSpeedGrades; a grade of 60 sits at index 5, and
	 * any grade not in the table also falls back to index 5 through getDefaultIndex.
	 */
	public static int toSpeedIndex(int speed) {
		int grade = toSpeedGrade(speed);
		int[] grades = getSpeedGrades();
		for (int i = 0; i < grades.length; i++) {
			if (grade == grades[i]) {
				return i;
			}
		}
		return getDefaultIndex();
	}

	public static int[] getSpeedGrades() {
		// A new array is built on each call, so a caller that writes into it does not affect other
		// callers.
		int[] result = { 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120 };
		return result;
	}

	public ElectronicEyeHelper(CameraFilter filter) {
		if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
			Log.d(LogTag.ELECTRONIC, " -->> ElectronicEyeHelper ");
		}
		setFilter(filter);
		CameraManager.getInstance().addListener(this);

	}

	public void clear() {
		if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
			Log.d(LogTag.ELECTRONIC, " clear-->> ");
		}
		// Emptying the list before dropping it also empties the filter's last result, so the next
		// filter call treats any accepted camera as a change.
		if (cameras != null) {
			cameras.clear();
			cameras = null;
		}
	}

	public CameraData getFirstCamera() {

		return cameras != null && cameras.size() > 0 ? cameras.get(0) : null;
	}

	public ArrayList<CameraData> getCameras() {

		if (cameras==null) {
			return null;
		}
		for (int i = 0; i <cameras.size(); i++) {
			if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
				Log.d(LogTag.ELECTRONIC, " electronic-->> " + cameras.get(i));
			}
		}
		return cameras;
	}

	@Override
	public void onEvent(CameraDataEvent evenInfo) {

		for (int i = 0; i < evenInfo.getCameras().length; i++) {
			if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
				Log.d(LogTag.ELECTRONIC, " evenInfo-->> " + evenInfo.getCameras()[i]);
			}
			if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
				Log.d(LogTag.ELECTRONIC, " isUserCamera-->> " + evenInfo.getCameras()[i].isUserCamera);
			}
		}
		// A null result means the accepted cameras match the previous result in order and count
		// with force off, so nothing is stored and refresh is skipped.
		ArrayList<CameraData> eList = getFilter().filter(evenInfo.getCameras());
	    for (int i = 0; i < evenInfo.getCameras().length; i++) {
			if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
				Log.d(LogTag.ELECTRONIC,
						" electroiicCamera-->> " + i + "  " + evenInfo.getCameras()[i]);
			}
		}
		if (eList != null) {
			for (int i = 0; i < eList.size(); i++) {
				if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
					Log.d(LogTag.ELECTRONIC, " eList-->> " + i + eList.get(i));
				}
			}
			setCameras(eList);
			refresh();
		}

	}

	/**
	 * Called when the filtered camera list has changed.
	 */
	protected abstract void refresh();

	public static int getDefaultIndex() {
		return 5;
	}
}
