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
import com.ellaza.android.page.TMCSurverPage;
import com.ellaza.android.page.TMCrss.TMCRssAddPage;
import com.ellaza.android.page.TMCrss.TMCRssListPage;
import com.ellaza.android.page.TMCrss.TMCRssPeriodPage;
import com.ellaza.android.page.ad.NaviAdPage;
import com.ellaza.android.page.ar.ArNaviCenterPage;
import com.ellaza.android.page.cityrestriction.AreaRulePage;
import com.ellaza.android.page.cityrestriction.CityLimitListPage;
import com.ellaza.android.page.cityrestriction.CityLimitListPageAnnotations;
import com.ellaza.android.page.datastore.DataStorePage;
import com.ellaza.android.page.datastore.DatastoreDialectPage;
import com.ellaza.android.page.datastore.DownloadDataPage;
import com.ellaza.android.page.datastore.UserToyotaDataListPage;
import com.ellaza.android.page.datastore.UserToyotaDataListPageAnnotations;
import com.ellaza.android.page.electron.ElectronEyeAddPage;
import com.ellaza.android.page.electron.ElectronEyeCenterPage;
import com.ellaza.android.page.electron.ElectronEyeListPage;
import com.ellaza.android.page.electron.ElectronEyeLookPage;
import com.ellaza.android.page.favorite.FavoriteEditPage;
import com.ellaza.android.page.favorite.FavoritePage;
import com.ellaza.android.page.favorite.FavoriteResultPage;
import com.ellaza.android.page.findcar.FindCarPage;
import com.ellaza.android.page.findcar.SettingPasswordPage;
import com.ellaza.android.page.LocationCourierDetailPageAnnotations;
import com.ellaza.android.page.groupnavi.GroupChatPage;
import com.ellaza.android.page.groupnavi.GroupEndPage;
import com.ellaza.android.page.groupnavi.GroupFriendFavorManagePage;
import com.ellaza.android.page.groupnavi.GroupInviteFavorFriendPage;
import com.ellaza.android.page.groupnavi.GroupNaviHelpPage;
import com.ellaza.android.page.groupnavi.GroupNaviPage;
import com.ellaza.android.page.groupnavi.GroupRemoveMemberPage;
import com.ellaza.android.page.groupnavi.GroupSettingPage;
import com.ellaza.android.page.groupnavi.GroupUserListPage;
import com.ellaza.android.page.MapLocationPageAnnotations;
import com.ellaza.android.page.NaviGuidePageAnnotations;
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
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchDetailPage;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.search.SearchNoPoiPage;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.page.search.SelectCityPage;
import com.ellaza.android.page.search.ShareKCodePage;
import com.ellaza.android.page.send2car.LastMileMessagePage;
import com.ellaza.android.page.send2car.Send2CarMessagePage;
import com.ellaza.android.page.send2car.Send2CarPage;
import com.ellaza.android.page.service.RescuePage;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.page.service.WebPage;
import com.ellaza.android.page.service.RescuePageAnnotations;
import com.ellaza.android.page.transport.TransportCarPage;
import com.ellaza.android.page.transport.TransportCarUserHelperPage;
import com.ellaza.android.page.transport.TransportDataListPage;
import com.ellaza.android.page.transport.TransportMobileUserHelperPage;
import com.ellaza.android.page.transport.TransportPhonePage;
import com.ellaza.android.page.transport.UsbTransportPage;
import com.ellaza.android.page.transport.WiFiTransportPage;
import com.ellaza.android.page.transport.TransportPhonePageAnnotations;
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
import com.ellaza.android.page.user.UserVerifyPageAnnotations;
import com.ellaza.android.page.user.UserFindPageAnnotations;
import com.ellaza.android.page.user.UserInfoModifyPasswordPageAnnotations;
import com.ellaza.android.page.user.UserNickNamePageAnnotations;
import com.ellaza.android.page.violation.AddCarPage;
import com.ellaza.android.page.violation.ViolationCarListPage;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.LayDialogViewer;
import com.ellaza.android.viewer.PanelSwitchViewer;
import com.ellaza.android.viewer.PoiSummaryViewer;
import com.ellaza.android.viewer.TMCrss.TMCRssAddViewer;
import com.ellaza.android.viewer.TMCrss.TMCRssPanelViewerAnnotations;
import com.ellaza.android.viewer.MainBlockViewer;
import com.ellaza.android.viewer.MainBlockViewerAnnotations;
import com.ellaza.android.viewer.MainFrameViewer;
import com.ellaza.android.viewer.MainFrameViewerAnnotations;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.electron.ElectronEyeCenterViewer;
import com.ellaza.android.viewer.electron.ElectronEyeTitleViewer;
import com.ellaza.android.viewer.favorite.FavoritesViewer;
import com.ellaza.android.viewer.MainBarViewer;
import com.ellaza.android.viewer.groupnavi.GroupUserListViewer;
import com.ellaza.android.viewer.groupnavi.GroupNaviCardViewer;
import com.ellaza.android.viewer.groupnavi.GroupNaviCardViewerAnnotations;
import com.ellaza.android.viewer.groupnavi.GroupNaviSectionViewer;
import com.ellaza.android.viewer.groupnavi.GroupNaviSectionViewerAnnotations;
import com.ellaza.android.viewer.groupnavi.GroupNaviPanelViewer;
import com.ellaza.android.viewer.groupnavi.GroupNaviPanelViewerAnnotations;
import com.ellaza.android.viewer.groupnavi.GroupNaviFrameViewerAnnotations;
import com.ellaza.android.viewer.MainRegionViewer;
import com.ellaza.android.viewer.MainRegionViewerAnnotations;
import com.ellaza.android.viewer.navi.NaviCardViewerAnnotations;
import com.ellaza.android.viewer.navi.NaviSectionViewer;
import com.ellaza.android.viewer.navi.NaviSectionViewerAnnotations;
import com.ellaza.android.viewer.navi.NaviPaneViewerAnnotations;
import com.ellaza.android.viewer.navi.NaviPanelViewer;
import com.ellaza.android.viewer.navi.NaviPanelViewerAnnotations;
import com.ellaza.android.viewer.navi.NaviBoxViewer;
import com.ellaza.android.viewer.navi.NaviBoxViewerAnnotations;
import com.ellaza.android.viewer.roadinfo.RoadInfoPanelViewer;
import com.ellaza.android.viewer.roadinfo.RoadInfoPanelViewerAnnotations;
import com.ellaza.android.viewer.route.HomeAndCompanyViewer;
import com.ellaza.android.viewer.route.RoutePlanViewer;
import com.ellaza.android.viewer.routebrowse.RouteBottomItemDetailPage;
import com.ellaza.android.viewer.routebrowse.RouteBrowseBottomItemDetailViewer;
import com.ellaza.android.viewer.MainPanelViewer;
import com.ellaza.android.viewer.search.GradViewer;
import com.ellaza.android.viewer.search.SearchBlockViewer;
import com.ellaza.android.viewer.search.SearchPanelViewer;
import com.ellaza.android.viewer.search.SearchBlockViewerAnnotations;
import com.ellaza.android.viewer.search.SearchPanelViewerAnnotations;
import com.ellaza.android.viewer.search.SearchSectionViewerAnnotations;
import com.ellaza.android.viewer.starmap.GpsSignalViewer;
import com.ellaza.android.viewer.MainPanelViewerAnnotations;
import com.ellaza.android.viewer.title.NaviTitleViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.user.UserMapSettingViewer;
import com.ellaza.android.viewer.user.UserTileViewerAnnotations;
import com.ellaza.android.viewer.user.UserCellViewerAnnotations;
import com.ellaza.android.viewer.user.UserPanelViewer;
import com.ellaza.android.viewer.user.UserPanelViewerAnnotations;
import com.ellaza.android.viewer.user.UserGroupViewer;
import com.ellaza.android.viewer.user.UserContentViewerAnnotations;
import com.ellaza.android.viewer.user.UserFrameViewer;
import com.ellaza.android.viewer.user.UserEntryViewer;
import com.ellaza.android.viewer.user.UserEntryViewerAnnotations;
import com.ellaza.android.viewer.user.UserBlockViewer;
import com.ellaza.android.viewer.user.UserBoxViewerAnnotations;
import com.ellaza.android.viewer.user.UserBlockViewerAnnotations;
import com.ellaza.android.viewer.user.UserHeaderViewer;
import com.ellaza.android.viewer.user.UserHeaderViewerAnnotations;
import com.ellaza.android.viewer.user.UserPartViewer;
import com.ellaza.android.viewer.user.UserSectionViewer;
import com.ellaza.android.viewer.user.UserPaneViewerAnnotations;
import com.ellaza.android.viewer.user.UserPartViewerAnnotations;
import com.ellaza.android.viewer.user.UserModuleViewer;
import com.ellaza.android.viewer.user.UserModuleViewerAnnotations;
import com.ellaza.android.viewer.user.UserTileViewer;
import com.ellaza.android.viewer.MainSlotViewerAnnotations;
import com.ellaza.android.viewer.voice.VoiceSectionViewer;
import com.ellaza.android.viewer.voice.VoiceSectionViewerAnnotations;
import com.ellaza.android.viewer.PanelSwitchViewerAnnotations;
import com.ellaza.android.viewer.PoiSummaryViewerAnnotations;
import com.ellaza.android.viewer.MainHolderViewer;

