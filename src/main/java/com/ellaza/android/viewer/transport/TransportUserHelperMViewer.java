/*
 * Help screen that shows transport instructions with the app name filled in, in a portrait or a
 * landscape layout, under a title sub-viewer. The constructor calls the aspect's
 * registerEventReceivers, which creates a TitleViewer when none exists. appear builds the help
 * strings when isInitViewer is true, and applies the orientation-specific text and the title when
 * the layout changes. Annotation lookup and injection go through mixin objects created lazily from
 * the aspect.
 */
package com.ellaza.android.viewer.transport;

import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

@ViewerSetting(layoutIds = { R.layout.lay_transport_user_helper,
					  R.layout.lay_land_transport_user_helper})
public class TransportUserHelperMViewer extends ViewerBase implements InjectViewListener, AnnotationReader{

	// Filled in by the static block before any constructor, which needs it to build the JoinPoint.
	private static JoinPoint.StaticPart joinPoint = null;
	// Optional in the layout, but the constructor's advice creates it when missing, so appear can
	// call setTitleText on it.
	@OptionalFieldId(R.id.title_transport_helper)
	TitleViewer titleViewer;
	@FieldId(R.id.tv_transport_help)
	TextView helpText;

	static {
		initJoinPoint();
	}

	private static void initJoinPoint() {
		Factory factory = new Factory("TransportUserHelperMViewer.java", TransportUserHelperMViewer.class);
		joinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.transport.TransportUserHelperMViewer", "", "", ""), 19);
	}

	private AnnotationReader annotationProvider;

	private InjectViewListener viewInjector;

	public TransportUserHelperMViewer() {
		JoinPoint jp = Factory.makeJP(joinPoint, this, this);
		TransportUserHelperMViewerAspect.getInstance().registerEventReceivers(jp);
	}

	// Stored by appear, so a later layout change only has to choose between the two messages.
	private String appName;
	private String helpMsgPortrait;
	private String helpMsgLandscape;//横屏需要用到的提示文字

	@Override
	public void appear() {
		if(isInitViewer()) {
			// The app name comes from a different R class and is passed as all three format
			// arguments of each message.
			appName = getContext().getResources().getString(com.ellaza.enavi.ar.jni.R.string.app_name);
			helpMsgPortrait = getContext().getResources().getString(R.string.transport_helper_msg, appName, appName, appName);
			helpMsgLandscape = getContext().getResources().getString(R.string.transport_helper_msg_land, appName, appName, appName);
		}
		// The text and title are reapplied only when isLayoutChange is true; isNotPortrait decides
		// between the landscape and portrait messages.
		if(isLayoutChange()) {
			// 设置帮助提示文字的显示
			helpText.setText(isNotPortrait() ? helpMsgLandscape : helpMsgPortrait);
			titleViewer.setTitleText("使用帮助", TitleViewer.TitleArea.MID);
		}
	}

	@Override
	public Annotation getAnnotation(Class cls) {
	    if (annotationProvider == null) {  // 如果为 null 则创建对应的 AnnotationProvider
	        annotationProvider = TransportUserHelperMViewerAspect.getInstance().newAnnotationProvider(this);
        }
        // 调用动态创建的方法进行调用
	    return annotationProvider.getAnnotation(cls);
	}

	@Override
	public void injectView() {
        // Both injection methods share one injector, created on whichever call comes first.
        if(viewInjector == null) {
            viewInjector = TransportUserHelperMViewerAspect.getInstance().newViewInjector(this);
        }
        viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
        if(viewInjector == null) {
            viewInjector = TransportUserHelperMViewerAspect.getInstance().newViewInjector(this);
        }
        viewInjector.injectViewToSubViewer();
	}
}
