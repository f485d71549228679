/*
 * Wraps a native licensing layer behind a lazily created singleton, and each public query or
 * update forwards to a static native method. Access is gated by the class-wide mInited flag, which
 * init sets and cleanup clears. init throws unless NativeEnv is initialized. Before init, most
 * calls return a fixed default (otherError, noPermission, false, an empty array or string, null)
 * without reaching native code, but enable and isEnabled reach native code whatever the flag.
 * Apart from init and cleanup, every call that reaches native code first passes
 * NativeEnv.enforceMainThread.
 */
package com.ellaza.mapdal;

import android.text.TextUtils;

/** 授权管理. */
public final class Auth {

    /**
     * Result codes returned by init, checkLicense, getDataInfo and getDataPermissionState. The
     * wrappers return otherError (init, checkLicense) or noPermission (data queries) when they
     * skip the native call.
     */
    public class Error {
        /** 没有错误. */
        public static final int none = 0;
        /** 读取机器码错误. */
        public static final int deviceIdReaderError = 1;
        /** 读取License文件错误. */
        public static final int licenseIoError = 2;
        /** License文件格式有误. */
        public static final int licenseFormatError = 3;
        /** 丢失License文件错误. */
        public static final int licenseMissing = 4;
        /** License文件不兼容. */
        public static final int licenseIncompatible = 5;
        /** License文件与机器码不符. */
        public static final int licenseDeviceIdMismatch = 6;
        /** 过期错误. */
        public static final int expired = 7;
        /** 未授权. */
        public static final int noPermission = 8;
        /** 其它错误. */
        public static final int otherError = 9;
        /** 超出试用版本限定的导航数据版本. */
        public static final int dataVersionLimit = 10;
        /** 离线数据年月与授权证书的授权日期不对应 */
        public static final int datatimeMismatch = 11;
    }

    /**
     * Only getLimitations builds this, since the constructor is package-private, and it wraps the
     * version the native layer filled in.
     */
    public class Limitations {
        Limitations(NaviDataVersion aVersion) {
            version = aVersion;
        }

        /**
         * 最大允许版本.
         * 当这个版本是null或者x.y.z.m的z和m都是0的时候，它就表示有很大的限定！
         * 否则就是真实的最高版本限定。
         */
        public NaviDataVersion version;
    }

    /**
     * 这个类用来控制系统的授权信息。
     */
    public class AuthDisable {
        /** 不禁用任何验证。 */
        public static final int none = 0;
        /** 跳过DeviceId验证. */
        public static final int skipDeviceId = 1;
        /** 跳过AppName验证. */
        public static final int skipAppName = 2;

        /**
         * 禁用其它验证。
         */
        public static final int other = 4;
        /** 禁用所有验证. */
        public static final int all = skipDeviceId | skipAppName | other;
    }

    /**
     * 回调监听接口.
     */
    public interface Listener {
        /** 成功. */
        public static final int SUCC = 0;
        /** 失败. */
        public static final int FAILED = 1;

        /**
         * 完成回调方法.
         * 
         * @param code
         *            {@link #SUCC} 或 {@link #FAILED}
         * @param result
         *            操作失败时的错误提示
         */
        void onCompletion(int code, int result);
    }

    private static final String TAG = "[Auth]";
    /**
     * Static, so it is shared process-wide even though callers go through the single instance.
     * init sets it after nativeInit whatever error code comes back, and cleanup clears it.
     */
    private static boolean mInited = false;

    /**
     * Holder idiom: the JVM creates the instance when getInstance first loads this class, so
     * creation happens once without explicit locking.
     */
    private static class SingletonHolder {
        public static final Auth instance = new Auth();
    }

    /** 检查每个ID是否都符合 6-2-6 的分段格式. */
    private boolean checkSDCardIdUniformity(String[] ids) {
        boolean uniform = false;
        for (int i = 0; i < ids.length; i++) {
            String[] parts = ids[i].split("-");
            // The first malformed ID ends the scan with false, and an empty array yields true. For
            // example "abcdef-01-ghijkl" passes, while "ab-abcdef-ghijkl" fails on the first
            // part's length.
            if (parts.length != 3 || parts[0].length() != 6 || parts[1].length() != 2 || parts[2].length() != 6) {
                return uniform;
            }
        }
        uniform = true;
        return uniform;
    }

