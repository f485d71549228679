/*
 * Stores the signed-in user's identity, contact details and some device and display flags as
 * static entries in the private userSharedPreferences file, which SettingsPreferences also uses
 * through the public preferences field. saveLoginInfo writes the login data (account, token,
 * userId), and getLoginInfo reads it back as a UserInfo. Contact data moves as a UserDetailBean
 * through saveUserDetail and toUserDetailBean. clearAccount and clearContactInfo remove the two
 * groups separately, and other entries have plain getters and setters.
 */
package com.ellaza.android.config;

import android.content.Context;

import com.ellaza.android.bean.user.UserDetailBean;
import com.ellaza.android.controller.PhotoController;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;
import com.ellaza.android.util.login.AccountValidator;
import com.ellaza.android.util.login.UserInfo;

/**
 * 保存用户信息，包括全部标识信息，联系方式信息
 *
 */
public class UserPreferences {
    
    /**
     * Public so that other classes can bind their own entries to the same file;
     * SettingsPreferences does so for all of its switches.
     */
    public static final SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(
            GlobalUtil.getContext(), "userSharedPreferences", Context.MODE_PRIVATE);
    
    /**
     * 账户
     * 登录账号
     */
    private static final StringPreferences account = new StringPreferences(
            preferences, "userSharedPreferencesAccount", "");
    
    /** 
     * 令牌
     */
    private static final StringPreferences token = new StringPreferences(
            preferences, "userSharedPreferencesToken", "");
    
    /**
     * userId
     */
    private static final StringPreferences userId = new StringPreferences(
            preferences, "userSharedPreferencesId", "");
    
    /** 登录类型 */
    private static final IntPreferences loginType = new IntPreferences(
            preferences, "userLoginType", 0);
	
	/** 
	 * 旧账号
	 */
    private static final StringPreferences oldAccount = new StringPreferences(
            preferences, "userSharedPreferencesOldAccount", "");
    
    /** 标识用户是否已绑定车机 */ 
    private static final BooleanPreferences bindSuccess = new BooleanPreferences(
            preferences, "userBindSuccKey", false);
    
    /** 车机成功标识 */ 
    private static final BooleanPreferences carSuccess = new BooleanPreferences(
            preferences, "userCarSuccKey", false);
    /** 绑定的手机号 */
    private static final StringPreferences bindPhone = new StringPreferences(
            preferences, "userBindPhone", "");
    /** 绑定的邮箱地址 */
    private static final StringPreferences bindEmail = new StringPreferences(
            preferences, "userBindEmail", "");
    /** 绑定的昵称 */
    private static final StringPreferences nickName = new StringPreferences(
            preferences, "userNickName", "");
    /** 性别 */
    private static final IntPreferences gender = new IntPreferences(
            preferences, "userGender", 0);
    /** 生日 */
    private static final StringPreferences birthday = new StringPreferences(
            preferences, "userBirthday", "");
    /** 头像 */
    private static final StringPreferences image = new StringPreferences(
            preferences, "userImage", "");
    /** 绑定的信息:内嵌的json字符串 */
    private static final StringPreferences bindInfo = new StringPreferences(
            preferences, "userBindInfo", "");
    /** 微信昵称 */
    private static final StringPreferences weChatNickName = new StringPreferences(
            preferences, "weChatNickName", "");
    
    /** 广告临时KEY */
    private static final StringPreferences advertiseTempKey = new StringPreferences(
            preferences, "advertiseTempKey", "");
    
    /**
     *  车机当前收藏同步开关
     */
    private static final IntPreferences collectFlag = new IntPreferences(
            preferences, "userCollectFlag", -1);
    
    /** 当前aoa车机基础信息:内嵌的json字符串 */
    private static final StringPreferences aoaCurrentModelInfo = new StringPreferences(
            preferences, "userCurrentAoaModelInfo", "");
    
    /** 当前aoa车连接过的车机型基础信息:内嵌的json字符串 */
    private static final StringPreferences aoaModelInfo = new StringPreferences(
            preferences, "userAoaModelInfo", "");
    
    /**
     * 离线导航是否显示途经点ETA
     */
    private static final BooleanPreferences naviPastEtaSets = new BooleanPreferences(
            preferences, "naviPastEtaSets", true);
    
    /**
     * 清空联系方式信息
     */
    public static void clearContactInfo() {
        // Removes exactly the eight contact entries that saveUserDetail writes; account, token,
        // userId, the device flags and the other settings stay.
        UserPreferences.bindPhone.remove();
        UserPreferences.bindEmail.remove();
        UserPreferences.nickName.remove();
        UserPreferences.gender.remove();
        UserPreferences.birthday.remove();
        UserPreferences.image.remove();
        UserPreferences.bindInfo.remove();
        UserPreferences.weChatNickName.remove();
    }
    
