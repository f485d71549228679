/*
 * Front end for a DecodeWorker whose calls go through the AspectDispatcher. Each public method
 * builds an AspectJ join point, packs itself, its arguments and that join point into an array, and
 * wraps them in the matching Action closure for the dispatcher. The closure's run calls the
 * matching static run method, which forwards to decodeWorker, so the body runs only when the
 * dispatcher invokes the closure. Static join-point descriptors are built once at class load, and
 * any Throwable from dispatch is rethrown unchanged.
 */
package com.ellaza.android.manager.swipe.decoder;

import android.hardware.Camera;

import com.ellaza.android.aop.aspect.AspectDispatcher;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.manager.camera.CameraConfigHelper;
import com.ellaza.android.manager.camera.CameraManager;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;

@TraceAnnotation
public class DecodeController {

	// 每个公开方法都通过切面分发器执行对应的执行体
	public void setCameraConfigHelper(CameraConfigHelper cameraConfigHelper) {
		try {
			// The join point records this as both the executing object and the target, plus the
			// argument.
			JoinPoint joinPoint = Factory.makeJP(setCameraConfigHelperJoinPoint, this, this, cameraConfigHelper);
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			// The array order must match the casts in SetCameraConfigHelperAction.run: controller,
			// helper, join point.
			Object[] args = {this, cameraConfigHelper, joinPoint};
			dispatcher.dispatch(new SetCameraConfigHelperAction(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// rethrow never returns; the throw in front only tells the compiler that this path
			// ends.
			throw rethrow(thrown);
		}
	}

	public void setCameraManager(CameraManager cameraManager) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setCameraManagerJoinPoint, this, this, cameraManager);
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] args = {this, cameraManager, joinPoint};
			dispatcher.dispatch(new SetCameraManagerAction(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public void setDecodeSuccessListener(DecodeCallback l) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setDecodeSuccessListenerJoinPoint, this, this, l);
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] args = {this, l, joinPoint};
			dispatcher.dispatch(new SetDecodeSuccessListenerAction(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public void decodeCameraData(byte[] data, Camera cam){
		try {
			JoinPoint joinPoint = Factory.makeJP(decodeCameraDataJoinPoint, this, this, data, cam);
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			// There are four slots here, matching DecodeCameraDataAction's indices 0 to 3.
			Object[] args = {this, data, cam, joinPoint};
			dispatcher.dispatch(new DecodeCameraDataAction(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public void decodeImage(String imagePath){
		try {
			JoinPoint joinPoint = Factory.makeJP(decodeImageJoinPoint, this, this, imagePath);
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] args = {this, imagePath, joinPoint};
			dispatcher.dispatch(new DecodeImageAction(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public void closeThreadPool(){
		try {
			JoinPoint joinPoint = Factory.makeJP(closeThreadPoolJoinPoint, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.getInstance();
			Object[] args = {this, joinPoint};
			dispatcher.dispatch(new CloseThreadPoolAction(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * These are the method bodies, reached through the Action closures; each forwards its
	 * arguments to decodeWorker.
	 */
	static final void runCloseThreadPool(DecodeController controller, JoinPoint joinPoint){
		controller.decodeWorker.closeThreadPool();
	}
	static final void runDecodeCameraData(DecodeController controller,byte[] data, Camera cam, JoinPoint joinPoint){
		controller.decodeWorker.decodeCameraData(data,cam);
	}
	static final void runDecodeImage(DecodeController controller,String imagePath, JoinPoint joinPoint){
		controller.decodeWorker.decodeImage(imagePath);
	}
	static final void runSetCameraConfigHelper(DecodeController controller,CameraConfigHelper cameraConfigHelper, JoinPoint joinPoint){
		controller.decodeWorker.setCameraConfigHelper(cameraConfigHelper);
	}
	static final void runSetCameraManager(DecodeController controller,CameraManager cameraManager, JoinPoint joinPoint){
		controller.decodeWorker.setCameraManager(cameraManager);
	}
	static final void runSetDecodeSuccessListener(DecodeController controller,DecodeCallback l, JoinPoint joinPoint){
		controller.decodeWorker.setDecodeSuccessListener(l);
	}

	static {
		// Runs when the class loads, so the static parts exist before any public method calls
		// Factory.makeJP.
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("DecodeController.java", DecodeController.class);
		// Each static part describes a public method execution. The modifier string "1" means
		// public, followed by the name, declaring type, parameter types and names (colon-separated
		// when there are several), exceptions and return type.
		setCameraConfigHelperJoinPoint= factory.makeSJP("method-execution", factory.makeMethodSig("1", "setCameraConfigHelper", "com.ellaza.android.manager.swipecode.decoder.DecodeController", "com.ellaza.android.manager.swipecode.camera.CameraConfigHelper", "cameraConfigHelper", "","void"), 24);
		setCameraManagerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setCameraManager", "com.ellaza.android.manager.swipecode.decoder.DecodeController", "com.ellaza.android.manager.swipecode.camera.CameraManager", "cameraManager","", "void"), 28);
		setDecodeSuccessListenerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setDecodeSuccessListener", "com.ellaza.android.manager.swipecode.decoder.DecodeController", "com.ellaza.android.manager.swipecode.decoder.DecodeSuccessListener", "l", "", "void"), 32);
		decodeCameraDataJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "decodeCameraData", "com.ellaza.android.manager.swipecode.decoder.DecodeController", "[B:android.hardware.Camera", "data:camera", "", "void"), 40);
		decodeImageJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "decodeImage", "com.ellaza.android.manager.swipecode.decoder.DecodeController", "java.lang.String", "imagePath", "", "void"), 47);
		closeThreadPoolJoinPoint= factory.makeSJP("method-execution", factory.makeMethodSig("1", "closeThreadPool", "com.ellaza.android.manager.swipecode.decoder.DecodeController", "", "", "", "void"), 51);
	}

	/**
	 * These fields have no initializers, so declaring them after the static block does not
	 * overwrite the values that initJoinPoints set.
	 */
	private static  JoinPoint.StaticPart setCameraConfigHelperJoinPoint;
	private static  JoinPoint.StaticPart setCameraManagerJoinPoint;
	private static  JoinPoint.StaticPart setDecodeSuccessListenerJoinPoint;
	private static  JoinPoint.StaticPart decodeCameraDataJoinPoint;
	private static  JoinPoint.StaticPart decodeImageJoinPoint;
	private static  JoinPoint.StaticPart closeThreadPoolJoinPoint;


	/**
	 * Each controller owns its own worker, and with it its own single-thread executor.
	 */
	private DecodeWorker decodeWorker;

	public DecodeController() {
		decodeWorker = new DecodeWorker();
	}

	// 抛出任意异常而无需声明
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
