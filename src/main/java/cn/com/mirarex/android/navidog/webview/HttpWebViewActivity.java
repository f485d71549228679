/*
 * Hosts a web page inside the app. onCreate reads the URL, style, page type and share flag from
 * the launching Intent, sets up the WebView and its buttons, then loads the URL. The WebViewClient
 * callbacks drive a shared loading state. A page start shows the spinning indicator and hides
 * reload. A finish or error stops the spinner and re-syncs the back and forward buttons from the
 * WebView history, while mIsError keeps the error panel up until a navigation clears it. For
 * TYPE_ALIPAY pages, reaching the order-callback path, the close button and the back dialog all
 * end the activity. The share button builds two WeChat platforms that send the page title as text.
 */
package cn.com.mirarex.android.navidog.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.dialog.CustomDialog;
import cn.com.mirarex.android.navidog.frame.FrameWebViewActivity;
import cn.com.mirarex.android.navidog.utils.LuaUtil;
import cn.com.mirarex.android.navidog.utils.UMSocialUtil;
import cn.com.mirarex.android.navidog.utils.Utils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMRichMedia;
import com.umeng.socialize.media.UMediaObject;

import java.net.URI;

/**
 * app里嵌入网页的activity
 * 
 */
public class HttpWebViewActivity extends FrameWebViewActivity {
	
	/**
	 * 页面加载地址
	 */
	public static final String KEY_LOAD_URL = "loadurl";
	
	/**
	 * 页面显示的样式
	 */
	public static final String KEY_STYLE = "style";
	
	/**
	 * 页面类型，如果定义了type则在此页面整个生命周期都是这个type
	 */
	public static final String KEY_TYPE = "type";
	
	/**
	 * Page type values read from KEY_TYPE; TYPE_OTHER is used when the extra is absent, and
	 * TYPE_ALIPAY enables the back-confirm dialog, the close-button message and the order-callback
	 * finish.
	 */
	public static final int TYPE_ALIPAY = 0;
	
	public static final int TYPE_OTHER = 1;
	
	/**
	 * 页面样式,指示头部和尾部的区别
	 */
	public static final int STYLE_1 = 1;
	
	/**
	 * STYLE_2 makes updateStyle hide the tail navigation bar; the default STYLE_1 leaves it shown.
	 */
	public static final int STYLE_2 = 2;

	/**
	 * 分享图标是否可使用
	 */
	public static final String KEY_SHARE_CLICKABLE = "share_clickable";

	private int mStyle;

	private String mUrl;
	
	private WebView mWebView;

	/**
	 * Set only by onReceivedError and cleared only by goBack, forward and reload, so
	 * onPageFinished keeps the error panel visible while a failed load is still the current one.
	 */
	private boolean mIsError = false;
	
	private Button mBtnClose;
	
	private ImageView mLoading;
	
	private Animation mLoadingAnim;
	
	private Button mGoBack;
	
	private Button mForward;
	
	private Button mReload;
	
	private LinearLayout mTailLayout;
	
	private LinearLayout mError;
	
	private Button mRefresh;
	
	/**
	 * Fixed for the whole life of the page; apart from the two constants, the value 3 turns on
	 * zoom in initView.
	 */
	private int mType;

	private Button mShareImgBtn;

	/**
	 * Initial enabled state of the share button, false when the Intent has no KEY_SHARE_CLICKABLE
	 * extra.
	 */
	private boolean isShareClickable;

	private CustomDialog mBackDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the application's bNormalExit flag is false the activity finishes before any layout
		// is set, so no view field is assigned; the null check on mWebView in onDestroy covers
		// this path.
		if (!mApplication.bNormalExit) {
			finish();
			return;
		}

        setContentView(R.layout.webviewlayout);
        
        // Extras are read before initView because it uses mType for zoom and isShareClickable for
        // the share button.
        mType = getIntent().getIntExtra(KEY_TYPE, TYPE_OTHER);
		mStyle = getIntent().getIntExtra(KEY_STYLE, STYLE_1);
		mUrl = getIntent().getStringExtra(KEY_LOAD_URL);		
		isShareClickable = getIntent().getBooleanExtra(KEY_SHARE_CLICKABLE, false);

		// Order matters: initView creates the views that updateStyle and setListener use, and
		// loadUrl comes last so the clients are installed before the first page starts.
		initView();
		updateStyle();
		setListener();
		
