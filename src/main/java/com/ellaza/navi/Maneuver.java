/*
 * Value object for one route maneuver, built from raw coordinates and codes and kept in public
 * mutable fields. type, turnType and slopeHint carry int codes from the nested Type, TurnType and
 * SlopeHintType classes. Nothing checks that a value belongs to its class.
 */
package com.ellaza.navi;

import android.graphics.Point;

public class Maneuver {
	/**
	 * Built in the constructor from x and y, so each maneuver has its own Point.
	 */
	public Point pos;

	/**
	 * 单位为：米
	 */
	public int distance;
	
	/**
	 * 取{@link Type}定义的值之一。
	 */
	public int type;
	
	/**
	 * 行驶方向。
	 * 取{@link TurnType}定义的值之一。
	 */
	public int turnType;

	/**
	 * 坡度
	 * 取{@link SlopeHintType}定义的值之一。
	 */
	public int slopeHint;	
	
	/**
	 * 角度。
	 */
	public int turnAngle;	
	
	/**
	 * 总环岛数
	 */
	public int totalOrdinalCount;

	/**
	 * 环岛出口序号
	 */
	public int ordianlExitIndex;

	/**
	 * x and y come first and are combined into pos; the remaining ints follow in field order.
	 * Swapping two of them still compiles.
	 */
	public Maneuver(int x, int y, int distance, int type, int turnType,  
			int slopeHint, int turnAngle,int totalOrdinalCount, int ordianlExitIndex) {
		pos = new Point(x, y);
		this.distance = distance;
		this.type = type;
		this.turnType = turnType;
		this.slopeHint = slopeHint;
		this.turnAngle = turnAngle;
		this.totalOrdinalCount = totalOrdinalCount;
		this.ordianlExitIndex = ordianlExitIndex;
	}
	
	@Override
	public String toString() {
		// pos prints through Point.toString, and the codes print as raw ints rather than constant
		// names.
		return "Maneuver [pos=" + pos + ", distance=" + distance + ", type="
				+ type + ", turnType=" + turnType + ", slopeHint=" + slopeHint
				+ ", turnAngle=" + turnAngle + ", totalOrdinalCount="
				+ totalOrdinalCount + ", ordianlExitIndex=" + ordianlExitIndex
				+ "]";
	}

	/**
	 * Values 1 to 6 describe an up or down slope, and 7 to 12 negate them in the same order, so
	 * n+6 is the negation of n. For example, upElevated 1 pairs with notUpElecated 7, and downHill
	 * 6 with notDownHill 12.
	 */
	public static class SlopeHintType {
		/**
		 * 无坡度信息 .
		 */
		public static final int none = 0;
		/**
		 * 上高架桥 .
		 */
		public static final int upElevated = 1;
		/**
		 * 上桥 .
		 */
		public static final int upBridge = 2;
		/**
		 * 上坡 .
		 */
		public static final int upHill = 3;
		/**
		 * 下高架桥 .
		 */
		public static final int downElevated = 4;

		/**
		 * 下桥 .
		 */
		public static final int downBridge = 5;

		/**
		 * 下坡 .
		 */
		public static final int downHill = 6;
		
		/**
		 * 非上高架桥 .
		 */
		public static final int notUpElecated = 7;		
		
		/**
		 * 非上桥 .
		 */
		public static final int notUpBridge = 8;	
		
		/**
		 * 非上坡 .
		 */
		public static final int notUpHill = 9;				
		
		/**
		 * 非下高架桥 .
		 */
		public static final int notDownElecated = 10;		
		
		/**
		 * 非下桥.
		 */
		public static final int notDownBridge = 11;	
		
		/**
		 * 非下坡 .
		 */
		public static final int notDownHill = 12;			
	}		
	
	/**
	 * Plain int codes for Maneuver.type, compared with == and accepting any int.
	 */
	public static class Type {
		public static final int none = 0;
		public static final int turn = 1;
		public static final int fork = 2;
		public static final int enterMainRoad = 3;
		public static final int exitMainRoad = 4;
		public static final int enterSideRoad = 5;
		public static final int enterRotary = 6;
		public static final int exitRotary = 7;
		public static final int enterTunnel = 8;
		public static final int takeJunction = 9;
		public static final int takeFerry = 10;
		public static final int arriveDest = 11;
		public static final int nameChange = 12;
		public static final int enterRightTurnLane = 13;
		public static final int passLeftTurnLane = 14;
		public static final int passWaypoint = 15;
		/**
		 * The codes jump from 15 to 25 here, so 16 to 24 have no constant in this class.
		 */
		public static final int acrossPark = 25;
		public static final int acrossSquare = 26;
		public static final int exitExpressway = 27;
		public static final int crossWalk = 28;
		public static final int underPass = 29;
		public static final int footbridge = 30;
		public static final int walkAlongRotary = 31;
		public static final int bridge = 32;  // 应该是立交桥
		public static final int crossStreet = 33;  // 横穿马路
		public static final int stair = 34;  // 天桥
		public static final int enterMiniRotary = 35;  // 进入迷你转盘
		public static final int exitHighway = 36;  // 出高速
		public static final int enterHighway = 37;  // 进入高速
		public static final int passTollbooth = 38; // 通过收费站
	    public static final int keepSideRoad = 39; // 保持在辅路
	}

	/**
	 * Codes for Maneuver.turnType run from 0 to 16 without gaps, and u is the last at 16.
	 */
	public static class TurnType {

		/**
		 * 0 is the code used when there is no turn direction.
		 */
		public static final int none = 0;
		
		/**
		 * 直行
		 */
		public static final int straight = 1;
		
		/**
		 * 左转
		 */
	    public static final int left = 2;
	    
	    /**
	     * 右转
	     */
	    public static final int right = 3;
	    
	    /**
	     * 左前方
	     */
	    public static final int slightlyLeft = 4;
	    
	    /**
	     * 右前方
	     */
	    public static final int slightlyRight = 5;
	    
	    /**
	     * 左后方
	     */
	    public static final int hardLeft = 6;
	    
	    /**
	     * 右后方
	     */
	    public static final int hardRight = 7;
	    
	    /**
	     * 靠左侧
	     */
	    public static final int keepLeft = 8;
	    
	    /**
	     * 靠右侧
	     */
	    public static final int keepRight = 9;
	    
	    /**
	     * 靠上方
	     */
	    public static final int straightKeepLeft = 10;
	    
	    /**
	     * 靠下方
	     */
	    public static final int straightKeepRight = 11;
	    
	    /**
	     *  靠上方 - 左侧
	     */
	    public static final int leftKeepLeft = 12;
	    
	    /**
	     * 靠上方- 右侧
	     */
	     public static final int leftKeepRight = 13;
	    
	    /**
	     * 靠下方 - 左侧
	     */
	    public static final int rightKeepLeft = 14;
	    
	    /**
	     * 靠下方 - 右侧
	     */
	    public static final int rightKeepRight = 15;
        
        /**
         * 掉头
         */
        public static final int u = 16;

	}
}
