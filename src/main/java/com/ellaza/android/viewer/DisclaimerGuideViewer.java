/*
 * Shows the first-start disclaimer screen. It has a text with two tappable links, switches for
 * location, audio recording and phone-state permissions, and agree and decline buttons.
 * DisclaimerGuideViewerAspect fills the annotated view fields and routes the listed buttons to
 * onClick, and appear builds the link text and redraws the switches at different lifecycle stages.
 * Each switch flips a flag that starts true and adds or removes the matching permission string in
 * the set from PermissionManager. Agreeing clears the first-start preference and completes
 * DisclaimerTask, while declining opens a dialog that can end the process.
 */
package com.ellaza.android.viewer;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.ellaza.android.MainActivity;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.manager.StatusBarManager;
import com.ellaza.android.page.DisclaimerPage;
import com.ellaza.android.task.DisclaimerTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.util.permission.PermissionManager;
import com.ellaza.android.widget.CustomDialog;

import java.util.HashSet;

/**
 * 免责声明引导画面
 */
@ViewerSetting(layoutIds = {
        R.layout.map_disclaimer_guide,
        R.layout.map_disclaimer_guide_land
})
public class DisclaimerGuideViewer extends ViewerBase {

    // appear marks the links with fixed character indices into this text, so any edit to it means
    // recounting the span offsets there.
    private static final String disclaimerText = "请您在使用星辰科技产品前查看完整的 服务条款 及 隐私政策。同时，我们为您提供了丰富的隐私设置选项，帮助您控制个人信息。";
    private static final String termsServiceText = "服务条款";
    private static final String privacyPolicyText = "隐私政策";
    @FieldId(R.id.id_terms_service)
    TextView termsServiceView;

    // Each switch image pairs with a flag that starts true. The flag picks the selected or gray
    // drawable and decides whether the matching permission is in the set.
    @FieldId(R.id.bt_enable_location)
    ImageView locationSwitch;
    private boolean locationEnabled = true;
    @FieldId(R.id.bt_enable_record)
    ImageView recordSwitch;
    private boolean recordEnabled = true;
    @FieldId(R.id.bt_enable_device_info)
    ImageView deviceInfoSwitch;
    private boolean deviceInfoEnabled = true;
    @FieldId(R.id.bt_enable_storage)
    ImageView storageSwitch;
    private boolean storageEnabled = true;
    // Taken once when the viewer is built. The switches add to and remove from this set in place,
    // and adding an entry that is already there leaves the set unchanged.
    HashSet<String> permissions = PermissionManager.getInstance().getRequestedPermissions();

    // Styles both links in the given color with no underline. A tap opens DisclaimerPage marked
    // "data_from_first", so both links lead to the same page.
    private static class PrivacyLinkSpan extends ClickableSpan {
        private int color;

        private PrivacyLinkSpan(int color) {
            this.color = color;
        }

