/*
 * Main-container page with no @PageSetting and no behaviour of its own.
 */
package com.ellaza.android.page;

public class PoiPage extends MainContainerPage {

}
