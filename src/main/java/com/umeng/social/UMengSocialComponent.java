/*
 * Wraps the UMeng share SDK in a lazily created singleton that turns PlatformCode values and share
 * content into ShareAction calls. The constructor fills a PlatformCode-to-SHARE_MEDIA map and sets
 * up UMShareAPI. Callers then use getInstance, may call setShareListener, and call one of the
 * doShare, shareMin or shareSinglePlatform methods. Most of these reuse a ShareAction cached for
 * the current Activity and attach the current listener before sharing. Plain-text shares to QQ
 * skip the SDK and use an explicit send intent. The static ID and secret strings reach the SDK
 * only through configPlatform, a separate static call that the constructor does not make.
 */
package com.umeng.social;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One shared instance holds the cached action, the Activity reference, the listener and the hint
 * text. Every share call mutates this state, and none of it is synchronized.
 */
@SuppressWarnings("unused")
public class UMengSocialComponent {

    /**
     * Platform credentials are read only when configPlatform runs, so changes made after that call
     * have no effect until configPlatform is called again.
     */
    public static String QQ_MAPBAR_APP_ID = "";
    public static String QQ_MAPBAR_APP_SECRET = "";

    public static String WEIXIN_MAPBAR_APP_ID = "";
    public static String WEIXIN_MAPBAR_APP_SECRET = "";

    public static String WEIBO_MAPBAR_APP_ID = "";
    public static String WEIBO_MAPBAR_APP_SECRET = "";

    public static String APP_STORE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ellaza.android.mapbarmap#opened";

    public static String MINAPP_ID_TONGXING = "gh_26e2ad1ee873";

    /**
     * A fluent value holder: each setter returns this, so calls can be chained. Unset int fields
     * stay 0 and unset references stay null.
     */
    public static class ShareContent {
        private String title;
        private String description;
        private int localImageResId;
        private String imageUrl;
        private File file;
        // 网页
        private String webUrl;
        /**
         * These are two alternative thumbnail sources for a web share, a URL or a drawable
         * resource id. The id stays 0 if it is never set.
         */
        private String webIconUrl;
        private int webIconResId;


        public String getDescription() {
            return description;
        }

        public File getFile() {
            return file;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getLocalImageResId() {
            return localImageResId;
        }

        public String getTitle() {
            return title;
        }

        public int getWebIconResId() {
            return webIconResId;
        }

        public String getWebIconUrl() {
            return webIconUrl;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public ShareContent setDescription(String description) {
            this.description = description;
            return this;
        }

        public ShareContent setFile(File file) {
            this.file = file;
            return this;
        }

        public ShareContent setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareContent setLocalImageResId(int localImageResId) {
            this.localImageResId = localImageResId;
            return this;
        }

        public ShareContent setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareContent setWebIconResId(int webIconResId) {
            this.webIconResId = webIconResId;
            return this;
        }

        public ShareContent setWebIconUrl(String webIconUrl) {
            this.webIconUrl = webIconUrl;
            return this;
        }

        public ShareContent setWebUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }
    }

    public enum ShareType {
        WEB, IMAGE, TEXT, FILE
    }

    /**
     * Created on the first getInstance call and never reset afterwards, so it lasts as long as the
     * class stays loaded.
     */
    private static UMengSocialComponent mUMengSocialComponent;

    /**
     * The cached action is shared by getShareAction and buildSharePlatform, and it is replaced
     * whenever either of them sees a different Activity.
     */
    private ShareAction mShareAction;
    /**
     * Held weakly so the cache does not keep a finished Activity alive. If the Activity has been
     * collected, get() returns null, the comparison in getShareAction fails and the action is
     * rebuilt.
     */
    private WeakReference<Activity> mShareActivity;
    /**
     * Keys are PlatformCode.getPlatCode() values. initMediaMap fills it once with five entries,
     * and it is read in both directions: forward by findShareMedia and platformCodeToShareMedia,
     * backward by ShareMediaToPlatformCode.
     */
    private HashMap<Integer, SHARE_MEDIA> shareMediaMap = new HashMap<Integer, SHARE_MEDIA>();
    /**
     * Attached to actions at share time. getInstance and setShareListener replace it.
     */
    private CustomShareListener commonListener = new CustomShareListener();
    /**
     * Set by confirmPlatForm and read later, when the posted Runnable runs, not at the time it is
     * posted.
     */
    private String hintMsg;

