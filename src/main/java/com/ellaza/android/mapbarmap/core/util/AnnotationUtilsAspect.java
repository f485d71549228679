/*
 * Keeps a table that maps page and viewer classes to annotation lookups, and offers that table as
 * the annotation source when any type marked ModuleRelation begins static initialization. Loading
 * this class runs ajc$postClinit from the static block, which builds the single instance; the
 * instance initializer fills the map during that construction. Any Throwable raised on the way is
 * stored in ajc$initFailureCause and does not fail class initialization. The moduleRelation advice
 * hands the instance to AnnotationUtils.setAnnotationUtilsImpl, and from then on getAnnotation can
 * answer through the AnnotationUtilsImpl interface. A lookup forwards by exact class key to that
 * key's companion.
 */
package com.ellaza.android.mapbarmap.core.util;

import com.valmetec.android.anno.AnnotationGetter;
import com.ellaza.android.page.DataStorageListPage;
import com.ellaza.android.page.DisclaimerGuidePage;
import com.ellaza.android.page.DisclaimerPage;
import com.ellaza.android.page.HUDCenterPage;
import com.ellaza.android.page.IllegalInfoPage;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.LocationCourierDetailPage;
import com.ellaza.android.page.MapLocationPage;
import com.ellaza.android.page.NaviGuidePage;
import com.ellaza.android.page.StarMapPage;
import com.ellaza.android.page.TMCrss.TMCRssAddPage;
import com.ellaza.android.page.TMCrss.TMCRssListPage;
import com.ellaza.android.page.TMCrss.TMCRssPeriodPage;
import com.ellaza.android.page.ad.NaviAdPage;
import com.ellaza.android.page.ar.ArNaviCenterPage;
import com.ellaza.android.page.cityrestriction.AreaRulePage;
import com.ellaza.android.page.cityrestriction.CityLimitListPage;
import com.ellaza.android.page.datastore.DataStorePage;
import com.ellaza.android.page.datastore.DatastoreDialectPage;
import com.ellaza.android.page.datastore.DownloadDataPage;
import com.ellaza.android.page.datastore.UserToyotaDataListPage;
import com.ellaza.android.page.groupnavi.GroupChatPage;
import com.ellaza.android.page.groupnavi.GroupEndPage;
import com.ellaza.android.page.groupnavi.GroupFriendFavorManagePage;
import com.ellaza.android.page.groupnavi.GroupInviteFavorFriendPage;
import com.ellaza.android.page.groupnavi.GroupNaviHelpPage;
import com.ellaza.android.page.groupnavi.GroupNaviPage;
import com.ellaza.android.page.groupnavi.GroupRemoveMemberPage;
import com.ellaza.android.page.groupnavi.GroupSettingPage;
import com.ellaza.android.page.groupnavi.GroupUserListPage;
import com.ellaza.android.page.map.MapPoiPage;
import com.ellaza.android.page.map.MapPoisPage;
import com.ellaza.android.page.map.MapSuggestPoiPage;
import com.ellaza.android.page.mileage.MileageCenterPage;
import com.ellaza.android.page.mileage.MileageDetailPage;
import com.ellaza.android.page.mileage.MileageInfoPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.route.RouteSegmentBrowseForWalkPage;
import com.ellaza.android.page.route.RouteSegmentBrowsePage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.page.send2car.LastMileMessagePage;
import com.ellaza.android.page.send2car.Send2CarMessagePage;
import com.ellaza.android.page.send2car.Send2CarPage;
import com.ellaza.android.page.service.RescuePage;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.page.service.WebPage;
import com.ellaza.android.page.transport.TransportCarPage;
import com.ellaza.android.page.transport.TransportCarUserHelperPage;
import com.ellaza.android.page.transport.TransportDataListPage;
import com.ellaza.android.page.transport.TransportMobileUserHelperPage;
import com.ellaza.android.page.transport.TransportPhonePage;
import com.ellaza.android.page.transport.UsbTransportPage;
import com.ellaza.android.page.transport.WiFiTransportPage;
import com.ellaza.android.page.user.MakeSureLoginCarPage;
import com.ellaza.android.page.user.TestPage;
import com.ellaza.android.page.user.UserAboutPage;
import com.ellaza.android.page.user.UserAccountDiscardRiskPage;
import com.ellaza.android.page.user.UserAccountDiscardSuccessPage;
import com.ellaza.android.page.user.UserAccountDiscardVerifyPage;
import com.ellaza.android.page.user.UserAdasSettingPage;
import com.ellaza.android.page.user.UserAddCarPage;
import com.ellaza.android.page.user.UserBindPage;
import com.ellaza.android.page.user.UserCarPage;
import com.ellaza.android.page.user.UserCashPage;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.page.user.UserCopyrightPage;
import com.ellaza.android.page.user.UserFeedPage;
import com.ellaza.android.page.user.UserFindConfirmPage;
import com.ellaza.android.page.user.UserFindPage;
import com.ellaza.android.page.user.UserInfoModifyPage;
import com.ellaza.android.page.user.UserInfoModifyPasswordPage;
import com.ellaza.android.page.user.UserInfoPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.page.user.UserMapSettingPage;
import com.ellaza.android.page.user.UserNaviSettingPage;
import com.ellaza.android.page.user.UserNickNamePage;
import com.ellaza.android.page.user.UserQRCodeLoginPage;
import com.ellaza.android.page.user.UserRegisterPage;
import com.ellaza.android.page.user.UserSettingPage;
import com.ellaza.android.page.user.UserSmsVerifyLoginPage;
import com.ellaza.android.page.user.UserVerifyPage;
import com.ellaza.android.page.user.WechatPage;
import com.ellaza.android.page.violation.AddCarPage;
import com.ellaza.android.page.violation.ViolationCarListPage;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.LayDialogViewer;
import com.ellaza.android.viewer.PanelSwitchViewer;
import com.ellaza.android.viewer.PoiSummaryViewer;
import com.ellaza.android.viewer.TMCrss.TMCRssAddViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.electron.ElectronEyeCenterViewer;
import com.ellaza.android.viewer.electron.ElectronEyeTitleViewer;
import com.ellaza.android.viewer.favorite.FavoritesViewer;
import com.ellaza.android.viewer.groupnavi.GroupUserListViewer;
import com.ellaza.android.viewer.route.HomeAndCompanyViewer;
import com.ellaza.android.viewer.route.RoutePlanViewer;
import com.ellaza.android.viewer.routebrowse.RouteBottomItemDetailPage;
import com.ellaza.android.viewer.routebrowse.RouteBrowseBottomItemDetailViewer;
import com.ellaza.android.viewer.search.GradViewer;
import com.ellaza.android.viewer.starmap.GpsSignalViewer;
import com.ellaza.android.viewer.title.NaviTitleViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.user.UserMapSettingViewer;

