/*
 * Coordinates traffic-condition subscriptions as a singleton. It adds, updates and deletes them
 * through TMCRssNetManager, mirrors server results into TMCRssLocalManager, and drives the UI with
 * R.id events sent through EventManager. Most entry points only build a JoinPoint and dispatch a
 * closure through AspectDispatcher, while the logic sits in static Body methods that receive the
 * controller explicitly. Adding and updating run in two stages, route verification then the server
 * call, chained by the listener classes in this package. Three flags hold back the list event
 * until a sync, a default check or the notification dialog ends.
 */
package com.ellaza.android.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.AspectDispatcher;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.bean.AConfig;
import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.bean.TMCrss.PoiBean;
import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.config.TmcRssPreferences;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.manager.TMCRss.RouteBriefRequester;
import com.ellaza.android.manager.TMCRss.TMCRssLocalManager;
import com.ellaza.android.manager.TMCRss.TMCRssNetManager;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

/**
 * 路况订阅的控制器
 */
@TraceAnnotation
public class TMCRssController {
    /**
     * Guards pendingRequestCount only. updateListener decrements that count from server callbacks,
     * and updateDefaultTMCRssBody resets it.
     */
    private final Object lock = new Object();
    /**
     * Set when checkNotiable raises the enable-notifications dialog, and kept until
     * notiAboutDialogClosed runs. While it is set, checkDefaultRss returns early and showRSSList
     * holds back the list.
     */
    private boolean isShowingNotiDialog = false;
    /**
     * True while the generate-defaults dialog is up or default updates are pending. It is lowered
     * by defaultTMCRssAboutDialogClosed, by generateDefaultTMCRssBody, or by the last
     * updateListener callback.
     */
    private boolean isCheckingDefaultRss = false;
    /**
     * Raised by syncRssBody when a server sync starts. SyncRssListener clears it on either
     * outcome.
     */
    boolean isSyncingServer = false;
    /**
     * Counts default-subscription updates still awaiting a reply. updateDefaultTMCRssBody sets it
     * to the number of default beans found, 1 or 2. Each updateListener callback decrements it,
     * and the callback that brings it to zero or below releases the list. Example: two defaults
     * give 2; the first reply leaves 1 and the list stays hidden; the second leaves 0 and calls
     * showRSSList.
     */
    private int pendingRequestCount = 2;
    /**
     * Start and end staged from a traffic alert or the debug helper. They are package-visible so
     * that ResetPoisOperation can clear them.
     */
    Poi startPoi = null;
    Poi endPoi = null;
    /**
     * One-shot permit. Staging sets it and toRouteBrowseViewer() consumes it, so staged POIs open
     * the route page at most once.
     */
    private boolean isFirstRoute = false;

    /**
     * Chooses which part of a subscription is verified and sent. TIME and PUSHABLE skip route
     * checks. POIS and ALL need a plannable route between start and end.
     */
    public enum UpdateType {
        TIME,
        POIS,
        PUSHABLE,
        ALL
    }

    /**
     * Alias of ControllerHolder.instance: both fields hold the same object, created when
     * ControllerHolder is first initialized.
     */
    public static final class InstanceHolder {
        public static final TMCRssController INSTANCE = ControllerHolder.instance;
    }

    public static final class ControllerHolder {
        public static final TMCRssController instance = new TMCRssController();
    }