    /**
     * Private so that instances come only from getInstance. The map is filled before the SDK is
     * set up.
     */
    private UMengSocialComponent() {
        initMediaMap();
        configPlatforms();
    }

    /**
     * 配置第三方应用
     *
     * @Title: configPlatform
     */
    public static void configPlatform() {
        // Registers the credentials for WEIXIN, QZone and Sina Weibo with the SDK. The third Weibo
        // argument is the redirect address, passed as given.
        PlatformConfig.setWeixin(WEIXIN_MAPBAR_APP_ID, WEIXIN_MAPBAR_APP_SECRET);
        PlatformConfig.setQQZone(QQ_MAPBAR_APP_ID, QQ_MAPBAR_APP_SECRET);
        PlatformConfig.setSinaWeibo(WEIBO_MAPBAR_APP_ID, WEIBO_MAPBAR_APP_SECRET, "http://sns.whalecloud.com/sina2/callback");
    }


    /**
     * share media to platform code
     *
     * @Title: ShareMediaToPlatformCode
     * @return int, -1 if not found
     */
    private int ShareMediaToPlatformCode(SHARE_MEDIA share_media) {
        // A reverse lookup by linear scan. The == test is sound because SHARE_MEDIA values are
        // enum constants, and the five mapped values are all different, so at most one entry
        // matches. For example, SHARE_MEDIA.SMS returns PlatformCode.SMS's code, while any value
        // outside initMediaMap returns -1.
        for (Map.Entry<Integer, SHARE_MEDIA> item : shareMediaMap.entrySet()) {
            if (item.getValue() == share_media) {
                return item.getKey();
            }
        }
        return -1;
    }

    /**
     * 添加自定义平台
     *
     * @Title: addOurPlatform
     * @param shareAction
     * @param name
     * @param key
     * @param iconName
     */
    private void addOurPlatform(ShareAction shareAction, String name, String key, String iconName) {
        // The same icon name is passed as both the third and the fourth argument of addButton.
        shareAction.addButton(name, key, iconName, iconName);
    }

    /**
     * 初始化分享面板
     *
     * @param platformCodes 如果包含自己的分享平台，那么使用枚举类型
     * @Title: buildSharePlatform
     */
    private void buildSharePlatform(Activity activity, PlatformCode... platformCodes) {
        // Custom codes are left out of the SDK display list. A new action is then cached together
        // with its Activity, so a later getShareAction call for the same Activity reuses it.
        SHARE_MEDIA[] platforms = platformCodeToShareMedia(platformCodes);
        mShareAction = new ShareAction(activity).setDisplayList(platforms);
        mShareActivity = new WeakReference<Activity>(activity);

        // CAR is not an SDK platform, so it becomes a custom panel button instead of a
        // display-list entry.
        if (hasOurPlatform(PlatformCode.CAR, platformCodes)) {
            addOurPlatform(mShareAction, "umeng_socialize_text_car_key",
                    "车机", "icon_car");
        }
    }