    /**
     * 清除账号信息
     */
    public static void clearAccount() {
        // 需要将账号的信息存储起来，其他的不需要
        UserPreferences.setOldAccount(UserPreferences.account.get());
        // The account must be copied to oldAccount before this removal, or the old account would
        // be read after its key is gone. loginType and the contact entries are not removed here.
        UserPreferences.account.remove();
        UserPreferences.userId.remove();
        UserPreferences.token.remove();
        // Also recycles the bitmap held by PhotoController's single instance.
        PhotoController.InstanceHolder.INSTANCE.recycleBitmap();
    }
    
    /**
     * 获取广告临时KEY
     */
    public static String getAdvertiseTempKey() {
        // Returns an empty string until setAdvertiseTempKey stores a key.
        return UserPreferences.advertiseTempKey.get();
    }
    /**
     * 获取是否绑定车机
     */
    public static boolean isBindSuccess() {
        // Gives false, the declared default, until setBindSuccess(true) is called.
        return UserPreferences.bindSuccess.get();
    }
    /**
     * 获取车机成功标识
     */
    public static boolean isCarSuccess() {
        return UserPreferences.carSuccess.get();
    }
    /**
     * 获取当前车机型json字符串
     */
    public static String getAoaModelInfo() {
        return UserPreferences.aoaModelInfo.get();
    }
    /**
     * 获取绑定信息字符串
     */
    public static String getBindInfo() {
        return UserPreferences.bindInfo.get();
    }
    /**
     * 获取生日
     */
    public static String getBirthday() {
        return UserPreferences.birthday.get();
    }
    
    /**
     * 获取车机收藏开关
     */
    public static int getCollectFlag() {
        // Returns -1, the default given at the declaration, until setCollectFlag stores a value.
        return UserPreferences.collectFlag.get();
    }
    /**
     * 获取当前车机型json字符串
     */
    public static String getAoaCurrentModelInfo() {
        // aoaModelInfo and aoaCurrentModelInfo are separate entries holding JSON text as given;
        // nothing here parses them.
        return UserPreferences.aoaCurrentModelInfo.get();
    }
    /**
     * 获取绑定的邮箱地址
     */
    public static String getBindEmail() {
        return UserPreferences.bindEmail.get();
    }
    /**
     * 获取性别
     */
    public static int getGender() {
        // Returns 0, the declared default, when no gender has been stored.
        return UserPreferences.gender.get();
    }
    /**
     * 获取用户userId
     */
    public static String getUserId() {
        return userId.get();
    }
    
    /**
     * 离线导航是否显示途经点ETA
     * @return true 显示途经点ETA，false 显示途经点剩余距离
     */
    public static boolean isNaviPastEtaSets() {
        // Defaults to true, so the waypoint ETA is shown until it is turned off.
        return UserPreferences.naviPastEtaSets.get();
    }
    
    /**
     * 获取绑定的手机号
     */
    public static String getBindPhone() {
        return UserPreferences.bindPhone.get();
    }
    /**
     * 获取头像
     */
    public static String getImage() {
        return UserPreferences.image.get();
    }
    /**
     * 获取微信昵称
     */
    public static String getWeChatNickName() {
        return UserPreferences.weChatNickName.get();
    }
    /**
     * 获取当前联系方式信息
     * @return 联系方式信息
     */
    public static UserDetailBean toUserDetailBean() {
        // Reads the same eight entries that saveUserDetail writes and clearContactInfo removes;
        // adding a contact field means changing all three.
        UserDetailBean userDetail = new UserDetailBean();
        userDetail.setUserPhone(bindPhone.get());
        userDetail.setUserEmail(bindEmail.get());
        userDetail.setUserNickName(nickName.get());
        userDetail.setUserGender(gender.get());
        userDetail.setUserBirthday(birthday.get());
        userDetail.setPhoto(image.get());
        userDetail.setBindInfo(bindInfo.get());
        userDetail.setWeixinNickname(weChatNickName.get());
        return userDetail;
    }
    /**
     * 获取当前登录信息
     * @return 登录信息
     */
    public static UserInfo getLoginInfo() {
        final String account = UserPreferences.account.get();
        final String token = UserPreferences.token.get();
        final String userId = UserPreferences.userId.get();
        // This class never writes loginType, so unless the file already holds a nonzero value, the
        // type is derived from the account by UserInfo.classifyAccount.
        int loginType = UserPreferences.loginType.get();
        if (loginType == 0) {
            loginType = UserInfo.classifyAccount(account);
        }
        // If StringUtil.isNull judges any one of account, token or userId null, the whole login is
        // treated as absent and null is returned.
        if (StringUtil.isNull(account) || StringUtil.isNull(token) || StringUtil.isNull(userId)) {
            return null;
        } else {
            // The login type passed on is either the stored value or the one classified from the
            // account just above.
            return new UserInfo(account, token, userId, loginType);
        }
    }
	
	/**
     * 获取原来的账号
     * @return 账号
     */
    public static String getOldAccount() {
        // Survives clearAccount and clearContactInfo; only clearOldAccount or setOldAccount
        // changes it.
        return oldAccount.get();
    }
    
