/*
 * Runs a cloud speech-recognition session inside a dialog and hands the recognised items to a
 * listener supplied by the caller. setEngine stores the search URL and coordinates, builds the
 * recorder and its config, which carries the encoded POI search request, and then either leaves
 * the first-run help page up or starts recording. Recorder callbacks are posted as messages to
 * mHandler, which switches the display through showDialogState; mState records the current page
 * and decides what each button does. Cancelling runs the recorder cancel on a worker thread, and
 * mCancelOnGoing and mCancelHasDone coordinate that cancel with later restarts and with error
 * messages.
 */
package cn.com.mirarex.android.navidog.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.sinovoice.hcicloudsdk.android.asr.recorder.ASRRecorder;
import com.sinovoice.hcicloudsdk.common.asr.AsrConfig;
import com.sinovoice.hcicloudsdk.common.asr.AsrInitParam;
import com.sinovoice.hcicloudsdk.common.asr.AsrRecogItem;
import com.sinovoice.hcicloudsdk.common.asr.AsrRecogResult;
import com.sinovoice.hcicloudsdk.recorder.ASRCommonRecorder;
import com.sinovoice.hcicloudsdk.recorder.ASRRecorderListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Acts as its own recorder listener and cancel listener, so back-key cancels and engine events
 * both reach this instance.
 */
public class ASRHciDialog extends Dialog implements ASRRecorderListener, DialogInterface.OnCancelListener {

    /**
     * Used for inflation, preferences, assets, resources and starting activities, and getFilesDir
     * on it gives the engine data path.
     */
    private Context mContext;

    private View mContentView;
    
    /**
     * Display states kept in mState; MSG_STATE_LOADING (12) is also used as a display state, and
     * its value differs from all of these.
     */
    private static final int STATE_HELP = 0;
    private static final int STATE_SPEEK = 1;
    private static final int STATE_SPEEK_END = 2;   // 用户说话结束即开始识别时
    private static final int STATE_REQUEST = 3;
    private static final int STATE_ERROR = 4;       // 出现识别错误
    private static final int STATE_NETSTATE = 5;    // 网络出现错误
    private static final int STATE_CANCEL = 6;      // 用户点击了取消按钮
    
    /**
     * Current display page; both button listeners switch on it, and MSG_STATE_CANCELOK checks it
     * for MSG_STATE_LOADING to resume listening.
     */
    private int mState;
    // Message
    private static final int  MSG_UPDATE_VOLUME = 7;  // 表示更新耳麦图标
    /**
     * Message codes for mHandler; recorder callbacks send these instead of touching views
     * directly.
     */
    private static final int  MSG_START_RECONGIZER = 8; // 语音输入完成， 开始识别
    private static final int  MSG_CLIENT_ERROR = 9;
    private static final int  MSG_SERVERS_ERROR = 10;
    private static final int  MSG_STATE_LOADING = 12;
    private static final int  MSG_STATE_CANCELOK = 13;
    private static final int  MSG_STATE_NOVOICE = 14;   // 没有说话
    private static final int  MSG_STETE_DEVICEERROR = 16; // 打开设备有误
    // 语音属性，用于读取语音是否已经输入过了
    public static final String PROPERTY_SHOW_IFLYTEK_HELP = "property_show_iflytek_help";
    
    private TextView mTitle;
    private TextView mHelpMsg1;
    private TextView mHelpMsg2;
    private TextView mHelpMsg3;
    private TextView mIflytek_URL;
    
    private Button mBtnLeft;
    private Button mBtnRight;
    
    private LinearLayout mHelpLayout;
    private LinearLayout mSpeekLayout;
    private LinearLayout mDrawLineLayout;
    private LinearLayout mProgressLayout;
    
    private ImageView mVolume;//正在说话 音量显示图片
    private ImageView mDrawLine;
    private Map<String, String> mAccountInfo = new HashMap<String, String>();
    
    
    /**
     * Device position, sent as selflat and selflon in the search request built by
     * addPoiSearchParam.
     */
    private int mLat, mLon; // mLat+mLon用于标识站点的位置的参数
    /** 保存Navidog地图中心点的坐标  */
    private int mMapCenterPosLon = 0;
    /**
     * Map centre, sent as lon and lat in that same request.
     */
    private int mMapCenterPosLat = 0;
    
