/*
 * Shows a page that asks the user to confirm a login, with a login button and a cancel button. The
 * constructor hands its own initialization join point to MakeSureLoginCarViewerAspect. Annotation
 * lookup and view injection are delegated to objects that the aspect creates on first use.
 * appear() styles the login button and attaches this viewer as the click listener, but only when
 * isInitViewer() is true. onClick() either finishes at once for a logged-in user or first opens
 * UserLoginPage for a result; both paths end in returnAccount(), which passes the page's uid to
 * UserController and navigates back.
 */
package com.ellaza.android.viewer.user;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.drawable.StateShapeDrawable;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.user.MakeSureLoginCarPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = {R.layout.lay_make_sure_login_car, 0})
public class MakeSureLoginCarViewer extends ViewerBase implements View.OnClickListener, AnnotationReader,
        InjectViewListener {
    // static part of the constructor's initialization join point, handed to the aspect
    private static JoinPoint.StaticPart initStaticPart = null;

    @OptionalFieldId(R.id.title_make_sure_login_car)
    TitleViewer titleViewer;

    @FieldId(R.id.iv_back)
    ImageView backButton;
    @FieldId(R.id.tv_login)
    TextView loginButton;
    @FieldId(R.id.tv_cancel_login)
    TextView cancelButton;
    private AnnotationReader annotationReader;
    // Shared by injectView() and injectViewToSubViewer(). Whichever of them runs first creates it,
    // so both calls go through the same injector object.
    private InjectViewListener viewInjector;

    static {
        // Runs once when the class loads, so initStaticPart is already set before any constructor
        // builds a join point from it.
        initStaticParts();
    }

    public MakeSureLoginCarViewer() {
        // The static part is shared, and only the target object differs per instance. The
        // resulting join point goes to the aspect singleton's initSubViewers().
        JoinPoint joinPoint = Factory.makeJP(initStaticPart, this, this);
        MakeSureLoginCarViewerAspect.getInstance().initSubViewers(joinPoint);
    }

    private static void initStaticParts() {
        Factory factory = new Factory("MakeSureLoginCarViewer.java", MakeSureLoginCarViewer.class);
        // The kind string and constructor signature are built once here and reused by the join
        // point of every instance.
        initStaticPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.user.MakeSureLoginCarViewer", "", "", ""), 27);
    }

    @Override
    public void appear() {
        // Styling and listeners are applied only when isInitViewer() reports true. Otherwise
        // appear() leaves the views untouched, and the buttons get no listener from this method.
        if (isInitViewer()) {
            StateShapeDrawable drawable = new StateShapeDrawable();
            StateShapeDrawable.ShapeStyle shapeStyle = new StateShapeDrawable.ShapeStyle();
            // The dimension is read as a float and truncated to int. Both shapes use this radius,
            // so pressing the button changes only the fill color.
            int cornerRadius = (int) GlobalUtil.getResources().getDimension(R.dimen.OM5);
            shapeStyle.setCornerRadius(cornerRadius);
            shapeStyle.setFillColor(GlobalUtil.getResources().getColor(R.color.blue_btn_normal_bg_v));
            drawable.setNormalStyle(shapeStyle);
            StateShapeDrawable.ShapeStyle shapeStyle2 = new StateShapeDrawable.ShapeStyle();
            shapeStyle2.setCornerRadius(cornerRadius);
            shapeStyle2.setFillColor(GlobalUtil.getResources().getColor(R.color.blue_btn_pressed_bg_v));
            drawable.setPressedStyle(shapeStyle2);
            // The two-state drawable replaces the login button's background and switches style
            // with the pressed state.
            loginButton.setBackgroundDrawable(drawable);
            loginButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
    }

    @Override
    public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
        // The reader is created once by the aspect and cached, so later lookups skip the factory
        // call.
        if (annotationReader == null) {
            annotationReader = MakeSureLoginCarViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationReader.getAnnotation(annotationClass);
    }

    @Override
    public void injectView() {
        if (viewInjector == null) {
            viewInjector = MakeSureLoginCarViewerAspect.getInstance().createViewListener(this);
        }
        viewInjector.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (viewInjector == null) {
            viewInjector = MakeSureLoginCarViewerAspect.getInstance().createViewListener(this);
        }
        viewInjector.injectViewToSubViewer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // The page data must be a LoginCarPageData or the cast throws ClassCastException.
                // The uid is read before branching so the interceptor's callback can still use it
                // after login finishes.
                final String uid = ((MakeSureLoginCarPage.LoginCarPageData) getPageData()).getUid();
                // A logged-in user skips the login page and the account is returned right away.
                if (LoginInfoManager.getInstance().isLogin()) {
                    returnAccount(uid);
                } else {
                    UserLoginPage page = new UserLoginPage();
                    final BasePage targetPage = getPage();
                    // The interceptor is registered on the current page before navigating, so it
                    // is already in place when the login page delivers its result.
                    targetPage.addInterceptor(new CommonPageInterceptor() {

                        @Override
                        public void onPageResult(PageInterceptorChain chain, int requestCode,
                                                 int resultCode, PageData data) {
                            // The base handling runs first on every result, whatever the codes
                            // are.
                            super.onPageResult(chain, requestCode, resultCode, data);
                            // Request code 10 matches the code passed to goForResult() below. Only
                            // a RESULT_OK for that code completes the flow, and the interceptor
                            // then removes itself so that later results are not caught again. Any
                            // other result is passed on down the chain.
                            if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
                                returnAccount(uid);
                                targetPage.removeInterceptor(this);
                            } else {
                                chain.onPageResult(requestCode, resultCode, data);
                            }
                        }
                    });
                    PageManager.goForResult(page, 10);
                }
                break;
            case R.id.tv_cancel_login:
                // Cancelling only navigates back; UserController is not called.
                PageManager.back();
                break;
        }
    }

    private void returnAccount(String uid) {
        // Navigation back is queued on the handler instead of running inline. The controller call
        // after it is issued right away, without waiting for the queued step.
        GlobalUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                PageManager.back();
            }
        });
        UserController.getInstance().modifyQrcodeStatusBeforeExecuteLogin(uid);
    }
}
