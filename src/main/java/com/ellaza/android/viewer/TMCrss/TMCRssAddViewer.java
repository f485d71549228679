/*
 * Runs the screen for adding a subscription: the user picks a start and an end point through the
 * search page, sets a time and repeat period on a period page, then submits. Annotation lookup and
 * view injection are delegated lazily to objects made by TMCRssAddViewerAspect, and the
 * constructor hands itself to that aspect through an AspectJ join point. Picking a point or a
 * period leaves through PageManager.goForResult after recording in state which page was opened.
 * When appear later sees changed data, state decides whether the page data is read as a search
 * result or as the period. startPoi and endPoi feed both the route display and the task sent by
 * submit.
 */
package com.ellaza.android.viewer.TMCrss;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.RouteInfo;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.bean.TMCrss.PoiBean;
import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.TMCRssController;
import com.ellaza.android.manager.TMCRss.TMCRssNetManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.TMCrss.TMCRssAddPage;
import com.ellaza.android.page.TMCrss.TMCRssPeriodPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.route.RouteEditorViewer;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.title.TitleViewer;
import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.OptionalFieldId;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = {R.layout.lay_rss_add, 0})
public class TMCRssAddViewer extends ViewerBase implements AnnotationReader, InjectViewListener {
    // Join point for the constructor's initialization, built once in the static block before any
    // instance exists.
    private static JoinPoint.StaticPart initStaticPart;

    @OptionalFieldId(R.id.rss_add_title)
    TitleViewer titleViewer;
    @OptionalFieldId(R.id.rss_edit)
    TMCRssEditPeroidSViewer rssEditViewer;
    @OptionalFieldId(R.id.rss_route_choose)
    RouteEditorViewer routeChooseViewer;

    private boolean locationAvailable;//判定是否存在我的位置
    private SpecifyPoiPurpose purpose;//点的用途
    private Context context;
    // Flipped on every swap; while true, refreshRouteInfo won't fill an empty start with the
    // current location.
    private boolean reversed;//是否反转
    private RouteInfo routeInfo;
    private Poi startPoi;//开始点
    private Poi endPoi;//结束点
    private AnnotationReader annotationReader;
    private InjectViewListener injectViewListener;

    TitleViewer.TitleClickListener backClickListener = new TitleViewer.TitleClickListener() {
        @Override
        public void onClick() {
            PageManager.back();
        }
    };

    private TMCRssController controller = TMCRssController.InstanceHolder.INSTANCE;

    TitleViewer.TitleClickListener submitClickListener = new TitleViewer.TitleClickListener() {
        
        @Override
        public void onClick() {
            submit();
        }     
    };
    
    //跳转之前点的状态
    private int state = 1;

    private static final int CHANGE_POI_AND_MID = 1;//搜索选点
    private static final int TIME = 2;//频率
    
    private RouteEditorViewer.ChangeClickListener routeSwapListener = new RouteEditorViewer.ChangeClickListener() {
        @Override
        public void onChangeClick() {
            UMengAnalysis.sendEvent("route", "路线规划_起终点对调");
            swapPoints();
        }
    };

    private RouteEditorViewer.FlagClickListener routeIndexListener = new RouteEditorViewer.FlagClickListener() {
        @Override
        public void onFlagClick(int index) {
            onPurposeSelected(index);
        }
    };
    
    private TMCRssEditPeroidSViewer.ClickListener periodClickListener = new TMCRssEditPeroidSViewer.ClickListener() {
        
        @Override
        public void onClick() {
            TMCRssPeriodPage page = new TMCRssPeriodPage();
            // Passes the current period into the period page so it opens with the existing values;
            // request code 291 differs from the 2 used for search.
            page.getPageData().setPeriodBean(((TMCRssAddPage.TMCRssAddPageData) getPageData()).getTimeInfo());
            state = TIME;
            PageManager.goForResult(page, 291);
        }
    };

    static {
        initStaticParts();
    }
    
