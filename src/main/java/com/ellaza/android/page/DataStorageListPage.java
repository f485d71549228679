package com.ellaza.android.page;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.DataStorageListViewer;

/**
 * 数据存储列表Page页面
 */
@PageSetting(value = DataStorageListViewer.class)
public class DataStorageListPage extends MainContainerPage {

}
