package com.ellaza.android.page.user;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.ellaza.android.ProgramTest;
import com.ellaza.android.viewer.component.SimpleItemViewer.ItemDataSource;

import java.lang.reflect.Field;

/** Taps on what a settings row draws: its switch, one of its choices; its subtitle. */
public final class SettingRows {

	private SettingRows() {
	}

	/** A tap on the switch that a settings row draws at its right. */
	static void tapSwitch(int row) throws Exception {
		View view = ProgramTest.content().findViewById(row);
		tapIn(view, (Rect) field(itemViewer(view), "touchRect"));
	}

	/** A tap on one of the choices a settings row draws (day, night ...; the play modes). */
	static void tapChoice(int row, int index) throws Exception {
		View view = ProgramTest.content().findViewById(row);
		ItemDataSource source = (ItemDataSource) field(itemViewer(view), "dataSource");
		tapIn(view, source.getTouchHandler().getRects().get(index));
	}

	/** The subtitle that a settings row draws. */
	public static String subtitle(int row) throws Exception {
		return (String) field(itemViewer(ProgramTest.content().findViewById(row)), "subtitle");
	}

	private static void tapIn(View row, Rect at) throws Exception {
		assertTrue("not on the row: " + at, at.left >= 0 && at.right <= row.getWidth() && !at.isEmpty());
		ProgramTest.tap(row, at.exactCenterX(), at.exactCenterY());
	}

	/** The item viewer that draws a settings row (its background), once the row shows drawn. */
	private static Object itemViewer(View row) throws Exception {
		row.draw(new Canvas(Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888)));
		return field(row.getBackground(), "this$0");
	}

	private static Object field(Object of, String name) throws Exception {
		Field field = of.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(of);
	}
}