import java.lang.annotation.Annotation;
import java.util.HashMap;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

/**
 * Aspect holding a per-class table of annotation getters, installed as the AnnotationUtilsImpl
 * through moduleRelation. This class never reads annotations by reflection. Each entry forwards to
 * the static getAnnotation of a companion class named after the key with an Annotations suffix, so
 * a type is answerable only if it has an entry here.
 */
@Aspect
public class AnnotationUtilsAspect implements AnnotationUtilsImpl {
	/**
	 * Keys are Class objects, whose equality is identity, so a lookup matches only the exact class
	 * object put here. A subclass, or a class with the same name from another package or class
	 * loader, misses. This declaration must stay above the initializer block below: its put calls
	 * read the field, and a read before the declaration does not compile.
	 */
	private HashMap<Class,AnnotationGetter> classGetAnnotationHashMap = new HashMap<Class, AnnotationGetter>();
	{
		// Instance initializer. It runs on every construction, before any constructor body, and
		// the only construction this class performs is in ajc$postClinit, so the table is filled
		// once. The class literals used as keys do not initialize their classes, so building the
		// table runs none of their static initializers. Each companion Annotations class is
		// initialized only when its getter first runs.
		classGetAnnotationHashMap.put(UserToyotaDataListPage.class , new AnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				// The result is whatever the companion returns for this annotation type. No
				// default, fallback or caching is added at this layer, and every getter below
				// follows the same rule.
				return UserToyotaDataListPageAnnotations.getAnnotation(annotationType);
			}
		});
		// Every entry has the same shape: a key class literal and a getter that forwards to that
		// class's companion. Adding a type means adding one more put. If a class were put twice,
		// HashMap would keep only the later getter, so the key and the companion in one put must
		// belong together.
		classGetAnnotationHashMap.put(CityLimitListPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return CityLimitListPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(NaviPanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return NaviPanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(RoadInfoPanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return RoadInfoPanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		// The companion is named by its full package path because it is not in the import list.
		// Both spellings bind the same class, so the entry behaves like those using imported
		// names.
		classGetAnnotationHashMap.put(TransportCarUserHelperPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.transport.TransportCarUserHelperPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(SearchPanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return SearchPanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserNickNamePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return UserNickNamePageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(SearchDetailPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.search.SearchDetailPageAnnotations.getAnnotation(annotationType);
			}
		});
		// The key is written with its full package path. A class with the same simple name in any
		// other package is a separate key, and lookups with it miss this entry.
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetPanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.widget.WidgetPanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(MainPanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return MainPanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserPanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return UserPanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(GroupNaviPanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return GroupNaviPanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(NaviSectionViewer.class , new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return NaviSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.transport.TransportPanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.transport.TransportPanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(TestPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.TestPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(DatastoreDialectPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.datastore.DatastoreDialectPageAnnotations.getAnnotation(annotationType);
			}
		});
		// This key class lives in the viewer.routebrowse package even though its name ends in
		// Page. Callers must pass this exact class object to reach the entry.
		classGetAnnotationHashMap.put(RouteBottomItemDetailPage.class, new	AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.routebrowse.RouteBottomItemDetailPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(MapSuggestPoiPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.map.MapSuggestPoiPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(MapLocationPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return MapLocationPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserVerifyPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return UserVerifyPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserInfoModifyPasswordPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return UserInfoModifyPasswordPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(RescuePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return RescuePageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(TMCRssAddViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.TMCrss.TMCRssAddViewerAnnotations.getAnnotation(annotationType);
			}
		});
		// @Override, here and on a few other entries, only makes the compiler check the signature
		// against AnnotationGetter. Entries without it behave the same.
		classGetAnnotationHashMap.put(TransportPhonePage.class, new AnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return TransportPhonePageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(RouteSegmentBrowsePage.class, new AnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.route.RouteSegmentBrowsePageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(SearchNoPoiPage.class, new AnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.search.SearchNoPoiPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(
					Class<T> annotationType) {
				return com.ellaza.android.viewer.user.UserSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(NaviGuidePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return NaviGuidePageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.favorite.FavoritePanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.favorite.FavoritePanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.voice.VoicePanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.voice.VoicePanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return SearchSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(TransportDataListPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.transport.TransportDataListPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviBlockViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.navi.NaviBlockViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(ElectronEyeCenterViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.electron.ElectronEyeCenterViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserFindPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return UserFindPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.electron.ElectronPanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.electron.ElectronPanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserNaviSettingPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserNaviSettingPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.roadinfo.RoadInfoSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.roadinfo.RoadInfoSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(TMCRssListPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.TMCrss.TMCRssListPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(GroupNaviSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return GroupNaviSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviCardViewer.class , new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return NaviCardViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserBlockViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return UserBlockViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(LocationCourierDetailPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return LocationCourierDetailPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.routebrowse.RouteBrowsePanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.routebrowse.RouteBrowsePanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(SearchCenterPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.search.SearchCenterPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.quick.QuickPanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.quick.QuickPanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.MainSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.electron.ElectronSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.electron.ElectronSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(SimpleItemViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.component.SimpleItemViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserAccountDiscardVerifyPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserAccountDiscardVerifyPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(MainBlockViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return MainBlockViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.TMCrss.TMCRssPanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return TMCRssPanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainCardViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.MainCardViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.TMCrss.TMCRssSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.TMCrss.TMCRssSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviBlockViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviBlockViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(GroupNaviHelpPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.groupnavi.GroupNaviHelpPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(ElectronEyeCenterPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.electron.ElectronEyeCenterPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(VoiceSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return VoiceSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.routebrowse.RouteBrowseSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.routebrowse.RouteBrowseSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.ad.AdPanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.ad.AdPanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(GroupSettingPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.groupnavi.GroupSettingPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(FavoritesViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.favorite.FavoritesViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(SearchResultPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.search.SearchResultPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.route.RoutePanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.route.RoutePanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(ElectronEyeListPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.electron.ElectronEyeListPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(GroupNaviCardViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return GroupNaviCardViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(TMCSurverPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.TMCSurverPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(SearchBlockViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return SearchBlockViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(DownloadDataPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.datastore.DownloadDataPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviBarViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.navi.NaviBarViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviBarViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviBarViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviBoxViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviBoxViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.lane.LanePanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.lane.LanePanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.TMCrss.TMCRssBlockViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.TMCrss.TMCRssBlockViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(ElectronEyeTitleViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.electron.ElectronEyeTitleViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviPaneViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviPaneViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(HomeAndCompanyViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.route.HomeAndCompanyViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchCardViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.search.SearchCardViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(PanelSwitchViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return PanelSwitchViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.routebrowse.RouteBrowseBlockViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.routebrowse.RouteBrowseBlockViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.notice.NoticePanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.notice.NoticePanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserCardViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.user.UserCardViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(MainBarViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.MainBarViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchBarViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.search.SearchBarViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviLayerViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviLayerViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserAboutPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserAboutPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(NaviBoxViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return NaviBoxViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainBoxViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.MainBoxViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserBarViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.user.UserBarViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(ServicePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.service.ServicePageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.roadinfo.RoadInfoBlockViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.roadinfo.RoadInfoBlockViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserBoxViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return UserBoxViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(SettingPasswordPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.findcar.SettingPasswordPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.route.RouteSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.route.RouteSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchBoxViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.search.SearchBoxViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviFrameViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return GroupNaviFrameViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.update.UpdatePanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.update.UpdatePanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviTileViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviTileViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(IllegalInfoPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.IllegalInfoPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserPaneViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return UserPaneViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.recycleview.RecyclePanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.search.recycleview.RecyclePanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.transport.TransportSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.transport.TransportSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserLayerViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.user.UserLayerViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserFrameViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.user.UserFrameViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserSettingPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserSettingPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserTileViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return UserTileViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainPaneViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.MainPaneViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.transport.TransportBlockViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.transport.TransportBlockViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchPaneViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.search.SearchPaneViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(DisclaimerPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.DisclaimerPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.transport.TransportCardViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.transport.TransportCardViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchLayerViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.search.SearchLayerViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchFrameViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.search.SearchFrameViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.voice.VoiceBlockViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.voice.VoiceBlockViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.transport.TransportBarViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.transport.TransportBarViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(PoiSummaryViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return PoiSummaryViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchTileViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.search.SearchTileViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainLayerViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.MainLayerViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UsbTransportPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.transport.UsbTransportPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(MainFrameViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return MainFrameViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainTileViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.MainTileViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(HUDCenterPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.HUDCenterPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviPaneViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return NaviPaneViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.voice.VoiceCardViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.voice.VoiceCardViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(AddCarPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.violation.AddCarPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviLayerViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.navi.NaviLayerViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.roadinfo.RoadInfoCardViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.roadinfo.RoadInfoCardViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.transport.TransportBoxViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.transport.TransportBoxViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(TransportCarPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.transport.TransportCarPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviFrameViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.navi.NaviFrameViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.overview.OverviewPanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.overview.OverviewPanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainStripViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.MainStripViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(GradViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.search.GradViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(RouteBrowseBottomItemDetailViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.routebrowse.RouteBrowseBottomItemDetailViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(Send2CarMessagePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.send2car.Send2CarMessagePageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(ArNaviCenterPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.ar.ArNaviCenterPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(RouteBrowsePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.routebrowse.RouteBrowsePageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviTileViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.navi.NaviTileViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserCarPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserCarPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(MileageInfoPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.mileage.MileageInfoPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(GroupChatPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.groupnavi.GroupChatPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserCenterPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserCenterPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.transport.TransportPaneViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.transport.TransportPaneViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserStripViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.user.UserStripViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.electron.ElectronBlockViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.electron.ElectronBlockViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.update.UpdateSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.update.UpdateSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(NaviAdPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.ad.NaviAdPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviStripViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviStripViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(MainHolderViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.MainHolderViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviStripViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.navi.NaviStripViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.roadinfo.RoadInfoBarViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.roadinfo.RoadInfoBarViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.voice.VoiceBarViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.voice.VoiceBarViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.electron.ElectronCardViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.electron.ElectronCardViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(SearchNearbyPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.search.SearchNearbyPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.lane.LaneSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.lane.LaneSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.ad.AdSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.ad.AdSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(FavoriteResultPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.favorite.FavoriteResultPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchStripViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.search.SearchStripViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchHolderViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.search.SearchHolderViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.layer.LayerPanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.layer.LayerPanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviHolderViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.navi.NaviHolderViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainSlotViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return MainSlotViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(RouteSegmentBrowseForWalkPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.route.RouteSegmentBrowseForWalkPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviHolderViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviHolderViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(NaviTitleViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.title.NaviTitleViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserHolderViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.user.UserHolderViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainAreaViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.MainAreaViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(IndexPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.IndexPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.setting.SettingPanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.setting.SettingPanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(StarMapPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.StarMapPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviSlotViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviSlotViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.tip.TipPanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.tip.TipPanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviSlotViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.navi.NaviSlotViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchSlotViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.search.SearchSlotViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.ad.AdBlockViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.ad.AdBlockViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviAreaViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviAreaViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainZoneViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.MainZoneViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviAreaViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.navi.NaviAreaViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviZoneViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviZoneViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviZoneViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.navi.NaviZoneViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserSlotViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.user.UserSlotViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(MapPoiPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.map.MapPoiPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.tip.TipSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.tip.TipSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviRegionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.navi.NaviRegionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(DataStorageListPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.DataStorageListPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.overview.OverviewSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.overview.OverviewSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.voice.VoiceBoxViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.voice.VoiceBoxViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.widget.WidgetSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserMapSettingViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.user.UserMapSettingViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(RoutePlanPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.route.RoutePlanPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(FindCarPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.findcar.FindCarPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserAreaViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.user.UserAreaViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviSheetViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.navi.NaviSheetViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.tip.TipBlockViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.tip.TipBlockViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.update.UpdateBlockViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.update.UpdateBlockViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.TMCrss.TMCRssCardViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.TMCrss.TMCRssCardViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserZoneViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.user.UserZoneViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviOverlayViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.navi.NaviOverlayViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(MileageCenterPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.mileage.MileageCenterPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.roadinfo.RoadInfoBoxViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.roadinfo.RoadInfoBoxViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.quick.QuickSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.quick.QuickSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchAreaViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.search.SearchAreaViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.setting.SettingSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.setting.SettingSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(ElectronEyeAddPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.electron.ElectronEyeAddPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.quick.QuickBlockViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.quick.QuickBlockViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserCopyrightPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserCopyrightPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.voice.VoicePaneViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.voice.VoicePaneViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviRegionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviRegionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.route.RouteBlockViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.route.RouteBlockViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(MainRegionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return MainRegionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(ViolationCarListPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.violation.ViolationCarListPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserSmsVerifyLoginPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserSmsVerifyLoginPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserFindConfirmPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserFindConfirmPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviBadgeViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.navi.NaviBadgeViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(WebPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.service.WebPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserMapSettingPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserMapSettingPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetBlockViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.widget.WidgetBlockViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.roadinfo.RoadInfoPaneViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.roadinfo.RoadInfoPaneViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserRegionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.user.UserRegionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviLabelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.navi.NaviLabelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.notice.NoticeSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.notice.NoticeSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(TransportMobileUserHelperPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.transport.TransportMobileUserHelperPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.bubble.BubblePanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.bubble.BubblePanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserSheetViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.user.UserSheetViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.roadinfo.RoadInfoLayerViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.roadinfo.RoadInfoLayerViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainSheetViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.MainSheetViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(SelectCityPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.search.SelectCityPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.layer.LayerSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.layer.LayerSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserOverlayViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.user.UserOverlayViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserBadgeViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.user.UserBadgeViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserLabelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.user.UserLabelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserRowViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.user.UserRowViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(RoutePlanViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.route.RoutePlanViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.roadinfo.RoadInfoFrameViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.roadinfo.RoadInfoFrameViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserCellViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return UserCellViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserAccountDiscardSuccessPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserAccountDiscardSuccessPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(GroupUserListViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.groupnavi.GroupUserListViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.lane.LaneBlockViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.lane.LaneBlockViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(GpsSignalViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.starmap.GpsSignalViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(MakeSureLoginCarPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.MakeSureLoginCarPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserRegisterPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserRegisterPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.marker.MarkerPanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.marker.MarkerPanelViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainOverlayViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.MainOverlayViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(UserAdasSettingPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserAdasSettingPageAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(TitleViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.title.TitleViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(LayDialogViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.LayDialogViewerAnnotations.getAnnotation(annotationType);
			}
		});
		classGetAnnotationHashMap.put(DataStorePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.datastore.DataStorePageAnnotations.getAnnotation(annotationType);
			}
		});

		// After construction this table is only read in this class, through getAnnotation, so its
		// contents never change once the instance exists.
		classGetAnnotationHashMap.put(UserFeedPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserFeedPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserItemViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.user.UserItemViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserContentViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return UserContentViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(UserHeaderViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return UserHeaderViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainBadgeViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.MainBadgeViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchZoneViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.search.SearchZoneViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(WechatPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.WechatPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.routebrowse.RouteBrowseCardViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.routebrowse.RouteBrowseCardViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(MileageDetailPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.mileage.MileageDetailPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.title.TitlePanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.title.TitlePanelViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(UserAddCarPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserAddCarPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.roadinfo.RoadInfoTileViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.roadinfo.RoadInfoTileViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(AreaRulePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.cityrestriction.AreaRulePageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(UserInfoModifyPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserInfoModifyPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserFooterViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.user.UserFooterViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviRowViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.navi.NaviRowViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(GroupInviteFavorFriendPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.groupnavi.GroupInviteFavorFriendPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.TMCrss.TMCRssBarViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.TMCrss.TMCRssBarViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.roadinfo.RoadInfoStripViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.roadinfo.RoadInfoStripViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainLabelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.MainLabelViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.transport.TransportLayerViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.transport.TransportLayerViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviCellViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.navi.NaviCellViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(GroupUserListPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.groupnavi.GroupUserListPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.transport.TransportFrameViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.transport.TransportFrameViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(NaviCenterPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.navi.NaviCenterPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.route.RouteCardViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.route.RouteCardViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(ShareKCodePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.search.ShareKCodePageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.roadinfo.RoadInfoHolderViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.roadinfo.RoadInfoHolderViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(UserEntryViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return UserEntryViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviItemViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.navi.NaviItemViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchRegionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.search.SearchRegionViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.voice.VoiceLayerViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.voice.VoiceLayerViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserFieldViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.user.UserFieldViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.update.UpdateCardViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.update.UpdateCardViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(FavoritePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.favorite.FavoritePageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchSheetViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.search.SearchSheetViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(UserGroupViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.user.UserGroupViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.marker.MarkerSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.marker.MarkerSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.overview.OverviewBlockViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.overview.OverviewBlockViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.recycleview.RecycleSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.search.recycleview.RecycleSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchOverlayViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.search.SearchOverlayViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(Send2CarPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.send2car.Send2CarPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(UserAccountDiscardRiskPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserAccountDiscardRiskPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.electron.ElectronBarViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.electron.ElectronBarViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(UserQRCodeLoginPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserQRCodeLoginPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainRowViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.MainRowViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviContentViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.navi.NaviContentViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviHeaderViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.navi.NaviHeaderViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(UserBindPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserBindPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchBadgeViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.search.SearchBadgeViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(BottomGuideViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.BottomGuideViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(ElectronEyeLookPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.electron.ElectronEyeLookPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.layer.LayerBlockViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.layer.LayerBlockViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(UserModuleViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return UserModuleViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.title.TitleSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.title.TitleSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(GroupFriendFavorManagePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.groupnavi.GroupFriendFavorManagePageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(MapPoisPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.map.MapPoisPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(UserInfoPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserInfoPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.recycleview.RecycleBlockViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.search.recycleview.RecycleBlockViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(TMCRssAddPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.TMCrss.TMCRssAddPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(UserPartViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return UserPartViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviSheetViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviSheetViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.voice.VoiceFrameViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.voice.VoiceFrameViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainCellViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.MainCellViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.quick.QuickCardViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.quick.QuickCardViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(TMCRssPeriodPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.TMCrss.TMCRssPeriodPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.voice.VoiceTileViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.voice.VoiceTileViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(WiFiTransportPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.transport.WiFiTransportPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(GroupEndPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.groupnavi.GroupEndPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainItemViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.MainItemViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.bubble.BubbleSectionViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.bubble.BubbleSectionViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.starmap.StarMapPanelViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.starmap.StarMapPanelViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviFooterViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.navi.NaviFooterViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(GroupNaviPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.groupnavi.GroupNaviPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(FavoriteEditPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.favorite.FavoriteEditPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.navi.NaviEntryViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.navi.NaviEntryViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(DisclaimerGuidePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.DisclaimerGuidePageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(UserLoginPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserLoginPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.recycleview.RecycleCardViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.search.recycleview.RecycleCardViewerAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(UserCashPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.user.UserCashPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(LastMileMessagePage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.send2car.LastMileMessagePageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(GroupRemoveMemberPage.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.page.groupnavi.GroupRemoveMemberPageAnnotations.getAnnotation(annotationType);
			}
		});

		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainContentViewer.class, new AnnotationGetter() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return com.ellaza.android.viewer.MainContentViewerAnnotations.getAnnotation(annotationType);
			}
		});
	}
	/**
	 * The string is an AspectJ pointcut that selects the static initialization of any type
	 * annotated with com.valmetec.android.anno.ModuleRelation.
	 */
	@org.aspectj.lang.annotation.Before("staticinitialization(@com.valmetec.android.anno.ModuleRelation *)")
	public void moduleRelation() {
		// The only instance this class creates is the one in ajc$postClinit, so every call hands
		// AnnotationUtils that same object and the same table again, never a new one.
		AnnotationUtils.setAnnotationUtilsImpl(this);
	}
	/**
	 * Returns the single instance built during static initialization, and never returns null. If
	 * that construction failed, it throws NoAspectBoundException carrying this class's name and
	 * the saved failure.
	 */
	public static AnnotationUtilsAspect aspectOf() {
		// The instance can be null only when ajc$postClinit threw and the static block kept the
		// throwable instead of rethrowing it.
		if (ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("com.ellaza.android.mapbarmap.core.util.AnnotationUtilsAspect",ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	/**
	 * The non-throwing counterpart of aspectOf. It is true exactly when static initialization
	 * produced an instance.
	 */
	public static boolean hasAspect() {
		return ajc$perSingletonInstance != null;
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.mapbarmap.core.util.AnnotationUtilsImpl#getAnnotation(java.lang.Class, java.lang.Class)
	 */
	@Override
	public <T extends Annotation> T getAnnotation(@SuppressWarnings("rawtypes") Class key, Class<T> annotationType) {
		// Precondition: key must be a class registered above. HashMap.get returns null for any
		// other key, including null, a subclass of a registered class, or a same-named class from
		// another package. That null is then dereferenced and throws NullPointerException. For
		// example, getAnnotation(SearchResultPage.class, A.class) forwards to
		// SearchResultPageAnnotations.getAnnotation(A.class), while the same call with a subclass
		// of SearchResultPage throws. annotationType reaches the companion untouched, and its
		// result is returned as is.
		return classGetAnnotationHashMap.get(key).getAnnotation(annotationType);
	}
	/**
	 * Set only by the catch in the static block below. It stays null when construction succeeds,
	 * and aspectOf passes it on as the cause of NoAspectBoundException.
	 */
	private static Throwable ajc$initFailureCause;
	static {
		// Catching Throwable lets class initialization finish even when construction fails.
		// Without the catch, an exception or error from the constructor would surface as
		// ExceptionInInitializerError, and every later use of this class as NoClassDefFoundError.
		// Here hasAspect reports false instead, and aspectOf reports the saved cause.
		try {
			// Builds the single instance, which runs the instance initializer and fills every
			// entry. A failure in any one entry aborts the whole construction, so no partly
			// registered instance exists.
			ajc$postClinit();
		} catch (Throwable t) {
			// ajc$perSingletonInstance stays null on this path, so hasAspect returns false and
			// aspectOf throws with this cause attached.
			ajc$initFailureCause = t;
		}
	}

	// no initializer here: the static block above has already assigned the instance
	public static AnnotationUtilsAspect ajc$perSingletonInstance;

	/**
	 * The only place in this class where an instance is created.
	 */
	private static void ajc$postClinit() {
		// The field is assigned only after the constructor has returned, so a partly filled table
		// is never reachable through it. If any put in the initializer throws, the field stays
		// null.
		ajc$perSingletonInstance = new AnnotationUtilsAspect();
	}
}