    /**
     * 配置{@link ShareAction}
     *
     * @param title    标题
     * @param text     内容
     * @param url      Web链接
     * @param icon_url 图片链接
     */
    private void configContent(ShareAction shareAction, String title, String text, String url, String icon_url, Activity activity) {
        // The callback is set first, so the current listener is attached whichever content branch
        // runs below.
        shareAction.setCallback(commonListener);
        // Content is chosen by priority. A URL gives a web card plus text. Without one, an image
        // URL gives an image. Otherwise only text is sent. For example, a null url with icon_url
        // set yields an image carrying the title and description and no text.
        if (url != null) {
            UMWeb umWeb = new UMWeb(url);
            umWeb.setTitle(title);//标题
            umWeb.setThumb(new UMImage(activity, icon_url));  //缩略图
            umWeb.setDescription(text);//描述
            shareAction.withMedia(umWeb).withText(title + "\n" + text + "\n");
        } else if (icon_url != null) {
            UMImage image = new UMImage(activity, icon_url);
            image.setDescription(text);
            image.setTitle(title);
            shareAction.withMedia(image);
        } else {
            shareAction.withText(text);
        }
    }

    private void configPlatforms() {
        // Turns on SDK debug output, stops the SDK from using its thread pool for queued work, and
        // gets the API object with the application context so it is not tied to any Activity.
        Config.DEBUG = true;
        QueuedWork.isUseThreadPool = false;
        UMShareAPI.get(GlobalUtil.getContext().getApplicationContext());
    }

    /**
     *
     * @param shareAction
     * @param shareMedia 平台类型
     * @param title      标题
     * @param text       内容
     * @param url        Web链接
     * @param icon_url   图片链接
     */
    private void doShare(ShareAction shareAction, SHARE_MEDIA shareMedia, String title, String text,
                         String url, String icon_url, Activity activity) {
        // Only plain text to QQ, with neither url nor icon_url, goes through sendTextToQQ. The
        // early return also skips configContent, so no listener callback fires in this case.
        if (shareMedia == SHARE_MEDIA.QQ && url == null && icon_url == null) {
            sendTextToQQ(title, text, activity);
            return;
        }
        // shareSinglePlatform passes null here, so each of its shares builds a fresh action
        // instead of using the cached one.
        if (shareAction == null) {
            shareAction = new ShareAction(activity);
        }

        configContent(shareAction, title, text, url, icon_url, activity);
        shareAction.setPlatform(shareMedia).share();

    }

