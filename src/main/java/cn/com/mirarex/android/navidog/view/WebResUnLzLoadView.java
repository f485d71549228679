/*
 * Runs a start-up loading screen over views already in the MapActivity layout: a car animation
 * moving along a bar, a percentage drawn as up to three digit images, and a rotating joke.
 * show(style) applies backgrounds chosen by mApplication.mStyleType and starts two Handler loops
 * on mHandler. The first swaps the joke every 10 seconds. The second invalidates the car view
 * every 30 ms, turns the car position into a percentage of DeviceInfo.mDrawableWidth, and
 * reschedules itself. When the change-style preference is false and the percentage reaches 100,
 * hide() cancels both loops and the finish listener is called, so the listener must be set before
 * that.
 */
package cn.com.mirarex.android.navidog.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.app.DeviceInfo;
import cn.com.mirarex.android.navidog.app.TirosApplication;
import cn.com.mirarex.android.navidog.map.MapActivity;

/**
 *Name: WebResUnLzLoadView
 *Description:  开屏界面
 */
public class WebResUnLzLoadView {
	/**冷启动图片加载状态View**/
	private RelativeLayout mWebresLzLoading_Layout;
	/**动画小车组件**/
	private LoadingCarView mLoadingAnimCar_View;
	/**完成百分比文字提示**/
	private TextView mLoadingState_TextView1;
	/**
	 * TextView1 holds the hundreds digit, TextView2 the tens and TextView3 the units, each drawn
	 * as a background image.
	 */
	private TextView mLoadingState_TextView2;
	private TextView mLoadingState_TextView3;
	/**显示笑话的textview**/
	private TextView mLoadingJokeWords_TextView;
	/**显示笑话的背景**/
	private RelativeLayout mLoadingJokewords_Layout;
	/**冷启动图片文件加载完成接口**/
	private UnWebResLoadingFinishInterface mUnWebResLoadingFinish=null;
	
	//**上下文变量**/
	private MapActivity mContext;
	private TirosApplication mApplication;
	/**笑话内容切换间隔(毫秒)**/
	private static final int TIME_SHOW_FINGER = 10000;
	private static final int MSG_UPDATE_JOK=0;//切换笑话内容
	private static final int MSG_CAR_LOADING = 1;//刷新小车动画
	/**显示笑话的索引**/
	private int mJokWordsIndex=0;
	/**样式：1男，其他女**/
	private int mStyle=0;
	/**
	 * Both joke arrays are indexed 0–3 by mJokWordsIndex, which wraps at 4, so each needs at least
	 * four entries.
	 */
	private String mManJokStringBuffer[]={
			"以前有一个妹子什么都不会，什么都不懂，老是来问我，当时觉得她好笨哦，直到我单身了七八年之后，才发现我好傻。。。",
			"有个妹子发短信给我：“来我家吧，家里没人”。我飞奔去她家一敲门，果然没人",
			"李雷：你和苍老师有三分之二的神似 \n韩梅梅：哪三分之二啊 \n李雷：苍老！",
			"问：在羽毛球场如何搭讪？答：小姐，这片羽毛是你掉的吗？"
	};
	private String mWomenJokStringBuffer[]={
			"今天，我送给老婆一样专门用来防止女司机们发生车祸的小巧的安全装置。交通卡。",
			"同事刚买完车后改了个签名：今天倒车，差点把我家小区保安镶墙缝里......",
			"最奇葩的驾校学员，连续两次卡在一个问题上没通过，就是上车把安全带插头插到副驾驶位的孔上去了！",
			"A：我曾亲眼见到两个老外傻眼了 \nB：怎么了？\n"+
		   "A：在公交上报站：前门到了，请从后门下车。"
	};
	
	/**
	 * Every view is looked up at once, so the activity's content must already contain these ids,
	 * or later calls on them will fail.
	 */
	public WebResUnLzLoadView(MapActivity context,TirosApplication app){
		mContext = context;
		mApplication = app;
		initView();
	}

	/**
	 * 初始化UI组件 
	 */
	private void  initView(){	
		mWebresLzLoading_Layout =  (RelativeLayout)mContext.findViewById(R.id.webreslzloading_layout);
		mLoadingJokewords_Layout = (RelativeLayout)mContext.findViewById(R.id.loading_jokewords_layout);
		mLoadingJokeWords_TextView = (TextView)mContext.findViewById(R.id.loading_jokewords_textview);
		mLoadingAnimCar_View  = (LoadingCarView)mContext.findViewById(R.id.loading_animcar_view);
		mLoadingState_TextView1 = (TextView)mContext.findViewById(R.id.loadingTextView1);
		mLoadingState_TextView2 = (TextView)mContext.findViewById(R.id.loadingTextView2);
		mLoadingState_TextView3 = (TextView)mContext.findViewById(R.id.loadingTextView3);
		
		/**动画元素初始化**/
		mLoadingState_TextView1.setVisibility(View.GONE);
		// The hundreds and tens digits stay hidden until update() needs them; the units digit is
		// always visible.
		mLoadingState_TextView2.setVisibility(View.GONE);
		
	}
	
