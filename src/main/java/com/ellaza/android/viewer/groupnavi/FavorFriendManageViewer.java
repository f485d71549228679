/*
 * Builds the favourite-friends management screen: a list where friends can be selected in bulk,
 * deleted after a confirmation dialog, or given a remark. Views and sub-viewers are filled in by
 * FavorFriendManageViewerAspect, whose constructor hook also registers the two event handlers
 * here. appear asks GroupUserController to load the list. Delete and rename requests also go to
 * GroupUserController, and the screen updates only when the matching success event comes back. The
 * friends list, selectedIds and the allSelected flag are shared between the adapter callbacks, the
 * bottom bar and the select-all and delete buttons.
 */
package com.ellaza.android.viewer.groupnavi;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.groupnavi.GroupFavorFriendBean;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.group.GroupUserManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.util.dialog.InputDialog;
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;

import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;

@ViewerSetting(layoutIds = {R.layout.lay_group_navi_friend_favor, R.layout.lay_land_group_navi_friend_favor})
public class FavorFriendManageViewer extends ViewerBase implements AnnotationReader, InjectViewListener {

    @OptionalFieldId(R.id.group_friend_favor_list_title)
    TitleViewer titleViewer;

    @FieldId(R.id.group_friend_favor_rv)
    RecyclerView favorRecyclerView;

    @FieldId(R.id.tv_del)
    TextView deleteButton;

    @FieldId(R.id.favor_friend_content_wrapper)
    LinearLayout contentWrapper;

    @FieldId(R.id.favor_friends_bottom_bar)
    LinearLayout bottomBar;

    @FieldId(R.id.tv_select_all)
    TextView selectAllButton;

    @OptionalFieldId
    HintViewer hintViewer;

    @OptionalFieldId
    HintViewer emptyHintViewer;

    // Only the adapter for the current orientation is created, so the other one may stay null;
    // every caller checks for null before using it.
    private FavorFriendAdapter portraitAdapter;
    private FavorFriendAdapter landscapeAdapter;

    private ArrayList<GroupFavorFriendBean> friends;
    // The same list is handed to the adapter on creation, and its contents decide whether the
    // delete button is enabled and which ids are sent for deletion.
    private ArrayList<String> selectedIds = new ArrayList<>();

    // True when every friend is selected; it decides the select-all label and is passed to the
    // adapter when the select-all button is pressed.
    private boolean allSelected = false;
    private RelativeLayout headerLayout;
    private InputDialog inputDialog;
    private CustomDialog deleteDialog;

    // Holds the friend being renamed, because the input dialog and its listener are built once and
    // reused for later friends.
    private String renamingFriendId;

    private String remarkText = null;
    private AnnotationReader annotationReader;
    // Runs on each selection change. With no friends the bottom bar is hidden and nothing else
    // changes. Otherwise, for example 2 selected out of 5, the button reads "select all" and
    // allSelected becomes false; with 5 of 5 (or a null list) it reads "unselect all" and
    // allSelected becomes true.
    private FavorFriendAdapter.OnSelectionListener selectionListener = new FavorFriendAdapter.OnSelectionListener() {
        @Override
        public void onSelectionChanged(ArrayList<String> selectedUsers) {
            if (friends.size() == 0) {
                bottomBar.setVisibility(View.GONE);
                return;
            }
            bottomBar.setVisibility(View.VISIBLE);
            if (selectedUsers != null && selectedUsers.size() < friends.size()) {
                updateSelectAllText(true);
                allSelected = false;
            } else {
                updateSelectAllText(false);
                allSelected = true;
            }
            updateDeleteButton();
        }
    };
    private InjectViewListener injectListener;
    private FavorFriendAdapter.OnRenameListener renameListener = new FavorFriendAdapter.OnRenameListener() {
        @Override
        public void onRenameRequest(String friendId, String currentName, String phoneNumber) {
            showRenameDialog(friendId, currentName, phoneNumber);
        }
    };

    // Runs the aspect's after-construction step through the join point built in the static
    // initializer, which fills in any missing title and hint viewers and registers the event
    // handlers.
    public FavorFriendManageViewer() {
        // 构造完成后由切面补全子viewer并注册事件
        FavorFriendManageViewerAspect.getInstance().registerEventReceivers(Factory.makeJP(constructorPoint, this, this));
    }

