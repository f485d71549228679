/*
 * Describes a vehicle through public fields: plate, energy, emission, seats and truck size, weight
 * and role. Nested classes hold the int codes these fields take. A car constructor fills plate,
 * energy and seat data, a truck constructor fills plate, energy, dimensions and truck codes, and a
 * private constructor sets every field; fields a constructor skips keep their initial values, with
 * hasPassport starting true.
 */
package com.ellaza.navi;

public class VehicleInfo {

    /**
     * Codes are 0 and distinct powers of two (1, 2, 4, 8, 0x10), so national_3 is 4 and national_4
     * is 8; each code holds a single bit.
     */
    public class EmissionStandard {
        public static final int none = 0;
        public static final int national_1 = 1;
        public static final int national_2 = 2;
        public static final int national_3 = 4;
        public static final int national_4 = 8;
        public static final int national_5 = 0x10;
    }

    /**
     * 0 or one of 1, 2 and 4, so fuelAndElectric is its own code 2, not fuel plus electric, which
     * would be 5.
     */
    public class EnergyType {
        public static final int none = 0;
        public static final int fuel = 1;
        public static final int fuelAndElectric = 2;
        public static final int electric = 4;
    }

    /**
     * Plain numbers 0 to 9, not bits: mail is 8, tanker 9 and the dangerous-load codes 5 to 7, so
     * combining codes clashes, e.g. delivery 1 OR farm 4 gives 5, the explosive-load code; compare
     * them for equality.
     */
    public class TruckFunction {
        public static final int none = 0;
        //送货车
        public static final int delivery = 1;
        //运输车
        public static final int transport = 2;
        //载管道
        public static final int facility = 3;
        //载农业用途
        public static final int farm = 4;
        //载邮品
        public static final int mail = 8;


        //载爆炸物品
        public static final int withAnExplosiveLoad = 5;
        //载水污条约危险品
        public static final int withAWaterPollutingLoad = 6;
        //载其他危险品
        public static final int withOtherDangerousLoads = 7;
        //油罐车
        public static final int tanker = 9;
    }

    /**
     * Codes double from 0x10 to 0x200, so none equals a TruckLoadType code, whose largest is 8.
     */
    public class TruckType {
        public static final int none = 0;
        //拖挂汽车
        public static final int trailerTowing = 0x10;
        //半拖挂汽车
        public static final int semiTrailerTowing = 0x20;
        //半挂汽车
        public static final int semiTrailer = 0x40;
        //挂车
        public static final int trailer = 0x80;
        //特殊挂车
        public static final int specialTruck = 0x100;
        //其他
        public static final int other = 0x200;
    }

    public class TruckLoadType {
        public static final int none = 0;
        //微型载货车
        public static final int mini = 1;
        //轻型载货车
        public static final int light = 2;
        //中型载货车
        public static final int medium = 4;
        //重型载货车
        public static final int heavy = 8;
    }

    public class PurposeType {
        public static final int car = 0;
        public static final int truck = 1;
    }

    /**
     * Colours are distinct powers of two from 1 to 16.
     */
    public class PlateColor {
        public static final int none = 0;
        // 蓝色
        public static final int blue = 1;
        // 黄色
        public static final int yellow = 2;
        // 黑色
        public static final int black = 4;
        // 白色
        public static final int white = 8;
        // 绿色
        public static final int green = 16;
    }

    public float height = 0;
    public float width = 0;
    // 载重
    public int payload = 0;
    public int axelWeight = 0;
    // 轴数
    public int axelCount = 0;

    /**
     * Holds a PurposeType code; the no-argument constructor leaves it 0, which is car.
     */
    public int purpose;

    /**
     * Starts true, so an object from the no-argument constructor reports true.
     */
    public boolean hasPassport = true;

    // 车内座位数
    public int seatNum;

    public int truckLoadType;

    public int truckType;

    public int truckFunction;

    public int energyType;

    public int emissionStandard;

    public String plateNumber;

    public int plateColor;

    public boolean isTemporaryPlate;

    /**
     * Leaves every field at its initial value: numbers 0, strings null, hasPassport true.
     */
    public VehicleInfo() {
    }

    /**
     * Car form: dimensions, weights, truck codes and emissionStandard stay 0.
     */
    public VehicleInfo(int purposeType, String plateNumber, int plateColor,
                       int energyType, boolean hasPassport, boolean isTemporaryPlate,
                       int seatNum) {
        this.purpose = purposeType;
        this.plateNumber = plateNumber;
        this.plateColor = plateColor;
        this.energyType = energyType;
        this.hasPassport = hasPassport;
        this.isTemporaryPlate = isTemporaryPlate;
        this.seatNum = seatNum;
    }

    /**
     * Truck form: seatNum stays 0; axelCount comes before axelWeight here, the reverse of the
     * private constructor.
     */
    public VehicleInfo(int purposeType, String plateNumber, int plateColor,
                       int energyType, boolean hasPassport, boolean isTemporaryPlate,
                       float height, float width, int payload,
                       int axelCount, int axelWeight, int emissionStandard,
                       int truckType, int truckLoadType,
                       int truckFunction) {
        this.purpose = purposeType;
        this.plateNumber = plateNumber;
        this.plateColor = plateColor;
        this.energyType = energyType;
        this.hasPassport = hasPassport;
        this.isTemporaryPlate = isTemporaryPlate;
        this.height = height;
        this.width = width;
        this.payload = payload;
        this.axelCount = axelCount;
        this.axelWeight = axelWeight;
        this.emissionStandard = emissionStandard;
        this.truckType = truckType;
        this.truckLoadType = truckLoadType;
        this.truckFunction = truckFunction;
    }

    @Override
    public String toString() {
        return "VehicleInfo{" +
                "height=" + height +
                ", width=" + width +
                ", payload=" + payload +
                ", axelWeight=" + axelWeight +
                ", axelCount=" + axelCount +
                ", purpose=" + purpose +
                ", hasPassport=" + hasPassport +
                ", seatNum=" + seatNum +
                ", truckLoadType=" + truckLoadType +
                ", truckType=" + truckType +
                ", truckFunction=" + truckFunction +
                ", energyType=" + energyType +
                ", emissionStandard=" + emissionStandard +
                ", plateNumber='" + plateNumber + '\'' +
                ", plateColor=" + plateColor +
                ", isTemporaryPlate=" + isTemporaryPlate +
                '}';
    }

    /**
     * Sets all sixteen fields, taking them in the order they are declared.
     */
    private VehicleInfo(float height, float width, int payload,
                        int axelWeight, int axelCount, int purpose,
                        boolean hasPassport, int seatNum,
                        int truckLoadType, int truckType, int truckFunction,
                        int energyType, int emissionStandard,
                        String plateNumber, int plateColor, boolean isTemporaryPlate) {
        this.height = height;
        this.width = width;
        this.payload = payload;
        this.axelWeight = axelWeight;
        this.axelCount = axelCount;
        this.purpose = purpose;
        this.hasPassport = hasPassport;
        this.seatNum = seatNum;

        this.truckLoadType = truckLoadType;
        this.truckType = truckType;
        this.truckFunction = truckFunction;
        this.energyType = energyType;
        this.emissionStandard = emissionStandard;
        this.plateNumber = plateNumber;
        this.plateColor = plateColor;
        this.isTemporaryPlate = isTemporaryPlate;
    }


}
