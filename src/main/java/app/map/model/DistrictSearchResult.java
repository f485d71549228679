/*
 * Wraps an array of Region results; toString prints them through Arrays.toString, which gives
 * "null" for a null array.
 */
package app.map.model;

import java.util.Arrays;

public class DistrictSearchResult {
   public Region[] dists;

   public Region[] getDists() {
      return this.dists;
   }

   public void setDists(Region[] dists) {
      this.dists = dists;
   }

   @Override
   public String toString() {
      return "DistrictSearchResult{dists=" + Arrays.toString(this.dists) + '}';
   }
}