		mWebView.loadUrl(mUrl);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, including the return from the dialer or a share screen.
		LuaUtil.voiceplay_ViewChange(mApplication.mLuaState, 7);
	}

	private void initView() {
        mBtnClose = (Button) findViewById(R.id.webview_btn_close);
        mLoading = (ImageView) findViewById(R.id.webview_loading);
        mWebView = (WebView) findViewById(R.id.webView);
        mTailLayout = (LinearLayout) findViewById(R.id.webview_tail);
        mGoBack = (Button) findViewById(R.id.webview_goback);
        mForward = (Button)findViewById(R.id.webview_forward);
        mReload = (Button) findViewById(R.id.webview_reload);
        // The buttons start disabled; the first onPageFinished or onReceivedError calls
        // stopLoading, which enables reload and sets back/forward from the history.
        mGoBack.setEnabled(false);
        mForward.setEnabled(false);
        mReload.setEnabled(false);
        mError = (LinearLayout) findViewById(R.id.webview_error);
        mRefresh = (Button) findViewById(R.id.webview_refresh);
        
        mLoadingAnim = AnimationUtils.loadAnimation(this, R.anim.browser_loading);
        // A linear interpolator keeps the loading animation turning at a constant speed.
        mLoadingAnim.setInterpolator(new LinearInterpolator());

		mShareImgBtn = (Button) findViewById(R.id.webview_share);
		mShareImgBtn.setEnabled(isShareClickable);

		if (mApplication.mStyleType == 2) {
			//风格2默认底色显示粉色
			mWebView.setBackgroundColor(Color.rgb(253, 230, 236));
		} else {
			//风格1默认白色
			mWebView.setBackgroundColor(Color.rgb(255, 255, 255));
		}
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        //自适应各种屏幕  
        mWebView.getSettings().setUseWideViewPort(true);  
        mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条一点空间
		mWebView.setVerticalScrollBarEnabled(false);// 垂直滚动条不可用
		mWebView.setHorizontalScrollBarEnabled(false);// 水平滚动条不可用
        mWebView.setAddStatesFromChildren(true);  //处理按下时的背景色问题。
        // Exposes the application's web library object to page scripts as TirosWebLib; it depends
        // on JavaScript being enabled above.
        mWebView.addJavascriptInterface(mApplication.getTirosWebLib(), "TirosWebLib");    
        
        //添加放大缩小按钮
        if (mType == 3) {
        	// Zoom controls only for type 3 pages, which open at 200 percent scale.
        	mWebView.getSettings().setSupportZoom(true);  
        	mWebView.getSettings().setBuiltInZoomControls(true);  
        	mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);  
        	mWebView.setInitialScale(200);
        }
        
        mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, final String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Every navigation, redirects included, passes here, so the indicator restarts for
				// each one.
				startLoading();
				try {
					if (URI.create(url).getPath().endsWith("/navidog2Goods/orderCallback.htm") && mType == TYPE_ALIPAY) {
						mApplication.getScheduler().SchedulerNative2WebMessage(513, "{}");
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				stopLoading();				
				// Hides the error panel only when the latest navigation did not fail; after
				// onReceivedError the finish callback for that load leaves it showing.
				if (!mIsError && mError.getVisibility() != View.GONE) {
					mError.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mIsError = true;
				mError.setVisibility(View.VISIBLE);
				// A failed load also disables sharing, whatever KEY_SHARE_CLICKABLE said.
				mShareImgBtn.setEnabled(false);
				stopLoading();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// tel: links open the dialer with a formatted number instead of loading in the
					// WebView. Returning true tells the WebView the link is handled.
					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(Utils.getFormatPhoneNumber(url)));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Every other URL goes to the default handling, which returns false, so the
				// WebView loads it itself.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
        
        mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view,newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {

				// Shows JavaScript alerts as a non-cancelable dialog. The page script stays
				// blocked until the only button calls confirm(), and returning true tells the
				// WebView the alert is handled.
				new AlertDialog.Builder(HttpWebViewActivity.this)
						.setTitle("提示")
						.setMessage(message)
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								}).create().show();
				return true;
			}
        });
        
        mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are handed to whichever app handles ACTION_VIEW for the URL; nothing
				// is downloaded in this activity.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);				
			}
		});
	}
	
	private void updateStyle() {
		if (mStyle == STYLE_2) {
			mTailLayout.setVisibility(View.GONE);
		}
	}

	/** 重写回退按钮*/
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {    	
    	// Only Alipay pages catch Back, to ask for confirmation. Other types take the default
    	// handling and do not step back through the WebView history.
    	if (keyCode == KeyEvent.KEYCODE_BACK && mType== TYPE_ALIPAY) {
    		showBackDialog();
    		return true;
    	}
    	
    	return super.onKeyDown(keyCode, event);
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mWebView is still null when onCreate finished early.
		if (mWebView != null)
			mWebView.destroy();
	}
	
	private void setListener() {
		mBtnClose.setOnClickListener(mOnClickListener);
		mGoBack.setOnClickListener(mOnClickListener);
		mForward.setOnClickListener(mOnClickListener);
		mReload.setOnClickListener(mOnClickListener);
		mRefresh.setOnClickListener(mOnClickListener);
		mShareImgBtn.setOnClickListener(mOnClickListener);
	}

	private void showBackDialog() {
		// The dialog is built once and reused. Confirm dismisses it and finishes, cancel only
		// dismisses it, and neither posts the scheduler message that the close button sends.
		if (mBackDialog == null) {
			mBackDialog = new CustomDialog.Builder(this, mApplication).setTitle("提示").setMessage("确定退出支付？")
					.setLeftButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mBackDialog.dismiss();

							finish();
						}
					}).setRightButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mBackDialog.dismiss();
						}
					}).create();
		}
		mBackDialog.show();
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.webview_btn_close:
				if (mType == TYPE_ALIPAY) {
					// Closing an Alipay page posts the same scheduler message as reaching the
					// order-callback path, then finishes.
					mApplication.getScheduler().SchedulerNative2WebMessage(513, "{}");
				}
				finish();
				
				break;

			case R.id.webview_reload:
				reload();
				break;
				
			case R.id.webview_share:
				share();
				break;
				
			case R.id.webview_goback:
				goBack();
				break;
				
			case R.id.webview_forward:
				forward();
				break;
				
			case R.id.webview_refresh:
				refresh();
				break;
				
			default:
				break;
			}
		}
	};
	
	private void goBack() {
		// Clearing mIsError before navigating lets the next onPageFinished hide the error panel if
		// the new load succeeds.
		mIsError = false;
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		}
	}
	
	private void forward() {
		mIsError = false;
		if (mWebView != null && mWebView.canGoForward()) {
			mWebView.goForward();
		}
	}
	
	private void reload() {
		mIsError = false;
		if (mWebView != null) {
			// Shows the indicator at once, before onPageStarted fires for the reload.
			startLoading();
			mWebView.reload();
		}
	}
	
	private void refresh() {
		// The refresh button on the error panel does the same as reload.
		reload();
	}
	
	private void stopLoading() {
		mLoading.clearAnimation();
		mLoading.setVisibility(View.GONE);		
		// History is read again after each load so back and forward match what the WebView can
		// actually do.
		mGoBack.setEnabled(mWebView.canGoBack());
		mForward.setEnabled(mWebView.canGoForward());
		mReload.setEnabled(true);
		mReload.setVisibility(View.VISIBLE);
	}
	
	private void startLoading() {
		mLoading.setVisibility(View.VISIBLE);
		mLoading.startAnimation(mLoadingAnim);
		mReload.setEnabled(false);
		// Reload is hidden while loading and shown again by stopLoading.
		mReload.setVisibility(View.GONE);
	}
	
	/*----------------------------分享 BEGIN --------------------------------------*/
	
	private CustomPlatform mWXCircle;

	private CustomPlatform mWXPlatform;

	private IWXAPI mWXAPI;
	
	public void share() {
		// The platforms are rebuilt on every tap. The page title is stored in shareContent, which
		// sendByWX reads when a platform is clicked later.
		initWeiXin();

		shareContent = mWebView.getTitle();
		UMSocialUtil.shareTo(this, shareContent, mWXPlatform, mWXCircle);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Passes activity results on to the share utility so it can complete its flows.
		UMSocialUtil.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initWeiXin() {

		// Both listeners below check that WeChat is installed and supports the API before sending.
		// They differ only in the scene flag and the analytics platform name.
		mWXAPI = mApplication.getWXApi();

		mWXPlatform = new CustomPlatform("微信", R.drawable.weixin_icon);
		mWXPlatform.mClickListener = new SocializeListeners.OnCustomPlatformClickListener() {

			@Override
			public void onClick(CustomPlatform customPlatform, SocializeEntity socializeEntity, SocializeListeners.SnsPostListener snsPostListener) {
				String shareContent = socializeEntity.getShareContent();
				UMediaObject shareImage = socializeEntity.getMedia();

				if (!mWXAPI.isWXAppInstalled()) {
					Toast.makeText(HttpWebViewActivity.this, "你还没有安装微信", Toast.LENGTH_SHORT).show();
				} else if (!mWXAPI.isWXAppSupportAPI()) {
					Toast.makeText(HttpWebViewActivity.this, "你安装的微信版本不支持当前API", Toast.LENGTH_SHORT).show();
				} else {
					// false selects the chat-session scene.
					boolean sendReq = sendByWX(false);
					//分享失败也不了解用户的意图，不进行分享数据的收集
					if (sendReq) {
						// 手动进行分析的收集
						UMSocialService anaService = UMServiceFactory.getUMSocialService("Weixin", RequestType.ANALYTICS);
						UMShareMsg shareMsg = new UMShareMsg();
						shareMsg.mText = shareContent;
						shareMsg.setMediaData(UMRichMedia.toUMRichMedia(shareImage));
						// Records the share under "wxsession" with the entity's text and media,
						// not with shareContent from sendByWX.
						anaService.postShareByCustomPlatform(HttpWebViewActivity.this, null, "wxsession", shareMsg, null);
					}
				}
			}
		};
		
		mWXCircle = new CustomPlatform("微信朋友圈", R.drawable.wxcircel);
		mWXCircle.mClickListener = new SocializeListeners.OnCustomPlatformClickListener() {

			@Override
			public void onClick(CustomPlatform customPlatform, SocializeEntity socializeEntity, SocializeListeners.SnsPostListener snsPostListener) {
				String shareContent = socializeEntity.getShareContent();
				UMediaObject shareImage = socializeEntity.getMedia();

				if (!mWXAPI.isWXAppInstalled()) {
					Toast.makeText(HttpWebViewActivity.this, "你还没有安装微信", Toast.LENGTH_SHORT).show();
				} else if (!mWXAPI.isWXAppSupportAPI()) {
					Toast.makeText(HttpWebViewActivity.this, "你安装的微信版本不支持当前API", Toast.LENGTH_SHORT).show();
				} else {
					// true selects the timeline scene.
					boolean sendReq = sendByWX(true);
					//分享失败也不了解用户的意图，不进行分享数据的收集
					if (sendReq) {
						// 手动进行分析的收集
						UMSocialService anaService = UMServiceFactory.getUMSocialService("weixin", RequestType.ANALYTICS);
						UMShareMsg shareMsg = new UMShareMsg();
						shareMsg.setMediaData(UMRichMedia.toUMRichMedia(shareImage));
						shareMsg.mText = shareContent;
						// Same record as the chat listener but under "wxtimeline"; only that name
						// and the service key passed to the factory differ.
						anaService.postShareByCustomPlatform(HttpWebViewActivity.this, null, "wxtimeline", shareMsg, null);
					}
				}
			}
		};
	}
	
	/**
	 * Package-visible field shared by share(), which sets it, and sendByWX, which uses it as both
	 * text and description.
	 */
	String shareContent;
	private boolean sendByWX(boolean toCircle) {
		bStopEnable = false;

		WXTextObject textObj = new WXTextObject();
		textObj.text = shareContent;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = shareContent;
		// The thumbnail is always the app icon, cast to a bitmap drawable.
		msg.setThumbImage(((BitmapDrawable) getResources().getDrawable(R.drawable.icon)).getBitmap());

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is the type followed by the current time in milliseconds, so a time
		// of 1234 gives "text1234"; a null type gives only the milliseconds.
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = toCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// The result says whether the SDK accepted the request, and the click listeners post
		// analytics only when it is true.
		return mWXAPI.sendReq(req);
	}
	
	private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

	/*----------------------------分享 END --------------------------------------*/
}
