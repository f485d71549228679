/*
 * Helpers around openadsdk express ads. createAdNative2 gets a loader from the SDK manager kept by
 * TtAdSdkInitializer, buildAdSlot describes a request for one ad sized to the screen width, and
 * bindExpressAd shows a rendered ad inside a caller's container. A dislike dialog built from one
 * shared list of three filter words can be attached either to hide the container or to pass the
 * chosen word to a callback. The three ad ids are read from string resources when the class is
 * first loaded, so resources must be reachable by then.
 */
package com.ellaza.android.controller;

import android.view.View;
import android.view.ViewGroup;

import cn.com.mirarex.android.navidog.R;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ellaza.android.manager.advertise.TtAdSdkInitializer;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.DeviceInfoUtil2;
import com.ellaza.android.widget.DislikeDialog;

import java.util.ArrayList;
import java.util.List;

public class TtAdManager {

    public static final String userCenterAdId = GlobalUtil.getResources().getString(R.string.navi_app_tt_ad_user_center_id);
    public static final String searchCenterAdId = GlobalUtil.getResources().getString(R.string.navi_app_tt_ad_search_center_id);
    public static final String planRouteCenterAdId = GlobalUtil.getResources().getString(R.string.navi_app_tt_ad_plan_route_center_id);
    /**
     * Built lazily by buildFilterWords and reused by every dislike dialog after that.
     */
    private List<FilterWord> filterWords;

    private TtAdManager() {
    }

    /**
     * The holder class loads only on the first call, so the single instance is created then.
     */
    public static TtAdManager getInstance() {
        return InstanceHolder.instance;
    }

    public void bindExpressAd(TTNativeExpressAd ad, boolean dislikeDialog, @androidx.annotation.NonNull ViewGroup adContainer) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // A null view is ignored; otherwise the container is emptied first, so it holds
                // only this ad, and is then shown.
                if (view != null) {
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.removeAllViews();
                    adContainer.addView(view);
                }
            }
        });
        if (dislikeDialog) {
            bindDislikeDialog(ad, adContainer);
        }


        //可选，下载监听设置
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
            });
        }
    }

    /**
     * 设置广告的不喜欢
     */
    public void bindDislikeDialog(TTNativeExpressAd ad, ViewGroup adContainer) {
        List<FilterWord> allFilterWords = buildFilterWords();
        DislikeDialog dislikeDialog = new DislikeDialog(GlobalUtil.getMainActivity(), allFilterWords);
        dislikeDialog.setListener(new DislikeDialog.OnWordSelectedListener() {
            @Override
            public void onWordSelected(FilterWord filterWord) {
                // Any selected word empties and hides the container; which word was chosen is not
                // used.
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            }
        });
        ad.setDislikeDialog(dislikeDialog);
    }

    private List<FilterWord> buildFilterWords() {
        //创建自定义的FilterWords
        if (filterWords == null) {
            filterWords = new ArrayList<>();

            FilterWord filterWord = new FilterWord();
            filterWord.setName("看过了");
            filterWord.setId("1");
            filterWords.add(filterWord);

            filterWord = new FilterWord();
            filterWord.setName("不感兴趣");
            filterWord.setId("1");
            filterWords.add(filterWord);

            filterWord = new FilterWord();
            filterWord.setName("广告太多");
            filterWord.setId("1");
            filterWords.add(filterWord);
        }
        return filterWords;
    }

    /**
     * 带回调的广告不喜欢处理
     */
    public void bindDislikeDialogWithCallback(TTNativeExpressAd ad, final DislikeListener callback) {
        List<FilterWord> allFilterWords = buildFilterWords();
        DislikeDialog dislikeDialog = new DislikeDialog(GlobalUtil.getMainActivity(), allFilterWords);
        dislikeDialog.setListener(new DislikeDialog.OnWordSelectedListener() {
            @Override
            public void onWordSelected(FilterWord filterWord) {
                // With a null callback a selection does nothing; this variant never touches a
                // container and leaves that to the callback.
                if (callback != null) {
                    callback.onDislikeSelected(filterWord);
                }
            }
        });
        ad.setDislikeDialog(dislikeDialog);
    }


    public void setInteractionListener(TTNativeExpressAd ad, TTNativeExpressAd.ExpressAdInteractionListener listener) {
        ad.setExpressInteractionListener(listener);
    }

    /**
     * Each call creates a new TTAdNative from the manager held by TtAdSdkInitializer, using
     * GlobalUtil's context.
     */
    public TTAdNative createAdNative2() {
        TTAdManager adManager = TtAdSdkInitializer.getAdManager();
        return adManager.createAdNative(GlobalUtil.getContext());
    }


    public AdSlot buildAdSlot(String adId) {
        // Requests one ad with deep links allowed. The express view width is the DeviceInfoUtil2
        // screen width converted by px2dp, the height is passed as 0, and the image size is 1 by
        // 1.
        return new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(LayoutUtils.px2dp(DeviceInfoUtil2.getScreenSize()[0]), 0)
                .setImageAcceptedSize(1, 1)
                .build();
    }

    /**
     * Receives the filter word the user picked in a dislike dialog bound by
     * bindDislikeDialogWithCallback.
     */
    public interface DislikeListener {
        void onDislikeSelected(FilterWord filterWord);
    }


    private static class InstanceHolder {
        private static final TtAdManager instance = new TtAdManager();
    }
}
