/*
 * Carries three strings, url, vehicleBrand and vehicleModel, with plain getters and setters. It
 * implements Serializable without a serialVersionUID, so Java derives one from the class shape,
 * and changing the fields makes older serialized copies unreadable.
 */
package com.ellaza.android.bean.aoa;

import java.io.Serializable;

public class AoaCarModel implements Serializable {
    private String url;
    private String vehicleBrand;
    private String vehicleModel;

    public String getUrl() {
        return url;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }
}
