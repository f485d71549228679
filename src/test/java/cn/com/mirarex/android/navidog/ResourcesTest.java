package cn.com.mirarex.android.navidog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's resources as the code uses them: ids written as numbers in the viewers, a viewer's
 * layout with the views its aspect casts, and a format string with its argument.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

	@Test
	public void literalTriggerIdsNameTheirEvents() {
		// IndexViewer, WechatViewer and ElectronEyeLookViewer write these ids as numbers.
		assertEquals(2131231285, R.id.event_trash);
		assertEquals(2131231215, R.id.event_map_annotation_panel_operation);
		assertEquals(2131232724, R.id.wechat_request_success);
		assertEquals(2131232355, R.id.tv_poi_edit);
		assertEquals(2131230956, com.ellaza.violation.R.id.delete_car_event_net_error);
	}

	@Test
	public void guideLayoutHoldsTheViewsItsAspectCasts() {
		Context context = RuntimeEnvironment.getApplication();
		View root = LayoutInflater.from(context).inflate(R.layout.lay_navi_guide, null);
		assertTrue(root.findViewById(R.id.guide) instanceof ViewPager);
		assertTrue(root.findViewById(R.id.guide_button) instanceof Button);
		assertTrue(root.findViewById(R.id.guide_check) instanceof CheckBox);
		assertTrue(root.findViewById(R.id.guide_point) instanceof LinearLayout);
	}

	@Test
	public void formatStringTakesItsArgument() {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(context.getString(R.string.path_with_format, "/sdcard/x").contains("/sdcard/x"));
	}
}
