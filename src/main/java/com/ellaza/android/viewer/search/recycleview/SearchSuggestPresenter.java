/*
 * Fills search suggestion rows from a SearchHelper: suggested cities, spelling corrections,
 * per-city result counts, a link back to the previous city, and POI rows. Each show method reads a
 * list from the helper, shows its strings on the row's CorrectViewer and sets a listener that maps
 * the tapped index back into that same list to start a new search. setSearchHelper has to be
 * called before binding; it also creates a fresh ExpandController, which remembers the one
 * expanded POI position. release clears both references.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.graphics.RectF;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.CityController;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.ChildrenPoi;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.util.SpanUtils;
import com.ellaza.android.viewer.search.SearchHelper;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.PointD;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestPresenter {

    private SearchHelper searchHelper;
    /**
     * Shared by every PoiViewer bound here, so only one POI row counts as expanded at a time.
     */
    private ExpandController expandController = new ExpandController();

    SearchSuggestPresenter() {
    }

    /**
     * Joins the pois of each child group in order; the poi's children list must not be null.
     */
    private ArrayList<Poi> collectChildPois(Poi poi) {
        ArrayList<Poi> childPois = new ArrayList<>();
        ArrayList<ChildrenPoi> childrens = poi.getChildren();
        int size = childrens.size();
        for (int i = 0; i < size; i++) {
            childPois.addAll(childrens.get(i).getPois());
        }
        return childPois;
    }

    public void release() {
        searchHelper = null;
        expandController = null;
    }

    void showCityDistribution(CitySuggestViewHolder viewHolder) {
        final List<SimpleCity> suggestCities = searchHelper.getSuggestCities();
        // The holder's owner has to be a CorrectViewer, or the cast throws ClassCastException.
        CorrectViewer viewer = (CorrectViewer) viewHolder.owner;

        ArrayList<String> corrections = new ArrayList<>();
        viewer.setKeyword(GlobalUtil.getResources().getString(R.string.city_distribution));
        for (SimpleCity city : suggestCities) {
            corrections.add(city.getName());
        }
        viewer.setCorrections(corrections);
        // The listener keeps suggestCities, so the index maps into the list that was shown; -1 is
        // ignored.
        viewer.setClickListener(new CorrectViewer.CorrectionClickListener() {
            @Override
            public void onCorrectionClick(int index, String correction) {
                if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                    Log.d(LogTag.QUERY, " -->>ListViewDrawable 被点击的position = " + index);
                }

                if (index == -1) {
                    return;
                }

                searchHelper.searchForNewDistribution(suggestCities.get(index));
            }
        });
        viewer.refreshBackground();
    }

    void showCorrections(CorrectViewHolder viewHolder) {
        // Throws ClassCastException if the helper returns a List that is not an ArrayList.
        final ArrayList<String> corrections = (ArrayList<String>) searchHelper.getCorrections();

        CorrectViewer viewer = (CorrectViewer) viewHolder.owner;
        viewer.setKeyword(GlobalUtil.getResources().getString(R.string.do_you_find));
        viewer.setCorrections(corrections);
        viewer.setClickListener(new CorrectViewer.CorrectionClickListener() {
            @Override
            public void onCorrectionClick(int index, String correction) {
                if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                    Log.d(LogTag.QUERY, " -->>ListViewDrawable 被点击的position = " + index);
                }

                if (index == -1) {
                    return;
                }

                searchHelper.searchForNewCorrection(corrections.get(index));
            }
        });
        viewer.refreshBackground();
    }

    void showOldCityHint(CitySwitchViewHolder viewHolder) {
        String currentName = searchHelper.getCurrentDistrict().getName();
        String cityName;
        try {
            // Looks up the city at the centre of the first response's request area and appends "市"
            // to its short name; any exception leaves cityName empty.
            RectF bound = searchHelper.getResponse(0).getCurrentRequest().getArea();
            NdsPoint onPoint = new NdsPoint(new PointD(bound.centerY(), bound.centerX()));
            cityName = CityManager.toShortName(CityManager.getInstance().getCityAt(onPoint.toPoint()).getName()) + "市";
        } catch (Exception e) {
            e.printStackTrace();
            cityName = "";
        }
        final String oldCityName = cityName;

        // Only the "查看结果" part of the hint is clickable.
        SpanUtils.setClickableSpans("已跳转至" + currentName + "，还可返回" + cityName + "查看结果",
                new String[]{"查看结果"},
                new ClickableSpan[]{
                        new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // The loading dialog is dismissed here only when switching fails.
                                LoadingDialogManager.show();
                                try {
                                    Poi oldCityPosInfo = new Poi();
                                    oldCityPosInfo.setCity(oldCityName);
                                    oldCityPosInfo.setPoint(searchHelper.getResponse(0).getCurrentRequest().getLocationPoint());
                                    oldCityPosInfo.setName(oldCityName);
                                    CityController.InstanceHolder.INSTANCE.setCurrentCity(oldCityPosInfo, true);
                                    searchHelper.searchForOldCity(oldCityName);
                                } catch (Exception e) {
                                    DebugToast.showDebugToastNow("原城市定位数据异常");
                                    LoadingDialogManager.dismiss();
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // Colours and underlines the clickable part.
                                ds.setColor(LayoutUtils.getColorById(com.ellaza.enavi.ar.jni.R.color.BC2));
                                ds.setUnderlineText(true);
                            }
                        },},
                viewHolder.getTitleView());
        viewHolder.applyStyle();
    }

    void showDistributions(CityDistributeViewHolder viewHolder) {
        final List<CityDistribution> distributions = searchHelper.getDistributions();
        CorrectViewer viewer = (CorrectViewer) viewHolder.owner;
        viewer.setKeyword(GlobalUtil.getResources().getString(R.string.city_distribution));
        ArrayList<String> sublines = new ArrayList<>(distributions.size());
        for (CityDistribution distribution : distributions) {
            // Label is the name plus the result count in full-width brackets, for example "X（12）".
            sublines.add(distribution.getName() + "（" + distribution.getNum() + "）");
        }
        viewer.setCorrections(sublines);
        viewer.setClickListener(new CorrectViewer.CorrectionClickListener() {
            @Override
            public void onCorrectionClick(int index, String correction) {
                if (index == -1) {
                    return;
                }

                searchHelper.searchForNewDistribution(distributions.get(index));
            }
        });
        viewer.refreshBackground();
    }

    /**
     * The adapter position indexes both the helper's pois and its styles, and is passed on so the
     * viewer can ask expandController about it.
     */
    void bindPoiItem(int adapterPosition, PoiViewerWrapper viewWrapper) {
        Poi poi = searchHelper.getPoi(adapterPosition);
        String style = searchHelper.getPoiStyle(adapterPosition);
        ((PoiViewer) viewWrapper.owner).setData(style, adapterPosition, poi, collectChildPois(poi), expandController);
    }

    public void setSearchHelper(SearchHelper searchHelper) {
        this.searchHelper = searchHelper;
        expandController = new ExpandController();
    }

    /**
     * Holds one expanded position, or NO_EXPAND, plus a listener to call when that position stops
     * being expanded.
     */
    static class ExpandController {

        public interface CollapseListener {
            void onCollapse();
        }

        static final int NO_EXPAND = -1;

        private int expandedIndex = NO_EXPAND;
        private CollapseListener collapseListener;

        /**
         * Any change calls the stored listener once and drops it, so the row that was expanded is
         * told to collapse.
         */
        private void setExpandedIndex(int expandedIndex) {
            this.expandedIndex = expandedIndex;
            if (collapseListener != null) {
                collapseListener.onCollapse();
                collapseListener = null;
            }
        }

        boolean isExpanded(int position) {
            return expandedIndex != NO_EXPAND && expandedIndex == position;
        }

        /**
         * The same position is a no-op and keeps the listener. Example: with 2 expanded, expand(5,
         * l5) calls 2's listener, stores 5 and keeps l5. Pairing NO_EXPAND with a listener throws.
         */
        void expand(int position, CollapseListener collapseListener) {
            if (position == NO_EXPAND && collapseListener != null) {
                throw new RuntimeException("Listen NO_EXPAND is meaningless.");
            }
            if (expandedIndex != position) {
                setExpandedIndex(position);
                this.collapseListener = collapseListener;
            }
        }

        /**
         * Returns without change when position equals the expanded index; any other position
         * clears the expansion and fires the stored listener. Example: with 3 expanded,
         * collapse(3) keeps 3, while collapse(4) sets NO_EXPAND.
         */
        void collapse(int position) {
            if (expandedIndex == position) {
                return;
            }
            setExpandedIndex(NO_EXPAND);
        }

    }

}
