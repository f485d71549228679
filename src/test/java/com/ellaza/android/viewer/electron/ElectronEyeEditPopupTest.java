package com.ellaza.android.viewer.electron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.page.HintPageTest;
import com.ellaza.android.page.PageHost;
import com.ellaza.navi.UserCameraData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Electronic eye: the edit popup for a user's own camera, shown over the open page. It shows the
 * camera's data in its inflated layout and writes the chosen type, speed and name back on commit;
 * an empty name gets the default name, a position outside the map is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ElectronEyeEditPopupTest {

	@Test
	public void editorShowsTheCameraAndCommitsItsChanges() {
		PageHost host = PageHost.start();
		PageHost.open(new HintPageTest.HintPage(host));
		UserCameraData camera = new UserCameraData(new Point(116000, 39000), 12, (short) 60, "路口");
		ElectronEyeEditViewer editor = new ElectronEyeEditViewer();
		editor.show();
		editor.resetState();
		editor.setCameraData(camera);
		editor.showCameraData();

		assertEquals(R.id.main_activity_popup_layer, ((View) editor.getContentView().getParent()).getId());
		assertEquals("路口", editor.editText.getText().toString());
		assertEquals("60", editor.speedText.getText().toString());

		editor.cameraItem.performClick();
		editor.speedAddButton.performLongClick();
		assertTrue(editor.commit());
		assertEquals(1, camera.type);
		assertEquals(120, camera.speedLimit);
		assertEquals("路口", camera.name);

		editor.editText.setText("  ");
		assertTrue(editor.commit());
		assertEquals("自定义电子眼", camera.name);

		camera.position = new Point(0, 39000);
		camera.name = "old";
		assertFalse(editor.commit());
		assertEquals("old", camera.name);
		editor.dismiss();
	}
}
