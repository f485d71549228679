/*
 * Manages the user's head image: picking it from the album (request 16) or the camera (18),
 * cropping it (17), decoding the crop into a round bitmap held in headBitmap, uploading the crop
 * file, and loading a remote head image. Each public action builds a JoinPoint from its static
 * part plus an argument array of instance, parameters and JoinPoint, and hands a closure over that
 * array to AspectDispatcher. The static final methods with the same parameter layout contain the
 * work itself. Activity results must arrive as pick or camera first and crop second, because
 * cameraUri, fromCamera and cropOutputUri carry state between those calls. One instance is shared
 * through InstanceHolder.
 */
package com.ellaza.android.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.AppConstants;
import com.ellaza.android.aop.aspect.AspectDispatcher;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.bean.user.FormBean.UploadUserIconFormBean;
import com.ellaza.android.bitmap.BitmapLoader;
import com.ellaza.android.manager.PhotoPickerManager;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.manager.user.UserManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.ImageUtils;
import com.ellaza.android.util.LoadingDialogManager;

import org.aspectj.lang.JoinPoint;

import java.io.File;
import java.io.InputStream;

@TraceAnnotation
public class PhotoController {
    /**
     * These static JoinPoint parts, one per dispatched method, are filled by preClinit during
     * class initialization and read by makeJP on every call.
     */
    private static JoinPoint.StaticPart jpRecycleBitmap;

    private static JoinPoint.StaticPart jpUpLoadUserIcon;

    private static JoinPoint.StaticPart jpDownLoadUserIcon;

    private static JoinPoint.StaticPart jpOpenAlbum;

    private static JoinPoint.StaticPart jpDeleteLocalHeadPortrait;

    private static JoinPoint.StaticPart jpSaveHeadPortraitToLocal;

    private static JoinPoint.StaticPart jpTakePhoto;

    /**
     * Static part for the recycleBitmap(Bitmap) overload; it is kept apart from jpRecycleBitmap,
     * which belongs to the no-argument overload.
     */
    private static JoinPoint.StaticPart jpRecycleBitmapBitmap;
    /**
     * 头像文件的位置
     */
    private File cameraFile;

    /**
     * Content Uri of cameraFile, obtained from DeviceUtil.getUriForFile. takePhotoImpl sets it;
     * the camera result (18) reuses it as crop input, and the crop result reuses it when
     * fromCamera is set.
     */
    private Uri cameraUri;

    /**
     * Chooses which Uri the crop result passes to processPhoto: cameraUri after a camera shot,
     * cropOutputUri after an album pick.
     */
    private boolean fromCamera = false;

    /**
     * Evaluated per instance at construction from the external storage root plus
     * AppConstants.androidTrinity; both the camera file and the crop file live in this directory.
     */
    private String saveDir = Environment.getExternalStorageDirectory().getPath()
            + File.separator + AppConstants.androidTrinity;

    /**
     * The camera writes to this file name through cameraFile, and writeHeadPortrait saves under it
     * as well.
     */
    private String headerFileName = "header.jpg";

    /**
     * Both getCropFile and createCropFile use this name, so the upload reads the same file the
     * crop wrote.
     */
    private String cropFileName = "cropheader.jpg";

    /**
     * Together with outputHeight, this is the crop output size requested from startCrop: 500 by
     * 500.
     */
    private int outputWidth = 500;

    private int outputHeight = 500;

    /**
     * 存放裁剪的结果
     */
    private Uri cropOutputUri;

    /**
     * Latest round head image. It is package-private so that HeadLoadListener and HeadSetListener
     * can read and write it. The crop result and remote loads set it, recycleHeadBitmap clears it,
     * and it is null until one of these runs.
     */
    Bitmap headBitmap;

    /**
     * Pixel size taken from a dimension resource; it is the decode target for crop results and for
     * remote loads.
     */
    private int headWidth = LayoutUtils.getPxByDimens(R.dimen.user_head_portrait_width);

    private int headHeight = LayoutUtils.getPxByDimens(R.dimen.user_head_portrait_height);

    /**
     * Field initializers run in textual order, so headWidth is already set here: with a headWidth
     * of 200 px, cropSize is 100. Placed above headWidth, this would read 0.
     */
    private int cropSize = headWidth / 2;

    private PhotoPickerManager photoManager = PhotoPickerManager.getInstance();

    static {
        // The static parts must exist before any public method calls makeJP, and class
        // initialization runs this before the first instance or call.
        preClinit();
    }

