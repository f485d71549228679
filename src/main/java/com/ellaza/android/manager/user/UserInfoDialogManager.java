/*
 * Manages five dialogs for the user-profile screen. Gender, avatar and birthday are bottom sheets
 * with custom views; logout and unbind are centred confirm dialogs. Each dialog is created on its
 * first show and reused afterwards. The bottom sheets restyle on every show and on orientation
 * callbacks; the centred dialogs only pick their state mode when shown. Choices leave through four
 * listener interfaces. The is*Showing and is*ListenerNull methods let callers query state, and the
 * dismiss methods report whether anything was closed. The create*View methods store child views in
 * fields that the update methods read, so an update must always follow creation.
 */
package com.ellaza.android.manager.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.NaviDataController;
import com.ellaza.android.controller.PhotoController;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.permission.PermissionCallback;
import com.ellaza.android.util.permission.PermissionManager;
import com.ellaza.android.view.wheel.DateSelectView;
import com.ellaza.android.widget.CustomDialog;

public class UserInfoDialogManager {
    /**
     * Taken from the main activity at construction, and the resources field below reads from it,
     * so the two initialisers must keep this order.
     */
    private Context context = GlobalUtil.getMainActivity();
    /** 资源 */
    protected Resources resources = context.getResources();

    // /** 性别选择对话框 */
    private CustomDialog genderDialog;

    // /** 个人头像选择对话框 */
    private CustomDialog iconDialog;

    // /** 生日选择对话框 */
    private CustomDialog birthdayDialog;

    // /** 退出登录对话框 */
    private CustomDialog logoutDialog;

    // /** 解除绑定对话框 */
    private CustomDialog unbindDialog;

    /** 退出登录操作的监听器 */
    private LogoutListener logoutListener;

    /** 解除绑定操作的监听器 */
    private UnbindListener unbindListener;

    /** 性别修改时的监听器 */
    private GenderListener genderListener;

    /** 生日修改时的监听器 */
    private BirthdayListener birthdayListener;

    /** 生日选择组件 */
    public DateSelectView birthdayPicker;

    /**
     * Filled by the matching create*View methods and restyled by the update methods; they are null
     * until that dialog has been built.
     */
    private View genderDivider;
    private View iconDivider;
    private View birthdayDivider;

    /**
     * Header views of the birthday sheet, set in createBirthdayView and restyled by
     * updateBirthdayLayout.
     */
    private TextView birthdayCancelView;
    private TextView birthdayConfirmView;
    private TextView birthdayTitleView;





    /** 男性值 */
    private final int maleValue = 1;
    /** 女性值 */
    private final int femaleValue = 0;