    // 使用HCI语音识别的类
    private boolean bRealRecong = true;
    /**
     * Recreated by initAsrRecorder whenever it is null or its recorder state is not 1; asrConfig
     * is built only alongside a new recorder, so coordinates passed to a later setEngine reach the
     * request only when the recorder is rebuilt.
     */
    private ASRRecorder mAsrRecorder = null;
    /**
     * Read by addPoiSearchParam when the config is built, so it must be set by setEngine before
     * initAsrRecorder runs.
     */
    private String mRequestUrl;
    
    private AsrConfig asrConfig;
    // 建立ASR语音识别引擎是否被取消了
    private boolean mCancelHasDone = true;   // 用来设置语音识别引擎的取消来通过调用线程中取消
    /**
     * True from the moment a cancel thread starts until MSG_STATE_CANCELOK is handled; while set,
     * further cancel requests are ignored, so one cancel thread runs at a time. mCancelHasDone is
     * false over the same span, and while it is false error messages are dropped and setEngine
     * shows the loading page instead of recording.
     */
    private boolean mCancelOnGoing = false;
    
    public ASRHciDialog(Context context) {
        super(context, R.style.CustomDialog);

        mContext = context;
        // mState starts at STATE_HELP without a call to showDialogState, so the first page is
        // whatever the inflated layout shows.
        mState = STATE_HELP;
        
        // The engine is not created here; it waits for setEngine.
        initView();
    }

