package com.ellaza.android.manager.electroniceye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.ellaza.android.manager.CameraManager;
import com.ellaza.navi.CameraData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ElectronicEyeHelperTest {

	private static class Helper extends ElectronicEyeHelper {
		int refreshes;

		Helper(CameraFilter filter) {
			super(filter);
		}

		@Override
		protected void refresh() {
			refreshes++;
		}
	}

	private static CameraData camera(int x, int type, int distance) {
		return new CameraData(x, 0, type, distance, (short) 0, (short) 60, distance, 300, false);
	}

	private static CameraDataEvent event(CameraData... cameras) {
		CameraDataEvent event = new CameraDataEvent();
		event.setCameras(cameras);
		return event;
	}

	@Test
	public void camerasFromTheEngineAreFilteredAndOnlyChangesRefresh() {
		CameraFilter filter = new CameraFilter();
		filter.setTypes(6, 8);
		filter.setDistanceLimit(600);
		Helper helper = new Helper(filter);

		CameraData near = camera(1, 6, 100);
		// A type that is not watched and a camera at the limit are both dropped.
		CameraManager.getInstance().notifyListeners(event(near, camera(2, 99, 100), camera(3, 8, 600)));
		assertEquals(1, helper.refreshes);
		assertEquals(1, helper.getCameras().size());
		assertSame(near, helper.getFirstCamera());

		// The same camera again is no change.
		CameraManager.getInstance().notifyListeners(event(camera(1, 6, 100)));
		assertEquals(1, helper.refreshes);

		// Driving past it empties the list, which is a change.
		CameraManager.getInstance().notifyListeners(event());
		assertEquals(2, helper.refreshes);
		assertNull(helper.getFirstCamera());
	}

	@Test
	public void speedsFallIntoTenKilometreGrades() {
		assertEquals(60, ElectronicEyeHelper.toSpeedGrade(64));
		assertEquals(70, ElectronicEyeHelper.toSpeedGrade(65));
		assertEquals(5, ElectronicEyeHelper.toSpeedIndex(64));
		assertEquals(0, ElectronicEyeHelper.toSpeedIndex(3));
		assertEquals(11, ElectronicEyeHelper.toSpeedIndex(150));
	}
}