        @Override
        public void onClick(View v) {
            DisclaimerPage page = new DisclaimerPage();
            page.getPageData().setWhereDataFrom("data_from_first");
            PageManager.go(page);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    // Puts in the three permissions whose flags start true, so the set and the switches agree
    // before any tap. Storage gets no entry here.
    private void addDefaultPermissions() {
        permissions.add("android.permission.ACCESS_FINE_LOCATION");
        permissions.add("android.permission.RECORD_AUDIO");
        permissions.add("android.permission.READ_PHONE_STATE");
    }

    private void showExitDialog() {
        CustomDialog dialog = new CustomDialog(getContext());
        dialog.setTitle(R.string.kindly_reminder);
        dialog.setCancelable(false);
        dialog.setTitleId(R.string.kindly_reminder_msg);
        dialog.setButtonMode(CustomDialog.ButtonMode.confirmAndCancel);
        dialog.setCancelTextId(R.string.i_know);
        dialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmTextId(R.string.exit_app);
        dialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        dialog.show();
    }

    // Applies the current flags to the location, device-info and record images, so they match the
    // choices made before a view change.
    private void updateSwitchBackgrounds() {
        locationSwitch.setBackgroundResource(locationEnabled ? R.drawable.fav_icon_select : R.drawable.radiobtn_unchecked_style_gray);
        deviceInfoSwitch.setBackgroundResource(deviceInfoEnabled ? R.drawable.fav_icon_select : R.drawable.radiobtn_unchecked_style_gray);
        recordSwitch.setBackgroundResource(recordEnabled ? R.drawable.fav_icon_select : R.drawable.radiobtn_unchecked_style_gray);
    }

    @Override
    public void appear() {
        // Defaults are added only on the first init, so later appear calls keep any permissions
        // the user removed.
        if (isInitViewer()) {
            addDefaultPermissions();
        }
        if (isInitLayout()) {
            int linkColor = getContext().getResources().getColor(R.color.FC17);
            // Worked offsets: 17 characters and a space come before the first link word, so it
            // spans 18 to 22 (length 4). After a space, the connective and another space, the
            // second link word spans 25 to 29. SPAN_INCLUSIVE_EXCLUSIVE covers the start index but
            // not the end.
            SpannableString spannableString = new SpannableString(disclaimerText);
            // 服务条款
            spannableString.setSpan(new PrivacyLinkSpan(linkColor), 18, 18 + termsServiceText.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            // 隐私政策
            spannableString.setSpan(new PrivacyLinkSpan(linkColor), 25, 25 + privacyPolicyText.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

            termsServiceView.setText(spannableString);
            termsServiceView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The status bar color is set only when the screen is entered or returned to, not on the
        // other appear stages.
        if (isBacking() || isGoing()) {
            StatusBarManager.getInstance().setStatusBarColor(Color.parseColor("#3fb7fe"));
        }
        if (isViewChange()) {
            updateSwitchBackgrounds();
        }

    }

    @MethodIds({R.id.btn_no_agree, R.id.btn_agree, R.id.bt_enable_location, R.id.bt_enable_record, R.id.bt_enable_device_info, R.id.bt_enable_storage})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_agree:
                LoadingDialogManager.dismiss();
                AppPreferences.firstStart932.set(false);
                enterMainPage();
                break;
            case R.id.btn_no_agree:
                showExitDialog();
                break;
            // Each switch case flips its flag, redraws its image and keeps the set in step. For
            // example, a first tap on record sets recordEnabled false and removes RECORD_AUDIO,
            // and a second tap restores both.
            case R.id.bt_enable_record:
                recordEnabled = !recordEnabled;
                recordSwitch.setBackgroundResource(recordEnabled ? R.drawable.fav_icon_select : R.drawable.radiobtn_unchecked_style_gray);

                if (recordEnabled) {
                    permissions.add("android.permission.RECORD_AUDIO");
                } else {
                    permissions.remove("android.permission.RECORD_AUDIO");
                }
                break;
            case R.id.bt_enable_device_info:
                deviceInfoEnabled = !deviceInfoEnabled;
                deviceInfoSwitch.setBackgroundResource(deviceInfoEnabled ? R.drawable.fav_icon_select : R.drawable.radiobtn_unchecked_style_gray);
                if (deviceInfoEnabled) {
                    permissions.add("android.permission.READ_PHONE_STATE");
                } else {
                    permissions.remove("android.permission.READ_PHONE_STATE");
                }
                break;
            case R.id.bt_enable_location:
                locationEnabled = !locationEnabled;
                locationSwitch.setBackgroundResource(locationEnabled ? R.drawable.fav_icon_select : R.drawable.radiobtn_unchecked_style_gray);
                if (locationEnabled) {
                    permissions.add("android.permission.ACCESS_FINE_LOCATION");
                } else {
                    permissions.remove("android.permission.ACCESS_FINE_LOCATION");
                }
                break;
            // Storage has no flag. A tap only shows a debug toast and changes neither the image
            // nor the set.
            case R.id.bt_enable_storage:
                DebugToast.showDebugToastNow("应用必要权限，取消将导致无法启动，请在系统设置中取消");
                break;
        }
    }

    // The cast assumes GlobalUtil returns a MainActivity; any other type throws ClassCastException
    // before the overlays are shown or DisclaimerTask completes.
    public void enterMainPage() {
        ((MainActivity) GlobalUtil.getMainActivity()).setOverlaysVisible(true);
        TaskManager.getInstance().getTask(DisclaimerTask.class).complete();
    }
}
