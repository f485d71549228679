/*
 * Runs a step-by-step tutorial overlay on the map screen. A dim mask fades in, the highlighted
 * button pulses while a finger and a message appear, and a tap on that button fades the mask out,
 * shows the bare map for a while and moves on to the next step. Steps 0 to 2 highlight the
 * location button and step 3 the homepage button. initView must run before setListener and start,
 * and start loads the animations that the click handler plays. Animation end callbacks, clicks and
 * delayed Handler messages drive the transitions, and outcomes reach the MapGuideListener as
 * location, skip or homepage events.
 */
package cn.com.mirarex.android.navidog.map;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.app.DeviceInfo;
import cn.com.mirarex.android.navidog.app.TirosApplication;
import cn.com.mirarex.api.SensorDetector;

public class MapGuide 
{
	private MapActivity mContext;
	private TirosApplication mApplication;
	private MapGuideListener mListener;
	private RelativeLayout mGuideLayout;
	/**
	 * Full-screen dim layer; it swallows touches, and its fade-in and fade-out animations gate
	 * each step.
	 */
	private RelativeLayout mGuideMask;
	private ImageButton mGuidePos;
	private ImageButton mGuideSkip;
	private ImageButton mGuideHomepage;
	private ImageView mGuidePosLight;
	private ImageView mGuidePosFinger;
	private ImageView mGuidePosMessage;
	private ImageView mGuideHomepageLight;
	private ImageView mGuideHomepageFinger;
	private ImageView mGuideHomepageMessage;
	
	private Animation mAnimMaskFadeIn;
	private Animation mAnimMaskFadeOut;
	private Animation mAnimPosGlintFadeIn;
	private Animation mAnimPosGlintFadeOut;
	private Animation mAnimPosFinger;
	private Animation mAnimMessageFadeIn;
	private Animation mAnimHomepageFinger;
	private Animation mAnimHomepageGlintFadeIn;
	private Animation mAnimHomepageGlintFadeOut;
	
	/**
	 * True while the mask fades in or out; clicks are ignored then, so a step cannot be advanced
	 * or skipped mid-fade.
	 */
	private boolean mIsMaskFading;
	/**
	 * Current step: 0 to 2 highlight the location button and 3 the homepage button; only nextGuide
	 * advances it.
	 */
	private int mGuideIndex;
	/**
	 * Pulse repetitions done so far. The location and homepage pulse loops share it, and it is
	 * reset to 0 whenever either loop starts.
	 */
	private int mGuideCount;
	/**
	 * Set when the mask finishes fading in and cleared on the first accepted location tap, so each
	 * step accepts one tap.
	 */
	private boolean mIsPosBtnValid;
	
	/**
	 * Handler message codes; each is posted with a delay, and removeAllMessage removes all of them
	 * together.
	 */
	private static final int MSG_POS_FINGER 		=  0;
	private static final int MSG_POS_MESSAGE 		=  1;
	private static final int MSG_NEXT_GUIDE         =  2;
	private static final int MSG_HOMEPAGE_FINGER 	=  3;
	private static final int MSG_HOMEPAGE_MESSAGE 	=  4;
	
	/**
	 * Delays in milliseconds: the unmasked map shows for 4000 ms between steps, and the finger and
	 * the message appear 300 ms and 500 ms after the pulse starts.
	 */
	private static final int TIME_SHOW_MAP 			= 4000;
	private static final int TIME_SHOW_FINGER 		= 300;
	private static final int TIME_SHOW_MESSAGE 		= 500;

	
	/**
	 * Only stores references; initView binds the views later and start loads the animations.
	 */
	public MapGuide(MapActivity context, TirosApplication application, MapGuideListener listener)
	{
		mContext = context;
		mApplication = application;
		mListener = listener;
		mGuideIndex = 0;
		mGuideCount = 0;
		mIsPosBtnValid = false;
	}
	
