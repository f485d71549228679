/*
 * Describes one traffic restriction: its type, description, attribute code and shapes. The only
 * constructor is private, so no other Java class can create instances.
 */
package com.ellaza.navi;

public class RegulationRestriction {
	public int type;
	public String description;
	/** @see RegulationRestrictionAttribute */
	public int attribute;
	public RegulationShape []regulationShapes;
	
	/**
	 * Vehicle categories numbered 0 to 6, from none through local and out-of-town cars and trucks
	 * to all cars and all trucks.
	 */
	public class RestrictedVehicleType {
		public final static int none = 0;
		public final static int localCar = 1;
		public final static int localTruck = 2;
		public final static int outCar = 3;//外地车
		public final static int outTruck = 4;//外地卡车
		public final static int allCar = 5;
		public final static int allTruck = 6;
	}
	
	public static class RegulationRestrictionAttribute {
		public static final int none = 0;
		public static final int containsSmallPassengerCarRestriction = 1;//部分时段内对小客车限行的车辆
	}

	private RegulationRestriction(int type, String description,
			int attribute, RegulationShape[] regulationShapes) {
		this.type = type;
		this.description = description;
		this.attribute = attribute;
		this.regulationShapes = regulationShapes;
	}
}
