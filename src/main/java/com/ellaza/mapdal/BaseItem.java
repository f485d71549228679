/*
 * Base type for search-suggestion items, holding only an int type taken from ItemType.
 */
package com.ellaza.mapdal;

/** 搜索建议项. */
public class BaseItem {
    /** 搜索建议项类型. */
    public class ItemType {
        public static final int none = 0;/** 无类型. */
        public static final int poi = 1;/** 指定城市有/无该POI. */
        public static final int keywordSuggestion = 2;/** 搜索关键词. */
        public static final int cityDistribution = 3;/** 在那些城市有这种类型的POI. */
        public static final int citySuggestion = 4;/** 搜索城市名. */
        public static final int region = 5;/** 某关键词分布在哪个区域. */
        public static final int overview = 6;/** 显示相关描述文字. */
        public static final int cityNotExist = 7;/** 某个城市不存在.*/
        /**
         * One greater than the last type, cityNotExist (7).
         */
        public static final int max = 8;
    }

    public BaseItem() {
        type = ItemType.none;
    }

    public BaseItem(int aType) {
        type = aType;
    }

    /**
     * Public and mutable. The no-argument constructor sets it to none (0).
     */
    public int type;
}
