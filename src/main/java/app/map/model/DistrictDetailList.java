/*
 * Wraps an array of DistrictDetail entries; the array may be null, and the setter stores the
 * reference it is given.
 */
package app.map.model;

public class DistrictDetailList {
    public DistrictDetail[] districts;

    public DistrictDetail[] getDistricts() {
        return districts;
    }

    public void setDistricts(DistrictDetail[] districts) {
        this.districts = districts;
    }
}
