/*
 * Shows the TMC RSS list, switching between a list sub-viewer and an empty-state sub-viewer, and
 * hosts two confirm dialogs about default entries and push. Data and dialog state live in the
 * shared TMCRssController. appear() reads the page data to update one entry's time, append a new
 * entry, or run the first-entry load. Results arrive as page-trigger events whose handlers dismiss
 * the loading dialog and redraw the list. Annotation lookup and injection go to delegates from
 * TMCRssMViewerAspect, whose constructor hook also creates the sub-viewers and registers those
 * handlers.
 */
package com.ellaza.android.viewer.TMCrss;

import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.StringRes;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.controller.TMCRssController;
import com.ellaza.android.manager.pushcontrol.PushController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.TMCrss.TMCRssAddPage;
import com.ellaza.android.page.TMCrss.TMCRssListPage;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * The three OptionalFieldId fields are filled by the constructor hook when null, then bound to
 * views of this layout by injectViewToSubViewer; both must happen before the sub-viewers are used.
 */
@ViewerSetting(layoutIds = R.layout.lay_tmc_rss_mviewer)
public class TMCRssMViewer extends ViewerBase implements AnnotationReader, InjectViewListener {

    private static JoinPoint.StaticPart initializationJoinPoint = null;

    @OptionalFieldId(R.id.viewEmpty)
    TmcInfoViewer emptyViewer;
    @OptionalFieldId(R.id.recyclerTmcRss)
    TMCRssListViewer listViewer ;
    @OptionalFieldId(R.id.tmcRssListTitle)
    TitleViewer titleViewer;
    WindowManager windowManager;
    TextView tipView;
    WindowManager.LayoutParams layoutParams;

    /**
     * Process-wide instance from InstanceHolder; the list, the dialog state and every load, update
     * and generate request go through it.
     */
    TMCRssController controller = TMCRssController.InstanceHolder.INSTANCE;

    /**
     * Each dialog is created on its first trigger and then kept; every later trigger sets all its
     * texts and listeners again on the same object.
     */
    private CustomDialog openAppDialog;
    private CustomDialog generateDefaultDialog;

    // mixin delegates supplied by TMCRssMViewerAspect
    private AnnotationReader annotationReader;
    private InjectViewListener injectListener;

    /**
     * updateTitles installs this on the title's right area; it opens TMCRssAddPage for a result
     * under request code 290.
     */
    TitleViewer.TitleClickListener addAction = new TitleViewer.TitleClickListener() {
        @Override
        public void onClick() {
            PageManager.goForResult(new TMCRssAddPage(),290);
        }
    };

    TitleViewer.TitleClickListener backAction = new TitleViewer.TitleClickListener() {

        @Override
        public void onClick() {
            PageManager.back();
        }
    };

    static {
        initJoinPoints();
    }

    /**
     * Field initializers such as controller and the title listeners have already run when this
     * calls the aspect; if the aspect failed to build, getInstance throws and construction fails.
     */
    public TMCRssMViewer() {
        JoinPoint joinPoint = Factory.makeJP(initializationJoinPoint, this, this);
        TMCRssMViewerAspect.getInstance().onViewerInit(joinPoint);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("TMCRssMViewer.java", TMCRssMViewer.class);
        initializationJoinPoint = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.TMCrss.TMCRssMViewer", "", "", ""), 45);
    }

    /**
     * The title texts and the add action are set only while isOrientationChange() returns true;
     * otherwise the title keeps what it already shows.
     */
    private void updateTitles() {
        if (isOrientationChange()) {
            titleViewer.setTitleRes(R.string.add_tmc_rss,TitleViewer.TitleArea.RIGHT);
            titleViewer.setTitleRes(R.string.tmc_rss_remind, TitleViewer.TitleArea.MID);
            titleViewer.setClickListener(addAction, TitleViewer.TitleArea.RIGHT);
        }
    }

    @Override
    public boolean onBackPressed() {
        return controller.dialogClosedIfShowing();
    }

