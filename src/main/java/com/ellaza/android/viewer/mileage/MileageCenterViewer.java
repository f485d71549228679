/*
 * Mileage points screen: it shows the stored total score and has buttons for the exchange store,
 * the per-kilometre task detail and the points explanation. The constructor builds the click
 * listeners and then hands its join point to MileageCenterViewerAspect.registerScoreUpdateMonitor.
 * That advice creates any missing sub-viewers and registers updateScore for the score-update
 * event. View fields are bound through injectView and injectViewToSubViewer, which take an
 * injector from the aspect. appear then wires listeners and refreshes the score, depending on
 * init, back and orientation state. The exchange button checks login, builds a store URL carrying
 * app id, token, user id, key and flag, and opens it in a ServicePage.
 */
package com.ellaza.android.viewer.mileage;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.AppConstants;
import com.ellaza.android.aspect.config.ConfigFieldAspect;
import com.ellaza.android.config.MileagePreferences;
import com.ellaza.android.controller.MileageIntegralController;
import com.ellaza.android.controller.NaviDataController;
import com.ellaza.android.manager.mileage.MileageManager;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.mileage.MileageDetailPage;
import com.ellaza.android.page.mileage.MileageInfoPage;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import com.ellaza.android.util.login.UserInfo;
import cn.com.mirarex.android.navidog.ad.ActivityConfigurationContent;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 里程碑中心
 */
@ViewerSetting(
        layoutIds = { R.layout.lay_mileage_center,R.layout.lay_land_mileage_center}
)
public class MileageCenterViewer extends BaseViewer implements AnnotationReader, InjectViewListener {

    // Join-point descriptions built once by initStaticParts: one for the read of the store URL
    // field, one for this class's constructor.
    private static JoinPoint.StaticPart exchangeStoreGetPart;
    private static JoinPoint.StaticPart initializationPart;

    @FieldId(R.id.tv_all_score)
    TextView totalScoreView;
    @OptionalFieldId(R.id.mileage_title)
    TitleViewer titleViewer;
    @FieldId(R.id.view_go_to_cash)
    Button goToCashButton;
    @OptionalFieldId(R.id.view_navi_score)
    MileageItemViewer naviScore;
    @FieldId(R.id.tv_score_info)
    View scoreInfoView;

    private Resources resources;
    private AnnotationReader annotationReader;
    private InjectViewListener viewInjector;
    // Shared by all instances and by the static buildExchangeUrl; both are set in the static block
    // below.
    private static NaviDataController controller;
    private static LoginInfoManager userManager;

    private MileageIntegralController mileageController;
    private TitleViewer.TitleClickListener titleClickListener;

    private View.OnClickListener exchangeClickListener;
    private View.OnClickListener detailClickListener;
    private View.OnClickListener infoClickListener;

    static {
        // Must run before any constructor, because the constructor passes initializationPart to
        // Factory.makeJP; userManager depends on controller, so the two assignments after it keep
        // their order.
        initStaticParts();
        controller = NaviDataController.InstanceHolder.INSTANCE;
        userManager = controller.getLoginManager();
    }

