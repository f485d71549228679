package com.ellaza.android.page;

import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.ad.ActivityConfigurationContent;

import com.ellaza.android.ProgramTest;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.page.ViewPage;
import com.ellaza.android.page.TMCrss.TMCRssListPage;
import com.ellaza.android.page.cityrestriction.CityLimitListPage;
import com.ellaza.android.page.datastore.DataStorePage;
import com.ellaza.android.page.electron.ElectronEyeCenterPage;
import com.ellaza.android.page.favorite.FavoritePage;
import com.ellaza.android.page.findcar.FindCarPage;
import com.ellaza.android.page.groupnavi.GroupNaviPage;
import com.ellaza.android.page.mileage.MileageCenterPage;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchNoPoiPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.page.send2car.Send2CarPage;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.page.transport.TransportCarPage;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.page.user.UserSettingPage;
import com.ellaza.android.page.violation.AddCarPage;
import com.ellaza.android.query.bean.Poi;

import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each page group's main page, opened as the program opens it once it has started: the page
 * becomes the current page and its viewer's layout is inflated.
 */
public class PageGroupsTest extends ProgramTest {

	/** Opens the page after the start, as the program does, and checks that its layout shows. */
	private static void open(Supplier<? extends ViewPage> newPage) throws InterruptedException {
		start();
		ViewPage page = newPage.get();
		PageManager.go(page);
		for (int i = 0; i < 20; i++) {
			idle();
		}
		assertSame(page, BackStackManager.getInstance().getCurrent());
		View content = page.getViewer().getContentView();
		assertNotNull(content);
		assertTrue(content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0);
	}

	/**
	 * A keyword search from the search page. The online search is refused here (there is no key
	 * to sign it with), so the offline search answers: its result page lists the places found.
	 */
	@Test
	public void search() throws Exception {
		open(SearchCenterPage::new);
		View content = ((ViewPage) BackStackManager.getInstance().getCurrent()).getViewer().getContentView();
		EditText input = content.findViewById(R.id.et_title_search);
		input.setText("加油站");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		BasePage page = waitForPage(SearchResultPage.class, SearchNoPoiPage.class);
		assertTrue(String.valueOf(page), page instanceof SearchResultPage);
		assertTrue(((SearchPageData) page.getPageData()).getCurrentResponse().getPois().get(0).getName().contains("加油站"));
	}

	/** Route browsing opens once a route is planned between the chosen points. */
	private static void planRoute() throws InterruptedException {
		start();
		RoutePoisInfo pois = NaviManager.getInstance().getRoutePoisInfo();
		pois.setStartPoi(poi("start", 11639750, 3990870));
		pois.setEndPoi(poi("end", 11639750, 4000870));
		NaviManager.getInstance().startNavigation(null);
		for (int i = 0; i < 100 && (NaviManager.getInstance().hasPendingRoute()
				|| NaviManager.getInstance().getCurrentRoute() == null); i++) {
			idle();
		}
	}

	@Test
	public void routeBrowse() throws Exception {
		planRoute();
		open(com.ellaza.android.page.routebrowse.RouteBrowsePage::new);
	}

	/** Navigation starts on the planned route, as route browsing starts it, and its page shows. */
	@Test
	public void navigation() throws Exception {
		planRoute();
		com.ellaza.android.controller.NaviStatusController.InstanceHolder.INSTANCE.startNavi();
		BasePage page = waitForPage(com.ellaza.android.page.navi.NaviCenterPage.class);
		assertTrue(String.valueOf(page), page instanceof com.ellaza.android.page.navi.NaviCenterPage);
		View content = ((ViewPage) page).getViewer().getContentView();
		assertTrue(((ViewGroup) content).getChildCount() > 0);
		// The bottom panel's setting button opens the settings popup, its exit button the close dialog.
		ViewGroup popups = MainActivity.getInstance().findViewById(R.id.main_activity_popup_layer);
		content.findViewById(R.id.id_navigate_bottom_setting).performClick();
		idle();
		assertTrue(popups.getChildCount() > 0);
		content.findViewById(R.id.id_navigate_bottom_exit).performClick();
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Ending navigation there leaves the navigation page for the route browsing it came from.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.end_navigation));
		page = waitForPage(com.ellaza.android.page.routebrowse.RouteBrowsePage.class);
		assertTrue(String.valueOf(page), page instanceof com.ellaza.android.page.routebrowse.RouteBrowsePage);
	}

	/** Route browsing opens again for a new plan after it was left (the route listeners stay). */
	@Test
	public void replanAfterRouteBrowse() throws Exception {
		open(RoutePlanPage::new);
		RoutePoisInfo pois = NaviManager.getInstance().getRoutePoisInfo();
		pois.setStartPoi(poi("start", 11639750, 3990870));
		pois.setEndPoi(poi("end", 11659750, 4000870));
		NaviManager.getInstance().startNavigation(null);
		BasePage page = waitForPage(com.ellaza.android.page.routebrowse.RouteBrowsePage.class);
		assertTrue(String.valueOf(page), page instanceof com.ellaza.android.page.routebrowse.RouteBrowsePage);
		PageManager.back();
		pois.setEndPoi(poi("end2", 11669750, 4000870));
		NaviManager.getInstance().startNavigation(null);
		page = waitForPage(com.ellaza.android.page.routebrowse.RouteBrowsePage.class);
		assertTrue(String.valueOf(page), page instanceof com.ellaza.android.page.routebrowse.RouteBrowsePage);
		PageManager.back();
		PageManager.back();
		waitForPage(IndexPage.class);
	}

	@Test
	public void routePlan() throws Exception {
		open(RoutePlanPage::new);
	}

	@Test
	public void favourites() throws Exception {
		open(FavoritePage::new);
	}

	@Test
	public void user() throws Exception {
		open(UserCenterPage::new);
	}

	@Test
	public void settings() throws Exception {
		open(UserSettingPage::new);
	}

	@Test
	public void groupNavigation() throws Exception {
		open(GroupNaviPage::new);
	}

	@Test
	public void electronicEye() throws Exception {
		open(ElectronEyeCenterPage::new);
	}

	@Test
	public void trafficSubscription() throws Exception {
		open(TMCRssListPage::new);
	}

	@Test
	public void violation() throws Exception {
		// With no car in the list the user centre opens the add-car page.
		open(AddCarPage::new);
	}

	@Test
	public void dataStore() throws Exception {
		open(DataStorePage::new);
	}

	@Test
	public void findCar() throws Exception {
		open(FindCarPage::new);
	}

	@Test
	public void mileage() throws Exception {
		open(MileageCenterPage::new);
	}

	@Test
	public void transport() throws Exception {
		open(TransportCarPage::new);
	}

	@Test
	public void services() throws Exception {
		// As the user centre's message box: the page shows the web view of the content it gets.
		open(() -> {
			ActivityConfigurationContent content = new ActivityConfigurationContent();
			content.setPageUrl("http://localhost/");
			ServicePage page = new ServicePage();
			Bundle bundle = new Bundle();
			bundle.putSerializable("serviceView", content);
			page.getPageData().mergeBundle(bundle);
			return page;
		});
	}

	@Test
	public void sendToCar() throws Exception {
		open(() -> {
			Send2CarPage page = new Send2CarPage();
			page.getPageData().setPoi(new Poi());
			return page;
		});
	}

	@Test
	public void cityRestriction() throws Exception {
		open(CityLimitListPage::new);
	}
}