    /**
     * 构造方法
     */
    public TMCRssAddViewer() {
        // 构造完成后交由切面处理
        JoinPoint joinPoint = Factory.makeJP(initStaticPart, this, this);
        // Runs after the field initializers, so the listeners and controller are already set when
        // the aspect receives this instance.
        TMCRssAddViewerAspect.getInstance().initViewerFields(joinPoint);
    }

    private static void initStaticParts() {
        Factory factory = new Factory("TMCRssAddViewer.java", TMCRssAddViewer.class);
        initStaticPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.TMCrss.TMCRssAddViewer", "", "", ""), 53);
    }

    /**
     * 重写该方便，以标注ViewerSetting注解属性， 其中包括对应的layout等Viewer一些基础配置
     * @param clazz   
     * @return
     */
    @Override
    public Annotation getAnnotation(Class clazz) {
        // Created on the first lookup and reused afterwards, so each viewer asks the aspect only
        // once.
        if (annotationReader == null) {
            annotationReader = TMCRssAddViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationReader.getAnnotation(clazz);
    }

    @Override
    public void injectView() {
        // injectView and injectViewToSubViewer share one lazily created listener; whichever runs
        // first creates it.
        if (injectViewListener == null) {
            injectViewListener = TMCRssAddViewerAspect.getInstance().createViewListener(this);
        }
        injectViewListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectViewListener == null) {
            injectViewListener = TMCRssAddViewerAspect.getInstance().createViewListener(this);
        }
        injectViewListener.injectViewToSubViewer();
    }


    private void initTitle() {

        titleViewer.setTitleRes(R.string.tmc_add_title, TitleViewer.TitleArea.MID);
        titleViewer.setTitleRes(R.string.tmc_add_sure, TitleViewer.TitleArea.RIGHT);
        titleViewer.setClickListener(backClickListener, TitleViewer.TitleArea.LEFT);
        titleViewer.setClickListener(submitClickListener, TitleViewer.TitleArea.RIGHT);

        // Outside portrait the confirm area is hidden, so submit can't be reached from the title
        // in that orientation.
        if (isNotPortrait()) {
            titleViewer.setAreaVisibility(View.INVISIBLE, TitleViewer.TitleArea.RIGHT);

        } else {
            titleViewer.setAreaVisibility(View.VISIBLE, TitleViewer.TitleArea.RIGHT);

        }
    }

    // Asks the search page to return its pick with the purpose attached, so handleSearchResult can
    // tell whether the chosen point is the start or the end.
    private void goSearch(SpecifyPoiPurpose params) {
        if(Log.isLoggable(LogTag.TMCRSS, Log.VERBOSE)) {
            Log.d(LogTag.TMCRSS, ", 去搜索页面传递的参数 params -> " + params
                    + ", getSearchResultButtonName -> " + params.getSearchResultButtonName());
        }
        SearchCenterPage seachpage = new SearchCenterPage();
        seachpage.getPageData().setNeedReturn(Boolean.TRUE);
        seachpage.getPageData().setSpecifyPoiPurpose(params);
        seachpage.getPageData().setResultListMode(MenuMode.RETURN);
        state = CHANGE_POI_AND_MID;
        PageManager.goForResult(seachpage, 2);
    }
    
