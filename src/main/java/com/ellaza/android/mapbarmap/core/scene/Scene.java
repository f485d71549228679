/*
 * Lists the device scenes, each with a default screen orientation, a display name and whether it
 * supports its own config. Each value first defers to a proxy registered under its enum name in a
 * shared map, and otherwise returns its built-in answer. A static current scene starts as PHONE
 * and changes through switchScene or setCurrentScene. switchScene also logs the change and then
 * asks PageSceneHelper to verify the new scene.
 */
package com.ellaza.android.mapbarmap.core.scene;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.HashMap;

/**
 * 场景（枚举）
 *
 * <ul>
 * <li><code>PHONE</code>代表“手机”场景</li>
 * <li><code>OBU</code>代表“车机”场景</li>
 * <li><code>REARVIEW_MIRROR</code>代表“后视镜”场景</li>
 * </ul>
 */
public enum Scene implements IScene, ISwitchable<Scene> {
    PHONE {
        @Override
        public int sceneDefaultOrientation() {
            // A proxy registered under the name PHONE overrides all three answers; without one,
            // PHONE allows any user orientation and supports its own config.
            if (PROXY_MAP.containsKey(this.name())) {
                return PROXY_MAP.get(this.name()).sceneDefaultOrientation();
            }
            return ActivityInfo.SCREEN_ORIENTATION_USER;
        }

        @Override
        public String sceneName() {
            if (PROXY_MAP.containsKey(this.name())) {
                return PROXY_MAP.get(this.name()).sceneName();
            }
            return "手机";
        }

        @Override
        public boolean isSupportOwnConfig() {
            if (PROXY_MAP.containsKey(this.name())) {
                return PROXY_MAP.get(this.name()).isSupportOwnConfig();
            }
            return true;
        }
    },
    OBU {
        @Override
        public int sceneDefaultOrientation() {
            // Without a proxy, OBU and REARVIEW_MIRROR give the same answers and differ only in
            // their names: both default to landscape and do not support their own config.
            if (PROXY_MAP.containsKey(this.name())) {
                return PROXY_MAP.get(this.name()).sceneDefaultOrientation();
            }
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        @Override
        public String sceneName() {
            if (PROXY_MAP.containsKey(this.name())) {
                return PROXY_MAP.get(this.name()).sceneName();
            }
            return "车机";
        }

        @Override
        public boolean isSupportOwnConfig() {
            if (PROXY_MAP.containsKey(this.name())) {
                return PROXY_MAP.get(this.name()).isSupportOwnConfig();
            }
            return false;
        }
    },
    REARVIEW_MIRROR {
        @Override
        public int sceneDefaultOrientation() {
            if (PROXY_MAP.containsKey(this.name())) {
                return PROXY_MAP.get(this.name()).sceneDefaultOrientation();
            }
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        @Override
        public String sceneName() {
            if (PROXY_MAP.containsKey(this.name())) {
                return PROXY_MAP.get(this.name()).sceneName();
            }
            return "后视镜";
        }

        @Override
        public boolean isSupportOwnConfig() {
            if (PROXY_MAP.containsKey(this.name())) {
                return PROXY_MAP.get(this.name()).isSupportOwnConfig();
            }
            return false;
        }
    };

    /** 全局的默认屏幕方向 */
    public final static int GLOBAL_DEFAULT_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * 屏幕方向没有设置
     */
    public final static int NOT_SET_ORIENTATION = -1900;

    /**
     * Keyed by the enum's name() string rather than by the constant; it is package-visible, so
     * code in this package fills it.
     */
    static HashMap<String, AProxy> PROXY_MAP = new HashMap<String, AProxy>();

    /**
     * 返回支持的场景
     */
    public static Scene[] getDefaultSupportScene() {
        // REARVIEW_MIRROR is left out of the returned set.
        return new Scene[]{PHONE, OBU};
    }

    /**
     * The from scene is used only in the log; the current scene becomes to whatever was
     * current before.
     */
    static void switchScene(Scene from, Scene to) {
        if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
            Log.i(LogTag.SCENE, "switchFromTo 想从此:" + from.name() + "场景，切换到"
                    + to.name() + "场景");
        }

        // The new scene is stored before verification is called with it.
        mCurrentScene = to;

        PageSceneHelper.verifySceneWhenSwitch(to);

    }

    private static Scene mCurrentScene = Scene.PHONE;

    /**
     * 获取<b>当前</b>的<code>Scene</code>，即当前的场景
     *
     * @return 当前的场景
     */
    public static Scene getCurrentScene() {
        return mCurrentScene;
    }

    /**
     * 代理接口，交由各个场景自己实现
     */
    public abstract static class AProxy implements IScene {

    }

    /**
     * Unlike switchScene, this sets the scene without logging or verification.
     */
    static void setCurrentScene(Scene scene) {
        mCurrentScene = scene;
    }

    @Override
    public void switchFromTo(Scene from, Scene to) {
        Scene.switchScene(from, to);
    }
}
