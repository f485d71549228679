/*
 * Status bar item that shows the Wi-Fi connection, signal level and network name. It reads the
 * state from WifiStateManager when the item appears and on each RSSI change event, which the
 * aspect delivers to onRssiChanged. The stored state feeds the overridden getItemText and
 * getBackgroundDrawable.
 */
package com.ellaza.android.viewer.statusbar;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.manager.WifiStateManager;

import java.lang.annotation.Annotation;
import org.aspectj.runtime.reflect.Factory;

/**
 * Wifi状态指示器
 *
 */
public class MapStatusBarWifiViewer extends MapStatusBarItemViewer {

    /**
     * Icons for levels 1..3, looked up by index level - 1; the expand set is used in text mode.
     */
    private final int[] levelIcons;
    private final int[] expandLevelIcons;
    private static final int MAX_LEVEL = 3;
    private boolean connected;
    private int level;
    private String wifiName;

    public MapStatusBarWifiViewer() {
        levelIcons = new int[] { R.drawable.icon_wifi_level_one, R.drawable.icon_wifi_level_two,
                R.drawable.icon_wifi_normal };
        expandLevelIcons = new int[] { R.drawable.icon_wifi_level_one_expand, R.drawable.icon_wifi_level_two_expand,
                R.drawable.icon_wifi_normal_expand };
        // Runs the initialization advice of MapStatusBarWifiViewerAspect.
        MapStatusBarWifiViewerAspect.aspectOf().onInitialization(Factory.makeJP(null, this, this));
    }

    @PageTrigger(R.id.event_system_wifi_rssi_change)
    public void onRssiChanged() {
        // State is refreshed first, and then the background is invalidated so the drawable
        // reflects the new level.
        refreshWifiState();
        invalidateBackground();
    }

    /** 刷新Wifi状态 */
    private void refreshWifiState() {
        connected = WifiStateManager.getInstance().isConnected();
        level = WifiStateManager.getInstance().getSignalLevel(MAX_LEVEL);
        wifiName = WifiStateManager.getInstance().getSsid();
    }

    /**
     * Does nothing when the content view has no background.
     */
    private void invalidateBackground() {
        Drawable drawable = getContentView().getBackground();
        if (drawable != null) {
            drawable.invalidateSelf();
        }
    }

    @Override
    public void appear() {
        // Refreshed before the base appear runs, so the first render uses current state.
        refreshWifiState();
        super.appear();
    }

    private AnnotationReader annotationProvider;

    @Override
    public Annotation getAnnotation(Class cls) {
        if (annotationProvider == null) {
            annotationProvider = MapStatusBarWifiViewerAspect.aspectOf().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(cls);
    }

    @Override
    protected String getItemText() {
        // An empty SSID shows the not-connected text. A null SSID is returned as null, because
        // equalsIgnoreCase(null) is false.
        return "".equalsIgnoreCase(wifiName) ? "wifi未连接" : wifiName;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Clamping keeps level - 1 within the three icons, and level 0 or no connection keeps the
        // disable icon. For example, connected at level 2 in text mode gives
        // icon_wifi_level_two_expand.
        if (level > MAX_LEVEL) {
            level = MAX_LEVEL;
        }

        int iconId;
        if (isTextMode()) {
            iconId = R.drawable.icon_wifi_disable;
            
            if (connected && level > 0) {
                iconId = expandLevelIcons[level - 1];
            }
        } else {
            iconId = R.drawable.icon_wifi_disable;
            
            if (connected && level > 0) {
                iconId = levelIcons[level - 1];
            }
        }

        return ContextCompat.getDrawable(getContext(), iconId);
    }

}