	/**
	 * 设置显示不同样式的图片
	 */
	private void updateStyle(){		
		mWebresLzLoading_Layout.setVisibility(View.VISIBLE);
        // Style 1 shows the boy dialog box but the girl_15 bar image; style values other than 1
        // and 2 leave the backgrounds unchanged.
        if(mApplication.mStyleType==1){//男人小车
        	mLoadingAnimCar_View.setBackgroundResource(R.drawable.loading_progressbar_empty_girl_15);
        	mLoadingJokeWords_TextView.setBackgroundResource(R.drawable.loading_dialogbox_boy);
        	mLoadingJokewords_Layout.setBackgroundResource(R.drawable.loading_dialogbox_boy);
        }else if(mApplication.mStyleType==2){//女人小车 
        	// The _15 images are used only for densities that are neither exactly 1 nor at least
        	// 2, such as 1.5; densities of 1.0 or 2.0 and above get the _20 images.
        	if(DeviceInfo.mDensity != 1d && !(DeviceInfo.mDensity >= 2)){
        		mLoadingAnimCar_View.setBackgroundResource(R.drawable.loading_progressbar_empty_girl_15);
            	mLoadingJokeWords_TextView.setBackgroundResource(R.drawable.loading_dialogbox_girl_15);
            	mLoadingJokewords_Layout.setBackgroundResource(R.drawable.loading_dialogbox_girl_15);
        	}else{
        		mLoadingAnimCar_View.setBackgroundResource(R.drawable.loading_progressbar_empty_girl_20);
        		mLoadingJokeWords_TextView.setBackgroundResource(R.drawable.loading_dialogbox_girl_20);
        		mLoadingJokewords_Layout.setBackgroundResource(R.drawable.loading_dialogbox_girl_20);
        	}
        }        
        mLoadingAnimCar_View.init(mApplication.mStyleType);
	}
	
	/**
	 * 获取显示百分比
	 * @param length
	 * @param width
	 * @return
	 */
	private int getPercentage(int length,int width){		
		// The division is done in integers before Math.ceil, so the result is rounded down: length
		// 333 and width 1000 give 33300/1000 = 33.
		int persen = (int)Math.ceil((length*100)/width);
		if(persen >=100){
			persen =100;
		}
		return persen;
	}
	
	/**
	 * 更新百分比的提示文字
	 * @param persen
	 */
	private void update(int persen){		
		// The tens digit is shown for 10–99 and all three digits for 100 or more; for example, 47
		// puts 4 in TextView2 and 7 in TextView3.
		boolean isShowOneWithNumber = persen < 100;
		boolean isShowOne = persen>= 10;
		/**小于9时候**/
		if(persen <= 9){
			
			mLoadingState_TextView3.setBackgroundResource((readBitMap(persen)));
			
		}else if((isShowOneWithNumber)&(isShowOne)){
			
			int first = persen/10;
			int end = persen%10;
			mLoadingState_TextView2.setBackgroundResource((readBitMap(first)));
			mLoadingState_TextView3.setBackgroundResource((readBitMap(end)));			
			mLoadingState_TextView2.setVisibility(View.VISIBLE);
			
		}else if (persen >=100){
			mLoadingState_TextView1.setBackgroundResource(R.drawable.loading_1);
			mLoadingState_TextView2.setBackgroundResource(R.drawable.loading_0);
			mLoadingState_TextView3.setBackgroundResource(R.drawable.loading_0);
			mLoadingState_TextView1.setVisibility(View.VISIBLE);
			
		}
		
	}
	/**
	 * 定义方法读取png
	 * @param resId
	 * @return
	 */
	private int  readBitMap(int resId){		

		/**包名**/
		String resPngName =  mContext.getPackageName()+":drawable/loading";
		/**资源名称**/
		String resSuffixName= "_"+resId;
		// For digit 7 this builds "<package>:drawable/loading_7"; getIdentifier returns 0 if no
		// such drawable exists.
		String resName = resPngName+resSuffixName;
		
		/**获取资源事资源的id**/
		int id = mContext.getResources().getIdentifier(resName, null, null);	
		return id;	
	}
	
	
	/**
	 * 显示该view给外部调用
	 */
	public void show(int style){		 
		//获取显示的样式
		mStyle = style;
		// mStyle only picks the joke set (1 for men, otherwise women); init() also picks a random
		// start index, since (Math.random()*10)%4 cast to int falls in 0–3.
		init();
	}
	
