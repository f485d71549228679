package com.ellaza.android.controller;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import com.ellaza.android.ProgramTest;
import com.ellaza.navi.CameraSystem;
import com.ellaza.navi.UserCameraData;

import org.junit.Test;

/** The user's own electronic eyes as the eye controller adds, keeps and lists them. */
public class UserEyesTest extends ProgramTest {

	@Test
	public void anEyeIsAddedListedAndNotTwice() throws Exception {
		start();
		ElectronEyeController eyes = ElectronEyeController.Holder.instance;
		int before = eyes.getUserCameraCount();
		UserCameraData eye = new UserCameraData(new Point(11640500, 3990800), 1, (short) 60, "长安街测速");
		assertEquals(CameraSystem.ErrorCode.noError, eyes.addUserCamera(eye));
		eyes.saveUserCamera2File();
		assertEquals(before + 1, eyes.getUserCameraCount());
		UserCameraData[] listed = eyes.getUserCameras(0, before + 1);
		assertEquals("长安街测速", listed[before].name);
		assertEquals(eye.position, listed[before].position);
		// the same spot again, and a spot in no region, are refused
		assertEquals(CameraSystem.ErrorCode.userCameraRepeat, eyes.addUserCamera(
				new UserCameraData(new Point(11640501, 3990801), 1, (short) 60, "重复")));
		assertEquals(CameraSystem.ErrorCode.userCameraInvalidPos, eyes.addUserCamera(
				new UserCameraData(new Point(12500000, 2500000), 1, (short) 60, "海上")));
		assertEquals(before + 1, eyes.getUserCameraCount());
	}
}
