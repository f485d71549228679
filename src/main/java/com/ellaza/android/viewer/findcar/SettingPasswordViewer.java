/*
 * Drives a screen where the user enters a phone number, requests a verification code and sets a
 * password for the car-finding feature. Fields and click listeners are assigned through
 * injectView, which delegates to SettingPasswordViewerAspect. The aspect also runs right after
 * construction to supply a title viewer and register onSetPasswordSuccess for the success event.
 * When isInitViewer returns true, appear sets the title and installs text watchers that keep the
 * get-code text and the commit button enabled or greyed. onClick sends the three clickable views
 * to the code request with a 60-second countdown, to submitPassword, or to the password visibility
 * toggle.
 */
package com.ellaza.android.viewer.findcar;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.FindCarController;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.findcar.SettingPasswordPage;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.view.EyeImageView;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;
import com.ellaza.android.viewer.user.ViewerInputHelper;

import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;

/**
 * 设置密码
 */
@ViewerSetting(layoutIds = { R.layout.find_car_setting_password_layout, 0 })
public class SettingPasswordViewer extends ViewerBase implements InjectViewListener, AnnotationReader {

    // Static join point for this class's constructor, built once in initJoinPoints and used by the
    // constructor to hand the new instance to the aspect.
    private static JoinPoint.StaticPart initializationJoinPoint = null;

    // If this is still null after construction, onViewerInitialized creates a TitleViewer, and
    // injectViewToSubViewer binds it to the group_chat_title view.
    @OptionalFieldId(R.id.group_chat_title)
    TitleViewer titleViewer;
    
    @FieldId(R.id.user_iphone_num_edit)
    ClearEditText phoneEdit;
    
    @FieldId(R.id.user_verify_get_code)
    TextView getCodeText;
    
    @FieldId(R.id.user_verify_edit)
    ClearEditText verifyCodeEdit;
    
    @FieldId(R.id.setting_password_edit)
    ClearEditText passwordEdit;
    
    @FieldId(R.id.setting_password_edit_eye)
    EyeImageView passwordEyeView;
    
    @FieldId(R.id.commit_bt)
    Button commitButton;
    
    // Controller singleton used for the phone checks, the code request, the password submit and
    // the follow-up query.
    FindCarController settingController;
    
    // Created on the first get-code click and reused by later clicks; onDestroy cancels it and
    // clears it.
    private CountDownTimer countDownTimer; 
    // Created in appear, and the eye branch of onClick uses it, so appear must have run before the
    // eye is tapped.
    private ViewerInputHelper passwordHelper;
    
    // Starts false, meaning hidden, and flips on each eye click.
    private boolean passwordVisible;
    
    // Set to true after the password watcher edits the text itself, and checked at the start of
    // onTextChanged; afterTextChanged resets it to false.
    private boolean ignoreTextChange; 

    private AnnotationReader annotationReader;

    private InjectViewListener injectViewListener;

    static {
        initJoinPoints();
    }

    public SettingPasswordViewer() {
        JoinPoint joinPoint = Factory.makeJP(initializationJoinPoint, this, this);
        // The finally block runs the aspect hook even if the controller lookup throws, and the
        // exception still propagates afterwards.
        try {
            settingController = FindCarController.getInstance();
            ignoreTextChange = false;
        } finally {
            // 构造完成后交给切面做初始化
            SettingPasswordViewerAspect.getInstance().onViewerInitialized(joinPoint);
        }
    }

    // Called once from the static initializer, so the join point exists before any constructor
    // uses it.
    private static void initJoinPoints() {
        Factory factory = new Factory("SettingViewer.java", SettingPasswordViewer.class);
        initializationJoinPoint = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.findcar.SettingViewer", "", "", ""), 94);
    }
    
