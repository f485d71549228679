/*
 * Wraps a single CameraManager and exposes the camera operations used by the swipe code screen.
 * Getters for the camera, framing rects, open state, torch state and flash availability call
 * straight through. Each action method instead builds an AspectJ JoinPoint from a static part
 * prepared in the static initializer. It packs this controller, its argument and that join point
 * into an array and hands an AroundClosure subclass to AspectDispatcher. The closure's run method
 * calls the matching static do method, which does the work on the manager. Any Throwable from
 * dispatch is rethrown unchanged. The openCamera path calls openDriver, which dispatches a second
 * time, so that the holder reaches the manager's startPreviewDisplay.
 */
package com.ellaza.android.manager.camera;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.ellaza.android.aop.aspect.AspectDispatcher;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.DeviceInfoUtil3;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@TraceAnnotation
public class CameraController {
	/**
	 * Created in the constructor and never reassigned; every operation here acts on this one
	 * manager.
	 */
	private CameraManager manager = null;

	public CameraController() {
		manager = new CameraManager();
	}

	/**
	 * 返回相机
	 * 
	 * @return Camera
	 */
	public Camera getCamera() {
		return manager.getCamera();
	}

	/**
	 * 返回CameraManager.
	 * 
	 * @return manager
	 */
	public CameraManager getCameraManager() {
		return manager;
	}

