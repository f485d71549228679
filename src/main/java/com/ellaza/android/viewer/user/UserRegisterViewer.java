/*
 * Registration screen where the user enters a phone number or email and a password, accepts the
 * terms and submits. Text watchers keep trimmed copies of both inputs in fields. restoreFields
 * writes those copies, the checkbox state and the password-visibility flag back into freshly bound
 * widgets. Submission checks the inputs locally, asks NaviDataController.checkMobile about the
 * account, and posts the reply to GlobalUtil's handler, which then opens UserVerifyPage or shows a
 * message. Sub-viewer setup, annotation lookup and view injection are delegated to
 * UserRegisterViewerAspect.
 */
package com.ellaza.android.viewer.user;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.bean.user.FormBean.CheckMobileFormBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.controller.NaviDataController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.user.UserVerifyPage;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.view.EyeImageView;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

/**
 * 用户注册页面
 */
@ViewerSetting(layoutIds = {R.layout.lay_user_register, R.layout.lay_land_user_register})
public class UserRegisterViewer extends ViewerBase implements AnnotationReader, InjectViewListener {
    // Set by the static block at class load; each constructor builds its join point from it.
    private static org.aspectj.lang.JoinPoint.StaticPart joinPoint = null;

    // 标题栏
    @OptionalFieldId(R.id.user_register_title)
    TitleViewer titleViewer;

    @FieldId(R.id.user_register_phone_or_email)
    ClearEditText phoneOrEmailEdit;
    @FieldId(R.id.user_register_password_edit)
    ClearEditText passwordEdit;
    @FieldId(R.id.user_info_register_checkbox)
    CheckBox agreeCheckBox;
    @FieldId(R.id.user_info_register_terms)
    TextView termsText;
    @FieldId(R.id.user_register_bottom_button)
    Button bottomButton;
    @FieldId(R.id.user_info_register_current_eye)
    EyeImageView eyeImage;

    private ViewerInputHelper presenter;
    private boolean agreed;
    private String password;
    private String phoneOrEmail;
    private boolean passwordVisible;
    private AnnotationReader annotationReader;
    private InjectViewListener injectViewListener;

    static {
        initJoinPoints();
    }