    private void initView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.asrhic_dialog, null);
        
        mTitle = (TextView)mContentView.findViewById(R.id.iflytek_title);
        mHelpMsg1 = (TextView)mContentView.findViewById(R.id.iflytek_dialog_message1);
        mHelpMsg2 = (TextView)mContentView.findViewById(R.id.iflytek_dialog_message2);
        mHelpMsg3 = (TextView)mContentView.findViewById(R.id.iflytek_dialog_message3);
        mIflytek_URL = (TextView)mContentView.findViewById(R.id.iflytek_url);
        // The link text is rendered from HTML; LinkMovementMethod on the next line is what makes
        // the link clickable.
        mIflytek_URL.setText(Html.fromHtml("<font color=\"#c7c7c7\"> 语音核心技术由 <a href=\"http://www.hcicloud.com\"> 捷通华声灵云 </a> 提供 </font>"));
        mIflytek_URL.setMovementMethod(LinkMovementMethod.getInstance());
        
        mBtnLeft = (Button)mContentView.findViewById(R.id.iflytek_btn_left);
        mBtnRight = (Button)mContentView.findViewById(R.id.iflytek_btn_right);
        
        mHelpLayout = (LinearLayout)mContentView.findViewById(R.id.iflytek_help_layout);
        mSpeekLayout = (LinearLayout)mContentView.findViewById(R.id.iflytek_speek_layout);
        mDrawLineLayout = (LinearLayout)mContentView.findViewById(R.id.iflytek_draw_line_layout);
        mProgressLayout = (LinearLayout)mContentView.findViewById(R.id.asr_loading_layout);
        
        mVolume = (ImageView)mContentView.findViewById(R.id.iflytek_volume);
        mDrawLine = (ImageView)mContentView.findViewById(R.id.iflytek_draw_line);
        
        mBtnLeft.setOnClickListener(mBtnLeftOnClickListener);
        mBtnRight.setOnClickListener(mBtnRightOnClickListener);
        
        // Routes system cancels such as the back key to onCancel, which stops the recorder.
        this.setOnCancelListener(this);
        this.setContentView(mContentView);
        
    }
    
    /**
     * Must run before any recording, since startListener and the buttons use the recorder it
     * creates. On the first call the stored flag is false, so it writes true and the dialog stays
     * on the help page; on later calls recording starts at once, or, if an earlier cancel has not
     * finished, the loading page appears and MSG_STATE_CANCELOK starts recording later.
     */
    public void setEngine(String url, int mapcenterlon, int mapcenterlat, int lon, int lat)
    {
        // 先一次填充参数
        mRequestUrl = url;
        mMapCenterPosLon = mapcenterlon;
        mMapCenterPosLat = mapcenterlat;

        mLon = lon;
        mLat = lat;
        
        /** 初始化语音识别的引擎 */
        initAsrRecorder();
        
        // The preference file and the key share one name; a stored true means the help page has
        // already been offered once.
        SharedPreferences preference = mContext.getSharedPreferences(PROPERTY_SHOW_IFLYTEK_HELP, Context.MODE_PRIVATE);
        boolean SHOW_HELP_SPEEK = preference.getBoolean(PROPERTY_SHOW_IFLYTEK_HELP, false);
        if(SHOW_HELP_SPEEK)
        {
           // 不用显示帮助
            if (mCancelHasDone == true)
            {
                // 取消已完成，直接进行监听语音输入即进行语音识别
                showDialogState(STATE_SPEEK, null);
                // 开始进行监听语音输入到引擎进行结果识别
                startListener();
            }
            else
            {
                // 表示引擎的取消还没有做完，需要显示"正在加载"
                showDialogState(MSG_STATE_LOADING, null);
            }
        }
        else
        {
            // 记录帮助已经显示过
            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean(PROPERTY_SHOW_IFLYTEK_HELP, true);
            // commit writes synchronously so the flag is stored before this method returns; its
            // success result is not checked.
            editor.commit();
        }
        
    }
    
    // 开始进行语音输入识别
    private void startListener() {
        /** 录音并且识别并且监听语音说完事件 */
        if (mAsrRecorder.getRecorderState() == 1) 
        {
            // Recording starts only while the recorder reports state 1; any other state shows the
            // network error page, whose left button opens wireless settings. mAsrRecorder is used
            // without a null check, so initAsrRecorder must have run.
            mAsrRecorder.start(asrConfig.getStringConfig(), null);  
        }
        else
        {
            // 引擎有错误，需要重新初始化引擎
            showDialogState(STATE_NETSTATE, "网络错误，请重试！");
        }
    }
    
    
    // 设置显示状态State, 用于显示状态的切换
    private void showDialogState(int state, String stateInfo) {
       // Each case sets the widgets for one page and records it in mState; unknown values change
       // nothing. STATE_REQUEST and STATE_CANCEL only enable the left button and set mState.
       switch(state)
       {
           case STATE_HELP:
               mTitle.setText("捷通语音使用帮助");
               mSpeekLayout.setVisibility(View.GONE);
               mDrawLineLayout.setVisibility(View.GONE);
               mProgressLayout.setVisibility(View.GONE);
               mHelpLayout.setVisibility(View.VISIBLE);
               mHelpMsg1.setText(R.string.message1);
               mHelpMsg2.setText(R.string.message2);
               mHelpMsg3.setText(R.string.message3);
               mBtnLeft.setText(R.string.iflytek_leftbtn);
               mBtnLeft.setEnabled(true);
               mBtnRight.setText(R.string.iflytek_rightbtn);
               mState = STATE_HELP;
               break;
               
           case STATE_SPEEK:
               mTitle.setText("请说出内容");
               mBtnLeft.setText("说完了");
               mBtnLeft.setEnabled(true);
               mBtnRight.setText("取消");
               mHelpLayout.setVisibility(View.GONE);
               mSpeekLayout.setVisibility(View.VISIBLE);
               mDrawLineLayout.setVisibility(View.GONE);
               mProgressLayout.setVisibility(View.GONE);
               mState = STATE_SPEEK;
               break;

           case STATE_SPEEK_END:
               mTitle.setText("正在获取内容...");
               mBtnLeft.setEnabled(false);
               mHelpLayout.setVisibility(View.GONE);
               mDrawLineLayout.setVisibility(View.VISIBLE);
               mSpeekLayout.setVisibility(View.GONE);
               mProgressLayout.setVisibility(View.GONE);
               //分析显示 分析显示动画;
               AnimationDrawable a = (AnimationDrawable)mDrawLine.getBackground();
               // Stopping before starting restarts the frame animation from its first frame, since
               // AnimationDrawable.start does nothing while the animation is already running.
               a.stop();
               a.start();
               mState = STATE_SPEEK_END;
               break;
               
           case STATE_ERROR:
               mTitle.setText("出错啦！");
               mHelpLayout.setVisibility(View.VISIBLE);
               // Error pages reuse the help layout with only the first message line visible,
               // carrying the text passed in.
               mHelpMsg1.setText(stateInfo);
               mBtnLeft.setText("重新说话");
               mBtnLeft.setEnabled(true);
               mHelpMsg2.setVisibility(View.GONE);
               mHelpMsg3.setVisibility(View.GONE);
               mSpeekLayout.setVisibility(View.GONE);
               mDrawLineLayout.setVisibility(View.GONE);
               mProgressLayout.setVisibility(View.GONE);
               mState = STATE_ERROR;
               break;
               
           case STATE_NETSTATE:
               // 表示网络出现了错误,需要进行网络设置
               mTitle.setText("出错啦！");
               mHelpLayout.setVisibility(View.VISIBLE);
               mHelpMsg1.setText(stateInfo);
               mHelpMsg2.setVisibility(View.GONE);
               mHelpMsg3.setVisibility(View.GONE);
               mProgressLayout.setVisibility(View.GONE);
               // On this page the left button opens wireless settings instead of recording again.
               mBtnLeft.setText("网络设置");
               mBtnLeft.setEnabled(true);
               mSpeekLayout.setVisibility(View.GONE);
               mDrawLineLayout.setVisibility(View.GONE);
               mState = STATE_NETSTATE;
               break;
               
           case STATE_REQUEST:
               mBtnLeft.setEnabled(true);
               mState = STATE_REQUEST;
               break;
               
           case STATE_CANCEL:
               mBtnLeft.setEnabled(true);
               mState = STATE_CANCEL;
               break;
               
           // Shown while an earlier cancel is still running; MSG_STATE_CANCELOK replaces it with
           // the speaking page.
           case MSG_STATE_LOADING:
               mTitle.setText("正在加载");
               mDrawLineLayout.setVisibility(View.GONE);
               mSpeekLayout.setVisibility(View.GONE);
               mHelpLayout.setVisibility(View.GONE);
               mHelpMsg1.setText(stateInfo);
               mHelpMsg2.setVisibility(View.GONE);
               mHelpMsg3.setVisibility(View.GONE);
               mProgressLayout.setVisibility(View.VISIBLE);
               mState = MSG_STATE_LOADING;
               break;
               
           default:
               break;
       }
    
    }
    /**
     * 根据传入参数的大小 获得相应的 mike[0-3]中任意png的id
     * @param  index
     * @return id
     */
    public int getResourceId (int index)
    {
        // Builds a name such as "<package>:drawable/mike2" and resolves it by name; getIdentifier
        // returns 0 when no such drawable exists.
        String pngName = mContext.getPackageName() + ":drawable" + "/" + "mike" + index;
        return mContext.getResources().getIdentifier(pngName, null , null);
    }
    
    // 定义语音识别的的监听器  
    public interface AsrHciListener {
        
        /**
         * 出现错误
         * 
         * @param errorCode
         */
        public void onError(int errorCode);
        
        /**
         * 获取识别结果
         */
        public void onResult(ArrayList<AsrRecogItem> arrayList);
        
    }
    
    /**
     * Called directly from onRecorderEventRecogFinsh on the thread delivering that callback, with
     * no null check, so it must be set before any recognition completes.
     */
    private AsrHciListener mAsrHcilistener;

    public void setResultListener(AsrHciListener listener)
    {
        mAsrHcilistener = listener;
    }
    
    
    private View.OnClickListener mBtnLeftOnClickListener = new View.OnClickListener() {
        
        public void onClick(View v) {
            // STATE_HELP and STATE_ERROR both start recording, STATE_SPEEK only switches to the
            // analysing page, STATE_NETSTATE opens settings, and other states ignore the click.
            switch(mState)
            {
                case STATE_HELP:
                    showDialogState(STATE_SPEEK, null);
                    startListener();
                    break;
                    
                case STATE_SPEEK:
                    showDialogState(STATE_SPEEK_END, null);
                    break;
                
                case STATE_ERROR:
                    showDialogState(STATE_SPEEK, null);
                    startListener();
                    break;
                    
                case STATE_NETSTATE:
                    // 需要进行网络设置
                    setNetWork();
                    break;

                default:
                    break;
            }
        }
    };
    
    
    private View.OnClickListener mBtnRightOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // On the help page it opens a fixed web page with ACTION_VIEW; on every other page it
            // cancels the session.
            switch(mState)
            {
                case STATE_HELP:
                    // 程序打开浏览器的http://www.hcicloud.com
                    String url= "http://www.hcicloud.com";
                    Intent intent = new Intent (Intent.ACTION_VIEW);
                    intent .setData(Uri. parse(url));
                    mContext.startActivity(intent);
                    break;
                    
                default:
                    // 需要用户取消掉语音识别
                    if (mCancelOnGoing == false) 
                    {
                        // Both flags are set before the thread starts, so only the later
                        // MSG_STATE_CANCELOK, handled on the handler's thread, clears them.
                        mCancelOnGoing = true;
                        mCancelHasDone = false;
                        // cancel runs off the UI thread, and its completion is posted back to
                        // mHandler.
                        new Thread() {
                            public void run() {
                                if (mAsrRecorder != null)
                                {
                                    mAsrRecorder.cancel();
                                }
                                mHandler.sendEmptyMessage(MSG_STATE_CANCELOK);
                            };
                        }.start(); 
                        // Dismisses at once without waiting for the cancel; a setEngine call
                        // before it ends sees mCancelHasDone false and shows the loading page.
                        ASRHciDialog.this.dismiss();
                    }
                    break;
            }
        }
    };
    
    //Handler事件,对消息队列中的消息进行处理
    private Handler mHandler  = new Handler()
    {
        // Built with the no-argument Handler constructor, so messages run on the looper of the
        // thread that created the dialog; every view change from a recorder callback goes through
        // here.
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
                case MSG_UPDATE_VOLUME:
                    // Maps volume to a mike icon index: 7 gives 28/10 = 2 (mike2), 9 gives 3, and
                    // 10 gives 4, which is clamped to 3, so volumes 0 to 10 land on mike0 to
                    // mike3.
                    int vImg = msg.arg1 * 4 /10 ;
                    if(vImg == 4)
                        vImg = 3;
                    mVolume.setImageDrawable(mContext.getResources().getDrawable(getResourceId(vImg)));
                    break;
                    
                case MSG_START_RECONGIZER:
                    showDialogState(STATE_SPEEK_END, null);
                    break;
                    
                case MSG_SERVERS_ERROR:
                    // 语音识别引擎出现了错误，导致识别不出来， 需要提示并进行再次重试
                    if (mCancelHasDone == true)
                    {
                        showDialogState(STATE_ERROR, "识别错误，请重试 [" + msg.arg1 + "]");
                    }
                    break;   
                    
                case MSG_CLIENT_ERROR:
                    // 语音识别引擎出现了错误，是网路有问题
                    if (mCancelHasDone == true)
                    {
                        showDialogState(STATE_NETSTATE, "网络错误，请重试 [" + msg.arg1 + "]");
                    }
                    break;
                   
               case MSG_STATE_CANCELOK:
                   // 取消完成， 同时表示取消引擎创建完
                   mCancelOnGoing = false;
                   // Clears the cancel flags; if setEngine ran during the cancel, the dialog is on
                   // the loading page and recording starts now.
                   mCancelHasDone = true;
                   
                   if (mState == MSG_STATE_LOADING)
                   {
                        // 显示状态还处于加载状态, 则将加载状态显示成语音识别
                        showDialogState(STATE_SPEEK, null);
                        // 并开始监听语音
                        startListener();
                   }
                   break;
                   
               case MSG_STATE_NOVOICE: 
                   // 没有识别到说话
                   if (mCancelHasDone == true)
                   {
                       showDialogState(STATE_ERROR, "您好像没有说话哦！");
                   }
                   break;
                   
               case MSG_STETE_DEVICEERROR:
                   if (mCancelHasDone == true)
                   {
                       showDialogState(STATE_ERROR, "打开设备出错！ [" + msg.arg1 + "]");
                   }
           }
           super.handleMessage(msg);
        }
    };
    
    
    // 启动网络设置
    private void setNetWork() {
        // Dismisses first so the dialog does not stay over the settings screen.
        this.dismiss();
        try {
            // Build.VERSION.SDK is the API level as a string; above 10 the generic wireless
            // settings action is used, otherwise the settings component is named explicitly. Any
            // failure, such as no matching activity or an unparsable level, is printed and
            // ignored.
            final String SDK = Build.VERSION.SDK;
            Intent intent;
            if (Integer.valueOf(SDK).intValue() > 10) { // 3.0以上的版本
                intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
            } else {
                intent = new Intent();
                ComponentName comp = new ComponentName("com.android.settings",
                        "com.android.settings.WirelessSettings");
                intent.setComponent(comp);
                intent.setAction("android.intent.action.VIEW");
            }
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 初始化语音识别引擎
     */
    public void initAsrRecorder()
    {
        // 第一次调用，或者当前识别引擎已经错误了，再次初始化
        if(mAsrRecorder == null || mAsrRecorder.getRecorderState() != 1)
        {
            /** 第一步创建对象 */
            mAsrRecorder = new ASRRecorder();
            //获取捷通语音初始化引擎用到data目录的父目录的路径
            String asrDirPath = mContext.getFilesDir().getAbsolutePath().replace("files", "lib");
            
            /** 第二步初始化识别引擎 */
            AsrInitParam asrInitParam = new AsrInitParam();
            // 配置asr识别的初始化引擎的相关参数
            // dataPath为捷通云的动态库文件路劲
            asrInitParam.addParam("dataPath", asrDirPath);
            // initCapkeys是初始化引擎要启用的识别能力
            asrInitParam.addParam("initCapKeys", "asr.cloud.freetalk.poi");
            
            // 设置详细参数
            mAsrRecorder.init(asrInitParam.getStringConfig(), this);
            
            /** 第三步启动识别 */
            asrConfig = new AsrConfig();
            
            // 根据手机CPU核数选择编码
            int cpuCoreNum = getNumCores();
            // Encoding follows the counted cores: 1 gives alaw, 2 or more give speex, and 0 (no
            // cpuN entries found) falls back to alaw.
            if (cpuCoreNum == 1)
            {
                asrConfig.addParam("encode", "alaw");
            }
            else if (cpuCoreNum > 1)
            {
                asrConfig.addParam("encode", "speex");
            }
            else
            {
                asrConfig.addParam("encode", "alaw");
            }
            
            // Both branches set the same capKey, audio format, vadHead, maxSeconds and vadTail;
            // they differ only in realtime and in encLevel, which only the realtime branch sets.
            if(bRealRecong == false)
            {
                // 采用非实时录音
                /** 设置识别能力 */
                asrConfig.addParam("capKey", "asr.cloud.freetalk.poi");
                
                /** 设置录音音频格式 */
                asrConfig.addParam("audioFormat", "pcm16k16bit");
                
                /** vadHead 静音检测的头部时长 */
                asrConfig.addParam("vadHead", "6000");
                
                asrConfig.addParam("maxSeconds", "12");
                
                /** vadTail 静音检测，检测到尾部静音超过vadTail毫秒时，自动停止 */
                asrConfig.addParam("vadTail", "300");
                /** realtime 是否是实时录音状态, no 表示非实时，yes 表示实时 */
                asrConfig.addParam("realtime", "no");
            }
            else
            {
                // 采用实时录音
                asrConfig.addParam("capKey", "asr.cloud.freetalk.poi");
                
                /** 设置录音音频格式 */
                asrConfig.addParam("audioFormat", "pcm16k16bit");
                
                /** vadHead 静音检测的头部时长 */
                asrConfig.addParam("vadHead", "6000");
                
                asrConfig.addParam("maxSeconds", "12");
                
                /** vadTail 静音检测，检测到尾部静音超过vadTail毫秒时，自动停止 */
                asrConfig.addParam("vadTail", "300");
                /** realtime 是否是实时录音状态, no 表示非实时，yes 表示实时 */
                asrConfig.addParam("realtime", "yes");
                /** 编码级别 */
                asrConfig.addParam("encLevel", "4");
            }
            
            /** 设置配置参数 */
            // poi搜索参数
            addPoiSearchParam(asrConfig);
        }
    }
    
    /**
     * Reads a GBK-encoded asset line by line into mAccountInfo, skipping lines that start with #
     * and empty lines. Only lines that split into exactly two parts are stored, so "k=v" is kept
     * while "k=v=w" and "k=" (split drops the trailing empty string) are skipped; a repeated key
     * keeps its last value. An IOException from opening or reading reaches the caller.
     */
    public void BufferedReader (String path) throws IOException
    {
        InputStream in = mContext.getResources().getAssets().open(path);
        InputStreamReader inputStreamReader = new InputStreamReader(in, "gbk");
        BufferedReader br = new BufferedReader(inputStreamReader);
        String temp = br.readLine();
        while (temp != null)
        {
            if(temp.startsWith("#") || temp.equalsIgnoreCase("")){
                temp = br.readLine();
                continue;
            }
            String [] sInfo = temp.split("=");
            if(sInfo.length == 2){
                mAccountInfo.put(sInfo[0], sInfo[1]);
            }
            temp = br.readLine();
        }
    }

    /**
     * 添加poi搜索相关的语义的参数
     * <br>用于添加poi搜索相关语义识别能力的参数设置
     * @param asrConfig
     */
    private void addPoiSearchParam(AsrConfig asrConfig) {
        //Poi搜索请求相关信息
        String requestUrl = mRequestUrl;
        
        // Builds the search request as a URL with a query string: map centre as lon and lat,
        // device position as selflat and selflon, and the literal %POI_SEARCH% as keyword. ra, qr
        // and areacode are sent empty.
        String args = requestUrl + "?lon=" + mMapCenterPosLon + "&lat=" + mMapCenterPosLat +
                "&xv=3&qtype=11&agreementVer=3&keyword=%POI_SEARCH%&method=get&bpointlist=0&ra=" +
                "&selflat="+mLat+"&selflon="+mLon+"&currentPage=1&qr=&pageSize=6&areacode=";
        // Encoded URL-safe with no line breaks and no padding, so a 4-byte input gives 6
        // characters instead of 8; getBytes uses the platform default charset.
        byte[] encodeBase64ArgsBytes = Base64.encode(args.getBytes(), Base64.URL_SAFE|Base64.NO_WRAP|Base64.NO_PADDING);
        String navidogSearchArgs = new String(encodeBase64ArgsBytes);
        
        // The encoded request rides on the config as intention_args under the poi_search
        // intention.
        asrConfig.addParam("intention", "poi_search");
        asrConfig.addParam("intention_args", navidogSearchArgs);
    }
    
    /**
     * Turns recorder errors into handler messages carrying the code in arg1. Device errors go to
     * the device-error page; engine code 8 goes to the network page and codes 9, 10 and 11 to the
     * recognition-error page; other codes and events are ignored.
     */
    @Override
    public void onRecorderEventError(ASRCommonRecorder.RecorderEvent recorderEvent, int errorCode) {
        //处理引擎错误的信息, 提示用户信息
        switch(recorderEvent)
        {
            case RECORDER_EVENT_DEVICE_ERROR:
                // 表示语音设备出错
                Message msg = new Message();
                msg.what = MSG_STETE_DEVICEERROR;
                msg.arg1 = errorCode;
                mHandler.sendMessage(msg);
                break;
                
            case RECORDER_EVENT_ENGINE_ERROR:
                // 表示语音识别引擎出错
                switch(errorCode)
                {
                    case 8:
                        // 识别引擎无数据，可能是网络出现错误
                        msg = new Message();
                        msg.what = MSG_CLIENT_ERROR;
                        msg.arg1 = errorCode;
                        mHandler.sendMessage(msg);
                        break;
                        
                    case 9:
                    case 10:
                    case 11:
                        // 识别引擎出现错误
                        msg = new Message();
                        msg.what = MSG_SERVERS_ERROR;
                        msg.arg1 = errorCode;
                        mHandler.sendMessage(msg);
                        break;
                        
                    default:
                        break;
                        
                }  
                break;
                
            default:
                break;
        }
    }

    /**
     * An empty item list becomes the no-voice message; a non-empty list goes straight to the
     * listener. Other events are ignored.
     */
    @Override
    public void onRecorderEventRecogFinsh(ASRCommonRecorder.RecorderEvent recorderEvent,
            AsrRecogResult recogResult) {
        // 根据识别结果，进行反馈
        switch (recorderEvent)
        {
            case RECORDER_EVENT_RECOGNIZE_COMPLETE:   
                if (recogResult.getRecogItemList().size() == 0)
                {
                    // 没有识别出任何结果
                    Message msg = new Message();
                    msg.what = MSG_STATE_NOVOICE;
                    mHandler.sendMessage(msg);
                    break;
                }
                else
                {
                    // 识别成功，取得识别结果
                    ArrayList<AsrRecogItem> tmpRecogItemList = recogResult.getRecogItemList();
                    // 识别完之后，调用回调函数，得到所有的语音识别结果
                    mAsrHcilistener.onResult(tmpRecogItemList);
                }
                break;
                
            default:
                break;
        }
    }

    @Override
    public void onRecorderEventStateChange(ASRCommonRecorder.RecorderEvent recorderEvent) {
        switch (recorderEvent)
        {
            // Marks the end of speech input, switching the display to the analysing page through
            // the handler.
            case RECORDER_EVENT_BEGIN_RECOGNIZE:
                // 语音输入结束，反馈给识别线程
                mHandler.sendEmptyMessage(MSG_START_RECONGIZER);
                break;
                
            default:
                break;
        }
    }

    /**
     * The audio bytes are ignored; only the volume is forwarded, once per callback.
     */
    @Override
    public void onRecorderRecording(byte[] arg0, int volume) {
        // 更新音量显示
        Message msg = new Message();
        msg.what = MSG_UPDATE_VOLUME;
        msg.arg1 =volume;
        mHandler.sendMessage(msg);
    }
    
    /**
     * Counts entries in /sys/devices/system/cpu whose names are cpu followed by one digit, so cpu0
     * to cpu9 count and cpu10 or higher do not. If the directory cannot be listed, listFiles
     * returns null, reading its length throws, and the catch returns 1.
     */
    private int getNumCores()
    {
        int cores;
        try
        {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // Return the number of cores (virtual CPU devices)
            cores = files.length;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            cores = 1;
        }
        return cores;
    }

    /**
     * Accepts only CPU device entries
     */
    private class CpuFilter implements FileFilter 
    {
        /**
         * Pattern.matches needs the whole name to match, so entries such as cpufreq and cpuidle
         * are rejected.
         */
        @Override
        public boolean accept(File pathname) 
        {
            // Check if filename is "cpu", followed by a single digit number
            if(Pattern.matches("cpu[0-9]", pathname.getName())) 
            {
                return true;
            }
            return false;
        }
    }

    /**
     * System cancel path, such as the back key; starts the same background cancel as the right
     * button unless one is already running. The system already dismisses the dialog here, so no
     * dismiss call follows.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // 表示点击了系统的返回键按钮， 表示对话框退出，需要进行引擎取消操作
        if (mCancelOnGoing == false) 
        {
            mCancelOnGoing = true;
            mCancelHasDone = false;
            new Thread() {
                public void run() {
                    if (mAsrRecorder != null)
                    {
                        mAsrRecorder.cancel();
                    }
                    mHandler.sendEmptyMessage(MSG_STATE_CANCELOK);
                };
            }.start(); 
        }
    }
}
