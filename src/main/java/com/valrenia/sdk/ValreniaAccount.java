/*
 * Fronts the account, session, channel and message controllers through one eagerly created
 * instance. Configuration methods write static fields on AccountController. Action methods start
 * the service if needed, register this object as the UserAccountListener and then forward the
 * call. Results return through the UserAccountListener and AccountPushListener callbacks, which
 * translate them and pass them to the OnAccountListener and OnSystemListener the caller set.
 * Credentials live in static fields shared by all calls, so Login(String) and NetworkOpen depend
 * on what earlier calls stored.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.controller.AccountController;
import com.valrenia.sdk.controller.AccountInfoController;
import com.valrenia.sdk.controller.ChannelController;
import com.valrenia.sdk.controller.MessageController;
import com.valrenia.sdk.controller.SessionController;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.DBProxy;
import com.valrenia.sdk.listener.AccountPushListener;
import com.valrenia.sdk.listener.UserAccountListener;
import com.valrenia.sdk.util.IOoperate;

public final class ValreniaAccount implements UserAccountListener, AccountPushListener {

    /**
     * Both listeners may stay null; every callback checks first, so an event with no listener is
     * dropped.
     */
    private OnAccountListener onAccountListener = null;
    private OnSystemListener onSystemListener = null;

    private static ValreniaAccount mInstance = new ValreniaAccount();
    /**
     * Private and never reset to false in this class, so ValreNiaRun starts the service once per
     * class load.
     */
    private static boolean isServiceRunning   = false;
    /**
     * Credentials shared by every call, empty strings until set. AccountMatch, setUserIdAndPwd and
     * the Login overloads write them; Login(String) and NetworkOpen read them.
     */
    private static String userId   = "";
    private static String userKey  = "";
    private static String userName = "";

    /**
     * Result codes passed to onLogin and onHeartbeat. UserAccountMatch only ever produces OK or
     * ERR_NETWORK.
     */
    public static final int ACCOUNT_RESULT_OK = 0;
    public static final int ACCOUNT_RESULT_ERR_INVALID             = 1;
    public static final int ACCOUNT_RESULT_ERR_USER_NOTEXIST       = 2;
    public static final int ACCOUNT_RESULT_ERR_USER_PWD            = 3;
    public static final int ACCOUNT_RESULT_ERR_USER_IN_BLACKLIST   = 4;
    public static final int ACCOUNT_RESULT_ERR_PWD_DUP             = 5;
    public static final int ACCOUNT_RESULT_ERR_SERVER_UNAVAILABLE  = 6;
    public static final int ACCOUNT_RESULT_ERR_ACCOUNT_LIMITED     = 7;
    public static final int ACCOUNT_RESULT_ERR_CODE_EXPIRE         = 8;
    public static final int ACCOUNT_RESULT_ERR_NETWORK             = 9;
    public static final int ACCOUNT_RESULT_ERR_SINGLE              = 10;
    // trace mode
    public static final int TRACE_MODE_ON_SCREEN = 0;
    public static final int TRACE_MODE_ON_FILE   = 1;
    public static final int TRACE_MODE_OFF       = 2;

    private ValreniaAccount() {
    }

    public static ValreniaAccount getInstance() { return mInstance; }

    public void setOnAccountListener(OnAccountListener listener) {
        this.onAccountListener = listener;
    }

    public void setOnSystemListener(OnSystemListener listener) {
        // Registers this object for system pushes before storing the listener, so onSystemPush
        // forwards to it. Passing null keeps the registration but drops the pushes.
        AccountInfoController.setAccountPushListener(this);
        this.onSystemListener = listener;
    }

    /**********************************************************************************************
     * ValreNia Service Running
     */
    public void ValreNiaRun() {
        // The service start and session dialog answer mode 1 happen only on the first call.
        // AccountMatch, both Login overloads and Logout call this first.
        if (!isServiceRunning) {
            AccountController.serviceRun();
            SessionController.SessionDialogAnswerMode(1);

            isServiceRunning = true;
        }
    }


    /**********************************************************************************************
     * ValreNia Service Configure
     */
    public void ValreNiaConfig(String ip, int port, String deviceId, int traceMode) {
        // The overloads write different subsets of the same static fields; any field an overload
        // leaves out keeps its earlier value.
        AccountController.DM_CENTER_IP = ip;
        AccountController.DM_CENTER_PORT = port;
        AccountController.DEVICE_ID = deviceId;
        AccountController.traceMode(traceMode);
    }

    public void ValreNiaConfig(String ip, int port, String deviceId) {
        AccountController.DM_CENTER_IP = ip;
        AccountController.DM_CENTER_PORT = port;
        AccountController.DEVICE_ID = deviceId;
    }

    public void ValreNiaConfig(String devId) {
        AccountController.DEVICE_ID = devId;
    }

    public void ValreNiaConfig(int traceMode) {
        AccountController.traceMode(traceMode);
    }
    
    public void ValreNiaConfigServer(String spIp, int spPort, int spPortLocal, String mdsrIp, int mdsrPort) {
        AccountController.CFG_SP = spIp;
        AccountController.CFG_SP_PORT = spPort;
        AccountController.CFG_SP_PORT_LOCAL = spPortLocal;
        AccountController.CFG_MDSR = mdsrIp;
        AccountController.CFG_MDSR_PORT = mdsrPort;
        // CfgReady is set last, after every server field has been written.
        AccountController.CfgReady = true;
    }

    public void ValreNiaConfigServer(String spIp, int spPort, int spPortLocal, String mdsrIp, int mdsrPort, String webUrl) {
        AccountController.CFG_SP = spIp;
        AccountController.CFG_SP_PORT = spPort;
        AccountController.CFG_SP_PORT_LOCAL = spPortLocal;
        AccountController.CFG_MDSR = mdsrIp;
        AccountController.CFG_MDSR_PORT = mdsrPort;
        AccountController.CFG_WEB = webUrl;
        AccountController.CfgReady = true;
    }
    
    /**********************************************************************************************
     * Account Status
     */
    public boolean isEngineRunning() {
        return AccountController.accountState();
    }

    public boolean isAccountRunning() {
        return AccountController.isAccountRunning();
    }


    /**********************************************************************************************
     * Account Management
     */
    /**
     * User Match
     */
    public void AccountMatch(String cmccId, String cmccKey, String cmccRes) {
        // cmccId is stored as userKey and cmccKey as userName, while userId is left unchanged. A
        // later Login(String) therefore sends cmccId as the key.
        ValreNiaRun();
        userKey = cmccId;
        userName = cmccKey;
        AccountController.setUserAccountListener(this);
        AccountController.userAccountMatch(cmccId, cmccKey, cmccRes);
    }

    public void setUserIdAndPwd(String id, String pwd) {
        userId = id;
        userKey = pwd;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    
    /**********************************************************************************************
     * Database Management
     */
    public void dbProxyCleanData(){
        AccountController.DbLocalDataClean();
    }

    /**
     * Set DB Proxy
     * @param dbProxy
     */
    public void dbProxySet(DBProxy dbProxy) {
        // Hands the same proxy to all four controllers, so they share one storage object.
        AccountController.SetDbProxy(dbProxy);
        ChannelController.SetDbProxy(dbProxy);
        MessageController.SetDbProxy(dbProxy);
        SessionController.SetDbProxy(dbProxy);
    }

    /**********************************************************************************************
     * User Login/Logout
     */
    public void Login(String userId) {
        ValreNiaRun();
        ValreniaAccount.userId = userId;
        AccountController.setUserAccountListener(this);
        // Sends the userKey stored earlier by setUserIdAndPwd, AccountMatch or the two-argument
        // Login, or an empty string if none of these ran.
        AccountController.login(userId, userKey, true);
    }

    public void Login(String userId, String userLKey) {
        ValreNiaRun();
        ValreniaAccount.userId = userId;
        userKey = userLKey;
        AccountController.setUserAccountListener(this);
        AccountController.login(userId, userLKey, true);
    }

    public void Logout() {
        // The service is started even just to log out, and this object is re-registered so
        // UserLogoutEvent reaches onLogout.
        ValreNiaRun();
        AccountController.setUserAccountListener(this);
        AccountController.logout(false);
    }

    public void loginAutoBoot(String id, String pwd) {
        // Unlike Login, this neither starts the service, registers this listener, nor stores the
        // id and password here.
        AccountController.loginAutoBoot(id, pwd);
    }

    /**********************************************************************************************
     * User Account Event Listener
     */
    @Override
    public void UserAccountMatch(boolean success, AirContact user) {
        // Success maps to 0 and any failure to 9, so the listener cannot tell failure causes
        // apart. For example, success with a null user gives (0, "").
        int res = ACCOUNT_RESULT_ERR_NETWORK;
        if (success)
            res = ACCOUNT_RESULT_OK;
        String userNumber = "";
        if (user != null)
            userNumber = user.getIpocId();
        if (onAccountListener != null)
            onAccountListener.onAccountMatch(res, userNumber);
    }

    @Override
    public void UserRegisterEvent(boolean success, AirContact user) {

    }

    @Override
    public void UserLoginEvent(int res, AirContact user) {
        if (onAccountListener != null)
            onAccountListener.onLogin(res);
    }

    @Override
    public void UserLogoutEvent(boolean success) {
        if (onAccountListener != null)
            onAccountListener.onLogout();
    }

    @Override
    public void UserUnregisterEvent() {

    }

    @Override
    public void UserHeartbeatEvent(int res) {
        // Codes 10 (ERR_SINGLE) and 4 (user in blacklist) wipe local data through IOoperate before
        // the listener is told the code.
        if (res == ACCOUNT_RESULT_ERR_SINGLE
                || res == ACCOUNT_RESULT_ERR_USER_IN_BLACKLIST) {
            // clean database
            new IOoperate().clean();
        }
        if (onAccountListener != null)
            onAccountListener.onHeartbeat(res);
    }

    /**********************************************************************************************
     * Network Control
     */
    public void NetworkOpen() {
        // Uses the stored static credentials rather than arguments, so it relies on a prior Login,
        // AccountMatch or setUserIdAndPwd.
        AccountController.NetworkConnectionOpen(userId, userKey);
    }

    public void NetworkClose() {
        AccountController.NetworkConnectionClose();
    }

    
    /**********************************************************************************************
     * System Cloud Management
     */
    public void SystemCustomReport(String json) {
        AccountInfoController.systemReport(json);
    }

    @Override
    public void onSystemPush(String json) {
        // The two overloads forward single-string and array payloads unchanged to the matching
        // onSystemCustomPush.
        if (onSystemListener != null)
            onSystemListener.onSystemCustomPush(json);
    }

    @Override
    public void onSystemPush(String[] json) {
        if (onSystemListener != null)
            onSystemListener.onSystemCustomPush(json);
    }

}