    public UserRegisterViewer() {
        // The join point is built before the body, and the finally hands it to
        // UserRegisterViewerAspect.onViewerConstructed even if the body throws.
        org.aspectj.lang.JoinPoint jp = org.aspectj.runtime.reflect.Factory.makeJP(joinPoint, this, this);
        try {
            agreed = false;
        } finally {
            UserRegisterViewerAspect.getInstance().onViewerConstructed(jp);
        }
    }

    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("UserRegisterViewer.java", UserRegisterViewer.class);
        // Describes this class's constructor as an initialization join point, used for
        // onViewerConstructed.
        joinPoint = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.user.UserRegisterViewer", "", "", ""), 84);
    }

    private void togglePasswordVisibility() {
        // Computes the new state first and stores it last. For example, from hidden, the icon and
        // the edit text both switch to visible, then passwordVisible becomes true, and
        // restoreFields reapplies that value later.
        boolean visible = !passwordVisible;
        eyeImage.updateEyeState(visible);
        presenter.setPasswordVisible(passwordEdit, visible);
        passwordVisible = visible;
    }

    private void restoreFields() {
        // Needs the presenter that appear creates; the text watchers were added just before, so
        // each setText passes through them.
        phoneOrEmailEdit.setText(phoneOrEmail);
        passwordEdit.setText(password);
        agreeCheckBox.setChecked(agreed);
        eyeImage.updateEyeState(passwordVisible);
        presenter.setPasswordVisible(passwordEdit, passwordVisible);
    }

    private void setupAgreement() {
        // The checked state is applied before the listener is attached, so the listener added here
        // is not triggered by this call.
        agreeCheckBox.setChecked(agreed);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
                presenter.updateSubmitState();
            }
        });
        ViewerInputHelper.expandClickArea(agreeCheckBox, 10, 10, 10, 10);

        String fullText = GlobalUtil.getResources().getString(R.string.read_and_agree);
        SpannableString text = new SpannableString(fullText);
        ViewerInputHelper.ClickableLinkSpan link = new ViewerInputHelper.ClickableLinkSpan();
        link.setTextColor(GlobalUtil.getResources().getColor(com.ellaza.enavi.ar.jni.R.color.BC2));
        link.setClickListener(new ProvisionLinkListener(this));
        // Characters from index 7 to the end become the link, so the string must have more than 7
        // characters. For example, a 12-character text links indices 7 to 11, and with 7 or fewer
        // characters setSpan would reject the range.
        text.setSpan(link, 7, fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setText(text);
        // LinkMovementMethod is what delivers taps to the span; the transparent highlight hides
        // the tap highlight.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setHighlightColor(Color.TRANSPARENT);
    }

    private void setupTitle() {
        titleViewer.setTitleRes(R.string.regiest, TitleViewer.TitleArea.MID);
    }

    private void submitRegistration() {
        // The first two checks return silently; only the password-input check and an unchecked
        // terms box show a message.
        if (!NaviDataController.InstanceHolder.INSTANCE.isValidPhone(phoneOrEmail)) {
            return;
        }
        if (!NaviDataController.InstanceHolder.INSTANCE.isValidPassword(password)) {
            return;
        }
        if (!NaviDataController.InstanceHolder.INSTANCE.isValidUserInput(password)) {
            DebugToast.showDebugToastRes(R.string.user_password_is_invalid);
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            DebugToast.showDebugToastRes(R.string.user_terms_is_invalid);
            return;
        }
        // 检查
        CheckMobileFormBean checkbean = new CheckMobileFormBean(phoneOrEmail);
        // The reply is logged when USER_CENTER verbose logging is on, then posted to GlobalUtil's
        // handler so handleRegisterResponse runs on that handler's thread.
        NaviDataController.InstanceHolder.INSTANCE.checkMobile(checkbean,
                new Listener.SimpleListener<EnumResponseCode>() {
                    @Override
                    public void onEvent(final EnumResponseCode code) {
                        if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
                            String msg = "状态码：" + code;
                            Log.d(LogTag.USER_CENTER,
                                    " -->> , 收到注册检查手机号是否注册过的event回调通知 = " + msg);
                        }
                        GlobalUtil.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                handleRegisterResponse(code);
                            }
                        });
                    }

                });
    }

    private void handleRegisterResponse(EnumResponseCode code) {
        // OK and phone-not-found both lead to verification. The account and password are read from
        // the fields when the reply is handled, so edits made while waiting are what
        // UserVerifyPage receives. The page opens with a fixed mode and request code. Any code
        // besides the three named ones shows its own message at once.
        switch (code) {
            case RESPONSE_OK:
            case RESPONSE_PHONE_NOT_FOUND:
                UserVerifyPage verifyPage = new UserVerifyPage();
                UserVerifyPage.VerifyPageData data = verifyPage.getPageData();
                data.setAccount(phoneOrEmail);
                data.setPassword(password);
                data.setMode(113);
                PageManager.goForResult(verifyPage, 10);
                break;
            case RESPONSE_PHONE_EXISTED:
                DebugToast.showDebugToastRes(R.string.user_register_phone_exist);
                break;
            default:
                DebugToast.showDebugToastNow(code.getMsg());
                break;
        }
    }

    private void addTextWatchers() {
        // Stores trimmed text on every change; for example, " abc " is kept as "abc", while the
        // widget itself keeps the spaces.
        phoneOrEmailEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneOrEmail = s.toString().trim();
            }
        });
        passwordEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString().trim();
            }
        });
    }

    @Override
    public void appear() {
        // The presenter is created only on first initialization and reused across view changes.
        if (isInitViewer()) {
            presenter = new ViewerInputHelper();
        }
        if (isViewChange()) {
            // On a view change all of the setup below is repeated in this order; restoreFields and
            // setupAgreement depend on presenter having been created above.
            setupTitle();
            presenter.bindInputsWithCheckBox(bottomButton, agreeCheckBox, phoneOrEmailEdit, passwordEdit);
            addTextWatchers();
            restoreFields();
            setupAgreement();
        }
    }

    @Override
    public Annotation getAnnotation(Class annotationType) {
        // Reader and injector are created lazily and cached, and injectView and
        // injectViewToSubViewer share one injector.
        if (annotationReader == null) {
            annotationReader = UserRegisterViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationReader.getAnnotation(annotationType);
    }

    @Override
    public void injectView() {
        if (injectViewListener == null) {
            injectViewListener = UserRegisterViewerAspect.getInstance().createInjectViewListener(this);
        }
        injectViewListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectViewListener == null) {
            injectViewListener = UserRegisterViewerAspect.getInstance().createInjectViewListener(this);
        }
        injectViewListener.injectViewToSubViewer();
    }

    @MethodIds({R.id.user_info_register_current_eye, R.id.user_register_bottom_button})
    public void onClick(View view) {
        // Reached for the eye icon and the bottom button listed in @MethodIds; other ids are
        // ignored.
        switch (view.getId()) {
            case R.id.user_info_register_current_eye:
                togglePasswordVisibility();
                break;
            case R.id.user_register_bottom_button:
                submitRegistration();
                break;
        }
    }

}