import java.lang.annotation.Annotation;
import java.util.HashMap;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

/**
 * Aspect holding a per-class table of annotation getters, installed as the AnnotationUtilsImpl
 * through moduleRelation. This class never reads annotations by reflection. Each entry forwards to
 * the static findAnnotation of the key's aspect (the class named after the key with an Aspect
 * suffix); a type without an entry is answered with null.
 */
@Aspect
public class AnnotationUtilsAspect implements AnnotationUtilsImpl {
	/**
	 * Keyed by raw Class objects. Class does not override equals or hashCode, so a lookup matches
	 * only the same Class object that was put, and a class of the same name loaded by another
	 * class loader misses. The initializer block can use this map only because this declaration
	 * comes first in the text, since Java runs field initializers and instance initializers in
	 * textual order. No lock guards the map. In this class it is written only while the instance
	 * is built and is only read after that.
	 */
	private HashMap<Class,AnnotationGetter> classGetAnnotationHashMap = new HashMap<Class, AnnotationGetter>();
	{
		// Instance initializer. It runs on every construction, before any constructor body, and
		// the only construction this class performs is in ajc$postClinit, so the table is filled
		// once. The class literals used as keys do not initialize their classes, so building the
		// table runs none of their static initializers. Each companion Aspect class is
		// initialized only when its getter first runs.
		classGetAnnotationHashMap.put(UserToyotaDataListPage.class , new AnnotationGetter() {
			// @Override here only asks the compiler to check that the method implements
			// AnnotationGetter.getAnnotation; entries written without it behave the same at run
			// time.
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				// T is bound by the caller's annotationType, so the companion's result is returned
				// without a cast. Calling the companion's static method is what initializes that
				// class, so its static setup runs on the first lookup for this key and not while
				// the table is being built.
				return com.ellaza.android.page.datastore.UserToyotaDataListPageAspect.findAnnotation(annotationType);
			}
		});
		// Nothing is cached in this class. Each call to this getter re-enters findAnnotation, and
		// no earlier result is stored here.
		classGetAnnotationHashMap.put(CityLimitListPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				// The companion is named in full instead of being imported, so its simple name
				// cannot clash with an imported key class or with another companion. If the
				// companion class is removed or moved, this class stops compiling at this line.
				return com.ellaza.android.page.cityrestriction.CityLimitListPageAspect.findAnnotation(annotationType);
			}
		});
		// A put with a key that is already present would replace the earlier getter. Every key in
		// this block is a different class, so each put adds a new entry and none is overwritten.
		classGetAnnotationHashMap.put(TransportCarUserHelperPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.transport.TransportCarUserHelperPageAspect.findAnnotation(annotationType);
			}
		});
		// No try or catch wraps the forward, so anything findAnnotation throws leaves
		// getAnnotation unchanged. If the companion's static initializer throws, the first call
		// for this key gets ExceptionInInitializerError, and later calls get NoClassDefFoundError
		// because the JVM does not retry a failed class initialization.
		classGetAnnotationHashMap.put(UserNickNamePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserNickNamePageAspect.findAnnotation(annotationType);
			}
		});
		// Registration is unconditional. No flag or check guards any put, so this key is in the
		// table in every run, the same as every other key.
		classGetAnnotationHashMap.put(TestPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.TestPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(DatastoreDialectPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.datastore.DatastoreDialectPageAspect.findAnnotation(annotationType);
			}
		});
		// This key is imported from the viewer.routebrowse package even though its name ends in
		// Page, and its companion is taken from that same package. The companion's path follows
		// the key's package, not its name.
		classGetAnnotationHashMap.put(RouteBottomItemDetailPage.class, new	AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.routebrowse.RouteBottomItemDetailPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(MapSuggestPoiPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.map.MapSuggestPoiPageAspect.findAnnotation(annotationType);
			}
		});
		// A key from the root page package pairs with a companion in that same root package,
		// matching the key's import as the nested-package entries do.
		classGetAnnotationHashMap.put(MapLocationPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.MapLocationPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserVerifyPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserVerifyPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserInfoModifyPasswordPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserInfoModifyPasswordPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(RescuePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.service.RescuePageAspect.findAnnotation(annotationType);
			}
		});
		// Keys are not limited to pages. Viewer types like this one are registered the same way
		// and are answered through their own companion.
		classGetAnnotationHashMap.put(TMCRssAddViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.TMCrss.TMCRssAddViewerAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(TransportPhonePage.class, new AnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.transport.TransportPhonePageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(RouteSegmentBrowsePage.class, new AnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.route.RouteSegmentBrowsePageAspect.findAnnotation(annotationType);
			}
		});
		// The order of the puts has no effect on lookups. HashMap.get finds a key regardless of
		// when it was added, so entries can be moved or regrouped without changing any result.
		classGetAnnotationHashMap.put(NaviGuidePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.NaviGuidePageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(TransportDataListPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.transport.TransportDataListPageAspect.findAnnotation(annotationType);
			}
		});
		// Evaluating the class literal loads ElectronEyeCenterViewer when this put runs. If that
		// class cannot be found, NoClassDefFoundError stops the initializer, no later entry is
		// added, the instance is never assigned, and the static block records the error.
		classGetAnnotationHashMap.put(ElectronEyeCenterViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.electron.ElectronEyeCenterViewerAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserFindPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserFindPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserNaviSettingPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserNaviSettingPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(TMCRssListPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.TMCrss.TMCRssListPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(LocationCourierDetailPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.LocationCourierDetailPageAspect.findAnnotation(annotationType);
			}
		});
		// Lookup is by exact class. A subclass of SimpleItemViewer passed as the key is not found
		// and gets null from getAnnotation, even though this entry exists for its parent.
		classGetAnnotationHashMap.put(SimpleItemViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.component.SimpleItemViewerAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserAccountDiscardVerifyPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserAccountDiscardVerifyPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(GroupNaviHelpPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.groupnavi.GroupNaviHelpPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(GroupSettingPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.groupnavi.GroupSettingPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(FavoritesViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.favorite.FavoritesViewerAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(DownloadDataPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.datastore.DownloadDataPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(ElectronEyeTitleViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.electron.ElectronEyeTitleViewerAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(HomeAndCompanyViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.route.HomeAndCompanyViewerAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(PanelSwitchViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.PanelSwitchViewerAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserAboutPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserAboutPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(ServicePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.service.ServicePageAspect.findAnnotation(annotationType);
			}
		});
		// annotationType is passed on without a null check in this class, so what happens on null
		// depends only on the companion's findAnnotation.
		classGetAnnotationHashMap.put(IllegalInfoPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.IllegalInfoPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserSettingPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserSettingPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(DisclaimerPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.DisclaimerPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(PoiSummaryViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.PoiSummaryViewerAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UsbTransportPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.transport.UsbTransportPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(HUDCenterPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.HUDCenterPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(AddCarPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.violation.AddCarPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(TransportCarPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.transport.TransportCarPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(GradViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.search.GradViewerAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(RouteBrowseBottomItemDetailViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.routebrowse.RouteBrowseBottomItemDetailViewerAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(Send2CarMessagePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.send2car.Send2CarMessagePageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(ArNaviCenterPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.ar.ArNaviCenterPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(RouteBrowsePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.routebrowse.RouteBrowsePageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserCarPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserCarPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(MileageInfoPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.mileage.MileageInfoPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(GroupChatPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.groupnavi.GroupChatPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserCenterPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserCenterPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(NaviAdPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.ad.NaviAdPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(RouteSegmentBrowseForWalkPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.route.RouteSegmentBrowseForWalkPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(NaviTitleViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.title.NaviTitleViewerAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(IndexPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				// Example: getAnnotation(IndexPage.class, A.class) finds this getter and returns
				// IndexPageAspect.findAnnotation(A.class) for an annotation type A.
				// getAnnotation(String.class, A.class) finds no entry and returns null without
				// reaching any companion.
				return com.ellaza.android.page.IndexPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(StarMapPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.StarMapPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(MapPoiPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.map.MapPoiPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(DataStorageListPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.DataStorageListPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserMapSettingViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.user.UserMapSettingViewerAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(RoutePlanPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.route.RoutePlanPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(MileageCenterPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.mileage.MileageCenterPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserCopyrightPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserCopyrightPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(ViolationCarListPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.violation.ViolationCarListPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserSmsVerifyLoginPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserSmsVerifyLoginPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserFindConfirmPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserFindConfirmPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(WebPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.service.WebPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserMapSettingPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserMapSettingPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(TransportMobileUserHelperPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.transport.TransportMobileUserHelperPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(RoutePlanViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.route.RoutePlanViewerAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserAccountDiscardSuccessPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserAccountDiscardSuccessPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(GroupUserListViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.groupnavi.GroupUserListViewerAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(GpsSignalViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.starmap.GpsSignalViewerAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(MakeSureLoginCarPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.MakeSureLoginCarPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserRegisterPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserRegisterPageAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserAdasSettingPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserAdasSettingPageAspect.findAnnotation(annotationType);
			}
		});
		// TitleViewer and NaviTitleViewer are separate keys. A lookup for one never falls back to
		// the other, whatever their class relationship.
		classGetAnnotationHashMap.put(TitleViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.title.TitleViewerAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(LayDialogViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.LayDialogViewerAspect.findAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(DataStorePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.datastore.DataStorePageAspect.findAnnotation(annotationType);
			}
		});

		// To register another class, add a put of the same shape: the key's class literal and a
		// getter that calls that key's companion findAnnotation. The import of the key and the
		// companion class must both exist, or this file does not compile.
		classGetAnnotationHashMap.put(UserFeedPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserFeedPageAspect.findAnnotation(annotationType);
			}
		});






		classGetAnnotationHashMap.put(WechatPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.WechatPageAspect.findAnnotation(annotationType);
			}
		});


		classGetAnnotationHashMap.put(MileageDetailPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.mileage.MileageDetailPageAspect.findAnnotation(annotationType);
			}
		});


		classGetAnnotationHashMap.put(UserAddCarPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserAddCarPageAspect.findAnnotation(annotationType);
			}
		});


		classGetAnnotationHashMap.put(AreaRulePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.cityrestriction.AreaRulePageAspect.findAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(UserInfoModifyPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserInfoModifyPageAspect.findAnnotation(annotationType);
			}
		});



		classGetAnnotationHashMap.put(GroupInviteFavorFriendPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.groupnavi.GroupInviteFavorFriendPageAspect.findAnnotation(annotationType);
			}
		});






		classGetAnnotationHashMap.put(GroupUserListPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.groupnavi.GroupUserListPageAspect.findAnnotation(annotationType);
			}
		});


		classGetAnnotationHashMap.put(NaviCenterPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.navi.NaviCenterPageAspect.findAnnotation(annotationType);
			}
		});

















		classGetAnnotationHashMap.put(Send2CarPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.send2car.Send2CarPageAspect.findAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(UserAccountDiscardRiskPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserAccountDiscardRiskPageAspect.findAnnotation(annotationType);
			}
		});


		classGetAnnotationHashMap.put(UserQRCodeLoginPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserQRCodeLoginPageAspect.findAnnotation(annotationType);
			}
		});




		classGetAnnotationHashMap.put(UserBindPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserBindPageAspect.findAnnotation(annotationType);
			}
		});


		classGetAnnotationHashMap.put(BottomGuideViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.BottomGuideViewerAspect.findAnnotation(annotationType);
			}
		});





		classGetAnnotationHashMap.put(GroupFriendFavorManagePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.groupnavi.GroupFriendFavorManagePageAspect.findAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(MapPoisPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.map.MapPoisPageAspect.findAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(UserInfoPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserInfoPageAspect.findAnnotation(annotationType);
			}
		});


		classGetAnnotationHashMap.put(TMCRssAddPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.TMCrss.TMCRssAddPageAspect.findAnnotation(annotationType);
			}
		});






		classGetAnnotationHashMap.put(TMCRssPeriodPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.TMCrss.TMCRssPeriodPageAspect.findAnnotation(annotationType);
			}
		});


		classGetAnnotationHashMap.put(WiFiTransportPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.transport.WiFiTransportPageAspect.findAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(GroupEndPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.groupnavi.GroupEndPageAspect.findAnnotation(annotationType);
			}
		});





		classGetAnnotationHashMap.put(GroupNaviPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.groupnavi.GroupNaviPageAspect.findAnnotation(annotationType);
			}
		});



		classGetAnnotationHashMap.put(DisclaimerGuidePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.DisclaimerGuidePageAspect.findAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(UserLoginPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserLoginPageAspect.findAnnotation(annotationType);
			}
		});


		classGetAnnotationHashMap.put(UserCashPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserCashPageAspect.findAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(LastMileMessagePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.send2car.LastMileMessagePageAspect.findAnnotation(annotationType);
			}
		});

		// After this put the initializer ends. Nothing in this class adds or removes entries
		// later, so the set of keys getAnnotation can match is fixed from this point.
		classGetAnnotationHashMap.put(GroupRemoveMemberPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.groupnavi.GroupRemoveMemberPageAspect.findAnnotation(annotationType);
			}
		});

	}
	/**
	 * The string is an AspectJ pointcut that selects the static initialization of any type
	 * annotated with com.valmetec.android.anno.ModuleRelation.
	 */
	@org.aspectj.lang.annotation.Before("staticinitialization(@com.valmetec.android.anno.ModuleRelation *)")
	public void moduleRelation() {
		// This advice runs before the static initializer of each ModuleRelation-annotated type,
		// once for each such type that is initialized. For a singleton aspect, the advice is
		// invoked on the instance from aspectOf, so every run passes the same object and repeated
		// runs repeat the first. Because the advice runs before the target's own static code, the
		// implementation has already been passed on while that code executes.
		AnnotationUtils.setAnnotationUtilsImpl(this);
	}
	/**
	 * Returns the one instance built during this class's initialization. If the class is not yet
	 * initialized, the first call triggers that initialization, and with it the building of the
	 * table.
	 */
	public static AnnotationUtilsAspect aspectOf() {
		if (ajc$perSingletonInstance == null) {
			// A null instance means ajc$postClinit did not finish. The exception carries the
			// recorded Throwable as its cause, for example a NoClassDefFoundError for a key class.
			// Construction is never retried, so every later call throws the same way.
			throw new NoAspectBoundException("com.ellaza.android.mapbarmap.core.util.AnnotationUtilsAspect",ajc$initFailureCause);
		}
		// Every successful call returns this same object. No other instance is created anywhere in
		// the class.
		return ajc$perSingletonInstance;
	}

	/**
	 * Lets a caller test for the instance without the exception aspectOf would throw. False means
	 * construction failed during class initialization, and it stays false for the life of the
	 * class.
	 */
	public static boolean hasAspect() {
		return ajc$perSingletonInstance != null;
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.mapbarmap.core.util.AnnotationUtilsImpl#getAnnotation(java.lang.Class, java.lang.Class)
	 */
	@Override
	public <T extends Annotation> T getAnnotation(@SuppressWarnings("rawtypes") Class key, Class<T> annotationType) {
		// HashMap.get returns null for any key not registered above, including a subclass of a
		// registered class; such a key gets null, and AnnotationUtils then reads the class itself.
		// annotationType reaches the companion untouched, and its result is returned as is.
		AnnotationGetter getter = classGetAnnotationHashMap.get(key);
		// Example: key IndexPage.class yields its getter, and the companion's answer is returned.
		// Key String.class yields no getter and returns null. A null key also returns null,
		// because HashMap allows a null key in get and no null key is ever put here.
		return getter == null ? null : getter.getAnnotation(annotationType);
	}
	/**
	 * Stays null when construction succeeds. Otherwise it holds whatever construction threw, and
	 * aspectOf hands it on as the cause.
	 */
	private static Throwable ajc$initFailureCause;
	static {
		try {
			// This runs during class initialization, which the JVM performs once under its
			// class-initialization lock. So the instance is built once even when several threads
			// touch the class for the first time together.
			ajc$postClinit();
		} catch (Throwable t) {
			// Catching Throwable stops class initialization from failing with
			// ExceptionInInitializerError. The class still loads, the instance stays null, and the
			// failure appears later as NoAspectBoundException from aspectOf or as false from
			// hasAspect.
			ajc$initFailureCause = t;
		}
	}

	// no initializer here: the static block above has already assigned the instance
	public static AnnotationUtilsAspect ajc$perSingletonInstance;

	/**
	 * This is the only place the constructor is called. The instance initializer fills the map
	 * during this new expression.
	 */
	private static void ajc$postClinit() {
		// The field is assigned only after the new expression completes, that is, after the table
		// is full. If filling throws, the assignment never happens and the field stays null.
		ajc$perSingletonInstance = new AnnotationUtilsAspect();
	}
}
