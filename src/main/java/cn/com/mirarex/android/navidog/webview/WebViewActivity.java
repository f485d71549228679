/*
 * Hosts one page of the app's web interface inside a native activity and gives that page access to
 * native features. onCreate borrows a prebuilt layout for the current URL from the application,
 * detaches it from any earlier host, and registers this activity on the application's stack;
 * finish removes it again. Native results go back to the page in two steps: LuaUtil first stores
 * data in mApplication.mLuaState, then SchedulerNative2WebMessage sends a numeric code. Photo
 * picking, cropping and resizing run as a chain of onActivityResult steps keyed by request codes,
 * with mPhotoType choosing the final size and file. Payment and speech results reach the main
 * thread through mHandler before the page is notified.
 */
package cn.com.mirarex.android.navidog.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.alipay.BaseHelper;
import cn.com.mirarex.android.navidog.alipay.MobileSecurePayHelper;
import cn.com.mirarex.android.navidog.alipay.MobileSecurePayer;
import cn.com.mirarex.android.navidog.app.WebViewContext;
import cn.com.mirarex.android.navidog.dialog.ASRHciDialog;
import cn.com.mirarex.android.navidog.dialog.GifLoadingDialog;
import cn.com.mirarex.android.navidog.frame.FrameWebViewActivity;
import cn.com.mirarex.android.navidog.navi.NavigationActivity;
import cn.com.mirarex.android.navidog.unionpay.UpompPay;
import cn.com.mirarex.android.navidog.utils.LuaUtil;
import cn.com.mirarex.android.navidog.utils.UMSocialUtil;
import cn.com.mirarex.android.navidog.utils.Utils;
import cn.com.mirarex.api.FileClass;
import cn.com.mirarex.mapnavictrl.Position;

