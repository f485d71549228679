/*
 * Shows the group's members, minus the owner, in a selectable RecyclerView and removes the checked
 * ones after a confirmation dialog. appear builds the title bar with its remove button, the hint
 * header and one adapter picked by orientation, and selection changes enable or disable the
 * button. Confirming calls doRemove, which sets the removing flag and shows a loading dialog. The
 * flag is cleared by the page-trigger handlers for the users-data and remove-success events.
 * Construction hooks, annotation lookup and view injection are handed to GroupRemoveMemberAspect.
 */
package com.ellaza.android.viewer.groupnavi;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.groupnavi.GroupNaviUser;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;
import com.ellaza.android.widget.CustomDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Iterator;

@ViewerSetting(
        layoutIds = {R.layout.lay_group_navi_remove_member,
                R.layout.lay_land_group_navi_remove_member}
)
public class GroupRemoveMemberViewer extends ViewerBase implements InjectViewListener, AnnotationReader {

    // Filled once by the static initializer through initJoinPoints, so it is set before any
    // constructor runs.
    private static JoinPoint.StaticPart initializationStaticPart = null;

    // Required view injected by id; appear configures it without a null check.
    @FieldId(R.id.group_remove_user_rv)
    RecyclerView userRecyclerView;

    @OptionalFieldId(R.id.group_remove_user_list_title)
    TitleViewer titleViewer;

    // Used in appear without a null check, so injection must supply it before appear's init steps
    // run.
    @OptionalFieldId
    HintViewer hintViewer;

    // Built in setupTitleBar rather than injected, so updateRemoveButton cannot be called before
    // that step.
    TextView removeButton;

    // Ids of the users currently checked; passed to whichever adapter is built and pruned in
    // onUsersUpdated against the reloaded member list.
    private ArrayList<String> selectedUserIds;

    private TitleViewer.TitleClickListener titleClickListener;

    private GroupUserSelectAdapter.SelectionListener selectionListener;

    private ArrayList<GroupNaviUser> users;
    CustomDialog removeDialog;
    private SharePopupViewer backDialog;

    // Only the adapter for the orientation at view setup is created; the other stays null, which
    // is why every refresh checks both for null.
    private GroupUserSelectAdapter portraitAdapter;
    private GroupUserSelectAdapter landscapeAdapter;
    // True from doRemove until a users-data or remove-success handler runs;
    // onGroupUsersDataSuccess skips reloading while it is set.
    private boolean removing;

    // Both delegates are created on first use and cached, so the aspect is asked at most once
    // each.
    private AnnotationReader annotationReader;
    private InjectViewListener injectViewListener;

    static {
        initJoinPoints();
    }

    public GroupRemoveMemberViewer() {
        // The body sits in try so the aspect's onViewerConstructed in finally runs even if a field
        // initializer throws.
        JoinPoint joinPoint = Factory.makeJP(initializationStaticPart, this, this);
        try {
            selectedUserIds = new ArrayList<>();
            titleClickListener = new TitleViewer.TitleClickListener() {
                @Override
                public void onClick() {
                    showRemoveConfirm();
                }
            };
            // Any non-empty selection enables the button; null or empty disables it.
            selectionListener = new GroupUserSelectAdapter.SelectionListener() {
                @Override
                public void onSelectionChanged(ArrayList<String> selectedIds) {
                    if (selectedIds != null && selectedIds.size() > 0) {
                        updateRemoveButton(true);
                    } else {
                        updateRemoveButton(false);
                    }
                }
            };
            users = new ArrayList<>();
            removing = false;
        } finally {
            GroupRemoveMemberAspect.getAspect().onViewerConstructed(joinPoint);
        }
    }

