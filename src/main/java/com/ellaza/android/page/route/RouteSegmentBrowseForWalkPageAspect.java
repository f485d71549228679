/*
 * Hands RouteSegmentBrowseForWalkPage two fixed annotation values through an AspectJ mixin: a
 * PageSetting and a SceneSetting. The static initializer builds the single aspect instance and
 * keeps any failure for getInstance() to report as NoAspectBoundException. Readers from
 * createMixin send every lookup to findAnnotation. findAnnotation compares the requested class
 * name's hash with two constants: one match returns DEFAULT_SETTING, the other SCENE_SETTING, and
 * anything else null.
 */
package com.ellaza.android.page.route;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.segmentbrowse.RouteSegmentBrowseViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class RouteSegmentBrowseForWalkPageAspect {
    public static RouteSegmentBrowseForWalkPageAspect instance = null;
    /**
     * Single-task, portrait, transparent and through, with no tags, shared by every reader.
     */
    public static final PageSetting DEFAULT_SETTING = new PageSettingAnnotation();
    /**
     * Lists only the phone scene, returned for the second recognised hash.
     */
    public static final SceneSetting SCENE_SETTING = new SceneSettingAnnotation();
    /**
     * Keeps the static setup failure so that getInstance() can report it.
     */
    private static Throwable initFailureCause;

    public static RouteSegmentBrowseForWalkPageAspect getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new NoAspectBoundException("com.ellaza.android.page.route.RouteSegmentBrowseForWalkPageAspect", initFailureCause);
    }

    @DeclareMixin("com.ellaza.android.page.route.RouteSegmentBrowseForWalkPage")
    AnnotationReader createMixin(RouteSegmentBrowseForWalkPage proxy) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> cls) {
                return RouteSegmentBrowseForWalkPageAspect.findAnnotation(cls);
            }
        };
    }

    // 按注解类名的哈希值返回对应的注解实例
    public static <T extends Annotation> T findAnnotation(Class<T> cls) {
        // The hash is computed once and tested against both constants.
        int hashCode = cls.getName().hashCode();
        if (hashCode != -581106731) {
            // Neither constant matched, so the requested annotation is not provided.
            if (hashCode != -927655857) {
                return null;
            }
            // Matched the second constant; the cast is unchecked.
            return (T) SCENE_SETTING;
        }
        return (T) DEFAULT_SETTING;
    }

    public static boolean isBound() {
        return instance != null;
    }

    static {
        // Runs once at class load, storing any Throwable instead of letting it propagate.
        try {
            initInstance();
        } catch (Throwable th) {
            initFailureCause = th;
        }
    }

    private static void initInstance() {
        instance = new RouteSegmentBrowseForWalkPageAspect();
    }

    /**
     * SceneSetting with one supported scene.
     */
    private static final class SceneSettingAnnotation implements SceneSetting {
        private SceneSettingAnnotation() {
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return SceneSettingAnnotation.class;
        }

        @Override
        public Scene[] supportScenes() {
            // A new one-element array is built on each call, so the shared instance can't be
            // altered through it.
            return new Scene[]{Scene.PHONE};
        }
    }

    private static final class PageSettingAnnotation implements PageSetting {
        private PageSettingAnnotation() {
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return PageSettingAnnotation.class;
        }

        @Override
        public int flag() {
            return BasePage.FLAG_SINGLE_TASK;
        }

        @Override
        public int orientation() {
            // Unlike the other pages here, this setting fixes orientation to portrait.
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return RouteSegmentBrowseViewer.class;
        }

        @Override
        public int[] tags() {
            return new int[0];
        }

        @Override
        public boolean transparent() {
            return true;
        }

        @Override
        public boolean through() {
            return true;
        }

        @Override
        public boolean toHistory() {
            return true;
        }
    }
}
