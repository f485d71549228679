/*
 * Wraps an array of District2 records; the getter returns the stored array itself, not a copy.
 */
package app.map.model;

public class DistrictList {
   public District2[] districts;

   public District2[] getDistricts() {
      return this.districts;
   }

   public void setDistricts(District2[] districts) {
      this.districts = districts;
   }
}
