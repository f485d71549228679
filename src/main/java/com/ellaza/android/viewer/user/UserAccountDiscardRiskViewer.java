/*
 * Screen for the account-discard step, showing a title, a hint text and a button that calls
 * NaviDataController.goToDiscardAccount. The constructor calls
 * UserAccountDiscardRiskViewerAspect.initSubViewers directly, so titleBar exists before injection.
 * Annotation lookup and view injection go to helper objects that the aspect creates on first use.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.controller.NaviDataController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutIds = {R.layout.lay_user_account_discard_risk, R.layout.lay_land_user_account_discard_risk})
public class UserAccountDiscardRiskViewer extends ViewerBase implements AnnotationReader, InjectViewListener {
    @OptionalFieldId(R.id.user_info_title_pre_discard_account)
    TitleViewer titleBar;
    @FieldId(R.id.tv_hint)
    TextView tipText;
    @FieldId(R.id.user_info_discard_account_btn)
    Button discardButton;
    private AnnotationReader annotationReader;
    private InjectViewListener injectViewListener;

    public UserAccountDiscardRiskViewer() {
        // joinPoint is set by the static block before any instance can be built; this object is
        // passed as both this and target.
        UserAccountDiscardRiskViewerAspect.getInstance().initSubViewers(org.aspectj.runtime.reflect.Factory.makeJP(joinPoint, this, this));
    }


    private void initTitle() {
        // Relies on titleBar being non-null, which the constructor guarantees even though the
        // field is marked optional.
        titleBar.setTitleText(GlobalUtil.getResources().getString(R.string.user_discard_account),
                TitleViewer.TitleArea.MID);
    }

    @MethodIds(R.id.user_info_discard_account_btn)
    public void onClick(View view) {
        // Only the discard button id acts, and the aspect's injectView routes that button's clicks
        // here; other ids fall through with no effect.
        switch (view.getId()) {
            case R.id.user_info_discard_account_btn:
                NaviDataController.getInstance().goToDiscardAccount();
                break;
        }
    }

    @Override
    public void appear() {
        // The title text is set only when isViewChange reports true.
        isInitViewer();
        if (isViewChange()) {
            initTitle();
        }

    }

    @Override
    public Annotation getAnnotation(Class annotationType) {
        // Created once and cached; getAnnotation then returns the aspect's viewerSetting for the
        // matching type and null for any other.
        if (annotationReader == null) {
            annotationReader = UserAccountDiscardRiskViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationReader.getAnnotation(annotationType);
    }

    @Override
    public void injectView() {
        // injectView and injectViewToSubViewer share one listener, made by whichever of them runs
        // first.
        if (injectViewListener == null) {
            injectViewListener = UserAccountDiscardRiskViewerAspect.getInstance().createInjectViewListener(this);
        }
        injectViewListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectViewListener == null) {
            injectViewListener = UserAccountDiscardRiskViewerAspect.getInstance().createInjectViewListener(this);
        }
        injectViewListener.injectViewToSubViewer();
    }

    private static org.aspectj.lang.JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("UserAccountDiscardRiskViewer.java", UserAccountDiscardRiskViewer.class);

        joinPoint = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.user.UserAccountDiscardRiskViewer", "", "", ""),
                21);
    }
}