    // builds the join point static parts of the woven methods
    private static void preClinit() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("PhotoController.java", PhotoController.class);
        jpRecycleBitmap = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "recycleBitmap", "com.ellaza.android.controller.PhotoController", "", "", "", "void"), 116);
        jpUpLoadUserIcon = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "upLoadUserIcon", "com.ellaza.android.controller.PhotoController", "", "", "", "void"), 149);
        jpDownLoadUserIcon = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "downLoadUserIcon", "com.ellaza.android.controller.PhotoController",
                        "java.lang.String:android.widget.ImageView", "imageUrl:imageView", "", "void"), 234);
        jpOpenAlbum = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "openAlbum", "com.ellaza.android.controller.PhotoController", "android.app.Activity",
                        "activity", "", "void"), 273);
        jpDeleteLocalHeadPortrait = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteLocalHeadPortrait", "com.ellaza.android.controller.PhotoController", "", "", "",
                        "void"), 302);
        jpSaveHeadPortraitToLocal = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "saveHeadPortraitToLocal", "com.ellaza.android.controller.PhotoController",
                        "android.graphics.Bitmap", "bitmap", "", "void"), 309);
        jpTakePhoto = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "takePhoto", "com.ellaza.android.controller.PhotoController", "android.app.Activity",
                        "activity", "", "void"), 316);
        jpRecycleBitmapBitmap = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "recycleBitmap", "com.ellaza.android.controller.PhotoController", "android.graphics.Bitmap",
                        "bitmap", "", "void"), 377);
    }

    /**
     * 处理选择照片(16)、拍照(18)和裁剪(17)的回调
     * @param requestCode 回调码
     * @param resultCode 回调结果码
     * @param data 回调intent
     * @return 未知的回调码返回 false
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Canceled or failed results skip all handling yet still return true; false comes only
        // from an unknown request code combined with RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            try {
                switch (requestCode) {
                    case 16:
                        // An album result without data leaves all state untouched and starts no
                        // crop.
                        if (data != null && data.getData() != null) {
                            fromCamera = false;
                            // Every crop reuses the single crop file name, so each crop overwrites
                            // the previous output location, which case 17 later reads back.
                            cropOutputUri = Uri.fromFile(createCropFile());
                            photoManager.startCrop(activity, data.getData(), cropOutputUri,
                                    17, outputWidth, outputHeight);
                        }
                        break;
                    case 18:
                        // cameraUri was set by takePhotoImpl before the camera started; if
                        // takePhotoImpl never ran on this instance, cameraUri is still null here.
                        fromCamera = true;
                        cropOutputUri = Uri.fromFile(createCropFile());
                        //拍照结束裁减照片
                        photoManager.startCrop(activity, cameraUri, cropOutputUri,
                                17, outputWidth, outputHeight);
                        break;

                    case 17:

                        // Reads back what the crop wrote to cropOutputUri, decodes it sampled
                        // toward headWidth by headHeight, and replaces headBitmap with the round
                        // version.
                        InputStream in = activity.getContentResolver().openInputStream(cropOutputUri);
                        Bitmap bitmap = ImageUtils.decodeSampledBitmapFromStream(in, headWidth, headHeight);
                        headBitmap = scaleBitmap(bitmap);
                        bitmap.recycle();

                        if (fromCamera) {
                            photoManager.processPhoto(activity, cameraUri);
                        } else {
                            photoManager.processPhoto(activity, cropOutputUri);
                        }
                        // The upload reads the crop file from disk, not headBitmap.
                        upLoadUserIcon();
                        break;
                    default:
                        return false;
                }
            } catch (Exception e) {
                // Any failure while starting a crop or decoding its result is logged and
                // swallowed, and the method still returns true.
                e.printStackTrace();
                if (Log.isLoggable(LogTag.UI, Log.WARN)) {
                    Log.e(LogTag.UI, " -->> , this = " + this + ", 拍照 回调出错 = " + e);
                }
            }
        }
        return true;
    }

    /**
     * Delegates to FileUtils.createFile for the given directory and name; both createCropFile and
     * takePhotoImpl go through here.
     */
    public File createHeadFile(String saveDir, String photoName) {
        return FileUtils.createFile(saveDir, photoName);
    }

    public File createCropFile() {
        return createHeadFile(saveDir, cropFileName);
    }

    /**
     * Produces the content Uri handed to the camera, via DeviceUtil.getUriForFile.
     */
    public Uri toUri(File file) {
        return DeviceUtil.getUriForFile(file);
    }

    /**
     * @return 裁减头像生成的文件
     */

    public File getCropFile() {
        // Builds the path only and does not check that the file exists; upLoadUserIconImpl does
        // that check.
        return new File(saveDir, cropFileName);
    }

    /**
     * 获取头像位图
     */
    public Bitmap getHeadBitmap() {
        return headBitmap;
    }

    public Bitmap scaleBitmap(Bitmap bitmap) {
        // Produces a round image through ImageUtils.toRoundBitmap, with cropSize as the second
        // argument. HeadLoadListener also calls this for remote images.
        Bitmap roundBitmap = ImageUtils.toRoundBitmap(bitmap, cropSize);
        return roundBitmap;
    }

    /**
     * Private, so InstanceHolder's object is the only instance.
     */
    private PhotoController() {
    }

    static final void deleteHeadFile(PhotoController this_ajc, JoinPoint thisJoinPoint) {
        // Deletes only the crop file from getCropFile; the camera's headerFileName file is left in
        // place.
        FileUtils.delete(this_ajc.getCropFile());
    }

    /**
     * 删除头像文件
     */

    public void deleteLocalHeadPortrait() {
        try {
            // makeJP records this as both this and target, with no arguments. args holds the
            // instance and then the JoinPoint, the same order as deleteHeadFile's parameters.
            JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(jpDeleteLocalHeadPortrait, this, this);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] args = {this, joinPoint};
            dispatcher.dispatch(new DeleteHeadFileInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static final void loadHeadImage(PhotoController this_ajc, String imageUrl, ImageView imageView, JoinPoint thisJoinPoint) {
        // With a null or empty URL nothing is loaded. If an image is already held, listeners are
        // told again so that views can redraw; otherwise nothing happens.
        if (TextUtils.isEmpty(imageUrl)) {
            if (this_ajc.headBitmap != null) {
                EventManager.getInstance().sendToCycle(R.id.event_user_icon_update_ok);
            }
            return;
        }
        // Loads asynchronously, scaled toward the head size; HeadLoadListener keeps imageUrl so it
        // can drop callbacks for other URIs.
        BitmapLoader.getInstance().loadScaledBitmap(imageUrl, new HeadLoadListener(this_ajc, imageUrl, imageView), this_ajc.headWidth, this_ajc.headHeight);
    }

    /**
     * 加载用户头像。
     * @param imageView 可以为null，加载好图片后主动调用 ImageView.setImageBitmap
     */

    public void downLoadUserIcon(String imageUrl, ImageView imageView) {
        try {
            // The arguments go into the JoinPoint and into args in parameter order, with imageView
            // possibly null, matching loadHeadImage's parameters.
            JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(jpDownLoadUserIcon, this, this, imageUrl, imageView);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] args = {this, imageUrl, imageView, joinPoint};
            dispatcher.dispatch(new ImageLoadInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 打开相册选择照片
     */

    public void openAlbum(Activity activity) {
        try {
            JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(jpOpenAlbum, this, this, activity);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] args = {this, activity, joinPoint};
            dispatcher.dispatch(new StartAlbumInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static final void startAlbum(PhotoController this_ajc, Activity activity, JoinPoint thisJoinPoint) {
        // Request code 16 routes the pick result into the album branch of onActivityResult.
        this_ajc.photoManager.startPick(activity, 16);
    }

    static final void recycleHeadBitmap(PhotoController this_ajc, JoinPoint thisJoinPoint) {
        // Calling this again is a no-op, because a null or already recycled bitmap is skipped.
        // Nulling the field keeps later code from showing a recycled bitmap.
        if (this_ajc.headBitmap != null && this_ajc.headBitmap.isRecycled() == false) {
            this_ajc.headBitmap.recycle();
            this_ajc.headBitmap = null;
        }
    }

    public void recycleBitmap() {
        try {
            JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(jpRecycleBitmap, this, this);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] args = {this, joinPoint};
            dispatcher.dispatch(new RecycleHeadBitmapInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static final void recycleBitmapQuietly(PhotoController this_ajc, Bitmap bitmap, JoinPoint thisJoinPoint) {
        // Recycles the given bitmap through ImageUtils; headBitmap is left unchanged even if it is
        // the same object.
        ImageUtils.recycleBitmap(bitmap);
    }

    /**
     * Uses jpRecycleBitmapBitmap, whose signature lists the Bitmap parameter, unlike the
     * no-argument overload.
     */
    public void recycleBitmap(Bitmap bitmap) {
        try {
            JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(jpRecycleBitmapBitmap, this, this, bitmap);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] args = {this, bitmap, joinPoint};
            dispatcher.dispatch(new RecycleBitmapInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 将当前用户头像图片保存到本地
     */

    private void saveHeadPortraitToLocal(Bitmap bitmap) {
        try {
            JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(jpSaveHeadPortraitToLocal, this, this, bitmap);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] args = {this, bitmap, joinPoint};
            dispatcher.dispatch(new BitmapAspectAdapter(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static final void writeHeadPortrait(PhotoController thiz, Bitmap bitmap, JoinPoint thisJoinPoint) {
        // Writes the bitmap through ImageUtils.saveBitmap with 100 into saveDir under
        // headerFileName, the same file the camera writes to.
        ImageUtils.saveBitmap(bitmap, 100, thiz.saveDir, thiz.headerFileName);
    }

    static final void takePhotoImpl(PhotoController this_ajc, Activity activity, JoinPoint thisJoinPoint) {
        // Without mounted external storage, no file or Uri is made and the camera is not started;
        // a toast asks the user to insert an SD card.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // cameraFile and cameraUri are kept on the instance because the camera result (18) and
            // the crop result (17) read cameraUri later.
            this_ajc.cameraFile = this_ajc.createHeadFile(this_ajc.saveDir, this_ajc.headerFileName);
            this_ajc.cameraUri = this_ajc.toUri(this_ajc.cameraFile);
            // Request code 18 routes the result to the camera branch of onActivityResult.
            this_ajc.photoManager.startCamera(activity, this_ajc.cameraUri, 18);
        } else {
            DebugToast.showToast("请确认已插入SD卡");
        }
    }

    /**
     * 拍照。
     */

    public void takePhoto(Activity activity) {
        try {
            JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(jpTakePhoto, this, this, activity);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] args = {this, activity, joinPoint};
            dispatcher.dispatch(new TakePhotoInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static final void upLoadUserIconImpl(PhotoController this_ajc, JoinPoint thisJoinPoint) {
        // Works on the crop file on disk, so it sees whatever the last crop wrote.
        File cropFile = this_ajc.getCropFile();
        // At debug level only the image bounds are decoded, via inJustDecodeBounds, so the log
        // shows file size and dimensions without loading any pixels.
        if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(cropFile.getPath(), options);
            Log.i(LogTag.USER_CENTER, " -->> , this = " + this_ajc + ",  = " + ("文件大小----->" + cropFile.length() + "outWidth---->" + options.outWidth + " outHeight---->" + options.outHeight));
        }
        // A missing or empty file produces a toast and a return, with no dialog shown and no
        // request sent.
        if (cropFile.exists() == false || cropFile.length() == 0) {
            DebugToast.showDebugToastOnUi("图片不存在请重新选择");
            return;
        }
        // The limit is 1 * 1024 * 1024 = 1,048,576 bytes, so a file of 1,048,577 bytes is rejected
        // while exactly 1,048,576 passes.
        if (cropFile.length() > 1 * 1024 * 1024) {
            DebugToast.showDebugToastOnUi("图片过大请重新选择");
            return;
        }
        UploadUserIconFormBean uploadUserIconFormBean = new UploadUserIconFormBean();
        // The form carries only the login token; the image itself travels as the file argument.
        uploadUserIconFormBean.setToken(LoginInfoManager.getInstance().getUserInfo().getUserToken());
        // The dialog is shown before the request, and HeadSetListener dismisses it on any reply.
        LoadingDialogManager.show();
        UserManager.getInstance().uploadUserIcon(uploadUserIconFormBean, new HeadSetListener(this_ajc), cropFile);
    }

    /**
     * 上传头像，默认当前裁剪后头像
     */

    public void upLoadUserIcon() {
        try {
            JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(jpUpLoadUserIcon, this, this);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] args = {this, joinPoint};
            dispatcher.dispatch(new UpLoadUserIconWrapper(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows whatever the advice throws without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the original object is thrown as-is; the
        // RuntimeException return type is never produced and only lets callers write throw.
        throw (T) thrown;
    }

    public static final class InstanceHolder {
        /**
         * Created by class initialization when InstanceHolder is first used, so it is built once
         * without locking; INSTANCE refers to the same object.
         */
        public final static PhotoController instance = new PhotoController();
        public static final PhotoController INSTANCE = instance;
    }
}