    /**
     * Builds the shared updateListener. The message fields are initialized before this body runs,
     * so construction needs the context from GlobalUtil to be available already.
     */
    private TMCRssController() {
        updateListener = new TMCRssNetManager.OnFinishedListenerVH<TMCRssBean, String>() {
            @Override
            public void onFailure(String msg) {
                // Failure counts down too. A failed default update must still release the list, or
                // the list would stay hidden.
                sendEvent(R.id.update_tmc_rss_list_failed);
                DebugToast.showDebugToastOnUi(String.valueOf(msg));
                synchronized (lock) {
                    pendingRequestCount--;
                    if (pendingRequestCount <= 0) {
                        isCheckingDefaultRss = false;
                        showRSSList();
                    }
                }
            }

            @Override
            public void onSuccess(TMCRssBean bean) {
                // The server's copy is written locally before the count-down, so the list shown
                // afterwards already reflects it.
                TMCRssLocalManager.InstanceHolder.instance.updateSubscription(bean);
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                    Log.i(LogTag.TMCRSS, "update contro listener>>>" + bean.toString());
                }
                synchronized (lock) {
                    pendingRequestCount--;
                    if (pendingRequestCount <= 0) {
                        isCheckingDefaultRss = false;
                        showRSSList();
                    }
                }
            }
        };
    }


    /**
     * 更新路况订阅的时间信息
     *
     * @param itemId 路况订阅的唯一标识
     * @param timeBeanEditted 编辑之后的时间
     */
    public void updateTMCRSSTime(String itemId, HourMinutePeriodBean timeBeanEditted) {
        try {
            // The public method only builds a JoinPoint from its pointcut and arguments and
            // dispatches a closure over this, the arguments and that JoinPoint through
            // AspectDispatcher. The matching logic is in updateTMCRSSTimeBody. Any Throwable from
            // the dispatch is rethrown unchanged, checked ones included.
            JoinPoint joinPoint = Factory.makeJP(updateTMCRSSTimePointcut, this, this, itemId, timeBeanEditted);
            Object[] args = {this, itemId, timeBeanEditted, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new AdviceInvokerTmcHourly(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * Looks the item up locally, applies the edited time and sends a TIME update, which skips
     * route verification and goes straight to updateTime. A missing id is reported through
     * updateListener.onFailure. That raises the update-failed event and counts down
     * pendingRequestCount, just like a server failure.
     */
    static final void updateTMCRSSTimeBody(TMCRssController controller, String itemId,
            HourMinutePeriodBean timeBeanEditted, JoinPoint joinPoint) {
        LoadingDialogManager.showWithResId(R.string.msg_id_update);
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "updateTMCRSS target timeBean >>>" + timeBeanEditted + "; itemId >>>" + itemId);
        }
        // The lookup is local only. An id that the server knows but the local store lacks is
        // treated as not found.
        TMCRssBean targetRSSBean = TMCRssLocalManager.InstanceHolder.instance.findSubscription(itemId);
        if (targetRSSBean != null) {
            // The edited time is set on the found bean before the update is sent, so the bean
            // carries it into the server call.
            targetRSSBean.setTime(timeBeanEditted);
            controller.update(targetRSSBean, UpdateType.TIME);
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "updateTMCRSS 更改当前时间 timeBean>>>" + timeBeanEditted);
            }
        } else {
            if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)) {
                Log.w(LogTag.TMCRSS, "updateTMCRSSTime 未找到指定项目>>> " + "这是个错误。。。" + "对应的 item id>>>" + itemId);
            }
            controller.updateListener.onFailure(controller.itemNotFoundMessage);
        }
    }

    /**
     * 为用户生成默认的路况订阅提醒，即家到公司、公司到家
     */
    public void generateDefaultTMCRss() {
        try {
            JoinPoint joinPoint = Factory.makeJP(generateDefaultTMCRssPointcut, this, this);
            Object[] args = {this, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new GenerateDefaultTMCRssClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * Creates the two default subscriptions when both home and company addresses exist. It builds
     * home-to-company and company-to-home beans and subscribes the first; GenerateRssListener then
     * subscribes the second. If either address is missing, nothing is sent and no loading dialog
     * appears.
     */
    static final void generateDefaultTMCRssBody(TMCRssController controller, JoinPoint joinPoint) {
        // Cleared first so that showRSSList, called at the end of the generation chain, is not
        // blocked by the dialog that led here.
        controller.isCheckingDefaultRss = false;
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "调用 generateDefaultTMCRss 方法");
        }
        Poi incPoi = findCompanyPoi();
        Poi homePoi = findHomePoi();
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            if (incPoi != null) {
                Log.i(LogTag.TMCRSS, "公司>>> fit name:" + incPoi.getFitName() + "; name :" + incPoi.getName() + "; type name " + incPoi.getTypeName());
            } else {
                Log.i(LogTag.TMCRSS, "company poi 为空");
            }
            if (homePoi != null) {
                Log.i(LogTag.TMCRSS, "家>>> fit name:" + homePoi.getFitName() + "; name :" + homePoi.getName() + "; type name " + homePoi.getTypeName());
            } else {
                Log.i(LogTag.TMCRSS, "homePoi poi 为空");
            }
        }
        // Both addresses are required, so a single one-way default is never generated here.
        if (incPoi != null && homePoi != null) {
            final TMCRssBean home2IncBean = TMCRssBean.getHome2IncBean(homePoi, incPoi);
            final TMCRssBean inc2HomeBean = TMCRssBean.getInc2HomeBean(homePoi, incPoi);
            // GenerateRssListener dismisses this dialog at whichever step the chain ends.
            LoadingDialogManager.showWithResId(R.string.generate_default_tmc_rss);
            controller.subscribe(home2IncBean, new GenerateRssListener(controller, inc2HomeBean));
        } else {
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "incPoi == null || homePoi == null ，所以不生成了");
            }
        }
    }

    /**
     * 更新指定项目的引导信息，包括起终点以及是否“推送”
     *
     * @param newest
     */
    public void update(@NonNull final TMCRssBean newest, UpdateType type) {
        try {
            JoinPoint joinPoint = Factory.makeJP(updatePointcut, this, this, newest, type);
            Object[] args = {this, newest, type, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new UpdateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * Routes the two-argument update to the three-argument form with the shared updateListener.
     * Its results therefore feed the default-update count-down and the update-failed event.
     */
    static final void updateBody(TMCRssController controller, TMCRssBean newest, UpdateType type,
            JoinPoint joinPoint) {
        controller.update(newest, type, controller.updateListener);
    }

    public void update(@NonNull final TMCRssBean newest, final UpdateType type,
            final TMCRssNetManager.OnFinishedListenerVH<TMCRssBean, String> onFinishedListener) {
        try {
            // Three arguments are passed to makeJP as an Object array, unlike the one- and
            // two-argument wrappers, which pass them individually.
            JoinPoint joinPoint = Factory.makeJP(updateWithListenerPointcut, this, this,
                    new Object[]{newest, type, onFinishedListener});
            Object[] args = {this, newest, type, onFinishedListener, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new TMCRssControllerUpdateInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * Verification runs first. UpdateDispatchListener then picks the server call by type and
     * passes the outcome to onFinishedListener.
     */
    static final void updateWithListenerBody(TMCRssController controller, TMCRssBean newest, UpdateType type,
            TMCRssNetManager.OnFinishedListenerVH onFinishedListener, JoinPoint joinPoint) {
        controller.verifyRoutePlan(newest, type,
                new UpdateDispatchListener(controller, type, newest, onFinishedListener));
    }

    /**
     * 校验起终点能否算路，成功后回调 listener
     */
    private void verifyRoutePlan(@NonNull TMCRssBean bean, UpdateType type,
            TMCRssNetManager.OnFinishedListenerVH<String, String> listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(verifyRoutePlanPointcut, this, this,
                    new Object[]{bean, type, listener});
            Object[] args = {this, bean, type, listener, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new TmcRssUpdateInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * For TIME and PUSHABLE it reports success synchronously. For POIS and ALL it needs both start
     * and end, rejects them when verifyPois returns a message, and otherwise plans a route whose
     * events RouteEventListener turns into success or the plan-failed message. Missing endpoints
     * give argsFailedMessage.
     */
    static final void verifyRoutePlanBody(TMCRssController controller, TMCRssBean bean, UpdateType type,
            TMCRssNetManager.OnFinishedListenerVH listener, JoinPoint joinPoint) {
        PoiBean start = bean.getStart();
        PoiBean end = bean.getEnd();
        switch (type) {
            case TIME:
            case PUSHABLE:
                // This is the same "success" literal RouteEventListener passes on completion.
                // VerifiedRouteListener and UpdateDispatchListener ignore the value.
                listener.onSuccess("success");
                break;
            default:
                if (start != null && end != null) {
                    String error = controller.verifyPois(start, end);
                    // verifyPois returns null when the points are acceptable, and
                    // TextUtils.isEmpty treats null as empty.
                    if (!TextUtils.isEmpty(error)) {
                        listener.onFailure(error);
                        return;
                    }
                    RouteManager.getInstance()
                            .routeTo(start.toPoi(), end.toPoi(), new RouteEventListener(controller, listener));
                    // This break skips the missing-endpoint failure below. The result now arrives
                    // asynchronously from route planning.
                    break;
                }
                listener.onFailure(controller.argsFailedMessage);
                break;
        }
    }

    /**
     * 起终点相同或距离过远时返回错误信息，否则返回 null
     */
    private String verifyPois(PoiBean startBean, PoiBean endBean) {
        // Runs two checks in order. Equal latitude and longitude, compared with ==, give the
        // same-location message. Otherwise, a GISUtils distance, treated as meters, that exceeds
        // 500 km gives the too-far message. Example: points 600,000 m apart divide to 600, over
        // the limit. Null means both checks passed.
        Poi start = startBean.toPoi();
        Poi end = endBean.toPoi();
        if (start.getLat() == end.getLat() && start.getLon() == end.getLon()) {
            return sameLocationMessage;
        }
        // The order matters: identical points are reported as the same place before any distance
        // is computed.
        if (GISUtils.calculateDistance(start.getPoint(), end.getPoint()) / METERS_PER_KILOMETER > MAX_DISTANCE_KM) {
            return distanceTooLongMessage;
        }
        return null;
    }

    /**
     * 删除指定的路况订阅
     *
     * @param itemId 要删除项目的唯一标识
     */
    public void delete(String itemId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(deletePointcut, this, this, itemId);
            Object[] args = {this, itemId, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new DeleteClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * Shows the deleting dialog and asks the server to delete by id. DeleteRssListener removes the
     * local copy only after the server confirms.
     */
    static final void deleteBody(TMCRssController controller, String itemId, JoinPoint joinPoint) {
        LoadingDialogManager.showWithResId(R.string.msg_id_delete);
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "要删除条目的唯一标识：" + itemId);
        }
        TMCRssNetManager.InstanceHolder.instance.deleteRss(itemId, new DeleteRssListener(controller));
    }

    /**
     * 在 start 和 end 之间规划路线
     *
     * @param onRoutePlanedListener 路线规划结果的监听
     * @param curRssBean
     */
    public void planRoute(TMCRssBean.OnRoutePlanedListener onRoutePlanedListener, TMCRssBean curRssBean) {
        try {
            JoinPoint joinPoint = Factory.makeJP(planRoutePointcut, this, this, onRoutePlanedListener, curRssBean);
            Object[] args = {this, onRoutePlanedListener, curRssBean, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new TmcRssPlanRouteInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * Attaches the caller's listener to the bean, then requests a route brief between its start
     * and end using the bean's own event listener, so the result comes back through the bean.
     * getStart and getEnd must both be non-null, since toPoi is called on each.
     */
    static final void planRouteBody(TMCRssController controller,
            TMCRssBean.OnRoutePlanedListener onRoutePlanedListener, TMCRssBean curRssBean, JoinPoint joinPoint) {
        curRssBean.setRoutePlanedListener(onRoutePlanedListener);
        Poi start = curRssBean.getStart().toPoi();
        Poi end = curRssBean.getEnd().toPoi();
        RouteBriefRequester.getInstance().requestRouteBrief(start, end, curRssBean.getEventInfoListener());
    }

    /**
     * 查找所支持的默认路况订阅，如家->公司，公司->家。
     *
     * @return 目前有两条默认的，其 index 分别为 HOME2INC_BEAN_INDEX，INC2HOME_BEAN_INDEX
     */
    @Nullable
    private SparseArray<TMCRssBean> findDefaultBeans() {
        // A missing or empty list yields null, which updateDefaultTMCRssBody treats as having
        // nothing to update.
        List<TMCRssBean> allRss = TMCRssLocalManager.InstanceHolder.instance.loadSubscriptions();
        if (allRss == null) {
            return null;
        }
        int size = allRss.size();
        if (0 == size) {
            return null;
        }

        // Only two keys are ever filled, and a list of one item can fill at most one. The count
        // lets the loop stop as soon as the possible slots are taken.
        int requiredSize = Math.min(2, size);
        SparseArray<TMCRssBean> defaultRssBeans = new SparseArray<>(requiredSize);

        // The scan skips normal beans and files home-to-company beans under HOME2INC_BEAN_INDEX
        // and company-to-home beans under INC2HOME_BEAN_INDEX. Example: the list [normal,
        // home2inc, inc2home] gives requiredSize 2; the first item is skipped, the next two are
        // stored, and the result holds keys 0 and 1.
        for (int i = 0; i < allRss.size() && requiredSize > 0; i++) {
            TMCRssBean bean = allRss.get(i);
            if (bean.isNormalType()) {
                continue;
            }
            if (bean.isHome2Inc()) {
                defaultRssBeans.put(HOME2INC_BEAN_INDEX, bean);
                requiredSize--;
            }
            if (bean.isInc2Home()) {
                defaultRssBeans.put(INC2HOME_BEAN_INDEX, bean);
                requiredSize--;
            }
        }
        return defaultRssBeans;
    }

    /**
     * 查找所有路况订阅的项目
     */
    public List<TMCRssBean> getRssList() {
        return TMCRssLocalManager.InstanceHolder.instance.loadSubscriptions();
    }

    /**
     * 在 TMCRSS 已经生成过的情况下，判断地址是否跟 Poi 的地址发生了改变。
     *
     * @return
     */
    public boolean needUpdateDefaultTMCRSS() {
        // Address changes are only checked once a default subscription is known to exist. Without
        // one there is nothing to update, so the result is false.
        if (hasNonNormalRss()) {
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "needUpdateDefaultTMCRSS 已经生成过家和公司了");
            }
            if (isPoiChanged()) {
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                    Log.i(LogTag.TMCRSS, "needUpdateDefaultTMCRSS 家和公司的地址更改了");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 用家和公司的最新地址更新默认路况订阅
     */
    private void updateDefaultTMCRss() {
        try {
            JoinPoint joinPoint = Factory.makeJP(updateDefaultTMCRssPointcut, this, this);
            Object[] args = {this, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new UpdateDefaultTMCRssInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * Rewrites each default subscription found with the current home and company addresses and
     * sends it as a POIS update. The count is set before any update is sent, so each reply counts
     * down from the right total. With no default beans it returns at once and leaves the count
     * untouched.
     */
    static final void updateDefaultTMCRssBody(TMCRssController controller, JoinPoint joinPoint) {
        Poi incPoi = findCompanyPoi();
        Poi homePoi = findHomePoi();
        final SparseArray<TMCRssBean> defaultBeans = controller.findDefaultBeans();
        if (defaultBeans == null || 0 == defaultBeans.size()) {
            return;
        }
        // Written under the same lock that updateListener uses when it decrements the count.
        synchronized (controller.lock) {
            controller.pendingRequestCount = defaultBeans.size();
        }

        TMCRssBean bean = defaultBeans.get(HOME2INC_BEAN_INDEX);
        if (bean != null) {
            // The home-to-company bean starts at home and ends at the company. The reverse bean
            // below swaps the two points.
            bean.setStart(new PoiBean(homePoi));
            bean.setEnd(new PoiBean(incPoi));
            controller.update(bean, UpdateType.POIS);
        }

        bean = defaultBeans.get(INC2HOME_BEAN_INDEX);
        if (bean != null) {
            bean.setStart(new PoiBean(incPoi));
            bean.setEnd(new PoiBean(homePoi));
            controller.update(bean, UpdateType.POIS);
        }
    }

    /**
     * 需要时同步服务器端的路况订阅数据
     */
    private void syncRss() {
        try {
            JoinPoint joinPoint = Factory.makeJP(syncRssPointcut, this, this);
            Object[] args = {this, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new SyncRssClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    static final void syncRssBody(TMCRssController controller, JoinPoint joinPoint) {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "syncRss 方法");
        }
        // A sync starts only when the need-sync preference is set. isSyncingServer is raised
        // before the request, so checkDefaultRss and showRSSList wait for SyncRssListener.
        if (TmcRssPreferences.needSync()) {
            controller.isSyncingServer = true;
            LoadingDialogManager.showWithResId(R.string.tmc_syning);
            TMCRssNetManager.InstanceHolder.instance.findRssList(new SyncRssListener(controller));
        }
    }

    /**
     * 推送未开启时，提示是否开启通知
     */
    private void checkNotiable() {
        try {
            JoinPoint joinPoint = Factory.makeJP(checkNotiablePointcut, this, this);
            Object[] args = {this, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new CheckNotiableClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    static final void checkNotiableBody(TMCRssController controller, JoinPoint joinPoint) {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "checkNotiable 方法");
        }
        // When the push switch preference is off, the dialog flag is raised before the event is
        // sent. Until notiAboutDialogClosed runs, both the default check and the list stay
        // blocked.
        if (!AppPreferences.bdPushSwitch.get()) {
            controller.isShowingNotiDialog = true;
            controller.sendEvent(R.id.show_noti_about_dialog);
        }
    }

    /**
     * 检查是否需要生成或更新默认路况订阅提醒
     */
    final void checkDefaultRss() {
        try {
            JoinPoint joinPoint = Factory.makeJP(checkDefaultRssPointcut, this, this);
            Object[] args = {this, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new CheckDefaultRssBodyInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * Chooses one of three outcomes: do nothing, ask the UI to offer generating defaults, or
     * update defaults whose addresses changed. It defers while the notification dialog is up or a
     * sync runs; notiAboutDialogClosed and SyncRssListener call it again afterwards.
     */
    static final void checkDefaultRssBody(TMCRssController controller, JoinPoint joinPoint) {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "checkDefaultRss 方法");
        }
        if (controller.isShowingNotiDialog) {
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "正在显示‘是否打开通知对话框’，故而此处不再检查默认路况提醒订阅情况");
            }
            return;
        }
        if (controller.isSyncingServer) {
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "需要同步服务器中的数据，应该先同步完成之后再检查‘默认路况订阅提醒’情况");
            }
            return;
        }
        // The two branches cannot both apply: generation needs no existing default subscription,
        // while an update needs one.
        if (controller.needGenerateDefaultTMCRSS()) {
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "needGenerateDefaultTMCRSS  需要生成默认订阅路况提醒");
            }
            // Set before the event is sent, so any showRSSList triggered meanwhile stays silent
            // until the dialog closes.
            controller.isCheckingDefaultRss = true;
            controller.sendEvent(R.id.show_generate_default_rss_dialog);
        } else if (controller.needUpdateDefaultTMCRSS()) {
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "needUpdateDefaultTMCRSS  需要更新默认订阅路况提醒");
            }
            controller.isCheckingDefaultRss = true;
            // The flag stays up during the updates. The last updateListener callback lowers it and
            // shows the list.
            controller.updateDefaultTMCRss();
        }
    }

    /**
     * 是否有路况订阅
     *
     * @return
     */
    private boolean hasNonNormalRss() {
        // A cleared need-generate preference counts as already having defaults, so the list is not
        // scanned. Otherwise, finding the first home-to-company or company-to-home bean clears
        // that preference as a side effect, and later calls take this fast path.
        if (!TmcRssPreferences.needGenerate()) {
            return true;
        }
        List<TMCRssBean> alertsList = TMCRssLocalManager.InstanceHolder.instance.loadSubscriptions();
        if (alertsList != null) {
            for (int i = 0; i < alertsList.size(); i++) {
                TMCRssBean bean = alertsList.get(i);
                if (bean.isNormalType()) {
                    continue;
                }
                if (bean.isHome2Inc()) {
                    TmcRssPreferences.clearNeedGenerate();
                    return true;
                }
                if (bean.isInc2Home()) {
                    TmcRssPreferences.clearNeedGenerate();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否设置了家和公司
     *
     * @return
     */
    private boolean hasValidPois() {
        // Both addresses must pass isPoiValid: non-null, with a non-empty address, and available.
        Poi incPoi = findCompanyPoi();
        Poi homePoi = findHomePoi();
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "家 >>>" + homePoi);
            Log.i(LogTag.TMCRSS, "公司 >>>" + incPoi);
        }
        return (isPoiValid(incPoi) && isPoiValid(homePoi));
    }

    /**
     * 如果存在路况订阅，并且新的 Poi 的 lat，lon 跟进行路况订阅 Poi 的 lat，lon 不一致，则 isPoiChanged=true 否则 false
     *
     * @return 是否发送了变化
     */
    private boolean isPoiChanged() {
        // Compares each default bean's endpoints with the current addresses, and the first
        // mismatch returns true. Home-to-company beans must start at home and end at the company;
        // company-to-home beans the reverse. If either address is invalid, no comparison is made
        // and the result is false.
        Poi incPoi = findCompanyPoi();
        Poi homePoi = findHomePoi();
        if (isPoiValid(incPoi) && isPoiValid(homePoi)) {
            List<TMCRssBean> allRss = TMCRssLocalManager.InstanceHolder.instance.loadSubscriptions();
            if (allRss != null) {
                for (int i = 0; i < allRss.size(); i++) {
                    TMCRssBean bean = allRss.get(i);
                    if (bean.isNormalType()) {
                        continue;
                    }
                    if (bean.isHome2Inc()) {
                        if (!bean.isStartLatLonSame(homePoi)) {
                            return true;
                        }

                        if (!bean.isEndLatLonSame(incPoi)) {
                            return true;
                        }
                    }

                    if (bean.isInc2Home()) {
                        if (!bean.isStartLatLonSame(incPoi)) {
                            return true;
                        }

                        if (!bean.isEndLatLonSame(homePoi)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 查找公司地址
     *
     * @return
     */
    private static Poi findCompanyPoi() {
        return FavoriteProviderUtil.queryOftenAddressByTrench(GlobalUtil.getContext(), 2, false);
    }

    /**
     * 查找家的地址
     *
     * @return
     */
    private static Poi findHomePoi() {
        return FavoriteProviderUtil.queryOftenAddressByTrench(GlobalUtil.getContext(), 1, false);
    }

    /**
     * 是否是合法的 Poi
     *
     * @param poi
     * @return
     */
    private boolean isPoiValid(@Nullable Poi poi) {
        return poi != null && !TextUtils.isEmpty(poi.getAddress()) && poi.isAvailable();
    }

    /**
     * A POI counts as located when any of naviLat, lon or lat is nonzero. A null POI fails, and so
     * does one with all three at zero. The naviLat > 0 test is already covered by naviLat != 0.
     */
    private boolean isPoiLocated(@Nullable Poi poi) {
        if (poi == null) {
            return false;
        }
        return poi.getNaviLat() > 0 || poi.getNaviLat() != 0 || poi.getLon() != 0 || poi.getLat() != 0;
    }

    /**
     * 是否需要显示“生成默认路况提醒”对话框？
     * @return
     */
    private boolean needGenerateDefaultTMCRSS() {
        // True only when no default subscription is recorded, the need-generate preference is
        // still set, and both addresses are valid.
        return !hasNonNormalRss() && hasValidPois();
    }

    /**
     * 执行“是否生成默认路况订阅”的逻辑，遵循下列规则：
     * 1、是否存在既存的路况订阅？如果存在，则不生成；如果没有，则转到 2.
     * 2、是否设置了家和公司地址？如果没有，则不生成，如果有则生成。
     */
    public void normalEnter() {
        try {
            JoinPoint joinPoint = Factory.makeJP(normalEnterPointcut, this, this);
            Object[] args = {this, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new TmcRssNormalEnterInvocation(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * Order matters here. syncRss may raise isSyncingServer and checkNotiable may raise
     * isShowingNotiDialog; either flag makes the following checkDefaultRss and showRSSList return
     * early, deferring them to SyncRssListener or notiAboutDialogClosed. With neither flag raised,
     * the default check and the list run immediately.
     */
    static final void normalEnterBody(TMCRssController controller, JoinPoint joinPoint) {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "normalEnter 方法");
        }
        controller.syncRss();
        controller.checkNotiable();
        controller.checkDefaultRss();
        controller.showRSSList();
    }

    /**
     * 检查是否需要显示“生成默认路况提醒”对话框，之后是否需要显示路况列表
     */
    public void notiAboutDialogClosed() {
        try {
            JoinPoint joinPoint = Factory.makeJP(notiAboutDialogClosedPointcut, this, this);
            Object[] args = {this, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new NotiAboutDialogClosedInvocation(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * The dialog flag is lowered before rechecking, since checkDefaultRss returns early while it
     * is set.
     */
    static final void notiAboutDialogClosedBody(TMCRssController controller, JoinPoint joinPoint) {
        controller.isShowingNotiDialog = false;
        controller.checkDefaultRss();
        controller.showRSSList();
    }

    /**
     * 如果正在显示通知或默认路况提醒对话框，按对话框关闭处理
     *
     * @return 是否处理了对话框的关闭
     */
    public boolean dialogClosedIfShowing() {
        // The notification dialog takes priority, because the default-subscription check cannot
        // start while it shows.
        if (isShowingNotiDialog) {
            notiAboutDialogClosed();
            return true;
        } else if (isCheckingDefaultRss) {
            defaultTMCRssAboutDialogClosed();
            return true;
        }
        return false;
    }

    /**
     * 默认路况提醒对话框关闭后，尝试显示路况列表
     */
    public void defaultTMCRssAboutDialogClosed() {
        try {
            JoinPoint joinPoint = Factory.makeJP(defaultTMCRssAboutDialogClosedPointcut, this, this);
            Object[] args = {this, joinPoint};
            AspectDispatcher.aspectOf()
                    .dispatch(new DefaultTMCRssAboutDialogClosedClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * Releases the list block whether the user generated defaults or declined.
     */
    static final void defaultTMCRssAboutDialogClosedBody(TMCRssController controller, JoinPoint joinPoint) {
        controller.isCheckingDefaultRss = false;
        controller.showRSSList();
    }

    /**
     * 如果没有在检查默认路况（即“是否生成默认路况”，“点击生成默认路况按钮”，“点击更新默认路况按钮”），以及没有在点击“知道了”之类的按钮后
     * 同步网络上的数据，则尝试播放路况列表。
     */
    final void showRSSList() {
        try {
            JoinPoint joinPoint = Factory.makeJP(showRSSListPointcut, this, this);
            Object[] args = {this, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new ShowRSSListClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * Sends the list event only when no sync, default check or notification dialog is in progress.
     * Each of those paths calls this method again when it ends, so the list appears once the last
     * blocker clears.
     */
    static final void showRSSListBody(TMCRssController controller, JoinPoint joinPoint) {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "调用 showRSSList 方法");
        }
        if (controller.isSyncingServer || controller.isCheckingDefaultRss || controller.isShowingNotiDialog) {
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "处于 isSyncingServer || isCheckingDefaultRssAbout || isShowingNotiDialog 三者之一，故而不显示列表");
            }
            return;
        }
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "符合显示订阅列表的要求，通知显示订阅列表");
        }
        controller.sendEvent(R.id.update_tmc_rss_list);
    }

    /**
     * 通知某个操作完成了，更新 UI.最终通过 {@link EventManager}
     * 派发事件的
     *
     * @param id 定义在 {@link R.id} 中
     */
    final void sendEvent(@IdRes final int id) {
        try {
            // The int id is boxed with Conversions.intObject because the JoinPoint and the closure
            // carry their arguments as Objects.
            JoinPoint joinPoint = Factory.makeJP(sendEventPointcut, this, this, Conversions.intObject(id));
            Object[] args = {this, Conversions.intObject(id), joinPoint};
            AspectDispatcher.aspectOf().dispatch(new SendEventClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * UI notifications from this controller end up here as an EventManager.sendToCycle call with
     * the resource id.
     */
    static final void sendEventBody(TMCRssController controller, int id, JoinPoint joinPoint) {
        EventManager.getInstance().sendToCycle(id);
    }

    /**
     * 调试用：跳转到两个固定地点之间的路线浏览页
     */
    public void simulate() {
        try {
            JoinPoint joinPoint = Factory.makeJP(simulatePointcut, this, this);
            Object[] args = {this, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new ProceedTmcRssAltAction(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * Debug only. It acts only when TMCRSS debug logging is enabled, opening the route page
     * between two fixed sample locations with no operation.
     */
    static final void simulateBody(TMCRssController controller, JoinPoint joinPoint) {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            controller.toRouteBrowseViewer(new PoiBean("东环社区西门西40m", "39.93773", "116.43385",
                            "39.93773", "116.43385"),
                    new PoiBean("公安部东南200m", "39.90601", "116.40483", "39.90601", "116.40483"));
        }
    }

    /**
     * 调试用：带“退出导航”操作跳转到两个固定地点之间的路线浏览页
     */
    public void simulateWithOperation() {
        try {
            JoinPoint joinPoint = Factory.makeJP(simulateWithOperationPointcut, this, this);
            Object[] args = {this, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new SimulateWithOperationInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * Debug only. With TMCRSS debug logging on, it opens the route page between the same sample
     * locations with ExitNaviOperation, after checking that both are located.
     */
    static final void simulateWithOperationBody(TMCRssController controller, JoinPoint joinPoint) {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "执行 simulateWithOperation 方法");
            PoiBean startBean = new PoiBean("东环社区西门西40m", "39.93773", "116.43385",
                    "39.93773", "116.43385");
            PoiBean endBean = new PoiBean("公安部东南200m", "39.90601", "116.40483", "39.90601",
                    "116.40483");
            Poi start = startBean.toPoi();
            Poi end = endBean.toPoi();
            if (controller.isPoiLocated(start) && controller.isPoiLocated(end)) {
                controller.toRouteBrowseViewer(start, end, new ExitNaviOperation(controller));
            } else if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "simulateWithOperation 起点或者终点的 poi 是无效的");
            }
        }
    }

    /**
     * 调试用：暂存两个固定地点作为起终点
     */
    public void simulateStageRouteInfo() {
        try {
            JoinPoint joinPoint = Factory.makeJP(simulateStageRouteInfoPointcut, this, this);
            Object[] args = {this, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new ProceedTmcRssAction(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * Stages the sample locations and arms isFirstRoute, so the next toRouteBrowseViewer() call
     * opens them once. Unlike the other simulate methods, it runs whatever the log level.
     */
    static final void simulateStageRouteInfoBody(TMCRssController controller, JoinPoint joinPoint) {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "执行 simulateStageRouteInfo 方法");
        }
        PoiBean startBean = new PoiBean("东环社区西门西40m", "39.93773", "116.43385", "39.93773",
                "116.43385");
        PoiBean endBean = new PoiBean("公安部东南200m", "39.90601", "116.40483", "39.90601",
                "116.40483");
        controller.startPoi = startBean.toPoi();
        controller.endPoi = endBean.toPoi();
        controller.isFirstRoute = true;
    }

    /**
     * 不再显示生成默认路况提醒的对话框
     */
    public void dontShowGenerateDefaultDialogAgain() {
        try {
            JoinPoint joinPoint = Factory.makeJP(dontShowGenerateDefaultDialogAgainPointcut, this, this);
            Object[] args = {this, joinPoint};
            AspectDispatcher.aspectOf()
                    .dispatch(new DontShowGenerateDefaultDialogAgainClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * Only clears a preference through TmcRssPreferences. Controller flags such as
     * isCheckingDefaultRss are left unchanged.
     */
    static final void dontShowGenerateDefaultDialogAgainBody(TMCRssController controller, JoinPoint joinPoint) {
        TmcRssPreferences.clearNeedGenerateTmc();
    }

    /**
     * 暂存通知中的起终点，实际跳转由前台界面进行。
     *
     * @param intent
     */
    public void stageRouteInfo(Intent intent) {
        try {
            JoinPoint joinPoint = Factory.makeJP(stageRouteInfoPointcut, this, this, intent);
            Object[] args = {this, intent, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new TmcRssIntentInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * Stores the start and end from a traffic-alert intent whose page extra equals tmcrss,
     * ignoring case, for a later toRouteBrowseViewer() call. Storing also arms isFirstRoute. In
     * every other case the staged state is left as it was.
     */
    static final void stageRouteInfoBody(TMCRssController controller, Intent intent, JoinPoint joinPoint) {
        if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)) {
            Log.i(LogTag.TMCRSS, "stageRouteInfo(Intent intent)");
        }
        String page = intent.getStringExtra("page");
        // TextUtils.isEmpty also covers a missing extra, because getStringExtra returns null when
        // the key is absent.
        if (!TextUtils.isEmpty(page) && page.equalsIgnoreCase("tmcrss")) {
            Poi start = (Poi) intent.getSerializableExtra("start");
            Poi end = (Poi) intent.getSerializableExtra("end");
            if (start != null && end != null) {
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                    Log.i(LogTag.TMCRSS, "收到了路况订阅提醒,暂时存起来");
                    Log.i(LogTag.TMCRSS, "起点>>>" + start);
                    Log.i(LogTag.TMCRSS, "终点>>>" + end);
                }
                // Both points must be located before either is stored, so a half-valid alert
                // stages nothing.
                if (!controller.isPoiLocated(start) || !controller.isPoiLocated(end)) {
                    if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                        Log.i(LogTag.TMCRSS, "收到了路况订阅提醒,但是起点或者终点的 poi 是无效的");
                    }
                    return;
                }
                controller.startPoi = start;
                controller.endPoi = end;
                controller.isFirstRoute = true;
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                    Log.i(LogTag.TMCRSS, "收到了路况订阅提醒,且起终点都是有效的");
                }
            } else {
                if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)) {
                    Log.i(LogTag.TMCRSS, "收到了路况订阅提醒,现在要算路；但是起点或者终点有一个为空");
                }
            }
        }
    }

    /**
     * 跳转到路线浏览页
     */
    public void toRouteBrowseViewer() {
        try {
            JoinPoint joinPoint = Factory.makeJP(toRouteBrowseViewerPointcut, this, this);
            Object[] args = {this, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new ProceedTmcRssPoint(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * Opens the staged route at most once. Without both POIs it returns. With isFirstRoute set it
     * clears the flag and opens the route with ResetPoisOperation; without the flag it discards
     * the staged POIs. Example: after stageRouteInfo, a first call opens the page and a second
     * call clears startPoi and endPoi.
     */
    static final void toRouteBrowseViewerBody(TMCRssController controller, JoinPoint joinPoint) {
        if (controller.startPoi == null || controller.endPoi == null) {
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "startPoi == null || endPoi == null");
            }
            return;
        }

        if (controller.isFirstRoute) {
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "toRouteBrowseViewer() 第一次算路,走,去算算");
            }
            // Cleared before opening, so a repeated call cannot reopen the same staged route.
            controller.isFirstRoute = false;
        } else {
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "toRouteBrowseViewer() 不是第一次算路,那么不予算路");
            }
            controller.startPoi = null;
            controller.endPoi = null;
            return;
        }

        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "run toRouteBrowseViewer");
        }
        controller.toRouteBrowseViewer(controller.startPoi, controller.endPoi, new ResetPoisOperation(controller));
    }

    /**
     * 收到路况订阅通知后，算路并跳转到路线浏览页
     *
     * @param intent
     */
    public void toRouteBrowseViewer(Intent intent) {
        try {
            JoinPoint joinPoint = Factory.makeJP(toRouteBrowseViewerIntentPointcut, this, this, intent);
            Object[] args = {this, intent, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new TMCRssControllerToRouteBrowseViewerIntentInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * Unlike stageRouteInfo, this assigns the intent's start and end to the staged fields before
     * checking them. Nulls or unlocated POIs therefore overwrite whatever was staged. Valid points
     * open the route immediately with ExitNaviRouteOperation, without touching isFirstRoute.
     */
    static final void toRouteBrowseViewerIntentBody(TMCRssController controller, Intent intent,
            JoinPoint joinPoint) {
        String page = intent.getStringExtra("page");
        if (!TextUtils.isEmpty(page) && page.equalsIgnoreCase("tmcrss")) {
            Poi start = (Poi) intent.getSerializableExtra("start");
            controller.startPoi = start;
            Poi end = (Poi) intent.getSerializableExtra("end");
            controller.endPoi = end;
            if (start != null && end != null) {
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                    Log.i(LogTag.TMCRSS, "收到了路况订阅提醒,现在要算路，然后跳转到路线选择页面");
                    Log.i(LogTag.TMCRSS, "起点>>>" + start);
                    Log.i(LogTag.TMCRSS, "终点>>>" + end);
                }

                if (!controller.isPoiLocated(start) || !controller.isPoiLocated(end)) {
                    if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                        Log.i(LogTag.TMCRSS, "收到了路况订阅提醒,但是起点或者终点的 poi 无效");
                    }
                    return;
                }
                controller.toRouteBrowseViewer(start, end, new ExitNaviRouteOperation(controller));
            } else {
                if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)) {
                    Log.w(LogTag.TMCRSS, "收到了路况订阅提醒,现在要算路；但是起点或者终点有一个为空");
                }
            }
        } else {
            if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)) {
                Log.w(LogTag.TMCRSS, "toRouteBrowseViewer(Intent intent) 方法中: TextUtils.isEmpty(page) || !page.equalsIgnoreCase(MapbarPushManager.TMC_RSS)");
            }
        }
    }

    /**
     * 跳转到路线浏览页，是对{@link #toRouteBrowseViewer(Poi, Poi)}的包装
     *
     * @param start
     * @param end
     */
    public void toRouteBrowseViewer(@NonNull PoiBean start, @NonNull PoiBean end) {
        try {
            JoinPoint joinPoint = Factory.makeJP(toRouteBrowseViewerBeansPointcut, this, this, start, end);
            Object[] args = {this, start, end, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new TMCRssControllerToRouteBrowseViewerBeansInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * Converts both beans with toPoi and opens the route without an operation.
     */
    static final void toRouteBrowseViewerBeansBody(TMCRssController controller, PoiBean start, PoiBean end,
            JoinPoint joinPoint) {
        controller.toRouteBrowseViewer(start.toPoi(), end.toPoi());
    }

    /**
     * 跳转到路线浏览页（无跳至导航页操作）
     *
     * @param start
     * @param end
     */
    public void toRouteBrowseViewer(@NonNull Poi start, @NonNull Poi end) {
        try {
            JoinPoint joinPoint = Factory.makeJP(toRouteBrowseViewerPoisPointcut, this, this, start, end);
            Object[] args = {this, start, end, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new TmcRssInvocation(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    static final void toRouteBrowseViewerPoisBody(TMCRssController controller, Poi start, Poi end,
            JoinPoint joinPoint) {
        // The null operation selects the plain page config in toRouteBrowseViewerOperationBody.
        controller.toRouteBrowseViewer(start, end, null);
    }

    /**
     * 跳转到路线浏览页（有跳至导航页操作）
     *
     * @param start
     * @param end
     * @param operation
     */
    public void toRouteBrowseViewer(@NonNull Poi start,
                                    @NonNull Poi end,
                                    @Nullable AConfig.Operation operation) {
        try {
            JoinPoint joinPoint = Factory.makeJP(toRouteBrowseViewerOperationPointcut, this, this,
                    new Object[]{start, end, operation});
            Object[] args = {this, start, end, operation, joinPoint};
            AspectDispatcher.aspectOf()
                    .dispatch(new ToRouteBrowseViewerOperationClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    /**
     * Writes start and end into the route POI info obtained from NaviManager, then starts route
     * navigation with a RouteBrowsePage config. A non-null operation is attached through
     * getConfigWithOperation; otherwise the plain config is used.
     */
    static final void toRouteBrowseViewerOperationBody(TMCRssController controller, Poi start, Poi end,
            AConfig.Operation operation, JoinPoint joinPoint) {
        RoutePoisInfo poisInfo = NaviManager.getInstance().getRoutePoisInfo();
        poisInfo.setStartPoi(start);
        poisInfo.setEndPoi(end);
        RouteBrowsePage routeBrowsePage = new RouteBrowsePage();
        NaviConfig inst;
        if (operation == null) {
            inst = NaviConfig.getConfigInstance(routeBrowsePage);
        } else {
            inst = NaviConfig.getConfigWithOperation(routeBrowsePage, operation);
        }
        RouteManager.getInstance().navigationRoute(inst);
    }

    /**
     * 根据 id 寻找对应的路况订阅
     */
    @Nullable
    public TMCRssBean findRssById(String itemId) {
        // Returns the local store's result as it is, which is null when no subscription has that
        // id.
        TMCRssBean bean = TMCRssLocalManager.InstanceHolder.instance.findSubscription(itemId);
        if (bean == null) {
            return null;
        } else {
            return bean;
        }
    }

    /**
     * 校验算路后添加路况订阅
     *
     * @param bean
     * @param onFinishedListener
     */
    public void subscribe(@NonNull TMCRssBean bean, @NonNull TMCRssNetManager.OnFinishedListener onFinishedListener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(subscribePointcut, this, this, bean, onFinishedListener);
            Object[] args = {this, bean, onFinishedListener, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new SubscribeBodyInvocation(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    static final void subscribeBody(TMCRssController controller, TMCRssBean bean,
            TMCRssNetManager.OnFinishedListener onFinishedListener, JoinPoint joinPoint) {
        // Subscribing always verifies the full route with ALL. VerifiedRouteListener adds the
        // subscription only after that check passes.
        controller.verifyRoutePlan(bean, UpdateType.ALL, new VerifiedRouteListener(controller, bean, onFinishedListener));
    }

    /**
     * 添加路况订阅
     *
     * @param tmcRssBean
     */
    final void addTmcRss(@NonNull final TMCRssBean tmcRssBean, @NonNull final TMCRssNetManager.OnFinishedListener addListener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(addTmcRssPointcut, this, this, tmcRssBean, addListener);
            Object[] args = {this, tmcRssBean, addListener, joinPoint};
            AspectDispatcher.aspectOf().dispatch(new AddTmcRssClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$t) {
            throw ajc$rethrowAsRuntimeException(ajc$t);
        }
    }

    static final void addTmcRssBody(TMCRssController controller, TMCRssBean tmcRssBean,
            TMCRssNetManager.OnFinishedListener addListener, JoinPoint joinPoint) {
        // Sends the bean to the server. AddRssListener saves it locally with the returned id
        // before calling addListener.
        TMCRssNetManager.InstanceHolder.instance.addRss(tmcRssBean, new AddRssListener(controller, tmcRssBean, addListener));
    }

    /**
     * Base listener that mirrors a successful server result into the local store and leaves
     * onFailure to subclasses. A subclass that overrides onSuccess must call super to keep the
     * local copy in step.
     */
    public static abstract class TMCRssListenerAdapter implements TMCRssNetManager.OnFinishedListenerVH<TMCRssBean, String> {
        @Override
        public void onSuccess(TMCRssBean response) {
            TMCRssLocalManager.InstanceHolder.instance.updateSubscription(response);
        }
    }

    static {
        // Runs when the class initializes, before the singleton is built, so the pointcut fields
        // are set before any dispatching method reads them.
        initPointcuts();
    }

    /**
     * SparseArray keys that findDefaultBeans and updateDefaultTMCRssBody use for the two default
     * subscriptions.
     */
    private static final int HOME2INC_BEAN_INDEX = 0;
    private static final int INC2HOME_BEAN_INDEX = 1;
    /**
     * A localized message resolved once per instance. RouteEventListener reports it when planning
     * fails or is cancelled.
     */
    final String planFailedMessage = GlobalUtil.getContext().getString(R.string.plan_failed);
    /**
     * Reported by verifyRoutePlanBody when a POIS or ALL check lacks a start or an end.
     */
    private final String argsFailedMessage = GlobalUtil.getContext().getString(R.string.args_failed);
    private final String itemNotFoundMessage = GlobalUtil.getContext().getString(R.string.cant_find_specified_item);
    private final String sameLocationMessage = GlobalUtil.getContext().getString(R.string.add_tmc_error_same_poi);
    private final String distanceTooLongMessage = GlobalUtil.getContext().getString(R.string.distance_too_long);
    /**
     * Together with MAX_DISTANCE_KM, this gives the 500 km limit that verifyPois applies to the
     * distance between start and end.
     */
    private static final int METERS_PER_KILOMETER = 1000;
    private static final int MAX_DISTANCE_KM = 500;
    /**
     * Default listener for update(bean, type), built in the constructor. It mirrors successes
     * locally, raises the failed event on errors, and counts down pendingRequestCount in both
     * cases.
     */
    TMCRssNetManager.OnFinishedListenerVH<TMCRssBean, String> updateListener;

    /**
     * Static join point descriptors, one per dispatching method. initPointcuts fills them in, and
     * each wrapper passes its own descriptor to Factory.makeJP on every call.
     */
    private static JoinPoint.StaticPart planRoutePointcut;
    private static JoinPoint.StaticPart toRouteBrowseViewerBeansPointcut;
    private static JoinPoint.StaticPart subscribePointcut;
    private static JoinPoint.StaticPart addTmcRssPointcut;
    private static JoinPoint.StaticPart deletePointcut;
    private static JoinPoint.StaticPart updateTMCRSSTimePointcut;
    private static JoinPoint.StaticPart updatePointcut;
    private static JoinPoint.StaticPart updateWithListenerPointcut;
    private static JoinPoint.StaticPart verifyRoutePlanPointcut;
    private static JoinPoint.StaticPart normalEnterPointcut;
    private static JoinPoint.StaticPart notiAboutDialogClosedPointcut;
    private static JoinPoint.StaticPart defaultTMCRssAboutDialogClosedPointcut;
    private static JoinPoint.StaticPart toRouteBrowseViewerPoisPointcut;
    private static JoinPoint.StaticPart showRSSListPointcut;
    private static JoinPoint.StaticPart checkNotiablePointcut;
    private static JoinPoint.StaticPart syncRssPointcut;
    private static JoinPoint.StaticPart checkDefaultRssPointcut;
    private static JoinPoint.StaticPart dontShowGenerateDefaultDialogAgainPointcut;
    private static JoinPoint.StaticPart generateDefaultTMCRssPointcut;
    private static JoinPoint.StaticPart updateDefaultTMCRssPointcut;
    private static JoinPoint.StaticPart sendEventPointcut;
    private static JoinPoint.StaticPart toRouteBrowseViewerOperationPointcut;
    private static JoinPoint.StaticPart simulatePointcut;
    private static JoinPoint.StaticPart simulateWithOperationPointcut;
    private static JoinPoint.StaticPart simulateStageRouteInfoPointcut;
    private static JoinPoint.StaticPart toRouteBrowseViewerPointcut;
    private static JoinPoint.StaticPart stageRouteInfoPointcut;
    private static JoinPoint.StaticPart toRouteBrowseViewerIntentPointcut;

    /**
     * Builds each descriptor from the method's modifier code, name, declaring class, parameter
     * types and names, and return type. Overloads of toRouteBrowseViewer get separate fields, told
     * apart by their parameter type lists.
     */
    private static void initPointcuts() {
        Factory factory3 = new Factory("TMCRssController.java", TMCRssController.class);
        planRoutePointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("1", "planRoute", "com.ellaza.android.controller.TMCRssController",
                        "com.ellaza.android.bean.TMCrss.TMCRssBean$OnRoutePlanedListener:com.ellaza.android.bean.TMCrss.TMCRssBean",
                        "onRoutePlanedListener:bean", "", "void"), 130);
        toRouteBrowseViewerBeansPointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("1", "toRouteBrowseViewer", "com.ellaza.android.controller.TMCRssController",
                        "com.ellaza.android.bean.TMCrss.PoiBean:com.ellaza.android.bean.TMCrss.PoiBean", "start:end", "",
                        "void"), 147);
        subscribePointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("1", "subscribe", "com.ellaza.android.controller.TMCRssController",
                        "com.ellaza.android.bean.TMCrss.TMCRssBean:com.ellaza.android.manager.TMCRss.TMCRssNetManager$OnFinishedListener",
                        "bean:onFinishedListener", "", "void"), 380);
        addTmcRssPointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("2", "addTmcRss", "com.ellaza.android.controller.TMCRssController",
                        "com.ellaza.android.bean.TMCrss.TMCRssBean:com.ellaza.android.manager.TMCRss.TMCRssNetManager$OnFinishedListener",
                        "bean:onFinishedListener", "", "void"), 400);
        deletePointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("1", "delete", "com.ellaza.android.controller.TMCRssController", "java.lang.String",
                        "itemId", "", "void"), 426);
        updateTMCRSSTimePointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("1", "updateTMCRSSTime", "com.ellaza.android.controller.TMCRssController",
                        "java.lang.String:com.ellaza.android.bean.TMCrss.HourMinutePeriodBean", "itemId:timeBeanEditted", "",
                        "void"), 448);
        updatePointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("1", "update", "com.ellaza.android.controller.TMCRssController",
                        "com.ellaza.android.bean.TMCrss.TMCRssBean:com.ellaza.android.controller.TMCRssController$UpdateType",
                        "bean:type", "", "void"), 477);
        updateWithListenerPointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("1", "update", "com.ellaza.android.controller.TMCRssController",
                        "com.ellaza.android.bean.TMCrss.TMCRssBean:com.ellaza.android.controller.TMCRssController$UpdateType:com.ellaza.android.manager.TMCRss.TMCRssNetManager$OnFinishedListenerVH",
                        "bean:type:onFinishedListener", "", "void"), 486);
        verifyRoutePlanPointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("2", "verifyRoutePlan", "com.ellaza.android.controller.TMCRssController",
                        "com.ellaza.android.bean.TMCrss.TMCRssBean:com.ellaza.android.controller.TMCRssController$UpdateType:com.ellaza.android.manager.TMCRss.TMCRssNetManager$OnFinishedListenerVH",
                        "bean:type:listener", "", "void"), 523);
        normalEnterPointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("1", "normalEnter", "com.ellaza.android.controller.TMCRssController", "", "", "", "void"), 589);
        notiAboutDialogClosedPointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("1", "notiAboutDialogClosed", "com.ellaza.android.controller.TMCRssController", "", "", "", "void"),
                602);
        defaultTMCRssAboutDialogClosedPointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("1", "defaultTMCRssAboutDialogClosed", "com.ellaza.android.controller.TMCRssController", "", "",
                        "", "void"), 611);
        toRouteBrowseViewerPoisPointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("1", "toRouteBrowseViewer", "com.ellaza.android.controller.TMCRssController",
                        "com.ellaza.android.query.bean.Poi:com.ellaza.android.query.bean.Poi", "start:end", "", "void"), 157);
        showRSSListPointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("2", "showRSSList", "com.ellaza.android.controller.TMCRssController", "", "", "", "void"), 624);
        checkNotiablePointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("2", "checkNotiable", "com.ellaza.android.controller.TMCRssController", "", "", "", "void"), 646);
        syncRssPointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("2", "syncRss", "com.ellaza.android.controller.TMCRssController", "", "", "", "void"), 685);
        checkDefaultRssPointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("2", "checkDefaultRss", "com.ellaza.android.controller.TMCRssController", "", "", "", "void"), 739);
        dontShowGenerateDefaultDialogAgainPointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("1", "dontShowGenerateDefaultDialogAgain", "com.ellaza.android.controller.TMCRssController", "",
                        "", "", "void"), 778);
        generateDefaultTMCRssPointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("1", "generateDefaultTMCRss", "com.ellaza.android.controller.TMCRssController", "", "", "", "void"),
                782);
        updateDefaultTMCRssPointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("2", "updateDefaultTMCRss", "com.ellaza.android.controller.TMCRssController", "", "", "", "void"),
                874);
        sendEventPointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("2", "sendEvent", "com.ellaza.android.controller.TMCRssController", "int", "id", "", "void"), 1084);
        toRouteBrowseViewerOperationPointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("1", "toRouteBrowseViewer", "com.ellaza.android.controller.TMCRssController",
                        "com.ellaza.android.query.bean.Poi:com.ellaza.android.query.bean.Poi:com.ellaza.android.bean.AConfig$Operation",
                        "start:end:operation", "", "void"), 161);
        simulatePointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("1", "simulate", "com.ellaza.android.controller.TMCRssController", "", "", "", "void"), 177);
        simulateWithOperationPointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("1", "simulateWithOperation", "com.ellaza.android.controller.TMCRssController", "", "", "", "void"),
                185);
        simulateStageRouteInfoPointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("1", "simulateStageRouteInfo", "com.ellaza.android.controller.TMCRssController", "", "", "",
                        "void"), 220);
        toRouteBrowseViewerPointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("1", "toRouteBrowseViewer", "com.ellaza.android.controller.TMCRssController", "", "", "", "void"),
                232);
        stageRouteInfoPointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("1", "stageRouteInfo", "com.ellaza.android.controller.TMCRssController", "android.content.Intent",
                        "intent", "", "void"), 281);
        toRouteBrowseViewerIntentPointcut = factory3.makeSJP("method-execution",
                factory3.makeMethodSig("1", "toRouteBrowseViewer", "com.ellaza.android.controller.TMCRssController",
                        "android.content.Intent", "intent", "", "void"), 321);
    }

    // Rethrows any Throwable without wrapping it
    private static <T extends Throwable> RuntimeException ajc$rethrowAsRuntimeException(Throwable thrown) throws T {
        // The unchecked cast to T is erased at run time, so a checked exception passes through
        // without being declared. This method never returns; callers put throw before it only so
        // the compiler accepts the flow.
        throw (T) thrown;
    }
}
