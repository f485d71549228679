/*
 * Shows past travel times for a route as a bar graph for one half-hour departure slot across seven
 * days, driven by a horizontal time picker. requestEta either reuses a cached result or starts a
 * PastEtaQuerier request; the success callback caches the flat result, reshapes it into a 48×7
 * table in seconds and hands the row for selectedIndex to the graph. Picker scrolls put the graph
 * in scroll mode and show the hovered time, and a selection hides that text and switches the graph
 * row. Failures may hide the whole view and are reported to the details listener.
 */
package com.ellaza.android.view.pasteta;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.config.UserPreferences;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.navi.PastEtaQuerier;
import com.ellaza.navi.RouteBase;

import java.util.Calendar;
import java.util.HashMap;

/**
 * <h1>历史用时 view 与内部历史用时相关的实体。</h1>
 * <p>{@link PastEtaView} is wrapper of {@link PastEtaQuerier}. </p>
 */

public class PastEtaView extends RelativeLayout {
    // 历史用时查询API对象
    private PastEtaQuerier querier;

    // 柱状图视图
    private EtaBarGraphView barGraph;

    // 水平的滚轮视图
    private HorizontalPickerView picker;

    // 选择出发时间后，用长文字显示出选到的出发时间。
    private TextView selectedView;

    // 历史用时加载中的提示
    private TextView loadingView;

    /**
     * Navigation controller singleton; requestEta reads the current route's cache key from it.
     */
    private NaviController naviState;
    
    // 当前选中的时段下标
    private int selectedIndex = 0;
    
    /**
     * Set only by setLoading and read through isLoading; it is true after a failed query.
     */
    private boolean loading;
    
    // [48个半小时时段][7天]，分钟数*60变成秒数
    private int[][] etaTable;
    
    private OnDetailsLoadFinishedListener detailsListener;
    
    // 按路线缓存的历史用时
    private HashMap<Long, int[]> etaCache = new HashMap<>();

    // 文字水平的滚轮的选择回调
    private HorizontalPickerView.OnSelectListener pickerSelectListener = new HorizontalPickerView.OnSelectListener() {
        @Override
        public void onSelect(String choice, int index) {
            // index is used as a row of etaTable, so it must be 0..47. Before a result has loaded
            // the graph keeps what it shows.
            selectedIndex = index;

            // 柱状图切换到所选时段的数据
            if (etaTable != null) {
                // Before the first result etaTable is null, so only selectedIndex changes and
                // setEtaData applies it when data arrives.
                barGraph.setEtaData(etaTable[index]);
            }

            if (selectedView.getVisibility() == View.VISIBLE) {
                selectedView.setVisibility(View.GONE);
            }
        }
    };

    // 文字滚轮滚动中的回调
    private HorizontalPickerView.OnScrollListener pickerScrollListener = new HorizontalPickerView.OnScrollListener() {
        @Override
        public void onScroll(String item) {
            // Each scroll step puts the graph in scroll mode and rescales it; the graph redraws
            // only on the first step.
            barGraph.beginScroll();
            
            if (selectedView.getVisibility() == View.GONE) {
                selectedView.setVisibility(View.VISIBLE);
            }
            selectedView.setText(item + "出发");
            
        }
    };

    // 历史用时查询结果回调
    private PastEtaQuerier.Listener queryListener = new PastEtaQuerier.Listener() {
        @Override
        public void onPastEtaQueryFailed(int errorCode, String errorMessage) {
            // Hidden during walk navigation or for any code other than 102, 103 and 104; for those
            // three outside walk navigation the visibility is left as it is. setLoading(true)
            // still hides the loading text.
            if (NaviStatus.NAVI_WALK.isActive() || errorCode != 102
                    && errorCode != 103 && errorCode != 104) {
                
                setVisibility(GONE);
            }
            setLoading(true);
            
            if (detailsListener != null) {
                detailsListener.onFailed();
            }
        }
        
        @Override
        public void onPastEtaQuerySucceeded(long queryKey, int[] etaArray) {
            // 结果为7天、每天48个半小时时段的用时
            
            if (!etaCache.containsKey(queryKey)) {
                // Only the first result for a key is cached; a later result for the same key is
                // still shown but not stored.
                etaCache.put(queryKey, etaArray);
            }
            
            setLoading(false);
            setEtaData(etaArray);
            
            if (detailsListener != null) {
                detailsListener.onLoaded();
            }
            
        }
    };
    
