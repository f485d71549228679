package com.ellaza.android.route;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.MainActivity;
import com.ellaza.android.ProgramTest;
import com.ellaza.android.bean.user.FormBean.LoginFormBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.page.search.SearchResultPage;

import org.robolectric.RuntimeEnvironment;

/** The route part's jobs as the user runs them: the sign-in, a plan by taps, swipes, a turn of the device. */
abstract class RouteProgramTest extends ProgramTest {

	/** 天安门, where the device is when a test plans. */
	static final int START_X = 11639750, START_Y = 3990870;

	/** The user turns the device; the activity handles the turn itself (its configChanges). */
	static void turn(String orientation) throws InterruptedException {
		RuntimeEnvironment.setQualifiers("+" + orientation);
		Resources host = RuntimeEnvironment.getApplication().getResources();
		MainActivity activity = MainActivity.getInstance();
		activity.getResources().updateConfiguration(host.getConfiguration(), host.getDisplayMetrics());
		activity.onConfigurationChanged(new Configuration(host.getConfiguration()));
		activity.getWindow().getDecorView().getViewRootImpl().updateConfiguration(Display.INVALID_DISPLAY);
		settle(10);
	}

	/** The user signs in (the sign-in service's stand-in) with this phone number; its answer. */
	static EnumResponseCode signIn(String phone) throws InterruptedException {
		final EnumResponseCode[] signedIn = new EnumResponseCode[1];
		UserController.getInstance().login(new LoginFormBean(phone, "secret88", "android", 1, ""),
				code -> signedIn[0] = code);
		waitUntil(() -> signedIn[0] != null);
		return signedIn[0];
	}

	/**
	 * The device at START, the user plans on the route page: the editor's start row, 我的位置; its
	 * end row, a search for the end's name and the first result; then, for a via point, back to the
	 * editor, its add icon, the new via row and a search for the via's name. Waits for route
	 * browsing with the turn list. The vias of an earlier plan are dropped first (the plan keeps them).
	 */
	static RouteInfo2 planByTaps(String end, String via) throws InterruptedException {
		drive(START_X, START_Y);
		NaviManager.getInstance().getRoutePoisInfo().getViaPois().clear();
		tap(R.id.iv_navi);
		View editor = shown(R.id.route_choose);
		// rows a row high: start, (vias,) end; the add icon on the line between start and end
		float row = editor.getHeight() / 2f;
		tap(editor, editor.getWidth() / 2f, row / 2);
		View picks = content().findViewById(R.id.view_select_poi);
		tap(picks, picks.getWidth() / 6f, picks.getHeight() / 2f);
		backToEditor();
		tap(editor, editor.getWidth() / 2f, row * 3 / 2);
		search(end);
		if (via != null) {
			backToEditor();
			tap(editor, row / 2, row * 7 / 6);
			tap(editor, editor.getWidth() / 4f, editor.getHeight() / 2f);
			search(via);
		}
		waitForPage(RouteBrowsePage.class);
		RouteInfo2 route = null;
		for (int i = 0; i < 100 && (route == null || route.getDetailItems().isEmpty()); i++) {
			idle();
			route = NaviManager.getInstance().getCurrentRoute();
		}
		return route;
	}

	/** A pick that completes the start and end plans at once: the user goes back to the editor. */
	private static void backToEditor() throws InterruptedException {
		settle(10);
		if (current() instanceof RouteBrowsePage) {
			PageManager.back();
			settle(5);
		}
	}

	/** Types a name into the search page's field, searches, and picks the first result. */
	private static void search(String name) throws InterruptedException {
		EditText field = (EditText) shown(R.id.et_title_search);
		type(field, name);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForPage(SearchResultPage.class);
		RecyclerView results = first(content(), RecyclerView.class);
		tap(results.getChildAt(0));
		settle(10);
	}

	/** A finger drags up (dy < 0) or down from the centre of this view. */
	static void swipe(View view, int dy) throws InterruptedException {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		View root = view.getRootView();
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_UP, x, y + dy, 0));
		idle();
	}

	/** The view of this id that shows now (a page may keep hidden copies of its layout). */
	static View shown(int id) {
		return shown(MainActivity.getInstance().getWindow().getDecorView(), id);
	}

	static View shown(View view, int id) {
		return first(view, v -> v.getId() == id && v.isShown());
	}

	/** The text of the view of this id that shows inside this one (a list's row). */
	static String text(View view, int id) {
		return ((TextView) shown(view, id)).getText().toString();
	}
}