	/**
	 * 打开相机
	 */
	public void openCamera(SurfaceHolder surfaceHolder) {
		try {
			// openCameraPoint is set by the static initializer before any instance can exist, so
			// it is already filled in here.
			JoinPoint jpcj = Factory.makeJP(openCameraPoint, this, this, surfaceHolder);
			Object[] objs = new Object[] { this, surfaceHolder, jpcj };
			// The dispatcher decides when the closure runs; the real work is in doOpenCamera,
			// reached through OpenCameraInvocation.run.
			AspectDispatcher.getInstance().dispatch(new OpenCameraInvocation(objs).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// The call itself throws the original Throwable, checked or not; the throw keyword is
			// there only so the catch block ends in a throw as Java requires.
			throw rethrowUnchecked(thrown);
		}

	}

	/**
	 * 打开相机
	 */
	public void openDriver(SurfaceHolder holder) {

		try {
			JoinPoint jpcj = Factory.makeJP(openDriverPoint, this, this, holder);
			Object[] objs = new Object[] { this, holder, jpcj };
			// Reaches doSetPreviewDisplay through OpenDriverInvocation, which passes the holder to
			// manager.startPreviewDisplay.
			AspectDispatcher.getInstance().dispatch(new OpenDriverInvocation(objs).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}

	}

	/**
	 * 返回当前相机是否打开状态。
	 * 
	 * @return boolean
	 */
	public boolean isOpened() {
		return manager.isOpen();
	}

	/**
	 * 关闭相机并释放资源
	 */
	public void closeCamera() {
		try {
			JoinPoint jpcj = Factory.makeJP(closeCameraPoint, this, this);
			Object[] objs = new Object[] { this, jpcj };
			// Ends in doCloseCamera, which calls manager.release.
			AspectDispatcher.getInstance().dispatch(new CloseCameraInvocation(objs).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}

	}


	public Rect getFramingRect() {
		return manager.getFramingRect();
	}

	public Rect getFramingRectInPreview() {
		return manager.getFramingRectInPreview();
	}


	
	
	public void setCameraConfigManager(CameraConfigHelper cameraConfigHelper) {
		try {
			JoinPoint jpcj = Factory.makeJP(setConfigPoint, this, this, cameraConfigHelper);
			Object[] objs = new Object[] { this, cameraConfigHelper, jpcj };
			AspectDispatcher.getInstance().dispatch(new SetConfigInvocation(objs).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}
	
	

	/**
	 * 返回当前相机是否处于取景状态。
	 * 
	 * @return boolean
	 */
	public boolean isPreviewing() {
		return manager.isTorchOn();
	}

	/**
	 * 返回是否有闪光灯
	 * 
	 * @return
	 */
	public boolean hasFlashLight() {
		// Asks the package manager of the global context rather than the open camera, so it gives
		// an answer before openCamera too.
		return DeviceInfoUtil3.hasCameraFlash(GlobalUtil.getContext().getPackageManager());
	}

	/**
	 * 开启取景预览。
	 */
	public void startPreview() {
		try {
			JoinPoint jpcj = Factory.makeJP(startPreviewPoint, this, this);
			Object[] objs = new Object[] { this, jpcj };
			AspectDispatcher.getInstance().dispatch(new StartPreviewInvocation(objs).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * 关闭取景预览。
	 */
	public void stopPreview() {
		try {
			JoinPoint jpcj = Factory.makeJP(stopPreviewPoint, this, this);
			Object[] objs = new Object[] { this, jpcj };
			AspectDispatcher.getInstance().dispatch(new StopPreviewInvocation(objs).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * 请求获得当前预览帧的图像数据。
	 * 
	 * @param previewCallback
	 */
	public void requestPreviewFrame(Camera.PreviewCallback previewCallback) {
		try {
			JoinPoint jpcj = Factory.makeJP(requestPreviewFramePoint, this, this, previewCallback);
			Object[] objs = new Object[] { this, previewCallback, jpcj };
			AspectDispatcher.getInstance().dispatch(new RequestPreviewFrameInvocation(objs).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}

	}

	/**
	 * 闪光灯开关
	 */
	public void switchFlashLight() {
		try {
			JoinPoint jpcj = Factory.makeJP(switchFlashLightPoint, this, this);
			Object[] objs = new Object[] { this, jpcj };
			AspectDispatcher.getInstance().dispatch(new SwitchFlashLightInvocation(objs).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	static final void doCloseCamera(CameraController executor, JoinPoint jpc) {
		executor.manager.release();
	}

	static final void doOpenCamera(CameraController player, SurfaceHolder surfaceHolder, JoinPoint jpc) {
		// A null holder fails fast with IllegalStateException, which openCamera passes on to its
		// caller through rethrowUnchecked.
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// When the manager already reports an open camera, openDriver is skipped, so repeated
		// openCamera calls do not set the display again.
		if (!player.isOpened()) {
			try {
				// A RuntimeException from opening is swallowed here, leaving isOpened as the
				// caller's only sign that opening failed.
				player.openDriver(surfaceHolder);
			} catch (RuntimeException e) {
				// ignore
			}
		}

	}

	static final void doStartPreview(CameraController executor, JoinPoint jpc) {


		executor.manager.startPreview();
	}

	static final void doSetPreviewDisplay(CameraController executor, SurfaceHolder surfaceHolder, JoinPoint jpc) {
		// Reached from openDriver; hands the holder to the manager to start the preview display.
		executor.manager.startPreviewDisplay(surfaceHolder);
	}

	static final void doSetCameraConfig(CameraController executor, CameraConfigHelper cameraConfigHelper,
			JoinPoint jpc) {
		executor.manager.setCameraConfigHelper(cameraConfigHelper);
	}

	static final void doStopPreview(CameraController executor, JoinPoint jpc) {
		executor.manager.stopPreview();
	}

	static final void doRequestPreviewFrame(CameraController executor, Camera.PreviewCallback previewCallback,
			JoinPoint jpc) {
		executor.manager.requestPreviewFrame(previewCallback);
	}

	static final void doSwitchFlashLight(CameraController executor, JoinPoint jpc) {
		executor.manager.toggleTorch();
	}

	/**
	 * Builds one static part for each dispatched method. Each one pairs the method signature
	 * strings (modifiers, name, declaring type, parameter types and names, exceptions, return
	 * type) with a fixed source position. Only the static parts are kept; the Factory is local.
	 */
	private static void initJoinPoints() {
		// 声明切入点
		Factory join = new Factory("CameraController.java", CameraController.class);

		setConfigPoint = join.makeSJP("method-execution", join.makeMethodSig(
				"1",
				"setCameraConfigManager",
				"com.ellaza.android.manager.swipecode.camera.CameraController",
				"com.ellaza.android.manager.swipecode.camera.CameraConfigHelper",
				"cameraConfigHelper",
				"",
				"void"), 26);

		// 打开相机
		openCameraPoint = join.makeSJP("method-execution", join.makeMethodSig(
				"1",
				"openCamera",
				"com.ellaza.android.manager.swipecode.camera.CameraController",
				"android.view.SurfaceHolder",
				"surfaceHolder",
				"",
				"void"), 41);


		// 开启预览
		startPreviewPoint = join.makeSJP("method-execution", join.makeMethodSig(
				"1",
				"startPreview",
				"com.ellaza.android.manager.swipecode.camera.CameraController",
				"",
				"",
				"",
				"void"), 54);

		// 停止预览
		stopPreviewPoint = join.makeSJP("method-execution", join.makeMethodSig(
				"1",
				"stopPreView",
				"com.ellaza.android.manager.swipecode.camera.CameraController",
				"",
				"",
				"",
				"void"), 60);

		// 请求预览帧
		requestPreviewFramePoint = join.makeSJP("method-execution", join.makeMethodSig(
				"1",
				"requestPreviewFrame",
				"com.ellaza.android.manager.swipecode.camera.CameraController",
				"android.hardware.Camera$PreviewCallback",
				"previewCallback",
				"",
				"void"), 66);

		// 闪光灯开关
		switchFlashLightPoint = join.makeSJP("method-execution", join.makeMethodSig(
				"1",
				"switchFlashLight",
				"com.ellaza.android.manager.swipecode.camera.CameraController",
				"",
				"",
				"",
				"void"), 85);

		// 打开Driver
		openDriverPoint = join.makeSJP("method-execution", join.makeMethodSig(
				"1",
				"openDriver",
				"com.ellaza.android.manager.swipecode.camera.CameraController",
				"android.view.SurfaceHolder",
				"holder",
				"",
				"void"), 89);

		// 关闭相机
		closeCameraPoint = join.makeSJP("method-execution", join.makeMethodSig(
				"1",
				"closeCamera",
				"com.ellaza.android.manager.swipecode.camera.CameraController",
				"",
				"",
				"",
				"void"), 93);

	}

	// Rethrows the advice's throwable unchanged without declaring it
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The unchecked cast to a type parameter lets a checked Throwable leave without a throws
		// clause. The declared RuntimeException return type lets callers write throw
		// rethrowUnchecked(...).
		throw (T) thrown;
	}

	private static JoinPoint.StaticPart setConfigPoint = null;

	private static JoinPoint.StaticPart openCameraPoint = null;

	private static JoinPoint.StaticPart startPreviewPoint = null;

	private static JoinPoint.StaticPart stopPreviewPoint = null;

	private static JoinPoint.StaticPart requestPreviewFramePoint = null;

	private static JoinPoint.StaticPart switchFlashLightPoint = null;

	private static JoinPoint.StaticPart openDriverPoint = null;

	private static JoinPoint.StaticPart closeCameraPoint = null;

	static {
		// This block must stay below the static part fields. Static initializers run in textual
		// order, so a call placed above those fields would have its values reset to null by their
		// initializers.
		initJoinPoints();
	}

}