    /**
     * 获得Auth实例对象.
     * 
     * @return Auth实例对象
     */
    public static Auth getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 系统授权结束.
     */
    public void cleanup() {
        // Repeated cleanup calls reach nativeCleanup at most once per init. The flag is cleared
        // before the native call, and a later init can run again.
        if (mInited) {
            mInited = false;
            nativeCleanup();
        }
    }

    public int checkLicense() {
        // Before init this returns otherError rather than a license state.
        int err = Error.otherError;
        if (mInited) {
            NativeEnv.enforceMainThread();
            err = nativeCheckLicense();
        }
        return err;
    }

    /**
     * 查询指定离线包是否可用.
     * 
     * @param aDataName
     *            离线包名称。
     * @return 离线包是否可用的bool值
     */
    public boolean dataIsAvailable(String aDataName) {
        boolean value = false;
        if (mInited) {
            NativeEnv.enforceMainThread();
            value = nativeDataIsAvailable(aDataName);
        }
        return value;
    }

    /**
     * 设置授权接口的特殊属性以局部禁用检测.
     * 
     * @param aDisable
     *            具体值参见 {@link AuthDisable} 中的定义
     */
    public void enable(int aDisable) {
        NativeEnv.enforceMainThread();
        nativeEnable(aDisable);
    }

    public DataInfo[] getAllDataInfo() {
        // Before init this returns an empty array rather than null, so callers can iterate without
        // a null check.
        DataInfo[] list = new DataInfo[0];
        if (mInited) {
            NativeEnv.enforceMainThread();
            list = nativeGetAllDataInfo();
        }
        return list;
    }

    public int getDataInfo(String name, DataInfo dataInfo) {
        // Before init, dataInfo is left untouched and noPermission is returned.
        int err = Error.noPermission;
        if (mInited) {
            NativeEnv.enforceMainThread();
            err = nativeGetDataInfo(name, dataInfo);
        }
        return err;
    }

    public int getDataPermissionState(String strDataType) {
        int err = Error.noPermission;
        if (mInited) {
            NativeEnv.enforceMainThread();
            err = nativeGetDataPermissionState(strDataType);
        }
        return err;
    }

    public String getLicenseUpdateTime() {
        String str = "";
        if (mInited) {
            NativeEnv.enforceMainThread();
            String tmp = nativeGetLicenseUpdateTIme();
            // Turns a null or empty native result into "", so this method never returns null.
            str = TextUtils.isEmpty(tmp) ? "" : tmp;
        }
        return str;
    }

    /**
     * 获取试用版的限制条件.
     * 
     * @return 试用版的限制条件。
     */
    public Limitations getLimitations() {
        Limitations limitations = null;
        // The thread check here runs even before init, unlike the other guarded wrappers.
        NativeEnv.enforceMainThread();
        if (mInited) {
            // A zeroed version with a null first argument is handed to native code to fill. If the
            // native call reports false, the method returns null rather than a Limitations.
            NaviDataVersion maxDataVersion = new NaviDataVersion(null, 0, 0, 0);
            if (nativeGetLimitDataVersion(maxDataVersion)) {
                limitations = new Limitations(maxDataVersion);
            }
        }
        return limitations;
    }

