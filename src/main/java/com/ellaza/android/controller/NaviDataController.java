/*
 * Drives password, SMS, QR code and WeChat login, registration, password recovery, account
 * binding, profile edits and account discard, plus local checks on user input and on the cached
 * user detail. Most public operations build a JoinPoint from a static part prepared in
 * initJoinPoints, pack their arguments and that join point into a closure, and hand it to
 * AspectDispatcher. Alongside sit static methods that take the controller, the same arguments and
 * a JoinPoint, and that call UserManager with a result listener or open a page. The shared
 * instance is a UserController held in InstanceHolder, and it reacts to login and logout through a
 * listener registered in its constructor.
 */
package com.ellaza.android.controller;

import android.content.res.Resources;
import android.text.TextUtils;

import com.ellaza.android.aop.aspect.AspectDispatcher;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.bean.user.FormBean.ApplyBindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.BindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.CheckChangeBindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.CheckMobileFormBean;
import com.ellaza.android.bean.user.FormBean.FindPasswordFormBean;
import com.ellaza.android.bean.user.FormBean.GetCaptchaFormBean;
import com.ellaza.android.bean.user.FormBean.LoginByQRCodeFormBean;
import com.ellaza.android.bean.user.FormBean.LoginFormBean;
import com.ellaza.android.bean.user.FormBean.QuickLoginFormBean;
import com.ellaza.android.bean.user.FormBean.RegisterFromBean;
import com.ellaza.android.bean.user.FormBean.ResetPasswordFormBean;
import com.ellaza.android.bean.user.FormBean.SendAuthCodeFormBean;
import com.ellaza.android.bean.user.FormBean.ThirdBindFormBean;
import com.ellaza.android.bean.user.FormBean.ThirdLoginFormBean;
import com.ellaza.android.bean.user.FormBean.ThirdUnbindFormBean;
import com.ellaza.android.bean.user.FormBean.UpdatePasswordFromBean;
import com.ellaza.android.bean.user.FormBean.UpdateUserInfoFormBean;
import com.ellaza.android.bean.user.FormBean.UploadUserIconFormBean;
import com.ellaza.android.bean.user.FormBean.UserDetailFormBean;
import com.ellaza.android.bean.user.FormBean.ValidateFindPasswordFromBean;
import com.ellaza.android.bean.user.FormBean.VerifyEmailFormBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.ResponseBean.GetCaptchaRespBean;
import com.ellaza.android.bean.user.ResponseBean.QueryCarLoginStateRespBean;
import com.ellaza.android.bean.user.ResponseBean.UserDetailRespBean;
import com.ellaza.android.bean.user.UserDetailBean;
import com.ellaza.android.http.HttpExecutor;
import com.ellaza.android.manager.CurrentUserManager;
import com.ellaza.android.manager.LooperHelper;
import com.ellaza.android.manager.mileage.MileageCreditManager;
import com.ellaza.android.manager.pushcontrol.PushController;
import com.ellaza.android.manager.user.UserInfoManager;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.manager.user.UserManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.page.user.UserFindPage;
import com.ellaza.android.page.user.UserInfoPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.page.user.UserQRCodeLoginPage;
import com.ellaza.android.page.user.UserRegisterPage;
import com.ellaza.android.page.user.UserSmsVerifyLoginPage;
import com.ellaza.android.config.UserPreferences;
import com.ellaza.android.sync.FavoriteSyncState;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.UserRequestUtil;
import com.ellaza.android.util.login.AccountValidator;
import com.ellaza.android.util.login.UserInfo;
import com.ellaza.android.viewer.user.ViewerInputHelper.CodeCountDownTimer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.violation.manager.ViolationManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * InstanceHolder assigns a UserController to a field of this type, so UserController extends this
 * class. The protected constructor limits direct creation to subclasses and this package. The
 * trace annotation marks the whole class for the aspect side that AspectDispatcher feeds.
 */
@TraceAnnotation
public class NaviDataController extends GroupUserController {

    /**
     * Static join point descriptors, one for each dispatched operation. They stay null until
     * initJoinPoints fills them in the static initializer. Every public wrapper passes one of them
     * to Factory.makeJP together with the receiver and the call's arguments, so a wrapper must
     * never run before that initializer.
     */
    private static JoinPoint.StaticPart JP_THIRD_BIND;
    private static JoinPoint.StaticPart JP_BIND_BY_WEIXIN;
    private static JoinPoint.StaticPart JP_UNBIND_BY_WEIXIN;
    private static JoinPoint.StaticPart JP_REQUEST_CAPTCHA;
    private static JoinPoint.StaticPart JP_SEND_AUTH_CODE;
    private static JoinPoint.StaticPart JP_LOAD_LOGIN_QR_CODE;
    private static JoinPoint.StaticPart JP_QUERY_CAR_LOGIN_STATE;
    private static JoinPoint.StaticPart JP_PARSE_QUERY_CAR_LOGIN_STATE_DATA;
    private static JoinPoint.StaticPart JP_LOOP_TO_QUERY_CAR_LOGIN_STATE;
    private static JoinPoint.StaticPart JP_MODIFY_QRCODE_STATUS;
    private static JoinPoint.StaticPart JP_LOGIN_BY_QR_CODE_UID;
    private static JoinPoint.StaticPart JP_LOGOUT;
    private static JoinPoint.StaticPart JP_UNREGISTER_WX;
    private static JoinPoint.StaticPart JP_UPDATE_USER_INFO;
    private static JoinPoint.StaticPart JP_UPDATE_NICK_NAME;
    private static JoinPoint.StaticPart JP_UPDATE_BIRTHDAY;
    private static JoinPoint.StaticPart JP_UPLOAD_USER_ICON;
    private static JoinPoint.StaticPart JP_UPDATE_GENDER;
    private static JoinPoint.StaticPart JP_LOAD_USER_DETAIL;
    private static JoinPoint.StaticPart JP_SET_IS_NEED_LOAD_USER_DETAIL;
    private static JoinPoint.StaticPart JP_CLEAR_USER_DETAIL_CACHE;
    private static JoinPoint.StaticPart JP_RESTORE_FAV_RECORD;
    private static JoinPoint.StaticPart JP_START_REQUEST_MESSAGE_CODE;
    private static JoinPoint.StaticPart JP_FINISH_REQUEST_MESSAGE_CODE;
    private static JoinPoint.StaticPart JP_ADD_ACCOUNT_TO_ARRAY_LIST;
    private static JoinPoint.StaticPart JP_SEND_EVENT;
    private static JoinPoint.StaticPart JP_SUBMIT_EVENT;
    private static JoinPoint.StaticPart JP_LOGIN_BY_ACCOUNT;
    private static JoinPoint.StaticPart JP_LOGIN_BY_QR_CODE_FOR_RESULT;
    private static JoinPoint.StaticPart JP_LOGIN_BY_QR_CODE;
    private static JoinPoint.StaticPart JP_LOGIN_BY_SMS;
    private static JoinPoint.StaticPart JP_QUICKLY_REGISTER;
    private static JoinPoint.StaticPart JP_FORGET_PWS;
    private static JoinPoint.StaticPart JP_GO_TO_DISCARD_ACCOUNT;
    private static JoinPoint.StaticPart JP_LOAD_DISCARD_ACCOUNT_VERIFY_CODE;
    private static JoinPoint.StaticPart JP_DISCARD_ACCOUNT;
    private static JoinPoint.StaticPart JP_CLEAR_CACHE_AFTER_DISCARD_ACCOUNT;
    private static JoinPoint.StaticPart JP_GET_USER_DETAIL;
    private static JoinPoint.StaticPart JP_GO_USER_CENTER_AFTER_DISCARD_SUCCESS;
    private static JoinPoint.StaticPart JP_APPLY_BIND_ACCOUNT;
    private static JoinPoint.StaticPart JP_ADD_QR_LOGIN_LISTENERS;
    private static JoinPoint.StaticPart JP_CHECK_CHANGE_BIND_ACCOUNT;
    private static JoinPoint.StaticPart JP_BIND_ACCOUNT;
    private static JoinPoint.StaticPart JP_UPDATE_PASSWORD;
    private static JoinPoint.StaticPart JP_GET_AUTH_CODE_FOR_RESET_PASSWORD;
    private static JoinPoint.StaticPart JP_VALIDATE_FIND_PASSWORD;
    private static JoinPoint.StaticPart JP_RESET_PASSWORD;
    private static JoinPoint.StaticPart JP_CHECK_MOBILE;
    private static JoinPoint.StaticPart JP_REGISTER_MOBILE;
    private static JoinPoint.StaticPart JP_EMAIL_VERIFY_LOGIN;
    private static JoinPoint.StaticPart JP_QUICK_LOGIN;
    private static JoinPoint.StaticPart JP_LOGIN;
    private static JoinPoint.StaticPart JP_LOGIN_BY_WEIXIN;
    private static JoinPoint.StaticPart JP_THIRD_LOGIN;

    /**
     * Global flag shared by all instances because it is static. The static initializer sets it to
     * true, the logout branch of loginStatusListener asks for true again, and
     * doSetIsNeedLoadUserDetail stores whatever value it is handed.
     */
    public static boolean isNeedLoadUserDetail;

    static {
        // Runs before any instance exists. Building the singleton in InstanceHolder creates a
        // UserController, and the JVM initializes this superclass first, so every JP_ field is set
        // before the constructor can register its listener.
        initJoinPoints();
        isNeedLoadUserDetail = true;
    }

    /**
     * Lazy holder for the singleton. The JVM initializes this nested class on first access to one
     * of its fields and does so under its class-initialization lock, so the constructor runs once
     * even when several threads race. Both fields name the same object, typed as the subclass and
     * as this class.
     */
    public static final class InstanceHolder {
        public static final UserController INSTANCE = new UserController();
        public static final NaviDataController instance = INSTANCE;
    }

    private String account;
    /**
     * Accounts already recorded for each of the mode values 213 to 216, one list per value. A list
     * stays null until isAccountNotInList is asked about its mode. doAddAccountToArrayList appends
     * only to a list that already exists, so an add for a mode sticks only after that check has
     * run for the same mode.
     */
    private ArrayList<String> accountsMode213;
    private ArrayList<String> accountsMode214;
    private ArrayList<String> accountsMode215;
    private ArrayList<String> accountsMode216;

    /**
     * Both managers are fetched once, when the instance is built. Nearly every request sent from
     * the static methods goes out through userManager, and loginManager supplies the stored
     * UserInfo and its token.
     */
    UserManager userManager = UserManager.getInstance();
    LoginInfoManager loginManager = LoginInfoManager.getInstance();

    /**
     * Cache for getMainController; it is filled lazily with the singleton, not with this object.
     */
    private NaviDataController mainController;