    /**
     * 清空原有账号
     */
    public static void clearOldAccount() {
        oldAccount.remove();
    }
    /**
     * 设置原有账号
     * @param oldAccount 原有账号
     */
    public static void setOldAccount(String oldAccount) {
        // clearAccount also calls this to keep the account that is being removed.
        UserPreferences.oldAccount.set(oldAccount);
    }
    /**
     * 存储联系方式
     * @param contact 联系方式
     */
    public static void saveUserDetail(UserDetailBean contact) {
        // A null bean is ignored, so it cannot be used to clear contacts; clearContactInfo does
        // that.
        if (contact == null) {
            return;
        }
        // Every contact field is overwritten from the bean, including empty ones, with no merge
        // with the stored values.
        bindPhone.set(contact.getUserPhone());
        bindEmail.set(contact.getUserEmail());
        nickName.set(contact.getUserNickName());
        gender.set(contact.getUserGender());
        birthday.set(contact.getUserBirthday());
        image.set(contact.getPhoto());
        bindInfo.set(contact.getBindInfo());
        weChatNickName.set(contact.getWeixinNickname());
    }
    /**
     * 存储登录信息
     * @param loginInfo 登录信息
     */
    public static void saveLoginInfo(UserInfo loginInfo) {
        // A null login is ignored. loginType is not stored here, so getLoginInfo later derives it
        // from the account.
        if (loginInfo == null) {
            return;
        }
        final String account = loginInfo.getAccount();
        UserPreferences.account.set(account);
        UserPreferences.userId.set(loginInfo.getUserId());
        UserPreferences.token.set(loginInfo.getUserToken());
        // The account doubles as a contact. An account that AccountValidator.isPhone accepts
        // overwrites bindPhone, and any other account overwrites bindEmail.
        if (AccountValidator.isPhone(account)) {
            bindPhone.set(account);
        } else {
            bindEmail.set(account);
        }
    }
    /**
     * 存储广告临时KEY
     */
    public static void setAdvertiseTempKey(String advertiseTempKey) {
        UserPreferences.advertiseTempKey.set(advertiseTempKey);
    }
    /**
     * 设置是否绑定车机
     */
    public static void setBindSuccess(boolean v) {
        UserPreferences.bindSuccess.set(v);
    }
    /**
     * 设置车机成功标识
     */
    public static void setCarSuccess(boolean v) {
        UserPreferences.carSuccess.set(v);
    }
    /**
     * 设置当前车机型json字符串
     */
    public static void setAoaModelInfo(String aoaModelInfo) {
        UserPreferences.aoaModelInfo.set(aoaModelInfo);
    }
    
    /**
     * 设置绑定信息
     */
    public static void setBindInfo(String userBindInfo) {
        UserPreferences.bindInfo.set(userBindInfo);
    }
    /**
     * 设置生日
     */
    public static void setBirthday(String birthday) {
        // The UserPreferences prefix is required in setters whose parameter has the same name as
        // the field, as here; without it the call would resolve to the String parameter.
        UserPreferences.birthday.set(birthday);
    }
    /**
     * 设置车机收藏开关
     */
    public static void setCollectFlag(int collectFlag) {
        // Any int is stored as given; no range check is made here.
        UserPreferences.collectFlag.set(collectFlag);
    }
    /**
     * 设置当前车机型json字符串
     */
    public static void setAoaCurrentModelInfo(String aoaModelInfo) {
        UserPreferences.aoaCurrentModelInfo.set(aoaModelInfo);
    }
    /**
     * 设置绑定的邮箱地址
     */
    public static void setBindEmail(String userEmail) {
        // saveLoginInfo also writes bindEmail for accounts that are not phone numbers, so
        // whichever of the two calls comes last wins.
        UserPreferences.bindEmail.set(userEmail);
    }
    
    /**
     * 设置性别
     */
    public static void setGender(int gender) {
        UserPreferences.gender.set(gender);
    }
    
    /**
     * 设置userId
     */
    public static void setUserId(String userId) {
        UserPreferences.userId.set(userId);
    }
    
    /**
     * 设置绑定的昵称
     */
    public static void setNickName(String nickName) {
        UserPreferences.nickName.set(nickName);
    }
    
    /**
     * 离线导航是否显示途经点ETA
     * @param naviPastEtaSets true 显示途经点ETA，false 显示途经点剩余距离
     */
    public static void setNaviPastEtaSets(boolean naviPastEtaSets) {
        UserPreferences.naviPastEtaSets.set(naviPastEtaSets);
    }
    
    /**
     * 设置绑定的手机号
     */
    public static void setBindPhone(String bindPhone) {
        // saveLoginInfo also writes bindPhone when the account is a phone number, so whichever of
        // the two calls comes last wins.
        UserPreferences.bindPhone.set(bindPhone);
    }
    
    /**
     * 设置头像
     */
    public static void setImage(String image) {
        UserPreferences.image.set(image);
    }
    
    /**
     * 设置微信昵称
     */
    public static void setWeChatNickName(String weChatNickName) {
        UserPreferences.weChatNickName.set(weChatNickName);
    }
}
