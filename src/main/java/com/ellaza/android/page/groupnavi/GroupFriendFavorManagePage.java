/*
 * Page with no logic of its own that shows FavorFriendManageViewer under tags 17 and 18, taking
 * all behaviour from MainContainerPage.
 */
package com.ellaza.android.page.groupnavi;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.groupnavi.FavorFriendManageViewer;

@PageSetting(value = FavorFriendManageViewer.class, tags = { 17, 18 })
public class GroupFriendFavorManagePage extends MainContainerPage {
}
