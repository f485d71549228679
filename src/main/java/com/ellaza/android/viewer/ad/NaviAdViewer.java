/*
 * Shows the navigation-screen ad from AdvertiseManager as either a still image or a cached video,
 * with a skip countdown that closes it. On initialization appear() runs showAd(). showAd() picks
 * the mode from the ad type, wires the click handlers, reports the impression and starts
 * SkipTimer. Video playback begins only once the TextureView reports its surface. onDisappear()
 * pauses and remembers the position, and a later appear() resumes from it. closeAd() can be
 * reached from a skip tap, a link jump, timer expiry or a failure; it frees the player and bitmap
 * and completes the AdTask. Annotation lookup and view injection are delegated to objects made by
 * NaviAdViewerAspect.
 */
package com.ellaza.android.viewer.ad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.ellaza.android.bean.user.AdvertiseBean;
import com.ellaza.android.controller.AdvertiseImageCache;
import com.ellaza.android.manager.advertise.AdvertiseManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.task.AdTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.viewer.ViewerBase;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.Locale;

/**
 * <p>Description: 导航界面广告页容器，可处理图片/视频两种广告形式</p>
 */
@ViewerSetting(layoutIds = R.layout.lay_ad_container)
public class NaviAdViewer extends ViewerBase implements TextureView.SurfaceTextureListener, AnnotationReader, InjectViewListener {

    @FieldId(R.id.iv_ad_logo)
    ImageView logoView; // 广告图标控件
    @FieldId(R.id.iv_ad_view)
    ImageView adImageView; // 广告图片控件
    @FieldId(R.id.tv_timer_count)
    TextView timerCountText; // 倒计时控件
    @FieldId(R.id.tv_wifi)
    TextView wifiText; // wifi提示控件
    @FieldId(R.id.video_view)
    TextureView videoView; // 视频视图控件

    /**
     * Set by showAd(); the click handlers and playVideo() read it, so they rely on showAd() having
     * found an ad.
     */
    private AdvertiseBean advertise; // 广告对象
    /**
     * Ad type string: "1" selects image mode and "2" selects video mode; showAd() overwrites this
     * default.
     */
    private String adverType = "1"; // 广告类型
    private Bitmap adBitmap; // 广告图片
    private MediaPlayer mediaPlayer; // 视频播放器
    /**
     * Stays true until showAd() sees a type "2" ad; it chooses the 3 s or 10 s countdown and
     * whether appear() resumes video.
     */
    private boolean imageMode = true;
    /**
     * Milliseconds into the video, saved by pauseVideo(); playVideo() seeks back to it.
     */
    private int playPosition = 0; // 视频播放位移
    /**
     * Lets appear() tell a return to the screen from the first showing, so only a return restarts
     * the video here.
     */
    private boolean hasAppeared = false; // 之前是否已经呈现过
    /**
     * Created lazily from NaviAdViewerAspect on first use and reused afterwards, as is
     * annotationSource below.
     */
    private InjectViewListener injectListener;
    private AnnotationReader annotationSource;

    /**
     * Builds the ad only when isInitView() holds. Any exception from showAd() is logged and the ad
     * is closed at once, which also skips the resume step below.
     */
    @Override
    public void appear() {
        if(isInitView()) {
            try {
                showAd();
            } catch (Exception e) {
                if(Log.isLoggable(LogTag.NEW_ADVERTISE, Log.WARN)) {
                    Log.e(LogTag.NEW_ADVERTISE, " -->> , this = " + this + ", e = " + e.getMessage());
                }
                closeAd();
                return;
            }
        }
        // 再次呈现，且为视频广告，需要继续播放
        if(!imageMode && hasAppeared && isAttached()) {
            // Starts playback directly as well as through the listener; playVideo() seeks back to
            // the playPosition saved by onDisappear().
            videoView.setSurfaceTextureListener(this);
            playVideo();
        }
        hasAppeared = true;
    }

