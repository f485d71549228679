/*
 * Checks a server for a newer app version, then either offers to install an APK that is already
 * complete on disk or downloads one. checkForUpdate decides whether to query, VersionCheckHandler
 * stores the first returned entry in versionData, and checkVersionCode compares version codes and
 * the local file's MD5. startDownloadFlow picks a silent Wi-Fi download or a dialog, and
 * startDownload drives ApkDownloader while its listener updates notifications and preferences. The
 * single instance carries autoCheck, silentDownload, downloading and versionData across these
 * steps.
 */
package com.ellaza.android.manager.appupdate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import cn.com.mirarex.android.navidog.R;

import com.google.gson.Gson;
import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.apkversion.VersionMessageBean;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.config.UpdateApkPreferences;
import com.ellaza.android.listener.UriType;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.data.NotificationHelper;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.receiver.NetworkChangeReceiver;
import com.ellaza.android.util.DateTimeUtil;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.HttpHandlerHolder;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.util.Md5Util;
import com.ellaza.android.util.OrientationUtils;
import com.ellaza.android.util.storage.StoragePaths;
import com.ellaza.android.widget.CustomDialog;

import java.io.File;
import java.io.IOException;

/**
 * @Description : apk检测更新类
 */
public class ApkUpdateManager {

    private static ApkUpdateManager instance;


    /**
     * Set by startDownloadFlow; true hides dialogs and notifications and stops mobile-data
     * reconnects from resuming the download.
     */
    boolean silentDownload;
    private CustomDialog dialog;
    private Context context;
    /**
     * Replaced by the first data entry of each successful server reply; hasApkPath decides whether
     * it can drive a download.
     */
    private VersionMessageBean.Data versionData = new VersionMessageBean.Data();
    /**
     * Set true by the first progress report and false when the download ends, so the dialog's
     * download button does not start a second download once progress is flowing.
     */
    private boolean downloading = false;//是否在下载中
    /**
     * false for a user-started check, which shows a loading dialog and result toasts; true for
     * background checks, which honour same-day postpone records.
     */
    private boolean autoCheck = true;//是否自动检测
    /**
     * Holds the mode of the last update dialog; true is the new-version dialog.
     */
    private boolean forceUpdate;//是否强制更新
    /**
     * Id of the loading dialog a manual check shows; every path that ends the check dismisses it
     * by this id.
     */
    private int loadingDialogId = 0;
    private NetworkChangeReceiver.NetworkListener networkListener;

