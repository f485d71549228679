/*
 * Shows a location-code screen that either shares a POI's code or takes a code to query, depending
 * on the page data's viewer type. The constructor runs ShareKCodeViewerAspect's initialization
 * advice so that titleViewer exists. The aspect's mixins are reached through lazily created
 * delegates; they supply the layout setting and bind accountEdit, loginButton and the title view.
 * appear then sets text, editability and the button from the page data.
 */
package com.ellaza.android.viewer.search;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.page.search.ShareKCodePage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ShareUtil;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.mapdal.NaviCoreUtil;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 查询定位编码
 */
@ViewerSetting(layoutIds = { R.layout.lay_share_kcode })
public class ShareKCodeViewer extends ViewerBase implements AnnotationReader, InjectViewListener {
    
    // Optional, unlike the two fields below. The constructor's advice creates it when it is null,
    // and injectViewToSubViewer attaches it to page_title.
    @OptionalFieldId(R.id.page_title)
    TitleViewer titleViewer;

    @FieldId(R.id.et_user_login_account)
    EditText accountEdit;
    @FieldId(R.id.btn_login)
    Button loginButton;
    
    // Set by appear from the page data's viewer type, and read again when the button is clicked.
    private boolean shareMode;
    private Poi poi;
    private Context context;
    private Resources resources;

    public ShareKCodeViewer() {
        // Builds an initialization join point whose this is the new viewer. onInitialization reads
        // only getThis, so titleViewer is non-null once the constructor returns.
        JoinPoint point = Factory.makeJP(joinPoint, this, this);
        ShareKCodeViewerAspect aspect = ShareKCodeViewerAspect.aspectOf();
        aspect.onInitialization(point);
        // Runs the initialization advice of ShareKCodeViewerAspect.
        ShareKCodeViewerAspect.aspectOf().onInitialization(Factory.makeJP(null, this, this));
    }

    @Override
    public void appear() {
        if (isInitViewer()) {
            context = getContext();
            resources = context.getResources();
            ShareKCodePage.ShareKCodePageData pageData = (ShareKCodePage.ShareKCodePageData) this.getPageData();
            // 1：分享，0：查询
            switch (pageData.getViewerType()) {
                case 1:
                    shareMode = true;
                    poi = pageData.getShareObj();
                    break;
                case 0:
                    shareMode = false;
                    ViewUtil.setToUpperCase(accountEdit);
                    break;
            }
            
            titleViewer.setTitleText(resources.getString(R.string.ui8_loaction_encode), TitleViewer.TitleArea.MID);

            // 显示定位编码
            accountEdit.setText(shareMode ? NaviCoreUtil.point2KCode(poi.getPoint()) : "");
            accountEdit.setFocusable(!shareMode);
            accountEdit.setEnabled(!shareMode);
            if (!shareMode) {
                accountEdit.setHint("\u8bf7\u8f93\u5165\u9700\u8981\u67e5\u8be2\u7684\u5b9a\u4f4d\u7f16\u7801");
            }
        }
        
        // Runs on every appear, not only the first, so the button follows the latest shareMode. It
        // is enabled only when sharing.
        loginButton.setText(shareMode ? R.string.share : R.string.search);

        loginButton.setEnabled(shareMode);

        // The listener reads shareMode, poi, context and the edit text when clicked, not when
        // created, so later appear calls change what a click does. In query mode a click does
        // nothing.
        if (isInitOrientation()) {
            /*
             * 分享
             */
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareMode) {
                        UMengAnalysis.sendEvent("poi", "POI\u8be6\u60c5\u9875_\u5206\u4eab");
                        ShareUtil.sharePoiCustom(context, poi, "\u5b9a\u4f4d\u7f16\u7801", accountEdit.getText().toString().trim());
                    }
                }
            });
        }
    }

    // Assigned by the static block below, which runs during class initialization and therefore
    // before any constructor reads it.
    private static JoinPoint.StaticPart joinPoint = null;

    private static void initJoinPoint() {
        Factory factory = new Factory("ShareKCodeViewer.java", ShareKCodeViewer.class);
        joinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1",
                "com.ellaza.android.viewer.search.ShareKCodeViewer", "", "", ""), 27);
    }

    static {
        initJoinPoint();
    }
    
    private AnnotationReader annotationProvider;
    private InjectViewListener viewListener;
    
    /**
     * {@link AnnotationReader#getAnnotation(Class)} 作一个简单的转发
     * @param type 要获取的注解的类型
     */
    public Annotation getAnnotation(@SuppressWarnings("rawtypes") Class type) {
        // The provider is created on first use and then cached, so one reader serves this viewer
        // for its lifetime.
        if (annotationProvider == null) {
            annotationProvider = ShareKCodeViewerAspect.aspectOf().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(type);
    }
    
    /**
     * {@link InjectViewListener#injectView()} 作一个简单的转发
     */
    public void injectView() {
        // injectView and injectViewToSubViewer share one lazily created listener, created by
        // whichever of them is called first.
        if (viewListener == null) {
            viewListener = ShareKCodeViewerAspect.aspectOf().createViewListener(this);
        }
        viewListener.injectView();
    }
    
    /**
     * {@link InjectViewListener#injectViewToSubViewer()} 作一个简单的转发
     */
    public void injectViewToSubViewer() {
        if (viewListener == null) {
            viewListener = ShareKCodeViewerAspect.aspectOf().createViewListener(this);
        }
        viewListener.injectViewToSubViewer();
    }
}
