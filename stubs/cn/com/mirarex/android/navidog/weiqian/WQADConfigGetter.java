// Stand-in for the Weiqian ad platform's config request; the ad server is not rebuilt. It
// answers with a config that holds no ad, through the controller, so no ad is shown.
package cn.com.mirarex.android.navidog.weiqian;

public class WQADConfigGetter {
    private static final String NO_AD = "{\"ads\":[]}";

    private final WQADController controller;

    public WQADConfigGetter(WQADController controller, int maxWidth, int maxHeight) {
        this.controller = controller;
    }

    public void query() {
        controller.disposeWQADConfigFromNetwork(NO_AD);
    }
}
