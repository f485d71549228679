/*
 * Shows the members of a group navigation team in a pull-to-refresh RecyclerView with a hint
 * header and a title bar. The constructor builds the title click listener and then always hands a
 * join point to GroupUserListViewerAspect, which also supplies the annotation reader and view
 * injector through lazily cached fields. appear sets up data, adapter and listeners in stages
 * chosen by the viewer's lifecycle flags. The event handlers refresh the adapters, stop the
 * refresh indicator and report favorite changes. Each view setup creates one of two adapters
 * depending on orientation, and the other may remain from an earlier setup, so the refresh code
 * checks both.
 */
package com.ellaza.android.viewer.groupnavi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.groupnavi.GroupSettingPage;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.view.DividerItemDecoration;
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 车队成员展示Viewer。
 */
@ViewerSetting(layoutIds = {R.layout.lay_group_user_list, R.layout.lay_land_group_user_list})
public class GroupUserListViewer extends ViewerBase implements InjectViewListener,
        AnnotationReader {

    /**
     * 构造方法的连接点静态信息。
     */
    private static JoinPoint.StaticPart initializationPoint = null;

    /**
     * 车队成员列表Recycler。
     */
    @FieldId(R.id.group_user_list_layout)
    RecyclerView recyclerView;
    /**
     * 提示View。
     */
    @OptionalFieldId
    HintViewer subViewer;
    /**
     * 车队成员列表刷新。
     */
    @FieldId(R.id.group_user_list_refresh_layout)
    SwipeRefreshLayout refreshLayout;
    /**
     * 点击提示后展示的Popup。
     */
    private SharePopupViewer settingPopup;
    /**
     * 非竖屏下的Adapter实例。
     */
    private GroupNaviUserAdapter portraitAdapter;
    /**
     * 竖屏下的Adapter实例。
     */
    private GroupNaviUserAdapter landscapeAdapter;

    // Cached on the first getAnnotation call, after which every lookup goes through the same
    // reader from the aspect.
    private AnnotationReader annotationSource;
    // Shared by injectView and injectViewToSubViewer; whichever of the two runs first creates it.
    private InjectViewListener injectListener;

    /**
     * 标题栏。
     */
    @OptionalFieldId(R.id.group_user_list_title)
    TitleViewer titleViewer;
    /**
     * 标题栏点击事件。
     */
    private TitleViewer.TitleClickListener titleRightClickListener;

    static {
        // Must run before any constructor, so initializationPoint is already set when makeJP uses
        // it.
        initJoinPoints();
    }

    /**
     * 当前Viewer构造函数。
     */
    public GroupUserListViewer() {
        super();

        // The instance serves as both the executing object and the target of the join point.
        JoinPoint joinPoint = Factory.makeJP(initializationPoint, this, this);
        // The finally block makes the aspect callback run even if building the listener throws.
        try {
            titleRightClickListener = new TitleViewer.TitleClickListener() {
                @Override
                public void onClick() {
                    PageManager.go(new GroupSettingPage());
                }
            };
        } finally {
            // 构造完成后交由切面处理
            GroupUserListViewerAspect.getAspectInstance().onViewerConstructed(joinPoint);
        }
    }

    /**
     * 创建构造方法的连接点静态信息。
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("GroupUserListViewer.java", GroupUserListViewer.class);
        // Describes the initialization join point of this class's constructor; the constructor
        // combines it with each new instance through makeJP.
        initializationPoint = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.groupnavi.GroupUserListViewer", "", "", ""),
                52);
    }

    @Override
    public void appear() {
        if (isInitViewer()) {
            // The controller is asked to load members only when it has none cached, so creating
            // the viewer again does not force a reload.
            if (GroupUserController.getInstance().getGroupNaviUsers().size() == 0) {
                GroupUserController.getInstance().updateGroupUserData();
            }
            // 子Viewer提示信息声明周期
            subViewer.useByCreate(this, null);
        }

        // Runs when a view is built, so the layout manager, adapter, header and refresh listener
        // are attached to the RecyclerView of the current layout.
        if (isInitView()) {
            // WrapContentLinearLayoutManager catches exceptions thrown while laying out children.
            LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(GlobalUtil.getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            // 关闭"更改"动画
            ((androidx.recyclerview.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

            // 提示View，放置在Recycler的Header中
            View listHeader = subViewer.getContentView();
            subViewer.setHintType(6);
            subViewer.setClickListener(new HintViewer.IntentClickListener() {
                @Override
                public void onIntentClick() {
                    // The popup is created on the first hint click and reused afterwards, which
                    // also lets onBackPressed find and dismiss it.
                    if (settingPopup == null) {
                        settingPopup = new SharePopupViewer();
                    }
                    settingPopup.show();
                }
            });

            // When isNotPortrait() is true, the adapter kept in portraitAdapter is used and no
            // divider is added; otherwise landscapeAdapter is used together with a gray divider.
            // The same flag is passed into the adapter's constructor.
            if (isNotPortrait()) {
                portraitAdapter = new GroupNaviUserAdapter(isNotPortrait());
                portraitAdapter.setHeaderView(listHeader);
                recyclerView.setAdapter(portraitAdapter);
            } else {
                landscapeAdapter = new GroupNaviUserAdapter(isNotPortrait());
                landscapeAdapter.setHeaderView(listHeader);
                recyclerView.setAdapter(landscapeAdapter);

                DividerItemDecoration itemDecoration = new DividerItemDecoration(GlobalUtil.getContext(),
                        1,
                        null, 20);
                itemDecoration.setColor(GlobalUtil.getResources().getColor(R.color.gray_background));
                recyclerView.addItemDecoration(itemDecoration);
            }

            // Pulling down only requests fresh data; the indicator is stopped later by
            // onGroupUsersDataSuccess, either through refreshAdapters or directly.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    GroupUserController.getInstance().updateGroupUserData();
                }
            });
        }

        // Coming back to this page rebinds the rows, so data changed elsewhere becomes visible.
        if (isBacking()) {
            refreshAdapters();
        }

        // Applied again on each view change, so the current layout's title bar shows the list
        // title and a right-side entry that opens GroupSettingPage.
        if (isViewChange()) {
            titleViewer.setTitleText(GlobalUtil.getResources().getString(R.string.user_list),
                    TitleViewer.TitleArea.MID);
            titleViewer.setTitleText(GlobalUtil.getResources().getString(R.string.group_setting),
                    TitleViewer.TitleArea.RIGHT);
            titleViewer.setClickListener(titleRightClickListener,
                    TitleViewer.TitleArea.RIGHT);
        }
    }

    /**
     * 刷新Adapters。
     */
    private void refreshAdapters() {
        if (portraitAdapter != null) {
            // With rows present, notifyItemRangeChanged rebinds from position 0 for size items, so
            // five users give the range (0, 5); with none, notifyDataSetChanged makes the adapter
            // redraw from scratch.
            if (portraitAdapter.getUsers().size() > 0) {
                portraitAdapter.notifyItemRangeChanged(0, portraitAdapter.getUsers().size());
            } else {
                portraitAdapter.notifyDataSetChanged();
            }
        }
        if (landscapeAdapter != null) {
            if (landscapeAdapter.getUsers().size() > 0) {
                landscapeAdapter.notifyItemRangeChanged(0, landscapeAdapter.getUsers().size());
            } else {
                landscapeAdapter.notifyDataSetChanged();
            }
        }
        // 刷新结束，列表"复位"
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        // Created once from the aspect and then reused for every annotation lookup.
        if (annotationSource == null) {
            annotationSource = GroupUserListViewerAspect.getAspectInstance()
                    .provideAnnotations(this);
        }
        return annotationSource.getAnnotation(annotationClass);
    }

    /**
     * 车队成员数据成功回调事件响应。
     */
    @PageTrigger({R.id.event_group_users_data_success, R.id.event_group_users_no_update})
    public void onGroupUsersDataSuccess() {
        // event_group_users_no_update also invokes this method but leaves the adapters as they
        // are and only stops the refresh indicator.
        if (EventManager.getInstance().isContains(R.id.event_group_users_data_success)) {
            // isContains tells which of the two trigger events is being delivered; only a real
            // data update rebinds the adapters.
            refreshAdapters();
        } else if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 状态变化回调响应事件。
     */
    @PageTrigger({R.id.event_group_favor_users_success, R.id.event_group_unfavor_users_success})
    public void onFavorStateChanged() {
        // Both the favor and the unfavor event toggle the selected row in whichever adapters
        // exist.
        if (portraitAdapter != null) {
            portraitAdapter.toggleSelectedFavor();
        }
        if (landscapeAdapter != null) {
            landscapeAdapter.toggleSelectedFavor();
        }

        // The loading dialog is closed before the result toast is shown.
        LoadingDialogManager.dismiss();

        // The toast text follows the event that fired; if neither id is present, no toast is
        // shown.
        if (EventManager.getInstance().isContains(R.id.event_group_favor_users_success)) {
            DebugToast.showToast("好友收藏成功");
        } else if (EventManager.getInstance().isContains(R.id.event_group_unfavor_users_success)) {
            DebugToast.showToast("已取消收藏");
        }
    }

    /**
     * <p>功能：注入视图。
     *
     */
    @Override
    public void injectView() {
        // Created lazily here or in injectViewToSubViewer, so the two injection calls may come in
        // either order.
        if (injectListener == null) {
            injectListener = GroupUserListViewerAspect.getAspectInstance().createInjectViewListener(
                    this);
        }

        injectListener.injectView();
    }

    /**
     * 注入视图至子Viewer。
     */
    @Override
    public void injectViewToSubViewer() {
        if (injectListener == null) {
            injectListener = GroupUserListViewerAspect.getAspectInstance().createInjectViewListener(
                    this);
        }

        injectListener.injectViewToSubViewer();
    }

    /**
     * 按下返回按键。
     */
    @Override
    public boolean onBackPressed() {
        // 如果Popup在展示，关闭Popup
        if (settingPopup != null && settingPopup.isShowing()) {
            // An open popup consumes the back press: it is dismissed and true is returned, so the
            // page itself stays open.
            settingPopup.dismiss();
            return true;
        }

        return super.onBackPressed();
    }

    /**
     * 布局子View时捕获异常的LinearLayoutManager。
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Exceptions from the base layout pass are logged and dropped instead of propagating
            // to the RecyclerView.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                Log.e(LogTag.GROUP_NAVI, "不做处理，在onLayoutChildren的时候将异常抛出");
            }
        }
    }
}