    // Stops with a toast if either point is missing; startPoi may already hold the current
    // location set by refreshRouteInfo. On success the loading dialog closes, the page data goes
    // back as RESULT_OK and the page is left; on failure the dialog closes, the message is shown
    // and the user stays here.
    private void submit() {
        TMCRssAddPage.TMCRssAddPageData pageData = (TMCRssAddPage.TMCRssAddPageData) getPageData();
        if (startPoi == null) {
            DebugToast.showDebugToastNow("请选择起点");
            return;
        }
        if (endPoi == null) {
            DebugToast.showDebugToastNow("请选择终点");
            return;
        }
        PoiBean start = new PoiBean(startPoi);
        PoiBean end = new PoiBean(endPoi);
        final TMCRssBean task = new TMCRssBean(pageData.getTimeInfo(), start,end);
        
        if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            PoiBean poiBean = task.getStart();
            PoiBean poiBean2 = task.getEnd();
            Log.i(LogTag.TMCRSS, poiBean.toString()+";;;;"+poiBean2.toString());
        }
        if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            String startP = start+"的值\n";
            String endP = end+"的值";
            Log.i(LogTag.TMCRSS, " -->> "+ ", remotePoi = " + startP + " -->> "+ ", remotePoi = " + endP);
        }
        LoadingDialogManager.showWithResId(R.string.tmc_adding);
        controller.subscribe(task, new TMCRssNetManager.OnFinishedListener() {
            
            @Override
            public void onFailure(String msg) {
                LoadingDialogManager.dismiss();
                DebugToast.showDebugToastOnUi(msg);
            }
            
            @Override
            public void onSuccess(String response) {
                
                LoadingDialogManager.dismiss();
                
                // The response string becomes the id of the returned page data.
                pageData.setId(response);
                getPage().setResult(Activity.RESULT_OK, pageData);
                PageManager.back();
            }
        });
    }

    // Index 0 from the route editor means the start and 1 the end; any other index gives goSearch
    // a null purpose.
    public void onPurposeSelected(int index) {
        SpecifyPoiPurpose key = null;
        
        switch (index) {
        case 0:
            key = SpecifyPoiPurpose.ORIGIN;
            break;
        case 1:
            key = SpecifyPoiPurpose.TERMINAL;
            break;

        default:
            break;
        }
        
        goSearch(key);
    }
    
    @Override
    public void appear() {
        // First-time setup runs only when the viewer is freshly initialised; orientation changes
        // rebuild the title and rebind the route editor's listeners, and returned data is routed
        // by state.
        if (isInitViewer()) {
            initTitle();
            routeChooseViewer.setAddEnabled(false);
            // Location availability is sampled once here; later refreshes reuse this flag rather
            // than asking again.
            if(LocationController.InstanceHolder.INSTANCE.isLocated()){
            locationAvailable = true;}
            routeInfo = new RouteInfo();
            context = getContext();
            if(rssEditViewer != null) {
                rssEditViewer.setClickListener(periodClickListener);
                
            }
            // With no points yet, this shows the location as the start when one is available
            // (otherwise a start prompt) and the destination prompt for the end.
            refreshRouteInfo();
            
        }
        if (isOrientationChange()) {
            initTitle();
            bindRouteChooser();
        }
        if (isDataChange()) {
            switch (state) {
            case CHANGE_POI_AND_MID:
                handleSearchPage();
                break;
            case TIME:
                refreshPeriod();
                break;
            default:
                break;
            }
        }
        
    }
    
    private void bindRouteChooser() {
        routeChooseViewer.setChangeListener(routeSwapListener);
        routeChooseViewer.setFlagListener(routeIndexListener);
    }

    
    private void setEndPoi(Poi end) {
        if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            String endPoi = end+"";
            Log.i(LogTag.TMCRSS, " -->> "+ ", endPoi = " + endPoi);
        }
        this.endPoi = end;
    }
    
    private void setStartPoi(Poi start) {
        if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            String startPoi = start+"";
            Log.is(LogTag.TMCRSS, " -->> "+ ", startPoi = " + startPoi);
        }
        this.startPoi = start;
    }

    // Exchanges the two points and toggles reversed. Example: start L, end E becomes start E, end
    // L; swapping while the end is empty leaves the start null, and because reversed is now true,
    // refreshRouteInfo shows the start prompt instead of refilling the location.
    private void swapPoints() {
        reversed = !reversed;
        Poi end = endPoi;
        setEndPoi(startPoi);
        if (end != null) {
            setStartPoi(end);
        } else {
            setStartPoi((Poi) null);
        }
        
        refreshRouteInfo();
    }
    
    // Builds the labels the route editor shows: the start name, an empty middle list and the end
    // name, with prompts for missing points. It may also set startPoi itself.
    private void refreshRouteInfo() {
        String start = "";
        if (startPoi == null) {
            if (locationAvailable && !reversed) {
                if(Log.isLoggable(LogTag.TMCRSS, Log.VERBOSE)) {
                    Log.d(LogTag.TMCRSS, " -->> "+ locationAvailable);
                }
                Poi my = LocationController.InstanceHolder.INSTANCE.getMyPoint();
                // Setting startPoi here means submit later sends the current location as the start
                // even though the user never picked it.
                setStartPoi(my);
                start = "我的位置";
            } else {
                start = "输入起点";
            }
        } else {
            if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.d(LogTag.TMCRSS, " -->> "+startPoi);
            }
            start = startPoi.getFitName();
        }

        routeInfo.setStart(start);
        // Waypoints are always cleared; this screen has no middle points.
        routeInfo.setMid(new ArrayList<String>());
        
        String endStr = null;
        if(endPoi != null) {
            endStr = endPoi.getFitName();
        }
        if(endPoi == null) {
            // Uses the context stored in appear, so this needs appear's first-time branch to have
            // run.
            String endPoiStr = context.getString(R.string.input_dest_poi);
            routeInfo.setEnd(endPoiStr);
        } else {
            routeInfo.setEnd(endStr);
        }
        if(Log.isLoggable(LogTag.TMCRSS, Log.VERBOSE)) {
            Log.d(LogTag.TMCRSS, " -->> "+endPoi);
        }
        routeChooseViewer.setRouteInfo(routeInfo);
        
    }

    private void refreshPeriod() {
        HourMinutePeriodBean periodBean = ((TMCRssAddPage.TMCRssAddPageData) getPageData()).getTimeInfo();
        // The time text is the bean's hour and minute joined by a colon, and the repeat text
        // prefixes the output of formatPeriod.
        rssEditViewer.setTimeText(periodBean.getHour()+":"+periodBean.getMinute());
        rssEditViewer.setRepeatText("重复："+periodBean.formatPeriod());
    }

    /**
     * 方法描述：处理搜索页面回调
     */
    private void handleSearchResult(SearchPageData result) {
        // The purpose chosen in goSearch comes back with the result; a null purpose or null point
        // leaves both points unchanged, but the route display is refreshed either way.
        purpose = result.getSpecifyPoiPurpose();
        if (purpose != null) {
            Poi poi = result.getPoiReturn();
            if (Log.isLoggable(LogTag.TMCRSS, Log.VERBOSE)) {
                Log.d(LogTag.TMCRSS, " -->> "+poi);
            }
            if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                String poition = poi+"的值";
                Log.i(LogTag.TMCRSS, " -->> "+ ", remotePoi = " + poition);
            }
            if (poi != null) {
                switch (purpose) {
                case ORIGIN:
                    setStartPoi(poi);
                    break;
                case TERMINAL:
                    setEndPoi(poi);
                    break;

                default:
                    break;
                }
            }
            if (Log.isLoggable(LogTag.TMCRSS, Log.VERBOSE)) {
                Log.d(LogTag.TMCRSS, ",  key -> " + this.purpose + ",  remotePoi -> " + poi);
            }
        }
         refreshRouteInfo();
    }

    public void handleSearchPage() {

        //点的来源判断
        SearchPageData result = (SearchPageData) getPageData();
        // key is read only for logging; handleSearchResult reads the purpose again itself.
        SpecifyPoiPurpose key = result.getSpecifyPoiPurpose();
        
        if(Log.isLoggable(LogTag.TMCRSS, Log.VERBOSE)) {
            Log.d(LogTag.ENGINE_ROUTE, ",  key -> " + key);
        }
        handleSearchResult(result);
    }
    
    public enum PoiErrorType{
        ERROR_START, ERROR_END, ERROR_MIDWAY, ERRAO_START_AND_MID, ERRAO_END_AND_MID, ERRAO_END_AND_START, ERRAO_ALL, ERROR_UNKNOWS, NO_ERROR
        // 起点错误, 终点错误, 途经点错误, 起点和途经点错误, 终点和途经点错误, 起点和终点错误, 起点和终点和途经点错误, 未知错误, 无错误;
    }
}