    /**
     * 初始化授权系统.
     * 
     * @param aId
     *            机器码
     * @param aAppName
     *            软件名称
     * @return 错误代码（参见Auth.Error）
     */
    public int init(String aId, String aAppName) throws Exception {
        // Throws before any state changes, so a failed attempt can simply be retried once
        // NativeEnv is ready.
        if (!NativeEnv.isInited()) {
            throw new InitializationException("NativeEnv"
                    + " is not initialized, " + "so that " + "Auth"
                    + " cann't" + " " + "be initialized!");
        }
        int err = Error.otherError;
        // A second init while already initialized skips nativeInit and returns otherError.
        if (!mInited) {
            // Classifies the ID by its dash-separated layout. Two-six-six characters, such as
            // "ab-123456-abcdef", gives 3. A single segment with no dash gives 2. Any other split,
            // such as "a-b", gives 1.
            int type = 3;
            if (aId != null) {
                String[] str = aId.split("-");
                if (str.length == 3 && str[0].length() == 2 && str[1].length() == 6 && str[2].length() == 6) {
                    type = 3;
                    
                } else {
                    if (str.length == 1) {
                        type = 2;
                    }else{
                        type = 1;
                    }
                        
                }
            }else{
                type = 1;
            }
            // Both strings are lowercased before the native call. mInited is set even when err
            // reports a failure, so later init calls are skipped until cleanup.
            err = nativeInit(aId.toLowerCase(), type, aAppName.toLowerCase());
            mInited = true;
        }
        return err;
    }

    /**
     * 查询授权功能的割据锁定状态等信息.
     * 
     * @return 具体值参见 {@link AuthDisable} 中的定义
     */
    public int isEnabled() {
        // Neither isEnabled nor enable checks mInited, so both reach native code even before init.
        NativeEnv.enforceMainThread();
        return nativeIsEnabled();
    }

    /**
     * @return 是否系统授权已经初始化
     */
    public boolean isInited() {
        return mInited;
    }

    /**
     * 用新提供的License内容去激活当前的授权服务.
     * 
     * @param aBuf
     *            License内容
     * @return 激活是否成功
     */
    public boolean reloadLicense(String aBuf) {
        boolean value = false;
        if (mInited) {
            NativeEnv.enforceMainThread();
            value = nativeReloadLicense(aBuf);
        }
        return value;
    }

    /**
     * 设置回调监听.
     * 
     * @param aListener
     *            回调监听
     */
    public void setListener(Listener aListener) {
        // Before init the listener is silently dropped, so it must be registered after init to
        // receive the update callbacks.
        if (mInited) {
            NativeEnv.enforceMainThread();
            nativeSetListener(aListener);
        }
    }

    /**
     * 设置License拉取服务器服务基URL。
     * 
     * @param aServerUrlBase
     *            供隐藏功能使用，请勿调用此接口
     */
    public void setServerUrlBase(String aServerUrlBase) {
        if (mInited) {
            NativeEnv.enforceMainThread();
            nativeSetServerUrlBase(aServerUrlBase);
        }
    }

    /**
     * 用网路服务当前应用的授权信息.
     * 此接口会触发Listener.onCompletion回调
     */
    public void updateLicense() {
        if (mInited) {
            NativeEnv.enforceMainThread();
            nativeUpdateLicense();
        }
    }

    /**
     * 应用指定的参数进行重新下载License。
     * 此接口会触发Listener.onCompletion回调
     * 
     * @param aXmlParamString
     *            XML格式的参数文本
     */
    public void updateLicenseWithParamString(String aXmlParamString) {
        if (mInited) {
            NativeEnv.enforceMainThread();
            nativeUpdateLicenseWithParamString(aXmlParamString);
        }
    }

    /**
     * Private so that SingletonHolder holds the only instance.
     */
    private Auth() {
    }

    private static native void nativeCleanup();

    private static native int nativeCheckLicense();

    private static native boolean nativeDataIsAvailable(String aDataName);

    private static native void nativeEnable(int aDisable);

    private static native DataInfo[] nativeGetAllDataInfo();

    private static native int nativeGetDataInfo(String strName, DataInfo aDataInfo);

    private static native int nativeGetDataPermissionState(
            String strDataType);

    private static native String nativeGetLicenseUpdateTIme();

    private static native boolean nativeGetLimitDataVersion(
            NaviDataVersion aMaxVersion);

    /**
     * idType carries the 1, 2 or 3 classification computed in init.
     */
    private static native int nativeInit(String aId, int idType, String aAppName);

    private static native int nativeIsEnabled();

    private static native boolean nativeReloadLicense(String aBuf);

    private static native void nativeSetListener(Listener aListener);

    private static native void nativeSetServerUrlBase(String aServerUrlBase);

    private static native void nativeUpdateLicense();

    private static native void nativeUpdateLicenseWithParamString(
            String aXmlParamString);
}
