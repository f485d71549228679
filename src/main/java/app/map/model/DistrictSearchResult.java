package app.map.model;

import java.util.Arrays;

/**
 * Wraps the district array. A null array prints as "null".
 */
public class DistrictSearchResult {
   public Region2[] dists;

   public Region2[] getDists() {
      return this.dists;
   }

   public void setDists(Region2[] dists) {
      this.dists = dists;
   }

   @Override
   public String toString() {
      return "DistrictSearchResult{dists=" + Arrays.toString(this.dists) + '}';
   }
}
