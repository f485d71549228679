package com.ellaza.android.mapbarmap.core.listener;

import com.ellaza.android.mapbarmap.core.page.BaseFragment;

/**
 * 定义了全部的BaseFragment界面生命周期相关接口
 * <p/>
 * <p>注意:<br/>
 * 如需增减界面生命周期定义的接口，需要在{@link BaseFragment}中进行修改.
 */
public interface ILifeCycleListener extends BaseFragment.IStartListener, BaseFragment.IResumeListener,
        BaseFragment.IPauseListener, BaseFragment.IStopListener,
        BaseFragment.IDestroyListener, BaseFragment.ICreateView, BaseFragment.IConfigurationListener {
}
