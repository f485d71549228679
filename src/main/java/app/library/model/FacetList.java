/*
 * Wraps an array of Facet objects, which stays null until setFacets runs.
 */
package app.library.model;

public class FacetList {
    public Facet[] facets;

    public Facet[] getFacets() {
        return facets;
    }

    public void setFacets(Facet[] facets) {
        this.facets = facets;
    }
}
