/*
 * Describes a route as a chain of links for 3D use, in one of two forms. Built from a RouteBase it
 * keeps only the native route pointer and leaves the link and point arrays null. Built from link
 * arrays it keeps those arrays and flattens the shape points of all links, in order, into the
 * parallel int arrays mPointSetX and mPointSetY. Getters return the stored arrays themselves, not
 * copies.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.PointD;

import java.util.ArrayList;
import java.util.Arrays;

public class Real3dRoute{
	private static final String TAG = "[Real3dRoute]";
	//路线指针
	private long mRouteBasePtr 				= 0;
	
	//路线点总数
	private int mTotalPointNum 				= 0;

	//记录每个条子上点的数量
	private long mLinkIds[]					= null;
	private boolean mLinkDirs[]				= null;
	private int mLinkLengths[]				= null;
	private int mLinkShapePointNums[]		= null;
	
	//初始化为null，用到时new
	private int mPointSetX[]				= null;
	private int mPointSetY[]				= null;
	
	private String mVersionCode				= null;
	private boolean mIsOnline							 = false;//是否是在线路线转的3公路条
	
	
	public long getRouteBase(){
		return mRouteBasePtr;
	}

	public int getTotalPointNum() {
		return mTotalPointNum;
	}

	public long[] getLinkIds() {
		return mLinkIds;
	}

	public boolean[] getLinkDirs() {
		return mLinkDirs;
	}

	public int[] getLinkLengths() {
		return mLinkLengths;
	}

	public int[] getLinkShapePointNums() {
		return mLinkShapePointNums;
	}

	public int[] getPointX() {
		return mPointSetX;
	}

	public int[] getPointY() {
		return mPointSetY;
	}

	public String getVersionCode() {
		return mVersionCode;
	}

	
	
	/**
	 * Only the pointer is kept: mTotalPointNum stays 0 and every array getter returns null.
	 */
	public Real3dRoute(RouteBase rte) {
		mRouteBasePtr = rte.getRouteBase();
	}

    @Override
	public String toString() {
		return "Real3dRoute [mRouteBasePtr=" + mRouteBasePtr
				+ ", mTotalPointNum=" + mTotalPointNum + ", mLinkIds="
				+ Arrays.toString(mLinkIds) + ", mLinkDirs="
				+ Arrays.toString(mLinkDirs) + ", mLinkLengths="
				+ Arrays.toString(mLinkLengths) + ", mLinkShapePointNums="
				+ Arrays.toString(mLinkShapePointNums) + ", mPointSetX="
				+ Arrays.toString(mPointSetX) + ", mPointSetY="
				+ Arrays.toString(mPointSetY) + ", mVersionCode="
				+ mVersionCode + "]";
	}

    public Real3dRoute(long[] mpLinkId, boolean[] mpLinkRev,
			int[] mpLinkLngth, int[] mpLinkShapeNum,
			ArrayList<ArrayList<PointD>> listShapePoints, String versionCode,
			boolean isOnline) { 
		
		mLinkIds = mpLinkId;
		mLinkDirs = mpLinkRev;
		mLinkLengths = mpLinkLngth;
		mLinkShapePointNums = mpLinkShapeNum;
		mIsOnline = isOnline;
		
		// The total point count is the sum of the per-link counts, e.g. {3, 2} gives 5, which
		// sizes both coordinate arrays.
		for (int i = 0; i < mpLinkShapeNum.length; i++) {
			mTotalPointNum += mpLinkShapeNum[i];
		}
		
		mPointSetX = new int[mTotalPointNum];
		mPointSetY = new int[mTotalPointNum];
		int k=0;
		// The lists must hold exactly mTotalPointNum points in total: more throws
		// ArrayIndexOutOfBoundsException, fewer leave trailing zeros.
		for (int i = 0; i < listShapePoints.size(); i++) {
			for(int j = 0; j< listShapePoints.get(i).size(); j++ ){
				PointD pd = listShapePoints.get(i).get(j);
				// Each PointD is converted through NdsPoint to the integer x and y stored here.
				NdsPoint p = new NdsPoint(pd);
				mPointSetX[k] = p.x;
				mPointSetY[k] = p.y;
				k++;
			}
		}
		}
    
    public boolean getIsOnline(){
    	return mIsOnline;
    }
    
	

}