    /**
     * Cancelling only hides the loading dialog; the version request keeps running.
     */
    private LoadingDialogManager.LoadingCancelListener cancelListener = new LoadingDialogManager.LoadingCancelListener() {
        @Override
        public void onCancel() {
            LoadingDialogManager.dismissById(loadingDialogId);
        }
    };
    /**
     * Wired to the confirm button, labelled "稍后再说" or "取消". For a background check in new-version
     * mode it stores today's date, so checkForUpdate skips background checks for the rest of that
     * day.
     */
    private DialogInterface.OnClickListener wifiDownloadListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ApkUpdateManager.this.dialog.dismiss();
            if (forceUpdate && autoCheck) {
                AppPreferences.LaterUpdatePreferences.UpdateRecord record = new AppPreferences.LaterUpdatePreferences.UpdateRecord();
                record.name = DateTimeUtil.getCurrentDateString();
                record.wifiOnly = NetStatusManager.getInstance().isWifiNetwork();
                AppPreferences.laterUpdate.set(record);
            }
        }
    };
    /**
     * Wired to the cancel button, labelled "立即更新" or "继续", so that button is the one that starts
     * the download.
     */
    private DialogInterface.OnClickListener downloadListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ApkUpdateManager.this.dialog.dismiss();
            if (!downloading) {
                startDownload();
            }
        }
    };
    private DialogInterface.OnClickListener installListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            installApk(GlobalUtil.getContext(), getApkFilePath());
        }
    };
    /**
     * The stored date suppresses the automatic install prompt until the date changes, see
     * showInstallPrompt.
     */
    private DialogInterface.OnClickListener skipListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            UpdateApkPreferences.setCancelInstallDate(DateTimeUtil.getCurrentDateString());
            dialog.dismiss();
        }
    };

    private ApkUpdateManager() {
    }

    /**
     * Every call replaces the stored context, so dialogs and requests use the most recent caller's
     * context.
     */
    public static ApkUpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApkUpdateManager();
        }
        instance.context = context;
        return instance;
    }

    //获取apk名字
    @NonNull
    public static String getFileName(String apkUrl) {
        // Keeps everything after the last slash, e.g. ".../files/app-2.apk" gives "app-2.apk";
        // with no slash lastIndexOf gives -1 and the whole string is returned.
        return apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
    }

    private void continuePartialDownload() {
        //表示文件存在
        if (ApkDownloader.getLocalFileLength(getApkFile()) > 0) {
            startDownload();
        }
    }

    /**
     * true shows the new-version text, using the server description with blank lines removed or a
     * default line when that is empty; false shows the mobile-data warning. Both modes attach the
     * same two listeners.
     */
    private void showUpdateDialog(boolean dialogModle) {
        forceUpdate = dialogModle;
        if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
            Log.i(LogTag.UPDATE_APK, " -->> " + ", dialogModle:----> = " + dialogModle);
        }
        dialog = new CustomDialog(context);
        dialog.setStateMode(OrientationUtils.isLandscape() ?
                CustomDialog.DialogStateMode.CENTER_LANDSCAPE :
                CustomDialog.DialogStateMode.CENTER_PORTRAIT);
        dialog.setTitle(dialogModle ? "发现新版本" : "在非WIFI环境下载应用");
        dialog.setTitleGravity(112);
        String strUpdate = StringUtil.deleteBlankLine(versionData.getUpdate_desc());
        dialog.setMessageText(dialogModle ? (TextUtils.isEmpty(strUpdate) ? "优化版来咯~点击更新来下载体验吧" : strUpdate)
                : "非wifi环境下会消耗产生一定的流量，确认继续下载吗？");
        dialog.setMessageGravity(112);
        dialog.setCancelText(dialogModle ? "立即更新" : "继续");
        dialog.setConfirmText(dialogModle ? "稍后再说" : "取消");
        dialog.setCancelListener(downloadListener);
        dialog.setConfirmListener(wifiDownloadListener);
        dialog.show();
    }

    private void registerNetworkListener() {
        if (networkListener == null) {
            // Created once and reused; Wi-Fi always resumes a partial download, mobile data only a
            // non-silent one.
            networkListener = new NetworkChangeReceiver.NetworkListener() {

                @Override
                public void onWifiConnected() {
                    continuePartialDownload();
                }

                @Override
                public void onNetworkChanged() {
                }

                @Override
                public void onMobileConnected() {
                    if (!silentDownload) {
                        continuePartialDownload();
                    }
                }

                @Override
                public void onDisconnected() {
                }
            };
        }
        // Added on each call, including every download's onStart, and removed again in onSuccess.
        NetworkChangeReceiver.addListener(networkListener);
    }

    //安装apk
    public static void installApk(Context context, String apkPath) {
        //apk 安装界面
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0安装新包要添加的代码
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationInfo().processName + ".fileprovider", new File(apkPath));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        //开始安装
        context.startActivity(intent);
    }

    /**
     * Silent download requires a background check, the user setting enabled and a Wi-Fi connection
     * at this moment.
     */
    private boolean isSilentDownloadAllowed() {
        boolean wifi = NetStatusManager.getInstance().isWifiNetwork();
        boolean slDownload = AppPreferences.isSlDownloadEnabled();
        return autoCheck && slDownload && wifi;
    }

    /**
     * Compares the version id saved when the last download started with the server's; an empty
     * value on either side counts as different, which makes startDownload delete the previous
     * file.
     */
    private boolean isSameAsRemote() {
        if (!hasVersionData()) {
            return false;
        }
        String localVersion = UpdateApkPreferences.getVersionId();
        String remoteVersion = versionData.getVersion_id();
        return !TextUtils.isEmpty(localVersion) && !TextUtils.isEmpty(remoteVersion)
                && localVersion.equals(remoteVersion);
    }

    //该路径下的文件是不是完整的apk
    private boolean isLocalApkComplete(File apkFile, String toBeTestedMD5) {
        // Complete means the file's MD5 equals the server's non-empty MD5; a missing file, an
        // empty expected MD5 or a read error all give false, which leads to a download.
        boolean localExistCompleteApk = true;
        if (apkFile == null || !apkFile.exists()) {//若不存在该文件
            localExistCompleteApk = false;
            if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                Log.i(LogTag.UPDATE_APK, "localExistCompleteApk--fileExist-->" + localExistCompleteApk);
            }
        } else {
            try {
                Md5Util.fileMd5(apkFile);//试一下
                String fileMd5 = Md5Util.fileMd5(apkFile);
                boolean isTheSameMd5 = !TextUtils.isEmpty(toBeTestedMD5) && toBeTestedMD5.equals(fileMd5);
                if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                    Log.i(LogTag.UPDATE_APK, "localExistCompleteApk--targetMd5-->" + toBeTestedMD5 + "  md5--->" + fileMd5);
                }
                if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                    Log.i(LogTag.UPDATE_APK, "localExistCompleteApk--isTheSameMd5-->" + isTheSameMd5);
                }
                localExistCompleteApk = isTheSameMd5;
            } catch (IOException e) {
                e.printStackTrace();
                localExistCompleteApk = false;
            }
        }
        return localExistCompleteApk;
    }

    /**
     * True only when the installed code exists and the remote one is larger: local "120" and
     * remote 121 give true, equal codes give false.
     */
    private boolean needUpdate(int remoteAppVersionCode) {
        String localAppVersionCode = DeviceUtil.getVersionCode(context);
        boolean localAppVersionIsEmpty = StringUtil.isEmpty(localAppVersionCode);
        boolean needUpdate = !localAppVersionIsEmpty && remoteAppVersionCode > Integer.parseInt(localAppVersionCode);
        if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
            Log.i(LogTag.UPDATE_APK, "localAppVersionCode---->" + localAppVersionCode +
                    " remoteAppVersionCode---->" + remoteAppVersionCode +
                    " \nlocalAppVersionIsEmpty--->" + localAppVersionIsEmpty +
                    "\nneedUpdate---->" + needUpdate);
        }
        return needUpdate;
    }

    private void startDownloadFlow() {
        // Decided once per flow; the result governs notifications and network resumption for the
        // whole download.
        silentDownload = isSilentDownloadAllowed();
        if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
            Log.i(LogTag.UPDATE_APK, "执行静默下载---->" + silentDownload);
        }
        if (silentDownload) {
            startDownload();
        } else {
            // Not silent, so the user is asked first, always in new-version mode.
            postShowDialog(true);
        }
    }

    /**
     * A manual check's loading dialog is closed first; the dialog itself is built later from the
     * global handler's queue.
     */
    private void postShowDialog(final boolean isNeedUpdate) {
        if (!autoCheck) {
            LoadingDialogManager.dismissById(loadingDialogId);
        }
        GlobalUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                showUpdateDialog(isNeedUpdate);
            }
        });
    }

    private void showInstallDialog() {
        // Uses the main activity rather than the stored context; "立即安装" installs, "稍后再说" postpones
        // for the day.
        CustomDialog installDialog = new CustomDialog(GlobalUtil.getMainActivity());
        installDialog.setStateMode(OrientationUtils.isLandscape() ?
                CustomDialog.DialogStateMode.CENTER_LANDSCAPE :
                CustomDialog.DialogStateMode.CENTER_PORTRAIT);
        installDialog.setTitle("发现新版本");
        installDialog.setTitleGravity(112);
        String strUpdate = StringUtil.deleteBlankLine(versionData.getUpdate_desc());
        installDialog.setMessageText(TextUtils.isEmpty(strUpdate) ? "优化版来咯~点击更新来下载体验吧" : strUpdate);
        installDialog.setMessageGravity(112);
        installDialog.setCancelText("立即安装");
        installDialog.setConfirmText("稍后再说");
        installDialog.setCancelListener(installListener);
        installDialog.setConfirmListener(skipListener);
        installDialog.show();
    }

    private void showToast(final String msg) {
        GlobalUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                DebugToast.showDebugToastNow(msg);
            }
        });
    }

    private void showInstallPrompt() {
        String currentDate = DateTimeUtil.getCurrentDateString();
        // A background check shows the prompt only when today's date differs from the stored skip
        // date; a manual check always shows it.
        boolean canShow = autoCheck && !TextUtils.isEmpty(currentDate) && !currentDate.equals(UpdateApkPreferences.getCancelInstallDate());
        if (canShow || !autoCheck) {
            GlobalUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showInstallDialog();
                }
            });
        }
    }

    private boolean hasVersionData() {
        return versionData != null;
    }

    private boolean hasApkPath() {
        // A download needs a non-empty APK URL in the server entry.
        return hasVersionData() && !TextUtils.isEmpty(versionData.getApkPath());
    }

    private void checkVersionCode(int remoteAppVersionCode) {
        // A matching complete APK on disk skips the download and goes straight to the install
        // prompt. When no update is needed, only a manual check gets feedback.
        if (needUpdate(remoteAppVersionCode)) {
            boolean localExistCompleteApk = isLocalApkComplete(getApkFile(), versionData.getMd5());
            if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                Log.i(LogTag.UPDATE_APK, "localExistCompleteApk---->" + localExistCompleteApk);
            }
            if (localExistCompleteApk) {
                if (!autoCheck) {
                    LoadingDialogManager.dismissById(loadingDialogId);
                }
                showInstallPrompt();
            } else {
                startDownloadFlow();
            }
        } else {
            if (!autoCheck) {
                LoadingDialogManager.dismissById(loadingDialogId);
                showToast("当前已是最新版本");
            }
        }
    }

    //删除之前的旧apk
    private void deleteOldApk() {

        // The old file's name comes from the URL saved at the previous download start, not from
        // the current entry.
        String oldApkUrl = UpdateApkPreferences.getApkUrl();
        if (TextUtils.isEmpty(oldApkUrl)) {
            return;
        }
        String fileName = getFileName(oldApkUrl);
        String apkDirectory = getApkDirectory();
        File oldApk = new File(apkDirectory, fileName);
        if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
            Log.i(LogTag.UPDATE_APK, "oldApkExists---->" + oldApk.exists() +
                    " oldApkPath---->" + oldApk.delete() +
                    " oldApkLength--->" + oldApk.length());
        }
        if (oldApk.exists()) {
            oldApk.delete();//删除
        }
    }

    /**
     * The API level goes into the request path and the package name into a parameter; the reply is
     * handled by VersionCheckHandler.
     */
    private void requestVersionInfo() {
        final int os = GlobalUtil.getMobileApiLevel();
        HttpHandler httpHandler = HttpHandlerHolder.getHttpHandler();
        httpHandler.addHeader("ck", TestHelper.getInstance().getTestValue(UriType.UPDATE_CK, AppConstants.secretKey));
        httpHandler.addParam("package_name", context.getPackageName());
        httpHandler.setReadTimeout(1000);
        httpHandler.setCacheType(HttpHandler.CacheType.NOCACHE);
        httpHandler.setGzipEnabled(true);
        String url = "http://update-service.example/appstorewsapi/checkexistlist/" + os + "/";
        httpHandler.setRequest(url, HttpHandler.HttpRequestType.POST);
        httpHandler.setResponseListener(new VersionCheckHandler());
        httpHandler.execute();
    }

    private String getApkFilePath() {
        return getApkFile().getPath();
    }

    /**
     * Returns the "apk" folder under the storage root, creating it when missing; mkdirs also
     * returns false when the folder already exists.
     */
    public static String getApkDirectory() {
        String path = StoragePaths.getRootPath() + "apk";
        File file = new File(path);
        if (!file.mkdirs()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Silent-capable checks always query; other background checks query unless the user postponed
     * today; manual checks query and show a cancellable loading dialog whose id is kept for
     * dismissal.
     */
    @SuppressLint("NewApi")
    public void checkForUpdate(boolean autoCheck) {
        this.autoCheck = autoCheck;
        final String currentDate;
        AppPreferences.LaterUpdatePreferences.UpdateRecord record;
        if (isSilentDownloadAllowed()) {
            requestVersionInfo();
        } else if (autoCheck) {
            //获得上次选择稍后再说的记录
            record = AppPreferences.laterUpdate.get();
            if (record == null) {
                requestVersionInfo();
            } else {
                currentDate = DateTimeUtil.getCurrentDateString();
                // record.name holds the date saved by the postpone button; any other date means
                // the postponement has expired.
                if (!currentDate.equals(record.name)) {
                    requestVersionInfo();
                }
            }
        } else {
            requestVersionInfo();
            loadingDialogId = LoadingDialogManager.showWithListenerAndResId(cancelListener, R.string.update_check);
        }
    }

    public void startDownload() {
        // Without an APK URL nothing happens.
        if (!hasApkPath()) {
            return;
        }
        boolean isSame = isSameAsRemote();
        if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
            Log.i(LogTag.UPDATE_APK, "isSameAsRemote--------->" + isSame);
        }
        // A new version id removes the APK of the previous version; a file of the same version is
        // kept so it can be resumed.
        if (!isSame) {
            deleteOldApk();
        }
        // Each call creates its own downloader and client.
        final ApkDownloader apkDownloader = new ApkDownloader();
        final File file = getApkFile();
        apkDownloader.download(versionData.getApkPath(), file, new ApkDownloader.DownloadListener() {
            @Override
            public void onStart() {
                if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                    Log.i(LogTag.UPDATE_APK, "onDownLoadStart--------->");
                }
                // Saving URL and version id at start rather than at the end lets later checks find
                // this partial file to resume or delete it.
                UpdateApkPreferences.setApkUrl(versionData.getApkPath());
                UpdateApkPreferences.setVersionId(versionData.getVersion_id());
                registerNetworkListener();
                if (!silentDownload) {
                    NotificationHelper.getInstance().showUpdateProgressNotification(GlobalUtil.getContext());
                }
            }

            @Override
            public void onFailure() {
                downloading = false;
                Log.i(LogTag.UPDATE_APK, "apk下载进度之 onDownloadFailed--------->");
            }

            @Override
            public void onSuccess() {
                downloading = false;
                if (!silentDownload) {
                    // The done notification is posted 200 ms later through the global handler.
                    GlobalUtil.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NotificationHelper.getInstance().showUpdateDoneNotification(GlobalUtil.getContext(), getApkFilePath());
                        }
                    }, 200);
                }

                // The file is complete, so reconnects no longer need to resume it.
                NetworkChangeReceiver.removeListener(networkListener);
                if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                    Log.i(LogTag.UPDATE_APK, "apk下载进度之onDownloadSuccess--------->");
                }
            }

            @Override
            public void onProgress(int progress) {
                downloading = true;
                Log.i(LogTag.UPDATE_APK, "apk下载进度之 progress--------->" + progress);
                if (!silentDownload) {
                    NotificationHelper.getInstance().updateDownloadProgress(progress);
                }
            }
        });
    }

    public File getApkFile() {
        // Returns null without an APK URL. The name is the URL's last segment inside
        // getApkDirectory, the same path ApkDownloader.deleteStaleFile rebuilds.
        if (!hasApkPath()) {
            return null;
        }
        File file = new File(getApkDirectory(), getFileName(versionData.getApkPath()));
        if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
            Log.i(LogTag.UPDATE_APK, "apk目录--------->" + file.getPath());
        }
        return file;
    }

    /**
     * Only HTTP 200 with a body is parsed; a JSON status of 200 makes the first data entry the
     * current versionData and continues with its version number. Other statuses and HTTP codes
     * close the loading dialog and, for manual checks, show a toast; parse errors are only
     * printed.
     */
    class VersionCheckHandler implements HttpHandler.ResponseListener {
        @Override
        public void onResponse(int responseCode, String headFields, byte[] data) {
            if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                Log.i(LogTag.UPDATE_APK, " -->> " + ", data:----> = " + String.valueOf(data) + ", responseCode:----> = " + responseCode);
            }
            if (200 == responseCode && null != data) { // 服务器返回正常
                try {
                    String response = new String(data, "UTF-8");
                    VersionMessageBean messageBean = (new Gson()).fromJson(response, VersionMessageBean.class);

                    if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                        int status = messageBean.getStatus();
                        Log.i(LogTag.UPDATE_APK, " -->> " + ", status:----> = " + status);
                    }

                    if (200 == messageBean.getStatus()) {
                        versionData = messageBean.getData().get(0);
                        if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                            int status = messageBean.getStatus();
                            String msg = " msg----> " + messageBean.getMsg();
                            String path = " path----> " + versionData.getApkPath() +
                                    " versionId--->" + versionData.getVersion_id();
                            String byteSize = " byteSize---->" + versionData.getByteSize();
                            Log.i(LogTag.UPDATE_APK, " -->> " + ", status:----> = " + status + msg + path + byteSize);
                        }

                        if (Log.isLoggable(LogTag.UPDATE_APK, Log.DEBUG)) {
                            String dataStr = versionData.toString();
                            Log.i(LogTag.UPDATE_APK, " -->> " + dataStr);
                        }
                        checkVersionCode(versionData.getVersionNo());
                    } else {
                        LoadingDialogManager.dismissById(loadingDialogId);
                        if (!autoCheck) {
                            showToast("检测失败，请稍后再试");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (206 == responseCode || 400 == responseCode) {//部分内容或错误请求
                LoadingDialogManager.dismissById(loadingDialogId);
                if (!autoCheck) {
                    showToast("检测失败，请稍后再试");
                }
            } else if (500 == responseCode) {//服务器错误
                LoadingDialogManager.dismissById(loadingDialogId);
                if (!autoCheck) {
                    showToast("服务器繁忙，请稍后再试");
                }
            } else {//其他
                LoadingDialogManager.dismissById(loadingDialogId);
                if (!autoCheck) {
                    showToast("检测失败，请稍后再试");
                }
            }
        }
    }
}
