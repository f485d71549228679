/*
 * Static bridge to native camera handling: user-defined camera records are read, added, replaced,
 * removed and saved through native calls, and filter and voice settings are passed straight
 * through. Camera events flow one way. Native code calls innerEventHandler, which copies the Java
 * handler list and calls each registered CameraEventHandler. The first addEventHandler call hands
 * innerEventHandler to native code, and the class lock guards both the list and that registration.
 */
package com.ellaza.navi;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * 
 * CameraSystem为摄像头系统，主要功能查询导航途中摄像头系统，并将摄像头信息传递给上层。
 */
public class CameraSystem
{
	public static final int MAX_USER_CAMERA_NUMBER = 99;
	
	/**
	 * 
	 * @category 摄像头回调函数
	 */
	public static interface CameraEventHandler
	{
		/**
		 * 
		 * 导航途中检测到摄像头时，通过此函数来传递摄像头事件和数据。
		 * 
		 * @param event           摄像头事件，见CameraEvent。
		 * @param extraData       额外数据。
		 */
		public void onCameraEvent (int event, Object extraData);
	}
	
	/**
	 * 
	 * @category 错误码
	 */
	public class ErrorCode
	{
		/**
		 * 
		 * 无错误。
		 */
		public final static int noError = 0;
		/**
		 * 
		 * 指定摄像头无效。
		 */
		public final static int userCameraInvalidIndex = 2;
		/**
		 * 
		 * 用户自定义摄像头文件没有找到。
		 */
		public final static int userCameraNoUserFile = 1;
		/**
		 * 
		 * 用于自定义摄像头已满。
		 */
		public final static int userCameraFull = 3;
		/**
		 * 
		 * 无效的用户自定义摄像头。
		 */
		public final static int userCameraGrabFailed = 4;
		/**
		 * 
		 * 该用户自定义摄像头在该点已经存在。
		 */
		public final static int userCameraRepeat = 5;
		/**
		 * 
		 * 用户自定义摄像头无效的id。
		 */
		public final static int userCameraInvalidId = 6;
		/**
		 * 
		 * 用户自定义摄像头点的坐标不在地图范围内。
		 */
		public final static int userCameraInvalidPos = 7;
		/**
		 * 
		 * 用户自定义摄像头无效的类型。
		 */
		public final static int userCameraInvalidType = 8;
	}
	
	/**
	 * 
	 * @category 摄像头数据播报类型
	 */
	public class CameraEvent
	{
		/**
		 * 
		 * 无事件
		 */
		public final static int none = 0;
		/**
		 * 
		 * 超速事件。
		 */
		public final static int overspeed = 1;
		/**
		 * 
		 * 广播文字事件。
		 */
		public final static int broadcastText = 2;
		/**
		 *
		 * 进入分段测速区域。
		 */
		public final static int speedCameraZoneEntered = 5;
		/**
		 *
		 * 离开分段测速区域。
		 */
		public final static int speedCameraZoneLeft = 6;
		/**
		 *
		 * 分段测速数据更新。
		 */
		public final static int speedCameraZoneDataUpdated = 7;
		/**
		 *
		 * 分段测速被取消。
		 */
		public final static int speedCameraZoneCanceled = 8;
	}
	
	/**
	 * 
	 * @category 摄像头过滤模式
	 */
	public class FilterMode
	{
		/**
		 * 
		 * 最简单的过滤模式。
		 */
		public static final int simple = 0;

		/**
		 * 
		 * 标准过滤模式。
		 */
		public static final int standard = 2;
		/**
		 * 
		 * 全过滤模式。
		 */
		public static final int all = 3;
	}
	
	private static final String TAG = "[CameraSystem]";
	
	/**
	 * Native entry points behind the public static methods below.
	 */
	private native static void nativeEnableVoice (boolean enabled);
	
	private native static int nativeGetUserCameraNum ();
	
	private native static com.ellaza.navi.UserCameraData[] nativeGetUserCamera (int beginIndex, int num);
	
	private native static boolean nativeRemoveUserCamera (int index);
	
	private native static int nativeReplaceUserCamera (int index, int x, int y, int type, short speedLimit,
			String name, String userData);
	
	private native static int nativeAddUserCamera (int x, int y, int type, short speedLimit, String name,
			String userData);
	
	private native static boolean nativeSaveUserCamera2File ();
	
	private native static CameraData[] nativeGetCameras ();
	
	private native static void nativeSetCameraFilterDistance (int distance);
	
	private native static void nativeSetHandler (CameraEventHandler handler);
	
	private native static void nativeSetFilter (int[] cameraIds, boolean enable);
	
	private native static boolean nativeRemoveUserCameraById (int cameraId);
	
	private native static void nativeSetFilterMode (int filterMode);
	
	/**
	 * 
	 * 获取自定义摄像头的数量。
	 * 
	 * @return 自定义摄像头的数量
	 */
	public static int getUserCameraNum ()
	{
		return nativeGetUserCameraNum();
	}
	
	/**
	 * 
	 * 根据编号获取相应的自定义摄像头信息。
	 * 
	 * @param index   自定义摄像头编号
	 * @return		  相应编号的摄像头
	 */
	public static UserCameraData getUserCamera (int index)
	{
		// Requests a single record starting at index and returns it only if exactly one comes
		// back; otherwise returns null.
		UserCameraData[] data = nativeGetUserCamera(index, 1);
		return data.length == 1 ? data[0] : null;
	}
	
	/**
	 * 
	 * 获取自定义摄像头列表中的摄像头，batchSize个摄像头。
	 * 
	 * @param startIndex    摄像头起始编号
	 * @param batchSize     摄像头个数
	 * @return 摄像头列表
	 */
	public static UserCameraData[] getUserCameras (int startIndex, int batchSize)
	{
		return nativeGetUserCamera(startIndex, batchSize);
	}
	