    // Commit is enabled only when a code is present and the password has at least 4 characters.
    // For example, code "1234" with password "abc" stays grey (#999999) and not clickable, while
    // "abcd" makes it white and clickable.
    private void updateCommitButton() {
        String verifyCode = verifyCodeEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (verifyCode.length()== 0 || password.length() < 4) {
            commitButton.setClickable(false);
            commitButton.setTextColor(Color.parseColor("#999999"));
        } else {
            commitButton.setClickable(true);
            commitButton.setTextColor(Color.WHITE);
        }
    }
    
    // Applies the current visibility, then installs a watcher that removes characters other than
    // letters and digits and caps the length at 20.
    private void setupPasswordWatcher() {
        passwordHelper.setPasswordVisible(passwordEdit, passwordVisible);
        passwordEdit.setCustomTextWatcher(new TextWatcher() {
            private String lastText;
            private boolean isValidPassword(String s) {
                return s.matches("^[a-zA-Z0-9]{0,20}$"); // 只允许字母或数字
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                ignoreTextChange = false;
                updateCommitButton();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                // Snapshot of the text before the edit, restored when the result would exceed 20
                // characters.
                lastText = s.toString();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if(ignoreTextChange) {
                    return;
                }
                // Only the tail of an insertion is checked, from start+before to start+count. For
                // example, replacing 1 character at start 2 with 3 characters (before 1, count 3)
                // checks positions 3 up to 5.
                if (count - before >= 1) { // 输入字符
                    int startDelete = start + before;
                    int endDelete = start + count;
                    CharSequence inputText = s.subSequence(startDelete, endDelete);
                    // The cast assumes the editable is a SpannableStringBuilder. Deleting the
                    // rejected span triggers the watcher callbacks again for that deletion.
                    if(!isValidPassword(inputText.toString())) {
                        ((SpannableStringBuilder) s).delete(startDelete, endDelete);
                        ignoreTextChange = true;
                    }
                }
                
                // The length is read from the field rather than from s, so it includes any
                // deletion just made. For example, pasting into a 19-character password to make 22
                // reverts to the 19 characters and puts the cursor at the end.
                int textLength = passwordEdit.getText().toString().length();
                if (textLength > 20) {
                    passwordEdit.setText(lastText);
                    Selection.setSelection(passwordEdit.getText(), passwordEdit
                            .getText().length());
                    ignoreTextChange = true;
                    DebugToast.showDebugToastNow("设置密码长度不能超过20个字符");
                }
            }
        });
    }
    
