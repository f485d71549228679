/*
 * Java facade over native avoidance state: named rectangular avoid areas, and route segments
 * avoided by picking a point. Every public method first checks that NaviSession is initialised; if
 * it is not, the method does nothing and returns false, 0 or null. Area edits change only the
 * native in-memory state until saveAvoidanceInfo2File writes them out. The holder class builds the
 * single instance lazily, and its constructor is the only place nativeInit is attempted.
 */
package com.ellaza.navi;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.Logger;

/**
 * 
 * 回避管理：手动规避区域管理、路径回避及回避数据持久化。
 * 
 */
public class AvoidanceManager
{
	private static final String TAG = "AvoidanceManager";
	
	/**
	 * The body is empty, so calls made before the session is initialised fail silently apart from
	 * their false, 0 or null result.
	 */
	private static void printLog (String className)
	{
	}
	
	private AvoidanceManager ()
	{
		// Runs once, on the first getInstance call. If the session is not initialised then,
		// nativeInit is skipped and no later call retries it, so obtain the instance only after
		// NaviSession is initialised.
		if (NaviSession.getInstance().isInited())
		{
			nativeInit();
		}
		else
		{
			Logger.e(TAG, "NaviSession Uninitialized");
		}
	}
	
	/**
	 * 
	 * 单例模式，获取AvoidanceManager类的实例
	 * 
	 * @return AvoidanceManager类的实例
	 */
	public static AvoidanceManager getInstance ()
	{
		return SingleHolder.instance;
	}
	
	/**
	 * 
	 * 移除所有的手动规避区域，如果要持久化到内部文件里，需要执行saveAvoidanceInfo2File函数。
	 * 
	 */
	public void removeAllAreas ()
	{
		if (NaviSession.getInstance().isInited())
		{
			nativeRemoveAllAreas();
		}
		else
		{
			printLog("removeAllAreas");
		}
	}
	
	/**
	 * 
	 * 根据手动规避区域的id移除区域，如果要持久化到内部文件里，需要执行saveAvoidanceInfo2File函数。
	 * 
	 * @param areaId  手动规避区域的id
	 */
	public void removeAreaById (int areaId)
	{
		if (NaviSession.getInstance().isInited())
		{
			nativeRemoveAreaById(areaId);
		}
		else
		{
			printLog("removeAreaById");
		}
	}
	
	/**
	 * 
	 * 根据区域全局id替换某个区域，如果要持久化到内部文件里，需要执行saveAvoidanceInfo2File函数。
	 * 
	 * @param areaId  手动规避区域的id
	 * @param area    替换区域
	 */
	public void replaceAreaById (int areaId, AvoidanceArea area)
	{
		if (NaviSession.getInstance().isInited())
		{
			// Both area and its rectangle must be non-null; the rectangle goes to native code as
			// left, top, right, bottom.
			Rect rect = area.area;
			nativeReplaceAreaById(areaId, rect.left, rect.top,
					rect.right, rect.bottom, area.name);
		}
		else
		{
			printLog("replaceAreaById");
		}
	}
	
	/**
	 * 
	 * 增加手动规避区域
	 * 
	 * @param area    增加区域
	 * @return		  是否成功
	 */
	public boolean addArea (AvoidanceArea area)
	{
		if (NaviSession.getInstance().isInited())
		{
			Rect rect = area.area;
			return nativeAddArea(
					rect.left,
					rect.top,
					rect.right,
					rect.bottom,
					area.name
					);
		}
		else
		{
			printLog("addArea");
			return false;
		}
	}
	
	/**
	 * 
	 * 取消所有的路径回避
	 */
	public void clearAvoidedSegments ()
	{
		if (NaviSession.getInstance().isInited())
		{
			nativeClearAvoidedSegments();
		}
		else
		{
			printLog("clearAvoidedSegments");
		}
	}
	
