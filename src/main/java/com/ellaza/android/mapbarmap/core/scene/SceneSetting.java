/*
 * Type-level annotation, retained at runtime, whose supportScenes array lists the scenes an
 * annotated type supports.
 */
package com.ellaza.android.mapbarmap.core.scene;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @description 
 * 场景配置<br>
 * 默认支持{@link Scene#PHONE}和{@link Scene#OBU}两个场景;<br>
 * 如果不需要支持这两个场景,那么就用这个annotation来标注;<br>
 * 如果没有标注,那么就是支持两个场景.<br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SceneSetting {
	Scene[] supportScenes() default {Scene.PHONE, Scene.OBU};
}
