package com.ellaza.android;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.page.DisclaimerGuidePage;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.NaviGuidePage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program as its host does: Robolectric makes the manifest's application, then the
 * launcher activity is created, started and resumed, and the main looper runs what it posts (the
 * start tasks). Prints the page that shows and saves a screenshot of it under target/. The GL
 * surface that the map renders into is the host's: GLSurfaceViewHost. The local server stand-in
 * starts first (ProgramTest).
 * README: mvn -q test -Dtest=StartTest
 */
public class StartTest extends ProgramTest {

	private static void show(MainActivity activity, String label, BasePage page) throws IOException {
		View decor = activity.getWindow().getDecorView();
		int width = decor.getWidth();
		int height = decor.getHeight();
		if (width == 0 || height == 0) {
			width = activity.getResources().getDisplayMetrics().widthPixels;
			height = activity.getResources().getDisplayMetrics().heightPixels;
			decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, width, height);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target", "start-" + label + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(label + " page: " + (page == null ? null : page.getClass().getName()));
		System.out.println("screenshot: " + file.getPath());
	}

	@Test
	public void firstStartShowsDisclaimerThenMainMap() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof NaviApplication);
		// The user allows the runtime permissions the app asks for after the disclaimer.
		setUpHost();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		BasePage first = waitForPage(DisclaimerGuidePage.class);
		show(activity, "first", first);
		assertTrue("first page: " + first, first instanceof DisclaimerGuidePage);

		// Accepting the disclaimer: the user taps the page's agree button.
		tap(activity.findViewById(R.id.btn_agree));

		// A first start in portrait shows the new-user guide: the user swipes to its last
		// picture and taps its button.
		if (waitForPage(NaviGuidePage.class, IndexPage.class) instanceof NaviGuidePage) {
			ViewPager pager = activity.findViewById(R.id.guide);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			idle();
			tap(activity.findViewById(R.id.guide_button));
		}

		BasePage main = waitForPage(IndexPage.class);
		show(activity, "main", main);
		assertTrue("main page: " + main, main instanceof IndexPage);
	}
}