	/**
	 * 
	 * 根据手动规避的点，进行路径回避。
	 * 
	 * @param segPoint  手动回避的点
	 * @param type      回避类型
	 * @return 是否成功
	 */
	public boolean avoidSegmentByPos (Point segPoint, int type)
	{
		if (NaviSession.getInstance().isInited())
		{
			// segPoint must be non-null; only its x and y reach native code.
			return nativeAvoidSegmentByPos(segPoint.x, segPoint.y, type);
		}
		else
		{
			printLog("avoidSegmentByPos");
			return false;
		}
	}
	
	/**
	 * 
	 * 获取回避的区域数量。
	 * 
	 * @return 返回回避的区域数量
	 */
	public int getAreaNumber ()
	{
		if (NaviSession.getInstance().isInited())
		{
			return nativeGetAreaNumber();
		}
		else
		{
			printLog("getAreaNumber");
			return 0;
		}
		
	}
	
	/**
	 * 
	 * 根据局部编号，读取某个手动的规避区域。
	 * 
	 * @param index 回避的局部编号
	 * @return 返回该区域
	 */
	public AvoidanceArea getArea (int index)
	{
		if (NaviSession.getInstance().isInited())
		{
			AvoidanceArea area[] = nativeGetArea(index, 1);
			// Exactly one area is requested; an empty array means there is no area at that index.
			if (0 == area.length)
			{
				return null;
			}
			else
			{
				return area[0];
			}
		}
		else
		{
			printLog("getArea");
			return null;
		}
	}
	
	/**
	 * 
	 * 读取编号从beginIndex到endIndex（含）的手动规避区域。
	 * 
	 * @param beginIndex   手动规避区域编号开始索引
	 * @param endIndex     手动规避区域编号结束索引
	 * @return 返回区域
	 */
	public AvoidanceArea[] getArea (int beginIndex, int endIndex)
	{
		if (NaviSession.getInstance().isInited())
		{
			// The end index is inclusive, so the count is end minus begin plus one: begin 2 and
			// end 4 ask for 3 areas. If begin is greater than end, a count of zero or below is
			// passed unchanged.
			return nativeGetArea(beginIndex, endIndex - beginIndex + 1);
		}
		else
		{
			printLog("getArea");
			return null;
		}
	}
	
	/**
	 * Same native query as the range overload, but the caller gives a start index and a count
	 * directly.
	 */
	public AvoidanceArea[] getAreas (int index, int num)
	{
		if (NaviSession.getInstance().isInited())
		{
			return nativeGetArea(index, num);
		}
		else
		{
			printLog("getAreas");
			return null;
		}
	}
	
	/**
	 * 
	 * 把所有的规避数据持久化到内部文件中。
	 * 
	 * @return 是否操作成功
	 */
	public boolean saveAvoidanceInfo2File ()
	{
		if (NaviSession.getInstance().isInited())
		{
			return nativeSaveAvoidanceInfo2File();
		}
		else
		{
			printLog("saveAvoidanceInfo2File");
			return false;
		}
	}
	/**
	 * 
	 * 启用或关闭所有区域。
	 * 
	 * @param enable true为启用，false为关闭
	 */
	public void enableAllAreas (boolean enable)
	{
		if (NaviSession.getInstance().isInited())
		{
			nativeEnableAllAreas(enable);
		}
		else
		{
			printLog("enableAllAreas");
		}
	}
	
	private static native void nativeInit ();
	
	private static native void nativeRemoveAllAreas ();
	
	private static native void nativeRemoveAreaById (int areaId);
	
	private static native void nativeReplaceAreaById (int areaId, int left, int top, int right, int bottom,
			String name);

	private static native boolean nativeAddArea (int left, int top, int right, int bottom, String name);
	
	private static native void nativeClearAvoidedSegments ();
	
	private static native boolean nativeAvoidSegmentByPos (int x, int y, int type);
	
	private static native int nativeGetAreaNumber ();

	private static native AvoidanceArea[] nativeGetArea (int beginIndex, int num);
	
	private static native boolean nativeSaveAvoidanceInfo2File ();
	
	private static native void nativeEnableAllAreas (boolean enable);
	
	/**
	 * The JVM initialises this holder on first access to instance, which gives lazy, thread-safe,
	 * one-time construction.
	 */
	private static class SingleHolder
	{
		public static final AvoidanceManager instance = new AvoidanceManager();
	}
}