	/**
	 * Binds the overlay views from the activity layout; this must run before any other method
	 * touches them.
	 */
	public void initView()
	{
		mGuideLayout = (RelativeLayout)mContext.findViewById(R.id.mapguide_layout);
		mGuideMask = (RelativeLayout)mContext.findViewById(R.id.mapguide_mask);
		mGuidePos = (ImageButton)mContext.findViewById(R.id.mapguide_pos);
		mGuideSkip = (ImageButton)mContext.findViewById(R.id.mapguide_skip);
		mGuideHomepage = (ImageButton)mContext.findViewById(R.id.mapguide_homepage);
		mGuidePosLight = (ImageView)mContext.findViewById(R.id.mapguide_pos_light);
		mGuidePosFinger= (ImageView)mContext.findViewById(R.id.mapguide_pos_finger);
		mGuidePosMessage = (ImageView)mContext.findViewById(R.id.mapguide_pos_msg);
		mGuideHomepageLight = (ImageView)mContext.findViewById(R.id.mapguide_homepage_light);
		mGuideHomepageFinger = (ImageView)mContext.findViewById(R.id.mapguide_homepage_finger);
		mGuideHomepageMessage = (ImageView)mContext.findViewById(R.id.mapguide_homepage_msg);
	}
	
	public void setListener()
	{
		mGuidePos.setOnClickListener(mOnClickListener);
		mGuideSkip.setOnClickListener(mOnClickListener);
		mGuideHomepage.setOnClickListener(mOnClickListener);
		// Consuming every touch on the mask keeps taps from reaching the map underneath while the
		// guide is up.
		mGuideMask.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	/**
	 * Routes taps on the three guide buttons, ignoring all of them while the mask is fading.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mIsMaskFading)
			{
				return;
			}
			switch(v.getId())
			{
				case R.id.mapguide_pos:
					if(mIsPosBtnValid)
					{
						// Cleared first so that a second tap before the next step cannot replay
						// the fade-out or send the event again.
						mIsPosBtnValid = false;
						// Steps 0 and 2 swap the button to its fixed-up look and step 1 to
						// compass-up. Style 1 uses the boy icons; style 2 picks the _20 girl icon
						// at density 1 or at least 2 and the _15 icon otherwise; any other style
						// keeps the current icon.
						if(0 == mGuideIndex 
								|| 2 == mGuideIndex)
						{
							if (mApplication.mStyleType == 1) 
							{
								mGuidePos.setBackgroundResource(R.drawable.map_btn_location_fixed_up_boy);
			            	}
							else if (mApplication.mStyleType == 2)
			            	{
			            		if((DeviceInfo.mDensity == 1) || (DeviceInfo.mDensity >= 2))
			            			mGuidePos.setBackgroundResource(R.drawable.map_btn_location_fixed_up_girl_20);
			            		else
			            			mGuidePos.setBackgroundResource(R.drawable.map_btn_location_fixed_up_girl_15);
			            	}
			            	
						}
						else if(1 == mGuideIndex)
						{
							if (mApplication.mStyleType == 1) 
							{
								mGuidePos.setBackgroundResource(R.drawable.map_btn_location_compass_up_boy);
			            	}
							else if (mApplication.mStyleType == 2)
			            	{
			            		if((DeviceInfo.mDensity == 1) || (DeviceInfo.mDensity >= 2))
			            			mGuidePos.setBackgroundResource(R.drawable.map_btn_location_compass_up_girl_20);
			            		else
			            			mGuidePos.setBackgroundResource(R.drawable.map_btn_location_compass_up_girl_15);
			            	}
						}
						// When this animation ends, the fade-out listener hands over to nextGuide.
						mGuideMask.startAnimation(mAnimMaskFadeOut);
						if(null != mListener)
						{
							mListener.mapGuideEvent(MapGuideListener.GUIDE_EVENT_POS);
						}
					}
					break;
				case R.id.mapguide_skip:
					// Skipping from step 0 first reports a location event, as a location tap there
					// would, then stops the guide and reports the skip.
					if(0 == mGuideIndex && null != mListener)
					{
						mListener.mapGuideEvent(MapGuideListener.GUIDE_EVENT_POS);
					}
					stop();
					if(null != mListener)
					{
						mListener.mapGuideEvent(MapGuideListener.GUIDE_EVENT_SKIP);
					}
					break;
				case R.id.mapguide_homepage:
					stop();
					if(null != mListener)
					{
						mListener.mapGuideEvent(MapGuideListener.GUIDE_EVENT_HOMEPAGE);
					}
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Mask fade-in: blocks clicks while it runs, then enables the location tap and starts the
	 * pulse for the current step.
	 */
	private Animation.AnimationListener mAnimMaskFadeInListener = new Animation.AnimationListener() 
	{
		@Override
		public void onAnimationStart(Animation animation) 
		{
			mIsMaskFading = true;
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) 
		{
		}
		
		@Override
		public void onAnimationEnd(Animation animation) 
		{
			mIsMaskFading = false;
			mIsPosBtnValid = true;
			if(3 == mGuideIndex)
			{
				playHomepageGlintAnim();
			}
			else
			{
				playPosGlintAnim();
			}
		}
	};
	
	/**
	 * Mask fade-out: clears the dim background and calls nextGuide, which schedules the following
	 * step.
	 */
	private Animation.AnimationListener mAnimMaskFadeOutListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			mIsMaskFading = true;
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			mIsMaskFading = false;
			mGuideMask.setBackgroundResource(R.color.mapguide_mask_transparent);
			nextGuide();
		}
	};
	
	/**
	 * This fade-in listener and the fade-out listener below start each other to make the location
	 * light pulse. The count starts at 0, so the chain runs fade-out then fade-in three times and
	 * stops after the third fade-in, once the count has reached 2.
	 */
	private Animation.AnimationListener mAnimPosGlintFadeInListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			if(mGuideCount < 2) {
				mGuideCount ++;
				mGuidePosLight.startAnimation(mAnimPosGlintFadeOut);
			}
		}
	};
	
	private Animation.AnimationListener mAnimPosGlintFadeOutListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			mGuidePosLight.startAnimation(mAnimPosGlintFadeIn);
		}
	};
	
	/**
	 * The same pulse loop for the homepage light, sharing mGuideCount with the location loop.
	 */
	private Animation.AnimationListener mAnimHomepageGlintFadeInListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			if(mGuideCount < 2) {
				mGuideCount ++;
				mGuideHomepageLight.startAnimation(mAnimHomepageGlintFadeOut);
			}
		}
	};
	
	private Animation.AnimationListener mAnimHomepageGlintFadeOutListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			mGuideHomepageLight.startAnimation(mAnimHomepageGlintFadeIn);
		}
	};
	
	/**
	 * Runs the delayed steps that the pulse and step methods post, on the thread that created this
	 * Handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_POS_FINGER:
				playPosFingerAnim();
				break;
			case MSG_POS_MESSAGE:
				playPosMessageAnim();
				break;
			case MSG_NEXT_GUIDE:
				initGuide();
				break;
			case MSG_HOMEPAGE_FINGER:
				playHomepageFingerAnim();
				break;
			case MSG_HOMEPAGE_MESSAGE:
				playHomepageMessageAnim();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Loads the animations and attaches the chaining listeners. The glint resources are loaded
	 * twice so that the location and homepage loops hold separate Animation objects with their own
	 * listeners.
	 */
	private void initAnim()
	{
		mAnimMaskFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.guide_mask_fadein);
		mAnimMaskFadeOut = AnimationUtils.loadAnimation(mContext, R.anim.guide_mask_fadeout);
		mAnimPosGlintFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.guide_glint_fadein);
		mAnimPosGlintFadeOut= AnimationUtils.loadAnimation(mContext, R.anim.guide_glint_fadeout);
		mAnimPosFinger= AnimationUtils.loadAnimation(mContext, R.anim.guide_pos_finger);
		mAnimMessageFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.guide_msg_fadein);
		mAnimHomepageFinger = AnimationUtils.loadAnimation(mContext, R.anim.guide_homepage_finger);
		mAnimHomepageGlintFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.guide_glint_fadein);
		mAnimHomepageGlintFadeOut= AnimationUtils.loadAnimation(mContext, R.anim.guide_glint_fadeout);
		setAnimListener();
	}
	
	/**
	 * Matches the highlight shape and the button icons to the style type and screen density. Style
	 * 1 gets the square light with boy icons. Style 2 gets the round light with _20 icons at
	 * density 1 or at least 2, and the square light with _15 icons otherwise. Other styles change
	 * nothing.
	 */
	public void updateIconLight()
	{
		if (mApplication.mStyleType == 1) 
		{
			mGuidePosLight.setBackgroundResource(R.drawable.guide_icon_squarelight);
			mGuidePos.setBackgroundResource(R.drawable.map_btn_location_up_boy);
			mGuideHomepage.setBackgroundResource(R.drawable.map_button_navidog_up_boy);
    	} 
		else if (mApplication.mStyleType == 2) 
    	{
			if((DeviceInfo.mDensity == 1) || (DeviceInfo.mDensity >= 2))
			{
				mGuidePosLight.setBackgroundResource(R.drawable.guide_icon_roundlight);
				mGuidePos.setBackgroundResource(R.drawable.map_btn_location_up_girl_20);
				mGuideHomepage.setBackgroundResource(R.drawable.map_button_navidog_up_girl);
			}
			else
			{
				mGuidePosLight.setBackgroundResource(R.drawable.guide_icon_squarelight);
				mGuidePos.setBackgroundResource(R.drawable.map_btn_location_up_girl_15);
				mGuideHomepage.setBackgroundResource(R.drawable.map_button_navidog_up_girl);
			}
    	}
	}
	
	private void setAnimListener()
	{
		mAnimMaskFadeIn.setAnimationListener(mAnimMaskFadeInListener);
		mAnimMaskFadeOut.setAnimationListener(mAnimMaskFadeOutListener);
		mAnimPosGlintFadeIn.setAnimationListener(mAnimPosGlintFadeInListener);
		mAnimPosGlintFadeOut.setAnimationListener(mAnimPosGlintFadeOutListener);
		mAnimHomepageGlintFadeIn.setAnimationListener(mAnimHomepageGlintFadeInListener);
		mAnimHomepageGlintFadeOut.setAnimationListener(mAnimHomepageGlintFadeOutListener);
	}
	
	private void removeAnimListener()
	{
		mAnimMaskFadeIn.setAnimationListener(null);
		mAnimMaskFadeOut.setAnimationListener(null);
		mAnimPosGlintFadeIn.setAnimationListener(null);
		mAnimPosGlintFadeOut.setAnimationListener(null);
		mAnimHomepageGlintFadeIn.setAnimationListener(null);
		mAnimHomepageGlintFadeOut.setAnimationListener(null);
	}
	
	/**
	 * Stops what the overlay is playing and rewinds the animations. Listeners are detached while
	 * clearing, so no end callback raised here can chain into another animation or step; they are
	 * attached again afterwards for reuse.
	 */
	private void resetAnim()
	{
		removeAnimListener();
		mGuideMask.clearAnimation();
		mGuidePosLight.clearAnimation();
		mGuidePosFinger.clearAnimation();
		mGuidePosMessage.clearAnimation();
		mGuideHomepageLight.clearAnimation();
		mGuideHomepageFinger.clearAnimation();
		mAnimPosFinger.reset();
		mAnimMaskFadeIn.reset();
		mAnimMaskFadeOut.reset();
		mAnimMessageFadeIn.reset();
		mAnimPosGlintFadeIn.reset();
		mAnimPosGlintFadeOut.reset();
		mAnimHomepageFinger.reset();
		mAnimHomepageGlintFadeIn.reset();
		mAnimHomepageGlintFadeOut.reset();
		setAnimListener();
	}
	
	/**
	 * Loads the animations and shows the step at the current index, which is 0 on a new instance.
	 */
	public void start()
	{
		initAnim();
		initGuide();
	}
	
	/**
	 * Ends the guide: halts the animations, drops pending delayed steps and hides the overlay.
	 */
	private void stop()
	{
		resetAnim();
		removeAllMessage();
		mGuideLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the views for the current step, then dims the mask and fades it in; an index above 3
	 * only fades the mask in again.
	 */
	private void initGuide()
	{
		switch(mGuideIndex)
		{
		case 0:
		case 1:
		case 2:
			mGuideLayout.setVisibility(View.VISIBLE);
			mGuideMask.setVisibility(View.VISIBLE);
			mGuidePos.setVisibility(View.VISIBLE);
			mGuideSkip.setVisibility(View.VISIBLE);
			mGuideHomepage.setVisibility(View.INVISIBLE);
			mGuidePosLight.setVisibility(View.VISIBLE);
			mGuidePosFinger.setVisibility(View.INVISIBLE);
			mGuidePosMessage.setVisibility(View.INVISIBLE);
			mGuideHomepageLight.setVisibility(View.INVISIBLE);
			mGuideHomepageFinger.setVisibility(View.INVISIBLE);
			mGuideHomepageMessage.setVisibility(View.INVISIBLE);
			// Step 0 keeps the message image from the layout; steps 1 and 2 swap in their own
			// images.
			if(1 == mGuideIndex)
			{
				mGuidePosMessage.setImageResource(R.drawable.guide_icon_message02);
			}
			else if(2 == mGuideIndex)
			{
				mGuidePosMessage.setImageResource(R.drawable.guide_icon_message03);
			}
			break;
		// Step 3 hides the location highlight and shows the homepage button with its light; the
		// layout and mask stay visible from the earlier steps.
		case 3:
			mGuidePos.setVisibility(View.INVISIBLE);
			mGuideSkip.setVisibility(View.VISIBLE);
			mGuideHomepage.setVisibility(View.VISIBLE);
			mGuidePosLight.setVisibility(View.INVISIBLE);
			mGuidePosFinger.setVisibility(View.INVISIBLE);
			mGuidePosMessage.setVisibility(View.INVISIBLE);
			mGuideHomepageLight.setVisibility(View.VISIBLE);
			mGuideHomepageFinger.setVisibility(View.INVISIBLE);
			mGuideHomepageMessage.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		// The mask is dimmed again here because the fade-out left it transparent.
		mGuideMask.setBackgroundResource(R.color.mapguide_mask_background);
		mGuideMask.startAnimation(mAnimMaskFadeIn);
	}
	
	/**
	 * Tears down the finished step, advances the index and schedules the next step once the map
	 * has been shown unmasked for TIME_SHOW_MAP.
	 */
	private void nextGuide()
	{
		switch(mGuideIndex)
		{
		case 0:
		case 1:
		case 2:
			mGuideSkip.setVisibility(View.INVISIBLE);
			mGuidePosFinger.setVisibility(View.INVISIBLE);
			mGuidePosMessage.setVisibility(View.INVISIBLE);
			break;
		case 3:
			mGuidePosLight.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		resetAnim();
		mGuideIndex++;
		// Without an orientation sensor, steps 1 and 2 are skipped: index 0 + 1 = 1 becomes 3, so
		// the homepage step follows the first location step.
		if (!SensorDetector.isSupportOrientationSensor() && mGuideIndex == 1)
		{
			mGuideIndex = 3;
		}
		// Stale delayed messages are cleared before posting, so only this step change is pending.
		removeAllMessage();
		mHandler.sendEmptyMessageDelayed(MSG_NEXT_GUIDE, TIME_SHOW_MAP);
	}
	
	/**
	 * Starts the homepage pulse and schedules its finger and message. Pending messages are dropped
	 * first so that timers from the previous step cannot fire.
	 */
	private void playHomepageGlintAnim()
	{
		mGuideCount = 0;
		mGuideHomepageLight.startAnimation(mAnimHomepageGlintFadeOut);
		removeAllMessage();
		mHandler.sendEmptyMessageDelayed(MSG_HOMEPAGE_FINGER, TIME_SHOW_FINGER);
		mHandler.sendEmptyMessageDelayed(MSG_HOMEPAGE_MESSAGE, TIME_SHOW_MESSAGE);
	}
	
	/**
	 * Location counterpart: the pulse starts now, the finger follows at 300 ms and the message at
	 * 500 ms.
	 */
	private void playPosGlintAnim()
	{
		mGuideCount = 0;
		mGuidePosLight.startAnimation(mAnimPosGlintFadeOut);
		removeAllMessage();
		mHandler.sendEmptyMessageDelayed(MSG_POS_FINGER, TIME_SHOW_FINGER);
		mHandler.sendEmptyMessageDelayed(MSG_POS_MESSAGE, TIME_SHOW_MESSAGE);
	}
	
	private void playPosFingerAnim()
	{
		mGuidePosFinger.setVisibility(View.VISIBLE);
		mGuidePosFinger.startAnimation(mAnimPosFinger);
	}
	
	private void playPosMessageAnim()
	{
		mGuidePosMessage.setVisibility(View.VISIBLE);
		mGuidePosMessage.startAnimation(mAnimMessageFadeIn);
	}
	
	private void playHomepageFingerAnim()
	{
		mGuideHomepageFinger.setVisibility(View.VISIBLE);
		mGuideHomepageFinger.startAnimation(mAnimHomepageFinger);
	}
	
	/**
	 * Shares the message fade-in Animation object with the location message.
	 */
	private void playHomepageMessageAnim()
	{
		mGuideHomepageMessage.setVisibility(View.VISIBLE);
		mGuideHomepageMessage.startAnimation(mAnimMessageFadeIn);
	}
	
	private void removeAllMessage()
	{
		mHandler.removeMessages(MSG_POS_FINGER);
		mHandler.removeMessages(MSG_POS_MESSAGE);
		mHandler.removeMessages(MSG_NEXT_GUIDE);
		mHandler.removeMessages(MSG_HOMEPAGE_FINGER);
		mHandler.removeMessages(MSG_HOMEPAGE_MESSAGE);
	}
}
