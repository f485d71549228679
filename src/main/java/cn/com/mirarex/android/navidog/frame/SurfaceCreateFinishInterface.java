package cn.com.mirarex.android.navidog.frame;

/*首次创建surface完成通知接口*/
public interface SurfaceCreateFinishInterface {
	/* 首次创建渲染surface只外循环完成消息通知接口，用户子线程初始化数据入口 */
	public void RenderSurfaceCreateFinishNotifyCallBack(String finishString, String maptype, String exstring);
	/* surface渲染重新激活。mapview显示完成，可以初始化和走动画逻辑 */
	public void SurfaceCreateFinishNotifyCallBack();
	/* surface渲染销毁除了，把其子线程运行的地图数据清理关闭掉 */
	public void SurfaceDestroyFinishNotifyCallBack();
}