    public PastEtaView(Context context) {
        this(context, null);
    }

    public PastEtaView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PastEtaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initQuerier();
        initViews(context);
    }
    
    /**
     * Counts half hours from midnight to the next half-hour mark: 08:10 gives 17 (08:30), 08:40
     * gives 18 (09:00), and from 23:30 on the value 48 wraps to 0.
     */
    private int currentHalfHourIndex() {
        // 当前时间对应的半小时时段下标
        Calendar today = Calendar.getInstance();
        int todayHour = today.get(Calendar.HOUR_OF_DAY);
        int todayMin = today.get(Calendar.MINUTE);
        int current = todayMin < 30 ? todayHour * 2 + 1 : todayHour * 2 + 2;
        if (current == 48) {
            return 0; // 超出最后一个时段时回到0
        } else {
            return current;
        }
    }

    /**
     * 更新加载状态，并隐藏加载中的提示。
     *
     * @param loading 是否仍处于加载中
     */
    private void setLoading(boolean loading) {
        // Only the finished state forces the view visible, undoing a hide from a failure; the
        // loading text is hidden either way.
        if (!loading) {
            setVisibility(VISIBLE);
        }
        this.loading = loading;
        loadingView.setVisibility(GONE);
    }

    private void initQuerier() {
        querier = new PastEtaQuerier();

        naviState = NaviController.InstanceHolder.instance;
        // 注册查询监听，查询成功失败时进行回调
        querier.addListener(queryListener);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.past_eta_querier_view, this);
        // 柱状图视图
        barGraph = view.findViewById(R.id.eta_bar_graph_view);
        // 水平的滚轮视图
        picker = view.findViewById(R.id.eta_picker_view);
        // picker上浮的用户选择出发时间后，用长文字显示出选到的出发时间。
        selectedView = view.findViewById(R.id.eta_select_view);
        // 历史用时加载中的提示
        loadingView = view.findViewById(R.id.eta_loading);
        // picker两种回调的设置
        picker.setSelectListener(pickerSelectListener);
        picker.setScrollListener(pickerScrollListener);
    }

    /**
     * The input is day-major with 48 slots per day, so it must hold at least 336 values; index j ×
     * 48 + i is slot i of day j, e.g. slot 17 of day 2 is element 113. Each value is rounded up to
     * whole minutes and stored as seconds, and the graph gets the row for the current selection.
     */
    private void setEtaData(int[] etaData) {
        // [48 30分钟点][一周7天]
        int[][] eta = new int[48][7];
        for (int i = 0; i < 48; i++) {
            for (int j = 0; j < 7; j++) {
                int index = j * 48 + i;
                int val = TimeUtils.roundUpMinutes(etaData[index]) * 60;
                eta[i][j] = val;
            }
        }

        etaTable = eta;
        barGraph.setEtaData(eta[selectedIndex]);
    }

    /**
     * 清空缓存并显示加载中的提示。
     */
    public void showLoading() {
        // Clearing the cache makes the next requestEta query again instead of reusing old results.
        etaCache.clear();
        loadingView.setVisibility(VISIBLE);
    }

    /***
     * 滚轮滚动到当前时间对应的时段，或已选中的时段。
     */
    public void scrollToIndex(boolean isPast) {
        // isPast picks the slot for the current time; otherwise the last selected slot is
        // restored.
        int latestPastIndex = isPast ? currentHalfHourIndex() : selectedIndex;
        picker.scrollTo(latestPastIndex);
    }
    
    public boolean isLoading() {
        return loading;
    }

    /**
     * 请求历史用时
     */
    public void requestEta(RouteBase routeBase) {
        // Does nothing while the preference is off. The cache key comes from the controller's
        // current route, while a miss queries with the routeBase argument; a hit redraws from the
        // cache without calling the querier or the details listener.
        if (UserPreferences.isNaviPastEtaSets()) {
            if (etaCache.containsKey(naviState.getRouteInfo().getRouteBase().getRouteBase())) {
                setLoading(false);
                setEtaData(etaCache.get(naviState.getRouteInfo().getRouteBase().getRouteBase()));
            } else {
                querier.startRequest(routeBase);
            }
        }
    }
    
    /**
     * 设置请求历史用时的监听
     */
    public void setDetailsLoadFinishedListener(OnDetailsLoadFinishedListener listener) {
        detailsListener = listener;
    }
    
    public interface OnDetailsLoadFinishedListener {
        void onLoaded();
        void onFailed();
    }
}
