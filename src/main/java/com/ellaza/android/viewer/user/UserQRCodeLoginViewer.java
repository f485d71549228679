/*
 * Drives a QR-code login screen: when set up, it fills in the title, the account and SMS login
 * entries and the styled scan-step text, then requests a login QR code if the network is up. The
 * code arrives through loginEventListener, which either shows the decoded image and starts polling
 * the login state with a lazily created SearchListener, or masks the image and shows a failure
 * hint. Page events for time-out, network failure and a phone scan are registered by
 * UserQRCodeLoginViewerAspect at construction. They switch the screen to an error hint or a
 * loading dialog, and clicking the mask starts a new request. When brightness control applies,
 * each appearance saves the brightness settings and raises brightness to maximum, disappearance
 * restores them, and destruction releases the polling manager.
 */
package com.ellaza.android.viewer.user;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.ResponseBean.LoadQRCodeRespBean;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.manager.SearchListener;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.mapbarmap.util.ScreenUtils;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.user.UserSmsVerifyLoginPage;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.DeviceInfoUtil2;
import com.ellaza.android.util.ImageUtils;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.util.permission.PermissionManager;
import com.ellaza.android.util.permission.PermissionStatusCallback;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;

import org.aspectj.runtime.reflect.Factory;

/**
 * 扫码登录页面
 */
@ViewerSetting(layoutIds ={R.layout.lay_land_user_login_by_qr_code})
public class UserQRCodeLoginViewer extends ViewerBase {
    // 标题
    @OptionalFieldId(R.id.user_qr_code_login_title)
    TitleViewer titleViewer;

    // 扫码登录错误状态
    private final int failState = 0;
    // 需要重新获取二维码状态（二维码过期）
    private final int timeOutState = 1;

    // 轮询扫码登录状态时使用的管理器
    private SearchListener loginManager;
    // 调整屏幕亮度——标记当前屏幕亮度调节模式（true：自动模式 false：手动模式）
    private boolean autoBrightnessMode = false;
    // 保存当前的屏幕亮度
    private int savedScreenBrightness;
    // 是否需要控制屏幕亮度
    private boolean brightnessControlEnabled;

    // These views are assigned by the aspect's injectView from the content view, using the same
    // ids as the annotations. The methods below use them without null checks, so the layout must
    // provide each one.
    @FieldId(R.id.type_1)
    TextView loginByAccountText;
    @FieldId(R.id.divided_1)
    View divider;
    @FieldId(R.id.type_2)
    TextView loginBySmsText;
    @FieldId(R.id.iv_qr_code)
    ImageView qrCodeImage;
    @FieldId(R.id.iv_qr_code_mask)
    ImageView qrCodeMaskImage;
    @FieldId(R.id.tv_qr_code_lose_efficacy)
    TextView qrCodeLoseEfficacyText;
    @FieldId(R.id.swipe_step_1)
    TextView swipeStep1Text;
    @FieldId(R.id.swipe_step_1_title)
    TextView swipeStep1TitleText;
    @FieldId(R.id.swipe_step_2)
    TextView swipeStep2Text;
    @FieldId(R.id.swipe_step_2_title)
    TextView swipeStep2TitleText;

    // titleViewer has no initializer, so it is still null here; onViewerConstructed creates it and
    // registers the time-out, network-failure and phone-scan receivers. The join point built here
    // carries this viewer as both this and target, which is what the aspect reads through
    // getThis().
    public UserQRCodeLoginViewer() {
        UserQRCodeLoginViewerAspect.getAspect().onViewerConstructed(Factory.makeJP(null, this, this));
    }

    /**
     * 获取登录结果管理器，如果原来没有存在登录管理器，则创建一个
     */
    private SearchListener getLoginManager() {
        // Created on first use when polling starts in loginEventListener. onDestroy only destroys
        // it if it exists, so a screen that never received a QR code has nothing to release.
        if (loginManager == null) {
            loginManager = new SearchListener();
        }
        return loginManager;
    }

    /**
     * 显示标题
     */
    private void showTitle() {
        titleViewer.setTitleText(GlobalUtil.getResources().getString(R.string.login_by_qr_code),
                TitleViewer.TitleArea.MID);
    }

    /**
     * 第三方登录
     */
    private void loginWithThirdParty() {
        // The loading dialog shown here is dismissed by loginResultListener when the result
        // arrives, before the result is handled.
        LoadingDialogManager.show();
        UserController.getInstance().loginByWeixin(loginResultListener, true);
    }