    // Installed only when no stored phone exists. After each edit, get-code is enabled only if the
    // controller accepts the number.
    private void setupPhoneWatcher() {
        phoneEdit.setCustomTextWatcher(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                boolean enable = settingController.isValidPhone(s.toString());
                updateGetCodeButton(enable);
            }
        });
    }
    
    // Blue and clickable when enable is true, grey and not clickable otherwise.
    private void updateGetCodeButton(boolean enable) {
        String color;
        if (enable) {
            color = "#3C78FF";
        } else {
            color = "#bbbbbb";
        }
        getCodeText.setTextColor(Color.parseColor(color));
        getCodeText.setClickable(enable);
    }

    @Override
    public void appear() {
        if(isInitViewer()) {
            passwordHelper = new ViewerInputHelper();
            // The title depends on the page data's passwordSet flag. The flag is then cleared, so
            // it counts only for this showing.
            if (getPageData().isPasswordSet()) {
                titleViewer.setTitleResWithAction(R.string.find_my_car_re_setting, TitleViewer.TitleArea.MID, Type.PORTRAIT, null);
            } else {
                titleViewer.setTitleResWithAction(R.string.find_my_car_setting, TitleViewer.TitleArea.MID, Type.PORTRAIT, null);
            }
            getPageData().setPasswordSet(false);
            String phone = settingController.getUserPhone();
            // A known phone fills the field, enables get-code and locks the field against editing.
            // Without one, the phone watcher controls get-code instead.
            if (phone != null) {
                updateGetCodeButton(true);
                phoneEdit.setText(phone);
                phoneEdit.setTextColor(GlobalUtil.getResources().getColor(R.color.FC1));
                phoneEdit.setEnabled(false);
            } else {
                setupPhoneWatcher();
            }
            setupPasswordWatcher();
            verifyCodeEdit.setCustomTextWatcher(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                    updateCommitButton();
                }
            });
            // Sets the commit state for whatever the fields hold before any typing happens.
            updateCommitButton();
        }
    }

    @Override
    public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
        if (annotationReader == null) {
            annotationReader = SettingPasswordViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationReader.getAnnotation(annotationType);
    }

    @Override
    public void injectView() {
        if (injectViewListener == null) {
            injectViewListener = SettingPasswordViewerAspect.getInstance().createInjectListener(this);
        }
        injectViewListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectViewListener == null) {
            injectViewListener = SettingPasswordViewerAspect.getInstance().createInjectListener(this);
        }
        injectViewListener.injectViewToSubViewer();
    }
    
    // Checks the phone first and then the password through the controller, and shows a toast only
    // for the first failure. The verification code is not checked here; only the commit button's
    // state requires it to be non-empty.
    public void submitPassword() {
        String phone = phoneEdit.getText().toString();
        String verifyCode = verifyCodeEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (!settingController.isValidPhone(phone)) {
            DebugToast.showDebugToastNow("请您输入合法的手机号码");
            return;
        }
        if (!settingController.isValidPassword(password)) {
            DebugToast.showDebugToastNow("请输入4-20位查询密码，可包含数字和字母");
            return;
        }
        
        settingController.setCarPassword(phone, verifyCode, password);
    }

    @Override
    public SettingPasswordPage.SettingPasswordPageData getPageData() {
        return (SettingPasswordPage.SettingPasswordPageData) super.getPageData();
    }

    @MethodIds({
        R.id.user_verify_get_code,
        R.id.commit_bt,
        R.id.setting_password_edit_eye
    })
    public void onClick(View view){
        switch (view.getId()) {
        case R.id.user_verify_get_code : 
            // Get-code is greyed and made unclickable before the request is sent.
            updateGetCodeButton(false);
            settingController.requestCarPosition(phoneEdit.getText().toString());
            // The timer runs for 60 s with 1 s ticks, and each tick shows the whole seconds left.
            // For example, 59000 ms left shows 59s. Later clicks restart the same instance.
            if(countDownTimer == null){
                countDownTimer = new CountDownTimer(60000, 1000) {
                    
                    @Override
                    public void onTick(long millisUntilFinished) {
                        getCodeText.setText("重新获取(" + millisUntilFinished/1000 +"s)");
                    }
                    
                    @Override
                    public void onFinish() {
                        
                        // When the countdown ends, get-code is re-enabled only if the phone field
                        // still holds a valid number.
                        String phoneNum = phoneEdit.getText().toString();
                        boolean enable = settingController.isValidPhone(phoneNum);
                        updateGetCodeButton(enable);
                        getCodeText.setText("获取验证码");
                    }
                };
            }
            countDownTimer.start();
            break;
        case R.id.commit_bt:
            submitPassword();
            break;
        case R.id.setting_password_edit_eye:
            // The eye icon and the field are updated to the new state before the flag flips, which
            // keeps all three in step.
            passwordEyeView.updateEyeState(!passwordVisible);
            passwordHelper.setPasswordVisible(passwordEdit, !passwordVisible);
            passwordVisible = !passwordVisible;
            break;
        default:
            
        }
    }
    
    @Override
    public void onDestroy() {
        // Stops a running countdown so its callbacks no longer touch views after destruction.
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
    
    
    @PageTrigger(R.id.event_find_my_car_set_password_success)
    public void onSetPasswordSuccess() {
        // Runs when the success event registered by the aspect fires. It queries with the password
        // just entered, but only while the event manager still contains that event id.
        String password = passwordEdit.getText().toString();
        if(EventManager.getInstance().isContains(R.id.event_find_my_car_set_password_success)) {
            FindCarController.getInstance().queryFindCar(password);
        }
    }
    
}