    /**
     * 在 appear 里根据页面数据选择处理方式：
     * 1. 更新数据
     * 2. 增加数据
     * 3. 正常请求数据
     */
    @Override
    public void appear() {
        updateTitles();
        // The page data must be a TMCRssListPageData; any other type throws ClassCastException,
        // and null fails on the next line.
        TMCRssListPage.TMCRssListPageData data = (TMCRssListPage.TMCRssListPageData) getPageData();
        // At most one branch runs, in this order; consumeNeedAddItem is not called when the
        // refresh branch is taken, and the load runs only if neither flag is set and
        // isInitViewer() is true.
        if (data.consumeNeedRefreshSpecifiedItem()) {
            controller.updateTMCRSSTime(data.getEditingTimeRssId(),data.getTimeBean());
        } else if (data.consumeNeedAddItem()) {
            // The list is shown first so the appended entry is visible even if the empty view was
            // up; the entry is looked up by id in the controller.
            showListOrEmpty(true);
            listViewer.addBean(controller.findRssById(data.getTmcRssId()));
        } else if (isInitViewer()) {
            controller.normalEnter();
        }
    }

    private void showLoadingForSeconds(int seconds) {
        LoadingDialogManager.show();
        GlobalUtil.getHandler().postDelayed(new Runnable() {
            @Override
                public void run() {
                if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
                    Log.i(LogTag.LOADING, "showCancelableLoadingSecond dismiss");
                }
                LoadingDialogManager.dismiss();

            }
        },seconds * 1000);
    }

    private void showLoadingForSecondsWithStrId(int seconds, @StringRes int strId) {
        LoadingDialogManager.showWithResId(strId);
        GlobalUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingDialogManager.dismiss();
                if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
                    Log.i(LogTag.LOADING, "showCancelableLoadingSecondStrId dismiss");
                }
            }
        },seconds * 1000);
    }

    private void showLoadingSequence() {
        showLoadingForSeconds(10);
        GlobalUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
                    Log.i(LogTag.LOADING, "显示第二个 loading");
                }
                showLoadingForSecondsWithStrId(15,R.string.wait_planing);

            }
        },5 * 1000);
    }

    /**
     * Failure events only close the loading dialog; the list contents and visibility stay as they
     * were.
     */
    @PageTrigger({R.id.update_tmc_rss_list_failed, R.id.delete_rss_info_failed})
    public void onUpdateListFailed() {
        LoadingDialogManager.dismiss();
    }

    @PageTrigger(R.id.update_pushable_success)
    public void onPushableSuccess() {
        LoadingDialogManager.dismiss();
    }

    /**
     * Takes the current list from the controller, not from the event, and hands it to the list
     * viewer. It then picks a sub-viewer. For example, a null or empty list gives showInEmpty
     * false and shows the empty view, while a list of two beans shows the list.
     */
    @PageTrigger({R.id.update_tmc_rss_list, R.id.delete_rss_info_success})
    public void onRssListRefresh() {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "收到刷新列表的通知");
        }
        LoadingDialogManager.dismiss();
        listViewer.logCurrentBeans();
        List<TMCRssBean> targetList = controller.getRssList();
        // Despite its name, true means the list is shown and the empty view hidden.
        boolean showInEmpty = targetList != null && targetList.size() > 0;
        if (showInEmpty) {
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "targetList 有数据，显示 TMCItemSViewer");
            }
        } else {
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "targetList == null || targetList.size() == 0 显示 empty viewer");
            }
        }
        listViewer.updateBeans(targetList);
        showListOrEmpty(showInEmpty);
    }

    /**
     * Afterwards exactly one of the two sub-viewers is visible; GONE rather than INVISIBLE, so the
     * hidden one takes no layout space.
     */
    private void showListOrEmpty(boolean showList){
        if (showList) {
            listViewer.getContentView().setVisibility(View.VISIBLE);
            emptyViewer.getContentView().setVisibility(View.GONE);
        } else {
            listViewer.getContentView().setVisibility(View.GONE);
            emptyViewer.getContentView().setVisibility(View.VISIBLE);
        }
    }


    @PageTrigger({R.id.show_update_default_rss_dialog, R.id.show_generate_default_rss_dialog})
    public void showGenerateDefaultDialog() {
        if(generateDefaultDialog == null) {
            generateDefaultDialog = new CustomDialog(getContext());
        }
        generateDefaultDialog.setTitle(R.string.tmc_rss_tips);
        generateDefaultDialog.setTitleId(R.string.tmc_rss_generate_default);
        // Touches outside are ignored, but back still cancels the dialog, which runs
        // cancelListener.
        generateDefaultDialog.setCanceledOnTouchOutside(false);
        generateDefaultDialog.setCancelable(true);
        // The confirm button carries the tmc_rss_donot_show text; it closes the dialog, tells the
        // controller, then records that the dialog is not to be shown again.
        generateDefaultDialog.setConfirmListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                controller.defaultTMCRssAboutDialogClosed();
                controller.dontShowGenerateDefaultDialogAgain();
                UMengAnalysis.sendEvent("traffic reminder", "生成家公司路况订阅弹窗：不再提示");
            }
        });
        generateDefaultDialog.setConfirmTextId(R.string.tmc_rss_donot_show);
        // The cancel-side button carries the generate text and asks the controller to create the
        // default entries.
        generateDefaultDialog.setCancelListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                controller.generateDefaultTMCRss();
                UMengAnalysis.sendEvent("traffic reminder", "生成家公司路况订阅弹窗：生成");
            }
        });
        generateDefaultDialog.setOnCancelListener(cancelListener);
        generateDefaultDialog.setCancelTextId(R.string.tmc_rss_generate);
        generateDefaultDialog.show();
    }

    /**
     * Set on both dialogs for back-key cancel; it goes through onBackPressed so the controller can
     * clear its dialog state, and ignores the returned value.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            onBackPressed();
            UMengAnalysis.sendEvent("traffic reminder", "生成家公司路况订阅弹窗：生成");
        }
    };

    /**
     * Here confirm only closes; the cancel-side button, labelled open_tmc_rss_dialog, is the one
     * that turns push on.
     */
    @PageTrigger(R.id.show_noti_about_dialog)
    public void showOpenAppDialog() {
        if(openAppDialog == null) {
            openAppDialog = new CustomDialog(getContext());
        }
        openAppDialog.setTitle(R.string.tmc_rss_tips);
        openAppDialog.setTitleId(R.string.tmc_rss_open_app_noti_content);
        openAppDialog.setConfirmListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                controller.notiAboutDialogClosed();
            }
        });
        openAppDialog.setCancelable(true);
        openAppDialog.setCanceledOnTouchOutside(false);
        openAppDialog.setConfirmTextId(R.string.tmc_cancle);
        openAppDialog.setCancelListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The push preference is saved and push resumed before the dialog closes and the
                // controller is told.
                AppPreferences.bdPushSwitch.set(true);
                PushController.getInstance().resumePush(GlobalUtil.getContext());
                dialog.dismiss();
                controller.notiAboutDialogClosed();
            }
        });
        openAppDialog.setOnCancelListener(cancelListener);
        openAppDialog.setCancelTextId(R.string.open_tmc_rss_dialog);
        openAppDialog.show();
    }

    /**
     * The reader is made once and answers through the aspect's findAnnotation, so only the one
     * type it matches gets a non-null result.
     */
    @Override
    public Annotation getAnnotation(Class annotationType) {
        if (annotationReader == null) {
            annotationReader = TMCRssMViewerAspect.getInstance().createAnnotations(this);
        }
        return annotationReader.getAnnotation(annotationType);
    }

    @Override
    public void injectView() {
        if (injectListener == null) {
            injectListener = TMCRssMViewerAspect.getInstance().createInjector(this);
        }
        injectListener.injectView();
    }

    /**
     * Binds the list, empty and title sub-viewers to their views; the constructor hook has already
     * set their fields.
     */
    @Override
    public void injectViewToSubViewer() {
        if (injectListener == null) {
            injectListener = TMCRssMViewerAspect.getInstance().createInjector(this);
        }
        injectListener.injectViewToSubViewer();
    }
}