    // Builds the static join point used to advise this viewer's construction
    private static void initJoinPoints() {
        Factory factory = new Factory("GroupRemoveMemberViewer.java", GroupRemoveMemberViewer.class);
        initializationStaticPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.groupnavi.GroupRemoveMemberViewer",
                        "", "", ""), 59);
    }

    // Greys out and disables the button when nothing can be removed. setEnabled runs last so the
    // look and the clickability always change together.
    private void updateRemoveButton(boolean enabled) {
        if (enabled) {
            removeButton.setTextColor(getContext().getResources().getColor(R.color.white));
            removeButton.setBackgroundResource(R.drawable.bg_red_btn_normal);
        } else {
            removeButton.setTextColor(getContext().getResources().getColor(R.color.FC18));
            removeButton.setBackgroundResource(R.drawable.bg_red_btn_unable);
        }
        removeButton.setEnabled(enabled);
    }

    // Runs only in the init-viewer phase of appear. It creates removeButton and starts it
    // disabled, since nothing is selected yet.
    private void setupTitleBar() {
        titleViewer.setTitleText(GlobalUtil.getResources().getString(R.string.remove_user_list),
                TitleViewer.TitleArea.MID);
        removeButton = new TextView(getContext());
        removeButton.setText("移除");
        updateRemoveButton(false);
        removeButton.setTextSize(15);
        int paddingH = LayoutUtils.dp2px(17);
        int paddingV = LayoutUtils.dp2px(3);
        removeButton.setPadding(paddingH, paddingV, paddingH, paddingV);
        // Clicks on the added view go to titleClickListener, which opens the removal confirmation.
        titleViewer.addViewToArea(removeButton, TitleViewer.TitleArea.RIGHT, titleClickListener,
                Type.ALL, null);
    }

    // Linear scan of the loaded members; userid must be non-null because equals is called on it.
    private boolean containsUser(String userid) {
        for (GroupNaviUser user : users) {
            if (userid.equals(user.getUserid())) {
                return true;
            }
        }
        return false;
    }

    // Clears and refills the same users list instead of replacing it. A null result from the
    // controller leaves the list empty.
    private void loadUsers() {
        ArrayList<GroupNaviUser> allUsers = GroupUserController.getInstance().getGroupNaviUsers();
        users.clear();
        if (allUsers != null) {
            for (GroupNaviUser user : allUsers) {
                // 群主本人不显示
                if (user.isOwner()) {
                    // Skipping owners keeps them out of the list and so out of reach of removal.
                    continue;
                }
                users.add(user);
            }
        }
    }

    // Sets removing before sending the request, so a users-data event arriving meanwhile does not
    // reload the list under the pending removal.
    private void doRemove() {
        removing = true;
        LoadingDialogManager.show();
        GroupUserController.getInstance()
                .removeGroupUser(selectedUserIds.toArray(new String[0]));
    }

    private void showRemoveConfirm() {
        removeDialog = new CustomDialog(getContext());
        removeDialog.setMessageText("确定移除选中的好友？");
        removeDialog.setCancelText("确定");
        removeDialog.setConfirmText("取消");
        // The listener bound to the cancel slot is the one that runs doRemove; the confirm slot
        // only closes the dialog. Both clear removeDialog so a later call builds a fresh one.
        removeDialog.setCancelListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                removeDialog = null;
                doRemove();
            }
        });
        removeDialog.setConfirmListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                removeDialog = null;
            }
        });
        removeDialog.show();
    }

    // Null-checked because only one orientation's adapter may exist.
    private void refreshAdapters() {
        if (portraitAdapter != null) {
            portraitAdapter.notifyDataSetChanged();
        }
        if (landscapeAdapter != null) {
            landscapeAdapter.notifyDataSetChanged();
        }
    }

    // Three independent phases: viewer init (data fetch, hint, title bar), view init (list,
    // dialogs, adapter), and view change (refresh only). They can all run in one call.
    @Override
    public void appear() {
        if (isInitViewer()) {
            // Fetches member data only when the controller has none yet; the arrival is handled by
            // onUsersUpdated.
            if (GroupUserController.getInstance().getGroupNaviUsers().size() == 0) {
                GroupUserController.getInstance().updateGroupUserData();
            }
            hintViewer.useByCreate(this, null);
            setupTitleBar();
        }

        if (isInitView()) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                    GlobalUtil.getContext());
            userRecyclerView.setItemAnimator(new DefaultItemAnimator());
            userRecyclerView.setLayoutManager(linearLayoutManager);

            // Created once and kept across view inits, but its listener is set again each time.
            if (backDialog == null) {
                backDialog = new SharePopupViewer();
                backDialog.setEnterText("返回群设置");
            }
            backDialog.setListener(new SharePopupViewer.OnEnterListener() {
                @Override
                public void onEnter() {
                    PageManager.back();
                }
            });

            View headerView = hintViewer.getContentView();
            hintViewer.setHintType(11);
            hintViewer.setClickListener(new HintViewer.IntentClickListener() {
                @Override
                public void onIntentClick() {
                    // Creates a dialog if none exists, but without the enter text set above.
                    if (backDialog == null) {
                        backDialog = new SharePopupViewer();
                    }
                    backDialog.show();
                }
            });

            // Members are loaded before the adapter is built so it starts with the current list.
            loadUsers();
            // For example, in landscape only landscapeAdapter is created and portraitAdapter stays
            // null until the view is set up in portrait.
            if (isNotPortrait()) {
                landscapeAdapter = new GroupUserSelectAdapter(
                        isNotPortrait(),
                        selectedUserIds,
                        users);
                landscapeAdapter.setHeaderView(headerView);
                landscapeAdapter.setSelectionListener(selectionListener);
                userRecyclerView.setAdapter(landscapeAdapter);
            } else {
                portraitAdapter = new GroupUserSelectAdapter(
                        isNotPortrait(),
                        selectedUserIds,
                        users);
                portraitAdapter.setHeaderView(headerView);
                portraitAdapter.setSelectionListener(selectionListener);
                userRecyclerView.setAdapter(portraitAdapter);
            }
        }

        if (isViewChange()) {
            refreshAdapters();
        }
    }

    // Lazily asks the aspect for a provider on the first lookup and reuses it afterwards.
    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationReader == null) {
            annotationReader = GroupRemoveMemberAspect.getAspect().createAnnotationProvider(this);
        }
        return annotationReader.getAnnotation(annotationClass);
    }

    @Override
    public void injectView() {
        if (injectViewListener == null) {
            injectViewListener = GroupRemoveMemberAspect.getAspect().createInjectViewListener(this);
        }
        injectViewListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectViewListener == null) {
            injectViewListener = GroupRemoveMemberAspect.getAspect().createInjectViewListener(this);
        }
        injectViewListener.injectViewToSubViewer();
    }

    // Reloads only when no removal is pending and the event manager holds the users-data event;
    // otherwise the call is ignored.
    public void onGroupUsersDataSuccess() {
        if (!removing && EventManager.getInstance().isContains(R.id.event_group_users_data_success)) {
            loadUsers();
            refreshAdapters();
        }
    }

    // A visible back dialog consumes the back press by closing itself; otherwise the base class
    // decides.
    @Override
    public boolean onBackPressed() {
        if (backDialog != null && backDialog.isShowing()) {
            backDialog.dismiss();
            return true;
        }
        return super.onBackPressed();
    }

    // Runs on the users-data event and also ends a pending removal by dismissing the loading
    // dialog and clearing removing.
    @PageTrigger(R.id.event_group_users_data_success)
    public void onUsersUpdated() {
        loadUsers();
        // Drops selected ids whose users are gone. If ids a and b are selected and only a is still
        // a member, b is removed and the button stays enabled.
        Iterator<String> it = selectedUserIds.iterator();
        while (it.hasNext()) {
            if (!containsUser(it.next())) {
                it.remove();
            }
        }
        if (portraitAdapter != null) {
            portraitAdapter.notifyDataSetChanged();
        }
        if (landscapeAdapter != null) {
            landscapeAdapter.notifyDataSetChanged();
        }
        if (selectedUserIds != null && selectedUserIds.size() > 0) {
            updateRemoveButton(true);
        } else {
            updateRemoveButton(false);
        }
        // Dismissing the loading dialog here covers both the initial fetch and a reload after
        // removal.
        LoadingDialogManager.dismiss();
        removing = false;
    }

    // Each existing adapter removes its selected users. The button state then follows whatever
    // remains in selectedUserIds, and the pending removal ends.
    @PageTrigger(R.id.event_group_user_remove_success)
    public void onRemoveSuccess() {
        if (portraitAdapter != null) {
            portraitAdapter.removeSelectedUsers();
        }
        if (landscapeAdapter != null) {
            landscapeAdapter.removeSelectedUsers();
        }
        if (selectedUserIds != null && selectedUserIds.size() > 0) {
            updateRemoveButton(true);
        } else {
            updateRemoveButton(false);
        }
        LoadingDialogManager.dismiss();
        removing = false;
    }
}