    public MileageCenterViewer() {
        super();
        // Created before any field setup so the finally block can hand the same join point to the
        // aspect's after-construction advice.
        JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
        try {
            mileageController = MileageIntegralController
                    .getInstance();
            titleClickListener = new TitleViewer.TitleClickListener() {

                @Override
                public void onClick() {
                    onTitleClick();
                }

            };

            // The analytics event is sent on every tap; the exchange page opens only when logged
            // in, otherwise checkLoggedIn has already navigated to the login page.
            exchangeClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengAnalysis.sendEvent("credit", "去兑换");
                    if (checkLoggedIn()) {
                        openExchangePage();
                    }
                }
            };
            detailClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengAnalysis.sendEvent("credit", "每导航一公里任务");
                    PageManager.go(new MileageDetailPage());
                }
            };
            //积分说明页面
            infoClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageManager.go(new MileageInfoPage());
                }
            };
        } finally {
            // Runs the aspect's advice once construction has finished
            MileageCenterViewerAspect.getInstance().registerScoreUpdateMonitor(joinPoint);
        }
    }

    // Reached through ExchangeUrlClosure.run; returns the base store URL, which buildExchangeUrl
    // extends with query parameters.
    static final String getExchangeStoreUrl(JoinPoint joinPoint) {
        return ThirdPartyUrlConfigs.MILEAGE_INTEGRAL_EXCHANGE_STORE;
    }

    private static void initStaticParts() {
        // The factory is keyed by source file name and class; each makeSJP call yields a static
        // description that Factory.makeJP later combines with this and target objects.
        Factory factory = new Factory("MileageCenterViewer.java", MileageCenterViewer.class);
        exchangeStoreGetPart = factory.makeSJP("field-get",
                factory.makeFieldSig("9", "MILEAGE_INTEGRAL_EXCHANGE_STORE", "com.ellaza.android.util.ThirdPartyUrlConfigs",
                "java.lang.String"), 127);
        initializationPart = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.mileage.MileageCenterViewer", "", "", ""), 70);
    }

    // Returns true when logged in; otherwise opens UserLoginPage and returns false so the caller
    // stops.
    private boolean checkLoggedIn() {
        if (!userManager.isLogin()) {
            PageManager.go(new UserLoginPage());
            return false;
        }
        return true;
    }

    // The base URL comes from aroundFieldGet on an ExchangeUrlClosure, so the result is whatever
    // the config aspect's advice returns for that field read. No separator is added before
    // "useProduct=", so the base must already end with one. When logged out, the token and userId
    // parts become the literal text "null", giving
    // "<base>useProduct=<appId>&token=null&userId=null&appKey=<key>&useFlag=<flag>". The ternaries
    // keep userInfo from being dereferenced in that case.
    private static String buildExchangeUrl() {
        try {
            UserInfo userInfo = userManager.getUserInfo();
            // The store URL field is read through the config aspect
            JoinPoint joinPoint = Factory.makeJP(exchangeStoreGetPart, null, null);
            ConfigFieldAspect fieldAspect = ConfigFieldAspect.getInstance();
            Object[] state = {joinPoint};
            String url = ((String) fieldAspect.aroundFieldGet(new ExchangeUrlClosure(state).linkClosureAndJoinPoint(0)))
                    .concat("useProduct=").concat(AppConstants.trinityAppId)
                    .concat("&token=")
                    .concat(userManager.isLogin() ? userInfo
                            .getEncodedUserToken() : "null")
                    .concat("&userId=")
                    .concat(userManager.isLogin() ? userInfo.getUserId()
                            : "null").concat("&appKey=")
                    .concat(MileageManager.INTEGRAL_KEY).concat("&useFlag=")
                    .concat(AppConstants.accountTypeOneAlt);

            // The URL always contains "&token=" because it is concatenated above, so indexOf finds
            // it; the log shows only the text before the first occurrence, leaving out the token
            // and user id.
            if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
                // Only the part before the token is logged
                Log.d(LogTag.INTEGRAL, " -->> url = " + url.substring(0, url.indexOf("&token=")));
            }
            return url;
        } catch (Throwable thrown) {
            // Any Throwable, checked ones included, is rethrown as it is, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    // Static, so it can be called without a viewer instance. The content object is put under
    // "serviceView" and merged into the page data before PageManager.go, which is the order in
    // which ServicePage receives its title, URL and hidden map-ad checkbox.
    public static void openExchangePage() {
        ActivityConfigurationContent content = new ActivityConfigurationContent();
        content.setActivityTitle("积分兑换");
        content.setPageUrl(buildExchangeUrl());
        content.setMapAdCheckBoxShow(false);
        ServicePage page = new ServicePage();
        Bundle bundle = new Bundle();
        bundle.putSerializable("serviceView", content);
        page.getPageData().mergeBundle(bundle);
        PageManager.go(page);

    }

    private void onTitleClick() {

    }

    private void setScoreText(int score) {
        // Negative totals are shown as 0 (for example, -5 displays "0"), with a verbose log entry.
        if (score < 0) {
            if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
                Log.d(LogTag.INTEGRAL, " -->> 积分小于0");
            }
            score = 0;
        }
        totalScoreView.setText(score + "");
    }

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        // Created on first use and then reused; every reader answers from the aspect's static
        // findAnnotation.
        if (annotationReader == null) {
            annotationReader = MileageCenterViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationReader.getAnnotation(annotationClass);
    }

    @Override
    public void injectView() {
        // injectView and injectViewToSubViewer share one lazily created injector, so either may be
        // called first.
        if (viewInjector == null) {
            viewInjector = MileageCenterViewerAspect.getInstance().createViewInjector(this);
        }
        viewInjector.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (viewInjector == null) {
            viewInjector = MileageCenterViewerAspect.getInstance().createViewInjector(this);
        }
        viewInjector.injectViewToSubViewer();
    }

    @Override
    public void appear() {
        // Item setup runs only on the first appearance, when naviScore exists through injection or
        // the aspect's default.
        if (isInitViewer()) {
            resources = getContext().getResources();
            naviScore.setTitle(resources.getString(R.string.navi_every_km));
            naviScore.setExtraCount(1);
            naviScore.setSubtitle(resources.getString(R.string.no_one_km));
            naviScore.setClickListener(detailClickListener);
        }

        // A score refresh is requested only when logged in, on first appearance or when returning
        // to this page.
        if ((isInitViewer() || isBacking()) && userManager.isLogin()) {
            mileageController.refreshScore();
        }

        // Listeners are attached again whenever the orientation is initialised, because the layout
        // may have been swapped between the portrait and landscape ids.
        if (isInitOrientation()) {
            goToCashButton.setOnClickListener(exchangeClickListener);
            scoreInfoView.setOnClickListener(infoClickListener);
        }
        if (isOrientationChange()) {
            titleViewer.setTitleRes(R.string.all_score, TitleViewer.TitleArea.MID);
        }
        // Shows the locally stored total right away; the refresh requested above goes through
        // mileageController.
        if (isInitOrientation() || isBacking()) {
            updateScore();
        }
    }

    // Also invoked by the event receiver that registerScoreUpdateMonitor stores for
    // event_score_update.
    @PageTrigger(R.id.event_score_update)
    public void updateScore() {
        int totalCount = MileagePreferences.getMileageTotalCount();
        if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
            Log.d(LogTag.INTEGRAL, " -->> 更新积分为：" + totalCount);
        }
        setScoreText(totalCount);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