	/**
	 * 
	 * 启用或禁用摄像头的播报声音。
	 * 
	 * @param enable  如果为true，启用摄像头的播报声音
	 */
	public static void enableVoice (boolean enable)
	{
		nativeEnableVoice(enable);
	}
	
	/**
	 * 
	 * 删除一个摄像头。
	 * 
	 * @param cameraIndex 摄像头编号
	 * @return returns true 如果该摄像头被删除，否则为false.
	 */
	public static boolean removeUserCamera (int cameraIndex)
	{
		return nativeRemoveUserCamera(cameraIndex);
	}
	
	/**
	 * 
	 * 根据摄像头ID删除一个摄像头。
	 * 
	 * @param id      摄像头ID
	 * @return        操作是否成功
	 */
	public static boolean removeUserCameraById (int id)
	{
		return nativeRemoveUserCameraById(id);
	}
	
	/**
	 * 
	 * 替换摄像头数据。
	 * 
	 * @param index           摄像头编号
	 * @param userCameraData  准备替换的摄像头。
	 * @return             错误码，见ErrorCode
	 */
	public static int replaceUserCamera (int index, UserCameraData userCameraData)
	{
		// A null record returns 2, the value of ErrorCode.userCameraInvalidIndex, without calling
		// native code.
		if (null == userCameraData)
		{
			return 2;
		}
		// position must be non-null; its x and y are passed separately, along with type, speed
		// limit, name and user data.
		Point position = userCameraData.position;
		return nativeReplaceUserCamera(index, position.x,
				position.y, userCameraData.type, userCameraData.speedLimit,
				userCameraData.name, userCameraData.userData);
	}
	
	/**
	 * 
	 * 添加摄像头
	 * 
	 * @param userCameraData  准备添加的摄像头。
	 * @return 错误码，见ErrorCode
	 */
	public static int addUserCamera (UserCameraData userCameraData)
	{
		// Same null handling as replaceUserCamera: 2 is returned and nothing is added.
		if (null == userCameraData)
		{
			return 2;
		}
		Point position = userCameraData.position;
		return nativeAddUserCamera(position.x,
				position.y, userCameraData.type, userCameraData.speedLimit,
				userCameraData.name, userCameraData.userData);
	}
	
	/**
	 * 
	 * 存入自定义摄像头列表文件。
	 * 
	 * @return 是否成功
	 */
	public static boolean saveUserCamera2File ()
	{
		return nativeSaveUserCamera2File();
	}
	
	/**
	 * 
	 * 获取摄像头列表。
	 * 
	 * @return 摄像头列表
	 */
	public static CameraData[] getCameras ()
	{
		// Returns whatever array native code builds; no filtering is applied on the Java side
		// here.
		return nativeGetCameras();
	}
	
	/**
	 * 
	 * 设置摄像头过滤距离。
	 * 
	 * @param distance 过滤距离
	 */
	public static void setCameraFilterDistance (int distance)
	{
		nativeSetCameraFilterDistance(distance);
	}
	
	/**
	 * 
	 * 添加摄像头事件代理，摄像头相关的事件都是通过这个代理返回。
	 * 
	 * @param handler  摄像头事件代理
	 */
	public static synchronized void addEventHandler (CameraEventHandler handler)
	{
		// The first call creates the list and hands innerEventHandler to native code; the class
		// lock keeps two concurrent first calls from doing this twice.
		if (null == eventHandlers)
		{
			eventHandlers = new ArrayList<CameraEventHandler>();
			nativeSetHandler(innerEventHandler);
		}
		// There is no duplicate check: a handler added twice is called twice per event, and each
		// removeEventHandler call removes one occurrence.
		eventHandlers.add(handler);
	}
	
	/**
	 * Only edits the Java list. innerEventHandler stays registered natively, so after the last
	 * removal, events reach an empty list.
	 */
	public static synchronized void removeEventHandler(CameraEventHandler handler)
	{
		if (eventHandlers != null)
		{
			eventHandlers.remove(handler);
		}
	}
	
	/**
	 * 
	 * 设置摄像头过滤，通过摄像头ID来过滤。
	 * 
	 * @param cameraIds   摄像头ID的列表
	 * @param enable      使能为true或false为disable
	 */
	public static void setFilter (int[] cameraIds, boolean enable)
	{
		// A null array is ignored rather than passed to native code.
		if (cameraIds != null)
		{
			nativeSetFilter(cameraIds, enable);
		}
	}
	
	/**
	 * 
	 * 设置过滤模式
	 * 
	 * @param mode  过滤模式
	 */
	public static void setFilterMode (int mode)
	{
		nativeSetFilterMode(mode);
	}
	
	/**
	 * Null until the first addEventHandler call, and written only under the class lock.
	 */
	private static ArrayList<CameraEventHandler> eventHandlers;
	
	// Forwards native camera events to all registered handlers
	private static CameraEventHandler innerEventHandler = new CameraEventHandler() {
		@Override
		public void onCameraEvent (int event, Object extraData)
		{
			// eventHandlers is non-null here, because innerEventHandler is registered only after
			// the list is created.
			ArrayList<CameraEventHandler> snapshot;
			synchronized (CameraSystem.class)
			{
				// Copying under the lock and calling handlers outside it lets a handler add or
				// remove handlers during dispatch without a ConcurrentModificationException. It
				// also keeps the lock free while user code runs.
				snapshot = new ArrayList<CameraEventHandler>(eventHandlers);
			}
			for (CameraEventHandler handler : snapshot)
			{
				// An exception thrown by one handler propagates, and the remaining handlers in the
				// snapshot are not called for that event.
				handler.onCameraEvent(event, extraData);
			}
		}
	};
}