    /**
     * The buttons are mapped crosswise: the cancel slot carries the logout text and runs the
     * logout, and the confirm slot carries the cancel text and only dismisses. The listener is
     * called after the dialog has been dismissed.
     */
    private void createLogoutDialog() {
        if (logoutDialog == null) {
            // 弹出提示框询问
            logoutDialog = new CustomDialog(context);
            logoutDialog.setMessageText("是否退出登录？");
            logoutDialog.setCancelText(resources.getString(R.string.user_dialog_logout));
            logoutDialog.setConfirmText(resources.getString(R.string.user_dialog_cancel));
            logoutDialog.setCancelListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (logoutListener != null) {
                        logoutListener.onLogout();
                    }
                }
            });
            logoutDialog.setConfirmListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Uses the same crosswise mapping as the logout dialog: the cancel slot carries the unbind
     * text and calls onUnbind after dismissing, and the confirm slot only closes.
     */
    private void createUnbindDialog() {
        if (unbindDialog == null) {
            unbindDialog = new CustomDialog(context);
            unbindDialog.setMessageText("您确定要解除微信绑定吗？");
            unbindDialog.setCancelText(resources.getString(R.string.user_dialog_unbind_weixin));
            unbindDialog.setConfirmText(resources.getString(R.string.user_dialog_cancel));
            unbindDialog.setCancelListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (unbindListener != null) {
                        unbindListener.onUnbind();
                    }
                }
            });
            unbindDialog.setConfirmListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * Needs genderDialog and genderDivider from createGenderDialog. Portrait gives both dividers
     * 10dp side margins; landscape gives 0.
     */
    private void updateGenderLayout(boolean isLandScape) {
        setDividerColor(genderDivider, isLandScape);
        setDividerMargins(genderDivider, isLandScape);
        setButtonTextColor(genderDialog, isLandScape);
        // The value 15 goes to applySingleTextSize through setDialogRadius.
        setDialogRadius(genderDialog, 15);
        if (isLandScape) {
            genderDialog.setDividerMargins(0, 0, 0, 0);
        }  else {
            genderDialog.setDividerMargins(LayoutUtils.dp2px(10), 0, LayoutUtils.dp2px(10), 0);
        }
    }

    /**
     * Same rules as the gender update, applied to the avatar dialog and its divider.
     */
    private void updateIconLayout(boolean isLandScape) {
        setDividerColor(iconDivider, isLandScape);
        setDividerMargins(iconDivider, isLandScape);
        setButtonTextColor(iconDialog, isLandScape);
        setDialogRadius(iconDialog, 15);
        if (isLandScape) {
            iconDialog.setDividerMargins(0, 0, 0, 0);
        }  else {
            iconDialog.setDividerMargins(LayoutUtils.dp2px(10), 0, LayoutUtils.dp2px(10), 0);
        }
    }


    /**
     * ButtonMode.none, because the custom view supplies its own cancel and confirm. The dialog's
     * divider margins are fixed at zero here, and updateBirthdayLayout never changes them.
     */
    private void createBirthdayDialog() {
        if (birthdayDialog != null) {
            return;
        }
        birthdayDialog = new CustomDialog(context);
        birthdayDialog.setStateMode(CustomDialog.DialogStateMode.BOTTOM_PORTRAIT);
        birthdayDialog.setButtonMode(CustomDialog.ButtonMode.none);
        birthdayDialog.setCustomView(createBirthdayView());
        birthdayDialog.setTitle("");
        birthdayDialog.setMessageText("");
        birthdayDialog.setDividerMargins(0,0,0,0);

        birthdayDialog.setOrientationListener(new CustomDialog.OrientationListener() {
            @Override
            public void onOrientationChanged(boolean isLandscape) {
                updateBirthdayLayout(isLandscape);
            }

        });
    }

    private void createGenderDialog() {
        if (genderDialog != null) {
            return;
        }
        genderDialog = new CustomDialog(context);
        genderDialog.setStateMode(CustomDialog.DialogStateMode.BOTTOM_PORTRAIT);
        genderDialog.setButtonMode(CustomDialog.ButtonMode.single);
        genderDialog.setCustomView(createGenderView());
        genderDialog.setTitle("");
        genderDialog.setMessageText("");

        genderDialog.setOrientationListener(new CustomDialog.OrientationListener() {
            @Override
            public void onOrientationChanged(boolean isLandscape) {
                updateGenderLayout(isLandscape);
            }
        });
    }

    private void createIconDialog() {
        if (iconDialog != null) {
            return;
        }
        iconDialog = new CustomDialog(context);
        iconDialog.setStateMode(CustomDialog.DialogStateMode.BOTTOM_PORTRAIT);
        iconDialog.setButtonMode(CustomDialog.ButtonMode.single);
        iconDialog.setCustomView(createIconView());
        iconDialog.setTitle("");
        iconDialog.setMessageText("");
        iconDialog.setOrientationListener(new CustomDialog.OrientationListener() {
            @Override
            public void onOrientationChanged(boolean isLandscape) {
                updateIconLayout(isLandscape);
            }

        });
    }


    /**
     * 判断当前注销对话框是否正在显示
     *
     * @return true-当前注销对话框正处于显示状态；false-当前注销对话框未现实
     */
    public boolean isLogoutDialogShowing() {
        return logoutDialog != null && logoutDialog.isShowing();
    }

    /**
     * Lets callers check whether a logout handler is registered before showing the dialog.
     */
    public boolean isLogoutListenerNull() {
        return logoutListener == null;
    }


    public void setButtonTextColor(CustomDialog dialog, boolean isLandScape) {
        if (isLandScape) {
            dialog.setSingleTextColorDirect(LayoutUtils.getColorById(R.color.dialog_single_button_cancel_text_color_bottom_h));
        }else {
            dialog.setSingleTextColorDirect(LayoutUtils.getColorById(R.color.FC6));
        }
    }

    /**
     * Forwards the value unchanged to the dialog's applySingleTextSize.
     */
    public void setDialogRadius(CustomDialog dialog, int radius) {
       dialog.applySingleTextSize(radius);
    }


    public void setBirthdayListener(BirthdayListener listener) {
        this.birthdayListener = listener;
    }

    public void setGenderListener(GenderListener listener) {
        this.genderListener = listener;
    }

    /**
     * 更新生日选择对话框中的生日日期
     *
     * @param birthday
     */
    public void setBirthday(String birthday) {
        // Null or empty input is ignored. Otherwise NaviDataController splits the string and
        // converts the parts to ints, and the first three values go to setDate in order. A result
        // that is null or shorter than three is ignored. birthdayPicker must already exist, so
        // this works only after createBirthdayView has run.
        if (TextUtils.isEmpty(birthday)) {
            return;
        }
        NaviDataController naviDataController = NaviDataController.InstanceHolder.instance;
        int[] birthArray = naviDataController
                .convertToIntArray(naviDataController.splitString(birthday));
        if (birthArray == null || birthArray.length < 3) {
            return;
        }
        birthdayPicker.setDate(birthArray[0], birthArray[1], birthArray[2]);
    }

    public void setDividerColor(View divideLine, boolean isLandScape) {
        divideLine.setBackgroundColor(LayoutUtils.getColorById(isLandScape ? R.color.LC6 : R.color.user_page_divider));
    }

    public void setDividerMargins(View divideLine, boolean isLandScape) {

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)divideLine.getLayoutParams();
        if (isLandScape) {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        } else {
            layoutParams.leftMargin = LayoutUtils.dp2px(10);
            layoutParams.rightMargin = LayoutUtils.dp2px(10);
        }
        divideLine.setLayoutParams(layoutParams);

    }

    public void setLogoutListener(LogoutListener listener) {
        this.logoutListener = listener;
    }

    public void setUnbindListener(UnbindListener listener) {
        this.unbindListener = listener;
    }


    /**
     * 显示生日对话框
     */
    public void showBirthdayDialog(boolean isLandScape) {

        if (birthdayDialog == null) {
            createBirthdayDialog();
        }
        // The birthday is read again on each show. When logged out, getUserDetail returns a new
        // empty bean, and setBirthday ignores an empty value.
        String birthDay = UserInfoManager.getInstance().getUserDetail().getUserBirthday();
        setBirthday(birthDay);
        // The guard avoids calling show on a dialog that is already visible; the styling below
        // still runs every time.
        if (!birthdayDialog.isShowing()) {
            birthdayDialog.show();
        }
        updateBirthdayLayout(isLandScape);
    }

    /**
     * 显示性别对话框
     */
    public void showGenderDialog(boolean isLandScape) {
        if (genderDialog == null) {
            createGenderDialog();
        }
        if (!genderDialog.isShowing()) {
            genderDialog.show();
        }
        updateGenderLayout(isLandScape);
    }

    /**
     * 显示头像对话框
     */
    public void showIconDialog(boolean isLandScape) {
        if (iconDialog == null) {
            createIconDialog();
        }
        if (!iconDialog.isShowing()) {
            iconDialog.show();
        }
        updateIconLayout(isLandScape);
    }

    /**
     * 显示注销对话框
     */
    public void showLogoutDialog(boolean isLandScape) {
        if (logoutDialog == null) {
            createLogoutDialog();
        }
        // The state mode is chosen on every call, so a rotation between shows is picked up. show
        // is called without checking isShowing, unlike the bottom sheets.
        logoutDialog.setStateMode(isLandScape ? CustomDialog.DialogStateMode.CENTER_LANDSCAPE : CustomDialog.DialogStateMode.CENTER_PORTRAIT);
        logoutDialog.show();
    }

    /**
     * 显示解除绑定对话框
     */
    public void showUnbindDialog(boolean isLandScape) {
        if (unbindDialog == null) {
            createUnbindDialog();
        }
        // Same handling as the logout dialog: the mode is picked per call and show is
        // unconditional.
        unbindDialog.setStateMode(isLandScape ? CustomDialog.DialogStateMode.CENTER_LANDSCAPE : CustomDialog.DialogStateMode.CENTER_PORTRAIT);
        unbindDialog.show();
    }

    public boolean isUnbindDialogShowing() {
        return unbindDialog != null && unbindDialog.isShowing();
    }

    public boolean isUnbindListenerNull() {
        return unbindListener == null;
    }

    /**
     * Landscape uses 13sp text with the FC17 and FC18 colours and the LC6 picker line; portrait
     * uses 15sp with FC10, title_color and LC1. Sizes are converted by sp2px and set as
     * COMPLEX_UNIT_PX, so they are scaled only once. Every referenced view comes from
     * createBirthdayView.
     */
    public void updateBirthdayLayout(boolean isLandScape) {

        if (isLandScape) {
            birthdayCancelView.setTextColor(LayoutUtils.getColorById(R.color.FC17));
            birthdayConfirmView.setTextColor(LayoutUtils.getColorById(R.color.FC17));
            birthdayCancelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.sp2px(13));
            birthdayConfirmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.sp2px(13));
            birthdayTitleView.setTextColor(LayoutUtils.getColorById(R.color.FC18));
            birthdayTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.sp2px(13));
            birthdayPicker.setVerticalDividedLineBg(LayoutUtils.getColorById(R.color.LC6));
        } else {
            birthdayCancelView.setTextColor(LayoutUtils.getColorById(R.color.FC10));
            birthdayConfirmView.setTextColor(LayoutUtils.getColorById(R.color.FC10));
            birthdayCancelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.sp2px(15));
            birthdayConfirmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.sp2px(15));
            birthdayTitleView.setTextColor(LayoutUtils.getColorById(R.color.title_color));
            birthdayTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.sp2px(15));
            birthdayPicker.setVerticalDividedLineBg(LayoutUtils.getColorById(R.color.LC1));
        }
        setDividerColor(birthdayDivider, isLandScape);
        setDividerMargins(birthdayDivider, isLandScape);
        // Passes the orientation on to the picker so it can restyle its own content.
        birthdayPicker.setLandScape(isLandScape);
    }

    public boolean isBirthdayListenerNull() {
        return birthdayListener == null;
    }

    /**
     * 判断当前生日选择对话框是否正在显示
     *
     * @return true-当前生日选择对话框正处于显示状态；false-当前生日选择对话框未现实
     */
    public boolean isBirthdayDialogShowing() {
        return birthdayDialog != null && birthdayDialog.isShowing();
    }

    /**
     * 判断当前性别选择对话框是否正在显示
     *
     * @return true-当前性别选择对话框正处于显示状态；false-当前性别选择对话框未现实
     */
    public boolean isGenderDialogShowing() {
        return genderDialog != null && genderDialog.isShowing();
    }

    public boolean isGenderListenerNull() {
        return genderListener == null;
    }

    /**
     * 判断当前个人头像选择对话框是否正在显示
     *
     * @return true-当前个人头像选择对话框正处于显示状态；false-当前个人头像选择对话框未现实
     */
    public boolean isIconDialogShowing() {
        return iconDialog != null && iconDialog.isShowing();
    }


    /**
     * 关闭当前生日选择对话框
     *
     * @return true-当前生日选择对话框处于显示状态并成功将其关闭；false-当前生日选择对话框处于关闭状态
     */
    public boolean dismissBirthdayDialog() {
        if (isBirthdayDialogShowing()) {
            birthdayDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 关闭当前性别选择对话框
     *
     * @return true-当前性别选择对话框处于显示状态并成功将其关闭；false-当前性别选择对话框处于关闭状态
     */
    public boolean dismissGenderDialog() {
        if (isGenderDialogShowing()) {
            genderDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 关闭当前个人头像选择对话框
     *
     * @return true-当前个人头像选择对话框处于显示状态并成功将其关闭；false-当前个人头像选择对话框处于关闭状态
     */
    public boolean dismissIconDialog() {
        if (isIconDialogShowing()) {
            iconDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 关闭当前注销对话框
     *
     * @return true-当前注销对话框处于显示状态并成功将其关闭；false-当前注销对话框未处于现实状态
     */
    public boolean dismissLogoutDialog() {
        if (isLogoutDialogShowing()) {
            logoutDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Returns true only when a visible unbind dialog was closed; it returns false before creation.
     */
    public boolean dismissUnbindDialog() {
        if (isUnbindDialogShowing()) {
            unbindDialog.dismiss();
            return true;
        }
        return false;
    }



    /**
     * The field and the cancel listener both look up tv_cancel, which resolve to the same view.
     * Cancel only closes the dialog. Confirm passes the picker's getDate string to the listener,
     * if one is set, and then closes.
     */
    public View createBirthdayView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choice_birthday, null);
        birthdayCancelView = (TextView) view.findViewById(R.id.tv_cancel);
        birthdayConfirmView = (TextView) view.findViewById(R.id.tv_sure);
        birthdayTitleView = (TextView) view.findViewById(R.id.tv_title);
        birthdayDivider =  view.findViewById(R.id.horizontal_divide_line);
        birthdayPicker = (DateSelectView) view.findViewById(R.id.user_birthday);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                birthdayDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (birthdayListener != null) {
                    birthdayListener.onBirthdaySelected(birthdayPicker.getDate());
                }
                birthdayDialog.dismiss();
            }
        });
        return view;
    }

    /**
     * The tv_take_photo_or_man option reports maleValue (1) and tv_photo_album_or_woman reports
     * femaleValue (0). The dialog closes whether or not a listener is set.
     */
    public View createGenderView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choice_gender, null);
        genderDivider = view.findViewById(R.id.divide_line);
        view.findViewById(R.id.tv_take_photo_or_man).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (genderListener != null) {
                    genderListener.onGenderSelected(maleValue);
                }
                genderDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_photo_album_or_woman).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (genderListener != null) {
                    genderListener.onGenderSelected(femaleValue);
                }
                genderDialog.dismiss();
            }
        });
        return view;
    }



    /**
     * The camera option asks for the CAMERA permission first. Its request code is looked up in
     * permissionCodes by the permission name, and intValue throws NullPointerException if that key
     * is missing. The dialog closes only once permission is granted; on denial a toast appears and
     * the dialog stays open.
     */
    public View createIconView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choice_user_icon, null);
        iconDivider = view.findViewById(R.id.divide_line);

        // 拍照前先动态申请摄像头权限
        view.findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionManager.InstanceHolder.INSTANCE.requestPermissions(GlobalUtil.getMainActivity(), new PermissionCallback(){
                    @Override
                    public void onDenied(String... permissions) {
                        DebugToast.showDebugToastNow("请开启摄像头权限后重试！");
                    }

                    @Override
                    public void onGranted() {
                        PhotoController.InstanceHolder.instance.takePhoto(GlobalUtil.getMainActivity());
                        iconDialog.dismiss();
                    }
                }, PermissionManager.InstanceHolder.INSTANCE.permissionCodes.get("android.permission.CAMERA").intValue(),
                        "android.permission.CAMERA");
            }
        });

        view.findViewById(R.id.tv_photo_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album opens without a permission request and the dialog then closes.
                PhotoController.InstanceHolder.instance.openAlbum(GlobalUtil.getMainActivity());
                iconDialog.dismiss();
            }
        });

        return view;
    }




    public interface LogoutListener {
        void onLogout();
    }

    public interface UnbindListener {
        void onUnbind();
    }

    /**
     * gender receives 1 for the male option and 0 for the female option, as set in
     * createGenderView.
     */
    public interface GenderListener {
        void onGenderSelected(int gender);
    }

    /**
     * dateString is the value of birthdayPicker.getDate at the moment confirm was tapped.
     */
    public interface BirthdayListener {
        void onBirthdaySelected(String dateString);
    }

}