    /**
     * 处理登录返回结果，根据返回状态进行相应的操作。
     *
     * @param state 返回状态。
     */
    private void handleLoginResponse(EnumResponseCode state) {
        // Only RESPONSE_OK closes the screen: with an attached page it sets RESULT_OK with the
        // page data and goes back, and without a page it only shows the message. Every other code
        // shows its own message and leaves the screen open.
        switch (state) {
            case RESPONSE_OK:
                // 登录成功后，显示返回消息，并关闭界面，退回上一级界面。
                DebugToast.showDebugToastRes(R.string.login_ok);
                if (hasPage()) {
                    getPage().setResult(Activity.RESULT_OK, getPageData());
                    PageManager.back();
                }
                break;
            default:
                DebugToast.showDebugToastNow(state.getMsg());
                break;
        }
    }

    /**
     * 登录结果回调接口
     */
    private Listener.SimpleListener<EnumResponseCode> loginResultListener = new Listener.SimpleListener<EnumResponseCode>() {
        @Override
        public void onEvent(final EnumResponseCode responseCode) {
            if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
                String msg = "状态码：" + responseCode;
                Log.d(LogTag.USER_CENTER, " -->> , 收到快速登录的event回调通知 = " + msg);
            }
            // Dismissing the dialog and handling the result, which can navigate back, are posted
            // to the global handler rather than run inside the callback. responseCode is final so
            // the Runnable can capture it.
            GlobalUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    LoadingDialogManager.dismiss();
                    handleLoginResponse(responseCode);
                }
            });
        }
    };

    private Listener.GenericListener loginEventListener = new Listener.GenericListener<BaseEventInfo<EnumResponseCode>>() {
        @Override
        public void onEvent(final BaseEventInfo<EnumResponseCode> event) {
            // Codes are compared by getCode() rather than by enum identity. On success the image
            // is shown unmasked and polling of the login state starts with the returned uid,
            // reusing one SearchListener across refreshes. Any other code masks the current image,
            // left unchanged because no image is passed, and then posts the failure hint. Both
            // posts go to the same handler, so the mask is applied before the hint.
            if (event.getEvent().getCode() == EnumResponseCode.RESPONSE_OK.getCode()) {
                LoadQRCodeRespBean.Data data = (LoadQRCodeRespBean.Data) event;
                String uid = data.getUid();
                showQrCode(false, data.getImgBase64());
                UserController.getInstance().loopToQueryCarLoginState(uid, getLoginManager());
            } else {
                showQrCode(true, null);
                // 二维码加载失败
                GlobalUtil.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showQrCodeError(failState);
                    }
                });
            }
        }
    };

    /**
     * 显示二维码图片，并根据需要显示遮罩
     */
    private void showQrCode(final boolean bMask, final String imageBase64) {
        // 加载二维码图片
        GlobalUtil.getHandler().post(new Runnable() {
            public void run() {
                // A null or empty string keeps the previously shown bitmap, so on failure the mask
                // is drawn over the old image.
                if (!TextUtils.isEmpty(imageBase64)) {
                    Bitmap bitmap = ImageUtils.decodeBase64Bitmap(imageBase64);
                    qrCodeImage.setImageBitmap(bitmap);
                }
                // 是否需要显示遮罩等提示信息
                qrCodeMaskImage.setVisibility(bMask ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * 调整屏幕亮度——保存当前亮度设置后，关闭自动亮度并将亮度调到最大
     */
    private void adjustScreenBrightness() {
        // 只有需要控制屏幕亮度的时候，才进行亮度值与模式的调节
        if (brightnessControlEnabled) {
            // 保存当前屏幕亮度自动调节模式下的标记，便于退出时恢复原来的值
            autoBrightnessMode = ScreenUtils.isAutoMode();
            // 保存当前的屏幕亮度
            savedScreenBrightness = ScreenUtils.getScreenBrightness();
            // 修改系统亮度需要权限，权限获取成功后再调节
            PermissionManager.getInstance().setCallback(new PermissionStatusCallback() {
                // Runs only once write-settings permission is granted. onFailure leaves the screen
                // mode and brightness untouched.
                @Override
                public void onSuccess() {
                    // 如果 屏幕设置的模式是自动模式，则首先将其设置为手动模式 -- 从 自动模式 转到 手动模式没有设置先后顺序的要求
                    if (autoBrightnessMode) {
                        ScreenUtils.setScreenLightManualMode();
                    }
                    // 将屏幕亮度调到最大
                    ScreenUtils.turnScreenBrightnessToMax();
                }

                @Override
                public void onFailure() {
                }
            });
            // The mode and brightness are saved above before any change, and the callback is
            // installed before the request. This lets onDisappear put back the values from before
            // this appearance.
            PermissionManager.getInstance().requestWriteSettings(GlobalUtil.getMainActivity());
        }
    }

    /**
     * 显示扫码步骤说明
     */
    private void showSwipeSteps() {
        // Each step string is split at its first newline: the part before gets size F3, and the
        // part after gets size F15 and colour FC17. For a newline at index 8, the F3 span covers
        // indices 0 to 6 and the F15 and FC17 spans cover index 9 to the end, so the newline is in
        // neither range. The strings must contain a newline, since indexOf otherwise returns -1
        // and setSpan rejects the negative end.
        Resources res = GlobalUtil.getResources();
        // 第1步
        String swipeStep1Context = GlobalUtil.getResources().getString(R.string.swipe_step_1);
        SpannableStringBuilder styleContext = new SpannableStringBuilder(swipeStep1Context);
        // 设置文本标题大小
        int nFirstReturnPos = swipeStep1Context.indexOf("\n");
        AbsoluteSizeSpan textStyle = new AbsoluteSizeSpan((int) res.getDimension(R.dimen.F3), false);
        styleContext.setSpan(textStyle, 0, nFirstReturnPos - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // 设置标题大小
        textStyle = new AbsoluteSizeSpan((int) res.getDimension(R.dimen.F15), false);
        styleContext.setSpan(textStyle, nFirstReturnPos + 1, swipeStep1Context.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // 设置标题字体颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(res.getColor(R.color.FC17));
        styleContext.setSpan(colorSpan, nFirstReturnPos + 1, swipeStep1Context.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        swipeStep1TitleText.setText(styleContext);
        // 第2步
        swipeStep1Context = GlobalUtil.getResources().getString(R.string.swipe_step_2);
        // The second step reuses the same variables and repeats the same three spans on its own
        // string.
        styleContext = new SpannableStringBuilder(swipeStep1Context);
        // 设置文本标题大小
        nFirstReturnPos = swipeStep1Context.indexOf("\n");
        textStyle = new AbsoluteSizeSpan((int) res.getDimension(R.dimen.F3), false);
        styleContext.setSpan(textStyle, 0, nFirstReturnPos - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // 设置标题大小
        textStyle = new AbsoluteSizeSpan((int) res.getDimension(R.dimen.F15), false);
        styleContext.setSpan(textStyle, nFirstReturnPos + 1, swipeStep1Context.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // 设置标题字体颜色
        colorSpan = new ForegroundColorSpan(res.getColor(R.color.FC17));
        styleContext.setSpan(colorSpan, nFirstReturnPos + 1, swipeStep1Context.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        swipeStep2TitleText.setText(styleContext);
    }

    /**
     * 对于二维码图片的几种状态情况进行处理
     *
     * @param state 二维码图片不正常的状态情况<br>
     *              0：扫码登录错误状态<br>
     *              1：需要重新获取二维码状态（二维码过期）<br>
     */
    private void showQrCodeError(int state) {
        // 隐藏扫码步骤文字提示
        swipeStep1Text.setVisibility(View.GONE);
        swipeStep1TitleText.setVisibility(View.GONE);
        swipeStep2Text.setVisibility(View.GONE);
        swipeStep2TitleText.setVisibility(View.GONE);
        //首先显示遮罩二维码
        qrCodeMaskImage.setVisibility(View.VISIBLE);
        // 显示失效提示
        qrCodeLoseEfficacyText.setVisibility(View.VISIBLE);
        // 根据二维码不正常状态情况，显示不同的文字提示
        String context = "";
        // Any state other than failState or timeOutState leaves the hint text empty, while the
        // mask and hint view are still shown.
        if (state == failState) {
            // 显示失败提示
            context = GlobalUtil.getResources().getString(R.string.fail_to_get_qr_code_hint);
        } else if (state == timeOutState) {
            // 二维码暂时失效
            context = GlobalUtil.getResources().getString(R.string.qr_code_time_out_hint);
        }
        qrCodeLoseEfficacyText.setText(context);
    }

    /**
     * 显示正在获取二维码提示信息——显示正常的扫码步骤提示文字，重新获取二维码
     */
    private void showLoadingQrCode() {
        // 显示扫码步骤文字提示
        swipeStep1Text.setVisibility(View.VISIBLE);
        // The scan steps are shown and the hint hidden, but the mask is left as it is. It is
        // hidden only when a QR code loads successfully, through showQrCode(false, ...).
        swipeStep1TitleText.setVisibility(View.VISIBLE);
        swipeStep2Text.setVisibility(View.VISIBLE);
        swipeStep2TitleText.setVisibility(View.VISIBLE);
        // 隐藏二维码失效提示
        qrCodeLoseEfficacyText.setVisibility(View.INVISIBLE);
        // 重新加载二维码
        UserController.getInstance().loadLoginQRCode(loginEventListener);
    }

    /**
     * 刷新二维码
     */
    public void refreshQrCode() {
        // 刷新二维码之前，需要判定是否有网可用，如果无网络可用，显示二维码加载失败界面
        if (NetUtil.isNetLinked(GlobalUtil.getContext())) {
            // 有网情况下，显示二维码加载中界面
            showLoadingQrCode();
        } else {
            // 显示二维码获取失败状态
            showQrCodeError(failState);
        }
    }

    @PageTrigger(value = R.id.event_receive_phone_swipe_code_login, receiveFlag = 2)
    public void onSwipeCodeReceived() {
        // 未显示加载对话框时，显示收到扫码登录的提示
        if (!LoadingDialogManager.isShowing()) {
            // Guarded so that a phone-scan event arriving while a dialog is already showing, for
            // example during third-party login, does not stack a second one.
            LoadingDialogManager.showWithResId(R.string.receive_phone_swipe_code_login);
        }
    }

    // These ids match the click listeners the aspect binds in injectView, each forwarding here; an
    // id with no matching view in the layout is never bound. Clicking the mask retries loading
    // after a failure or time-out.
    @MethodIds({R.id.type_1, R.id.type_2, R.id.user_login_quick_register, R.id.iv_third_login, R.id.iv_qr_code_mask})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_1:
                UserController.getInstance().loginByAccount(10);
                break;
            case R.id.type_2:
                PageManager.goForResult(new UserSmsVerifyLoginPage(), 10);
                break;
            case R.id.user_login_quick_register:
                UserController.getInstance().quicklyRegister(10);
                break;
            case R.id.iv_third_login:
                loginWithThirdParty();
                break;
            case R.id.iv_qr_code_mask:
                // 点击二维码失效遮罩层 重新获取二维码
                refreshQrCode();
                break;
        }
    }

    // Reached through the receiver the aspect registers for this trigger, which runs only while
    // the viewer is attached; onQrCodeNetFail below is reached the same way.
    @PageTrigger(value = R.id.event_query_qr_code_state_time_out, receiveFlag = 2)
    public void onQrCodeTimeOut() {
        // 以“二维码获取超时状态显示”标识出来
        showQrCodeError(timeOutState);
    }

    @PageTrigger(value = R.id.event_query_qr_code_state_net_fail, receiveFlag = 2)
    public void onQrCodeNetFail() {
        // 以“二维码获取连接失败状态显示”标识出来
        showQrCodeError(failState);
    }

    @Override
    public void appear() {
        // The setup in this block runs only when isInitViewer() is true. The brightness flag is
        // read there before adjustScreenBrightness, which runs on every appearance and does
        // nothing while the flag is false.
        if (isInitViewer()) {
            // 显示标题
            showTitle();
            // 初始化其他登录方式入口
            divider.setVisibility(View.VISIBLE);
            loginByAccountText.setVisibility(View.VISIBLE);
            loginByAccountText.setText(R.string.login_by_account);
            loginBySmsText.setText(R.string.login_by_sms);
            // 填充扫码步骤说明文字
            showSwipeSteps();
            // 二维码加载
            refreshQrCode();
            // 当前是否需要控制屏幕亮度
            brightnessControlEnabled = DeviceInfoUtil2.isNaviApp();
        }
        // 调整屏幕亮度——关闭自动亮度并将亮度调到最大
        adjustScreenBrightness();
    }


    @Override
    public void onDisappear() {
        super.onDisappear();
        // 页面消失时，还原之前的屏幕亮度设置
        if (PermissionManager.getInstance().canWriteSettings() && brightnessControlEnabled) {
            if (autoBrightnessMode) {
                // 如果以前由自动模式改过来的，则恢复成自动模式——从 手动模式 转到 自动模式需要有先后顺序，先转到手动，设置原来的屏幕亮度数据，后转到自动
                ScreenUtils.setScreenLightManualMode();
                ScreenUtils.turnScreenBrightness(savedScreenBrightness);
                ScreenUtils.setScreenLightAutoMode();
            } else {
                // 设置屏幕亮度数据
                ScreenUtils.turnScreenBrightness(savedScreenBrightness);
            }
        }
    }

    /**
     * 页面销毁调用
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling manager if one was created; the brightness restore happens in
        // onDisappear, not here.
        if (loginManager != null) {
            loginManager.destroy();
        }
    }
}
