package com.ellaza.android.viewer.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import app.network.NglpConfig;

import com.quatevik.nglp.core.NGLPApi;
import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.config.DebugSettings;
import com.ellaza.android.config.UserPreferences;
import com.ellaza.android.controller.DatastoreController2;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.ClipboardUtil;
import com.ellaza.android.util.DeviceInfoUtil2;
import com.ellaza.android.util.DeviceInfoUtil3;
import com.ellaza.android.util.login.UserInfo;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.search.scrollhelper.ChangeListenerScrollView;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.feature_webview_lib.util.IntentLauncher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;

/**
 * 功能描述：关于版权页面
 */
@ViewerSetting(
        layoutIds = {R.layout.lay_user_option_copyright,
            R.layout.lay_land_user_option_copyright})
public class UserCopyrightViewer extends ViewerBase implements InjectViewListener, AnnotationReader {

    /**
     * 构造方法的切入点
     */
    private static JoinPoint.StaticPart initJoinPoint;
    
    @FieldId(R.id.option_copyright_softversion)
    TextView softVersionView;
    
    @FieldId(R.id.option_copyright_engineerversion)
    TextView engineVersionView;
    
    @FieldId(R.id.txt_option_wechat)
    TextView wechatView;
    
    @FieldId(R.id.txt_option_official_web)
    TextView officialWebView;
    
    @FieldId(R.id.txt_option_hot_line)
    TextView hotLineView;
    
    @FieldId(R.id.txt_option_email)
    TextView emailView;
    
    @FieldId(R.id.txt_option_qq_group)
    TextView qqGroupView;
    
    @FieldId(R.id.option_copyright_dataversion)
    TextView dataVersionView;

    @FieldId(R.id.user_scroll_bar)
    ChangeListenerScrollView scrollView;
    
    @OptionalFieldId(R.id.title_user_copyright)
    TitleViewer titleViewer;
    
    @FieldId(R.id.ll_copyright_email)
    View emailLayout;
    
    // Text for the message dialog; onClick sets it right before calling showCopyMessageDialog,
    // which reads it on every call.
    private String dialogMessage;
    private CustomDialog copyDialog;
    
    // Assigned in appear on the isInitViewer pass. The dialogs, clipboard copying, intent launches
    // and showVersionInfo all depend on it being set.
    private Context context;
    
    private View dialogView;
    // Text view inside the copy dialog. Its text is both what the dialog shows and what the copy
    // action puts on the clipboard.
    private TextView engineVersionInfoView;
    
    private CustomDialog messageDialog;

    // Delegates obtained from the aspect on first use and reused afterwards; the injection methods
    // share one listener, so only one is ever created.
    private AnnotationReader annotationReader;
    private InjectViewListener injectViewListener;
    
    // Static, so tap counts are shared by every instance and persist when the page is reopened;
    // each counter drives one hidden gesture in onClick.
    public static int softwareTapCount = 0, engineVersionTapCount = 0, vendorTapCount = 0;

    static {
        // Builds the join point's static part before any constructor can run, so initJoinPoint is
        // never null when a constructor uses it.
        initJoinPoints();
    }