	/**
	 * 释放资源
	 */
	public void hide(){		
		// Cancels both the joke loop and the car loop, so neither runs after the screen is hidden.
		mWebresLzLoading_Layout.setVisibility(View.GONE);
		removeAllMessage();
		if(mLoadingAnimCar_View!=null){
			mLoadingAnimCar_View.release();
		}
		
	}
	
	/**
	 * 启动载入页面
	 */
	private void  init(){
		/**初始化笑话的内容**/
		mJokWordsIndex =  (int)((Math.random()*10)%4);	
		/**初始化底部界面UI(1.动画小车UI)**/
		updateStyle();
		/**(2.更新笑话内容**/
		updateJokWordsContent();		
		/**启动消息实时更新动画界面**/
		mLoadingAnimCar_View.mCarX = 0;
		mLoadingAnimCar_View.mNewWidth = 60;
		// Starts the car loop 30 ms later; each tick in mHandler schedules the next one.
		mHandler.sendEmptyMessageDelayed(MSG_CAR_LOADING, 30);
	}
	
	/**
	 * 显示当前索引的笑话内容，并定时切换到下一个
	 */
	public void updateJokWordsContent(){		
		/**按样式显示笑话内容**/
		if(mStyle ==1 ){
			mLoadingJokeWords_TextView.setText(mManJokStringBuffer[this.mJokWordsIndex]);
		}else{
			mLoadingJokeWords_TextView.setText(mWomenJokStringBuffer[this.mJokWordsIndex]);
		}
		// The next joke index is prepared now, so the message timed by TIME_SHOW_FINGER shows the
		// following joke and wraps from 3 back to 0.
		this.mJokWordsIndex ++;
		if(this.mJokWordsIndex>=4){
			this.mJokWordsIndex = 0;
		}
		// The joke loop reschedules itself without end; only removeAllMessage() stops it.
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_JOK, TIME_SHOW_FINGER);
	}
	
	/**
	 * 获取小车移动到的某个长度
	 * @return
	 */
	public int getRoadLength(){
		// Adding half the car width measures progress at the car's centre, not its leading point.
		return mLoadingAnimCar_View.getRoadLength()+mLoadingAnimCar_View.getCarWidth()/2;
	}
	
	/**
	 * 启动小车动画
	 */
	public void startCarLoading(){
		// The check stops a second chain of ticks from starting, which would make the car move
		// twice as fast.
		if(!mHandler.hasMessages(MSG_CAR_LOADING)){
			mHandler.sendEmptyMessageDelayed(MSG_CAR_LOADING, 30);
		}
	}
	
	/**
	 * 停止小车动画
	 */
	public void stopCarLoading(){
		mHandler.removeMessages(MSG_CAR_LOADING);
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * construction must happen on the UI thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case MSG_UPDATE_JOK:
				updateJokWordsContent();
				break;
			case MSG_CAR_LOADING:
				mLoadingAnimCar_View.invalidate();
				int rlen = getRoadLength();
				int pers = getPercentage(getRoadLength(),DeviceInfo.mDrawableWidth);
				// When the change-style preference is true, ticks stop once the percentage reaches
				// 80, and this branch never calls hide() or the listener.
				if(mApplication.mSharedPreUtil.getChangeStyle()== true){
					if(pers <80){
						if(rlen<DeviceInfo.mDrawableWidth ){
							mHandler.sendEmptyMessageDelayed(MSG_CAR_LOADING, 30);
						}
					}
					
				}else{
					if(pers <100){
						/**动态更新步长值**/
						 int carSte = (DeviceInfo.mDrawableWidth - getRoadLength())/3+1;
						 mLoadingAnimCar_View.setCarStep(carSte);
						if(rlen<DeviceInfo.mDrawableWidth ){
							mHandler.sendEmptyMessageDelayed(MSG_CAR_LOADING, 30);
						}
					}else{
						// hide() runs before the callback, so the loops are already cancelled when
						// the listener takes over.
						hide();
						mUnWebResLoadingFinish.UnWebResLoadingFinishCallBack();
					}					
				}			
				/**更新图片和百分比的文字提示**/
				pers = getPercentage(getRoadLength(),DeviceInfo.mDrawableWidth);
				update(pers);				
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * 移除所有的消息
	 */
	private void removeAllMessage(){
		mHandler.removeMessages(MSG_UPDATE_JOK);
		mHandler.removeMessages(MSG_CAR_LOADING);
	}
	
	/**
	 * 冷启动图片文件加载完成接口
	 * @ public interface UnWebResLoadingFinishInterface
	 */
	public interface UnWebResLoadingFinishInterface{		
		public void UnWebResLoadingFinishCallBack();
	}
	
	/**
	 * 冷启动图片文件加载完成接口
	 * @ method setUnWebResLoadingFinishListener
	 * @param listerer{@link UnWebResLoadingFinishInterface} 
	 */
	public void setUnWebResLoadingFinishListener(UnWebResLoadingFinishInterface listerer){
		mUnWebResLoadingFinish = listerer;
	}
}