    @Override
    public void appear() {
        // Viewer-level setup: the title and the list load happen only on the first appearance.
        if (isInitViewer()) {
            hintViewer.useByCreate(this, null);
            updateTitle();
            // Offline, no load is made; an empty hint is shown instead, and tapping it retries the
            // load.
            if (NetStatusManager.getInstance().isConnected()) {
                loadFavorFriends();
            } else {
                emptyHintViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(emptyHintViewer) {
                    @Override
                    protected void doAdd(ViewGroup rootView, View view) {
                        // In landscape there is no layout title, so a header is built in code and
                        // the hint is placed below that header's id; in portrait the hint goes
                        // below the layout's title view.
                        if (FavorFriendManageViewer.this.isNotPortrait()) {
                            createHeaderView(rootView);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            params.addRule(RelativeLayout.BELOW, R.id.title_programmable_create);
                            view.setLayoutParams(params);
                        }
                        else {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            params.addRule(RelativeLayout.BELOW, R.id.group_friend_favor_list_title);
                            view.setLayoutParams(params);
                        }
                        view.setClickable(true);
                        super.doAdd(rootView, view);
                    }

                    @Override
                    public ViewGroup root() {
                        return (ViewGroup) FavorFriendManageViewer.this.getContentView();
                    }
                });
                emptyHintViewer.setClickListener(new HintViewer.IntentClickListener() {
                    @Override
                    public void onIntentClick() {
                        loadFavorFriends();
                    }
                });
                DebugToast.showDebugToastNow(GlobalUtil.getResources().getString(R.string.net_error_info));
            }
        }
        // View-level setup: a new adapter is built for the current orientation each time the view
        // is inflated, with the hint viewer's content view as the list header and the manager's
        // friends list as its data.
        if (isInitView()) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(GlobalUtil.getContext());
            favorRecyclerView.setItemAnimator(new DefaultItemAnimator());
            favorRecyclerView.setLayoutManager(layoutManager);
            View headerView = hintViewer.getContentView();
            hintViewer.setHintType(12);
            friends = GroupUserManager.getInstance().getFavorFriends();

