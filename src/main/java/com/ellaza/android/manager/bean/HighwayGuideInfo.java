/*
 * Wraps a HighwayGuideItem for display. The constructor splits the item's texts into road-number
 * entries and one joined guide string, and copies service-area codes for third-type items.
 * Distance, name and type are read from the item on each call.
 */
package com.ellaza.android.manager.bean;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.navi.HighwayGuideItem;
import com.ellaza.navi.HighwayGuideText;

import java.util.ArrayList;

public final class HighwayGuideInfo {
	private HighwayGuideItem guideItem;
	
	private HighwayRoadText[] roadTexts;
	
	private String guideText;
	
	private String distanceText=null;
	
	private int serviceAreaEstablishment;
	
	private int serviceAreaGasBrand;
	
	public static final int TYPE_NONE=0;
	public static final int TYPE_FIRST=1;
	public static final int TYPE_SECOND=2;
	public static final int TYPE_THIRD=3;
	
	/**
	 * Each constant carries a sub-type checked by isSubType: SA and PA share 1, IC and JC share 2,
	 * TG has 3 and invalid has 0.
	 */
	public enum HighWayGuideType {
		IC(2), invalid(0), JC(2), PA(1), SA(1), TG(3);
		private int subType;

		HighWayGuideType(int subType) {
			this.subType = subType;
		}

		public boolean isSubType(int subType) {
			return this.subType == subType;
		}

		/**
		 * Numeric lookup beside the built-in name lookup: 1 to 5 give IC, JC, SA, PA and TG, and
		 * any other value, 0 included, gives invalid.
		 */
		public static HighWayGuideType valueOf(final int value) {
			switch (value) {
				case 1:
					return IC;
				case 2:
					return JC;
				case 3:
					return SA;
				case 4:
					return PA;
				case 5:
					return TG;
			}
			return invalid;
		}
	}
	
	public HighwayGuideInfo(HighwayGuideItem item){
		this.guideItem=item;
		// Service-area fields are copied only when the raw type is TYPE_THIRD (3, which valueOf
		// decodes as SA); otherwise both stay 0.
		if (item.type==TYPE_THIRD){
			serviceAreaEstablishment=item.serviceAreaEstablishment;
			serviceAreaGasBrand=item.serviceAreaGasBrand;
		}
		StringBuffer sb=new StringBuffer();
		ArrayList<HighwayRoadText> roadTnamesList=new ArrayList<HighwayRoadText>();
		for (HighwayGuideText obj : item.texts) {
			int type=obj.roadNumberType;
			// Road number types 1 to 4 become HighwayRoadText entries in input order; every other
			// text is appended with a trailing ';'.
			if (type==1
					||type==2
					||type==3
					||type==4	){
				roadTnamesList.add(new HighwayRoadText(obj));
				
			} else {
				sb.append(obj.text+";");
			}
			if (Log.isLoggable(LogTag.EXPANDVIEW, Log.DEBUG)) {
				Log.i(LogTag.EXPANDVIEW, " -->> , this = " + this
						+ ", HighwayGuideText = " + obj);
			}
		}
		roadTexts=new HighwayRoadText[roadTnamesList.size()];
		roadTnamesList.toArray(roadTexts);
		
		if (sb.length()==0){
			guideText="";
		} else {
			guideText=sb.toString();
			// Drops the final separator, so texts "A" and "B" give "A;B".
			guideText=guideText.substring(0, guideText.length()-1);
		}
	}
	
	public int getAbsDistance(){
		return this.guideItem.absDistance;
	}
	public int getDistance(){
		return this.guideItem.distance;
	}
	/**
	 * A non-empty distanceText wins; otherwise the raw distance is formatted with the EN unit on
	 * every call.
	 */
	public String getFormattedDistance(){
		if (!StringUtil.isEmpty(distanceText)){
			return distanceText;
		}
		return GISUtils.formatDistance(getDistance(),GISUtils.DistanceUnit.EN);
	}
	
	/**
	 * @return 路名数组
	 */
	public HighwayRoadText[] getRoadTexts(){
		return roadTexts;
	}
	
	/**
	 * @return 设施名称
	 */
	public String getName(){
		return this.guideItem.name;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HighwayGuideInfo other = (HighwayGuideInfo) obj;
		// The formatted strings are compared, not the raw distances.
		if (!getFormattedDistance().equals(other.getFormattedDistance()))
			return false;
		if (getName() == null) {
			if (other.getName() != null)
				return false;
		} else if (!getName().equals(other.getName()))
			return false;
		else if (getType()!=other.getType()){
			return false;
		}
		return true;
	}
	
	public String getText(){
		return guideText;
	}
	
	public int getServiceAreaEstablishment(){
		return serviceAreaEstablishment;
	}
	public int getServiceAreaGasBrand(){
		return serviceAreaGasBrand;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashing only the name stays consistent with equals, since equal objects have equal
		// names.
		result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
		return result;
	}
	
	public HighWayGuideType getType() {
		return HighWayGuideType.valueOf(guideItem.type);
	}
}
