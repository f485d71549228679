package com.ellaza.android.page;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.MainActivity;
import com.ellaza.android.ProgramTest;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.page.user.UserCenterPage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the search and main-map tests do beyond ProgramTest's taps: a tap on one item of a drawn
 * row of items, a long press, a drag, zooming in, finding a list's rows, the user centre's header,
 * the sign-in page, signing out.
 */
public abstract class UserHands extends ProgramTest {

	/**
	 * The program on its main map page, as ProgramTest starts it; a bubble an earlier test left
	 * open on the map (it hides the bottom menu) is closed with the back key first.
	 */
	public static MainActivity start() throws InterruptedException {
		MainActivity activity = ProgramTest.start();
		closeBubble();
		return activity;
	}

	/** After each test the user also closes a bubble left open on the map, for the next test. */
	@After
	@Override
	public void backToMap() throws InterruptedException {
		super.backToMap();
		closeBubble();
	}

	/** The back key until a bubble open on the map has closed. */
	public static void closeBubble() throws InterruptedException {
		// an open bubble first folds, then closes
		for (int i = 0; i < 3 && current() instanceof IndexPage && AnnotationPanelController.InstanceHolder.instance.isBubbleShowing(); i++) {
			pressBack();
			settle(5);
		}
	}

	/**
	 * Item i of a row of n equal items drawn in one view (a bottom menu, a grid row). The user's
	 * taps are half a second apart, so that two are no double tap.
	 */
	public static void tapItem(View view, int i, int n) throws InterruptedException {
		assertTrue("no such view", view != null);
		settle(5);
		tap(view, view.getWidth() * (i + 0.5f) / n, view.getHeight() / 2f);
	}

	/** The views of this kind that show inside the view, in layout order (a list's rows). */
	public static <T extends View> List<T> shown(View view, Class<T> kind) {
		List<T> found = new ArrayList<T>();
		if (kind.isInstance(view) && view.isShown()) {
			found.add(kind.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found.addAll(shown(((ViewGroup) view).getChildAt(i), kind));
		}
		return found;
	}

	/** A press held for a second at a spot of the view, given as fractions of its width and height. */
	public static void longPress(View view, float fx, float fy) throws InterruptedException {
		shows(view);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() * fx;
		float y = at[1] + view.getHeight() * fy;
		View root = view.getRootView();
		long down = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
		root.dispatchTouchEvent(event);
		event.recycle();
		for (int held = 0; held < 10; held++) {
			idle();
		}
		event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
		root.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	/** A finger drawn across the view from one spot to another (fractions of its width and height). */
	public static void drag(View view, float fx1, float fy1, float fx2, float fy2) throws InterruptedException {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View root = view.getRootView();
		long down = SystemClock.uptimeMillis();
		for (int step = 0; step <= 10; step++) {
			float x = at[0] + view.getWidth() * (fx1 + (fx2 - fx1) * step / 10);
			float y = at[1] + view.getHeight() * (fy1 + (fy2 - fy1) * step / 10);
			int action = step == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, down + step * 20, action, x, y, 0);
			root.dispatchTouchEvent(event);
			if (step == 10) {
				event.setAction(MotionEvent.ACTION_UP);
				root.dispatchTouchEvent(event);
			}
			event.recycle();
		}
		settle(5);
	}

	/** The user zooms the map in with its zoom button's upper half, up to this level. */
	public static void zoomIn(float level) throws InterruptedException {
		View zoom = MainActivity.getInstance().findViewById(R.id.id_map_icon_zoom);
		for (int i = 0; i < 20 && MapController.InstanceHolder.INSTANCE.getZoomLevel() < level; i++) {
			tap(zoom, zoom.getWidth() / 2f, zoom.getHeight() / 4f);
			settle(5);
		}
	}

	/** On the sign-in page: the user's phone and password (the sign-in service's stand-in), then 登录. */
	public static void signInHere(String phone) throws InterruptedException {
		type((EditText) content().findViewById(R.id.user_login_phone_or_email), phone);
		type((EditText) content().findViewById(R.id.user_login_password_edit), "secret88");
		tap(R.id.user_login_bottom_button);
	}

	/** On the account page: 退出登录, confirmed; the user centre shows again. */
	public static void signOutHere() throws InterruptedException {
		tap(R.id.user_info_bottom_text);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1));
		waitForPage(UserCenterPage.class);
	}

	/** The account header in the middle of the user centre's title: a tap on its part that shows. */
	public static void tapHeader() throws InterruptedException {
		ViewGroup title = content().findViewById(R.id.title_user_center);
		View header = ((ViewGroup) title.getChildAt(1)).getChildAt(0);
		Rect shown = new Rect();
		header.getLocalVisibleRect(shown);
		tap(header, shown.centerX(), shown.centerY());
	}
}