            if (isNotPortrait()) {
                landscapeAdapter = new FavorFriendAdapter(isNotPortrait(), selectedIds, friends);
                landscapeAdapter.setHeaderView(headerView);
                landscapeAdapter.setSelectionListener(selectionListener);
                landscapeAdapter.setRenameListener(renameListener);
                favorRecyclerView.setAdapter(landscapeAdapter);

            } else {
                portraitAdapter = new FavorFriendAdapter(isNotPortrait(), selectedIds, friends);
                portraitAdapter.setHeaderView(headerView);
                portraitAdapter.setSelectionListener(selectionListener);
                portraitAdapter.setRenameListener(renameListener);
                favorRecyclerView.setAdapter(portraitAdapter);
            }
            refreshFriendList();
        }
        // When the view changes but is not newly inflated, only the list and buttons are
        // refreshed.
        if (!isInitView() && isViewChange()) {
            refreshFriendList();
        }
    }


    // A true argument shows the "select all" label and false shows "unselect all"; the label names
    // the action the button will take next.
    private void updateSelectAllText(boolean isSelectAll) {
        if (isSelectAll) {
            selectAllButton.setText(getString(cn.com.mirarex.android.navidog.R.string.select_all));
        } else {
            selectAllButton.setText(getString(R.string.un_select_all));
        }
    }

    private String getString(@StringRes int resId) {
        return GlobalUtil.getContext().getString(resId);
    }


    // A grey, non-clickable delete button stops a delete request from being sent with an empty id
    // list.
    private void updateDeleteButton() {
        // 删除按钮状态
        if (selectedIds != null && selectedIds.size() > 0) {
            deleteButton.setTextColor(Color.RED);
            deleteButton.setClickable(true);
        } else {
            deleteButton.setTextColor(Color.parseColor("#999999"));
            deleteButton.setClickable(false);
        }
    }

    // Built once and cached, and only added to rootView on that first call. The arrow's id is the
    // anchor for the title's RIGHT_OF rule and the divider's ALIGN_BOTTOM rule. The layout's own
    // id is what the empty hint is placed below.
    private View createHeaderView(ViewGroup rootView) {
        if (headerLayout == null) {
            TextView titleTv = new TextView(getContext());
            titleTv.setText(R.string.friend_favor);
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F26));
            titleTv.setTextColor(Color.WHITE);
            titleTv.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    LayoutUtils.getPxByDimens(R.dimen.ITEM_H5));
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.title_image_view_programmable_create);
            params.rightMargin = LayoutUtils.getPxByDimens(R.dimen.CT27);
            titleTv.setLayoutParams(params);

            ImageView mArrowIcon = new ImageView(getContext());
            mArrowIcon.setId(R.id.title_image_view_programmable_create);
            mArrowIcon.setScaleType(ImageView.ScaleType.CENTER);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    LayoutUtils.getPxByDimens(R.dimen.CT27), LayoutUtils.getPxByDimens(R.dimen.ITEM_H5));
            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mArrowIcon.setImageResource(R.drawable.btn_back_land);
            mArrowIcon.setLayoutParams(params1);
            // The back arrow leaves the page, since this landscape header takes the place of the
            // title viewer.
            mArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageManager.back();
                }
            });


            View divisionLine = new View(getContext());
            divisionLine.setBackgroundColor(LayoutUtils.getColorById(R.color.divided_line_h));
            RelativeLayout.LayoutParams lineLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutUtils.getPxByDimens(R.dimen.item_divider_h_height));
            lineLP.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.title_image_view_programmable_create);
            divisionLine.setLayoutParams(lineLP);

            headerLayout = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            headerLayout.setBackgroundColor(LayoutUtils.getColorById(R.color.bg_h));
            headerLayout.addView(mArrowIcon);
            headerLayout.addView(titleTv);
            headerLayout.addView(divisionLine);
            headerLayout.setLayoutParams(layoutParams);
            headerLayout.setId(R.id.title_programmable_create);
            headerLayout.setClickable(true);
            rootView.addView(headerLayout);
        }
        return headerLayout;
    }

    private void updateTitle() {
        Resources rs = GlobalUtil.getResources();
        titleViewer.setTitleText(rs.getString(R.string.friend_favor), TitleViewer.TitleArea.MID);
    }

    // Sends the request only; the list is redrawn in handleFavorLoadSuccess when the success event
    // arrives.
    private void loadFavorFriends() {
        GroupUserController.getInstance().loadFavorFriendList(null);
    }

    private void toggleSelectAll() {
        if (!isNotPortrait() && portraitAdapter != null) {
            portraitAdapter.selectAll(allSelected);
        }
        if (isNotPortrait() && landscapeAdapter != null) {
            landscapeAdapter.selectAll(allSelected);
        }
    }

    // The dialog's cancel slot is labelled "delete" and runs the deletion, while the confirm slot
    // is labelled "cancel" and only closes the dialog.
    private void showDeleteConfirmDialog() {
        deleteDialog = new CustomDialog(getContext());
        deleteDialog.setMessageText("是否删除选中的好友？");
        deleteDialog.setCancelText("删除");
        deleteDialog.setConfirmText("取消");
        deleteDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteDialog = null;
                deleteSelectedFriends();
            }
        });
        deleteDialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteDialog = null;
            }
        });
        deleteDialog.show();
    }

    // The loading dialog stays up until onUnfavorSuccess dismisses it.
    private void deleteSelectedFriends() {
        LoadingDialogManager.show();
        GroupUserController.getInstance().unFavorFriend(selectedIds.toArray(new String[0]));
    }


    /**
     * 弹出设置备注的对话框，确认后提交去掉首尾空格的备注
     *
     * @param favoriteFriendId 待设置备注的好友id
     * @param currentRemark    好友当前的备注
     */
    private void showRenameDialog(String favoriteFriendId, String currentRemark, String phoneNumber) {

        // Set before the dialog check so a reused dialog's listener renames the friend chosen most
        // recently.
        renamingFriendId = favoriteFriendId;
        if (inputDialog == null) {
            inputDialog = new InputDialog(InputType.TYPE_CLASS_TEXT, "设置备注", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (remarkText != null) {
                        remarkText = null;
                    }
                    remarkText = inputDialog.getInputText();
                    // Input that is empty or only whitespace is ignored and no rename request is
                    // sent.
                    if (TextUtils.isEmpty(remarkText.trim())) {
                        return;
                    }
                    remarkText = trimSpaces(remarkText);
                    GroupUserController.getInstance().renameFavorFriend(renamingFriendId, remarkText);
                }
            });
            inputDialog.setNegativeTextRes(R.string.app_save);
            // The dialog is created and set up only once and then reused for every later rename.
            inputDialog.setMaxLength(20);
        }
        inputDialog.setText(currentRemark);

        // If the dialog is already open, only its text is replaced with the new current remark.
        if (inputDialog.isShowing()) {
            return;
        }
        inputDialog.setClearOnShow(false);
        inputDialog.show();
    }

    // Removes only plain space characters from both ends; tabs and other whitespace are kept. For
    // "  ab " len starts at 4, st moves to 2 and len drops to 3, giving substring(2, 4) = "ab".
    // Both loops stop at st == len, so at least one character is always returned.
    private String trimSpaces(String input) {
        int len = input.length() - 1;
        int st = 0;
        while ((st < len) && (input.charAt(st) == ' ')) {
            st++;
        }
        while ((st < len) && (input.charAt(len) == ' ')) {
            len--;
        }
        // 处理后的合法字符串
        return input.substring(st, len + 1);
    }

    // Runs on the unfavor success event; the adapters drop the selected entries, then the loading
    // dialog opened by deleteSelectedFriends is closed.
    @PageTrigger(R.id.event_group_unfavor_users_success)
    public void onUnfavorSuccess() {
        if (portraitAdapter != null) {
            portraitAdapter.removeSelectedFriends();
        }
        if (landscapeAdapter != null) {
            landscapeAdapter.removeSelectedFriends();
        }
        DebugToast.showToast("删除成功");
        LoadingDialogManager.dismiss();
    }

    @PageTrigger({R.id.event_group_navi_load_favor_friend_success})
    public void handleFavorLoadSuccess() {
        // The empty hint and the landscape header are hidden only if the hint is on screen, which
        // happens after an offline first appearance followed by a successful retry.
        if (EventManager.getInstance().isContains(R.id.event_group_navi_load_favor_friend_success) && emptyHintViewer.getContentView() != null && emptyHintViewer.getContentView().isShown()) {
            emptyHintViewer.setVisible(false);
            if (headerLayout != null) {
                headerLayout.setVisibility(View.GONE);
            }
        }

        if (EventManager.getInstance().isContains(R.id.event_group_navi_load_favor_friend_success)) {
            refreshFriendList();
        }
    }

    // The bottom bar is hidden when the list is empty. Only the adapter for the current
    // orientation is notified, and the select-all label and delete button are set again from
    // allSelected and selectedIds.
    private void refreshFriendList() {
        if (friends.size() == 0) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
        if (!isNotPortrait() && portraitAdapter != null) {
            portraitAdapter.notifyDataSetChanged();
        }
        if (isNotPortrait() && landscapeAdapter != null) {
            landscapeAdapter.notifyDataSetChanged();
        }
        updateSelectAllText(!allSelected);
        updateDeleteButton();
    }

    // Static join point for the constructor, passed to the aspect so its after-construction step
    // gets this instance.
    private static JoinPoint.StaticPart constructorPoint = null;


    private static void initPointcuts() {
        Factory factory = new Factory("GroupFriendFavorManageViewer.java", FavorFriendManageViewer.class);
        constructorPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.groupnavi.GroupFriendFavorManageViewer", "", "", ""), 91);
    }

    static {
        // Runs when the class loads, so constructorPoint is set before any constructor uses it.
        initPointcuts();
    }

    /**
     * 由切面提供的注解读取器
     */
    @Override
    public Annotation getAnnotation(Class annoClass) {
        // The reader comes from the aspect, is created on first use and is reused after that.
        if (annotationReader == null) {
            annotationReader = FavorFriendManageViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationReader.getAnnotation(annoClass);
    }

    @Override
    public void injectView() {
        // One listener serves both injectView and injectViewToSubViewer and is created by
        // whichever runs first.
        if (injectListener == null) {
            injectListener = FavorFriendManageViewerAspect.getInstance().createInjectViewListener(this);
        }
        injectListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectListener == null) {
            injectListener = FavorFriendManageViewerAspect.getInstance().createInjectViewListener(this);
        }
        injectListener.injectViewToSubViewer();
    }

    // Both buttons are wired to this method by the aspect's injected click listeners; other ids
    // are ignored.
    @MethodIds({R.id.tv_del, R.id.tv_select_all})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_del:
                showDeleteConfirmDialog();
                break;
            case R.id.tv_select_all:
                toggleSelectAll();
                break;
        }
    }
}