    // 呈现广告页面
    private void showAd() {
        // With no active ad this returns before any click binding, reporting or timer. A type
        // other than "1" or "2" hides no view and creates no player. It still binds clicks and
        // reports the show, and because imageMode keeps its true default it starts the 3 s timer.
        advertise = AdvertiseManager.getActiveAd();
        if(advertise == null) {
            return;
        }
        adverType = advertise.getAdverType();
        if(adverType.equals("1")) {
            imageMode = true;
            videoView.setVisibility(View.GONE);
            wifiText.setVisibility(View.GONE);
            adBitmap = AdvertiseImageCache.getInstance().getBitmap(advertise);
            // Uses dark pass-button and logo art when the cache reports the image as bright, and
            // light art otherwise, so they stand out against it.
            if(AdvertiseImageCache.getInstance().isBright(advertise)) {
                timerCountText.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.navi_ad_pass_black));
                logoView.setImageResource(R.drawable.navi_ad_logo_black);
            } else {
                timerCountText.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.navi_ad_pass_white));
                logoView.setImageResource(R.drawable.navi_ad_logo_white);
            }
            adImageView.setImageBitmap(adBitmap);
        } else if(adverType.equals("2")) {
            // The player is created here but gets its surface and data source only when
            // onSurfaceTextureAvailable() calls playVideo().
            mediaPlayer = new MediaPlayer();
            imageMode = false;
            adImageView.setVisibility(View.GONE);
            wifiText.setVisibility(View.VISIBLE);
            videoView.setSurfaceTextureListener(this);

        }
        bindClickListeners();
        // The impression is reported after the views are set up and before the countdown starts.
        AdvertiseManager.getInstance().uploadShowInfo(advertise, false);
        // SkipTimer is started from a Runnable posted to the shared handler: image mode counts
        // 3000 ms in 1000 ms ticks, video mode 10000 ms.
        GlobalUtil.getHandler().post(new Runnable() {

            @Override
            public void run() {
                if(imageMode) {
                    new SkipTimer(3000, 1000).start();
                } else {
                    new SkipTimer(10000, 1000).start();
                }
            }
        });
    }

    // 为控件添加点击事件
    private void bindClickListeners() {
        // Each ad view disables itself on the first tap, so repeated taps cannot open the link or
        // report a click twice. With no link the view stays disabled and the ad stays open until
        // the countdown ends or skip is tapped.
        adImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adImageView.setEnabled(false);
                if(jumpToLink(advertise)) {
                    AdvertiseManager.getInstance().uploadClickInfo(advertise, false);
                }
            }

        });
        videoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                videoView.setEnabled(false);
                if(jumpToLink(advertise)) {
                    AdvertiseManager.getInstance().uploadClickInfo(advertise, false);
                }
            }

        });
        // The countdown label doubles as the skip button.
        timerCountText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeAd();
            }

        });
    }

    /**
     * Returns true whenever the ad has a non-empty link, even if starting the viewing activity
     * throws. In that case the error is only logged and closeAd() is not reached.
     */
    private boolean jumpToLink(AdvertiseBean advertise) {
        boolean result = false;
        String linkUrl = advertise.getJumpLink();
        if(!TextUtils.isEmpty(linkUrl)) {
            result = true;
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                GlobalUtil.getMainActivity().startActivity(intent);
                closeAd();
            } catch (Exception e) {
                if(Log.isLoggable(LogTag.NEW_ADVERTISE, Log.WARN)) {
                    Log.e(LogTag.NEW_ADVERTISE, " -->> , this = " + this + ", e.getMessage() = " + e.getMessage());
                }
            }
        }
        return result;
    }

    // 暂停视频
    private void pauseVideo() {
        // Saves the position only while the player is actually playing, so a second pause keeps
        // the first position.
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            playPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }

    // 播放视频
    private void playVideo() {
        try {
            // The video is read only from the local cache directory; if the file is absent the
            // method returns and nothing is set up.
            File cacheFile = new File(AdvertiseManager.cacheDir + "/" + advertise.getAdverFileName());
            if(!cacheFile.exists()) {
                return;
            }
            // Reuses an existing player, resetting it so a new data source can be set; after
            // releasePlayer() has nulled it, a new one is built.
            if(mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(cacheFile.getAbsolutePath());
            mediaPlayer.setLooping(false); //不循环播放
            mediaPlayer.prepare();//缓冲
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer player) {
                    mediaPlayer.seekTo(playPosition);
                    mediaPlayer.start();//开始播放
                }
            });
        } catch (Exception e) {}
    }

    // 释放资源
    private void releasePlayer() {
        // Nulls the field after release, so later calls (for example a second closeAd() after a
        // skip tap and then timer expiry) skip the stop and release.
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player after the base teardown.
        releasePlayer();
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
        // Pausing keeps the player alive so appear() can resume from playPosition.
        pauseVideo();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wraps the TextureView's buffer so MediaPlayer can draw into it; this has no effect when
        // no player exists, as in image mode.
        Surface s = new Surface(surface);
        if(mediaPlayer != null) {
            mediaPlayer.setSurface(s);
            playVideo();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Releases the player when the surface goes away; a later playVideo() builds a new one.
        releasePlayer();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Updates the skip label on each tick and closes the ad when time runs out; totalMillis and
     * intervalMillis keep the constructor arguments.
     */
    class SkipTimer extends CountDownTimer {

        long totalMillis;
        long intervalMillis;

        public SkipTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.totalMillis = millisInFuture;
            this.intervalMillis = countDownInterval;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 2600 ms left shows 2.
            timerCountText.setText(String.format(Locale.CHINA, "跳过广告(%d)", millisUntilFinished / 1000L));
        }

        @Override
        public void onFinish() {
            closeAd();
        }
    }

    // 关闭广告提醒
    private void closeAd() {
        // Frees the player and the cached bitmap, asks the manager to schedule its next refresh,
        // then marks the AdTask complete.
        releasePlayer();
        AdvertiseImageCache.getInstance().recycleBitmap();
        AdvertiseManager.getInstance().scheduleRefresh();
        TaskManager.getInstance().getTask(AdTask.class).complete();
    }

    /**
     * Creates the annotation reader from the aspect on the first call and answers every lookup
     * through it.
     */
    @Override
    public Annotation getAnnotation(Class annotationType) {
        if(annotationSource == null) {
            annotationSource = NaviAdViewerAspect.getAspect().createAnnotationSource(this);
        }
        return annotationSource.getAnnotation(annotationType);
    }

    /**
     * Both inject methods share one lazily created injector, so whichever runs first builds it.
     */
    @Override
    public void injectView() {
        if(injectListener == null) {
            injectListener = NaviAdViewerAspect.getAspect().createInjector(this);
        }
        injectListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if(injectListener == null) {
            injectListener = NaviAdViewerAspect.getAspect().createInjector(this);
        }
        injectListener.injectViewToSubViewer();
    }

}
