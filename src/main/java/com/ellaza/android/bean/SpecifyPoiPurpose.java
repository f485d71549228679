/*
 * Lists where a POI picked from search results is sent. Each constant overrides the two abstract
 * methods with its own button label and drawable. Several constants share a label: VIA1, VIA2,
 * VIA3 and VIAS_AND_END all return 设置途经点, so the label alone does not identify the purpose;
 * compare the constant instead.
 */
package com.ellaza.android.bean;

import cn.com.mirarex.android.navidog.R;

/**
 * Description:POI搜索结果指定Poi后跳转目的地成员
 *      
 */
public enum SpecifyPoiPurpose {
    
    /**
     * 起点
     */
    ORIGIN {
        
        @Override
        public String getSearchResultButtonName() {
            // The labels are string literals, while the icons are resource ids from R.drawable.
            return "设置起点";
        }
        
        @Override
        public int getSearchResultButtonIcon() {
            return R.drawable.ico_search_btns_start;
        }
        
    },

    /**
     * 终点
     */
    TERMINAL {
        
        @Override
        public String getSearchResultButtonName() {
            return "设置终点";
        }
        
        @Override
        public int getSearchResultButtonIcon() {
            return R.drawable.ico_search_btns_end;
        }
    },
    /**
     * 途经点1
     */
    VIA1 {
        
        @Override
        public String getSearchResultButtonName() {
            return "设置途经点";
        }
        
        @Override
        public int getSearchResultButtonIcon() {
            // VIA1, VIA2 and VIA3 all return this same icon, so their buttons look identical.
            return R.drawable.ico_line_add;
        }
        
    },
    /**
     * 途经点2
     */
    VIA2 {
        
        @Override
        public String getSearchResultButtonName() {
            return "设置途经点";
        }
        
        @Override
        public int getSearchResultButtonIcon() {
            return R.drawable.ico_line_add;
        }
        
    },
    /**
     * 途经点3
     */
    VIA3 {
        
        @Override
        public String getSearchResultButtonName() {
            return "设置途经点";
        }
        
        @Override
        public int getSearchResultButtonIcon() {
            return R.drawable.ico_line_add;
        }
        
    },
    /**
     * 导航
     */
    NAVI {
        
        @Override
        public String getSearchResultButtonName() {
            return "继续导航";
        }
        
        @Override
        public int getSearchResultButtonIcon() {
            return R.drawable.ico_search_btns_con_navi_rotate;
        }
    },
    /**
     * 到家
     */
    HOME {
        
        @Override
        public String getSearchResultButtonName() {
            return "设置家";
        }
        
        @Override
        public int getSearchResultButtonIcon() {
            return R.drawable.ico_search_btns_home;
        }
    },
    /**
     * 到公司
     */
    COMPANY {
        
        @Override
        public String getSearchResultButtonName() {
            return "设置公司";
        }
        
        @Override
        public int getSearchResultButtonIcon() {
            return R.drawable.ico_search_btns_inc;
        }
    },
    /**
     * 设置途经点和终点
     */
    VIAS_AND_END {
        
        @Override
        public String getSearchResultButtonName() {
            return "设置途经点";
        }
        
        @Override
        public int getSearchResultButtonIcon() {
            // VIAS_AND_END shares its label with the via constants and differs from them only in
            // this icon.
            return R.drawable.ico_search_btns_waypoint;
        }
        
    };
    
    /**
     * Description:获取Poi搜索结果目的地名称
     * 
     */
    public abstract String getSearchResultButtonName();
    
    /**
     * Description:获取Poi搜索结果目的地对应的Poi搜索按钮图标
     * 
     */
    public abstract int getSearchResultButtonIcon();
}
