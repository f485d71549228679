/*
 * Owns one native texture handle, created from an image file or from a size that the native side
 * pads to powers of two. release frees it and zeroes the handle, so a second call or the finalize
 * fallback frees nothing twice, and the getters return 0 once the handle is 0.
 */
package com.ellaza.map;

/**
 * 
 * 贴图类
 *
 */
public class Texture {
	private static final String TAG = "[Texture]";
	private long mHandle = 0;
	
	private native static long nativeCreate(int width, int height);
	private native static long nativeCreateWithFile(String imagePath);	
	private native static int nativeGetHeightAfterPadded(long handle);	
	private native static int nativeGetTextureId(long handle);
	private native static int nativeGetWidthAfterPadded(long handle);
	private native static void nativeRelease(long handle);
	
	/**   
	 * 创建以加载图片文件的贴图
	 * @param imagePath 图片路径
	 */
	public Texture(String imagePath)
	{
		mHandle = nativeCreateWithFile(imagePath);		
	}
	
	/**   
	 * 创建贴图对象 
	 * 由于该函数会占用OpenGL上下文资源，请在OpenGL上下文中进行使用
	 * notice: 底层创建时会自动填充宽高直到2的幂
	 * @param width 贴图宽度
	 * @param height 贴图高度
	 */
	public Texture(int width, int height)
	{
		mHandle = nativeCreate(width, height);
	}
	
	protected void finalize() throws Throwable
	{
		// Runs release when the object is collected without it having been called.
		release();
		super.finalize();
	}
	
	protected long getHandle()
	{
		// Raw native handle for subclasses and this package; 0 after release.
		return mHandle;
	}
	
	/**
	 * 获取贴图有效高度, 因为OpenGL贴图要求2的幂
     * 而底层图像高度可能不够2的幂时进行了填充
	 * 
	 * @return 高度
	 */
	public int getHeightAfterPadded()
	{
		if (mHandle != 0)
		{
		    return nativeGetHeightAfterPadded(mHandle);
		}		
		return 0;
	}	
	/**
	 * 获取贴图的纹理Id
	 * @return 纹理Id
	 */
	public int getTextureId()
	{
		if (mHandle != 0)
		{
			return nativeGetTextureId(mHandle);
		}		
		return 0;
	}
	
	/**
	 * 获取贴图有效宽度, 因为OpenGL贴图要求2的幂
	 * 而底层图像宽度可能不够2的幂时进行了填充
	 * @return 贴图宽度
	 */
	public int getWidthAfterPadded()
	{		
		if (mHandle != 0)
		{
			return nativeGetWidthAfterPadded(mHandle);
		}		
		return 0;
	}
	
	protected void release()
	{
		if (mHandle != 0)
		{
			nativeRelease(mHandle);
			mHandle = 0;
		}
	}	
}
