/*
 * Scans a QR code from the camera preview or from an album image and, on a camera hit, opens the
 * car-login confirmation page with the decoded text. onCreate builds one CameraController and one
 * CameraConfigHelper, hands both to a DecodeController and registers decodeListener as its result
 * callback. Preview frames reach onPreviewFrame and go to the decoder, and each result comes back
 * through decodeListener. The camera is opened either in onResume, once the surface exists, or in
 * surfaceCreated, and onPause stops the preview and closes the camera.
 */
package com.ellaza.android.viewer.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.manager.alert.BeepPlayer;
import com.ellaza.android.manager.camera.CameraConfigHelper;
import com.ellaza.android.manager.camera.CameraController;
import com.ellaza.android.manager.swipe.decoder.DecodeCallback;
import com.ellaza.android.manager.swipe.decoder.DecodeController;
import com.ellaza.android.manager.swipe.decoder.ImagePathUtil;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.user.MakeSureLoginCarPage;
import com.ellaza.android.util.DeviceInfoUtil3;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.view.swipecode.ViewfinderView;

/**
 * 二维码扫描页
 */

public class CaptureActivity extends FragmentActivity implements SurfaceHolder
		.Callback, View.OnClickListener, Camera.PreviewCallback {
	
	
	private ViewfinderView viewfinderView;       // 二维码扫描动画区域
	private SurfaceView surfaceView;             // 相机预览
	private CameraController cameraController;   // 相机控制器
	/**
	 * The same helper instance is given to both cameraController and decoder in onCreate.
	 */
	private CameraConfigHelper cameraListener;  // 相机参数设置
	private BeepPlayer captureSettings;         // 提示音与振动
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; onResume uses it to open the camera
	 * at once or wait for the surface callback.
	 */
	private boolean surfaceReady = false;       // 是否初始化完毕
	private DecodeCallback decodeListener;      // 解码结果回调
	private DecodeController decoder;           // 解码相关配置
	private LinearLayout flashLayout;           // 闪光灯
	private ImageView flashIcon;
	private TextView flashHint;
	
	
	/**
	 * 初始化设置项
	 */
	private void initSettings() {
		captureSettings = new BeepPlayer();
		captureSettings.setSoundEnabled(true);
		captureSettings.setVibrateEnabled(true);
		// Both flags are set first so the player is prepared with sound and vibration enabled.
		captureSettings.ensurePlayer();
	}
	
	
	/**
	 * 开始预览
	 */
	private void startPreview() {
		cameraController.startPreview();
		// Passing this routes the next frame to onPreviewFrame, which hands it to the decoder.
		cameraController.requestPreviewFrame(this);
		viewfinderView.startScan();
	}
	
	
	/**
	 * 关闭扫码页并跳转到确认登录车机页
	 *
	 * @param rawResult 解码结果
	 */
	public void showResult(com.google.zxing.Result rawResult) {
		// The scan page is finished before navigating, and the decoded text becomes the page's
		// uid.
		finish();
		MakeSureLoginCarPage page = new MakeSureLoginCarPage();
		page.getPageData().setUid(rawResult.getText());
		PageManager.go(page);
	}
	
	
	/**
	 * 设置回调解析图像
	 */
	public void initDecodeListener() {
		decodeListener = new DecodeCallback() {
			@Override
			public void onDecodeResult(final com.google.zxing.Result rawResult, boolean fromCamera,
									   boolean needNextPreview) {
				// A camera result ends scanning with an alert and showResult. Any other result
				// asks for another preview frame, and the failure toast appears only when
				// needNextPreview is false.
				if(fromCamera) {
					captureSettings.playAlert();    // 成功提示
					showResult(rawResult);
				} else {
					cameraController.requestPreviewFrame(CaptureActivity.this);  // 继续识别
					if(!needNextPreview) {
						DebugToast.showDebugToastOnUi(GlobalUtil.getResources().getString(R.string
								.decode_qr_code_fail));
					}
				}
			}
		};
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 19 is the request code that onClick passes to pickImage, so only album picks are handled
		// here.
		if(requestCode == 19 && resultCode == Activity.RESULT_OK) {
			String realPath = ImagePathUtil.getRealPath
					(GlobalUtil.getContext(), data.getData());
			// An unresolved path shows the failure toast; otherwise the file is decoded and its
			// result returns through decodeListener.
			if(TextUtils.isEmpty(realPath)) {
				DebugToast.showDebugToastRes(R.string.decode_qr_code_fail);
			} else {
				decoder.decodeImage(realPath);
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
		case R.id.tv_photo_album:       // 相册选取图片
			DeviceInfoUtil3.pickImage(this, 19);
			break;
		case R.id.iv_back:              // 返回
			finish();
			break;
		case R.id.ll_flash:                 // 闪光灯
			cameraController.switchFlashLight();
			boolean isOn = cameraController.isPreviewing();
			Drawable d = ContextCompat.getDrawable(GlobalUtil.getContext(),
					isOn ? R.drawable.close_flash : R.drawable.open_flash);
			flashIcon.setBackgroundDrawable(d);
			flashHint.setText(isOn ? "轻点关闭" : "轻点照亮");
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lay_swipe_code);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_photo_album).setOnClickListener(this);
		flashLayout = (LinearLayout) findViewById(R.id.ll_flash);
		flashLayout.setOnClickListener(this);
		flashIcon = (ImageView) findViewById(R.id.iv_flash);
		flashHint = (TextView) findViewById(R.id.tv_flash_hint);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		initSettings();
		cameraController = new CameraController();
		cameraListener = new CameraConfigHelper();
		cameraController.setCameraConfigManager(cameraListener);
		// The decoder shares the config helper and the controller's camera manager, so it reads
		// frames with the camera's settings.
		decoder = new DecodeController();
		decoder.setCameraConfigHelper(cameraListener);
		decoder.setCameraManager(cameraController.getCameraManager());
		// The listener must exist before setDecodeSuccessListener, or the decoder would receive
		// null.
		initDecodeListener();
		decoder.setDecodeSuccessListener(decodeListener);
		viewfinderView.setCameraController(cameraController);
	}
	
	
	@Override
	public void onDestroy() {
		captureSettings.close();
		// Releases the decoder's worker threads together with the beep player when the activity is
		// destroyed.
		decoder.closeThreadPool();
		super.onDestroy();
	}
	
	
	@Override
	protected void onPause() {
		// The preview is stopped before the camera is closed, and the scan animation stops with
		// them.
		cameraController.stopPreview();
		cameraController.closeCamera();
		viewfinderView.stopScan();
		super.onPause();
	}
	
	
	@Override
	public void onPreviewFrame(byte[] data, Camera arg1) {
		decoder.decodeCameraData(data, arg1);
	}
	
	
	@Override
	protected void onResume() {
		// After a pause with the surface still alive, the camera reopens directly; otherwise
		// surfaceCreated will open it once the holder callback fires.
		if(surfaceReady) {
			cameraController.openCamera(surfaceView.getHolder());
			startPreview();
		} else {
			surfaceView.getHolder().addCallback(this);
		}
		super.onResume();
	}
	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int
			height) {
	}
	
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice if the surface is created again while the flag
		// is already set.
		if(!surfaceReady) {     // 第一次创建
			surfaceReady = true;
			cameraController.openCamera(holder);
			startPreview();
		}
	}
	
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(surfaceReady) {
			// The callback is removed and the flag cleared, so the next onResume registers the
			// callback again and waits for a fresh surface.
			surfaceView.getHolder().removeCallback(this);
		}
		surfaceReady = false;
	}
	
	
}