    public UserCopyrightViewer() {
        // Wraps this new instance in an initialization join point and passes it to the aspect's
        // initTitleViewer, in place of woven constructor advice.
        JoinPoint joinPoint = Factory.makeJP(initJoinPoint, this, this);
        UserCopyrightViewerAspect.getAspect().initTitleViewer(joinPoint);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("UserCopyrightViewer.java", UserCopyrightViewer.class);
        initJoinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1",
                "com.ellaza.android.viewer.user.UserCopyrightViewer", "", "", ""), 53);
    }

    public static void copyToClipboard(String info, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is trimmed before copying, so leading and trailing whitespace and newlines are
        // dropped.
        clipboard.setText(info.trim());
    }

    /**
     * 创建拷贝Dialog
     */
    private void createCopyDialog() {
        // Builds the dialog only once per viewer; every later call returns immediately.
        if (copyDialog != null) {
            return;
        }
        copyDialog = new CustomDialog(context);
        copyDialog.setButtonMode(CustomDialog.ButtonMode.confirmAndCancel);
        copyDialog.setTitle("");
        copyDialog.setMessageText("");
        // The confirm slot gets the cancel label and the cancel slot gets the copy label, so the
        // copy action is wired through setCancelListener below.
        copyDialog.setConfirmText("取消");
        copyDialog.setStateMode(CustomDialog.DialogStateMode.BOTTOM_PORTRAIT);
        copyDialog.setCancelText("复制");
        copyDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the dialog's text at click time, so it copies whatever showEngineInfo last
                // displayed.
                copyToClipboard(engineVersionInfoView.getText().toString(),context);
            }
        });
        copyDialog.setOrientationListener(new CustomDialog.OrientationListener() {
            
            @Override
            public void onOrientationChanged(boolean isLandscape) {
                // Restyles the text whenever the dialog reports a rotation, so the colour and size
                // follow the orientation while the dialog is open.
                applyDialogTextStyle(isLandscape);     
            }
        });
        dialogView = View.inflate(context, R.layout.dialog_engine_version, null);
        engineVersionInfoView = (TextView) dialogView.findViewById(R.id.tv_engine_version_info);
        copyDialog.setCustomView(dialogView);
    }
    
    /**
     * 弹出显示信息的Dialog
     * @param engineVersionInfo 需要显示的内容
     */
    private void showEngineInfo(String engineVersionInfo) {
        // Relies on createCopyDialog having already run. The style is picked from the current
        // orientation before the text is set and the dialog is shown.
        applyDialogTextStyle(isNotPortrait());
        engineVersionInfoView.setText(engineVersionInfo);
        copyDialog.show();
    }
    
    /**
     * Dialog文字样式适配横竖屏
     * @param isLand 是否横屏
     */
    private void applyDialogTextStyle(boolean isLand) {
        // Landscape uses colour FC9 at size F3, and portrait uses FC7 at size F2, with sizes
        // converted to pixels.
        if (isLand) {
            this.engineVersionInfoView.setTextColor(context.getResources().getColor(R.color.FC9));
            this.engineVersionInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F3));
        } else {
            this.engineVersionInfoView.setTextColor(context.getResources().getColor(R.color.FC7));
            this.engineVersionInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F2));
        }
    }

    @Override
    public void appear() {
        // The title is set on every appear, before any of the init checks.
        titleViewer.setTitleRes((R.string.user_copyright), TitleViewer.TitleArea.MID);
        if (isInitViewer()) {
            context = getContext();
            createCopyDialog();
        }
        // Non-mobile builds grey out and disable the WeChat, website, email and QQ group entries,
        // while the hot line stays enabled.
        if (isInitView() && !AppPreferences.isMobile()) {
            int gray = Color.parseColor("#ff888888");
            wechatView.setTextColor(gray);
            wechatView.setEnabled(false);
            officialWebView.setTextColor(gray);
            officialWebView.setEnabled(false);
            emailView.setTextColor(gray);
            emailView.setEnabled(false);
            qqGroupView.setTextColor(gray);
            qqGroupView.setEnabled(false);
        }
        // Version text is refreshed only on the pass where isInitOrientation is true.
        if (isInitOrientation()) {
            showVersionInfo();
        }
        if (DeviceInfoUtil3.isBbsHidden()) {
            emailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
        // Lazily fetches the aspect's annotation provider on first use and keeps it for every
        // later lookup.
        if (annotationReader == null) {
            annotationReader = UserCopyrightViewerAspect.getAspect().createAnnotationProvider(this);
        }
        return annotationReader.getAnnotation(annotationClass);
    }

    @Override
    public void injectView() {
        // Creates the shared injection delegate if neither injection method has made it yet.
        if (injectViewListener == null) {
            injectViewListener = UserCopyrightViewerAspect.getAspect().createViewInjector(this);
        }
        injectViewListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectViewListener == null) {
            injectViewListener = UserCopyrightViewerAspect.getAspect().createViewInjector(this);
        }
        injectViewListener.injectViewToSubViewer();
    }
    
    /**
     * 显示版本类型信息
     */
    void showVersionInfo() {
        // Every value starts as null, so if the package lookup fails, the values not yet read stay
        // null.
        String naviEngineVersion = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        ApplicationInfo info;
        String softVersion = null;
        String svnVersion = null;
        String dataVersion = null;
        String svnPath = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            softVersion = packageInfo.versionName;
            naviEngineVersion = NaviController.InstanceHolder.instance.getNaviTitle();
            dataVersion = DatastoreController2.getInstance().getDataVersion();
            if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                Log.d(LogTag.DATA, " dataVersion-->> " + dataVersion);
            }
            info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The revision is wrapped with a leading space and parentheses, for example " (1234)"
            // when the metadata holds 1234.
            svnVersion = " (" + info.metaData.get("SVN_VERSION") + ")";
            svnPath = info.metaData.getString("SVN_PATH");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A path without "tags" adds a second line. Version 5.0 with path trunk/app shows "5.0",
        // then " (1234)trunk/app". A null path or a tags path shows just the version.
        if (svnPath != null && !svnPath.contains("tags")) {
            softVersionView.setText(softVersion + "\n" + svnVersion + svnPath);
        } else {
            softVersionView.setText(softVersion);
        }
        engineVersionView.setText(naviEngineVersion);
        // With no data version from the datastore controller, a fixed placeholder string is shown
        // instead.
        if (dataVersion != null) {
            dataVersionView.setText(dataVersion);
        } else {
            dataVersionView.setText("NBE12");
        }
        // Non-mobile builds show the website and email as plain text and underline only the hot
        // line; mobile builds underline all three.
        if (!AppPreferences.isMobile()) {
            officialWebView.setText(GlobalUtil.getResources().getString(R.string.official_web));
            hotLineView.setText(Html.fromHtml("<u>" + GlobalUtil.getContext().getString(R.string.customer_tel) + "</u>"));
            emailView.setText(R.string.customer_mailbox);
        } else {
            officialWebView.setText(Html.fromHtml("<u>" + GlobalUtil.getResources().getString(R.string.official_web) + "</u>"));
            hotLineView.setText(Html.fromHtml("<u>" + GlobalUtil.getContext().getString(R.string.customer_tel) + "</u>"));
            emailView.setText(Html.fromHtml("<u>" + GlobalUtil.getContext().getString(R.string.customer_mailbox) + "</u>"));
        }
    }

    /**
     * 显示官方群和微信号拷贝提示
     */
    public void showCopyMessageDialog() {
        // Builds the dialog once and reuses it, with a single button that just dismisses it. Only
        // the message text changes from call to call.
        if (messageDialog == null) {
            messageDialog = new CustomDialog(this.getContext());
            messageDialog.setTitle("提示");
            messageDialog.setButtonMode(CustomDialog.ButtonMode.single);
            messageDialog.setMessage("确定");
            messageDialog.setNeutralListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    messageDialog.dismiss();
                }
            });
        }
        messageDialog.setMessageText(dialogMessage);
        messageDialog.show();
    }
    
    @Override
    public boolean onBackPressed() {
        // While the copy dialog is showing, back only closes it and the event counts as handled;
        // otherwise the base class decides.
        if (copyDialog != null && copyDialog.isShowing()) {
            copyDialog.dismiss();
            return true;
        }
        return super.onBackPressed();
    }


    @MethodIds({R.id.copyright_engine_version, R.id.copyright_engine_software, 
        R.id.txt_option_wechat, R.id.txt_option_official_web,
        R.id.txt_option_hot_line, R.id.txt_option_email,
        R.id.txt_option_qq_group, R.id.software_vendors})
    public void onClick(View v) {
        int id = v.getId();
        // The ids handled here match those in MethodIds; any other id falls through to the default
        // branch and does nothing.
        switch (id) {
        case R.id.txt_option_wechat:
            dialogMessage = GlobalUtil.getResources().getString(R.string.copy_weixin_dialog_msg);
            ClipboardUtil.copyText(GlobalUtil.getResources().getString(R.string.official_weixin));
            showCopyMessageDialog();
            break;
        case R.id.txt_option_qq_group:
            dialogMessage = GlobalUtil.getResources().getString(R.string.copy_qq_group_dialog_msg);
            ClipboardUtil.copyText(GlobalUtil.getResources().getString(R.string.official_qq_group));
            showCopyMessageDialog();
            break;

        case R.id.txt_option_official_web:
            // Each external action passes its own numeric code and the related resource string to
            // IntentLauncher; email also passes a MIME type.
            new IntentLauncher(context).buildIntent(4096, GlobalUtil.getResources()
                    .getString(R.string.official_web)).start();
            break;
            
        case R.id.txt_option_hot_line:
            new IntentLauncher(context).buildIntent(4097,
                    GlobalUtil.getResources().getString(R.string.customer_tel)).start();
            break;

        case R.id.txt_option_email:
            new IntentLauncher(context).buildIntent(4098, "plain/text",
                    GlobalUtil.getResources().getString(R.string.customer_mailbox)).start();
            break;
        case R.id.copyright_engine_version:
            // The counter is static and resets once it fires. Taps one to four do nothing, the
            // fifth shows the commit info and sets it back to 0, and the tenth shows it again.
            engineVersionTapCount++;
            if (engineVersionTapCount >= 5) {
                engineVersionTapCount = 0;
                // Reads the navicore.gitinfo resource from the class loader. Lines are collected,
                // each followed by a newline, until an empty line; any exception ends the reading
                // and keeps the lines gathered so far.
                InputStream is = UserCopyrightViewer.class.getClassLoader().getResourceAsStream("navicore.gitinfo");
                
                InputStreamReader isr = new InputStreamReader(is);
                @SuppressWarnings("resource")
                BufferedReader br = new BufferedReader(isr); 
                String commitID = "";
                try {
                    String line;
                    while ((line = br.readLine()).length() != 0) {
                      commitID += line + "\n";
                    }
                } catch (Exception e) {}
                
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                showEngineInfo(commitID.toString());
            }
            break;
        case R.id.copyright_engine_software:
            softwareTapCount++;
            // Five taps show GUID, device id, token and NGLP core and library versions in the copy
            // dialog, after which the counter goes back to 0.
            if (softwareTapCount >= 5) {
                softwareTapCount=0;
                UserInfo info = UserPreferences.getLoginInfo();
                StringBuffer sb = new StringBuffer();
                sb.append("GUID:"); 
                sb.append(GUIDController.getRandomGUID(context)).append("\n");
                sb.append("IMEI:"); 
                sb.append(DeviceInfoUtil2.getDeviceId()).append("\n");
                sb.append("IXT:"); 
                sb.append(AppPreferences.tokenKey.get()).append("\n");
                sb.append("NGLP_CORE_VERSION: ");
                sb.append(NGLPApi.getCoreVersionName());
                sb.append(" (").append(NGLPApi.getCoreVersionCode()).append(")").append("\n");
                sb.append("NGLP_VERSION: ");
                sb.append(NglpConfig.getVersionName());
                sb.append(" (").append(NglpConfig.getVersionCode()).append(")");
                // User id and token lines are added only when saved login info exists.
                if (info != null) {
                    sb.append("\n");
                    sb.append("USER_ID:");
                    sb.append(info.getUserId()).append("\n");
                    sb.append("USER_TOKEN:");
                    sb.append(info.getUserToken());
                }
                showEngineInfo(sb.toString());
            }
            break;
        case R.id.software_vendors:
             vendorTapCount++;
             // The counter is never reset here. The fourth tap turns needInitLog on, and every
             // other tap, including the fifth and later ones, turns it off again.
             if (vendorTapCount == 4) {
                 DebugSettings.needInitLog.set(true);
             }else {
                 DebugSettings.needInitLog.set(false);
             }
             
        // The software_vendors case has no break and falls into default, which only breaks.
        default:
            break;
        }
    }

}