    /**
     * find out customer platformcode number
     *
     * @Title: findOurPlatFormNum
     * @param platformCodes
     * @return int
     */
    private int findOurPlatFormNum(PlatformCode... platformCodes) {
        // Counts the codes flagged by isOurPlatform. platformCodeToShareMedia uses the count to
        // size its array. For example, WEIXIN, CAR, QQ with only CAR flagged gives 1.
        int count = 0;
        for (int i = 0; i < platformCodes.length; i++) {
            if (platformCodes[i].isOurPlatform()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Every call swaps in a fresh CustomShareListener, so a listener passed to setShareListener
     * lasts only until the next getInstance(). The cached ShareAction takes the current listener
     * each time getShareAction returns it.
     */
    public static UMengSocialComponent getInstance() {
        // The first call runs the constructor, which builds the map and sets up the SDK. Later
        // calls return the same object.
        if (mUMengSocialComponent == null) {
            mUMengSocialComponent = new UMengSocialComponent();
        }

        //在获取实例的时候，设置一个新的监听实例
        mUMengSocialComponent.commonListener = new CustomShareListener();

        return mUMengSocialComponent;
    }

    /**
     * 获取分享方式，首次调用或界面变化时创建
     *
     * @param activity
     * @return
     */
    private ShareAction getShareAction(Activity activity) {
        // Created again whenever the Activity differs from the one it was built for, and its
        // callback is set to the current listener on every call.
        if (mShareAction == null || mShareActivity == null || mShareActivity.get() != activity) {
            mShareAction = new ShareAction(activity);
            mShareActivity = new WeakReference<Activity>(activity);
        }
        mShareAction.setCallback(commonListener);
        return mShareAction;
    }

    /**
     * A linear membership test that stops at the first identical element. An empty array gives
     * false.
     */
    private boolean hasOurPlatform(PlatformCode platformCode, PlatformCode... platformCodes) {
        boolean hasOurPlatform = false;
        for (int i = 0; i < platformCodes.length; i++) {
            if (platformCodes[i] == platformCode) {
                hasOurPlatform = true;
                break;
            }
        }

        return hasOurPlatform;
    }

    /**
     * @Title: initMediaMap
     */
    private void initMediaMap() {
        // These are the only five PlatformCode values that map to an SDK platform. findShareMedia
        // returns null for any other code.
        shareMediaMap.put(PlatformCode.WEIXIN.getPlatCode(), SHARE_MEDIA.WEIXIN);
        shareMediaMap.put(PlatformCode.WEIXIN_CIRCLE.getPlatCode(), SHARE_MEDIA.WEIXIN_CIRCLE);
        shareMediaMap.put(PlatformCode.SINA.getPlatCode(), SHARE_MEDIA.SINA);
        shareMediaMap.put(PlatformCode.SMS.getPlatCode(), SHARE_MEDIA.SMS);
        shareMediaMap.put(PlatformCode.QQ.getPlatCode(), SHARE_MEDIA.QQ);
    }

    private SHARE_MEDIA[] platformCodeToShareMedia(PlatformCode... platformCodes) {
        // Null or empty input throws IllegalArgumentException, so buildSharePlatform fails before
        // it touches the cached action.
        if (platformCodes == null || platformCodes.length == 0) {
            throw new IllegalArgumentException("share media can not be null or be empty");
        }

        int ourPlatformCodeNum = findOurPlatFormNum(platformCodes);

        // The length is the total count minus the custom codes, and slots are filled in input
        // order. For example, WEIXIN, SINA, CAR with CAR custom gives length 2, holding WEIXIN
        // then SINA.
        SHARE_MEDIA[] platforms = new SHARE_MEDIA[platformCodes.length - ourPlatformCodeNum];
        int count = 0;
        for (int i = 0; i < platformCodes.length; i++) {
            if (!platformCodes[i].isOurPlatform()) {
                if (shareMediaMap.containsKey(platformCodes[i].getPlatCode())) {
                    platforms[count] = shareMediaMap.get(platformCodes[i].getPlatCode());
                    count++;
                }
            }
        }

        return platforms;
    }

    private void sendTextToQQ(String subject, String text, Activity activity) {
        // Builds an explicit ACTION_SEND text intent aimed at one activity in the QQ app.
        // FLAG_ACTIVITY_NEW_TASK starts it as a separate task.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        sendIntent.setComponent(componentName);
        PackageManager manager = activity.getPackageManager();
        // Resolving first avoids the ActivityNotFoundException that startActivity would throw when
        // QQ is missing. In that case a toast is shown and nothing is sent.
        List<ResolveInfo> infoList = manager.queryIntentActivities(sendIntent, 0);
        if (infoList == null || infoList.size() == 0) {
            Toast.makeText(activity, "没有安装 QQ 客户端", Toast.LENGTH_SHORT).show();
        } else {
            activity.startActivity(sendIntent);
        }
    }

    public void confirmPlatForm(SHARE_MEDIA share_media) {
        // Null is ignored and no toast appears. Any platform outside the five listed cases gets an
        // empty message.
        if (share_media == null) {
            return;
        }

        switch (share_media) {
            case WEIXIN:
                hintMsg = "您还没有安装微信";
                break;
            case WEIXIN_CIRCLE:
                hintMsg = "您还没有安装微信";
                break;
            case SINA:
                hintMsg = "您还没有安装微博";
                break;
            case SMS:
                // This matches Utils.isAppInstall, which treats SMS as available only when a SIM
                // is present.
                hintMsg = "无sim卡";
                break;
            case QQ:
                hintMsg = "您还没有安装QQ";
                break;
            default:
                hintMsg = "";
                break;
        }

        // The toast is made inside a Runnable on GlobalUtil's handler, not on the caller's thread.
        // It uses GlobalUtil's main Activity, not an Activity passed in.
        GlobalUtil.getHandler().post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(GlobalUtil.getMainActivity(), hintMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * @param activity
     * @param media    平台
     * @param title    标题
     * @param content  内容
     * @param file     文件
     * @Title: doShareFile
     */
    public void doShareFile(Activity activity, SHARE_MEDIA media, final String title,
                            final String content, File file) {

        // Uses the cached action, whose callback is the current listener.
        getShareAction(activity).withFile(file)
                .withText(content)
                .withSubject(title)
                .setPlatform(media)
                .share();
    }

    /**
     * @param activity
     * @param media      平台
     * @param imageResId 本地图片资源Id
     * @Title: doShareLocalImage
     */
    public void doShareLocalImage(Activity activity, SHARE_MEDIA media, int imageResId) {

        // Uses the cached action for this Activity, with the current listener attached.
        ShareAction shareAction = getShareAction(activity);
        UMImage image = new UMImage(activity, imageResId);
        // The image serves as its own thumbnail.
        image.setThumb(image);
        shareAction.setPlatform(media)
                .withMedia(image)
                .share();
    }

    /**
     * Uses the caller's ShareAction instead of the cached one, so commonListener is not attached
     * and the callback is whatever the caller set.
     */
    public void doShareLocalImage(Activity activity, ShareAction shareAction, SHARE_MEDIA media, Bitmap bmp) {

        UMImage image = new UMImage(activity, bmp);
        image.setThumb(image);
        shareAction.setPlatform(media)
                .withMedia(image)
                .share();
    }

    /**
     * @param mShareAction
     * @param media        平台
     * @param imageUrl     网络图片地址
     * @Title: doShareNetImage
     */
    public void doShareNetImage(Activity activity, ShareAction mShareAction, SHARE_MEDIA media, final String imageUrl) {

        // The parameter hides the mShareAction field. The caller's action is used as given, and no
        // listener is attached here.
        final UMImage image = new UMImage(activity, imageUrl);
        image.setThumb(image);
        mShareAction.setPlatform(media)
                .withMedia(image)
                .share();
    }

    /**
     * @param activity
     * @param media      平台
     * @param mainTitle  标题
     * @param shareTitle 分享的文字内容
     * @Title: doShareText
     */
    public void doShareText(Activity activity, SHARE_MEDIA media, String mainTitle, String shareTitle) {
        // Every QQ text share goes to sendTextToQQ, with mainTitle as the subject and shareTitle
        // as the body. Other platforms receive only shareTitle, and mainTitle is dropped.
        if (media == SHARE_MEDIA.QQ) {
            sendTextToQQ(mainTitle, shareTitle, activity);
            return;
        }

        ShareAction action = getShareAction(activity);
        action.setPlatform(media)
                .withText(shareTitle)
                .share();
    }

    /**
     * WEB页面分享
     *
     * @param activity
     * @param media      平台
     * @param url        web链接
     * @param shareTitle 分享的标题
     * @param desc       描述
     * @param thumbnail  缩略图
     * @Title: doShareWeb
     */

    public void doShareWeb(Activity activity, SHARE_MEDIA media, String url, String shareTitle, String desc, int thumbnail) {

        // Same as the String overload except that the thumbnail is a drawable resource id.
        ShareAction action = getShareAction(activity);
        UMWeb web = new UMWeb(url);
        web.setTitle(shareTitle);//标题
        web.setThumb(new UMImage(activity, thumbnail));  //缩略图
        web.setDescription(desc);//描述
        action.setPlatform(media)
                .withMedia(web)
                .share();
    }

    /**
     * WEB页面分享
     *
     * @param activity
     * @param media
     * @param url
     * @param shareTitle
     * @param desc
     * @param thumbnail
     */
    public void doShareWeb(Activity activity, SHARE_MEDIA media, String url, String shareTitle, String desc, String thumbnail) {

        // The thumbnail is a string handed to UMImage. The cached action carries the current
        // listener.
        ShareAction action = getShareAction(activity);
        UMWeb web = new UMWeb(url);
        web.setTitle(shareTitle);//标题
        web.setThumb(new UMImage(activity, thumbnail));  //缩略图
        web.setDescription(desc);//描述
        action.setPlatform(media)
                .withMedia(web)
                .share();
    }

    /**
     * 查找平台
     *
     * @param platformCode
     * @return SHARE_MEDIA
     * @Title: findShareMedia
     */
    public SHARE_MEDIA findShareMedia(PlatformCode platformCode) {
        // Returns null for codes missing from the map, for example custom ones such as CAR.
        SHARE_MEDIA sHARE_MEDIA = null;
        if (shareMediaMap.containsKey(platformCode.getPlatCode())) {
            sHARE_MEDIA = shareMediaMap.get(platformCode.getPlatCode());
        }

        return sHARE_MEDIA;
    }

    public void noNetHint() {

        // Follows the same handler-posting pattern as confirmPlatForm, with a fixed network
        // message.
        GlobalUtil.getHandler().post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(GlobalUtil.getMainActivity(), "请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设置分享回调
     *
     * @param shareListener
     */
    public void setShareListener(@NonNull CustomShareListener shareListener) {
        // Lasts until the next getInstance() call. Actions that already exist keep their old
        // callback unless configContent, shareMin or getShareAction set it again.
        commonListener = shareListener;
    }

    /**
     * 分享一个小程序，低版本以Web网页链接的形式展示
     *
     * @param userName --小程序原始ID
     * @param title    --标题，同时用作描述
     * @param content  --兼容低版本的网页链接
     * @param path     --小程序的路径
     * @param bitmap   -缩略图
     * @param params   -需要携带的参数
     * @param activity
     */
    public void shareMin(String userName, String title, String content, String path, Bitmap bitmap,
                         HashMap<String, String> params, Activity activity) {
        // Always a new action, never the cached one, and it is always sent to WEIXIN.
        ShareAction shareAction = new ShareAction(activity);
        //兼容低版本的网页链接
        UMMin umMin = new UMMin(content);
        // 小程序消息封面图片
        umMin.setThumb(new UMImage(activity, bitmap));
        // 小程序消息title
        umMin.setTitle(title);
        // 小程序消息描述
        umMin.setDescription(title);

        // The params are added as a query string. A '?' is added only if path has none, then
        // key=value& is appended for each entry and the trailing & is trimmed. For example,
        // pages/a with {id=7} becomes pages/a?id=7. Entries follow HashMap iteration order, and an
        // empty map leaves only the added '?'. path must be non-null whenever params is given.
        if (params != null) {
            if (!path.contains("?")) {
                path += "?";
            }

            for (Map.Entry<String, String> entry : params.entrySet()) {
                path += entry.getKey() + "=" + entry.getValue() + "&";
            }

            if (path.endsWith("&")) {
                path = path.substring(0, path.length() - 1);
            }

        }
        // 小程序页面路径
        umMin.setPath(path);
        // 小程序原始id
        umMin.setUserName(userName);

        // The listener is set explicitly because this action does not come from getShareAction.
        shareAction.setCallback(commonListener);
        shareAction.withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN).share();
    }

    public void shareCar() {

    }


    /**
     * @Title: shareSinglePlatform
     */
    public void shareSinglePlatform(SHARE_MEDIA platformCode, String title, String text, String url, String icon_url, Activity activity) {
        // Passes a null action, so doShare builds a fresh one. doShare handles the QQ text
        // shortcut, and configContent decides what content url and icon_url produce.
        doShare(null, platformCode, title, text, url, icon_url, activity);
    }


}