    /**
     * Reacts to login state changes reported by UserManager. It is registered once per constructed
     * instance, in the constructor, and it only acts on LOGIN and LOGOUT.
     */
    private Listener.SimpleListener<UserManager.UserLoginStatic> loginStatusListener =
            new Listener.SimpleListener<UserManager.UserLoginStatic>() {

                @Override
                public void onEvent(UserManager.UserLoginStatic data) {
                    switch (data) {
                        case LOGIN: {
                            // On LOGIN the current user is switched to the stored user id, or to
                            // an empty string when no UserInfo is stored. Then the detail is
                            // loaded, data sync starts and push is bound to the user.
                            UserInfo userInfo = LoginInfoManager.getInstance().getUserInfo();
                            CurrentUserManager.getInstance().switchUser(
                                    userInfo == null ? "" : userInfo.getUserId());
                            // Uses the singleton rather than this instance. A null listener is
                            // allowed because doLoadUserDetail replaces null with a
                            // DefaultUserDetailListener.
                            InstanceHolder.INSTANCE.loadUserDetail(null);
                            UserDataSyncController.getInstance().onLogin();
                            PushController.getInstance().bindObretorUser();
                        }
                            break;
                        case LOGOUT:
                            // On LOGOUT the current user becomes null, which differs from the
                            // empty string used at login when no UserInfo exists. The cached
                            // detail is cleared and a reload is requested for the next login,
                            // before the logout event is sent and push is unbound.
                            CurrentUserManager.getInstance().switchUser(null);
                            clearUserDetailCache();
                            setIsNeedLoadUserDetail(true);
                            sendEvent(cn.com.mirarex.android.navidog.R.id.event_user_logout_ok);
                            PushController.getInstance().unbindObretorUser();
                            // Only when UserInfoPage is the page on top does the controller step
                            // back one page. Any other current page is left as it is.
                            BasePage page = BackStackManager.getInstance().getCurrent();
                            if (page instanceof UserInfoPage) {
                                PageManager.back();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
    /**
     * Holds the listeners handed to addQrLoginListeners, typed for LoginEventInfo.
     * doAddQrLoginListeners appends to it and does not check for duplicates here.
     */
    WeakGenericListeners<LoginEventInfo> loginListeners = new WeakGenericListeners<LoginEventInfo>();

    /**
     * Each instance registers its own loginStatusListener with the shared UserManager. In this
     * class the only instance is the one InstanceHolder creates, so the listener is registered
     * once.
     */
    protected NaviDataController() {
        userManager.addLoginListener(loginStatusListener);
    }

    /**
     * The first call triggers InstanceHolder's initialization and so builds the singleton. Later
     * calls return that same object.
     */
    public static NaviDataController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Always yields the singleton, even when called on another instance. The check is not
     * synchronized, but two threads that pass it together both store the same object.
     */
    public NaviDataController getMainController() {
        if (mainController == null) {
            mainController = InstanceHolder.INSTANCE;
        }
        return mainController;
    }

    public LoginInfoManager getLoginManager() {
        return loginManager;
    }

    /** 无网络时提示并返回 false */
    public boolean isNetLinked() {
        if (!NetUtil.isNetLinked(GlobalUtil.getContext())) {
            DebugToast.showToast("网络不畅,请稍后再试");
            return false;
        }
        return true;
    }

    /**
     * True only when AccountValidator.isAsciiOnly accepts the name. Unlike the other validators in
     * this class, it shows no toast on failure.
     */
    public boolean isValidUserInput(String userName) {
        return AccountValidator.isAsciiOnly(userName);
    }

    /**
     * Delegates to UserManager.splitByDash and returns its array unchanged.
     */
    public String[] splitString(String uidOrPhone) {
        return userManager.splitByDash(uidOrPhone);
    }

    /**
     * viaPhone selects the check: true checks for a phone number, false checks for an email
     * address. On failure the matching error toast appears and false is returned. For example, a
     * phone number passed with viaPhone false fails the email check, so the email error toast
     * shows.
     */
    public boolean isValidAccount(String account, boolean viaPhone) {
        if (viaPhone) {
            if (!AccountValidator.isPhone(account)) {
                DebugToast.showToastRes(cn.com.mirarex.android.navidog.R.string.user_sms_phone_error);
                return false;
            }
        } else if (!AccountValidator.isEmail(account)) {
            DebugToast.showToastRes(cn.com.mirarex.android.navidog.R.string.user_sms_email_error);
            return false;
        }
        return true;
    }

    public boolean isValidPhone(String phone) {
        if (!AccountValidator.isPhone(phone)) {
            DebugToast.showToastRes(cn.com.mirarex.android.navidog.R.string.user_sms_phone_error);
            return false;
        }
        return true;
    }

    /**
     * Only the result -11 from AccountValidator.validateAccount counts as a failure and shows the
     * phone-or-email toast. Every other return value is accepted.
     */
    public boolean isValidPhoneOrEmail(String account) {
        if (AccountValidator.validateAccount(account) != -11) {
            return true;
        }
        DebugToast.showToastRes(cn.com.mirarex.android.navidog.R.string.user_input_phone_or_email_error);
        return false;
    }

    /**
     * Despite its general name, it returns UserManager's gender name for the given id.
     */
    public String getResourceString(int id) {
        return userManager.getGenderName(id);
    }

    /**
     * Delegates to UserManager.parseIntArray, so that method decides how unparsable entries are
     * handled.
     */
    public int[] convertToIntArray(String[] gendersString) {
        return userManager.parseIntArray(gendersString);
    }

    /**
     * Shape shared by every dispatched wrapper. The int is boxed with Conversions.intObject for
     * both the join point and the closure array. The array holds this, then the arguments in
     * order, then the join point, and linkClosureAndJoinPoint receives the flag value 69648
     * unchanged. The static goToLoginPageForResult takes the same controller, int and JoinPoint
     * and opens a UserLoginPage for that request code.
     */
    public void loginByAccount(int flagId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_LOGIN_BY_ACCOUNT, this, this, Conversions.intObject(flagId));
            AspectDispatcher.aspectOf().dispatch(new GoToLoginPageInvocation(new Object[]{ this, Conversions.intObject(flagId), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow throws the Throwable unchanged, checked or not, and never returns. Writing
            // throw in front only tells the compiler that this path ends.
            throw rethrow(throwable);
        }
    }

    /**
     * The static goToSmsVerifyLoginPage matches this argument list. It puts the account into the
     * page data of a new UserSmsVerifyLoginPage and opens it for request code 10.
     */
    public void loginBySms(String phone) {
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_LOGIN_BY_SMS, this, this, phone);
            AspectDispatcher.aspectOf().dispatch(new LoginBySmsClosure(new Object[]{ this, phone, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The static goToQrLoginPageForResult has this shape and opens UserQRCodeLoginPage for the
     * given request code, so the caller can receive a result.
     */
    public void loginByQrCodeForResult(int flagId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_LOGIN_BY_QR_CODE_FOR_RESULT, this, this, Conversions.intObject(flagId));
            AspectDispatcher.aspectOf().dispatch(new GoToQrLoginPageInvocation(new Object[]{ this, Conversions.intObject(flagId), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The static goToQrLoginPage has this shape and opens UserQRCodeLoginPage with PageManager.go,
     * so no request code is involved.
     */
    public void loginByQrCodeDefault() {
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_LOGIN_BY_QR_CODE, this, this);
            AspectDispatcher.aspectOf().dispatch(new QrLoginPageClosure(new Object[]{ this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The static doLoginByQrCodeUid has this shape. It toasts a no-network message when offline,
     * puts the uid into a LoginByQRCodeFormBean and sends it with a LoginByQrCodeListener bound to
     * the controller.
     */
    public void loginByQrCode(String uid) {
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_LOGIN_BY_QR_CODE_UID, this, this, uid);
            AspectDispatcher.aspectOf().dispatch(new DoLoginByQrCodeUidInvoker(new Object[]{ this, uid, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The static showDiscardAccountDialog has this shape and asks the user to confirm with a
     * dialog before any discard request is made.
     */
    public void goToDiscardAccount() {
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_GO_TO_DISCARD_ACCOUNT, this, this);
            AspectDispatcher.aspectOf().dispatch(new GoToDiscardAccountClosure(new Object[]{ this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void emailVerifyLogin(VerifyEmailFormBean form,
                                 Listener.SimpleListener<EnumResponseCode> listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_EMAIL_VERIFY_LOGIN, this, this, form, listener);
            // The static doEmailVerifyLogin has this shape. It sends the form to
            // UserManager.verifyEmail and wraps the caller's listener in an EmailVerifyListener.
            AspectDispatcher.aspectOf().dispatch(new EmailVerifyLoginClosure(new Object[]{ this, form, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 忘记密码
     * @param account
     */
    public void forgetPWS(String account) {
        // The static goToFindPageForResult has this shape. It puts the account into the page data
        // of a new UserFindPage and opens it for request code 11.
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_FORGET_PWS, this, this, account);
            AspectDispatcher.aspectOf().dispatch(new ForgetPwsClosure(new Object[]{ this, account, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void getAuthCodeForResetPassword(FindPasswordFormBean form,
                                            Listener.SimpleListener<EnumResponseCode> listener) {
        // The form type is FindPasswordFormBean, and the static doFindPassword, which takes that
        // form, sends it to UserManager.findPassword wrapped in a FindPasswordListener.
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_GET_AUTH_CODE_FOR_RESET_PASSWORD, this, this, form, listener);
            AspectDispatcher.aspectOf().dispatch(new GetAuthCodeForResetPasswordClosure(new Object[]{ this, form, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void validateFindPassword(ValidateFindPasswordFromBean form,
                                     Listener.SimpleListener<EnumResponseCode> listener) {
        // The static doValidateFindPassword has this shape and calls
        // UserManager.validateFindPassword with a ValidateFindPasswordListener around the caller's
        // listener.
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_VALIDATE_FIND_PASSWORD, this, this, form, listener);
            AspectDispatcher.aspectOf().dispatch(new ValidateFindPasswordInvocation(new Object[]{ this, form, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void resetPassword(ResetPasswordFormBean form,
                              Listener.SimpleListener<EnumResponseCode> listener) {
        // The static doResetPassword has this shape and wraps the listener in a
        // ResetPasswordListener before calling UserManager.resetPassword.
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_RESET_PASSWORD, this, this, form, listener);
            AspectDispatcher.aspectOf().dispatch(new ResetPasswordInvoker(new Object[]{ this, form, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void checkMobile(CheckMobileFormBean form,
                            Listener.SimpleListener<EnumResponseCode> listener) {
        // The static doCheckMobile has this shape and forwards the form to UserManager.checkMobile
        // with a CheckMobileListener around the caller's listener.
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_CHECK_MOBILE, this, this, form, listener);
            AspectDispatcher.aspectOf().dispatch(new CheckMobileClosure(new Object[]{ this, form, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void registerMobile(RegisterFromBean form,
                               Listener.SimpleListener<EnumResponseCode> listener) {
        // The static doRegisterMobile has this shape and wraps the listener in a RegisterListener
        // for UserManager.registerMobile.
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_REGISTER_MOBILE, this, this, form, listener);
            AspectDispatcher.aspectOf().dispatch(new RegisterUserInvoker(new Object[]{ this, form, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void quicklyRegister(int flagId) {
        // Despite its name no request is sent. The static goToRegisterPageForResult, which matches
        // this shape, opens UserRegisterPage for the given request code.
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_QUICKLY_REGISTER, this, this, Conversions.intObject(flagId));
            AspectDispatcher.aspectOf().dispatch(new QuicklyRegisterClosure(new Object[]{ this, Conversions.intObject(flagId), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 登录
     * @param form
     * @param listener
     */
    public void login(LoginFormBean form,
                      Listener.SimpleListener<EnumResponseCode> listener) {
        // The static doLogin has this shape and passes the form to UserManager.login with a
        // LoginListener that keeps both the controller and the caller's listener.
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_LOGIN, this, this, form, listener);
            AspectDispatcher.aspectOf().dispatch(new LoginFormInvoker(new Object[]{ this, form, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 快速登录
     * @param form
     * @param listener
     */
    public void quickLogin(QuickLoginFormBean form,
                           Listener.SimpleListener<EnumResponseCode> listener) {
        // The static doQuickLogin has this shape and calls UserManager.quickLogin, wrapping the
        // listener in a QuickLoginListener.
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_QUICK_LOGIN, this, this, form, listener);
            AspectDispatcher.aspectOf().dispatch(new QuickLoginClosure(new Object[]{ this, form, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 微信登陆
     * @param listener
     */
    public void loginByWeixin(Listener.SimpleListener<EnumResponseCode> listener, boolean isLogin) {
        // isLogin is boxed with Conversions.booleanObject for the join point and the closure. The
        // static doWeixinOauthVerify runs the Umeng WeChat authorization with a
        // WeixinOauthVerifyListener that keeps this flag. doBindByWeixin reuses this entry point
        // with false.
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_LOGIN_BY_WEIXIN, this, this, listener, Conversions.booleanObject(isLogin));
            AspectDispatcher.aspectOf().dispatch(new LoginByWeixinClosure(new Object[]{ this, listener, Conversions.booleanObject(isLogin), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**三方登录*/
    final void thirdLogin(ThirdLoginFormBean form,
                          Listener.SimpleListener<EnumResponseCode> listener) {
        // Package-private and final, so only code in this package calls it, and subclasses cannot
        // override it. The static doThirdLogin sends the form to UserManager.thirdLogin with a
        // ThirdLoginListener.
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_THIRD_LOGIN, this, this, form, listener);
            AspectDispatcher.aspectOf().dispatch(new ThirdLoginClosure(new Object[]{ this, form, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**三方绑定*/
    final void thirdBind(ThirdLoginFormBean form,
                         Listener.SimpleListener<EnumResponseCode> listener) {
        // Takes the same ThirdLoginFormBean as thirdLogin. The static doThirdBind wraps it in a
        // ThirdBindFormBean and calls UserManager.bindThirdPlatform with a ThirdBindListener.
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_THIRD_BIND, this, this, form, listener);
            AspectDispatcher.aspectOf().dispatch(new ThirdBindClosure(new Object[]{ this, form, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 绑定微信
     * @param listener
     */
    public void bindByWeixin(Listener.SimpleListener<EnumResponseCode> listener) {
        // The static doBindByWeixin calls loginByWeixin with isLogin false, so binding goes
        // through the same WeChat authorization as login, with the flag telling the two apart.
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_BIND_BY_WEIXIN, this, this, listener);
            AspectDispatcher.aspectOf().dispatch(new BindByWeixinClosure(new Object[]{ this, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 解绑微信
     * @param listener
     */
    public void unbindByWeixin(Listener.SimpleListener<EnumResponseCode> listener) {
        // The static doUnbindWeixin first drops the WeChat authorization, then sends a
        // ThirdUnbindFormBean built from the stored token and the platform name weixin.
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_UNBIND_BY_WEIXIN, this, this, listener);
            AspectDispatcher.aspectOf().dispatch(new NaviDataUnbindWeixinInvoker(new Object[]{ this, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**获取验证码*/
    public void requestCaptcha(GetCaptchaFormBean form,
                               Listener.GenericListener<GetCaptchaRespBean.Data> listener) {
        // Uses a GenericListener for the captcha data instead of a response code. The static
        // doRequestCaptcha wraps it in a CaptchaListener for UserManager.getCaptcha.
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_REQUEST_CAPTCHA, this, this, form, listener);
            AspectDispatcher.aspectOf().dispatch(
                    new RequestCaptchaClosure(
                            new Object[]{ this, form, listener, joinPoint } )
                            .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void sendAuthCode(SendAuthCodeFormBean form,
                             Listener.SimpleListener<EnumResponseCode> listener) {
        try {
            // The static doSendAuthCode has this shape and calls UserManager.sendAuthCode through
            // a SendAuthCodeListener.
            JoinPoint joinPoint = Factory.makeJP(JP_SEND_AUTH_CODE, this, this, form, listener);
            AspectDispatcher.aspectOf().dispatch(new SendAuthCodeInvocation(new Object[]{ this, form, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void checkChangeBindAccount(CheckChangeBindAccountFormBean form,
                                       Listener.SimpleListener<EnumResponseCode> listener) {
        try {
            // The static doCheckChangeBindAccount has this shape and uses a
            // CheckChangeBindAccountListener around the caller's listener.
            JoinPoint joinPoint = Factory.makeJP(JP_CHECK_CHANGE_BIND_ACCOUNT, this, this, form, listener);
            AspectDispatcher.aspectOf().dispatch(new CheckChangeBindAccountInvocation(new Object[]{ this, form, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**申请绑定账号*/
    public void applyBindAccount(ApplyBindAccountFormBean form,
                                 Listener.SimpleListener<EnumResponseCode> listener) {
        try {
            // The static doApplyBindAccount has this shape and calls UserManager.applyBindAccount
            // with an ApplyBindAccountListener.
            JoinPoint joinPoint = Factory.makeJP(JP_APPLY_BIND_ACCOUNT, this, this, form, listener);
            AspectDispatcher.aspectOf().dispatch(new ApplyBindAccountInvocation(new Object[]{ this, form, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**绑定账号*/
    public void bindAccount(BindAccountFormBean form,
                            Listener.SimpleListener<EnumResponseCode> listener) {
        try {
            // The static doBindAccount also hands the form itself to its BindAccountListener, so
            // the response handler can read the submitted account data.
            JoinPoint joinPoint = Factory.makeJP(JP_BIND_ACCOUNT, this, this, form, listener);
            AspectDispatcher.aspectOf().dispatch(new BindAccountClosure(new Object[]{ this, form, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 设置生日
     * @param birthday
     * @param listener
     */
    public void updateBirthday(String birthday, Listener.SuccinctListener listener) {
        // The static doUpdateBirthday builds a form holding only the birthday and the stored
        // token, then goes through updateUserInfo. An UpdateBirthdayListener carries the new value
        // and the caller's SuccinctListener.
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_UPDATE_BIRTHDAY, this, this, birthday, listener);
            AspectDispatcher.aspectOf().dispatch(new SuccinctStringInvoker(new Object[]{ this, birthday, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void unregisterWeixin() {
        // Private, so it is reached only from this class. Both doUnbindWeixin and doLogout call it
        // first. The static doDeleteWeixinOauth, which shares this shape, asks Umeng to delete the
        // WeChat authorization on the main activity.
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_UNREGISTER_WX, this, this);
            AspectDispatcher.aspectOf().dispatch(new UnregisterWxClosure(new Object[]{ this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void logout() {
        try {
            // The static doLogout drops the WeChat authorization, tells UserDataSyncController
            // about the logout and then calls UserManager.logout, in that order.
            JoinPoint joinPoint = Factory.makeJP(JP_LOGOUT, this, this);
            AspectDispatcher.aspectOf().dispatch(new LogoutClosure(new Object[]{ this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 添加二维码登陆监听
     * @param listener
     */
    public void addQrLoginListeners(Listener.GenericListener<LoginEventInfo> listener) {
        try {
            // The static doAddQrLoginListeners appends the listener to loginListeners.
            JoinPoint joinPoint = Factory.makeJP(JP_ADD_QR_LOGIN_LISTENERS, this, this, listener);
            AspectDispatcher.aspectOf().dispatch(new AddQrLoginListenersClosure(new Object[]{ this, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void queryCarLoginState(String uid, LooperHelper listener) {
        // The LooperHelper is passed on as well as the uid. The static doQueryCarLoginState hands
        // both to a QueryCarLoginStateListener before calling UserManager.queryCarLoginState.
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_QUERY_CAR_LOGIN_STATE, this, this, uid, listener);
            AspectDispatcher.aspectOf().dispatch(new QueryCarLoginStateClosure(new Object[]{ this, uid, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    final void parseQueryCarLoginState(QueryCarLoginStateRespBean.Data data) {
        // Package-private and final. The static doParseQueryCarLoginState turns the response data
        // into a stored login and an updated nickname.
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_PARSE_QUERY_CAR_LOGIN_STATE_DATA, this, this, data);
            AspectDispatcher.aspectOf().dispatch(new ParseQueryCarLoginStateClosure(new Object[]{ this, data, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void loopToQueryCarLoginState(String uid, LooperHelper listener) {
        // The static doLoopToQueryCarLoginState uses the given LooperHelper to repeat the query on
        // a timer through a LoginPollingListener.
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_LOOP_TO_QUERY_CAR_LOGIN_STATE, this, this, uid, listener);
            AspectDispatcher.aspectOf().dispatch(new LoopToQueryCarLoginStateClosure(new Object[]{ this, uid, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void modifyQrcodeStatusBeforeExecuteLogin(String uid) {
        // The static doModifyQrcodeStatus sends the uid to UserManager.modifyQrcodeStatus. The
        // AuthCodeListener it uses also keeps that uid.
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_MODIFY_QRCODE_STATUS, this, this, uid);
            AspectDispatcher.aspectOf().dispatch(new ModifyQrcodeStatusClosure(new Object[]{ this, uid, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void restoreFavoriteRecord() {
        // Private. It is called from doClearUserDetailCache, so clearing the user detail also
        // resets the local favorite and suggestion records.
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_RESTORE_FAV_RECORD, this, this);
            AspectDispatcher.aspectOf().dispatch(new RestoreFavRecordClosure(new Object[]{ this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**上传头像*/
    public void uploadUserIcon(Listener.SimpleListener<EnumResponseCode> listener, File file) {
        try {
            // The argument order is listener, then file. The static doUploadUserIcon puts only the
            // stored token into the form and passes the listener and file to
            // UserManager.uploadUserIcon unwrapped.
            JoinPoint joinPoint = Factory.makeJP(JP_UPLOAD_USER_ICON, this, this, listener, file);
            AspectDispatcher.aspectOf().dispatch(new UploadUserIconClosure(new Object[]{ this, listener, file, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void updateUserInfo(UpdateUserInfoFormBean form,
                               Listener.SimpleListener<EnumResponseCode> listener) {
        try {
            // Shared path for the birthday, gender and nickname updates. The static
            // doUpdateUserInfo passes the form and listener to UserManager.updateUserInfo without
            // wrapping the listener.
            JoinPoint joinPoint = Factory.makeJP(JP_UPDATE_USER_INFO, this, this, form, listener);
            AspectDispatcher.aspectOf().dispatch(new UpdateUserInfoClosure(new Object[]{ this, form, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 更新昵称
     * @param nickName
     */
    public void updateNickName(String nickName) {
        try {
            // The static doUpdateNickName builds a form holding only the nickname and the token.
            // Its UpdateNicknameListener keeps just the controller and the nickname, since this
            // entry point takes no caller listener.
            JoinPoint joinPoint = Factory.makeJP(JP_UPDATE_NICK_NAME, this, this, nickName);
            AspectDispatcher.aspectOf().dispatch(new UpdateNickNameClosure(new Object[]{ this, nickName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 更新性别
     * @param sex
     * @param succinctListener
     */
    public void updateGender(int sex, Listener.SuccinctListener succinctListener) {
        try {
            // sex is boxed with Conversions.intObject. The static doUpdateGender builds a
            // single-field form and answers the caller through an UpdateGenderListener.
            JoinPoint joinPoint = Factory.makeJP(JP_UPDATE_GENDER, this, this, Conversions.intObject(sex), succinctListener);
            AspectDispatcher.aspectOf().dispatch(new UserSuccinctInvoker(new Object[]{ this, Conversions.intObject(sex), succinctListener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void getUserDetail(UserDetailFormBean form,
                              Listener.GenericListener<UserDetailRespBean.Data> listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_GET_USER_DETAIL, this, this, form, listener);
            // The static doGetUserDetail passes the form and listener straight to
            // UserManager.getUserDetail.
            AspectDispatcher.aspectOf().dispatch(new UserDetailInvoker(new Object[]{ this, form, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**加载用户信息*/
    public void loadUserDetail(Listener.GenericListener<UserDetailRespBean.Data> listener) {
        try {
            // A null listener is accepted. The static doLoadUserDetail replaces it with a
            // DefaultUserDetailListener and sends a form that carries the stored token.
            JoinPoint joinPoint = Factory.makeJP(JP_LOAD_USER_DETAIL, this, this, listener);
            AspectDispatcher.aspectOf().dispatch(new GenericListenerInvoker(new Object[]{ this, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void setIsNeedLoadUserDetail(boolean enable) {
        try {
            // The static doSetIsNeedLoadUserDetail writes the value into the static
            // isNeedLoadUserDetail, so the change is seen through every instance.
            JoinPoint joinPoint = Factory.makeJP(JP_SET_IS_NEED_LOAD_USER_DETAIL, this, this, Conversions.booleanObject(enable));
            AspectDispatcher.aspectOf().dispatch(new SetIsNeedLoadUserDetailClosure(new Object[]{ this, Conversions.booleanObject(enable), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 清除用户信息的缓存
     */
    public void clearUserDetailCache() {
        try {
            // The static doClearUserDetailCache clears UserManager's user info and then resets the
            // favorite records through restoreFavoriteRecord.
            JoinPoint joinPoint = Factory.makeJP(JP_CLEAR_USER_DETAIL_CACHE, this, this);
            AspectDispatcher.aspectOf().dispatch(new ClearUserDetailCacheClosure(new Object[]{ this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void addAccountToArrayList(String account, int flagId) {
        try {
            // Only has an effect after isAccountNotInList has created the list for this mode. For
            // example, adding an account for mode 215 before any check for 215 changes nothing.
            JoinPoint joinPoint = Factory.makeJP(JP_ADD_ACCOUNT_TO_ARRAY_LIST, this, this, account, Conversions.intObject(flagId));
            AspectDispatcher.aspectOf().dispatch(new AddAccountToArrayListClosure(new Object[]{ this, account, Conversions.intObject(flagId), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 是否接受第一次请求
     * @param account
     * @param mode
     * @return
     */
    public boolean isAccountNotInList(String account, int mode) {
        // Each branch creates its list on first use, so an empty list gives true for any account.
        // Example: the first call with mode 214 creates the list and returns true. After
        // addAccountToArrayList with the same account and 214, the same call returns false. A mode
        // outside 213 to 216 always returns false.
        switch (mode) {
            case 213:
                if (accountsMode213 == null) {
                    accountsMode213 = new ArrayList<String>();
                }
                return !accountsMode213.contains(account);
            case 214:
                if (accountsMode214 == null) {
                    accountsMode214 = new ArrayList<String>();
                }
                return !accountsMode214.contains(account);
            case 215:
                if (accountsMode215 == null) {
                    accountsMode215 = new ArrayList<String>();
                }
                return !accountsMode215.contains(account);
            case 216:
                if (accountsMode216 == null) {
                    accountsMode216 = new ArrayList<String>();
                }
                return !accountsMode216.contains(account);
            default:
                return false;
        }
    }

    /**对用户输入的密码做校验*/
    public boolean isValidPassword(String pwd) {
        // Only the results -23 and -21 fail: -23 shows the user_register_too_long toast and -21
        // the user_password_too_short toast. Every other return value of validatePassword is
        // accepted without a message.
        int result = AccountValidator.validatePassword(pwd);
        switch (result) {
            case -23:
                DebugToast.showToastRes(cn.com.mirarex.android.navidog.R.string.user_register_too_long);
                return false;
            case -21:
                DebugToast.showToastRes(cn.com.mirarex.android.navidog.R.string.user_password_too_short);
                return false;
        }
        return true;
    }

    public boolean isDateBeforeOrToday(String selectedBirthdayStr) {
        // Expects year, month and day joined by dashes. An empty or null string returns false. A
        // year before the current one returns true without reading month or day, and a later year
        // returns false. Within the current year, month 3 when the current month is 5 returns
        // true. The day is compared only when the month matches, with the current day itself
        // counting as allowed. Non-numeric parts make Integer.parseInt throw
        // NumberFormatException.
        if (TextUtils.isEmpty(selectedBirthdayStr)) {
            return false;
        }
        String[] birthday = selectedBirthdayStr.split("-");
        int selectedYear = Integer.parseInt(birthday[0]);
        if (selectedYear < TimeUtils.getCurrentYear()) {
            return true;
        }
        if (selectedYear == TimeUtils.getCurrentYear()) {
            int selectedMonth = Integer.parseInt(birthday[1]);
            if (selectedMonth < TimeUtils.getCurrentMonth()) {
                return true;
            } else if (selectedMonth == TimeUtils.getCurrentMonth()) {
                int selectedDay = Integer.parseInt(birthday[2]);
                if (selectedDay <= TimeUtils.getCurrentDay()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void loadLoginQRCode(Listener.GenericListener<BaseEventInfo<EnumResponseCode>> listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_LOAD_LOGIN_QR_CODE, this, this, listener);
            // The static doLoadLoginQRCode passes the listener unwrapped to
            // UserManager.getLoginQrcode, so the caller gets the raw event info.
            AspectDispatcher.aspectOf().dispatch(new DataListenerClosure(new Object[]{ this, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public String getUserPhone2() {
        // Reads the cached detail held by UserInfoManager on every call and relies on
        // getUserDetail returning a non-null bean.
        return UserInfoManager.getInstance().getUserDetail().getUserPhone();
    }

    public String getUserEmail2() {
        return UserInfoManager.getInstance().getUserDetail().getUserEmail();
    }

    /** 邮箱绑定在用户账号上 */
    private boolean hasEmailBound() {
        // A bound email or phone means a non-empty field in the cached detail. TextUtils.isEmpty
        // treats null the same as an empty string.
        return !TextUtils.isEmpty(UserInfoManager.getInstance().getUserDetail().getUserEmail());
    }

    /** 手机号绑定在用户账号上 */
    private boolean hasPhoneBound() {
        return !TextUtils.isEmpty(UserInfoManager.getInstance().getUserDetail().getUserPhone());
    }

    /** 仅绑定了邮箱 */
    public boolean isEmailBoundOnly() {
        // At most one of isEmailBoundOnly, isPhoneBoundOnly and hasPhoneAndEmailBound is true. All
        // three are false when neither field is set.
        return hasEmailBound() && !hasPhoneBound();
    }

    /** 仅绑定了手机号 */
    public boolean isPhoneBoundOnly() {
        return hasPhoneBound() && !hasEmailBound();
    }

    public boolean hasValue(String account) {
        // True when StringUtil.isNull rejects the account, so that helper alone decides which
        // strings count as empty.
        return !StringUtil.isNull(account);
    }

    /** 邮箱和手机号都已绑定 */
    public boolean hasPhoneAndEmailBound() {
        return hasPhoneBound() && hasEmailBound();
    }

    /** 是否为微信登录  */
    public boolean isWeixinLogin() {
        // Compares the stored login type with 300. It relies on getUserInfo returning a non-null
        // UserInfo.
        return LoginInfoManager.getInstance().getUserInfo().getLoginType() == 300;
    }

    /** 是否绑定了微信账号  */
    public boolean isWeixinBound() {
        UserDetailBean userDetail = UserInfoManager.getInstance().getUserDetail();
        // A plain substring test on the bind info, so any bind info that contains weixin anywhere
        // counts as bound.
        return !TextUtils.isEmpty(userDetail.getBindInfo()) && userDetail.getBindInfo().contains("weixin");
    }

    /** 仅绑定了微信账号  */
    public boolean isWeixinBoundOnly() {
        // True only when WeChat is bound and neither the phone nor the email field of the cached
        // detail is set.
        return isWeixinBound() && !hasPhoneBound() && !hasEmailBound();
    }

    /** 获取用户绑定的微信昵称 */
    public String getBoundWeixinNickname() {
        UserDetailBean userDetail = UserInfoManager.getInstance().getUserDetail();
        // Reads the WeChat nickname only when isWeixinBound holds. Otherwise it returns the fixed
        // 未绑定 text.
        return isWeixinBound() ? userDetail.getWeixinNickname() : "未绑定";
    }

    /**获取用户昵称*/
    public String getNickname() {
        // Falls back in order: the user nickname, then the WeChat nickname, then the masked stored
        // account. The last step is skipped when the login type is 300, so such a login with no
        // nickname returns the empty value as it is.
        String userNickName = UserInfoManager.getInstance().getUserDetail().getUserNickName();
        if (TextUtils.isEmpty(userNickName)) {
            userNickName = UserInfoManager.getInstance().getUserDetail().getWeixinNickname();
        }
        // Asks the singleton rather than this instance whether the login type is WeChat.
        if (!InstanceHolder.INSTANCE.isWeixinLogin() && TextUtils.isEmpty(userNickName)) {
            return AccountValidator.maskAccount(LoginInfoManager.getInstance().getUserInfo().getAccount());
        }
        return userNickName;
    }

    /** 获取固定长度的昵称 */
    public String getNicknameTruncated(int length) {
        // Truncation follows getTruncatedText, so length must be at least 2 for a name longer than
        // length.
        return getTruncatedText(getNickname(), length);
    }

    /** 获取用户昵称，长度为 14*/
    public String getShortNickname() {
        // Falls back only from the user nickname to the WeChat nickname, with no masked account.
        // An empty result becomes an empty string, and the text is cut to the length 14.
        UserDetailBean userDetail = UserInfoManager.getInstance().getUserDetail();
        String nickname = TextUtils.isEmpty(userDetail.getUserNickName()) ?
                userDetail.getWeixinNickname() :
                userDetail.getUserNickName();
        return getTruncatedText(nickname, 14);
    }

    private String getTruncatedText(String nickname, int length) {
        // Empty or null input gives an empty string. A longer name keeps length minus 2 characters
        // and gets three dots, so the result is one character longer than length. Example with
        // length 14: a 20-character name keeps 12 characters plus ..., which gives 15. A name of
        // exactly 14 characters is returned unchanged.
        if (TextUtils.isEmpty(nickname)) {
            return "";
        }
        if (nickname.length() > length) {
            nickname = nickname.substring(0, length - 2) + "...";
        }
        return nickname;
    }

    /** 获取用户绑定的账号文字 */
    public String getBoundAccountText(String account) {
        // Shows the masked account when hasValue accepts it. Otherwise it shows the fixed 未绑定
        // text.
        return hasValue(account) ? AccountValidator.maskAccount(account) : "未绑定";
    }

    /**
     * Coming from the left uses BC1 in landscape and FC18 in portrait. Any other origin uses BC2
     * from the library's R class, whatever the orientation. The resource id is resolved with
     * Resources.getColor.
     */
    public int getThemeColor(Resources resources, boolean isLandscape, boolean isFromLeft) {
        int color;
        if (isFromLeft) {
            color = isLandscape ? cn.com.mirarex.android.navidog.R.color.BC1
                    : cn.com.mirarex.android.navidog.R.color.FC18;

        } else {
            color = com.ellaza.enavi.ar.jni.R.color.BC2;

        }
        return resources.getColor(color);
    }

    public void updatePassword(UpdatePasswordFromBean form, Listener.SimpleListener<EnumResponseCode> listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_UPDATE_PASSWORD, this, this, form, listener);
            // The static doUpdatePassword wraps the caller's listener in an UpdatePasswordListener
            // for UserManager.updatePassword.
            AspectDispatcher.aspectOf().dispatch(new UpdatePasswordClosure(new Object[]{ this, form, listener, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public String getDisplayAccount() {
        // Prefers the account of the stored login. When StringUtil.isNull rejects it, the old
        // account saved in UserPreferences is used. The result is logged only when verbose logging
        // is on for the user-center tag.
        String result = loginManager.getUserInfo().getAccount();
        if (StringUtil.isNull(result)) {
            result = UserPreferences.getOldAccount();
        }
        if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
            Log.d(LogTag.USER_CENTER, " -->> , 回显的用户的账号result = " + result);
        }
        return result;
    }

    final ThirdLoginFormBean parseThirdLoginForm(
            Map<String, String> map,
                Listener.SimpleListener<EnumResponseCode> listener) {
        // A null map or a map with fewer than 6 entries yields null. Only openid, unionid and
        // access_token are read, so a missing key gives a null field. The fourth field is always
        // an empty string and the platform is always THIRD_WEIXIN.
        if (map != null
                && map.size() >= 6 ) {
            String openid = map.get("openid");
            String unionid = map.get("unionid");
            String accessToken = map.get("access_token");

            return new ThirdLoginFormBean(openid, unionid, accessToken, "",
                    ThirdLoginFormBean.EnumPlatformType.THIRD_WEIXIN);
        }

        return null;
    }

    public void sendEvent(int eventId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_SEND_EVENT, this, this, Conversions.intObject(eventId));
            // The static doSendEvent does not send the event itself. It calls submitEvent on
            // getMainController, so the event always passes through the singleton.
            AspectDispatcher.aspectOf().dispatch(new SendEventClosure(new Object[]{ this, Conversions.intObject(eventId), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void submitEvent(int eventId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(JP_SUBMIT_EVENT, this, this, Conversions.intObject(eventId));
            // The static doSubmitEvent logs the id when verbose logging is on and then passes it
            // to EventManager.sendToCycle.
            AspectDispatcher.aspectOf().dispatch(new NaviDataSubmitEventInvoker(new Object[]{ this, Conversions.intObject(eventId), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void startRequestMessageCode(@androidx.annotation.NonNull CodeCountDownTimer userCountDownTimer) {
        try {
            // The static doStartRequestMessageCode marks the timer as running before starting it.
            // It dereferences the timer without a check, which is why the parameter is annotated
            // NonNull.
            JoinPoint joinPoint = Factory.makeJP(JP_START_REQUEST_MESSAGE_CODE, this, this, userCountDownTimer);
            AspectDispatcher.aspectOf().dispatch(new StartRequestMessageCodeClosure(new Object[]{ this, userCountDownTimer, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void finishRequestMessageCode(CodeCountDownTimer userCountDownTimer) {
        try {
            // Unlike the start call, a null timer is allowed here: the static
            // doFinishRequestMessageCode then does nothing.
            JoinPoint joinPoint = Factory.makeJP(JP_FINISH_REQUEST_MESSAGE_CODE, this, this, userCountDownTimer);
            AspectDispatcher.aspectOf().dispatch(new FinishRequestMessageCodeClosure(new Object[]{ this, userCountDownTimer, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void loadDiscardAccountVerifyCode(String userPhone, String type) {
        try {
            // The static doLoadDiscardAccountVerifyCode runs a DiscardAccountVerifyCodeTask on
            // HttpExecutor. The task's constructor takes the type before the phone.
            JoinPoint joinPoint = Factory.makeJP(JP_LOAD_DISCARD_ACCOUNT_VERIFY_CODE, this, this, userPhone, type);
            AspectDispatcher.aspectOf().dispatch(new LoadDiscardAccountVerifyCodeClosure(new Object[]{ this, userPhone, type, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void discardAccount(String code, String type) {
        try {
            // The static doDiscardAccount returns at once when offline, after isNetLinked has
            // shown its toast. Otherwise it runs a DiscardAccountTask with the code and type on
            // HttpExecutor.
            JoinPoint joinPoint = Factory.makeJP(JP_DISCARD_ACCOUNT, this, this, code, type);
            AspectDispatcher.aspectOf().dispatch(new DiscardAccountClosure(new Object[]{ this, code, type, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void clearCacheAfterDiscardAccount() {
        try {
            // The static doClearCacheAfterDiscardAccount logs out, clears contact preferences, the
            // user detail cache, mileage data, non-local cars, favorites and suggestions.
            JoinPoint joinPoint = Factory.makeJP(JP_CLEAR_CACHE_AFTER_DISCARD_ACCOUNT, this, this);
            AspectDispatcher.aspectOf().dispatch(new ClearCacheAfterDiscardAccountClosure(new Object[]{ this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void goUserCenterAfterDiscardSuccess() {
        try {
            // The static goToUserCenter opens a new UserCenterPage flagged FLAG_SINGLE_TASK.
            JoinPoint joinPoint = Factory.makeJP(JP_GO_USER_CENTER_AFTER_DISCARD_SUCCESS, this, this);
            AspectDispatcher.aspectOf().dispatch(new GoUserCenterAfterDiscardSuccessClosure(new Object[]{ this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private String getAccountFromData(QueryCarLoginStateRespBean.Data data) {
        // Prefers the mobile number and falls back to the email address. When both are empty or
        // null it returns an empty string, so the result is never null.
        String account = data.getMobile();
        if (TextUtils.isEmpty(account)) {
            account = data.getEmail();
            if (TextUtils.isEmpty(account)) {
                account = "";
            }
        }
        return account;
    }

    static final void doCheckMobile(NaviDataController controller, CheckMobileFormBean form,
                                    Listener.SimpleListener listener, JoinPoint joinPoint) {
        // The caller's listener is typed raw here and reaches UserManager only inside a
        // CheckMobileListener that also keeps the controller.
        controller.userManager.checkMobile(form, new CheckMobileListener(controller, listener));
    }

    /***登录*/
    static final void goToLoginPageForResult(NaviDataController controller, int requestCode, JoinPoint joinPoint) {
        // Opens a fresh UserLoginPage for the given request code. The controller and the join
        // point are not needed to do so.
        PageManager.goForResult(new UserLoginPage(), requestCode);
    }

    static final void doThirdLogin(NaviDataController controller, ThirdLoginFormBean form,
                                   Listener.SimpleListener listener, JoinPoint joinPoint) {
        controller.userManager.thirdLogin(form, new ThirdLoginListener(controller, listener));
    }

    static final void doUnbindWeixin(NaviDataController controller, Listener.SimpleListener listener, JoinPoint joinPoint) {
        // The WeChat authorization is dropped before the unbind request is built. The token is
        // read from the stored UserInfo at this moment, and the caller's listener goes to
        // unbindThirdPlatform unwrapped.
        controller.unregisterWeixin();
        String token = LoginInfoManager.getInstance().getUserInfo().getUserToken();
        ThirdUnbindFormBean thirdUnbindForm = new ThirdUnbindFormBean(token, "weixin");
        controller.userManager.unbindThirdPlatform(thirdUnbindForm, listener);
    }

    static final void doLoginByQrCodeUid(NaviDataController controller, String uid, JoinPoint joinPoint) {
        // The offline check only shows the no-network string from the resources. The form is then
        // built with the uid alone and sent to UserManager.loginByQRCode.
        if (!NetUtil.isNetLinked(GlobalUtil.getContext())) {
            DebugToast.showToast(GlobalUtil.getResources()
                    .getString(cn.com.mirarex.android.navidog.R.string.mapbar_alert_location_nonet));
        }
        LoginByQRCodeFormBean form = new LoginByQRCodeFormBean();
        form.setUid(uid);
        LoginByQrCodeListener loginListener = new LoginByQrCodeListener(controller);
        controller.userManager.loginByQRCode(form, loginListener);
    }

    static final void doDeleteWeixinOauth(NaviDataController controller, JoinPoint joinPoint) {
        // Uses the main activity from GlobalUtil for the Umeng call. The DeleteOauthListener keeps
        // the controller for the result.
        DeleteOauthListener deleteOauthListener = new DeleteOauthListener(controller);
        UMShareAPI.get(GlobalUtil.getContext())
                .deleteOauth(GlobalUtil.getMainActivity(), SHARE_MEDIA.WEIXIN, deleteOauthListener);
    }

    static final void doClearCacheAfterDiscardAccount(NaviDataController controller, JoinPoint joinPoint) {
        // Login info is cleared first, then contact preferences and the user detail cache, then
        // mileage and non-local car data. Favorites and suggestions are switched to the current
        // user before they are deleted, using the same deleteSuggestion arguments as
        // doRestoreFavRecord.
        controller.loginManager.logout();
        UserPreferences.clearContactInfo();
        controller.clearUserDetailCache();
        MileageCreditManager.clearAllData();
        ViolationManager.getInstance().deleteNonLocalCars();
        FavoriteProviderUtil.userChange(GlobalUtil.getContext());
        FavoriteProviderUtil.deleteAll();
        SuggestionProviderUtil.userChange(GlobalUtil.getContext());
        SuggestionProviderUtil.deleteSuggestion(GlobalUtil.getContext(), null, 5, false);
    }

    /**二维码登录*/
    static final void goToQrLoginPageForResult(NaviDataController controller, int requestCode, JoinPoint joinPoint) {
        // Same page as goToQrLoginPage, but opened for a result with the caller's request code.
        PageManager.goForResult(new UserQRCodeLoginPage(), requestCode);
    }

    static final void goToQrLoginPage(NaviDataController controller, JoinPoint joinPoint) {
        PageManager.go(new UserQRCodeLoginPage());
    }

    static final void doUpdateBirthday(NaviDataController controller, String birthday,
                                       Listener.SuccinctListener succinctListener, JoinPoint joinPoint) {
        // The form carries only the birthday and the token, which is read from the singleton's
        // login manager. prepareRequest runs before the request is dispatched, as in the other
        // profile updates. The request goes through updateUserInfo, so it is dispatched again
        // through the aspect.
        UpdateUserInfoFormBean birthdayForm = new UpdateUserInfoFormBean();
        birthdayForm.setBirthday(birthday);
        birthdayForm.setToken(InstanceHolder.INSTANCE.getLoginManager().getUserInfo().getUserToken());
        UserRequestUtil.prepareRequest();
        controller.updateUserInfo(birthdayForm, new UpdateBirthdayListener(
                controller, birthday, succinctListener));
    }

    static final void doClearUserDetailCache(NaviDataController controller, JoinPoint joinPoint) {
        // User info is cleared before restoreFavoriteRecord, so the favorite reset runs after the
        // cached detail is gone.
        controller.userManager.clearUserInfo();
        controller.restoreFavoriteRecord();
    }

    /**快速登录---短信密码登录*/
    static final void goToSmsVerifyLoginPage(NaviDataController controller, String account, JoinPoint joinPoint) {
        // The account is placed in the page data before the page opens. The request code is fixed
        // at 10.
        UserSmsVerifyLoginPage page = new UserSmsVerifyLoginPage();
        page.getPageData().setAccount(account);
        PageManager.goForResult(page, 10);
    }

    static final void doUpdateGender(NaviDataController controller, int sex,
                                     Listener.SuccinctListener succinctListener, JoinPoint joinPoint) {
        // Like the birthday update, but with only the gender set. UpdateGenderListener receives
        // the new value and the caller's listener.
        UpdateUserInfoFormBean genderForm = new UpdateUserInfoFormBean();
        genderForm.setGender(sex);
        genderForm.setToken(InstanceHolder.INSTANCE.getLoginManager().getUserInfo().getUserToken());
        UserRequestUtil.prepareRequest();
        controller.updateUserInfo(genderForm, new UpdateGenderListener(
                controller, sex, succinctListener));
    }

    static final void doWeixinOauthVerify(NaviDataController controller, Listener.SimpleListener listener,
                                          boolean isLogin, JoinPoint joinPoint) {
        // Runs the Umeng WeChat authorization on the main activity. The listener keeps the
        // controller, the caller's listener and the isLogin flag, which is what separates login
        // from binding.
        WeixinOauthVerifyListener oauthVerifyListener = new WeixinOauthVerifyListener(controller, listener, isLogin);
        UMShareAPI.get(GlobalUtil.getContext())
                .doOauthVerify(GlobalUtil.getMainActivity(), SHARE_MEDIA.WEIXIN, oauthVerifyListener);
    }

    static final void doUpdateNickName(NaviDataController controller, String nickName, JoinPoint joinPoint) {
        // Single-field form with the nickname and the token. No caller listener exists on this
        // path, so the result only reaches UpdateNicknameListener.
        UpdateUserInfoFormBean nickNameForm = new UpdateUserInfoFormBean();
        nickNameForm.setNickname(nickName);
        nickNameForm.setToken(InstanceHolder.INSTANCE.getLoginManager().getUserInfo().getUserToken());
        UserRequestUtil.prepareRequest();
        controller.updateUserInfo(nickNameForm, new UpdateNicknameListener(
                controller, nickName));
    }

    static final void doDiscardAccount(NaviDataController controller, String code, String type, JoinPoint joinPoint) {
        // isNetLinked shows its own toast, so returning here needs no further message.
        if (!controller.isNetLinked()) {
            return;
        }
        HttpExecutor.execute(new DiscardAccountTask(controller, code, type));
    }

    static final void doLogin(NaviDataController controller, LoginFormBean form,
                              Listener.SimpleListener listener, JoinPoint joinPoint) {
        // Wraps the caller's listener in a LoginListener that also keeps the controller.
        controller.userManager.login(form, new LoginListener(controller, listener));
    }

    static final void doUpdatePassword(NaviDataController controller, UpdatePasswordFromBean form,
                                       Listener.SimpleListener listener, JoinPoint joinPoint) {
        controller.userManager.updatePassword(form, new UpdatePasswordListener(controller, listener));
    }

    static final void doLogout(NaviDataController controller, JoinPoint joinPoint) {
        // Order: drop the WeChat authorization, tell the sync controller, then log out in
        // UserManager.
        controller.unregisterWeixin();
        UserDataSyncController.getInstance().onLogout();
        controller.userManager.logout();
    }

    static final void doEmailVerifyLogin(NaviDataController controller, VerifyEmailFormBean form,
                                         Listener.SimpleListener listener, JoinPoint joinPoint) {
        controller.userManager.verifyEmail(form, new EmailVerifyListener(controller, listener));
    }

    static final void doUpdateUserInfo(NaviDataController controller, UpdateUserInfoFormBean form,
                                       Listener.SimpleListener listener, JoinPoint joinPoint) {
        // The listener reaches UserManager unchanged, so the wrappers made by the birthday, gender
        // and nickname methods receive the response directly.
        controller.userManager.updateUserInfo(form, listener);
    }

    /**
     * The LooperHelper serves both as the scheduler and as part of the LoginPollingListener, which
     * also keeps the uid. The start delay and the interval are both 2000 ms, and the last
     * argument, 100, is passed to request unchanged.
     */
    static final void doLoopToQueryCarLoginState(NaviDataController controller, String uid,
                                                 LooperHelper listener, JoinPoint joinPoint) {
        // 间隔 2 秒轮询
        listener.request(2000L, 2000L, new LoginPollingListener(controller, uid, listener), 100);
    }

    static final void doFinishRequestMessageCode(NaviDataController controller,
                                                 CodeCountDownTimer userCountDownTimer, JoinPoint joinPoint) {
        // A null timer is ignored. Otherwise the countdown is cancelled before it is marked as no
        // longer running.
        if (userCountDownTimer != null) {
            userCountDownTimer.cancel();
            userCountDownTimer.setRunning(false);
        }
    }

    /** 上传头像 */
    static final void doUploadUserIcon(NaviDataController controller, Listener.SimpleListener listener,
                                       File file, JoinPoint joinPoint) {
        // The token comes directly from LoginInfoManager rather than from the singleton's
        // loginManager field. prepareRequest runs before the upload is sent.
        UploadUserIconFormBean form = new UploadUserIconFormBean();
        form.setToken(LoginInfoManager.getInstance().getUserInfo().getUserToken());
        UserRequestUtil.prepareRequest();
        controller.userManager.uploadUserIcon(form, listener, file);
    }

    static final void doModifyQrcodeStatus(NaviDataController controller, String uid, JoinPoint joinPoint) {
        // The listener keeps the uid so the response can be tied to the QR code whose status was
        // changed.
        AuthCodeListener authCodeListener = new AuthCodeListener(controller, uid);
        controller.userManager.modifyQrcodeStatus(uid, authCodeListener);
    }

    /**找回密码*/
    static final void goToFindPageForResult(NaviDataController controller, String account, JoinPoint joinPoint) {
        // Opens UserFindPage with the account prefilled and request code 11.
        UserFindPage page = new UserFindPage();
        page.getPageData().setAccount(account);
        PageManager.goForResult(page, 11);
    }

    static final void doValidateFindPassword(NaviDataController controller, ValidateFindPasswordFromBean form,
                                             Listener.SimpleListener listener, JoinPoint joinPoint) {
        // Wraps the caller's listener in a ValidateFindPasswordListener that also keeps the
        // controller.
        controller.userManager.validateFindPassword(form, new ValidateFindPasswordListener(controller, listener));
    }

    static final void doFindPassword(NaviDataController controller, FindPasswordFormBean form,
                                     Listener.SimpleListener listener, JoinPoint joinPoint) {
        // Serves getAuthCodeForResetPassword, whose form type matches this one.
        controller.userManager.findPassword(form, new FindPasswordListener(controller, listener));
    }

    static final void doParseQueryCarLoginState(NaviDataController controller,
                                                QueryCarLoginStateRespBean.Data data, JoinPoint joinPoint) {
        // The account comes from getAccountFromData: mobile, then email, then an empty string.
        String account = controller.getAccountFromData(data);
        // The login is stored with the response token and user id, and with 400 as the login type.
        UserInfo userInfo = new UserInfo(account, data.getToken(), data.getUserId(), 400);
        String nickname = data.getNickname();
        // A null or empty nickname is stored as an empty string, so UserInfoManager never receives
        // null from here.
        String displayNickname = TextUtils.isEmpty(nickname) ? "" : nickname;
        controller.userManager.saveLoginInfo(userInfo, false);
        UserInfoManager.getInstance().updateNickname(displayNickname);
    }

    static final void doQueryCarLoginState(NaviDataController controller, String uid,
                                           LooperHelper listener, JoinPoint joinPoint) {
        // The LooperHelper is handed to the response listener, so that listener can reach the
        // polling helper.
        QueryCarLoginStateListener queryCarLoginStateListener = new QueryCarLoginStateListener(controller, listener);
        controller.userManager.queryCarLoginState(uid, queryCarLoginStateListener);
    }

    static final void doQuickLogin(NaviDataController controller, QuickLoginFormBean form,
                                   Listener.SimpleListener listener, JoinPoint joinPoint) {
        // Wraps the caller's listener in a QuickLoginListener for UserManager.quickLogin.
        controller.userManager.quickLogin(form, new QuickLoginListener(controller, listener));
    }

    static final void doGetUserDetail(NaviDataController controller, UserDetailFormBean form,
                                      Listener.GenericListener listener, JoinPoint joinPoint) {
        // Both the form and the listener go straight to UserManager.getUserDetail.
        controller.userManager.getUserDetail(form, listener);
    }

    /**注册*/
    static final void goToRegisterPageForResult(NaviDataController controller, int requestCode, JoinPoint joinPoint) {
        // Opens a fresh UserRegisterPage for the given request code. No request is sent from here.
        PageManager.goForResult(new UserRegisterPage(), requestCode);
    }

    static final void doRegisterMobile(NaviDataController controller, RegisterFromBean form,
                                       Listener.SimpleListener listener, JoinPoint joinPoint) {
        // The RegisterListener keeps the controller and the caller's listener.
        controller.userManager.registerMobile(form, new RegisterListener(controller, listener));
    }

    static final void doRequestCaptcha(NaviDataController controller, GetCaptchaFormBean form,
                                       Listener.GenericListener listener, JoinPoint joinPoint) {
        // The CaptchaListener wraps a GenericListener rather than a SimpleListener, matching the
        // captcha data type.
        controller.userManager.getCaptcha(form, new CaptchaListener(controller, listener));
    }

    static final void doAddAccountToArrayList(NaviDataController controller, String account, int smsType,
                                              JoinPoint joinPoint) {
        // Each case appends to its list only when the list already exists, and a mode outside 213
        // to 216 does nothing. The same account can be appended more than once, which does not
        // change the contains test used by isAccountNotInList.
        switch (smsType) {
            case 213: {
                ArrayList<String> accounts = controller.accountsMode213;
                if (accounts != null) {
                    accounts.add(account);
                }
                break;
            }
            case 214: {
                ArrayList<String> accounts = controller.accountsMode214;
                if (accounts != null) {
                    accounts.add(account);
                }
                break;
            }
            case 215: {
                ArrayList<String> accounts = controller.accountsMode215;
                if (accounts != null) {
                    accounts.add(account);
                }
                break;
            }
            case 216: {
                ArrayList<String> accounts = controller.accountsMode216;
                if (accounts != null) {
                    accounts.add(account);
                }
                break;
            }
            default:
                break;
        }
    }

    static final void doResetPassword(NaviDataController controller, ResetPasswordFormBean form,
                                      Listener.SimpleListener listener, JoinPoint joinPoint) {
        // Wraps the caller's listener in a ResetPasswordListener for UserManager.resetPassword.
        controller.userManager.resetPassword(form, new ResetPasswordListener(controller, listener));
    }

    static final void doAddQrLoginListeners(NaviDataController controller, Listener.GenericListener listener,
                                            JoinPoint joinPoint) {
        // Appends to loginListeners without checking whether the listener is already held.
        controller.loginListeners.add(listener);
    }

    static final void showDiscardAccountDialog(NaviDataController controller, JoinPoint joinPoint) {
        // The dialog uses the main activity, an empty title and fixed texts. The confirm listener
        // also receives the dialog itself, and the cancel listener receives only the controller.
        CustomDialog dialog = new CustomDialog(GlobalUtil.getMainActivity());
        dialog.setTitle("");
        dialog.setMessage("账号注销后将无法恢复,无法查看相关历史信息。");
        dialog.setConfirmText("继续注销");
        dialog.setCancelText("暂不注销");
        dialog.setConfirmListener(new DiscardAccountConfirmListener(controller, dialog));
        dialog.setCancelListener(new DiscardAccountCancelListener(controller));
        dialog.show();
    }

    static final void doRestoreFavRecord(NaviDataController controller, JoinPoint joinPoint) {
        // Favorites and suggestions are switched to the current user and then deleted before the
        // sync state is reset. The background fetch thread, named FavSyncGetThread, starts only
        // when the collect flag in UserPreferences is non-zero. It runs after this method returns.
        FavoriteProviderUtil.userChange(GlobalUtil.getContext());
        FavoriteProviderUtil.deleteAll();
        SuggestionProviderUtil.userChange(GlobalUtil.getContext());
        SuggestionProviderUtil.deleteSuggestion(GlobalUtil.getContext(), null, 5, false);
        FavoriteSyncState.reset();
        if (UserPreferences.getCollectFlag() != 0) {
            new Thread(new FavoriteSyncRunnable(controller), "FavSyncGetThread").start();
        }
    }

    static final void doApplyBindAccount(NaviDataController controller, ApplyBindAccountFormBean form,
                                         Listener.SimpleListener listener, JoinPoint joinPoint) {
        // Wraps the caller's listener in an ApplyBindAccountListener for
        // UserManager.applyBindAccount.
        controller.userManager.applyBindAccount(form, new ApplyBindAccountListener(controller, listener));
    }

    static final void goToUserCenter(NaviDataController controller, JoinPoint joinPoint) {
        // FLAG_SINGLE_TASK is set before PageManager.go opens the page.
        BasePage page = new UserCenterPage();
        page.setFlag(BasePage.FLAG_SINGLE_TASK);
        PageManager.go(page);
    }

    static final void doSendAuthCode(NaviDataController controller, SendAuthCodeFormBean form,
                                     Listener.SimpleListener listener, JoinPoint joinPoint) {
        // Wraps the caller's listener in a SendAuthCodeListener for UserManager.sendAuthCode.
        controller.userManager.sendAuthCode(form, new SendAuthCodeListener(controller, listener));
    }

    static final void doBindAccount(NaviDataController controller, BindAccountFormBean form,
                                    Listener.SimpleListener listener, JoinPoint joinPoint) {
        // The form goes both into the request and into the BindAccountListener.
        controller.userManager.bindAccount(form, new BindAccountListener(controller, form, listener));
    }

    static final void doSendEvent(NaviDataController controller, int eventId, JoinPoint joinPoint) {
        // Goes through getMainController, so the submit runs on the singleton even when this was
        // called on another instance.
        controller.getMainController().submitEvent(eventId);
    }

    static final void doBindByWeixin(NaviDataController controller, Listener.SimpleListener listener,
                                     JoinPoint joinPoint) {
        // Binding reuses the WeChat login path with isLogin false and the caller's listener.
        controller.loginByWeixin(listener, false);
    }

    static final void doSetIsNeedLoadUserDetail(NaviDataController controller, boolean enable, JoinPoint joinPoint) {
        // Writes the static flag, so the value is shared by every instance.
        isNeedLoadUserDetail = enable;
    }

    static final void doLoadDiscardAccountVerifyCode(NaviDataController controller, String userPhone, String type,
                                                     JoinPoint joinPoint) {
        // The task is constructed with the type first and the phone second.
        HttpExecutor.execute(new DiscardAccountVerifyCodeTask(controller, type, userPhone));
    }

    static final void doStartRequestMessageCode(NaviDataController controller,
                                                CodeCountDownTimer userCountDownTimer, JoinPoint joinPoint) {
        // Marked as running before start is called. A null timer throws NullPointerException here.
        userCountDownTimer.setRunning(true);
        userCountDownTimer.start();
    }

    static final void doCheckChangeBindAccount(NaviDataController controller, CheckChangeBindAccountFormBean form,
                                               Listener.SimpleListener listener, JoinPoint joinPoint) {
        // Wraps the caller's listener in a CheckChangeBindAccountListener for
        // UserManager.checkChangeBindAccount.
        controller.userManager.checkChangeBindAccount(form, new CheckChangeBindAccountListener(controller, listener));
    }

    static final void doLoadLoginQRCode(NaviDataController controller, Listener.GenericListener listener,
                                        JoinPoint joinPoint) {
        // The listener goes to getLoginQrcode unwrapped.
        controller.userManager.getLoginQrcode(listener);
    }

    static final void doSubmitEvent(NaviDataController controller, int eventId, JoinPoint joinPoint) {
        // The id is logged only when verbose logging is enabled for the user-center tag. The event
        // is always sent to EventManager.
        if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
            Log.d(LogTag.USER_CENTER, " -->> 发送event:" + eventId);
        }
        EventManager.getInstance().sendToCycle(eventId);
    }

    static final void doLoadUserDetail(NaviDataController controller, Listener.GenericListener listener,
                                       JoinPoint joinPoint) {
        // prepareRequest runs before the form is built. The token is read from the singleton's
        // login manager. When no listener is given, a DefaultUserDetailListener bound to the
        // controller handles the response.
        UserRequestUtil.prepareRequest();
        UserDetailFormBean form = new UserDetailFormBean();
        form.setToken(InstanceHolder.INSTANCE.getLoginManager().getUserInfo().getUserToken());
        controller.getUserDetail(form, listener == null ? new DefaultUserDetailListener(controller) : listener);
    }

    static final void doThirdBind(NaviDataController controller, ThirdLoginFormBean form,
                                  Listener.SimpleListener listener, JoinPoint joinPoint) {
        // The ThirdBindFormBean is built from the login form, so binding and login share one way
        // of collecting the third-party fields.
        ThirdBindFormBean thirdBindFormBean = new ThirdBindFormBean(form);
        controller.userManager.bindThirdPlatform(thirdBindFormBean, new ThirdBindListener(controller, listener));
    }

    /**
     * Builds every static join point descriptor once. Each entry is a method-execution descriptor
     * whose signature lists the modifier string, the method name, the declaring type
     * UserController, the parameter types and names separated by colons, and the return type void.
     * Advice reading JoinPoint.getSignature sees these recorded names.
     */
    private static void initJoinPoints() {
        // The factory is given the source name string and this class, so the descriptors it builds
        // are tied to NaviDataController.class.
        Factory factory = new Factory("UserController.java", NaviDataController.class);
        JP_GET_USER_DETAIL = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getUserDetail", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.bean.user.FormBean.UserDetailFormBean:com.ellaza.android.mapbarmap.util.listener.Listener$GenericListener",
                "form:listener", "", "void"), 203);
        JP_APPLY_BIND_ACCOUNT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "applyBindAccount", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.bean.user.FormBean.ApplyBindAccountFormBean:com.ellaza.android.mapbarmap.util.listener.Listener$SimpleListener",
                "form:listener", "", "void"), 210);
        JP_EMAIL_VERIFY_LOGIN = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "emailVerifyLogin", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.bean.user.FormBean.VerifyEmailFormBean:com.ellaza.android.mapbarmap.util.listener.Listener$SimpleListener",
                "form:listener", "", "void"), 376);
        JP_QUICK_LOGIN = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "quickLogin", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.bean.user.FormBean.QuickLoginFormBean:com.ellaza.android.mapbarmap.util.listener.Listener$SimpleListener",
                "form:listener", "", "void"), 393);
        JP_LOGIN = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "login", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.bean.user.FormBean.LoginFormBean:com.ellaza.android.mapbarmap.util.listener.Listener$SimpleListener",
                "form:listener", "", "void"), 410);
        JP_LOGIN_BY_WEIXIN = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "loginByWeixin", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.mapbarmap.util.listener.Listener$SimpleListener:boolean", "listener:isLogin", "",
                "void"), 427);
        JP_THIRD_LOGIN = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "thirdLogin", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.bean.user.FormBean.ThirdLoginFormBean:com.ellaza.android.mapbarmap.util.listener.Listener$SimpleListener",
                "form:listener", "", "void"), 503);
        JP_THIRD_BIND = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "thirdBind", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.bean.user.FormBean.ThirdLoginFormBean:com.ellaza.android.mapbarmap.util.listener.Listener$SimpleListener",
                "form:listener", "", "void"), 520);
        JP_BIND_BY_WEIXIN = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "bindByWeixin", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.mapbarmap.util.listener.Listener$SimpleListener", "listener", "", "void"), 537);
        JP_UNBIND_BY_WEIXIN = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "unbindByWeixin", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.mapbarmap.util.listener.Listener$SimpleListener", "listener", "", "void"), 544);
        JP_REQUEST_CAPTCHA = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestCaptcha", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.bean.user.FormBean.GetCaptchaFormBean:com.ellaza.android.mapbarmap.util.listener.Listener$GenericListener",
                "form:listener", "", "void"), 555);
        JP_SEND_AUTH_CODE = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "sendAuthCode", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.bean.user.FormBean.SendAuthCodeFormBean:com.ellaza.android.mapbarmap.util.listener.Listener$SimpleListener",
                "form:listener", "", "void"), 567);
        JP_CHECK_CHANGE_BIND_ACCOUNT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "checkChangeBindAccount", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.bean.user.FormBean.CheckChangeBindAccountFormBean:com.ellaza.android.mapbarmap.util.listener.Listener$SimpleListener",
                "form:listener", "", "void"), 222);
        JP_LOAD_LOGIN_QR_CODE = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "loadLoginQRCode", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.mapbarmap.util.listener.Listener$GenericListener", "listener", "", "void"), 579);
        JP_QUERY_CAR_LOGIN_STATE = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "queryCarLoginState", "com.ellaza.android.controller.UserController",
                "java.lang.String:com.ellaza.android.manager.LooperHelper", "uid:looperHelper", "", "void"), 587);
        JP_PARSE_QUERY_CAR_LOGIN_STATE_DATA = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "parseQueryCarLoginStateData", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.bean.user.ResponseBean.QueryCarLoginStateRespBean$Data", "data", "", "void"), 624);
        JP_LOOP_TO_QUERY_CAR_LOGIN_STATE = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "loopToQueryCarLoginState", "com.ellaza.android.controller.UserController",
                "java.lang.String:com.ellaza.android.manager.LooperHelper", "uid:looperHelper", "", "void"), 653);
        JP_MODIFY_QRCODE_STATUS = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "modifyQrcodeStatusBeforeExecuteLogin", "com.ellaza.android.controller.UserController",
                "java.lang.String", "uid", "", "void"), 672);
        JP_LOGIN_BY_QR_CODE_UID = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "loginByQRCode", "com.ellaza.android.controller.UserController", "java.lang.String", "uid",
                "", "void"), 693);
        JP_LOGOUT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "logout", "com.ellaza.android.controller.UserController", "", "", "", "void"), 720);
        JP_UNREGISTER_WX = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "unregisterWX", "com.ellaza.android.controller.UserController", "", "", "", "void"), 726);
        JP_UPDATE_USER_INFO = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateUserInfo", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.bean.user.FormBean.UpdateUserInfoFormBean:com.ellaza.android.mapbarmap.util.listener.Listener$SimpleListener",
                "form:listener", "", "void"), 775);
        JP_UPDATE_NICK_NAME = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateNickName", "com.ellaza.android.controller.UserController", "java.lang.String",
                "nickName", "", "void"), 779);
        JP_BIND_ACCOUNT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "bindAccount", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.bean.user.FormBean.BindAccountFormBean:com.ellaza.android.mapbarmap.util.listener.Listener$SimpleListener",
                "form:listener", "", "void"), 235);
        JP_UPDATE_BIRTHDAY = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateBirthday", "com.ellaza.android.controller.UserController",
                "java.lang.String:com.ellaza.android.mapbarmap.util.listener.Listener$SuccinctListener",
                "birthday:succinctListener", "", "void"), 803);
        JP_UPLOAD_USER_ICON = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "uploadUserIcon", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.mapbarmap.util.listener.Listener$SimpleListener:java.io.File", "listener:file", "",
                "void"), 859);
        JP_UPDATE_GENDER = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateGender", "com.ellaza.android.controller.UserController",
                "int:com.ellaza.android.mapbarmap.util.listener.Listener$SuccinctListener",
                "genderCode:succinctListener", "", "void"), 866);
        JP_LOAD_USER_DETAIL = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "loadUserDetail", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.mapbarmap.util.listener.Listener$GenericListener", "listener", "", "void"), 895);
        JP_SET_IS_NEED_LOAD_USER_DETAIL = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setIsNeedLoadUserDetail", "com.ellaza.android.controller.UserController", "boolean",
                "isNeed", "", "void"), 964);
        JP_CLEAR_USER_DETAIL_CACHE = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "clearUserDetailCache", "com.ellaza.android.controller.UserController", "", "", "", "void"),
                969);
        JP_RESTORE_FAV_RECORD = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "restoreFavRecord", "com.ellaza.android.controller.UserController", "", "", "", "void"), 979);
        JP_START_REQUEST_MESSAGE_CODE = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "startRequestMessageCode", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.viewer.user.UserAccountUtils$UserCountDownTimer", "userCountDownTimer", "", "void"),
                1259);
        JP_FINISH_REQUEST_MESSAGE_CODE = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "finishRequestMessageCode", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.viewer.user.UserAccountUtils$UserCountDownTimer", "userCountDownTimer", "", "void"),
                1269);
        JP_ADD_ACCOUNT_TO_ARRAY_LIST = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "addAccountToArrayList", "com.ellaza.android.controller.UserController",
                "java.lang.String:int", "account:mode", "", "void"), 1318);
        JP_UPDATE_PASSWORD = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updatePassword", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.bean.user.FormBean.UpdatePasswordFromBean:com.ellaza.android.mapbarmap.util.listener.Listener$SimpleListener",
                "form:listener", "", "void"), 282);
        JP_SEND_EVENT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "sendEvent", "com.ellaza.android.controller.UserController", "int", "id", "", "void"), 1362);
        JP_SUBMIT_EVENT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "submitEvent", "com.ellaza.android.controller.UserController", "int", "id", "", "void"), 1367);
        JP_LOGIN_BY_ACCOUNT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "loginByAccount", "com.ellaza.android.controller.UserController", "int", "requestCode", "",
                "void"), 1379);
        JP_LOGIN_BY_QR_CODE_FOR_RESULT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "loginByQRCode", "com.ellaza.android.controller.UserController", "int", "requestCode", "",
                "void"), 1387);
        JP_LOGIN_BY_QR_CODE = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "loginByQRCode", "com.ellaza.android.controller.UserController", "", "", "", "void"), 1395);
        JP_LOGIN_BY_SMS = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "loginBySms", "com.ellaza.android.controller.UserController", "java.lang.String", "account",
                "", "void"), 1403);
        JP_QUICKLY_REGISTER = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "quicklyRegister", "com.ellaza.android.controller.UserController", "int", "requestCode", "",
                "void"), 1412);
        JP_FORGET_PWS = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "forgetPWS", "com.ellaza.android.controller.UserController", "java.lang.String", "account",
                "", "void"), 1420);
        JP_GO_TO_DISCARD_ACCOUNT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "goToDiscardAccount", "com.ellaza.android.controller.UserController", "", "", "", "void"),
                1429);
        JP_LOAD_DISCARD_ACCOUNT_VERIFY_CODE = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "loadDiscardAccountVerifyCode", "com.ellaza.android.controller.UserController",
                "java.lang.String:java.lang.String", "account:type", "", "void"), 1531);
        JP_GET_AUTH_CODE_FOR_RESET_PASSWORD = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getAuthCodeForResetPassword", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.bean.user.FormBean.FindPasswordFormBean:com.ellaza.android.mapbarmap.util.listener.Listener$SimpleListener",
                "form:listener", "", "void"), 300);
        JP_DISCARD_ACCOUNT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "disCardAccount", "com.ellaza.android.controller.UserController",
                "java.lang.String:java.lang.String", "code:type", "", "void"), 1591);
        JP_CLEAR_CACHE_AFTER_DISCARD_ACCOUNT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "clearCacheAfterDiscardAccount", "com.ellaza.android.controller.UserController", "", "", "",
                "void"), 1659);
        JP_GO_USER_CENTER_AFTER_DISCARD_SUCCESS = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "goUserCenterAfterDiscardSuccess", "com.ellaza.android.controller.UserController", "", "", "",
                "void"), 1681);
        JP_ADD_QR_LOGIN_LISTENERS = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "addQrLoginListeners", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.mapbarmap.util.listener.Listener$GenericListener", "listener", "", "void"), 1694);
        JP_VALIDATE_FIND_PASSWORD = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "validateFindPassword", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.bean.user.FormBean.ValidateFindPasswordFromBean:com.ellaza.android.mapbarmap.util.listener.Listener$SimpleListener",
                "form:listener", "", "void"), 316);
        JP_RESET_PASSWORD = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "resetPassword", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.bean.user.FormBean.ResetPasswordFormBean:com.ellaza.android.mapbarmap.util.listener.Listener$SimpleListener",
                "form:listener", "", "void"), 332);
        JP_CHECK_MOBILE = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "checkMobile", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.bean.user.FormBean.CheckMobileFormBean:com.ellaza.android.mapbarmap.util.listener.Listener$SimpleListener",
                "form:listener", "", "void"), 347);
        JP_REGISTER_MOBILE = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "registerMobile", "com.ellaza.android.controller.UserController",
                "com.ellaza.android.bean.user.FormBean.RegisterFromBean:com.ellaza.android.mapbarmap.util.listener.Listener$SimpleListener",
                "form:listener", "", "void"), 359);
    }

    /** 将受检异常原样抛出 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets any Throwable, checked or not, leave a method that declares
        // none, unwrapped. The declared RuntimeException return type is never produced.
        throw (T) thrown;
    }

    /** 二维码登录事件 */
    public class LoginEventInfo extends BaseEventInfo {
        /**
         * An inner class that is not static, so each instance belongs to a NaviDataController
         * instance. The two constants name the modes, but the constructor and the setter accept
         * any int without checking.
         */
        public static final int MODE_ACTIVE = 1;
        public static final int MODE_IDLE = 0;
        private int mode;

        public LoginEventInfo(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }
}
