/*
 * Declares the mileage center page as a portrait, phone-only MainContainerPage shown through
 * MileageCenterViewer; it adds no behavior, and MileageCenterPageAspect supplies these settings as
 * mixin annotation objects.
 */
package com.ellaza.android.page.mileage;

import android.content.res.Configuration;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.mileage.MileageCenterViewer;

@PageSetting(orientation = Configuration.ORIENTATION_PORTRAIT, value = MileageCenterViewer.class)
@SceneSetting(supportScenes = Scene.PHONE)
public class MileageCenterPage extends MainContainerPage{

}
