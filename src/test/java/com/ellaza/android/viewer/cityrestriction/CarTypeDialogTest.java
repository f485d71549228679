package com.ellaza.android.viewer.cityrestriction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.page.HintPageTest;
import com.ellaza.android.page.PageHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * City restriction: the car type choice that the area rule screen opens. Its layout is inflated
 * into the dialog, and a tapped type reaches the listener and closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CarTypeDialogTest {

	@Test
	public void chosenCarTypeReachesTheListenerAndClosesTheDialog() {
		PageHost host = PageHost.start();
		PageHost.open(new HintPageTest.HintPage(host));
		final String[] chosen = new String[1];
		CarTypeDialog.getInstance().setListener(new CarTypeDialog.CarTypeListener() {
			@Override
			public void onCarTypeSelected(String carType) {
				chosen[0] = carType;
			}
		});
		CarTypeDialog.getInstance().show(false);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.id_choice_car_place_truck).performClick();
		assertEquals("外地货车", chosen[0]);
		assertFalse(dialog.isShowing());
	}
}
