/*
 * Opens the provision web page when the link built by UserRegisterViewer.setupAgreement is
 * clicked. The page is titled with the disclaimer string and given portrait and landscape error
 * layouts. The URL is not read inline: onClick builds a join point for the read of
 * ThirdPartyUrlConfigs.PROVISION_URL and wraps this listener and that join point in a
 * ProvisionLinkInvoker. The launcher then receives whatever string AspectInvoker.invoke returns
 * for that closure.
 */
package com.ellaza.android.viewer.user;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.AspectInvoker;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.service.WebPageLauncher;
import com.ellaza.android.util.ThirdPartyUrlConfigs;

class ProvisionLinkListener implements ViewerInputHelper.ClickableLinkSpan.SpanClickListener {
    final UserRegisterViewer outer;

    ProvisionLinkListener(UserRegisterViewer outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View widget) {
        try {
            WebPageLauncher launcher = WebPageLauncher.getInstance();
            String title = GlobalUtil.getResources().getString(R.string.option_disclaimer);
            org.aspectj.lang.JoinPoint jp = org.aspectj.runtime.reflect.Factory.makeJP(joinPoint, this, null);
            AspectInvoker invoker = AspectInvoker.getInstance();
            Object[] state = {this, jp};
            launcher.openWithErrorLayouts(title,
                    (String) invoker.invoke(new ProvisionLinkInvoker(state).linkClosureAndJoinPoint(4096)), R.layout.lay_user_provision_error,
                    R.layout.lay_land_user_provision_error);
        } catch (Throwable error) {
            // Any failure, checked or not, leaves onClick as the same exception object, without a
            // wrapper.
            throw throwUnchecked(error);
        }
    }

    // 不经包装地重新抛出异常
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Body that ProvisionLinkInvoker.run reaches; both arguments are ignored.
     */
    static final String getProvisionUrl(ProvisionLinkListener listener, org.aspectj.lang.JoinPoint jp) {
        return ThirdPartyUrlConfigs.PROVISION_URL;
    }

    private static org.aspectj.lang.JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("UserRegisterViewer.java", ProvisionLinkListener.class);

        // Built once at class load, before any instance exists, so every onClick reuses this
        // static part.
        joinPoint = factory.makeSJP("field-get",
                factory.makeFieldSig("9", "PROVISION_URL", "com.ellaza.android.util.ThirdPartyUrlConfigs", "java.lang.String"),
                128);
    }
}
