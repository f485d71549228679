/*
 * Groups drawable ids for lane icons by the combination of movements a lane allows. Each nested
 * holder pairs a base drawable ICON with one drawable per movement or lane kind, and the constant
 * and resource names share that suffix: left, up, right, down, etc, bus or none. The holders are
 * static and package-private, so only code in this package reads them, and nothing needs to create
 * an instance. Every value is an id from the app's generated R class, so renaming a drawable
 * resource breaks the matching constant at compile time.
 */
package com.ellaza.android.manager;

import cn.com.mirarex.android.navidog.R;

/**
 * Serves only as a namespace for the nested holders; it declares no fields or methods of its own.
 */
class LaneIconResources {
    /**
     * ETC车道
     */
    static class EtcLaneIcons {
        /**
         * ETC lanes have just two ids: the base icon and the etc variant.
         */
        static final int ICON = R.drawable.icon_lane_etc;
        static final int ETC_ICON = R.drawable.icon_lane_etc_etc;
    }

    /**
     * 可变车道
     */
    static class ChangeableLaneIcons {
        /**
         * Changeable and tide lanes use a NONE_ICON variant instead of a direction, unlike the
         * arrow-based groups.
         */
        static final int ICON = R.drawable.icon_lane_changeable;
        static final int NONE_ICON = R.drawable.icon_lane_changeable_none;
    }

    /**
     * 潮汐车道
     */
    static class TideLaneIcons {
        static final int ICON = R.drawable.icon_lane_tide;
        static final int NONE_ICON = R.drawable.icon_lane_tide_none;
    }

    /**
     * 直行后车道数
     */
    static class UpDownReversedLaneIcons {
        /**
         * Each Reversed holder mirrors a plain holder with the same constant names but different
         * drawables, so callers choose the variant by the holder, not by the field name.
         */
        static final int ICON = R.drawable.icon_lane_updownreversed;
        static final int UP_ICON = R.drawable.icon_lane_updownreversed_up;
        static final int DOWN_ICON = R.drawable.icon_lane_updownreversed_down;
    }

    /**
     * 直行后车道数
     */
    static class UpDownLaneIcons {
        static final int ICON = R.drawable.icon_lane_updown;
        static final int UP_ICON = R.drawable.icon_lane_updown_up;
        static final int DOWN_ICON = R.drawable.icon_lane_updown_down;
    }

    /**
     * 直行车道数
     */
    static class UpLaneIcons {
        /**
         * Single-direction holders carry one variant besides ICON, while mixed holders carry one
         * per direction they list.
         */
        static final int ICON = R.drawable.icon_lane_up;
        static final int UP_ICON = R.drawable.icon_lane_up_up;
    }

    /**
     * 右上车道数
     */
    static class RightUpLaneIcons {
        static final int ICON = R.drawable.icon_lane_rightup;
        static final int RIGHT_ICON = R.drawable.icon_lane_rightup_right;
        static final int UP_ICON = R.drawable.icon_lane_rightup_up;
    }

    /**
     * 右后车道数
     */
    static class RightDownReversedLaneIcons {
        static final int ICON = R.drawable.icon_lane_rightdownreversed;
        static final int RIGHT_ICON = R.drawable.icon_lane_rightdownreversed_right;
        static final int DOWN_ICON = R.drawable.icon_lane_rightdownreversed_down;
    }

    /**
     * 右后车道数
     */
    static class RightDownLaneIcons {
        static final int ICON = R.drawable.icon_lane_rightdown;
        static final int RIGHT_ICON = R.drawable.icon_lane_rightdown_right;
        static final int DOWN_ICON = R.drawable.icon_lane_rightdown_down;
    }

    /**
     * 右转车道数
     */
    static class RightLaneIcons {
        static final int ICON = R.drawable.icon_lane_right;
        static final int RIGHT_ICON = R.drawable.icon_lane_right_right;
    }

    /**
     * 左上右转车道数
     */
    static class LeftUpRightLaneIcons {
        /**
         * The only holder with three direction variants, one each for left, up and right.
         */
        static final int ICON = R.drawable.icon_lane_leftupright;
        static final int LEFT_ICON = R.drawable.icon_lane_leftupright_left;
        static final int UP_ICON = R.drawable.icon_lane_leftupright_up;
        static final int RIGHT_ICON = R.drawable.icon_lane_leftupright_right;
    }

    /**
     * 左上车道数
     */
    static class LeftUpLaneIcons {
        static final int ICON = R.drawable.icon_lane_leftup;
        static final int LEFT_ICON = R.drawable.icon_lane_leftup_left;
        static final int UP_ICON = R.drawable.icon_lane_leftup_up;
    }

    /**
     * 左右车道数
     */
    static class LeftRightLaneIcons {
        static final int ICON = R.drawable.icon_lane_leftright;
        static final int LEFT_ICON = R.drawable.icon_lane_leftright_left;
        static final int RIGHT_ICON = R.drawable.icon_lane_leftright_right;
    }

    /**
     * 左后车道数
     */
    static class LeftDownReversedLaneIcons {
        static final int ICON = R.drawable.icon_lane_leftdownreversed;
        static final int LEFT_ICON = R.drawable.icon_lane_leftdownreversed_left;
        static final int DOWN_ICON = R.drawable.icon_lane_leftdownreversed_down;
    }

    /**
     * 左后车道数
     */
    static class LeftDownLaneIcons {
        static final int ICON = R.drawable.icon_lane_leftdown;
        static final int LEFT_ICON = R.drawable.icon_lane_leftdown_left;
        static final int DOWN_ICON = R.drawable.icon_lane_leftdown_down;
    }

    /**
     * 左转车道
     *
     */
    static class LeftLaneIcons {
        static final int ICON = R.drawable.icon_lane_left;
        static final int LEFT_ICON = R.drawable.icon_lane_left_left;
    }

    /**
     * 后车道数
     */
    static class DownReversedLaneIcons {
        /**
         * DownReversedLaneIcons and DownLaneIcons differ only in their drawables; both expose ICON
         * and DOWN_ICON.
         */
        static final int ICON = R.drawable.icon_lane_downreversed;
        static final int DOWN_ICON = R.drawable.icon_lane_downreversed_down;
    }

    /**
     * 后车道数
     */
    static class DownLaneIcons {
        static final int ICON = R.drawable.icon_lane_down;
        static final int DOWN_ICON = R.drawable.icon_lane_down_down;
    }

    /**
     * 公交车道
     */
    static class BusLaneIcons {
        /**
         * Bus lanes follow the ETC pattern: a base icon and one variant named after the lane kind.
         */
        static final int ICON = R.drawable.icon_lane_bus;
        static final int BUS_ICON = R.drawable.icon_lane_bus_bus;
    }
}
