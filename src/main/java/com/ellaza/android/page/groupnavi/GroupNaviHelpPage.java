/*
 * Page with no logic of its own that shows GroupNaviHelpViewer, with no tags given in its
 * settings.
 */
package com.ellaza.android.page.groupnavi;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.groupnavi.GroupNaviHelpViewer;

@PageSetting(GroupNaviHelpViewer.class)
public class GroupNaviHelpPage extends MainContainerPage {
}
