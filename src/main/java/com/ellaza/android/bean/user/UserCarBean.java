/*
 * Holds one car entry as mutable string fields plus a boolean flag, with plain getters and
 * setters. Every string field starts as an empty string rather than null, so a new bean reads ""
 * until a setter runs. Setters accept null, after which getters return null.
 */
package com.ellaza.android.bean.user;

public class UserCarBean {
    private String carPic = "";// 爱车图标
    private String carPlateNum = "";// 车牌
    /**
     * Defaults to false until setCommonlyCar is called.
     */
    private boolean isCommonlyCar;// 是否是常用车
    private String carType = "";// 车的种类
    private String carDynamicType = "";
    private String carOriginal = "";

    public String getCarDynamicType() {
        return carDynamicType;
    }

    public String getCarOriginal() {
        return carOriginal;
    }

    public String getCarPic() {
        return carPic;
    }

    public String getCarPlateNum() {
        return carPlateNum;
    }

    public String getCarType() {
        return carType;
    }

    public boolean isCommonlyCar() {
        return isCommonlyCar;
    }

    public void setCarDynamicType(String carDynamicType) {
        this.carDynamicType = carDynamicType;
    }

    public void setCarOriginal(String carOriginal) {
        this.carOriginal = carOriginal;
    }

    public void setCarPic(String carPic) {
        this.carPic = carPic;
    }

    public void setCarPlateNum(String carPlateNum) {
        this.carPlateNum = carPlateNum;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    /**
     * The setter name drops the "is" prefix, which pairs it with isCommonlyCar under bean naming.
     */
    public void setCommonlyCar(boolean commonlyCar) {
        isCommonlyCar = commonlyCar;
    }

    @Override
    public String toString() {
        // Prints the flag twice, from the field and through isCommonlyCar(). Both read the same
        // field, so the two values always match.
        return "UserCarBean{" +
                "carPic='" + carPic + '\'' +
                ", carPlateNum='" + carPlateNum + '\'' +
                ", isCommonlyCar=" + isCommonlyCar +
                ", carType='" + carType + '\'' +
                ", carDynamicType='" + carDynamicType + '\'' +
                ", carOriginal='" + carOriginal + '\'' +
                ", commonlyCar=" + isCommonlyCar() +
                '}';
    }
}
