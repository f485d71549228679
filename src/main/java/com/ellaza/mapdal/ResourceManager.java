/*
 * Serves layouts, drawables, colors, strings, animations and interpolators from either the
 * application's own resources or a separate resource package loaded from a file path, all through
 * static state shared by every caller. init must run first: it keeps the application context and
 * looks up private fields of ContextThemeWrapper and ContextImpl by reflection. switchToResources
 * then builds an AssetManager, a Resources and a Theme over the package. The inflate methods swap
 * those into an activity or context, inflate, and put the saved originals back. None of the state
 * is synchronized.
 */
package com.ellaza.mapdal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResourceManager {

	private static final String TAG = "[ResourceManager]";
	
	/**
	 * Set by init and cleared by cleanup; the default-path getters and the default inflate path
	 * read resources through it.
	 */
	private static Context mContext;
	/**
	 * Checked by the switch, restore and getter methods and by getInnerRIdValue; inflate and
	 * setViewBackgroud do not consult it.
	 */
	private static boolean mInited = false;
	/**
	 * Becomes false only when switchToResources receives an existing path other than "default";
	 * while true, everything reads the application's resources.
	 */
	private static boolean mUseDefault = true;

	/**
	 * Built in the order path, assets, resources, theme, because each one is derived from the one
	 * before it.
	 */
	private static String mResourcesJarPath;
	private static AssetManager mCustomAssets;
	private static Resources mCustomResources;
	private static Resources.Theme mCustomTheme;
	
	/**
	 * Originals saved by switchToCustomResources and put back by restoreDefaultResources, which
	 * then nulls this field; a non-null value means a swap is in effect, and there is only one
	 * slot.
	 */
	private static Resources mDefaultResources;
	private static Resources.Theme mDefaultTheme;
	/**
	 * True while a custom inflate is running, so that a nested inflate does not swap a second
	 * time, which would overwrite the saved defaults with the custom objects.
	 */
	private static boolean mInflating;
	
	/**
	 * These reflective handles stay null if their lookup in init fails; the switch methods then
	 * throw inside their try blocks and return false.
	 */
	private static Field mActivityThemeField;
	
	private static Field mContextResourcesField;
	private static Field mContextThemeField;
	
	private ResourceManager() {
	}
	
	public static void init(Context context) {
		NativeEnv.enforceMainThread();
		// Repeated calls do nothing, so the context from the first call is kept until cleanup.
		if (!mInited) {
			// Use application context
			mContext = context.getApplicationContext();

			// The private mTheme of ContextThemeWrapper, which an Activity inherits, holds the
			// activity's own theme; the Activity overloads use this field.
			try {
				Class<?> activityThemeWrapperClass = Class.forName("android.view.ContextThemeWrapper");
				mActivityThemeField = activityThemeWrapperClass.getDeclaredField("mTheme");
				mActivityThemeField.setAccessible(true);
			} catch (Throwable e) {
			}
			
			// Used by the Context overloads on the context object itself; the Activity overloads
			// use only the resources field, on the base context. Both lookups share one try block,
			// so if the second fails, the theme field is set and the resources field stays null.
			try {
				Class<?> contextImplClass = Class.forName("android.app.ContextImpl");
				mContextThemeField = contextImplClass.getDeclaredField("mTheme");
				mContextThemeField.setAccessible(true);
				mContextResourcesField = contextImplClass.getDeclaredField("mResources");
				mContextResourcesField.setAccessible(true);
			} catch (Throwable e) {
			}
			
			// Marked as initialized even if reflection failed, so a later inflate still runs, only
			// without the swap.
			mInited = true;
		}
	}
	
	public static boolean isUsingDefault() {
		return mUseDefault;
	}
	
	/**
	 * For an existing package path, the order matters: mUseDefault must be false before
	 * getCustomAssets, or that method returns the application's assets, and the path must be
	 * stored first because addAssetPath reads it. A missing file or "Default" (in any case) resets
	 * everything to the app resources. Returns true whenever init has run, including when it falls
	 * back.
	 */
	public static boolean switchToResources(String jarPath) {
		if (mInited) {
			File jar = new File(jarPath);
			// jarPath must be non-null; a null path makes the File constructor throw.
			if (!jarPath.equalsIgnoreCase("default") && jar.exists()) {
				mUseDefault = false;
				// Drops any pending saved defaults, so a later restore call returns without
				// touching a context.
				mDefaultResources = null;
				mResourcesJarPath = jarPath;
				mCustomAssets = getCustomAssets();
				mCustomResources = getCustomResources();
				mCustomTheme = getCustomTheme();
			} else {
				mUseDefault = true;
				mResourcesJarPath = null;
				mCustomAssets = null;
				mCustomResources = null;
				mCustomTheme = null;
			}
			return true;
		}
		return false;
	}
	
	public static void setViewBackgroud(View view, int resId) {
		view.setBackgroundDrawable(getDrawable(resId));
	}
	
	/**
	 * Saves both originals before overwriting, so restoreDefaultResources can undo the swap.
	 * Resources are replaced on the activity's base context, and the theme on the activity itself.
	 */
	public static boolean switchToCustomResources(Activity activity) {
		if (mInited) {
			try {
				Context baseContext = activity.getBaseContext();
				mDefaultResources = (Resources) mContextResourcesField.get(baseContext);
				mDefaultTheme = (Resources.Theme) mActivityThemeField.get(activity);
				mContextResourcesField.set(baseContext, mCustomResources);
				mActivityThemeField.set(activity, mCustomTheme);
				return true;
			} catch (Throwable e) {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Reads and writes both fields on the given object, so it works only when the context is a
	 * ContextImpl; any other type throws inside the try, and the method returns false.
	 */
	public static boolean switchToCustomResources(Context context) {
		if (mInited) {
			try {
				mDefaultResources = (Resources) mContextResourcesField.get(context);
				mDefaultTheme = (Resources.Theme) mContextThemeField.get(context);
				mContextResourcesField.set(context, mCustomResources);
				mContextThemeField.set(context, mCustomTheme);
				return true;
			} catch (Throwable e) {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Does nothing if no swap is recorded; reflection errors are swallowed, but the saved slot is
	 * cleared either way, so a second call has no effect.
	 */
	public static boolean restoreDefaultResources(Activity activity) {
		if (mInited) {
			if (mDefaultResources == null) {
				return false;
			}
			try {
				Context baseContext = activity.getBaseContext();
				mContextResourcesField.set(baseContext, mDefaultResources);
				mActivityThemeField.set(activity, mDefaultTheme);
			} catch (Throwable e) {
			}
			mDefaultResources = null;
		}
		return false;
	}
	
	public static boolean restoreDefaultResources(Context context) {
		if (mInited) {
			if (mDefaultResources == null) {
				return false;
			}
			try {
				mContextResourcesField.set(context, mDefaultResources);
				mContextThemeField.set(context, mDefaultTheme);
			} catch (Throwable e) {
			}
			mDefaultResources = null;
		}
		return false;
	}

	/**
	 * After this, mInited is false, so init will look up the fields and take a context again.
	 */
	public static void cleanup() {
		NativeEnv.enforceMainThread();
		if (mInited) {
			mInited = false;
			mUseDefault = true;
			mResourcesJarPath = null;
			mCustomAssets = null;
			mCustomResources = null;
			mCustomTheme = null;
			mContext = null;
		}
	}
	
	/**
	 * Has three paths. With the defaults, it parses the layout from the application context's
	 * resources using the activity's inflater. Custom mode outside an inflate takes the parser
	 * from the custom resources before swapping, then swaps, inflates and restores. A nested call
	 * inside that inflate reads the layout from the activity's current resources. Because parent
	 * is passed as root, a non-null parent gets the view attached, and LayoutInflater then returns
	 * the parent. Errors are swallowed and leave null.
	 */
	public static View inflate(Activity activity, int layoutId, ViewGroup parent) {
		View view = null;
		if (mUseDefault) {
			view = LayoutInflater.from(activity).inflate(mContext.getResources().getXml(layoutId), parent);
		} else {
			if (mInflating) {
				view = LayoutInflater.from(activity).inflate(activity.getResources().getXml(layoutId), parent);
			} else {
				XmlResourceParser parser = mCustomResources.getXml(layoutId);
				boolean switched = false;
				try {
					switched = switchToCustomResources(activity);
					
					mInflating = true;
					view = LayoutInflater.from(activity).inflate(parser, parent);
					mInflating = false;
					
				} catch (Throwable e) {
				} finally {
					// Reset again in finally so that an exception thrown during inflation cannot
					// leave nested-call mode switched on.
					mInflating = false;
					// Restores only after a successful swap; the parser is closed last, on every
					// path.
					if (switched) {
						restoreDefaultResources(activity);
					}
					if (parser != null) {
						parser.close();
					}
				}
			}
		}
		return view;
	}

	/**
	 * Activities go through the Activity overload; any other context follows the same three paths
	 * using the Context overloads of switch and restore.
	 */
	public static View inflate(Context context, int layoutId, ViewGroup parent) {
		View view = null;
		if (context instanceof Activity) {
			view = inflate((Activity) context, layoutId, parent); 
		} else {
			if (mUseDefault) {
				view = LayoutInflater.from(context).inflate(mContext.getResources().getXml(layoutId), parent);
			} else {
				if (mInflating) {
					view = LayoutInflater.from(context).inflate(context.getResources().getXml(layoutId), parent);
				} else {
					XmlResourceParser parser = mCustomResources.getXml(layoutId);
					boolean switched = false;
					try {
						switched = switchToCustomResources(context);
						
						mInflating = true;
						view = LayoutInflater.from(context).inflate(parser, parent);
						mInflating = false;
						
					} catch (Throwable e) {
					} finally {
						mInflating = false;
						if (switched) {
							restoreDefaultResources(context);
						}
						if (parser != null) {
							parser.close();
						}
					}
				}
			}
		}
		return view;
	}
	
	/**
	 * Overwrites the theme of the context a Dialog wraps. If Dialog.mContext is not a
	 * ContextThemeWrapper, the cast throws inside the try, and the method returns false.
	 */
	public static boolean dialogApplyTheme(Dialog dialog, Resources.Theme theme) {
		try {
			Class<?> dialogClass = Class.forName("android.app.Dialog");
			Field contextField = dialogClass.getDeclaredField("mContext");
			contextField.setAccessible(true);
			ContextThemeWrapper context = (ContextThemeWrapper) contextField.get(dialog);
			
			Class<?> contextWrapperClass = Class.forName("android.view.ContextThemeWrapper");
			Field themeField = contextWrapperClass.getDeclaredField("mTheme");
			themeField.setAccessible(true);
			themeField.set(context, theme);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
	
	/**
	 * In custom mode, creates a fresh AssetManager through its no-argument constructor and adds
	 * the package path with the hidden addAssetPath. A construction failure returns null; an
	 * addAssetPath failure returns the manager without the package.
	 */
	private static AssetManager getCustomAssets() {
		AssetManager assets = null;
		if (mUseDefault) {
			assets = mContext.getAssets();
		} else {
			Class<?> assetManagerClass;
			try {
				assetManagerClass = Class.forName("android.content.res.AssetManager");
				Constructor<?> constructor = assetManagerClass.getConstructor();
				assets = (AssetManager) constructor.newInstance();
			} catch (Throwable e) {
				return assets;
			}
			
			try {
				Method method = assetManagerClass.getDeclaredMethod("addAssetPath", String.class);
				method.invoke(assets, mResourcesJarPath);
			} catch (Throwable e) {
			}
		}
		
		return assets;
	}
	
	/**
	 * Pairs the custom assets with metrics reset by setToDefaults, not copied from the app, and
	 * with the application's current configuration.
	 */
	private static Resources getCustomResources() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		outMetrics.setToDefaults();
		Configuration config = mContext.getResources().getConfiguration();
		Resources resources = new Resources(mCustomAssets, outMetrics, config);
		return resources;
	}
	
	/**
	 * Builds the assets and resources first if they are missing. The theme id comes from the
	 * application's manifest but is resolved against the custom resources. If the manifest gives
	 * no theme (0), the platform theme is chosen by SDK level: Theme up to API 10, Theme_Holo up
	 * to 13, Theme_DeviceDefault after that.
	 */
	private static Resources.Theme getCustomTheme() {
		if (mCustomAssets == null) {
			mCustomAssets = getCustomAssets();
		}
		if (mCustomResources == null) {
			mCustomResources = getCustomResources();
		}
		Resources.Theme theme = mCustomResources.newTheme();
		int themeRes = mContext.getApplicationInfo().theme;
		if (themeRes <= 0) {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
				themeRes = getInnerRIdValue("com.android.internal.R.style.Theme");
			} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
				themeRes = getInnerRIdValue("com.android.internal.R.style.Theme_Holo");
			} else {
				themeRes = getInnerRIdValue("com.android.internal.R.style.Theme_DeviceDefault");
			}
		}
		theme.applyStyle(themeRes, true);
		return theme;
	}
	
	/**
	 * Xml.asAttributeSet wraps the parser, so one attribute set serves every tag as the parser
	 * advances.
	 */
	private static Animation createAnimation(Context context, XmlPullParser parser) throws XmlPullParserException, IOException {
		return createAnimation(context, parser, null, Xml.asAttributeSet(parser));
	}

	private static Animation createAnimation(Context context, XmlPullParser parser, AnimationSet parent, AttributeSet attrs) throws XmlPullParserException, IOException {
		Animation result = null;
		
		// Reads until the end tag that closes the starting depth, or until the document ends. For
		// <set><alpha/><scale/></set>, the outer loop creates the set, the recursive call adds
		// alpha and scale and stops at </set>, and the outer result stays the set.
		final int depth = parser.getDepth();

        int type;
        
        while (((type=parser.next()) != XmlPullParser.END_TAG ||
                parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
        	if (type == XmlPullParser.START_TAG) {
        		String name = parser.getName();
        		if (name.equals("set")) {
        			AnimationSet as = new AnimationSet(context, attrs);
        			result = as;
        			createAnimation(context, parser, as, attrs);
        		} else if (name.equals("alpha")) {
        			result = new AlphaAnimation(context, attrs);
        		} else if (name.equals("scale")) {
        			result = new ScaleAnimation(context, attrs);
        		} else if (name.equals("rotate")) {
        			result = new RotateAnimation(context, attrs);
        		} else if (name.equals("translate")) {
        			result = new TranslateAnimation(context, attrs);
        		} else {
        			// A RuntimeException is not caught by loadAnimation's XmlPullParserException
        			// and IOException clauses, so it reaches the caller.
        			throw new RuntimeException("Unknow animation name: " + name);
        		}
        		
        		if (parent != null) {
        			parent.addAnimation(result);
        		}
        	}
        }

		return result;
	}
	
	private static Interpolator createInterpolator(final Context context, final XmlResourceParser parser)
            throws XmlPullParserException, IOException {

		// The last recognized tag wins, and each tag gets its own attribute set. An unknown tag
		// throws, which loadInterpolator turns into a null result.
		Interpolator result = null;
        final int depth = parser.getDepth();
        int type;
        while (((type=parser.next()) != XmlPullParser.END_TAG ||
                parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                AttributeSet attrs = Xml.asAttributeSet(parser);

                String  name = parser.getName();

                if (name.equals("linearInterpolator")) {
                	result = new LinearInterpolator(context, attrs);
                } else if (name.equals("accelerateInterpolator")) {
                	result = new AccelerateInterpolator(context, attrs);
                } else if (name.equals("decelerateInterpolator")) {
                	result = new DecelerateInterpolator(context, attrs);
                } else if (name.equals("accelerateDecelerateInterpolator")) {
                	result = new AccelerateDecelerateInterpolator(context, attrs);
                } else if (name.equals("cycleInterpolator")) {
                	result = new CycleInterpolator(context, attrs);
                } else if (name.equals("anticipateInterpolator")) {
                	result = new AnticipateInterpolator(context, attrs);
                } else if (name.equals("overshootInterpolator")) {
                	result = new OvershootInterpolator(context, attrs);
                } else if (name.equals("anticipateOvershootInterpolator")) {
                	result = new AnticipateOvershootInterpolator(context, attrs);
                } else if (name.equals("bounceInterpolator")) {
                	result = new BounceInterpolator(context, attrs);
                } else {
                	throw new RuntimeException("Unknown interpolator name: " + name);
                }
            }
        }

        return result;
	}
	
	private static LayoutAnimationController createLayoutAnimation(Context context, XmlPullParser parser) throws XmlPullParserException, IOException {
		return createLayoutAnimation(context, parser, Xml.asAttributeSet(parser));
	}
	
	// Only validates the tag names; no controller is built
	private static LayoutAnimationController createLayoutAnimation(Context context, XmlPullParser parser, AttributeSet attrs) throws XmlPullParserException, IOException {
		
		final int depth = parser.getDepth();

        int type;
        
        while (((type=parser.next()) != XmlPullParser.END_TAG ||
                parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
        	if (type == XmlPullParser.START_TAG) {
        		String name = parser.getName();
        		if (!name.equals("layoutAnimation") && !name.equals("gridLayoutAnimation")) {
        			throw new RuntimeException("Unknow layout animation name: " + name);
        		}
        	}
        }
		
		return null;
	}
	
	/**
	 * Before init, this returns null; afterwards it uses the custom resources only in custom mode
	 * when they were built. getString and getResources follow the same rule.
	 */
	public static Drawable getDrawable(int resId) {
		if (mInited) {
			if (mUseDefault || mCustomResources == null) {
				return mContext.getResources().getDrawable(resId);
			} else {
				return mCustomResources.getDrawable(resId);
			}
		}
		return null;
	}
	
	public static int getColor(int resId) {
		if (mInited) {
			if (mUseDefault || mCustomResources == null) {
				return mContext.getResources().getColor(resId);
			} else {
				return mCustomResources.getColor(resId);
			}
		}
		// The fallback before init is opaque white, not an exception.
		return Color.WHITE;
	}

	public static String getString(int resId) {
		if (mInited) {
			if (mUseDefault || mCustomResources == null) {
				return mContext.getString(resId);
			} else {
				return mCustomResources.getString(resId);
			}
		}
		return null;
	}
	
	public static Resources getResources() {
		if (mInited) {
			if (mUseDefault || mCustomResources == null) {
				return mContext.getResources();
			} else {
				return mCustomResources;
			}
		}
		return null;
	}
	
	/**
	 * Parse and read errors are rewrapped as NotFoundException with the id in hex; for example, id
	 * 2130968576 is reported as #0x7f040000. The parser is closed on every path.
	 */
	public static Animation loadAnimation(Context context, int id) throws Resources.NotFoundException {
		Animation animation = null;
        XmlResourceParser parser = null;
        try {
            parser = getResources().getAnimation(id);
            animation = createAnimation(context, parser);
        } catch (XmlPullParserException ex) {
            Resources.NotFoundException rnf = new Resources.NotFoundException("Can't found animation resource ID #0x" + Integer.toHexString(id));
            rnf.initCause(ex);
            throw rnf;
        } catch (IOException e) {
            Resources.NotFoundException rnf = new Resources.NotFoundException("Can't found animation resource ID #0x" + Integer.toHexString(id));
            rnf.initCause(e);
            throw rnf;
        } finally {
            if (parser != null) {
                parser.close();
            }            
        }
        return animation;
	}
	
	public static LayoutAnimationController loadLayoutAnimation(Context context, int id) throws Resources.NotFoundException {
		LayoutAnimationController animation = null;
        XmlResourceParser parser = null;
        try {
            // Layout animations are read from the anim resource type, as plain animations are.
            parser = getResources().getAnimation(id);
            animation = createLayoutAnimation(context, parser);
        } catch (XmlPullParserException ex) {
            Resources.NotFoundException rnf = new Resources.NotFoundException("Can't found animation resource ID #0x" + Integer.toHexString(id));
            rnf.initCause(ex);
            throw rnf;
        } catch (IOException e) {
            Resources.NotFoundException rnf = new Resources.NotFoundException("Can't found animation resource ID #0x" + Integer.toHexString(id));
            rnf.initCause(e);
            throw rnf;
        } finally {
            if (parser != null) {
                parser.close();
            }            
        }
        return animation;
	}
	
	/**
	 * Catches every Exception, including a missing resource and an unknown tag, and returns null
	 * instead of throwing.
	 */
	public static Interpolator loadInterpolator(Context context, int id) throws Resources.NotFoundException {
		Interpolator interpolator = null;
        XmlResourceParser parser = null;
        try {
            parser = getResources().getAnimation(id);
            interpolator = createInterpolator(context, parser);
        } catch (Exception ex) {
        } finally {
            if (parser != null) {
                parser.close();
            }            
        }
        return interpolator;
	}
	
	/**
	 * Splits a dotted path into class and field. For "com.android.internal.R.style.Theme", the
	 * class is "com.android.internal.R" plus "$style", and the static field read is Theme. Returns
	 * -1 before init, or if any step fails, including a path with no dot.
	 */
	public static int getInnerRIdValue(String path) {
		if (mInited) {
			try {
				String rClass = path.substring(0, path.indexOf(".R.") + 2);
				int x1 = path.lastIndexOf(".");
				String jName = path.substring(x1+1, path.length());
				int x2 = path.substring(0, x1).lastIndexOf(".");
				String xName = path.substring(0, x1).substring(x2+1, path.substring(0, x1).length());
				Class<?> localClass = Class.forName(rClass + "$" + xName);
				Field field = localClass.getDeclaredField(jName);
				return field.getInt(null);
			} catch (Throwable e) {
			}
		}
		return -1;
	}
	
}