import com.sinovoice.hcicloudsdk.common.asr.AsrRecogItem;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMRichMedia;
import com.umeng.socialize.media.UMediaObject;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends FrameWebViewActivity implements ASRHciDialog.AsrHciListener
{
    /**
     * What-code for recognised speech text posted by onResult; it must stay distinct from
     * MSG_CROPIMAGE (273) and from the payment what-code 1 that onAliPay hands to the payment
     * helper.
     */
    private static final int MSG_ASRRECOGE_RESULT = 274;

    public static final String URL_MAIN = "main";
    public static final String URL_USERCENTER = "usercenter";
    public static final String URL_USERSETTING = "usersetting";
    public static final String URL_MAPDOWNLOAD = "mapdownload";
    public static final String URL_POISEARCH = "poisearch";
    public static final String URL_POILIST = "poilist";
    public static final String URL_POIINFO = "poiinfo";
    public static final String URL_ROUTEPLAN = "routeplan";
    public static final String URL_ROUTEVIEW = "routeview";
    public static final String URL_ROUTEVIEWMORE = "routeviewmore";
    public static final String URL_XBD = "xbd";
    public static final String URL_XBT = "xbt";
    public static final String URL_ROUNDSEARCH = "roundsearch";
    public static final String URL_MYPOSITION = "myposition";
    public static final String URL_YOUPOSITION = "youposition";
    public static final String URL_MESSAGEPUSH = "messagepush";
    public static final String URL_BUSLINESELECT = "buslineselect";
    public static final String URL_BUSLINEDETAIL= "buslinedetail";
    public static final String URL_MULTIPOI = "multipoi";
    public static final String URL_DOWNLOADNBREALMAP = "realmap";
    public static final String URL_MORE = "more";
    public static final String URL_MEETMAIN = "meetmain";
    public static final String URL_INVITEGROUP = "invitegroup";
    public static final String URL_MEETMESSAGE = "meetmessage";
	public static final String URL_SETMEETADDRESS = "setaddress";
	public static final String URL_TICKETDETAIL = "ticketdetail";
	public static final String URL_HOTELLIST = "hotellist";
	public static final String URL_HOTELDETAIL = "hoteldetail";
	public static final String URL_HOTELCITY = "hotelcity";
	public static final String URL_HOTELSEARCH = "hotelsearch";
	public static final String URL_HOTTICKET = "hotticket";
	public static final String URL_TYPE = "urltype";
	public static final String URL_STYPEROUNDLIST = "styperoundlist";
	public static final String URL_KEYROUNDLIST = "keyroundlist";
	public static final String URL_MEETTOGETHER = "meettogether";
	public static final String URL_DOWNLOADVOICE = "downloadvoice";
	public static final String URL_FRIENDLIST = "friendlist";
	public static final String URL_FRIENDSEARCH = "friendsearch";
	public static final String URL_FRIENDDETAIL = "frienddetail";
	public static final String URL_THIRDCALL = "thirdcall";
	public static final String URL_DRIVERLIST = "driverlist";
	public static final String URL_DRIVERDETAIL = "driverdetail";

    /**
     * Paths in the library's "fs0:/" and "fs1:/" form; each is turned into a Java file path by
     * FileClass.libToJavaPath before any file access. The first three receive the processed PNG
     * for each photo type, and URL_PHOTO receives the full-size picture from the plain camera
     * path.
     */
    private static final String URL_AVATAR = "fs0:/avatar.png";
    private static final String URL_QUICKNAVI = "fs0:/quicknavi.png";
    private static final String URL_NAVIDOGKNOW = "fs0:/navidogknow.png";
    private static final String URL_PHOTO = "fs1:/tempImage.jpg";

    /**
     * onActivityResult branches on these codes. CAMERA reports the saved photo file to the page,
     * CAPTURE leads to cropping through mHandler, PICK leads straight to cropping, and CROP leads
     * to obtainImage.
     */
    private static final int REQUEST_CODE_CAMERA = 10;
    private static final int REQUEST_CODE_CAPTURE = 11;
    private static final int REQUEST_CODE_PICK = 12;
    private static final int REQUEST_CODE_CROP = 13;
    
    /**
     * onActivityResult compares this against resultCode, not requestCode: the payment screen
     * signals completion by returning this value as its result code.
     */
    private static final int REQUEST_CODE_RESULT_UPOMPPAY = 2001;

    /**
     * Target of the next crop result. The three show...Dialog methods set it, and obtainImage
     * reads it to pick the size rule, the output file and the Lua setter.
     */
    private static final int PHOTO_TYPE_AVATAR = 1;
    private static final int PHOTO_TYPE_QUICKNAVI = 2;
    private static final int PHOTO_TYPE_NAVIDOGKNOW = 3;

    /**
     * Starts at 0, which matches none of the PHOTO_TYPE constants; obtainImage then uses its else
     * branch: AVATAR_SIZE scaling, the avatar file name and no page notification.
     */
    private int mPhotoType;

    /**
     * Folder under external storage; startCamera creates it before the camera writes there, and
     * print's log file also lives in it.
     */
    private static final String APP_FOLDER = "tiros-com-cn-ext";

    /**
     * Content URI created by the MediaStore insert in startCamera(REQUEST_CODE_CAPTURE) and read
     * when MSG_CROPIMAGE is handled; it stays at its old value, possibly null, if the insert
     * throws.
     */
    private Uri mPhotoUri;

    /**
     * Target width in pixels for avatars; obtainImage also uses it for photos whose type is
     * unknown.
     */
    private static final int AVATAR_SIZE = 132;

    private static final int MSG_CROPIMAGE = 273;

    /**
     * UMSocialShare fills these from Lua JSON, and sendByWX reads them later when a WeChat
     * platform is tapped. Type 1 uses the POI fields and type 2 uses the bus-line fields, so the
     * fields of the other type keep stale values.
     */
    private String mSharePOIName;
    private String mSharePOIAddress;
    private String mShareStartName;
    private String mShareEndName;
    private int mShareTrantimes;
    private String mShareAllTimes;
    /**
     * sharePoi resets both to null before each share. A null phone makes the SMS intents open the
     * messaging app without a recipient.
     */
    private String mSmsMessage = null;
    private String mSmsPhone = null;
    // 当前url
    private String mWebUrl = null;

    /**
     * Layout owned by the application and reused across activities; onCreate expects a
     * LinearLayout whose first child is the WebView.
     */
    private View mView = null;
    private IWXAPI mWXAPI;
    private CustomPlatform mWXPlatform;
    private CustomPlatform mWXCircle;
    private int mShareType;
    private String mShareURL;
    private ASRHciDialog mAsrHciDialog = null;

    /**
     * Shown while the payment helper runs; closeProgress dismisses it and sets it back to null.
     */
    private ProgressDialog mProgress = null;
    /**
     * The same instance starts the payment in UnionPay and parses the returned XML in
     * onActivityResult.
     */
    private UpompPay upompPay = new UpompPay();

    private Dialog mCallPhoneDialog = null;
    private Button mBtnCallPhoneOne;
    private Button mBtnCallPhoneTwo;
    private Button mBtnCallPhoneCancel;
    /**
     * Phone entries for the POI shown in the call dialog: index 0 backs the first button and index
     * 1 the second. updateCallPhoneDialog sets it to null first, and it stays null if the lookup
     * or parse fails.
     */
    JSONObject[] mPhoneObj = null;

    private Dialog mChangeAvatarDialog = null;
    private Button mBtnChangeAvatarCapture;
    private Button mBtnChangeAvatarPick;
    private Button mBtnChangeAvatarCancel;

    private Dialog mQuickNaviDialog = null;
    private Button mBtnQuickNaviCapture;
    private Button mBtnQuickNaviPick;
    private Button mBtnQuickNaviCancel;

    private Dialog mNaviDogKnowDialog = null;
    private Button mBtnNaviDogKnowCapture;
    private Button mBtnNaviDogKnowPick;
    private Button mBtnNaviDogKnowCancel;

    /**
     * 新的onPreDraw监听
     */
    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener()
    {
        // One-shot listener that onResume adds. It removes itself before doing anything else, so
        // message 506 goes to the page once per resume, and returning false cancels that one
        // drawing pass.
        @Override
        public boolean onPreDraw()
        {
            mView.getViewTreeObserver().removeOnPreDrawListener(mOnPreDrawListener);

            mApplication.getScheduler().SchedulerNative2WebMessage(506, "{backpage:0}");

            return false;
        }
    };

    /**
     * Built lazily by showLoadPoiDataDialog and reused until hideLoadPoiDataDialog releases it and
     * clears this field.
     */
    private GifLoadingDialog mLoadPoiDataDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Each failed check (abnormal exit flag, no URL, no cached layout) just finishes. finish
        // still calls popWebViewActivity with whatever mWebUrl holds at that point, which may be
        // null.
        if (!mApplication.bNormalExit)
        {
            finish();
        }
        else
        {
            mWebUrl = mApplication.getWebViewUrl();
            if (null == mWebUrl)
            {
                finish();
            }
            else
            {
                mView = mApplication.getWebViewLayout(mWebUrl);

                if (null == mView)
                {
                    finish();
                }
                else
                {
                    // The cached view may still sit in the content frame of an earlier activity.
                    // Android rejects a view that already has a parent, so that parent is emptied
                    // before setContentView; a failure there is only printed.
                    if (mView.getParent() != null)
                    {
                        try
                        {
                            ((ViewGroup) mView.getParent()).removeAllViews();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // Pushed before the content is set; finish pops by the same URL.
                    mApplication.pushWebViewActivity(mWebUrl, this);

                    // Child 0 of the cached LinearLayout is taken to be the WebView, and its
                    // context to be a WebViewContext wrapper. Because the WebView outlives the
                    // activity that first hosted it, the wrapper is pointed at this instance.
                    WebView webView = (WebView) ((LinearLayout) mView).getChildAt(0);

                    WebViewContext context = (WebViewContext) webView.getContext();

                    context.setContext(this);

                    setContentView(mView);
                }
            }
        }
    }

    @Override
    public void finish()
    {
        // The parent's finish runs first, then the stack entry is removed; this also runs for the
        // early exits in onCreate.
        super.finish();

        mApplication.popWebViewActivity(mWebUrl);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        try
        {
            // Destroys the WebView inside the reused layout. Removing MSG_CROPIMAGE keeps a
            // pending crop from launching after destruction, and any exception here is swallowed.
            if (mView != null)
            {
                WebView webView = (WebView) ((LinearLayout) mView).getChildAt(0);
                webView.destroy();
            }

            mHandler.removeMessages(MSG_CROPIMAGE);
        }
        catch (Exception e)
        {
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-armed on every resume so the page hears message 506 each time this activity comes
        // back to the front; view code 7 is passed to voiceplay_ViewChange.
        mView.getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
		LuaUtil.voiceplay_ViewChange(mApplication.mLuaState, 7);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    public String getWebUrl()
    {
        return mWebUrl;
    }

    /**
     * Created when the activity is constructed on the main thread, so every case below runs on the
     * UI thread. The try around the whole switch drops any exception silently.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                switch (msg.what)
                {
                // Payment result posted by the payment helper with what-code 1 (the value passed
                // in onAliPay). The progress dialog closes first, the result string goes into the
                // Lua state, and then message 514 tells the page.
                case 1:
                    String strRet = (String) msg.obj;
                    closeProgress();
                    try
                    {
                        LuaUtil.setAliPayResultData(mApplication.mLuaState, strRet);
                        mApplication.getScheduler().SchedulerNative2WebMessage(514, "alipaycompletion_ptp");
                    }
                    catch (Exception e)
                    {
                    }
                    break;
                // Posted from onActivityResult so that the crop activity starts after that
                // callback returns; it reads mPhotoUri set by startCamera.
                case MSG_CROPIMAGE:
                    cropImage(mPhotoUri);
                    break;
                // One message arrives per recognition item. Each one dismisses the dialog,
                // overwrites the voice list in Lua and sends 505, so with several items the page
                // sees the last one stored.
                case MSG_ASRRECOGE_RESULT:
                    if (mAsrHciDialog != null)
                    {
                        mAsrHciDialog.dismiss();
                    }
                    
                    String result = (String) msg.obj;
                    LuaUtil.setVoiceListData(mApplication.mLuaState, result);
                    mApplication.getScheduler().SchedulerNative2WebMessage(505, "voicelist_ptp");
                    break;
                }
                super.handleMessage(msg);
            }
            catch (Exception e)
            {
            }
        }
    };

    /**
     * Public entry for a plain photo. Its result is reported to the page as a file path and is not
     * cropped.
     */
    public void startCamera()
    {
        startCamera(REQUEST_CODE_CAMERA);
    }

    /**
     * For CAPTURE the photo is saved to a new MediaStore entry so it can be cropped later. For
     * every other code it is written to the URL_PHOTO file, and only when an SD card is present.
     * Without a card no EXTRA_OUTPUT is set, and the camera app decides what it returns.
     */
    private void startCamera(int requestCode)
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (requestCode == REQUEST_CODE_CAPTURE)
        {
            try
            {
                mPhotoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            if (Utils.isHaveSDcard())
            {
                // mkdirs runs only when nothing exists at that path.
                File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + APP_FOLDER);

                if (!folder.exists() && !folder.isDirectory())
                {
                    folder.mkdirs();
                }

                File file = new File(FileClass.libToJavaPath(URL_PHOTO));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
        }

        startActivityForResult(intent, requestCode);
    }

    /**
     * The crop result comes back under REQUEST_CODE_CROP, and obtainImage expects the image bytes
     * in its "bitmap" extra.
     */
    private void cropImage(Uri uri)
    {
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * The returned content URI goes through onActivityResult into cropImage.
     */
    private void pickImage()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    /**
     * Decodes the cropped bytes, sizes them by mPhotoType, frees the source, writes a PNG to the
     * type's fs0 path, logs the name, stores the path in Lua and sends 520. Finally it frees the
     * result, since only the file is kept.
     */
    private void obtainImage(Intent data)
    {
        byte[] bis = data.getByteArrayExtra("bitmap");

        Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);

        Bitmap result = bitmap;
        int photoSize = AVATAR_SIZE;

        if (mPhotoType == PHOTO_TYPE_AVATAR)
        {
            // The scale factor comes from the width alone and is applied to both axes. A 264×264
            // crop gets scale 0.5 and becomes 132×132; a 264×300 crop becomes 132×150.
            if (bitmap.getWidth() != AVATAR_SIZE || bitmap.getHeight() != AVATAR_SIZE)
            {
                Matrix matrix = new Matrix();

                float scale = (float) AVATAR_SIZE / bitmap.getWidth();
                matrix.postScale(scale, scale);

                result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
        }
        else if (mPhotoType == PHOTO_TYPE_QUICKNAVI)
        {
            // Quick-navigation icons are sized to the icon_size dimension resource in pixels for
            // the current screen, using the same width-based scale.
            photoSize = getResources().getDimensionPixelSize(R.dimen.icon_size);
            if (bitmap.getWidth() != photoSize || bitmap.getHeight() != photoSize)
            {
                Matrix matrix = new Matrix();

                float scale = (float) photoSize / bitmap.getWidth();
                matrix.postScale(scale, scale);

                result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
        }
        else if (mPhotoType == PHOTO_TYPE_NAVIDOGKNOW)
        {
            // This type has no fixed size; compressPictures shrinks it until the PNG is about 200
            // KB or less.
            result = compressPictures(bitmap);
        }
        else
        {
            // Unknown types (including the initial 0) fall back to AVATAR_SIZE.
            if (bitmap.getWidth() != photoSize || bitmap.getHeight() != photoSize)
            {
                Matrix matrix = new Matrix();

                float scale = (float) photoSize / bitmap.getWidth();
                matrix.postScale(scale, scale);

                result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
        }

        // The decoded source is freed only when scaling produced a new bitmap. When no scaling
        // happened, result is that same object and must stay alive until it is written below.
        if (result != bitmap && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }

        try
        {
            // Starts with the avatar name, so any type other than QUICKNAVI and NAVIDOGKNOW writes
            // the avatar file.
            String fileName = URL_AVATAR;

            if (mPhotoType == PHOTO_TYPE_QUICKNAVI)
            {
                fileName = URL_QUICKNAVI;
            }
            else
                if (mPhotoType == PHOTO_TYPE_NAVIDOGKNOW)
            {
                fileName = URL_NAVIDOGKNOW;
            }

            // Any earlier file is deleted and recreated, so the new PNG replaces it completely.
            File file = new File(FileClass.libToJavaPath(fileName));
            if (file.exists())
            {
                file.delete();
            }

            file.createNewFile();

            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            result.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // Appends the saved file name as a line in the log file under APP_FOLDER.
            print(fileName);

            Toast.makeText(this, "完成！", Toast.LENGTH_LONG).show();

            // Each known type stores its path with its own Lua setter and then sends 520 with an
            // empty payload; an unknown type writes the avatar file but notifies nobody.
            if (mPhotoType == PHOTO_TYPE_AVATAR)
            {
                LuaUtil.setAvatarPath(mApplication.mLuaState, fileName);
                mApplication.getScheduler().SchedulerNative2WebMessage(520, "");
            }
            else
                if (mPhotoType == PHOTO_TYPE_QUICKNAVI)
            {
                LuaUtil.setQuickNaviIconPath(mApplication.mLuaState, fileName);
                mApplication.getScheduler().SchedulerNative2WebMessage(520, "");
            }
            else
                if (mPhotoType == PHOTO_TYPE_NAVIDOGKNOW)
            {
                Toast.makeText(this, "保存图片！", Toast.LENGTH_LONG).show();
                LuaUtil.setNaviDogKnowIconPath(mApplication.mLuaState, fileName);
                mApplication.getScheduler().SchedulerNative2WebMessage(520, "");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Freed even when the write failed, since the bitmap is not kept after this method.
        if (!result.isRecycled())
        {
            result.recycle();
        }
    }

    /**
     * 压缩图片 图片压缩处理
     */
    private Bitmap compressPictures(Bitmap image)
    {

        // Encodes once up front to measure the size; the loop keeps re-encoding into the same
        // buffer.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);

        // The first pass aims at 90% of the width. Because photoSize is reduced by 10% of the new
        // width, which equals photoSize itself, every pass scales by 0.9: for example 1000 px,
        // then 900, then 810, then 729.
        float photoSize = (float) (image.getWidth() * 0.9);

        Matrix matrix = new Matrix();

        // Integer KB is compared with 200, so the loop stops once the PNG is under 201 KB; for
        // example, 205,823 bytes gives 200 and stops.
        while (baos.toByteArray().length / 1024 > 200)
        { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
            float scale = photoSize / image.getWidth();

            matrix.postScale(scale, scale);

            image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, false);

            // The buffer is cleared before re-encoding; the matrix is reset because postScale
            // multiplies onto the existing transform, so each pass would otherwise shrink by the
            // product of all earlier factors.
            baos.reset();

            matrix.reset();

            // 下次再缩小当前宽度的10%，把压缩后的数据存放到baos中
            photoSize = (float) (photoSize - 0.1 * image.getWidth());

            image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        }

        try
        {
            baos.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return image;

    }

    /**
     * Reads the quick-navigation JSON from Lua. All seven keys are required, and a missing one
     * throws JSONException, so nothing is sent. The launch intent uses a custom action with
     * "quicknavi:" data and carries priority, coordinates and POI id. It is wrapped in the
     * launcher's INSTALL_SHORTCUT broadcast with the name and an icon.
     */
    public void createShortCut()
    {
        String str = LuaUtil.getQuickNaviData(mApplication.mLuaState);

        if (str != null && str.trim().length() != 0)
        {
            try
            {
                JSONObject j = new JSONObject(str);
                int navipriority = j.getInt("navipriority");
                int lon = j.getInt("lon");
                int lat = j.getInt("lat");
                String poigid = j.getString("poigid");
                String name = j.getString("name");
                int isSysem = j.getInt("isSysem");
                String url = j.getString("url");

                Intent addShortcutIntent = new Intent("com.navidog.ACTION", Uri.parse("quicknavi:"));
                addShortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                addShortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                addShortcutIntent.putExtra("quicknavi", true);
                addShortcutIntent.putExtra("navipriority", navipriority);
                addShortcutIntent.putExtra("lon", lon);
                addShortcutIntent.putExtra("lat", lat);
                addShortcutIntent.putExtra("poigid", poigid);
                Intent installShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                // 是否允许重复创建
                installShortcut.putExtra("duplicate", false);
                // 快捷方式的标题
                installShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
                // 快捷方式的图标
                Bitmap bitmap = null;

                // With isSysem 0, url holds a number: 1, 2 and 3 pick the built-in drawables
                // quicknavi0 to quicknavi2, and any other number leaves the icon null. With
                // isSysem 1, url is a library path to a decoded file. Any other isSysem value also
                // gives a null icon, and a non-numeric url throws and cancels the shortcut.
                if (isSysem == 0)
                {

                    int id = Integer.parseInt(url);
                    switch (id)
                    {
                    case 1:
                        bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.quicknavi0)).getBitmap();
                        break;
                    case 2:
                        bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.quicknavi1)).getBitmap();
                        break;
                    case 3:
                        bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.quicknavi2)).getBitmap();
                        break;
                    }

                }
                else
                    if (isSysem == 1)
                {
                    bitmap = BitmapFactory.decodeFile(FileClass.libToJavaPath(url));
                }

                installShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                // 设置关联程序
                installShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, addShortcutIntent);
                // 发送广播
                sendBroadcast(installShortcut);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 0 selects pan mode and 1 selects resize mode; any other value leaves the window's mode
     * unchanged.
     */
    public void setSoftInputMode(final int mode)
    {
        if (mode == 0)
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        else
            if (mode == 1)
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * initWeiXin runs first so the two WeChat platforms exist before the share panel opens.
     * Strings of length 2 or less, such as "{}", are skipped without sharing. A type other than 1
     * or 2 still calls shareTo, with empty text.
     */
    public void UMSocialShare()
    {
        initWeiXin();

        String shareContent = "";
        int length = 0;
        String str = LuaUtil.getShareBus(mApplication.mLuaState);
        if (str != null)
        {
            length = str.length();
            try
            {
                if (length > 2)
                {
                    JSONObject j = new JSONObject(str);
                    mShareType = j.getInt("type");
                    mShareURL = j.getString("shareurl");
                    if (mShareType == 1)
                    {
                        mSharePOIName = j.getString("name");
                        mSharePOIAddress = j.getString("address");
                    }
                    else
                        if (mShareType == 2)
                    {
                        mShareStartName = j.getString("sname");
                        mShareEndName = j.getString("ename");
                        mShareTrantimes = j.getInt("trantimes");
                        mShareAllTimes = j.getString("alltimes");
                    }

                    if (mShareType == 1)
                    {
                        shareContent = "我用#导航犬#分享了一个位置：";
                        shareContent += "#" + mSharePOIName + "# :";

                        shareContent += mShareURL;
                    }
                    else
                        if (mShareType == 2)
                    {
                        shareContent = "我用#导航犬#分享了一条公交线路，从";

                        shareContent += mShareStartName + "到" + mShareEndName + "，";
                        // The transfer count appears only when it is above zero.
                        if (mShareTrantimes > 0)
                        {
                            shareContent += "换乘" + mShareTrantimes + "次，";
                        }
                        shareContent += "需要" + mShareAllTimes + "，";
                        shareContent += "点击查看详情：";

                        shareContent += mShareURL;
                    }
                    UMSocialUtil.shareTo(this, shareContent, mWXPlatform, mWXCircle);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds fresh platform objects on every call. Each listener checks that WeChat is installed
     * and supports the API, then sends with sendByWX, and posts an analytics record only if the
     * send request succeeded.
     */
    private void initWeiXin()
    {
        mWXAPI = mApplication.getWXApi();

        mWXPlatform = new CustomPlatform("微信", R.drawable.weixin_icon);
        mWXPlatform.mClickListener = new SocializeListeners.OnCustomPlatformClickListener()
        {

            @Override
            public void onClick(CustomPlatform platform, SocializeEntity socialize, SocializeListeners.SnsPostListener listener)
            {
                String shareContent = socialize.getShareContent();
                UMediaObject shareImage = socialize.getMedia();

                if (!mWXAPI.isWXAppInstalled())
                {
                    Toast.makeText(WebViewActivity.this, "你还没有安装微信", Toast.LENGTH_SHORT).show();
                }
                else
                    if (!mWXAPI.isWXAppSupportAPI())
                {
                    Toast.makeText(WebViewActivity.this, "你安装的微信版本不支持当前API", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    boolean sendReq = sendByWX(false);
                    if (sendReq)
                    {
                        // Records the share under the "wxsession" label with the text and media
                        // taken from the panel's entity.
                        UMSocialService anaService = UMServiceFactory.getUMSocialService("Weixin",
                                RequestType.ANALYTICS);
                        UMShareMsg shareMsg = new UMShareMsg();
                        shareMsg.mText = shareContent;
                        shareMsg.setMediaData(UMRichMedia.toUMRichMedia(shareImage));

                        anaService.postShareByCustomPlatform(WebViewActivity.this, null, "wxsession", shareMsg, null);
                    }
                }
            }
        };

        mWXCircle = new CustomPlatform("微信朋友圈", R.drawable.wxcircel);
        mWXCircle.mClickListener = new SocializeListeners.OnCustomPlatformClickListener()
        {

            @Override
            public void onClick(CustomPlatform platform, SocializeEntity socialize, SocializeListeners.SnsPostListener listener)
            {
                String shareContent = socialize.getShareContent();
                UMediaObject shareImage = socialize.getMedia();

                if (!mWXAPI.isWXAppInstalled())
                {
                    Toast.makeText(WebViewActivity.this, "你还没有安装微信", Toast.LENGTH_SHORT).show();
                }
                else
                    if (!mWXAPI.isWXAppSupportAPI())
                {
                    Toast.makeText(WebViewActivity.this, "你安装的微信版本不支持当前API", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    boolean sendReq = sendByWX(true);
                    if (sendReq)
                    {
                        // Same flow as the session platform, but with circle=true and the
                        // "wxtimeline" label.
                        UMSocialService anaService = UMServiceFactory.getUMSocialService("weixin",
                                RequestType.ANALYTICS);
                        UMShareMsg shareMsg = new UMShareMsg();
                        shareMsg.setMediaData(UMRichMedia.toUMRichMedia(shareImage));
                        shareMsg.mText = shareContent;

                        anaService.postShareByCustomPlatform(WebViewActivity.this, null, "wxtimeline", shareMsg, null);
                    }
                }
            }
        };
    }

    /**
     * Wraps mShareURL in a web-page message. Type 1 uses the POI name as title, its address as
     * description and the app icon as thumbnail. Type 2 uses the route, transfer count and total
     * time with the bus-line icon. The timestamp makes each transaction id unique, and circle
     * selects the timeline scene over a chat session.
     */
    private boolean sendByWX(boolean circle)
    {

        // 初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mShareURL;

        // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (mShareType == 1)
        {
            msg.title = cutString(mSharePOIName, 15);
            msg.description = mSharePOIAddress;

            msg.setThumbImage(((BitmapDrawable) getResources().getDrawable(R.drawable.icon)).getBitmap());
        }
        else
            if (mShareType == 2)
        {
            msg.title = cutString(mShareStartName + "到" + mShareEndName, 15);
            msg.description = "公交线路\n";
            if (mShareTrantimes > 0)
                msg.description += "换乘" + mShareTrantimes + "次\n";
            msg.description += "需要" + mShareAllTimes;

            msg.setThumbImage(((BitmapDrawable) getResources().getDrawable(R.drawable.lineicon150)).getBitmap());
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = circle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return mWXAPI.sendReq(req);
    }

    /**
     * Counts chars with codes 0–128 as width 1 and all others as width 2, and cuts once the width
     * passes 2*count. With count 15 and 20 Chinese chars, the width reaches 32 at i=15, giving the
     * first 15 chars plus "…". Twenty ASCII chars reach only 20 and stay whole. Strings of count
     * chars or fewer, and null, are returned as they are.
     */
    private String cutString(String string, int count)
    {
        if (string != null && string.length() > count)
        {
            int len = 0;
            for (int i = 0; i < string.length(); i++)
            {
                if (string.charAt(i) >= 0 && string.charAt(i) <= 128)
                {
                    len++;
                }
                else
                {
                    len += 2;
                }

                if (len > count * 2)
                {
                    // 大于count个字符，后面数字则截去
                    string = string.substring(0, i) + "…";
                    break;
                }
            }
        }
        return string;
    }

    /**
     * Both SMS fields are cleared so that nothing from a previous share carries over; a null POI
     * info string does nothing.
     */
    public void sharePoi(int flag)
    {
        mSmsPhone = null;
        mSmsMessage = null;

        String poiInfo = LuaUtil.getSharePoiInfo(mApplication.mLuaState);
        if (poiInfo != null)
        {
            smsMessageJson(poiInfo, flag);
        }
    }

    // 解析jsonObject，1为手机短信分享，0为更多方式分享
    private void smsMessageJson(String message, int flag)
    {
        try
        {
            // Flag 1 expects JSON with "msg" and "phone" and sends the SMS directly. Flag 0 uses
            // the raw string as the message and asks how to share it; other flags do nothing. A
            // parse error is swallowed, leaving whatever fields were already set.
            if (flag == 1)
            {
                JSONObject jsonObject = new JSONObject(message);
                mSmsMessage = jsonObject.getString("msg");
                mSmsPhone = jsonObject.getString("phone");
                sendSms();
            }
            else
                if (flag == 0)
            {
                mSmsMessage = message;
                sendSmsWithMoreType();
            }
        }
        catch (JSONException e)
        {
        }
    }

    // 选择信息或更多方式
    public void sendSmsWithMoreType()
    {
        // Index 0 opens messaging (with no recipient on the flag-0 path, since the phone was
        // cleared), and index 1 opens a chooser for an ACTION_SEND text intent with a preset
        // recipient.
        final String[] items = { "信息", "更多方式" };
        AlertDialog.Builder choiceDialogBuilder = new AlertDialog.Builder(this);
        choiceDialogBuilder.setTitle("请选择分享方式");
        choiceDialogBuilder.setItems(items, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Intent it;
                // 手机信息、电子邮件
                switch (which)
                {
                case 0:

                    if (mSmsPhone != null)
                    {
                        Uri smsUri = Uri.parse("smsto:" + mSmsPhone);
                        it = new Intent(Intent.ACTION_SENDTO, smsUri);
                    }
                    else
                    {
                        it = new Intent(Intent.ACTION_VIEW);
                        it.setType("vnd.android-dir/mms-sms");
                    }
                    it.putExtra("sms_body", mSmsMessage);
                    startActivity(it);

                    break;

                case 1:

                    Intent mail = new Intent(Intent.ACTION_SEND);
                    String[] tos = { "user@mail.example" };
                    mail.putExtra(Intent.EXTRA_EMAIL, tos);
                    mail.putExtra(Intent.EXTRA_TEXT, mSmsMessage);
                    mail.setType("text/plain");
                    mail.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(Intent.createChooser(mail, "请选择分享方式"));
                    break;
                }
            }
        });

        AlertDialog choiceDialog = choiceDialogBuilder.create();
        choiceDialog.show();
    }

    // 发送信息
    public void sendSms()
    {
        // A known phone gives a "smsto:" intent addressed to that number; otherwise the messaging
        // app opens empty. The text goes in "sms_body" in both cases.
        Intent it;
        if (mSmsPhone != null)
        {
            Uri smsUri = Uri.parse("smsto:" + mSmsPhone);
            it = new Intent(Intent.ACTION_SENDTO, smsUri);
        }
        else
        {
            it = new Intent(Intent.ACTION_VIEW);
            it.setType("vnd.android-dir/mms-sms");
        }
        it.putExtra("sms_body", mSmsMessage);
        startActivity(it);
    }

    // 以下是关于语音识别的

    public void showIatDialog()
    {
        // A dialog that is already showing is left alone; the dialog object is created once and
        // reused. When Lua returns no request URL, it returns after creating the dialog but before
        // showing it.
        if (null != mAsrHciDialog && mAsrHciDialog.isShowing())
        {
            return;
        }
        if (null == mAsrHciDialog)
        {
            mAsrHciDialog = new ASRHciDialog(this);
        }

        String url = LuaUtil.getASRHciRequestUrl(mApplication.mLuaState);
        if (url == null)
        {
            return;
        }
        // Runs before mCurPos is read for the engine's last two arguments; the map centre defaults
        // to 0,0 when the application returns none.
        GetLocationPosFromMem(mApplication.mMapNaviCtrl);

        int curLat = 0;
        int curLon = 0;

        Position position = mApplication.getMapCenterPosition();
        if (null != position)
        {
            curLon = position.lon;
            curLat = position.lat;
        }

        mAsrHciDialog.setEngine(url, curLon, curLat, mApplication.mCurPos.lon, mApplication.mCurPos.lat);

        mAsrHciDialog.setResultListener(this);
        mAsrHciDialog.show();
    }

    // 关于拨打电话接口
    public void showCallPhoneDialog(String poiId)
    {
        // The dialog and its buttons are built once and kept; each call reloads the numbers for
        // poiId before showing.
        if (mCallPhoneDialog == null)
        {
            mCallPhoneDialog = new Dialog(this, R.style.CallPhoneDialog);

            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.callphonedialog, null);

            mBtnCallPhoneOne = (Button) layout.findViewById(R.id.call_phone_one);
            mBtnCallPhoneTwo = (Button) layout.findViewById(R.id.call_phone_two);
            mBtnCallPhoneCancel = (Button) layout.findViewById(R.id.call_phone_cancel);

            mCallPhoneDialog.setContentView(layout);
            mCallPhoneDialog.setCanceledOnTouchOutside(true);

            // set listener
            mBtnCallPhoneOne.setOnClickListener(mCallPhoneClickListener);
            mBtnCallPhoneTwo.setOnClickListener(mCallPhoneClickListener);
            mBtnCallPhoneCancel.setOnClickListener(mCallPhoneClickListener);

            Window dialogWindow = mCallPhoneDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.dialog_anim);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            dialogWindow.setAttributes(lp);
        }

        updateCallPhoneDialog(poiId);
        mCallPhoneDialog.show();
    }

    /**
     * A number button dials the text shown on it, dismisses the dialog, and then passes the
     * matching phone entry to statisticalAiBang if that entry exists. Cancel only dismisses.
     */
    private View.OnClickListener mCallPhoneClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.call_phone_two:
                callPhone(mBtnCallPhoneTwo.getText().toString());
                mCallPhoneDialog.dismiss();
                if (mPhoneObj != null)
                {
                    if (mPhoneObj.length > 1)
                    {
                        statisticalAiBang(mPhoneObj[1]);
                    }
                }
                break;

            case R.id.call_phone_one:
                callPhone(mBtnCallPhoneOne.getText().toString());
                mCallPhoneDialog.dismiss();
                if (mPhoneObj != null)
                {
                    if (mPhoneObj.length > 0)
                    {
                        statisticalAiBang(mPhoneObj[0]);
                    }
                }
                break;

            case R.id.call_phone_cancel:
                mCallPhoneDialog.dismiss();
                break;
            }
        }
    };

    public void showChangeAvatarDialog()
    {
        // Set before the dialog appears, even when it already exists, so the crop result later
        // lands in the avatar file.
        mPhotoType = PHOTO_TYPE_AVATAR;

        if (mChangeAvatarDialog == null)
        {
            mChangeAvatarDialog = new Dialog(this, R.style.BottomAlertDialog);

            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottomalertdialog, null);

            mBtnChangeAvatarCapture = (Button) layout.findViewById(R.id.bottom_alert_dialog_btn1);
            mBtnChangeAvatarPick = (Button) layout.findViewById(R.id.bottom_alert_dialog_btn2);
            mBtnChangeAvatarCancel = (Button) layout.findViewById(R.id.bottom_alert_dialog_cancel);

            mBtnChangeAvatarCapture.setText(R.string.change_avatar_capture);
            mBtnChangeAvatarPick.setText(R.string.change_avatar_pick);
            mBtnChangeAvatarCancel.setText(R.string.cancel);

            mChangeAvatarDialog.setContentView(layout);
            mChangeAvatarDialog.setCanceledOnTouchOutside(true);

            // set listener
            mBtnChangeAvatarCapture.setOnClickListener(mChangeAvatarClickListener);
            mBtnChangeAvatarPick.setOnClickListener(mChangeAvatarClickListener);
            mBtnChangeAvatarCancel.setOnClickListener(mChangeAvatarClickListener);

            Window dialogWindow = mChangeAvatarDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.dialog_anim);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            dialogWindow.setAttributes(lp);
        }

        mChangeAvatarDialog.show();
    }

    /**
     * Button 1 takes a photo into MediaStore for cropping, and button 2 picks from the gallery;
     * every click, including cancel, dismisses the dialog.
     */
    private View.OnClickListener mChangeAvatarClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.bottom_alert_dialog_btn1:
                startCamera(REQUEST_CODE_CAPTURE);
                break;
            case R.id.bottom_alert_dialog_btn2:
                pickImage();
                break;
            }

            mChangeAvatarDialog.dismiss();
        }
    };

    public void showQuickNaviDialog()
    {
        // Same layout and button wiring as the avatar dialog, but in its own Dialog instance, with
        // the type set to quick-navigation icon.
        mPhotoType = PHOTO_TYPE_QUICKNAVI;

        if (mQuickNaviDialog == null)
        {
            mQuickNaviDialog = new Dialog(this, R.style.BottomAlertDialog);

            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottomalertdialog, null);

            mBtnQuickNaviCapture = (Button) layout.findViewById(R.id.bottom_alert_dialog_btn1);
            mBtnQuickNaviPick = (Button) layout.findViewById(R.id.bottom_alert_dialog_btn2);
            mBtnQuickNaviCancel = (Button) layout.findViewById(R.id.bottom_alert_dialog_cancel);

            mBtnQuickNaviCapture.setText(R.string.change_avatar_capture);
            mBtnQuickNaviPick.setText(R.string.change_avatar_pick);
            mBtnQuickNaviCancel.setText(R.string.cancel);

            mQuickNaviDialog.setContentView(layout);
            mQuickNaviDialog.setCanceledOnTouchOutside(true);

            // set listener
            mBtnQuickNaviCapture.setOnClickListener(mQuickNaviClickListener);
            mBtnQuickNaviPick.setOnClickListener(mQuickNaviClickListener);
            mBtnQuickNaviCancel.setOnClickListener(mQuickNaviClickListener);

            Window dialogWindow = mQuickNaviDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.dialog_anim);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            dialogWindow.setAttributes(lp);
        }
        mQuickNaviDialog.show();
    }

    private View.OnClickListener mQuickNaviClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.bottom_alert_dialog_btn1:
                startCamera(REQUEST_CODE_CAPTURE);
                break;
            case R.id.bottom_alert_dialog_btn2:
                pickImage();
                break;
            }

            mQuickNaviDialog.dismiss();
        }
    };

    public void showNaviDogKnowDialog()
    {
        // A third instance of the same bottom dialog; this type takes the size-limited compression
        // path in obtainImage.
        mPhotoType = PHOTO_TYPE_NAVIDOGKNOW;

        // create the dialog
        if (mNaviDogKnowDialog == null)
        {
            mNaviDogKnowDialog = new Dialog(this, R.style.BottomAlertDialog);

            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottomalertdialog, null);

            mBtnNaviDogKnowCapture = (Button) layout.findViewById(R.id.bottom_alert_dialog_btn1);
            mBtnNaviDogKnowPick = (Button) layout.findViewById(R.id.bottom_alert_dialog_btn2);
            mBtnNaviDogKnowCancel = (Button) layout.findViewById(R.id.bottom_alert_dialog_cancel);

            mBtnNaviDogKnowCapture.setText(R.string.change_avatar_capture);
            mBtnNaviDogKnowPick.setText(R.string.change_avatar_pick);
            mBtnNaviDogKnowCancel.setText(R.string.cancel);

            mNaviDogKnowDialog.setContentView(layout);
            mNaviDogKnowDialog.setCanceledOnTouchOutside(true);

            // set listener
            mBtnNaviDogKnowCapture.setOnClickListener(mNaviDogKnowClickListener);
            mBtnNaviDogKnowPick.setOnClickListener(mNaviDogKnowClickListener);
            mBtnNaviDogKnowCancel.setOnClickListener(mNaviDogKnowClickListener);

            Window dialogWindow = mNaviDogKnowDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.dialog_anim);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            dialogWindow.setAttributes(lp);
        }
        mNaviDogKnowDialog.show();
    }

    private View.OnClickListener mNaviDogKnowClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.bottom_alert_dialog_btn1:
                startCamera(REQUEST_CODE_CAPTURE);
                break;
            case R.id.bottom_alert_dialog_btn2:
                pickImage();
                break;
            }

            mNaviDogKnowDialog.dismiss();
        }
    };

    // 更新拨打电话对话框中的号码
    private void updateCallPhoneDialog(String poiId)
    {
        // Called on each show. The first button is blanked and the second hidden, so a POI with no
        // numbers shows an empty first button.
        mPhoneObj = null;
        mBtnCallPhoneOne.setText("");
        mBtnCallPhoneTwo.setVisibility(View.GONE);
        try
        {
            String str = LuaUtil.getPoiDetailPhone(mApplication.mLuaState, poiId);
            // If the lookup or parse throws, the numbers cleared above stay empty.
            JSONArray jsonArray = new JSONArray(str);
            mPhoneObj = null;
            mPhoneObj = new JSONObject[jsonArray.length()];
            for (int i = 0; i < mPhoneObj.length; i++)
            {
                mPhoneObj[i] = jsonArray.getJSONObject(i);
            }
            // With one entry the first button shows its "phone" value and the second stays hidden;
            // optString returns an empty string when the key is missing.
            if (mPhoneObj.length > 0)
            {
                mBtnCallPhoneOne.setText(mPhoneObj[0].optString("phone"));
            }
            if (mPhoneObj.length > 1)
            {
                mBtnCallPhoneTwo.setText(mPhoneObj[1].optString("phone"));
                mBtnCallPhoneTwo.setVisibility(View.VISIBLE);
            }
            else
            {
                mBtnCallPhoneTwo.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
        }
    }

    public void hideSoftInput()
    {
        try
        {
            // When nothing has focus, getCurrentFocus returns null; the resulting exception is
            // caught and printed, and the keyboard stays as it is.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;
        // Back is always consumed and reported to the page as 504; this method never finishes the
        // activity itself, so leaving is up to the page.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            mApplication.getScheduler().SchedulerNative2WebMessage(504, "{keyback:0}");
            ret = true;
        }
        else
        {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK results are routed by request code. The payment result is recognised by
        // its result code, and every result is also passed to UMSocialUtil for the share SDK's own
        // callbacks.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
            case REQUEST_CODE_CAMERA:
                // Sends the Java path of the camera file inside a single-quoted object literal
                // under code 502.
                mApplication.getScheduler().SchedulerNative2WebMessage(
                        502,
                        "{camera:0,filename:'" + FileClass.libToJavaPath(URL_PHOTO)
                                + "'}");
                break;
            case REQUEST_CODE_CAPTURE:
                // Cropping is deferred through mHandler, using the mPhotoUri stored by
                // startCamera.
                mHandler.sendEmptyMessage(MSG_CROPIMAGE);
                break;
            case REQUEST_CODE_PICK:
                // The gallery's content URI is handed straight to the crop activity.
                cropImage(data.getData());
                break;
            case REQUEST_CODE_CROP:
                obtainImage(data);
                break;
            }
        }
        // 银联支付成功或者失败的标志
        else
            if (resultCode == REQUEST_CODE_RESULT_UPOMPPAY)
        {
            if (data != null)
            {
                // The "xml" bytes are decoded as UTF-8 and parsed by upompPay; the result goes to
                // Lua and then 517 is sent. Any failure is swallowed, and the page then gets no
                // message.
                byte[] xml = data.getExtras().getByteArray("xml");

                try
                {
                    String Sxml = new String(xml, "utf-8");
                    String payResult = upompPay.XMLparser(Sxml);
                    LuaUtil.setUnionPayResultData(mApplication.mLuaState, payResult);
                    mApplication.getScheduler().SchedulerNative2WebMessage(517, "unionpaycompletion_ptp");
                }
                catch (Exception e)
                {
                }
            }
            else
            {
                // With no data, an empty-field result is stored and 517 still goes out, so the
                // page hears a completion in this branch too.
                LuaUtil.setUnionPayResultData(mApplication.mLuaState,
                        "{\"merchantId\":'',\"merchantOrderId\":'',\"merchantOrderTime\"：'',\"respCode\":'',\"respDesc\":''}");
                mApplication.getScheduler().SchedulerNative2WebMessage(517, "unionpaycompletion_ptp");
            }
        }

        UMSocialUtil.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If the secure payment component is missing, a fixed status string is stored and 514 is sent,
     * which is the same route the handler's case 1 takes. If it is present, the helper reports
     * through mHandler with what-code 1; when pay returns true a progress dialog opens, and case 1
     * closes it.
     */
    public void onAliPay(String info)
    {
        // 调用isMobile_spExist（）方法检测手机上是否存在支付宝快捷支付控件。
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
        boolean isMobile_spExist = mspHelper.isMobile_spExist();

        if (!isMobile_spExist)
        {
            closeProgress();

            try
            {
                LuaUtil.setAliPayResultData(mApplication.mLuaState, "resultStatus={20000}");
                mApplication.getScheduler().SchedulerNative2WebMessage(514, "alipaycompletion_ptp");
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            try
            {
                MobileSecurePayer msp = new MobileSecurePayer();
                boolean bRet = msp.pay(info, mHandler, 1, this);
                if (bRet)
                {
                    closeProgress();
                    mProgress = BaseHelper.showProgress(this, null, "正在支付", false, true);
                }
            }
            catch (Exception e)
            {
            }
        }
    }
    
    /**
     * The result returns through onActivityResult with REQUEST_CODE_RESULT_UPOMPPAY as the result
     * code; an exception while starting is swallowed, and no message reaches the page.
     */
    public void UnionPay(String transactionId)
    {
        try
        {
            upompPay.start_upomp_pay(this, transactionId);
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * Safe to call more than once: the field is cleared after dismiss, and later calls do nothing.
     */
    void closeProgress()
    {
        try
        {
            if (mProgress != null)
            {
                mProgress.dismiss();
                mProgress = null;
            }
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onError(int errorCode)
    {
        // Shows a fixed toast whatever errorCode holds.
        Toast.makeText(this, "webViewActivity", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResult(ArrayList<AsrRecogItem> result)
    {
        // Each item is posted through mHandler, so the dialog is dismissed and Lua updated on the
        // main thread. A null item text becomes an empty string, so the handler always gets a
        // String. A null list only shows a toast.
        if (null != result)
        {
            int iSize = result.size();

            for (int i = 0; i < iSize; ++i)
            {
                String recogString = result.get(i).getRecogResult();
                if (null == recogString)
                {
                    recogString = "";
                }
                Message msg = new Message();
                msg.what = MSG_ASRRECOGE_RESULT;
                msg.obj = recogString;
                mHandler.sendMessage(msg);
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), "识别失败！",Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Log file TTS.txt inside APP_FOLDER; the external-storage path is resolved when the activity
     * is constructed.
     */
    private String fileName = "/TTS.txt";
    private String filePath = Environment.getExternalStorageDirectory()
            .getPath() + "/" + APP_FOLDER;
    
    /**
     * Opens in append mode and writes one line per call. On IOException it tries to close both
     * writers, and the error is otherwise dropped.
     */
    public void print(String adData)
    {
        FileWriter fw = null;
        BufferedWriter bw = null;  
        try
        {
            fw = new FileWriter(filePath + fileName, true);
            bw = new BufferedWriter(fw);
            bw.write(adData + "\n");
            bw.flush();  
            bw.close();
            fw.close();
        }
        catch (IOException e)
        {
            try
            {
                if (bw != null)
                {
                    bw.close();
                }
                if (fw != null)
                {
                    fw.close();
                }
            }
            catch (IOException e1)
            {
            }
        }
        

    }
    
    public void startSimNavi(boolean isRealNavi)
    {
        Intent intent = new Intent(this, NavigationActivity.class);
        // The "_navitype" extra carries isRealNavi. Route types 0 and 1 set
        // "_roadconditionsrealtime" to false, and types 2 and 3 set it to true; any other type
        // leaves that extra out.
        intent.putExtra("_navitype", isRealNavi);  
         int routetype = LuaUtil.getNaviCurrentRouteType(mApplication.mLuaState);
         if(routetype == 1 || routetype == 0)
         {
             intent.putExtra("_roadconditionsrealtime", false); 
         } 
         else if(routetype == 2 || routetype == 3)
         {
                 intent.putExtra("_roadconditionsrealtime", true); 
         }
         
        startActivity(intent); 
    }
    
    private void hideLoadPoiDataDialog()
    {
        // Dismisses, stops and releases the GIF, then clears the field so the next show builds a
        // new dialog.
        if (mLoadPoiDataDialog != null)
        {
            mLoadPoiDataDialog.dismiss();
            mLoadPoiDataDialog.stopGifView();
            mLoadPoiDataDialog.releaseGifView();
            mLoadPoiDataDialog = null;
        }
    }

    private void showLoadPoiDataDialog()
    {
        if (mLoadPoiDataDialog == null)
        {
            // The cancel listener does nothing, so cancelling only closes the dialog; the built
            // instance is reused on later calls until hideLoadPoiDataDialog clears it.
            mLoadPoiDataDialog = new GifLoadingDialog.Builder(this).setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {

                }
            }).create();
        }

        mLoadPoiDataDialog.show();
    }
}
