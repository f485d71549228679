package com.ellaza.android.manager.group;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.bean.groupnavi.GroupInviteMsgBean;
import com.ellaza.android.controller.ChatController;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.transport.TransportDataListPage;
import com.ellaza.android.page.transport.UsbTransportPage;
import com.ellaza.android.page.transport.WiFiTransportPage;
import com.ellaza.android.task.ViewerResetTask;
import com.ellaza.android.task.ContinueGroupNaviTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Singleton that checks the clipboard for a copied group-navigation invite when the app comes to
 * the foreground, and queues any code it finds.
 */
public class GroupManager {

    private static final class Holder {
        private static final GroupManager instance = new GroupManager();
    }

    private ClipboardManager clipboardManager;

    public static GroupManager getInstance() {
        return Holder.instance;
    }

    private GroupManager() {
        init();
    }

    /**
     * 初始化方法
     */
    private void init() {

        clipboardManager = (ClipboardManager) GlobalUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        // Registered once, from the constructor, for the app's lifetime.
        GlobalUtil.addBackGroundListener(backgroundListener);
    }

    /**
     * Field initializers run before the constructor body, so this is already assigned when init()
     * registers it.
     */
    private Listener.SuccinctListener backgroundListener = new Listener.SuccinctListener() {
        @Override
        public void onEvent() {
            // Fires on background changes but acts only when the app is in the foreground.
            if (!GlobalUtil.isBackGround()) {
                BasePage basePage = BackStackManager.getInstance().getCurrent();

                // 传输相关页面在前台时不检查剪切板
                boolean isMayShowTransportPop = (basePage instanceof TransportDataListPage) ||
                        (basePage instanceof UsbTransportPage) ||
                        (basePage instanceof WiFiTransportPage);
                if (!isMayShowTransportPop) {
                    // A null task means nothing is finished on any exit path of the check.
                    handleTask(null);
                }
            }
        }
    };

    /**
     * 检查剪切板内容是否为群组导航邀请
     * @return true：无关联
     */
    private boolean isClipboardUnrelated() {
        String clipText = readClipboardText();
        // The text must literally contain "群组导航". Empty text or no clip counts as unrelated.
        if (!TextUtils.isEmpty(clipText) && clipText.contains("群组导航")) {
            return false;
        }
        if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
            Log.d(LogTag.GROUP_NAVI, " -->> , clipText = " + clipText);
        }
        return true;
    }

    /**
     * 清空剪切板
     */
    private void clearClipboard() {
        // 创建一个新的ClipData对象
        ClipData clipData = ClipData.newPlainText("text", " ");
        // 清空剪贴板
        if (clipboardManager != null) {
            // Overwritten with a single space so the same invite is not picked up on the next
            // return to the foreground.
            clipboardManager.setPrimaryClip(clipData);
        }
    }

    private String readClipboardText() {
        CharSequence text = null;
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            // Only the first item is read. A null getText result becomes "".
            text = clipData.getItemAt(0).getText();
        }
        return text == null ? "" : text.toString();
    }

    /**
     * 提取群组号码
     *
     * @return 群组号码
     */
    private String extractGroupNumber() {
        String code = "";
        String text = readClipboardText();
        // Takes the first run of 6 to 10 digits. "群号12345678" gives "12345678", and an 11-digit
        // run gives its first 10 digits. Five or fewer digits give "".
        String regex = "\\d{6,10}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            code = matcher.group();
        }
        if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
            Log.d(LogTag.GROUP_NAVI, " -->> , groupNumber = " + code);
        }
        return code;
    }

    /**
     * 检查剪切板中是否有群组邀请
     */
    public void handleTask(final ViewerResetTask task) {
        // The check runs 666 ms later on the handler, and the clipboard is read at that moment.
        GlobalUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isClipboardUnrelated()) {
                    if (task != null) {
                        task.finish();
                    }
                    return;
                }
                String groupCode = extractGroupNumber();
                String currentCode = ChatController.getInstance().getGroupCode2();
                if (!TextUtils.isEmpty(groupCode)) {
                    // Cleared whenever a code is found, before the comparison, so an invite for
                    // the current group is also consumed.
                    clearClipboard();
                    // A code equal to ChatController's current group is dropped. task is
                    // finished on this path, and the queued dialog is built without it.
                    if (!groupCode.equals(currentCode)) {
                        GroupInviteQueue.getInstance().getQueue()
                                                                  .add(new GroupInviteMsgBean(GroupInviteMsgBean.INVITE_TYPE_COPY,
                                                                                              groupCode));
                        // If another invite dialog is already showing, showNext returns at once
                        // and this invite waits in the queue.
                        GroupInviteQueue.getInstance().showNext();
                    }
                    if (task != null) {
                        task.finish();
                    }
                } else {
                    if (task != null) {
                        task.finish();
                    }
                }
            }
        }, 666);
    }

    /**
     * 显示复制群组的dialog
     */
    public void joinGroup(String groupCode, ViewerResetTask task) {
        GroupDialogHelper groupDialogHelper = new GroupDialogHelper(groupCode, task);
        groupDialogHelper.showInviteDialog();
    }

    /**
     * 显示复制群组的dialog
     */
    public void showCopyInviteForTask(String groupCode, ViewerResetTask task) {
        GroupDialogHelper groupDialogHelper = new GroupDialogHelper(groupCode, task);
        groupDialogHelper.showInviteDialog();
    }

    /**
     * 显示继续群组导航的dialog
     */
    public void resumeGroup(String groupCode, String destination, ContinueGroupNaviTask task) {
        // The first argument is the unfinished group id, which later goes to resumeGroupNavi.
        GroupDialogHelper groupDialogHelper = new GroupDialogHelper(groupCode, destination, task);
        groupDialogHelper.showResumeNaviDialog();
    }
}
